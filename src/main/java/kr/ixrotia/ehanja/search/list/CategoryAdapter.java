/*
 * Shows the primary category words as a list of text rows and keeps one row marked as selected.
 * The chosen position is also written into the category's shared search state in
 * EHanjaApp.natjaState, so the choice outlives the adapter.
 */
package kr.ixrotia.ehanja.search.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import widget.adapter.ClickableAdapter;
import widget.adapter.ObjectArrayAdapter;
import app.font.FontCache;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;
import kr.ixrotia.ehanja.startup.StartupChecker;

public class CategoryAdapter extends ObjectArrayAdapter<String, CategoryAdapter.CategoryItemHolder> {
    /**
     * Each row's root view is cast to TextView, so the inflated layout must have a TextView as its
     * root. The default font from FontCache is applied once, when the holder is created.
     */
    public class CategoryItemHolder extends ClickableAdapter.ClickViewHolder {
		public TextView textView;

		public CategoryItemHolder(View v) {
			super(v);
			textView = (TextView)v;
			
			Typeface defaultFonts = FontCache.get(StartupChecker.defaultFontName).getTypeface();
			textView.setTypeface(defaultFonts);
		}
    }

	/**
	 * Starts at 0, so the first word is highlighted until a selection is set.
	 */
	private int selectedPosition = 0;
	private SearchType category;
	private int layoutResId;

	public CategoryAdapter(Context ctx, String[] words, SearchType cat, int headerId,
						   int bodyId) {
		super(words);

		category = cat;
		layoutResId = bodyId;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	@Override
	public void bindItem(CategoryItemHolder holder, String item, int i) {
		holder.textView.setText(item);

		// Selected state is set on every bind, in both branches, so a recycled row never keeps the
		// highlight of the row it showed before.
		if (i == selectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
	}

	@Override
	public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();

		View v = LayoutInflater.from(context)
				.inflate(layoutResId, parent, false);

		return new CategoryItemHolder(v);
	}
	
	public void setSelectedPosition(int n) {
		selectedPosition = n;

		// Reads, updates and stores back the state, so the category's saved index follows the
		// highlighted row. The adapter is not notified here, so a visible row changes only when it
		// is rebound or set directly by the caller.
		SearchResultFragment.SearchState s = EHanjaApp.natjaState.getSearchState(category);
		s.setIndex(n);
		EHanjaApp.natjaState.setSearchState(category, s);
	}
}
