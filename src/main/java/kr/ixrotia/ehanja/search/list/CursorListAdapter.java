/*
 * Binds cursor rows as the secondary list, one TextView per row showing the first column, and
 * loads glyph images into each row's text asynchronously. The selected row is tracked here and
 * also saved as the category's count in the shared search state; -1 means no row is chosen.
 */
package kr.ixrotia.ehanja.search.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import widget.adapter.ClickableAdapter;
import widget.adapter.CursorAdapter;
import app.font.FontCache;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.startup.StartupChecker;

public class CursorListAdapter extends CursorAdapter<CursorListAdapter.CursorItemHolder> {

	private int selectedPosition = -1;
	private SearchType category;
	private int layoutResId;

    public class CursorItemHolder extends ClickableAdapter.ClickViewHolder {
		public TextView textView;
		public CursorItemHolder(View v) {
			super(v);
            textView = (TextView)v;
		}
    }

	public CursorListAdapter(Context context, Cursor cur, SearchType cat, int colorId, int bodyId) {
        super(context, cur);
		category = cat;
		layoutResId = bodyId;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public void bindView(CursorItemHolder holder, Cursor cur, int position) {
		String text = cur.getString(0);
		holder.textView.setText(text);
		
		// Called after setText so it sees this row's text, with images aligned to the text
		// baseline.
		HanjaImageCache.loadGlyphsAsync(holder.textView, ImageSpan.ALIGN_BASELINE);

        if (position == selectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
	}

	@Override
	public CursorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();

		View v = LayoutInflater.from(context)
				.inflate(layoutResId, parent, false);
		// Blocking descendant focus keeps child views of a ViewGroup root from taking focus, so
		// the row itself gets the clicks.
		if(v instanceof ViewGroup){
			((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}

		CursorItemHolder vh = new CursorItemHolder(v);

		// The font is set once per holder here rather than on each bind, since holders are reused
		// across rows.
		Typeface defaultFonts = FontCache.get(StartupChecker.defaultFontName).getTypeface();
		vh.textView.setTypeface(defaultFonts);

		return vh;
	}
	
	public void setSelectedPosition(int n) {
		selectedPosition = n;

		SearchResultFragment.SearchState s = EHanjaApp.natjaState.getSearchState(category);
		// The secondary selection is stored in the count field, the same field that selectSubItem
		// in the controller writes and initViews reads back.
		s.setCount(n);
		EHanjaApp.natjaState.setSearchState(category, s);
	}
}
