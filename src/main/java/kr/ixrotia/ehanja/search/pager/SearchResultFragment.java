/*
 * Runs one search page of the pager. Depending on the search type it shows a search box, a band of
 * per-category result groups, and, in grid mode, a single card grid fed by a CursorLoader.
 * onCreate decodes the search type and picks a view mode, onCreateView builds the category groups
 * and optional grid, and onActivityCreated wires the input, grid and tab controller. Query text
 * and progress live in a per-type SearchState held in EHanjaApp.natjaState. submitSearch fills
 * every category group, while runSearch starts the grid loader or, outside grid mode, falls back
 * to searchAllTabs. refreshData replays whichever of the two the stored state names.
 */
package kr.ixrotia.ehanja.search.pager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.cipher.QueryArgs;
import app.font.FontCache;
import app.spans.SpanUtils;
import app.text.KoreanTextSegmenter;
import app.util.ResourceLookup;
import widget.adapter.ClickableAdapter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.ixrotia.app.LoaderFragment;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.app.EsResultActivity;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.database.ProviderQueryArgs;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.detail.WordPair;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search.list.SearchListController;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.startup.StartupChecker;
import kr.ixrotia.ehanja.state.NavigationState;
import kr.ixrotia.ehanja.srchresultlist.RecyclerByPagerCursor;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.textspan.TextSelectionMenu;
import kr.ixrotia.ogview.TextActionModeCallback;
import kr.ixrotia.widget.ClearEditText;

public class SearchResultFragment extends LoaderFragment {
    /**
     * Created only in onActivityCreated when viewMode is 1101, together with loaderManager;
     * startLoader depends on both, and runSearch only reaches it in that mode.
     */
    private ResultLoaderCallbacks loaderCallbacks;
    private LoaderManager loaderManager;
    /**
     * Set once in onCreate from the "index_type" argument; it keys the shared SearchState and
     * chooses the view mode, the category set and the grid URI.
     */
    SearchType searchType;
    /**
     * Built only in grid mode (1101); the click handlers and setListVisibility read or move its
     * scroll position.
     */
    private GridLayoutManager layoutManager;
    private SearchListController tabController;
    RecyclerView resultList;
    WordListAdapter adapter;
    /**
     * One RecyclerByPagerCursor per category returned by getTabTypes, rebuilt on every
     * onCreateView; loadTabResult and setResultsVisibility reach the groups only through this map.
     */
    private Map<SearchCategory, RecyclerByPagerCursor> groupByCategory = new HashMap<>();
    /**
     * Incremented once for each category load started by loadAllTabResults.
     */
    private int loadCount = 0;
    /**
     * Grid scroll position to return to. A tap stores the first visible item and a long press the
     * first completely visible item. onSaveInstanceState keeps it under "gvResultIndex", and
     * setListVisibility and onLoadFinished scroll back to it.
     */
    int resultIndex = 0;
    /**
     * Taken from the container in onCreateView, so it is null until the view is first created.
     */
    Context context;
    /**
     * Default grid mode; onCreate replaces it with 1101, 1102 or 1103 according to searchType.
     */
    int viewMode = 1101;
    /**
     * Stays null in mode 1103, because setupSearchInput returns before assigning it.
     */
    ClearEditText searchInput;

    /**
     * Tap handler for grid cards. It ignores index and uses the tapped view's title text, turning
     * it into a glyph span sized to the input's text size. The span is inserted at the input's
     * selection and the keyboard is closed.
     */
    ClickableAdapter.OnItemClickListener itemClickListener = new ClickableAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int index) {
            // Recorded before editing the input so a later setListVisibility or reload returns to
            // the same place in the grid.
            resultIndex = layoutManager.findFirstVisibleItemPosition();
            if (viewMode == 1101) {
                {
                    TextView textTv = view.findViewById(R.id.txtTitle);

                    SpannableString imageSpan = HanjaImageCache.createGlyphSpannable(context, textTv.getText().toString(), ResourceLookup.textSizeOf(searchInput), ImageSpan.ALIGN_BASELINE);
                    searchInput.requestFocus();
                    searchInput.replaceSelection(imageSpan);
                    searchInput.hideKeyboard();
                }
            }
        }
    };

    /**
     * Long-press handler: reads columns 0 and 1 of the pressed row into a WordPair and opens it
     * with LINK_NATJA. It returns true on every path, including modes other than 1101.
     */
    ClickableAdapter.OnItemLongClickListener itemLongClickListener = new ClickableAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, int index) {
            resultIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (viewMode == 1101) {
                final Cursor cursor = adapter.getCursor(index);
                {
                    WordPair wordPair = WordPair.empty();
                    wordPair.set(cursor.getString(0), cursor.getString(1));
                    LinkType linkType = LinkType.LINK_NATJA;
                    // When the natja state value is 1001 or more, the pair travels as a deep link;
                    // otherwise it is handed to EsResultActivity through the shared esState.
                    if (EHanjaApp.natjaState.getValue() >= 1001) {
                        final String baseUrl = "ehanja://ehanjalite";
                        String linkUrl = String.format(Locale.KOREA, "%s?keyValue=%s&keyRefValue=%s&linkType=%d",
                            baseUrl, wordPair.getFirst(), wordPair.getSecond(), linkType.ordinal());
                        if (linkUrl != null && !linkUrl.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                            getActivity().startActivity(intent);
                        }
                    } else {
                        // The parameters and link type must be written to esState.current before
                        // launch, since EsResultActivity is given only the activity.
                        EHanjaApp.esState.current.getParams().copyFrom(wordPair);
                        EHanjaApp.esState.current.setLinkType(linkType);
                        EsResultActivity.launch(getActivity());
                        if (EHanjaApp.natjaState.enabled)
                            EHanjaApp.natjaState.save();
                    }
                }
            }
            return true;
        }
    };

    /**
     * Starts from the hanja categories and swaps in a different set for six search types.
     * onCreateView and loadAllTabResults both call it, so they see the same set only while
     * searchType is unchanged; loadTabResult's map lookups depend on that.
     */
    private SearchCategory[] getTabTypes() {
        SearchCategory[] categories = SearchCategory.getHanjaCategories();
        switch (searchType) {
            case HANJUNGIL:
                categories = SearchCategory.getHangjungilCategories();
                break;
            case LAWNAME:
                categories = SearchCategory.getLawCategories();
                break;
            case SAMEMEANING:
                categories = SearchCategory.getSameMeaningCategories();
                break;
            case DIFFSHAPE:
                categories = SearchCategory.getDiffShapeCategories();
                break;
            case POPULAR:
                categories = SearchCategory.getPopularCategories();
                break;
            case CRWD:
                categories = SearchCategory.getGradeCategories();
                break;
        }
        return categories;
    }


    private void setupTabs() {
        // The container chosen here matches the bottom layout onCreateView inflates:
        // index_choice_box when hasIndex is true, lyt_text_choice_box otherwise.
        int resId = (searchType.hasIndex ? R.id.index_group_container : R.id.text_input_equals);
        tabController = SearchListController.create(getView().findViewById(resId), searchType);
        // Secondary selection always reruns the search and then resets the saved grid position to
        // the top.
        tabController.setSecondaryListener(() -> {
            if (searchInput != null)
                searchInput.hideKeyboard();
            runSearch();
            resultIndex = 0;
        });
        tabController.setPrimaryListener(() -> {
            if (searchInput != null)
                searchInput.hideKeyboard();
            // STROKE searches again while its count is still unset
            if (searchType == SearchType.STROKE) {
                // -1 is the SearchState default for count, so a STROKE page reruns only until a
                // count has been stored.
                if (EHanjaApp.natjaState.getSearchState(searchType).getCount() == -1) {
                    runSearch();
                }
            }
        });
        // Runs after both listeners are registered.
        tabController.initViews();
    }

    /**
     * Wires the search box for modes 1101 and 1102. The search key hides the keyboard and submits.
     * Done is consumed without doing anything. Any other action returns false so the widget's
     * default handling still applies.
     */
    private void setupSearchInput() {
        if (viewMode == 1103) // no search box in this mode
            return;
        searchInput = getView().findViewById(R.id.search_et);
        searchInput.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface());
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH: {
                    searchInput.hideKeyboard();
                    submitSearch();
                }
                return true;
                case EditorInfo.IME_ACTION_DONE:
                    return true;
            }
            return false;
        });
        // Each text change is copied into the shared SearchState; submitSearch later reads the
        // query from there, not from the view.
        searchInput.setOnChangedAfterListener(editable -> {
            NavigationState natjaState = EHanjaApp.natjaState;
            SearchType type = searchType;
            SearchState state = natjaState.getSearchState(type);
            state.setQuery(searchInput.getText().toString());
            natjaState.setSearchState(type, state);
        });
        // TextActionModeCallback, replace mode menu
        searchInput.setCustomSelectionActionModeCallback(
            new TextActionModeCallback(searchInput, -1, new TextSelectionMenu()));
    }

    /**
     * Attached to the clear_btn view in setupViews, where it acts as the search button.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchInput.hideKeyboard();
            submitSearch();
        }
    };

    /**
     * Modes 1101 and 1102 both get the search box and button, but only 1101 builds the card grid
     * and adapter. setupTabs runs last in every mode.
     */
    private void setupViews() {
        switch (viewMode) {
            case 1102:
            case 1101:
                setupSearchInput();
                ImageView searchButton = getView().findViewById(R.id.clear_btn);
                searchButton.setOnClickListener(searchClickListener);

                if (viewMode == 1101) {
                    resultList = getView().findViewById(R.id.card_list);
                    resultList.setNestedScrollingEnabled(false);
                    resultList.setHasFixedSize(false);
                    // span count from the width left beside the panel
                    int deviceWidth = getResources().getDisplayMetrics().widthPixels;
                    // The width left for cards is the screen width minus the side panel dimension.
                    int panelWidth = (deviceWidth - getResources().getDimensionPixelSize(R.dimen.ie_panel_width));
                    int cardWidth = (getResources().getDimensionPixelSize(R.dimen.cy_card_width));
                    // Example: 1080 px screen, 360 px panel and 240 px card give 720 / 240 = 3
                    // columns; 800 px left would floor to 3 as well. The card dimension must fit
                    // at least once, since GridLayoutManager rejects a span count below 1.
                    int spanCount = (int) Math.floor(panelWidth / (float) cardWidth);
                    layoutManager = new GridLayoutManager(context, spanCount); // vertical
                    resultList.setLayoutManager(layoutManager);

                    // The adapter outlives view recreation, so its count listener is attached only
                    // once, while the click listeners and the list binding are redone for each new
                    // view.
                    if (adapter == null) {
                        adapter = new WordListAdapter(context, null);
                        adapter.setOnCountChangedListener(new WordListAdapter.OnCountChangedListener() {
                            @Override
                            public void onCountChanged(int count) {
                                // Each count change shows the grid and rewrites the count message.
                                // getView() is null once the view is gone, and the catch drops the
                                // update in that case.
                                try {
                                    setListVisibility(View.VISIBLE);
                                    showCountMessage(getView().findViewById(R.id.message_tv),
                                        getView().findViewById(R.id.hint_tv),
                                        searchType, count);
                                } catch (NullPointerException e) { }
                            }
                        });
                    }
                    adapter.setOnItemClickListener(itemClickListener);
                    adapter.setOnItemLongClickListener(itemLongClickListener);
                    resultList.setAdapter(adapter);

                    // hide the list until results arrive
                    setListVisibility(View.GONE);
                }
                break;
            case 1103:
                break;
        }

        // Tabs are set up in every view mode, including 1103.
        setupTabs();
    }

    /**
     * Builds a header of a fixed prefix, the query in the red title style and a fixed suffix. It
     * then swaps hanja in the text for image spans sized to tvResult. An empty or null query or a
     * missing tvResult leaves both views untouched; tvLabel is optional and gets the contain tip.
     */
    private void showSearchHeader(TextView tvResult, TextView tvLabel, final String query) {
        if ((query == null) || query.length() == 0 || (tvResult == null))
            return;

        tvResult.setVisibility(View.VISIBLE);
        CharSequence spanString = TextUtils.concat(
            SpanUtils.createStyledText(context, "검색어 ", R.style.baseTextAppearance),
            SpanUtils.createStyledText(context, query, R.style.redTitleTextAppearance),
            SpanUtils.createStyledText(context, " 로 검색한 결과", R.style.baseTextAppearance));

        spanString = HanjaImageCache.applyGlyphSpans(context, spanString, ResourceLookup.textSizeOf(tvResult), ImageSpan.ALIGN_BASELINE);

        tvResult.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface(), Typeface.ITALIC);
        tvResult.setText(spanString, TextView.BufferType.SPANNABLE);

        if (tvLabel == null)
            return;

        tvLabel.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface(), Typeface.ITALIC);
        tvLabel.setText(SpanUtils.createStyledResource(context, R.string.text_contain_tip, R.style.modeBaseTextAppearance), TextView.BufferType.SPANNABLE);
    }

    /**
     * Stores the SearchType ordinal under "index_type"; onCreate decodes it with
     * SearchType.fromOrdinal.
     */
    public static SearchResultFragment newInstance(int index) {
        final SearchResultFragment fragment = new SearchResultFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("index_type", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the provider selection arguments for one category and starts that category's group. A
     * null URI hides the group instead. Unless a case overrides them, the arguments are the raw
     * query twice. Most cases wrap the segmented query as '"…"'. For example, Word1 with the
     * segmented query S gives {"0", "1", "'\"S\"'"}.
     */
    private void loadTabResult(String query, SearchCategory type) {
        String[] selectionArgs = {query, query};

        UriType comboUri = type.getUri();
        final String nfc = KoreanTextSegmenter.segment(query);
        switch (type) {
            case Word1:
                selectionArgs = new String[]{"0", "1", "'\"" + nfc + "\"'"};
                break;
            case Word2:
                selectionArgs = new String[]{"0", "1", "'\"" + nfc + "\"'"};

                // A one-character query leaves Word2, and likewise Idiom2 below, without a URI, so
                // the group is hidden.
                if (query.length() < 2)
                    comboUri = null;
                break;
            case Idiom1:
                selectionArgs = new String[]{"2", "3", "'\"" + nfc + "\"'"};
                break;
            case Idiom2:
                selectionArgs = new String[]{"2", "3", "'\"" + nfc + "\"'"};

                if (query.length() < 2)
                    comboUri = null;
                break;
            case Jahae:
                // First argument: the first space-separated token of the segmented query with
                // quotes, asterisks and spaces removed. For example, a segmented "ab cd" gives
                // {"ab", "'\"ab cd\"'"}. The group is hidden only for a one-character query
                // containing Hangul.
                selectionArgs = new String[]{nfc.split(" ")[0].replaceAll("['* ]", ""), "'\"" + nfc + "\"'"};

                if (query.length() < 2 && KoreanTextSegmenter.containsHangul(query)) {
                    comboUri = null;
                }
                break;
            case UmHanja:
                // A query containing CJK characters passes the same derived string twice to the
                // category's own URI. A Hangul-only query switches the URI and the button label by
                // length.
                if (KoreanTextSegmenter.containsCjk(query)) {
                    // hanja or mixed
                    selectionArgs = new String[]{KoreanTextSegmenter.uniqueHangulChars(query), KoreanTextSegmenter.uniqueHangulChars(query)};
                } else {
                    // hangul only
                    selectionArgs = new String[]{"'\"" + nfc +"\"'"};

                    if (query.length() == 1) {
                        comboUri = UriType.uriEzEdit_Um;
                        // setLabelRes changes the shared enum constant, so the new label stays on
                        // UmHanja for later uses of that category.
                        type.setLabelRes(R.string.button_ezum);
                    } else {
                        comboUri = UriType.uriEzEdit_Hun;
                        type.setLabelRes(R.string.button_ezhun);
                    }
                }
                break;
            // Besides its single argument, this case rewrites hint_tv with the contain tip.
            case GradeCrWd:
                selectionArgs = new String[]{query};

                ((TextView) getView().findViewById(R.id.hint_tv))
                    .setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface(), Typeface.ITALIC);
                ((TextView) getView().findViewById(R.id.hint_tv)).setText(
                    SpanUtils.createStyledResource(context, R.string.text_contain_tip, R.style.tipTextAppearance));
                break;
            case LawSchool:
                // The three law categories share the query twice and differ only in the last
                // argument: "0", "1" or "2".
                selectionArgs = new String[]{query, query, "0"};
                break;
            case LawAdded:
                selectionArgs = new String[]{query, query, "1"};
                break;
            case LawAllowed:
                selectionArgs = new String[]{query, query, "2"};
                break;
        }

        if (comboUri != null) {
            // groupByCategory holds an entry only for categories created in onCreateView from
            // getTabTypes(). This must run after onCreateView, with the same searchType.
            groupByCategory.get(type).setIndexString(query);
            groupByCategory.get(type).startSearch(comboUri, selectionArgs, searchType);
            // Records the loader id for this URI as the code it gives for the current searchType.
            putLoaderId(comboUri.toString(), comboUri.getCodeFor(searchType));
        } else {
            groupByCategory.get(type).setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides label_tv and every result group together; null map entries are skipped.
     */
    private void setResultsVisibility(int visibility) {
        if (getView().findViewById(R.id.label_tv) != null)
            getView().findViewById(R.id.label_tv).setVisibility(visibility);
        for (RecyclerByPagerCursor group : groupByCategory.values()) {
            if (group != null)
                group.setVisibility(visibility);
        }
    }

    @Override
    public void refreshData() {
        int state = EHanjaApp.natjaState.getSearchState(searchType).getState();
        switch (state) {
            case 1001:
                runSearch();
                break;
            case 1002:
                submitSearch();
                needsRefresh = false;
                // Moving the value from 1001 to 1002 makes later submitSearch calls skip rewriting
                // the input text, which they do only while it is 1001.
                if (EHanjaApp.natjaState.getValue() == 1001)
                    EHanjaApp.natjaState.setValue(1002);
                break;
        }
    }

    @Override
    public int getPageId() {
        // Inside MainActivity the page id is the pager position of this search type; elsewhere it
        // is the Y value of natjaState.current.
        return ((getActivity() instanceof MainActivity)
                ? ((MainActivity) getActivity()).getPagerAdapter().getPositionOf(searchType)
                : EHanjaApp.natjaState.current.getY());
    }

    /**
     * Submits the stored query to every category group. It rewrites the input only while the natja
     * value is 1001, then hides the old groups and stops on an empty query. After that it shows
     * the header, hides the grid, marks the state 1002 so refreshData replays this method, and
     * loads each category.
     */
    public void submitSearch() {
        if (viewMode == 1103) // no search box in this mode
            return;
        final String query = EHanjaApp.natjaState.getSearchState(searchType).getQuery();

        if (EHanjaApp.natjaState.getValue() == 1001) {
            SpannableString imageSpan = HanjaImageCache.applyGlyphSpans(context, query, ResourceLookup.textSizeOf(searchInput), ImageSpan.ALIGN_BASELINE);
            searchInput.setText(imageSpan, TextView.BufferType.SPANNABLE);
            // Puts the caret at the end, measured by the length of the plain query.
            searchInput.setSelection(query.length());
        }

        // on submitted, hide previous results
        setResultsVisibility(View.GONE);

        // check invalid parameter
        if ((query == null) || query.length() == 0)
            return;

        // and show current result message
        showSearchHeader(getView().findViewById(R.id.label_tv),
            getView().findViewById(R.id.hint_tv),
            query);
        // and hide the list
        setListVisibility(View.GONE);

        NavigationState natjaState = EHanjaApp.natjaState;
        SearchType type = searchType;
        SearchState state = natjaState.getSearchState(type);
        state.setState(1002);
        natjaState.setSearchState(type, state);
        loadAllTabResults(query);
    }

    public SearchType getSearchType() {
        return searchType;
    }

    /**
     * The loader id is the code of the UriType parsed from "Uri_String". An existing loader is
     * restarted so the new bundle replaces its old arguments; otherwise one is created.
     */
    public void startLoader(Bundle bundle) {
        final Uri comboUri = Uri.parse(bundle.getString("Uri_String"));
        UriType uriType = UriType.fromUri(comboUri);
        if (loaderManager.getLoader(uriType.getCode()) != null)
            loaderManager.restartLoader(uriType.getCode(), bundle, loaderCallbacks);
        else
            loaderManager.initLoader(uriType.getCode(), bundle, loaderCallbacks);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loaders exist only in grid mode, and they must be ready before setupViews can trigger a
        // search.
        if (viewMode == 1101) {
            loaderManager = LoaderManager.getInstance(this);

            loaderCallbacks = new ResultLoaderCallbacks();
        }

        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The argument written by newInstance is required; the switch maps five types to 1102,
        // CRWD to 1103 and every other type to grid mode 1101.
        searchType = SearchType.fromOrdinal(getArguments().getInt("index_type"));
        switch (searchType) {
            case DIFFSHAPE:
            case HANJUNGIL:
            case POPULAR:
            case SAMEMEANING:
            case LAWNAME:
                viewMode = 1102;
                break;
            case CRWD:
                viewMode = 1103;
                break;
            default:
                viewMode = 1101;
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken from the container, so a null container is not supported here.
        context = container.getContext();
        View rootView = inflater.inflate(R.layout.fragment_result_list, container, false);

        LinearLayout cover = rootView.findViewById(R.id.top_container);
        LinearLayout bottom = rootView.findViewById(R.id.bottom_container);
        FrameLayout listWrapper = rootView.findViewById(R.id.result_container);
        // The search box goes into the top container only in modes 1101 and 1102.
        switch (viewMode) {
            case 1101:
            case 1102:
                cover.addView(inflater.inflate(R.layout.search_box, (ViewGroup) rootView, false));
                break;
            case 1103:
                break;
        }

        // insert result groups
        View lytResultBand = inflater.inflate(R.layout.lyt_result_band, (ViewGroup) rootView, false);
        LinearLayout lytResultContainer = lytResultBand.findViewById(R.id.result_group_container);
        // The pager may build the view again for the same fragment, so the groups of the old view
        // are dropped from the map.
        groupByCategory.clear();
        for (SearchCategory type : getTabTypes()) {
            // After the clear, this check matters only if getTabTypes lists a category twice; the
            // first group wins.
            if (groupByCategory.get(type) == null) {
                RecyclerByPagerCursor recyclerByPagerCursor = (RecyclerByPagerCursor) inflater.inflate(R.layout.row_result_group, lytResultContainer, false);
                // Each group takes its category's view id, so no two groups in the band share an
                // id.
                recyclerByPagerCursor.setId(type.getViewId());
                lytResultContainer.addView(recyclerByPagerCursor);
                recyclerByPagerCursor.setupWithCategory(type);
                groupByCategory.put(type, recyclerByPagerCursor);
            }
        }

        listWrapper.addView(lytResultBand);

        // insert single list
        if (viewMode == 1101) {
            // Only grid mode adds the card list that setupViews looks up as card_list.
            listWrapper.addView(inflater.inflate(R.layout.lyt_result_list, (ViewGroup) rootView, false));
        }

        int layout = searchType.hasIndex ? R.layout.index_choice_box : R.layout.lyt_text_choice_box;
        bottom.addView(inflater.inflate(layout, (ViewGroup) rootView, false));

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the grid position is saved; the query itself lives in the shared SearchState.
        outState.putInt("gvResultIndex", resultIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // By this point super has restored the input's text, and onActivityCreated has already
        // assigned searchInput. The restored text is copied back into SearchState so later
        // searches use it.
        if (savedInstanceState != null) {
            if (viewMode == 1101 || viewMode == 1102) {
                NavigationState natjaState = EHanjaApp.natjaState;
                SearchType type = searchType;
                SearchState state = natjaState.getSearchState(type);
                state.setQuery(searchInput.getText().toString());
                natjaState.setSearchState(type, state);
            }
            resultIndex = savedInstanceState.getInt("gvResultIndex", 0);
        }
    }

    /**
     * Builds the count line from the given type's lastQuery and pendingQuery; the parameter
     * shadows the field. GOVNJ, CRNJ, WRNJ, BUSU, SHAPE, SOUND and STROKE each have their own
     * layout. Glyph images are then loaded into tvResult asynchronously, and tvLabel, when
     * present, gets the result title.
     */
    void showCountMessage(TextView tvResult, TextView tvLabel, SearchType searchType, int count) {
        final String query = EHanjaApp.natjaState.getSearchState(searchType).getLastQuery();
        final String indexOrder = EHanjaApp.natjaState.getSearchState(searchType).getPendingQuery();
        if ((query == null) || query.length() == 0 || (tvResult == null))
            return;

        CharSequence spanString = null;

        switch (searchType) {
            case GOVNJ:
                // GOVNJ and CRNJ/WRNJ build the same text: the pending query with line breaks
                // removed, a fixed label and the count.
                spanString = SpanUtils.createStyledText(context, indexOrder.replace("\n", ""), R.style.redTitleTextAppearance);
                spanString = TextUtils.concat(spanString
                    , SpanUtils.createStyledText(context, " 한자 : ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, String.format(Locale.KOREA, "%d", count), R.style.redTitleTextAppearance)
                );
                break;
            case CRNJ:
            case WRNJ:
                spanString = SpanUtils.createStyledText(context, indexOrder.replace("\n", ""), R.style.redTitleTextAppearance);
                spanString = TextUtils.concat(spanString
                    , SpanUtils.createStyledText(context, " 한자 : ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, String.format(Locale.KOREA, "%d", count), R.style.redTitleTextAppearance)
                );
                break;
            case BUSU:
                spanString = TextUtils.concat(SpanUtils.createStyledText(context, "부수가 ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, query, R.style.redTitleTextAppearance)
                    , SpanUtils.createStyledText(context, "[ ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, indexOrder, R.style.redTitleTextAppearance)
                    , SpanUtils.createStyledText(context, " ] 인 한자 : ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, String.format(Locale.KOREA, "%d", count), R.style.redTitleTextAppearance)
                );
                break;
            case SHAPE:
                spanString = TextUtils.concat(SpanUtils.createStyledText(context, "모양에 [ ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, query, R.style.redTitleTextAppearance)
                    , SpanUtils.createStyledText(context, " ] 이 들어 있는 한자 : ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, String.format(Locale.KOREA, "%d", count), R.style.redTitleTextAppearance)
                );
                break;
            case SOUND:
                spanString = TextUtils.concat(SpanUtils.createStyledText(context, "음이 ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, query, R.style.redTitleTextAppearance)
                    , SpanUtils.createStyledText(context, " 인 한자 : ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, String.format(Locale.KOREA, "%d", count), R.style.redTitleTextAppearance)
                );
                break;
            case STROKE:
                // STROKE splits the pending query into its digits and everything else. For
                // example, "12ab" shows "12" as the stroke count and "ab" as the radical.
                spanString = TextUtils.concat(SpanUtils.createStyledText(context, "총획수[", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, indexOrder.replaceAll("[^0-9]", ""), R.style.redTitleTextAppearance)
                    , SpanUtils.createStyledText(context, "], 부수[", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, indexOrder.replaceAll("[0-9]", ""), R.style.redTitleTextAppearance)
                    , SpanUtils.createStyledText(context, "]인 한자 : ", R.style.baseTextAppearance)
                    , SpanUtils.createStyledText(context, String.format(Locale.KOREA, "%d", count), R.style.redTitleTextAppearance)
                );
                break;
        }

        tvResult.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface(), Typeface.ITALIC);
        tvResult.setText(spanString, TextView.BufferType.SPANNABLE);

        HanjaImageCache.loadGlyphsAsync(tvResult, ImageSpan.ALIGN_BASELINE);

        if (tvLabel == null)
            return;

        tvLabel.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface(), Typeface.ITALIC);
        tvLabel.setText(SpanUtils.createStyledResource(context, R.string.label_result_title, R.style.modeBaseTextAppearance), TextView.BufferType.SPANNABLE);
    }

    /**
     * Starts a load for every category of the current type, in getTabTypes order.
     */
    public void loadAllTabResults(final String query) {
        for (SearchCategory type : getTabTypes()) {
            loadCount ++;
            loadTabResult(query, type);
        }
    }

    /**
     * Grid search: outside mode 1101 it delegates to searchAllTabs and returns false. It uses
     * lastQuery, not the live query, and returns true only after a loader has been started. Types
     * without a case pass null selection arguments.
     */
    public boolean runSearch() {
        if (viewMode != 1101) {
            searchAllTabs();
            return false;
        }
        setResultsVisibility(View.GONE);

        String query = EHanjaApp.natjaState.getSearchState(searchType).getLastQuery();
        if ((query == null) || query.length() == 0)
            return false;

        final String comboUri = searchType.searchUri.getUri().toString();
        final QueryArgs args = ProviderQueryArgs.buildQueryArgs(getActivity(), searchType.searchUri);
        String[] selection = null;
        switch (searchType) {
            case CRNJ:
            case WRNJ:
            case BUSU:
                selection = new String[] {query};
                break;
            case SOUND:
                selection = new String[] {query, query};
                break;
            case SHAPE:
                selection = new String[] {query};
                break;
            case STROKE:
                // Query plus the digits of the pending query. When the non-digit part equals the
                // fixed text "모든", the stroke argument is dropped and only the query is passed.
                selection = new String[] {query, EHanjaApp.natjaState.getSearchState(searchType).getPendingQuery().replaceAll("[^0-9]", "")};
                if (EHanjaApp.natjaState.getSearchState(searchType).getPendingQuery().replaceAll("[0-9]", "").equals("모든"))
                    selection = new String[] {query};
                break;
            case GOVNJ:
                // Only the second character is passed, so the query must be at least two
                // characters long or substring throws.
                selection = new String[] {query.substring(1, 2)};
                break;
        }
        // The bundle must carry the keys that startLoader and onCreateLoader read back, starting
        // with "Uri_String".
        final Bundle bundle = args.toBundle(comboUri, selection);
        startLoader(bundle);

        // The list is shown before results arrive; onCreateLoader empties the adapter meanwhile.
        setListVisibility(View.VISIBLE);

        NavigationState natjaState = EHanjaApp.natjaState;
        SearchType type = searchType;
        SearchState state = natjaState.getSearchState(type);
        // State 1001 makes refreshData replay runSearch.
        state.setState(1001);
        natjaState.setSearchState(type, state);

        return true;
    }

    /**
     * Category search for modes 1102 and 1103, using lastQuery. It hides label_tv, loads every
     * category and marks the state 1001. refreshData reaches it through runSearch, which delegates
     * here outside grid mode.
     */
    public void searchAllTabs() {
        if (viewMode == 1101)
            return;
        String query = EHanjaApp.natjaState.getSearchState(searchType).getLastQuery();
        if ((query == null) || query.length() == 0)
            return;

        getView().findViewById(R.id.label_tv).setVisibility(View.GONE);
        loadAllTabResults(query);


        NavigationState natjaState = EHanjaApp.natjaState;
        SearchType type = searchType;
        SearchState state = natjaState.getSearchState(type);
        state.setState(1001);
        natjaState.setSearchState(type, state);
    }

    /**
     * Applies only in grid mode: toggles message_tv and the grid, and scrolls back to resultIndex
     * each time. A missing view is swallowed by the catch.
     */
    void setListVisibility(int visibility) {
        if (viewMode != 1101)
            return;

        try {
            if (getView().findViewById(R.id.message_tv) != null)
                getView().findViewById(R.id.message_tv).setVisibility(visibility);
            if (resultList != null) {
                resultList.setVisibility(visibility);
                layoutManager.scrollToPosition(resultIndex);
            }
        } catch (NullPointerException e) { }
    }

    /**
     * Mutable per-search-type record kept in natjaState; setters return this for chaining.
     * Defaults are an empty query, count -1 meaning not yet set, and state 1001. query follows the
     * input text, lastQuery drives runSearch, and pendingQuery feeds the STROKE argument and the
     * count messages.
     */
    public static class SearchState {
        private String query = "";
        private int count = -1;
        private String lastQuery = "";
        private String pendingQuery = "";
        private int state = 1001;
        private int index = 0;

        public SearchState() { }
        public int getIndex() {
            return index;
        }
        public SearchState setIndex(int index) {
            this.index = index;
            return this;
        }
        public String getQuery() {
            return query;
        }
        public SearchState setQuery(String query) {
            this.query = query;
            return this;
        }
        public int getCount() {
            return count;
        }
        public SearchState setCount(int count) {
            this.count = count;
            return this;
        }
        public String getLastQuery() {
            return lastQuery;
        }
        public SearchState setLastQuery(String lastQuery) {
            this.lastQuery = lastQuery;
            return this;
        }
        public String getPendingQuery() {
            return pendingQuery;
        }
        public SearchState setPendingQuery(String pendingQuery) {
            this.pendingQuery = pendingQuery;
            return this;
        }
        public int getState() {
            return state;
        }
        public SearchState setState(int state) {
            this.state = state;
            return this;
        }
    }

    /**
     * Only the loader whose id maps to this page's searchType.searchUri feeds the grid adapter;
     * others are ignored here.
     */
    private class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            UriType uriType = UriType.fromCode(loader.getId());
            // Comparing by UriType keeps cursors from other loader ids out of the adapter.
            if (uriType == searchType.searchUri) {
                adapter.swapCursor(cursor);
                layoutManager.scrollToPosition(resultIndex);
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri comboUri = null;
            String[] projection = null;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            if (args != null) {
                comboUri = Uri.parse(args.getString("Uri_String"));
                projection = args.getStringArray("sProjection");
                selection = args.getString("setSelections");
                selectionArgs = args.getStringArray("sSelectionArgs");
                sortOrder = args.getString("sSortOrder");
            }

            if (adapter != null)
                adapter.swapCursor(null);
            // Registers the id under the URI string, matching the registration done for the
            // category groups.
            putLoaderId(comboUri.toString(), id);
            return new CursorLoader(context, comboUri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            UriType uriType = UriType.fromCode(loader.getId());
            if (uriType == searchType.searchUri)
                adapter.swapCursor(null);
        }
    }

}
