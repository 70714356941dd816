/*
 * Drives a two-level search list: an optional primary list of category words and a secondary list
 * filled from a content provider through a CursorLoader. create must come first to set the
 * context, root view and category; initViews then builds both lists, gets the LoaderManager and
 * restores the saved selections before querying. Choosing a primary word builds query arguments in
 * queryForPosition and loads them under a loader id taken from the category's index URI, and the
 * finished cursor is swapped into the secondary adapter. Choosing a secondary row writes the label
 * and the real query into the category's shared search state and tells the listener.
 */
package kr.ixrotia.ehanja.search.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import widget.adapter.ClickableAdapter;
import app.db.cipher.QueryArgs;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.database.ProviderQueryArgs;
import kr.ixrotia.ehanja.database.TableSpecs;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;

public class SearchListController {

	public interface OnSecondarySelectListener {
		public void onSecondarySelected();
	}

	public interface OnPrimarySelectListener {
		public void onPrimarySelected();
	}

	/**
	 * Loader ids are UriType codes, so each callback maps the id back to a UriType. Only the
	 * loader for this category's index URI feeds the secondary adapter.
	 */
	private class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {

			UriType type = UriType.fromCode(id);

			// An id that is not a UriType code fails at once instead of creating a loader.
			if(type == null){
				throw new IllegalStateException("EzIndex - onCreateLoader : loaderID is not defined");
			}

			Uri uri = null;
			String[] sProjection = null;
			String selection = null;
			String[] sSelectionArgs = null;
			String sSortOrder = null;

			// The keys read here must match the bundle built in queryForPosition. With no args the
			// CursorLoader gets a null URI.
			if (args != null) {
				uri = Uri.parse(args.getString("Uri_String"));
				sProjection = args.getStringArray("sProjection");
				selection = args.getString("setSelections");
				sSelectionArgs = args.getStringArray("sSelectionArgs");
				sSortOrder = args.getString("sSortOrder");
			}

			// The old cursor is detached while the new query runs, so the secondary list shows no
			// stale rows.
			if (subAdapter != null) {
				subAdapter.swapCursor(null);
			}

			return new CursorLoader(context, uri, sProjection, selection, sSelectionArgs, sSortOrder);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			UriType type = UriType.fromCode(loader.getId());
			if(type == category.indexUri){
				subAdapter.swapCursor(null);
			}
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
			UriType type = UriType.fromCode(loader.getId());
			if(type == category.indexUri){
				subAdapter.swapCursor(c);
			}
		}
	}

	/**
	 * Marks the extra entry at index 0 of lists built with addIncludeALL. queryForPosition
	 * compares words to it with equals to drop or replace the range condition.
	 */
	public static String ALL_LABEL = "\u5168";

	SearchType category;
	Context context;
	private View rootView;
	private RecyclerView mainRecycler;
	private RecyclerView.LayoutManager mainLayoutManager;
	CategoryAdapter mainAdapter;
	private LinearLayoutManager subLayoutManager;
	CursorListAdapter subAdapter;
	private RecyclerView subRecycler;

    private LoaderManager loaderManager;
	private CursorLoaderCallbacks loaderCallbacks;
	OnSecondarySelectListener secondaryListener;
	OnPrimarySelectListener primaryListener;

	/**
	 * Order matters: the secondary selection is reset to -1 before queryForPosition, so for STROKE
	 * that method sees no secondary row and stores a pending query for the whole stroke count.
	 * When subAdapter is null or the category has no index, only the highlight changes.
	 */
	ClickableAdapter.OnItemClickListener categoryClickListener = new ClickableAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			selectMainItem(position);

			if (subAdapter != null) {
				if (category.hasIndex == true) {
					subAdapter.setSelectedPosition(-1);
					queryForPosition(position);
					if (primaryListener != null) {
						primaryListener.onPrimarySelected();
					}
				}
			}
		}
	};

	ClickableAdapter.OnItemClickListener subItemClickListener = new ClickableAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			selectSubItem(position);
			Cursor cur = subAdapter.getCursor(position);
			String lastQueryInfo = cur.getString(0);		// 목록의 첫 컬럼
			String realQueryInfo = cur.getString(0);		// 목록의 첫 컬럼

			// For STROKE the real query joins columns 0 and 1 with no separator, e.g. "ab" + "cd"
			// gives "abcd".
			switch(category) {
				case BUSU:
				case GOVNJ:
				case CRNJ:
				case WRNJ:
				case CRWD:
					lastQueryInfo = cur.getString(1); // 2 ~ n번째 컬럼의 대표음
					break;
				case STROKE:
					lastQueryInfo = cur.getString(2);
					realQueryInfo += cur.getString(1);
					break;
			}

			// lastQuery keeps the label for the chosen row and pendingQuery the string to search;
			// categories not listed in the switch leave both as column 0.
			SearchResultFragment.SearchState s = EHanjaApp.natjaState.getSearchState(category);
			s.setLastQuery(lastQueryInfo);
			s.setPendingQuery(realQueryInfo);

			EHanjaApp.natjaState.setSearchState(category, s);

			if(secondaryListener != null){
				secondaryListener.onSecondarySelected();
			}
		}
	};

	/**
	 * Only stores the view, its context and the type. initViews must be called next, because the
	 * list and loader methods rely on the fields it sets.
	 */
	public static SearchListController create(View parent, SearchType type) {
		SearchListController controller = new SearchListController();
		controller.context = parent.getContext();
		controller.rootView = parent;
		controller.category = type;
		return controller;
	}

	private void selectMainItem(int n) {
		if(mainLayoutManager == null || mainAdapter == null){
			return;
		}
		// findViewByPosition returns null for rows that are off screen: a previous row there is
		// skipped, and a chosen row there throws a NullPointerException that is swallowed. The
		// selection is still stored below, so bindItem marks the row when it scrolls in.
		try {
			// With state 1001, a click on the row that is already selected returns at once and
			// leaves the stored index and highlight as they are.
			if (EHanjaApp.natjaState.getSearchState(category).getState() == 1001) {
				if (mainAdapter.getSelectedPosition() == n) {
					return;
				}
			}
			View previous = mainLayoutManager.findViewByPosition(mainAdapter.getSelectedPosition());
			if (previous != null)
				previous.setSelected(false);
			mainLayoutManager.findViewByPosition(n).setSelected(true);
		} catch (Exception e) {
			// 화면에 보이지 않는 항목은 무시한다.
		}

		EHanjaApp.natjaState.getSearchState(category).setIndex(n);
		mainAdapter.setSelectedPosition(n);
	}

	/**
	 * restartLoader is used once a loader with this id exists, because initLoader would reuse that
	 * loader and ignore the new args. The first call creates the loader.
	 */
	public void loadData(Bundle args) {
		int id = category.indexUri.getCode();
		@SuppressWarnings("unchecked")
		Loader<Cursor> loader = loaderManager.getLoader(id);

		if (loader != null) {
			loaderManager.restartLoader(id, args, loaderCallbacks);
		} else {
			loaderManager.initLoader(id, args, loaderCallbacks);
		}
	}

	/**
	 * Without an index the primary list is not built, so mainAdapter stays null and selectMainItem
	 * returns at once.
	 */
	public SearchListController initViews() {
		if(category.hasIndex){
			mainRecycler = rootView.findViewById(R.id.search_list_category_recycle);
			mainRecycler.setHasFixedSize(true); // no size change
			mainLayoutManager = new LinearLayoutManager(context);
			mainRecycler.setLayoutManager(mainLayoutManager);

			mainAdapter = new CategoryAdapter(
					context, category.loadWords(context),
					category, R.drawable.search_list_item, R.layout.search_category_item
			);
			mainAdapter.setOnItemClickListener(categoryClickListener);
			mainRecycler.setAdapter(mainAdapter);
		}

		subRecycler = rootView.findViewById(R.id.search_list_item_recycle);
		subRecycler.setHasFixedSize(true); // no size change
		subLayoutManager = new LinearLayoutManager(context);
		subRecycler.setLayoutManager(subLayoutManager);

		subAdapter = new CursorListAdapter(context, null, category, R.drawable.search_list_item, R.layout.search_list_item_body);
		subRecycler.setAdapter(subAdapter);

		subAdapter.setOnItemClickListener(subItemClickListener);

		// The context must be a FragmentActivity, or this cast throws.
		loaderManager = LoaderManager.getInstance((FragmentActivity) context);
		loaderCallbacks = new CursorLoaderCallbacks();

		// Restores the saved primary index and secondary count, then reloads the secondary list
		// for that index, so both lists come back as the user last left them.
		selectMainItem(EHanjaApp.natjaState.getSearchState(category).getIndex());
		selectSubItem(EHanjaApp.natjaState.getSearchState(category).getCount());
		queryForPosition(EHanjaApp.natjaState.getSearchState(category).getIndex());

		return this;
	}

	/**
	 * Each case builds selectionArgs from the category's words at index. In the range cases the
	 * args are the chosen word and the next word as bounds: with words ALL, 가, 나, index 1 gives 가
	 * and 나, and the last index pairs its word with a fixed character in place of a next word.
	 * Categories with no case keep the default selection and null args.
	 */
	void queryForPosition(int index) {
		QueryArgs queryArgs = ProviderQueryArgs.buildQueryArgs(context, category.indexUri);;

		// 수행할 쿼리를 작성한다.
		String[] selectionArgs = null;

		switch(category) {
			case BUSU:
			case SOUND:
			case SHAPE:
				String[] words = category.loadWords(context);
				selectionArgs = new String[] {  words[index] };
				// The all entry drops both the args and the selection, so the query returns every
				// row.
				if (words[index].equals(ALL_LABEL)) {
					selectionArgs = null;
					queryArgs.setSelection(null);
				}
				break;
			case STROKE:
				String[] strokeWords = category.loadWords(context);
				selectionArgs = new String[] {  strokeWords[index] };

				// 목록상세가 아직 선택이 되지 않은 상태에서 획수를 누르는 경우
				if(subAdapter.getSelectedPosition() == -1){
					// Stores the stroke word as the label and the word plus a fixed suffix as the
					// pending query, so a search can start before any secondary row is chosen.
					SearchResultFragment.SearchState s = EHanjaApp.natjaState.getSearchState(category);
					s.setLastQuery(selectionArgs[0]);
					s.setPendingQuery(selectionArgs[0] + "모든");
					EHanjaApp.natjaState.setSearchState(category, s);
				}
				break;
			case LAWNAME:
				String[] lawNameWords = category.loadWords(context);
				// The last-index check runs before the all check. For LAWNAME the all entry clears
				// the selection and leaves selectionArgs null.
				if (index + 1 == lawNameWords.length) {
					selectionArgs = new String[] {  lawNameWords[index], Character.toString((char)0xD7A4) };
				} else if (lawNameWords[index].equals(ALL_LABEL)) {
					queryArgs.setSelection(null);
				} else {
					selectionArgs = new String[] {  lawNameWords[index],  lawNameWords[index + 1] };
				}
				break;

			case DIFFSHAPE:
				String[] diffShapeWords = category.loadWords(context);

				if (index + 1 == diffShapeWords.length) {
					selectionArgs = new String[] {  diffShapeWords[index], Character.toString((char)0xD7A4)  };
				} else if (diffShapeWords[index].equals(ALL_LABEL)) {
					// hschool, hschoolcom table의 column 정보
					String[] hsColumns = TableSpecs.getColumns(context, TableType.HSCHOOL);
					String[] hscColumns = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);
					// 전체 선택시 조건을 추가한다.
					String selection = "hS." + hsColumns[3] + " is not '-' and length(hC." + hscColumns[2] + ") > 0 ";
					// This condition has no placeholders, which is why selectionArgs stays null in
					// this branch, as in the matching branches below.
					queryArgs.setSelection(selection);
				} else {
					selectionArgs = new String[] {  diffShapeWords[index],  diffShapeWords[index + 1] };
				}
				break;
			case HANJUNGIL:
				String[] hanjungilWords = category.loadWords(context);
				if (index + 1 == hanjungilWords.length) {
					selectionArgs = new String[] {  hanjungilWords[index], Character.toString((char)0xD7A4) };
				} else if (hanjungilWords[index].equals(ALL_LABEL)) {
					// hschoolcom table의 column 정보
					String[] hscColumns = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);
					// 전체 선택시 조건을 추가한다.
					String selection = " hC." + hscColumns[5] + " > '' or " + " hC." + hscColumns[11] + " > '' ";
					queryArgs.setSelection(selection);
				} else {
					selectionArgs = new String[] {  hanjungilWords[index],  hanjungilWords[index + 1] };
				}
				break;
			case POPULAR:
				String[] popularWords = category.loadWords(context);
				if (index + 1 == popularWords.length) {
					selectionArgs = new String[] {  popularWords[index], Character.toString((char)0xD7A4)  };
				} else if (popularWords[index].equals(ALL_LABEL)) {
					// hschoolcom table의 column 정보
					String[] hscColumns = TableSpecs.getColumns(context, TableType.HSCHOOLCOM);
					// 전체 선택시 조건을 추가한다.
					String selection = " hC." + hscColumns[4] + " > '' ";
					queryArgs.setSelection(selection);
				} else {
					selectionArgs = new String[] {  popularWords[index],  popularWords[index + 1] };
				}
				break;
			case SAMEMEANING:
				String[] sameMeaningWords = category.loadWords(context);
				if (index + 1 == sameMeaningWords.length) {
					selectionArgs = new String[] {  sameMeaningWords[index], Character.toString((char)0xD7A4) };
				} else if (sameMeaningWords[index].equals(ALL_LABEL)) {
					// hschool table의 column 정보
					String[] hscColumns = TableSpecs.getColumns(context, TableType.HSCHOOL);
					// 전체 선택시 조건을 추가한다.
					String selection = " hS." + hscColumns[7] + " > ''  or hS." + hscColumns[8] + " > '' ";
					queryArgs.setSelection(selection);
				} else {
					selectionArgs = new String[] {  sameMeaningWords[index],  sameMeaningWords[index + 1] };
				}
				break;
		}
		// The bundle carries the index URI as a string plus the args, and loadData runs it under
		// this category's loader id.
		loadData(queryArgs.toBundle(category.indexUri.getUri().toString(), selectionArgs));
	}

	/**
	 * instanceof is false for null, so a null listener is ignored and the previous one stays.
	 */
	public void setPrimaryListener(OnPrimarySelectListener primaryListener) {
		if (primaryListener instanceof OnPrimarySelectListener) {
			this.primaryListener = primaryListener;
		}
	}

	public void setSecondaryListener(OnSecondarySelectListener secondaryListener) {
		if (secondaryListener instanceof OnSecondarySelectListener) {
			this.secondaryListener = secondaryListener;
		}
	}

	/**
	 * With n of -1 no row is highlighted and -1 is stored. A previous row is unhighlighted only
	 * when one was selected. Off-screen rows throw inside the try and are skipped, but the count
	 * is still stored afterwards.
	 */
	public void selectSubItem(int n) {
        if(subLayoutManager == null || subAdapter == null){
            return;
        }
		try {
			if(EHanjaApp.natjaState.getSearchState(category).getState() == 1001){
				if(subAdapter.getSelectedPosition() == n){
					return;
				}
			}
			if(subAdapter.getSelectedPosition() > -1){
				subLayoutManager.findViewByPosition(subAdapter.getSelectedPosition()).setSelected(false);
			}
			subLayoutManager.findViewByPosition(n).setSelected(true);
		} catch (Exception e) {
			// 화면에 보이지 않는 항목은 무시한다.
		}
		// This line and subAdapter.setSelectedPosition both write the count into the search state.
		EHanjaApp.natjaState.getSearchState(category).setCount(n);

		subAdapter.setSelectedPosition(n);
	}
}
