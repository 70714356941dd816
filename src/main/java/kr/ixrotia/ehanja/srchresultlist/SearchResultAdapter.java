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
 * Each SearchCategory is bound to one layout and one view-type code. getViewType, getLayoutResId,
 * the holder's two switches and the matching branch of bindView must all agree, because a holder
 * only looks up the views its code lists and leaves the others null.
 */
public class SearchResultAdapter extends CursorAdapter<SearchResultAdapter.ResultViewHolder> {

    private PagedCursor resultCursor;
    SearchCategory kind;
    CharSequence separator = "";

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
        // -1 is returned for a kind not listed here. The holder then falls back to the
        // UmHanja-style view lookups.
        return -1;
    }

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
        // 0 is not a valid layout id, so inflating it fails for any kind not listed here.
        return 0;
    }

    public static SearchResultAdapter create(
        Context context, Cursor resultCursor, SearchCategory kind) {
        return new SearchResultAdapter(context, resultCursor, kind);
    }

    private SearchResultAdapter(Context context, Cursor resultCursor, SearchCategory kind) {
        // The base class first receives the raw cursor, not the PagedCursor built below. The
        // wrapper only reaches the base class through a later swapCursor or replaceCursor.
        super(context, resultCursor);
        this.kind = kind;
        // The separator is a styled newline placed between two info lines in the Hangjungil and
        // SameMeaning rows.
        separator = SpanUtils.createStyledText(context, "\n", R.style.search_result_list2_title);
        this.resultCursor = new PagedCursor(resultCursor);
    }

    @Override
    public Cursor swapCursor(Cursor newCurror) {
        return replaceCursor(newCurror, null);
    }

    /**
     * Returns -1 when there is no page index.
     */
    public int getCurrentPosition() {
        int result = -1;
        try {
            result = resultCursor.pageIndex.getCurrentPage();
        }
        catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * Returns the page count, not a position, or -1 when there is no page index.
     */
    public int getPreviousPosition() {
        int result = -1;
        try {
            result = resultCursor.pageIndex.getPageCount();
        }
        catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * Unlike the two getters above, this does not catch a missing page index.
     */
    public int getTotalCount() {
        return resultCursor.pageIndex.getTotalRows();
    }

    @Override
    public void bindView(ResultViewHolder holder, Cursor data, int position) {
        String titleText = "";
        CharSequence categoryText = "";
        CharSequence detailText = "";
        switch (kind) {
            case UmHanja:
                titleText = data.getString(0);
                categoryText = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "음훈"),
                    data.getString(2) + "/" + data.getString(3));
                detailText = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "부수"),
                    data.getString(4),
                    SpanUtils.createSignMarked(getContext(), "총획"),
                    data.getString(5));
                // UmHanja and Jahae break out of the switch and use the shared setters after it.
                // Every other kind returns from its own branch.
                break;
            case Jahae:
                titleText = data.getString(0);
                categoryText = TextUtils.concat(
                    SpanUtils.createSignMarked(getContext(), "음훈"),
                    data.getString(2) + "/" + data.getString(3));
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
                // The title joins columns 0 and 2 into one styled run, then adds the marked
                // reading from column 1.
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
                String value4 = data.getString(4);
                String value5 = data.getString(5);
                CharSequence extraTextS = "";
                if (value4 != null && !value4.isEmpty()) {
                    extraTextS = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "유사어"),
                        value4);
                }
                CharSequence detailTextS = "";
                if (value5 != null && !value5.isEmpty()) {
                    detailTextS = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "상대어"),
                        value5);
                }
                holder.titleView.setText(titleTextS, TextView.BufferType.SPANNABLE);
                holder.subtitleView.setText(categoryTextS);
                // Holders are recycled, so an empty line must be hidden explicitly. Otherwise the
                // row would still show the text and visibility left by a previous item.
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
            // The title is built as "columns 0+2 (column 1) column 3", each part with its own
            // style.
            case WordList: case IdiomList:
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
            case DiffShape: case Popular:
                String value0 = data.getString(0);
                // The subtitle takes column 3 and the extra line takes column 2, whatever the
                // local names suggest.
                String vlaue2 = data.getString(3);
                String value1 = data.getString(2);
                holder.titleView.setText(value0);
                holder.subtitleView.setText(vlaue2);
                holder.extraView.setText(value1, TextView.BufferType.SPANNABLE);
                // The extra line needs a movement method so its link spans respond to touches. The
                // text is set as SPANNABLE so spans can be attached after setText.
                holder.extraView.setMovementMethod(SpanLinkMovementMethod.getInstance());
                WordLinkSpan.linkify(holder.extraView, true);
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            case Hangjungil:
                String value0_0 = data.getString(0);
                String value1_1 = data.getString(4);
                CharSequence hanjaInfo = "";
                // Columns 2 and 3 must be non-null here, because isEmpty is called on them
                // directly. SameMeaning tests for null first.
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
                CharSequence value2_2 = "";
                // If only one of the two lines is present, it is shown alone. If both are, the
                // styled newline separator puts them on two lines, e.g. "old X" + "\n" + "kor Y".
                // If neither is, extraView gets empty text but stays visible.
                if (hanjaInfo.length() == 0) {
                    if (koreanInfo.length() != 0) {
                        value2_2 = koreanInfo;
                    }
                    holder.titleView.setText(value0_0);
                    holder.subtitleView.setText(value1_1);
                    holder.extraView.setText(value2_2, TextView.BufferType.SPANNABLE);
                }
                else {
                    if (koreanInfo.length() == 0) {
                        value2_2 = hanjaInfo;
                        holder.titleView.setText(value0_0);
                        holder.subtitleView.setText(value1_1);
                        holder.extraView.setText(value2_2, TextView.BufferType.SPANNABLE);
                    }
                    else {
                        value2_2 = TextUtils.concat(hanjaInfo, separator, koreanInfo);
                        holder.titleView.setText(value0_0);
                        holder.subtitleView.setText(value1_1);
                        holder.extraView.setText(value2_2, TextView.BufferType.SPANNABLE);
                    }
                }
                holder.extraView.setMovementMethod(SpanLinkMovementMethod.getInstance());
                WordLinkSpan.linkify(holder.extraView, true);
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            case SameMeaning:
                String title = data.getString(0);
                String value1_4 = data.getString(2);
                CharSequence value2_3 = "";
                if (data.getString(3) != null && !data.getString(3).isEmpty()) {
                    value2_3 = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "유의자"),
                        data.getString(3) + " ");
                }
                CharSequence value3 = "";
                if (data.getString(4) != null && !data.getString(4).isEmpty()) {
                    value3 = TextUtils.concat(
                        SpanUtils.createSignMarked(getContext(), "상대자"),
                        data.getString(4) + " ");
                }
                CharSequence value2_6 = "";
                if (value2_3.length() == 0) {
                    if (value3.length() != 0) {
                        value2_6 = value3;
                    }
                    holder.titleView.setText(title);
                    holder.subtitleView.setText(value1_4);
                    holder.extraView.setText(value2_6, TextView.BufferType.SPANNABLE);
                }
                else {
                    if (value3.length() == 0) {
                        value2_6 = value2_3;
                        holder.titleView.setText(title);
                        holder.subtitleView.setText(value1_4);
                        holder.extraView.setText(value2_6, TextView.BufferType.SPANNABLE);
                    }
                    else {
                        value2_6 = TextUtils.concat(value2_3, separator, value3);
                        holder.titleView.setText(title);
                        holder.subtitleView.setText(value1_4);
                        holder.extraView.setText(value2_6, TextView.BufferType.SPANNABLE);
                    }
                }
                holder.extraView.setMovementMethod(SpanLinkMovementMethod.getInstance());
                WordLinkSpan.linkify(holder.extraView, true);
                HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
                return;
            case Wordkey:
                // This layout reads columns 1 and 2; column 0 is not shown.
                String titleTextK = data.getString(1);
                String categoryTextK = data.getString(2);
                holder.titleView.setText(titleTextK);
                holder.subtitleView.setText(categoryTextK);
                return;
            case LawSchool: case LawAdded:
                String title1 = data.getString(0);
                String subtitle1 = data.getString(1);
                // Column 2 replaces the empty default only when non-null. Otherwise the title ends
                // in a lone space.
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
                String exinfo2 = data.getString(2) == null ? "" : data.getString(2);
                // The title is split on "-". Parentheses are added only when there is exactly one
                // dash, e.g. "A-B" with info "c" becomes "A(B) c". No dash leaves just "A". Two or
                // more dashes drop everything after the first part.
                String[] flags = title_.split("-");
                Spannable flag1 = SpanUtils.createStyledText(
                    getContext(), flags[0], R.style.search_result_list2_title);
                CharSequence flag2 = "";
                if (flags.length == 2) {
                    CharSequence flag2Tmp2 = SpanUtils.createStyledText(
                        getContext(), "(", R.style.search_result_list2_title);
                    CharSequence flag2Tmp1;
                    // Only this single marker character keeps the plain subtitle style. Any other
                    // second part gets the original_drawing_subtitle style.
                    if (flags[1].equals("\u25a9")) {
                        flag2Tmp1 = SpanUtils.createStyledText(
                            getContext(), flags[1], R.style.search_result_list_subtitle);
                    } else {
                        flag2Tmp1 = SpanUtils.createStyledText(
                            getContext(), flags[1], R.style.original_drawing_subtitle);
                    }
                    CharSequence flag2Tmp3 = SpanUtils.createStyledText(
                        getContext(), ")", R.style.search_result_list2_title);
                    flag2 = TextUtils.concat(flag2Tmp2, flag2Tmp1, flag2Tmp3);
                }
                CharSequence exinfo2Seq = SpanUtils.createStyledText(
                    getContext(), " " + exinfo2, R.style.search_result_list2_title);
                CharSequence titleLawAllowedR = TextUtils.concat(flag1, flag2, exinfo2Seq);
                holder.titleView.setText(titleLawAllowedR, TextView.BufferType.SPANNABLE);
                HanjaImageCache.loadGlyphsAsyncByType(holder.titleView, ImageSpan.ALIGN_BASELINE, TableType.ICOURT);
                return;
            // Kinds with no branch leave the recycled holder's views unchanged.
            default:
                return;
        }
        // Single hanja entries (UmHanja, Jahae)
        holder.titleView.setText(titleText, TextView.BufferType.SPANNABLE);
        holder.subtitleView.setText(categoryText);
        holder.detailView.setText(detailText);
        HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on the adapter's kind, so all rows of one adapter share a
        // layout.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(getLayoutResId(kind), parent, false);
        return new ResultViewHolder(v, getViewType(kind));
    }

    public class ResultViewHolder extends ClickableAdapter.ClickViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView detailView;
        public TextView extraView;

        /**
         * Looks up only the views used by this view type. Fields for other types stay null, so
         * bindView must not touch them.
         */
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
            // The default font is applied only to the views looked up above. Each case here must
            // match the lookup switch, or setTypeface runs on a null field.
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
            // getAdapterPosition can be -1 (NO_POSITION) while the holder is unbound. That value
            // is passed to the listener unchanged.
            int currentPosition = getAdapterPosition();
            if (SearchResultAdapter.this.clickListener != null) {
                SearchResultAdapter.this.clickListener.onItemClick(v, currentPosition);
            }
        }
    }

    /**
     * Moves the page index to the given page and rebinds every row. With no page index, this does
     * nothing.
     */
    public void select(int position) {
        try {
            resultCursor.pageIndex.setCurrentPage(position);
            notifyDataSetChanged();
        }
        catch (NullPointerException e) {
        }
    }

    public Cursor replaceCursor(Cursor newCursor, PageIndex pageIndex) {
        // A null cursor goes straight to the base class. resultCursor keeps the previous wrapper,
        // so the page getters go on answering from the old index until a non-null cursor arrives.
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
