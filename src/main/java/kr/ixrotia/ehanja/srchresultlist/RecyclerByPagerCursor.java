/*
 * A vertical LinearLayout that stacks a header, a RecyclerView and a pager footer, and shows
 * content-provider search results one page at a time. startSearch stores the table, selection
 * arguments and search type, then starts or restarts a CursorLoader. The loader's callbacks swap
 * the cursor into the adapter, write the header count and refresh the page label and footer
 * buttons. setupWithCategory has to run before any search or page call, since it creates the
 * adapter and binds the pager buttons; release reverses a search. A tapped row either reloads a
 * word-key sub list or updates the shared query state and opens a result screen or an external
 * view intent.
 */
package kr.ixrotia.ehanja.srchresultlist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.app.EsResultActivity;
import kr.ixrotia.ehanja.database.ProviderQueryArgs;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.search.QueryBuilder;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.search.pager.IndexPage;
import kr.ixrotia.ehanja.search.pager.WordKeyFragment;
import kr.ixrotia.ehanja.startup.StartupChecker;
import app.font.FontCache;
import widget.adapter.DividerItemDecoration;
import widget.adapter.ClickableAdapter.OnItemClickListener;
import app.spans.SpanUtils;
import java.util.Arrays;

/**
 * Header, list and footer are added in that order in the constructor, so the list always sits
 * between header and footer.
 */
public class RecyclerByPagerCursor extends LinearLayout {
    Context             context;
    private View        headerView;
    private RecyclerView recyclerView;
    private View        footerView;
    /**
     * Null until setupWithCategory creates it; paging, loader callbacks and release all go through
     * it.
     */
    SearchResultAdapter adapter;

    /* layout attr */
    private int         headerLayoutId = -1;
    private int         footerLayoutId = -1;
    private int         listLayoutId   = -1;

    private LinearLayoutManager layoutManager;

    /* Layout Vars */
    TextView            pageLabel;

    /**
     * Search text shown inside the header brackets for some categories; set from outside through
     * setIndexString and kept across instance-state saving.
     */
    private String      indexString = "";

    /* events */
    /* internal events */
    View.OnClickListener pagerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pagerButtonFirst:
                    showFirstPage();
                    break;
                case R.id.pagerButtonPrev:
                    showPrevPage();
                    break;
                case R.id.pagerButtonNext:
                    showNextPage();
                    break;
                case R.id.pagerButtonLast:
                    showLastPage();
                    break;
            }
        }
    };

    /**
     * 페이지
     */
    private int         currentPage = 1;

    /**
     * Builds each CursorLoader from the Bundle that startSearch gets from QueryArgs.toBundle, so
     * the keys read here must match the ones that bundle is written with.
     */
    private class CursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            Uri baseUri = null;
            String[] projection = null;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;

            // With no args every query part stays null, including the Uri.
            if (args != null) {
                baseUri = Uri.parse(args.getString("Uri_String"));
                projection = args.getStringArray("sProjection");
                selection = args.getString("setSelections");
                selectionArgs = args.getStringArray("sSelectionArgs");
                sortOrder = args.getString("sSortOrder");
            }

            return new CursorLoader(
                context,        // Parent context
                baseUri,        // Table to query
                projection,     // Projection to return
                selection,      // Selection clause
                selectionArgs,  // Selection arguments
                sortOrder       // Sort order
            );
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

            // A null cursor counts as zero rows, which later hides the list.
            int totalCount = cursor == null ? 0 : cursor.getCount();
            // The cursor is swapped in first because refreshPageLabel reads the adapter's page and
            // total counts, which have to reflect the new results.
            adapter.swapCursor(cursor);

            setHeaderString(totalCount);
            refreshPageLabel();

        }

        // Called when the Loader is being reset
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            /*
             * Clears out the adapter's reference to the Cursor.
             * This prevents memory leaks.
             */
            adapter.swapCursor(null);
        }

    }

    /**
     * These three search conditions are compared in startSearch to decide whether to reset the
     * page, are saved in the state bundle, and together give the loader id.
     */
    UriType         searchTable = null;
    String[]        selectionArgs = null;

    SearchType      searchType = null;
    private CursorCallbacks loaderCallbacks = new CursorCallbacks();


    /**
     * Looks up the tapped row's cursor and reads its first two columns as key and reference
     * values.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {

            Cursor c = adapter.getCursor(position);

            if (category == SearchCategory.Wordkey) {
                /* 서브 목록으로 리로드 처리 */
                WordKeyFragment f = (WordKeyFragment) ((FragmentActivity) getActivity())
                    .getSupportFragmentManager().findFragmentByTag(IndexPage.EsWordkeyFragment.name());
                // For the word-key category, column 0 is read as an int and column 1 as a string
                // and handed to the fragment found by its tag, so the list reloads in place
                // instead of opening a new screen.
                f.loadSubList(c.getInt(0), c.getString(1));
            } else {

                String keyValue     = c.getString(0);
                String keyRefValue  = c.getString(1);
                // Starts as the natja link type; only the categories in the switch below change it
                // to the word link type.
                LinkType linkType   = LinkType.LINK_NATJA;

                // SearchCategory 기준
                switch(category) {
                    case Word1:
                    case Idiom1:
                    case Word2:
                    case Idiom2:
                    case WordList:
                    case IdiomList:
                    case GradeCrWd:
                    case WordkeySub:
                        linkType = LinkType.LINK_WORD;
                        break;

                    case LawAllowed:
                        // Keeps the part after the first hyphen; for example a value of "12-34"
                        // gives "34".
                        keyValue = c.getString(0).split("-")[1];
                        break;
                }

                // WordList 에서만 우회: 이어가기 조회
                if ((category == SearchCategory.WordList || category == SearchCategory.IdiomList) && context.getClass().getSimpleName().equals("EsResultActivity")) {
                    // The current state is saved before its query builder is changed below.
                    if (EHanjaApp.esState.enabled) {
                        EHanjaApp.esState.save();
                    }

                    /* 조회상태 변경 */
                    QueryBuilder builder = EHanjaApp.esState.current;
                    builder.put(keyValue, keyRefValue);
                    builder.setLinkType(linkType);

                    /* 조회 */
                    ((EsResultActivity) context).showFragment();

                } else {

                    //새로 보기 시작
                    if ( EHanjaApp.natjaState.enabled && (EHanjaApp.natjaState.getValue() < 1001) ) {
                        EHanjaApp.natjaState.save();
                    }
                    if (EHanjaApp.natjaState.getValue() >= 1001) {
                        // 사전앱 열고 빠져나옴
                        String uri = String.format(
                            Locale.KOREA,
                            "%s?keyValue=%s&keyRefValue=%s&linkType=%d",
                            "ehanja://ehanjalite",
                            keyValue,
                            keyRefValue,
                            linkType.ordinal());
                        if (uri != null && !uri.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            getActivity().startActivity(intent);
                        }
                        return;

                    }

                    /* 조회상태 변경 */
                    QueryBuilder builder = EHanjaApp.esState.current;
                    builder.put(keyValue, keyRefValue);
                    builder.setLinkType(linkType);

                    /* 조회 */
                    EsResultActivity.launch(getActivity());

                }
            }
        }
    };

    /**
     * Constructor used for XML inflation; it passes a default style of 0.
     */
    public RecyclerByPagerCursor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerByPagerCursor(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Each layout falls back to a fixed layout resource when its attribute is not set.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs , R.styleable.RecyclerByPagerCursor);
        headerLayoutId = styledAttrs.getResourceId(R.styleable.RecyclerByPagerCursor_cursorHeaderLayout, R.layout.pager_cursor_header);
        footerLayoutId = styledAttrs.getResourceId(R.styleable.RecyclerByPagerCursor_cursorFooterLayout, R.layout.pager_cursor_footer);
        listLayoutId   = styledAttrs.getResourceId(R.styleable.RecyclerByPagerCursor_cursorBodyLayout, R.layout.pager_cursor_list);
        // The TypedArray is recycled as soon as the three resource ids have been read.
        styledAttrs.recycle();

        LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // LayoutInflater 서비스 객체 추출
        // Vertical orientation is what stacks header, list and footer top to bottom.
        this.setOrientation(VERTICAL);

        //create view
        if (headerLayoutId != -1) {
            // Inflated with attachToRoot false so the root gets LayoutParams from this layout,
            // then added explicitly to keep the order.
            headerView = inflater.inflate(headerLayoutId, this, false);
        } else {
            headerView = new TextView(context);
            ((TextView) headerView).setText("header");
        }
        this.addView(headerView);

        if (listLayoutId != -1) {
            // The root of the list layout has to be a RecyclerView, or this cast throws.
            recyclerView = (RecyclerView) inflater.inflate(listLayoutId, this, false);
        } else {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(
                new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        this.addView(recyclerView);

        if (footerLayoutId != -1) {
            footerView = inflater.inflate(footerLayoutId, this, false);
        } else {
            footerView = new TextView(context);
            ((TextView) footerView).setText("layoutFooter", TextView.BufferType.SPANNABLE);
        }
        this.addView(footerView);

    }

    /**
     * Resets the footer to hidden and makes the whole view visible on each refresh; zero results
     * hide only the list, so the header count stays on screen.
     */
    private void updateFooterVisibility(int totalCount) {

        footerView.setVisibility(GONE);
        this.setVisibility(VISIBLE);

        /* empty 처리 */
        if (totalCount == 0) {
            recyclerView.setVisibility(GONE);
            return;
        }
        recyclerView.setVisibility(VISIBLE);

        // The footer is shown only when there is more than one page.
        if (adapter.getPageCount() > 1) {
            footerView.setVisibility(VISIBLE);

            int flags;
            // Page 1 gives flags 4, which disables first and prev, and the last page gives 7,
            // which disables next and last; for example with 3 pages, page 3 gives 7. A middle
            // page uses code 1, which leaves all four buttons enabled.
            if (adapter.getCurrentPage() == 1) {
                flags = 4;     // first, prev 비활성
            } else if (adapter.getCurrentPage() != adapter.getPageCount()) {
                setEnabledPickerButton(1);  // 표시와 활성화
                return;
            } else {
                flags = 7;     // next, last 비활성
            }
            setEnabledPickerButton(flags);
        }

    }

    /**
     * Expects the Bundle built by onSaveInstanceState: the search fields are restored from its
     * inner bundle, and only the nested view state goes to super. A state that is not a Bundle
     * goes to super unchanged.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            /* 검색상태 계산 재실행 안되므로, 본 상태만 복원 */
            Bundle b = (Bundle) state;
            restoreState(b.getBundle("searchState"));
            state = b.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * 상태 저장
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the LinearLayout's own state and the search state under separate keys so that
        // onRestoreInstanceState can split them again.
        Bundle b = new Bundle();
        b.putParcelable("instanceState", super.onSaveInstanceState());
        b.putParcelable("searchState", createStateBundle());
        return b;
    }

    /**
     * Keys that are missing come back as 1 for the page and -1 for the codes, which are then
     * passed to the enum lookups.
     */
    private void restoreState(Bundle bundle) {
        this.currentPage     = bundle.getInt("currentPage", 1);
        this.category        = SearchCategory.forLabelRes(bundle.getInt("category", -1));
        this.indexString     = bundle.getString("indexString");
        this.searchTable     = UriType.fromCode(bundle.getInt("loaderId", -1));
        this.selectionArgs   = bundle.getStringArray("selectionArgs");
        this.searchType      = SearchType.fromOrdinal(bundle.getInt("eiType", -1));
    }

    /**
     * Reads category without a null check, so setupWithCategory must have run before state is
     * saved.
     */
    private Bundle createStateBundle() {
        Bundle b = new Bundle();
        b.putInt("currentPage", this.currentPage);
        b.putInt("category", this.category.getLabelRes());
        b.putString("indexString", indexString);
        // searchTable, selectionArgs and searchType are stored only when set, so a view that never
        // searched restores the -1 defaults.
        if (this.searchTable != null) {
            b.putInt("loaderId", this.searchTable.getCode());
        }
        if (this.selectionArgs != null) {
            b.putStringArray("selectionArgs", this.selectionArgs);
        }
        if (this.searchType != null) {
            b.putInt("eiType", this.searchType.getIndex());
        }
        return b;
    }

    /**
     * Always reports not being in edit mode, even inside a layout preview.
     */
    @Override
    public boolean isInEditMode() {
        return false;
    }

    /**
     * 초기화
     */
    public void release() {
        // The cursor is swapped out before the loader is destroyed, so the adapter keeps no
        // reference to it.
        if (this.adapter != null) {
            this.adapter.swapCursor(null);
        }
        /* 로더 해제 */
        if (this.searchTable != null) {
            // The loader id must be built the same way as in startSearch, from searchTable and
            // searchType, or a different loader is destroyed.
            LoaderManager
                .getInstance((FragmentActivity) getActivity())
                .destroyLoader(this.searchTable.getCodeFor(this.searchType));
        }

        // Hidden until a later search finishes and updateFooterVisibility shows it again.
        this.setVisibility(GONE);
    }

    /**
     * 카테고리
     */
    SearchCategory  category;

    /**
     * Creates the adapter with no cursor for the given category and wires the list, fonts and
     * pager buttons. The header layout needs a searchResultHeader view and the footer a pagerLabel
     * view. The view stays hidden until the first load finishes.
     */
    public void setupWithCategory(SearchCategory category) {
        this.category = category;

        adapter = SearchResultAdapter.create(getContext(), null, this.category);
        adapter.setOnItemClickListener(itemClickListener);

        // Nested scrolling is turned off and a fixed size is not assumed, so the list can resize
        // as the page content changes.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        TextView resultHd = headerView.findViewById(R.id.searchResultHeader);
        FontCache cf = FontCache.get(StartupChecker.defaultFontName);
        resultHd.setTypeface(cf.getTypeface());

        TextView pagerLabel = footerView.findViewById(R.id.pagerLabel);
        cf = FontCache.get(StartupChecker.defaultFontName);
        pagerLabel.setTypeface(cf.getTypeface());

        bindPickerButtons();

        this.setVisibility(GONE);
    }

    public void setIndexString(String indexString) {
        this.indexString = indexString;
    }

    /**
     * A footer that is a plain TextView has no buttons to bind, so this does nothing and pageLabel
     * stays null.
     */
    private void bindPickerButtons() {
        if (footerView instanceof ViewGroup) {
            pageLabel = footerView.findViewById(R.id.pagerLabel);

            int[] ids = new int[]{
                R.id.pagerButtonFirst,
                R.id.pagerButtonPrev,
                R.id.pagerButtonNext,
                R.id.pagerButtonLast,
            };
            for (int i = 0; i < 4; i++) {
                footerView.findViewById(ids[i]).setOnClickListener(pagerClickListener);
            }
        }
    }

    /**
     * Re-enables all four buttons first, so each call starts clean. The codes are not bit flags: 0
     * hides the footer, 1 shows it, 2, 3, 5 and 6 each disable one button, 4 disables first and
     * prev, and 7 disables next and last.
     */
    private void setEnabledPickerButton(int flags) {
        int[] ids = new int[]{
            R.id.pagerButtonFirst,      // 0
            R.id.pagerButtonPrev,       // 1
            R.id.pagerButtonNext,       // 2
            R.id.pagerButtonLast,       // 3
        };
        for (int i = 0; i < 4; i++) {
            footerView.findViewById(ids[i]).setEnabled(true);
        }

        switch(flags) {
            case 0:
                footerView.setVisibility(GONE);
                break;
            case 1:
                footerView.setVisibility(VISIBLE);
                break;
            case 2:
                footerView.findViewById(ids[0]).setEnabled(false);
                break;
            case 3:
                footerView.findViewById(ids[1]).setEnabled(false);
                break;
            case 4:
                footerView.findViewById(ids[0]).setEnabled(false);
                footerView.findViewById(ids[1]).setEnabled(false);
                break;
            case 5:
                footerView.findViewById(ids[2]).setEnabled(false);
                break;
            case 6:
                footerView.findViewById(ids[3]).setEnabled(false);
                break;
            case 7:
                footerView.findViewById(ids[2]).setEnabled(false);
                footerView.findViewById(ids[3]).setEnabled(false);
                break;
        }
    }

    /* 라벨 처리 */
    public void setHeaderString(int count)
    {
        if (headerView == null) {
            return;
        }
        TextView resultHd = headerView.findViewById(R.id.searchResultHeader);

        // This local string is the category's label text and hides the category field of the same
        // name inside this method.
        String category = getResources().getString(this.category.getLabelRes());
        Spannable countText = SpanUtils.createStyledText(context, String.format(Locale.KOREA, "%d", count), R.style.result_header_count);
        CharSequence headerText;

        switch (this.category) {
            case DiffShape:
            case Hangjungil:
            case Popular:
            case SameMeaning:
            case LawSchool:
            case LawAdded:
            case LawAllowed:
                // 한글/한자 글자마다 ", " 구분자 삽입
                headerText = TextUtils.concat(
                    SpanUtils.createStyledText(context, "[ ", R.style.result_header),
                    SpanUtils.createStyledText(context, indexString.replaceAll("([\\uAC00-\\uD7AF\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}])", ", $1").replaceAll("^, ", ""), R.style.result_header_count),
                    SpanUtils.createStyledText(context, " ] 인 " + category + " : ", R.style.result_header),
                    countText);
                break;

            case WordkeySub:
                // 최종 검색한자
                headerText = TextUtils.concat(
                    SpanUtils.createStyledText(context, "[ ", R.style.result_header),
                    SpanUtils.createStyledText(context, indexString, R.style.result_header_count),
                    SpanUtils.createStyledText(context, " ] 관련 " + category + " : ", R.style.result_header),
                    countText);
                break;

            case GradeCrWd:
                /* CRWD 조회 항목의 표시 문구 */
                String grade = EHanjaApp.natjaState.getSearchState(SearchType.CRWD).getPendingQuery();
                headerText = TextUtils.concat(
                    SpanUtils.createStyledText(context, "[ ", R.style.result_header),
                    SpanUtils.createStyledText(context, grade.replace("\n", ""), R.style.result_header_count),
                    SpanUtils.createStyledText(context, " ] 관련 " + category + " : ", R.style.result_header),
                    countText);
                break;

            // Other categories show only the label and the count, for example "label : 12".
            default:
                headerText = TextUtils.concat(
                    SpanUtils.createStyledText(context, category + " : ", R.style.result_header),
                    countText);
                break;
        }
        if (resultHd != null) {
            resultHd.setText(headerText, TextView.BufferType.SPANNABLE);
        }

    }

    /* 페이지 처리 시작 =============================================================================================*/

    /* 1페이지 */
    public void showFirstPage() {
        setPageCurrent(1);
    }

    /* 마지막 페이지 */
    public void showLastPage() {
        // Jumps straight to the adapter's page count; with a single page this equals the current
        // page and setPageCurrent does nothing.
        setPageCurrent(adapter.getPageCount());
    }

    /* 이전 페이지 */
    public void showPrevPage() {
        // Bounded at page 1, so pressing prev on the first page does nothing.
        if (currentPage > 1) {
            setPageCurrent(currentPage - 1);
        }
    }

    /* 다음 페이지 */
    public void showNextPage() {
        // Bounded by the adapter's page count, so pressing next on the last page does nothing.
        if (currentPage < adapter.getPageCount()) {
            setPageCurrent(currentPage + 1);
        }
    }

    /**
     * 검색
     * 1. 검색조건 평가 및 저장하고
     * 2. 조회하고
     * 3. 페이지 나타내기
     */
    public void search(UriType searchTable, String[] selectionArgs) {
        startSearch(searchTable, selectionArgs, null);
    }
    /**
     * Arrays.equals compares contents and treats two null arrays as equal, so repeating the same
     * query keeps the current page. For example, the same table with arguments ["a"] and then
     * ["b"] resets to page 1.
     */
    public void startSearch(UriType searchTable, String[] selectionArgs, SearchType searchType) {
        /* 새로 검색일 여부 */
        if ((this.searchTable != searchTable)
            || !Arrays.equals(this.selectionArgs, selectionArgs)
            || (this.searchType != searchType)) {
            currentPage = 1; //검색 조건 달라지면 페이지는 1로 시작
        }

        // 검색조건 저장
        this.searchTable    = searchTable;
        this.selectionArgs  = selectionArgs;
        this.searchType     = searchType;

        // 검색 실행 및 페이지 나타내기
        app.db.cipher.QueryArgs queryArgs = ProviderQueryArgs.buildQueryArgs(this.context, searchTable);
        Bundle selectionArgBundle = queryArgs.toBundle(searchTable.getUri().toString(), selectionArgs);

        LoaderManager loaderManager = LoaderManager.getInstance(
            ((FragmentActivity) getActivity())
        );

        // The loader id depends on both searchTable and searchType, so the same table with a
        // different searchType gets its own loader.
        Loader<Cursor> loader = loaderManager.getLoader(this.searchTable.getCodeFor(searchType));
        // An existing loader is restarted so that it queries again with the new bundle; otherwise
        // initLoader creates it. Either way the results come back through loaderCallbacks.
        if (loader != null) {
            loaderManager.restartLoader(
                this.searchTable.getCodeFor(searchType),
                selectionArgBundle,
                this.loaderCallbacks);
        } else {
            loaderManager.initLoader(
                this.searchTable.getCodeFor(searchType),
                selectionArgBundle,
                this.loaderCallbacks);
        }
    }
    /**
     * Uses the context if it is an Activity, or else unwraps one ContextWrapper level; any other
     * context shape fails in the cast.
     */
    Activity getActivity() {
        Context context = this.context;
        return (Activity) (context instanceof Activity ? context : ((ContextWrapper) context).getBaseContext());
    }

    /**
     * Selects the page on the adapter before updating the footer, then shows the label as current
     * over total, for example "2/5".
     */
    private void refreshPageLabel(){
        adapter.selectPage(currentPage);
        updateFooterVisibility(adapter.getTotalCount());
        pageLabel.setText(String.valueOf(currentPage) + "/" + String.valueOf(adapter.getPageCount()));
    }

    /* 페이지 처리 끝 =============================================================================================*/

    public void setPageCurrent(int page) {
        // No range check here, since the show methods keep the page within bounds; an unchanged
        // page skips the refresh.
        if (page != currentPage) {
            currentPage = page;
            refreshPageLabel();
        }
    }

} // end of class
