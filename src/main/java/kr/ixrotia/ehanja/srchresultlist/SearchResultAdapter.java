/*
 * Binds rows of a search-result cursor to list item views, with one layout and one set of columns
 * for each search category. The category given at construction picks the layout in getLayoutResId
 * and a view-type code in getViewType. ResultViewHolder uses that code to find its TextViews and
 * apply the default font. bindView reads the columns in the order that category expects. Paging
 * goes through a PagedCursor wrapper whose pageIndex serves the page getters and selectPage, and
 * swapCursor and replaceCursor wrap every non-null cursor again before handing it to the base
 * adapter.
 */
package kr.ixrotia.ehanja.srchresultlist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import widget.adapter.ClickableAdapter;
import widget.adapter.CursorAdapter;
import app.db.cipher.PageIndex;
import app.db.cipher.PagedCursor;
import app.font.FontCache;
import app.spans.SpanUtils;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.detail.WordLinkSpan;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.startup.StartupChecker;
import kr.ixrotia.text.SpanLinkMovementMethod;

/**
 * Adapter typed to its own holder; one instance serves a single category, because kind is set only
 * in the constructor.
 */
public class SearchResultAdapter extends CursorAdapter<SearchResultAdapter.ResultViewHolder> {

    /**
     * Paging wrapper around the current cursor. The page methods read its pageIndex, and each
     * non-null replaceCursor call replaces it.
     */
    private PagedCursor resultCursor;
    /**
     * Fixed at construction. It selects the layout, the view-type code and which columns bindView
     * reads.
     */
    SearchCategory kind;
    /**
     * Styled newline placed between the two info parts of Hangjungil and SameMeaning rows when
     * both are present; the constructor replaces the empty initial value.
     */
    CharSequence separator = "";

    /**
     * These codes must match the cases in ResultViewHolder's constructor. Categories not listed
     * return -1, which lands in the holder's default branch. Example: Popular gives 10011, so the
     * holder reads current_status_text, current_status_converted_text and history_status_text.
     */
    private int getViewType(SearchCategory kind) {
        switch (kind) {
            case UmHanja: case Jahae:
                return 10010;
            case WordList: case IdiomList: case LawSchool: case LawAdded: case LawAllowed:
                return 10030;
            case DiffShape: case Popular: case Hangjungil: case SameMeaning:
                return 10011;
            case Word1: case Word2: case Idiom1:  case Idiom2: case WordkeySub: case GradeCrWd:
                return 10020;
            case Wordkey:
                return 10040;
        }
        return -1;
    }

    /**
     * Groups categories exactly as getViewType does, so the inflated layout matches the ids the
     * holder looks up for the same category. Unlisted categories return 0.
     */
    private int getLayoutResId(SearchCategory kind) {
        switch (kind) {
            case UmHanja: case Jahae:
                return R.layout.search_result_umhanja_item;
            case WordList: case IdiomList: case LawSchool: case LawAdded: case LawAllowed:
                return R.layout.search_result_list_item;
            case Word1: case Word2: case Idiom1: case Idiom2: case WordkeySub: case GradeCrWd:
                return R.layout.search_result_word_item;
            case DiffShape: case Popular: case Hangjungil: case SameMeaning:
                return R.layout.search_result_items;
            case Wordkey:
                return R.layout.search_result_key_item;
        }
        return 0;
    }

    /**
     * Only way to build the adapter, since the constructor is private.
     */
    public static SearchResultAdapter create(
        Context context, Cursor resultCursor, SearchCategory kind) {
        return new SearchResultAdapter(context, resultCursor, kind);
    }

    private SearchResultAdapter(Context context, Cursor resultCursor, SearchCategory kind) {
        super(context, resultCursor);
        this.kind = kind;
        separator = SpanUtils.createStyledText(context, "\n", R.style.search_result_list2_title);
        // The base adapter is given the raw cursor here, while paging reads this wrapper built
        // from it without an explicit page index.
        this.resultCursor = new PagedCursor(resultCursor);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        return replaceCursor(newCursor, null);
    }

    /**
     * Returns -1 when the wrapper has no page index, because the NullPointerException from
     * dereferencing it is caught and result keeps its initial value.
     */
    public int getCurrentPage() {
        int result = -1;
        try {
            result = resultCursor.pageIndex.getCurrentPage();
        }
        catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * Returns the page count, or -1 when there is no page index.
     */
    public int getPageCount() {
        int result = -1;
        try {
            result = resultCursor.pageIndex.getPageCount();
        }
        catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * Reads the page index directly, with no -1 fallback like the two getters above.
     */
    public int getTotalCount() {
        return resultCursor.pageIndex.getTotalRows();
    }

    /**
     * Each case reads its own column order. The word, list, item, key and law cases set their
     * views and return at once. Only UmHanja and Jahae break out to the shared tail below. The
     * default case returns without touching the views, so they keep whatever the recycled holder
     * last showed.
     */
    @Override
    public void bindView(ResultViewHolder holder, Cursor data, int position) {
        String titleText = "";
        CharSequence categoryText = "";
        CharSequence detailText = "";
        switch (kind) {
            case UmHanja:
                // UmHanja columns: 0 is the title, 2 and 3 are joined by a slash after the "음훈"
                // marker, and 4 and 5 each follow their own marker. Example: columns 2 = "a" and 3
                // = "b" give "a/b". Column 1 is not read.
                titleText = data.getString(0);
                categoryText = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "음훈"),
                    data.getString(2) + "/" + data.getString(3));
                detailText = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "부수"),
                    data.getString(4),
                    SpanUtils.createSignMarked(getContext(), "총획"),
                    data.getString(5));
                break;
            case Jahae:
                titleText = data.getString(0);
                categoryText = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "음훈"),
                    data.getString(2) + "/" + data.getString(3));
                // Jahae differs from UmHanja only in the detail line, which shows column 6 or the
                // placeholder text when that column is null.
                String jahaeText = data.getString(6);
                detailText = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "자해"),
                    jahaeText == null ? "(touch로 확인)" : data.getString(6));
                break;
            case Word1:
            case Idiom1:
            case Word2:
            case Idiom2:
            case WordkeySub:
            case GradeCrWd:
                // Title is columns 0 and 2 run together in title style, then a marker and column 1
                // in subtitle style. Column 3, after its own marker, becomes the subtitle line.
                CharSequence titleTextS = TextUtils.concat(
                    SpanUtils.createStyledText(
                        getContext(), data.getString(0) + data.getString(2), R.style.search_result_word_title),
                    SpanUtils.createSignMarked(getContext(), "독음"),
                    SpanUtils.createStyledText(getContext(), data.getString(1),
                        R.style.search_result_word_subtitle)
                );
                CharSequence categoryTextS = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "뜻풀이"),
                    data.getString(3));
                String similarWords = data.getString(4);
                String oppositeWords = data.getString(5);
                CharSequence extraTextS = "";
                // Columns 4 and 5 drive two optional lines. Each is hidden with GONE when its
                // column is null or empty. Setting VISIBLE explicitly matters because a recycled
                // holder may have been hidden for an earlier row.
                if (similarWords != null && !similarWords.isEmpty()) {
                    extraTextS = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "유사어"),
                        similarWords);
                }
                CharSequence detailTextS = "";
                if (oppositeWords != null && !oppositeWords.isEmpty()) {
                    detailTextS = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "상대어"),
                        oppositeWords);
                }
                holder.titleView.setText(titleTextS, TextView.BufferType.SPANNABLE);
                holder.subtitleView.setText(categoryTextS);
                if (extraTextS.length() != 0) {
                    holder.extraView.setText(extraTextS);
                    holder.extraView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.extraView.setVisibility(View.GONE);
                }
                if (detailTextS.length() != 0) {
                    holder.detailView.setText(detailTextS);
                    holder.detailView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.detailView.setVisibility(View.GONE);
                }
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            case WordList: case IdiomList:
                // One styled line shaped as col0+col2, "(", col1, ") ", col3. Example: col0 "A",
                // col2 "B", col1 "c", col3 "d" gives "AB(c) d". Only titleView exists in this
                // layout.
                CharSequence titleTextW = TextUtils.concat(
                    SpanUtils.createStyledText(
                        getContext(), data.getString(0) + data.getString(2),
                        R.style.search_result_list_title),
                    SpanUtils.createStyledText(getContext(), "(", R.style.search_result_list_subtitle),
                    SpanUtils.createStyledText(getContext(), data.getString(1),
                        R.style.search_result_list_title2),
                    SpanUtils.createStyledText(getContext(), ") ", R.style.search_result_list_subtitle),
                    SpanUtils.createStyledText(getContext(), data.getString(3),
                        R.style.search_result_list_subtitle)
                );
                holder.titleView.setText(titleTextW, TextView.BufferType.SPANNABLE);
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            // Plain strings for title and subtitle. The extra line is set as spannable so that
            // WordLinkSpan.linkify can add link spans, and SpanLinkMovementMethod handles touches
            // on them.
            case DiffShape: case Popular:
                String itemTitle = data.getString(0);
                // The subtitle takes column 3 and the extra line takes column 2.
                String itemSubtitle = data.getString(3);
                String itemExtra = data.getString(2);
                holder.titleView.setText(itemTitle);
                holder.subtitleView.setText(itemSubtitle);
                holder.extraView.setText(itemExtra, TextView.BufferType.SPANNABLE);
                holder.extraView.setMovementMethod(SpanLinkMovementMethod.getInstance());
                WordLinkSpan.linkify(holder.extraView, true);
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            case Hangjungil:
                String hangjungilTitle = data.getString(0);
                String hangjungilSubtitle = data.getString(4);
                CharSequence hanjaInfo = "";
                // Columns 2 and 3 each become a marker-prefixed part with a trailing space, but
                // only when non-empty.
                if (!data.getString(2).isEmpty()) {
                    hanjaInfo = TextUtils.concat(
                        SpanUtils.createSignMarkedResource(getContext(), R.string.search_result_old),
                        data.getString(2) + " ");
                }
                CharSequence koreanInfo = "";
                if (!data.getString(3).isEmpty()) {
                    koreanInfo = TextUtils.concat(
                        SpanUtils.createSignMarkedResource(getContext(), R.string.search_result_kor),
                        data.getString(3) + " ");
                }
                CharSequence hangjungilExtra = "";
                // If only one part is non-empty, it is shown alone. If both are present, they are
                // joined with the separator into two lines. If neither is, the extra line is set
                // to empty. Title (col0) and subtitle (col4) are the same in every branch.
                if (hanjaInfo.length() == 0) {
                    if (koreanInfo.length() != 0) {
                        hangjungilExtra = koreanInfo;
                    }
                    holder.titleView.setText(hangjungilTitle);
                    holder.subtitleView.setText(hangjungilSubtitle);
                    holder.extraView.setText(hangjungilExtra, TextView.BufferType.SPANNABLE);
                }
                else {
                    if (koreanInfo.length() == 0) {
                        hangjungilExtra = hanjaInfo;
                        holder.titleView.setText(hangjungilTitle);
                        holder.subtitleView.setText(hangjungilSubtitle);
                        holder.extraView.setText(hangjungilExtra, TextView.BufferType.SPANNABLE);
                    }
                    else {
                        hangjungilExtra = TextUtils.concat(hanjaInfo, separator, koreanInfo);
                        holder.titleView.setText(hangjungilTitle);
                        holder.subtitleView.setText(hangjungilSubtitle);
                        holder.extraView.setText(hangjungilExtra, TextView.BufferType.SPANNABLE);
                    }
                }
                holder.extraView.setMovementMethod(SpanLinkMovementMethod.getInstance());
                WordLinkSpan.linkify(holder.extraView, true);
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            case SameMeaning:
                String title = data.getString(0);
                String sameMeaningSubtitle = data.getString(2);
                CharSequence synonymInfo = "";
                // Same three-way combination as Hangjungil, using columns 3 and 4 under the "유의자"
                // and "상대자" markers. Here each column is null-checked before isEmpty, and the
                // subtitle comes from column 2.
                if (data.getString(3) != null && !data.getString(3).isEmpty()) {
                    synonymInfo = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "유의자"),
                        data.getString(3) + " ");
                }
                CharSequence antonymInfo = "";
                if (data.getString(4) != null && !data.getString(4).isEmpty()) {
                    antonymInfo = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "상대자"),
                        data.getString(4) + " ");
                }
                CharSequence sameMeaningExtra = "";
                if (synonymInfo.length() == 0) {
                    if (antonymInfo.length() != 0) {
                        sameMeaningExtra = antonymInfo;
                    }
                    holder.titleView.setText(title);
                    holder.subtitleView.setText(sameMeaningSubtitle);
                    holder.extraView.setText(sameMeaningExtra, TextView.BufferType.SPANNABLE);
                }
                else {
                    if (antonymInfo.length() == 0) {
                        sameMeaningExtra = synonymInfo;
                        holder.titleView.setText(title);
                        holder.subtitleView.setText(sameMeaningSubtitle);
                        holder.extraView.setText(sameMeaningExtra, TextView.BufferType.SPANNABLE);
                    }
                    else {
                        sameMeaningExtra = TextUtils.concat(synonymInfo, separator, antonymInfo);
                        holder.titleView.setText(title);
                        holder.subtitleView.setText(sameMeaningSubtitle);
                        holder.extraView.setText(sameMeaningExtra, TextView.BufferType.SPANNABLE);
                    }
                }
                holder.extraView.setMovementMethod(SpanLinkMovementMethod.getInstance());
                WordLinkSpan.linkify(holder.extraView, true);
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            case Wordkey:
                // Reads columns 1 and 2 and skips column 0. This category does no glyph loading,
                // and its layout has only title and subtitle views.
                String titleTextK = data.getString(1);
                String categoryTextK = data.getString(2);
                holder.titleView.setText(titleTextK);
                holder.subtitleView.setText(categoryTextK);
                return;
            case LawSchool: case LawAdded:
                String title1 = data.getString(0);
                String subtitle1 = data.getString(1);
                // When column 2 is null, categoryText stays "", so the title ends in a single
                // trailing space. Glyph loading here uses TableType.ICOURT rather than the default
                // table.
                if (data.getString(2) != null) {
                    categoryText = data.getString(2);
                    detailText = categoryText;
                }

                CharSequence titleLawSchoolR = TextUtils.concat(
                    SpanUtils.createStyledText(getContext(), title1, R.style.law_list_big_title),
                    SpanUtils.createStyledText(getContext(), " " + categoryText,
                        R.style.search_result_list2_title)
                );
                holder.titleView.setText(titleLawSchoolR, TextView.BufferType.SPANNABLE);
                HanjaImageCache.loadGlyphsAsyncByType(holder.titleView, ImageSpan.ALIGN_BASELINE, TableType.ICOURT);
                return;
            case LawAllowed:
                String title_ = data.getString(0);
                String subtitle2 = data.getString(1);
                // A null column 2 becomes "" so the concatenated title never contains "null".
                String exinfo2 = data.getString(2) == null ? "" : data.getString(2);
                // The part before the first hyphen is always shown. Only an exact two-part split
                // adds a parenthesised second part. Example: "X-Y" gives "X(Y)", but "X-Y-Z" gives
                // three parts and shows only "X". "X-" gives one part, because Java's split drops
                // trailing empty strings.
                String[] titleParts = title_.split("-");
                Spannable firstPart = SpanUtils.createStyledText(
                    getContext(), titleParts[0], R.style.search_result_list2_title);
                CharSequence secondPart = "";
                if (titleParts.length == 2) {
                    CharSequence openParen = SpanUtils.createStyledText(
                        getContext(), "(", R.style.search_result_list2_title);
                    CharSequence innerPart;
                    if (titleParts[1].equals("\u25a9")) {
                        innerPart = SpanUtils.createStyledText(
                            getContext(), titleParts[1], R.style.search_result_list_subtitle);
                    } else {
                        innerPart = SpanUtils.createStyledText(
                            getContext(), titleParts[1], R.style.original_drawing_subtitle);
                    }
                    CharSequence closeParen = SpanUtils.createStyledText(
                        getContext(), ")", R.style.search_result_list2_title);
                    secondPart = TextUtils.concat(openParen, innerPart, closeParen);
                }
                CharSequence exinfo2Seq = SpanUtils.createStyledText(
                    getContext(), " " + exinfo2, R.style.search_result_list2_title);
                CharSequence titleLawAllowedR = TextUtils.concat(firstPart, secondPart, exinfo2Seq);
                holder.titleView.setText(titleLawAllowedR, TextView.BufferType.SPANNABLE);
                HanjaImageCache.loadGlyphsAsyncByType(holder.titleView, ImageSpan.ALIGN_BASELINE, TableType.ICOURT);
                return;
            default:
                return;
        }
        // Single hanja entries (UmHanja, Jahae)
        holder.titleView.setText(titleText, TextView.BufferType.SPANNABLE);
        // Reached only through the break in the UmHanja and Jahae cases, whose 10010 layout
        // provides title, subtitle and detail views.
        holder.subtitleView.setText(categoryText);
        holder.detailView.setText(detailText);
        HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Inflates by the adapter's category rather than the viewType argument. The view type is
     * recomputed from kind, so every row shares one layout and the holder's ids match it.
     */
    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(getLayoutResId(kind), parent, false);
        return new ResultViewHolder(v, getViewType(kind));
    }

    /**
     * Looks up only the views its view-type code uses and leaves the others null. bindView touches
     * only the views that the category's layout provides.
     */
    public class ResultViewHolder extends ClickableAdapter.ClickViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView detailView;
        public TextView extraView;

        public ResultViewHolder(View v, int viewType) {
            super(v);
            switch (viewType) {
                case 10010:
                    titleView = v.findViewById(R.id.current_status_text);
                    subtitleView = v.findViewById(R.id.current_status_converted_text);
                    detailView = v.findViewById(R.id.current_status_converted_text2);
                    break;
                case 10030:
                    titleView = v.findViewById(R.id.category_result_text);
                    break;
                case 10020:
                    titleView = v.findViewById(R.id.category_result_text);
                    subtitleView = v.findViewById(R.id.word_meaning_text);
                    extraView = v.findViewById(R.id.word_similar_text);
                    detailView = v.findViewById(R.id.histroy_status_text);
                    break;
                case 10011:
                    titleView = v.findViewById(R.id.current_status_text);
                    subtitleView = v.findViewById(R.id.current_status_converted_text);
                    extraView = v.findViewById(R.id.history_status_text);
                    break;
                case 10040:
                    titleView = v.findViewById(R.id.wordkey_category_text);
                    subtitleView = v.findViewById(R.id.wordkey_contents_text);
                    break;
                default:
                    titleView = v.findViewById(R.id.current_status_text);
                    subtitleView = v.findViewById(R.id.current_status_converted_text);
                    detailView = v.findViewById(R.id.current_status_converted_text2);
                    break;
            }
            // Applies the default font from FontCache to exactly the views found above, case for
            // case. Running before the lookup would hit null fields.
            Typeface typeface = FontCache.get(StartupChecker.defaultFontName).getTypeface();
            switch (viewType) {
                case 10020:
                    titleView.setTypeface(typeface);
                    subtitleView.setTypeface(typeface);
                    extraView.setTypeface(typeface);
                    detailView.setTypeface(typeface);
                    break;
                case 10030:
                    titleView.setTypeface(typeface);
                    break;
                case 10010:
                    titleView.setTypeface(typeface);
                    subtitleView.setTypeface(typeface);
                    detailView.setTypeface(typeface);
                    break;
                case 10011:
                    titleView.setTypeface(typeface);
                    subtitleView.setTypeface(typeface);
                    extraView.setTypeface(typeface);
                    break;
                case 10040:
                    titleView.setTypeface(typeface);
                    subtitleView.setTypeface(typeface);
                    break;
                default:
                    titleView.setTypeface(typeface);
                    subtitleView.setTypeface(typeface);
                    detailView.setTypeface(typeface);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Position is read at click time rather than stored at bind time. When no listener is
            // set, the click is ignored.
            int currentPosition = getAdapterPosition();
            if (SearchResultAdapter.this.clickListener != null) {
                SearchResultAdapter.this.clickListener.onItemClick(v, currentPosition);
            }
        }
    }

    /**
     * Sets the page, then redraws all rows. Without a page index the NullPointerException is
     * caught before notifyDataSetChanged, so nothing changes.
     */
    public void selectPage(int page) {
        try {
            resultCursor.pageIndex.setCurrentPage(page);
            notifyDataSetChanged();
        }
        catch (NullPointerException e) {
        }
    }

    /**
     * A null cursor goes straight to the base swap and leaves resultCursor as the previous
     * wrapper, so the page getters keep reporting its index. Otherwise the given pageIndex is
     * reused, or a new wrapper is built without one. The return value is whatever the base
     * swapCursor returns.
     */
    public Cursor replaceCursor(Cursor newCursor, PageIndex pageIndex) {
        if (newCursor == null) {
            return super.swapCursor(newCursor);
        }
        else if ( pageIndex == null ) {
            resultCursor = new PagedCursor(newCursor);
        }
        else {
            resultCursor = new PagedCursor(newCursor, pageIndex);
        }

        return super.swapCursor(resultCursor);
    }
}
