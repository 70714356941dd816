/*
 * Turns the stored query results for one character into styled, spannable section texts. Each
 * builder reads fixed row and column positions from a table and wraps them with SpanUtils styles
 * and a marked heading. When getGrade returns null, the builders cut or replace the content and
 * show a market link badge instead. isComplete reports when eleven table results are present and
 * caches the data at that point.
 */
package kr.ixrotia.ehanja.detail;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.TextView;

import app.span.MarketLinkSpan;
import app.spans.SpanUtils;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.search.LinkType;

public class DetailTextModel extends HanjaInfo {

    private DetailTextModel(Context context){
        super(context);
    }
    public static DetailTextModel create(Context context) {
        return new DetailTextModel(context);
    }

    /**
     * Builds a market link with the paid price type. Every builder below that hides content for a
     * missing grade appends it.
     */
    public Spannable buildPaidBadge(Context context){
        return MarketLinkSpan.linkify(context, "유료버전",
                new AppConfig.ExternalLinkTask(context, "유료버전", "", R.style.TxtStyle_Link_Market, MarketLinkSpan.PriceType.Price_Paid));
    }

    /**
     * Example: the clause "A\nB" with no grade shows "A", then the more label and the badge. A
     * clause without a newline, or any clause when a grade is set, is shown whole.
     */
    public CharSequence buildRootText() {
        String clause = getString(TableType.HROOT, 0, 3);
        int lineEnd = clause.indexOf('\n');
        // without a grade only the first line is shown, followed by the paid badge
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.natjaSeg_jahae), separator,
                (getGrade() == null && lineEnd != -1) ?
                        TextUtils.concat(
                                SpanUtils.createStyledText(context, clause.substring(0, lineEnd), R.style.DataBodyStyle),
                                separator,
                                SpanUtils.createStyledText(context, "더 보기 : ", R.style.DataMoreLabelStyle),
                                buildPaidBadge(context)
                                ," ")
                        : SpanUtils.createStyledText(context, clause, R.style.DataBodyStyle));
    }

    /**
     * Without a grade, only the heading and the badge are returned, and no HBUSU column is read.
     */
    public CharSequence buildBusuText() {
        if(getGrade() == null)
            return TextUtils.concat(SpanUtils.createSignMarkedResource(context, R.string.natjaSeg_bu), buildPaidBadge(context), " ");

        String class_name = getString(TableType.HBUSU, 0, 2);
        String class_name_sub = getString(TableType.HBUSU, 0, 7);
        CharSequence class_head = class_name_sub == null || class_name_sub.isEmpty() ? "" : SpanUtils.createStyledText(context, "(" + class_name_sub + ")", R.style.DataSubStyle);
        String bunya = getString(TableType.HBUSU, 0, 3);
        // Example: bunya "水" and bongi 4 give "(水 部, 4획) ". The meaning link then carries the
        // class name, that text, a bar and column 6.
        long bongi = getLong(TableType.HBUSU, 0, 4);
        String bongi_render = "(" + bunya + " 部, " + bongi + "획) ";
        String word_link = class_name + bongi_render + "|" + getString(TableType.HBUSU, 0, 6);

        // The class name becomes a link only when the app-wide esState value is 1000; otherwise it
        // is plain styled text.
        return TextUtils.concat(SpanUtils.createSignMarkedResource(context, R.string.natjaSeg_bu),
                EHanjaApp.esState.getValue() == 1000
                    ? new WordLinkSpan(context, class_name, bunya, R.style.WordLinkStyle, LinkType.LINK_BUSU).asSpannable()
                    : SpanUtils.createStyledText(context, class_name, R.style.DataBodyStyle),
                class_head,
                SpanUtils.createStyledText(context, bongi_render, R.style.DataBodyStyle),
                new WordLinkSpan(context, "[의미]", word_link, R.style.MeaningLinkStyle, LinkType.LINK_BUSU_MEANING).asSpannable());
    }

    /**
     * An empty column 10 gives an empty styled text whatever the grade. Otherwise a missing grade
     * shows the badge in place of the value.
     */
    public CharSequence buildSchoolText() {
        return getString(TableType.HSCHOOL, 0, 10).isEmpty() ? SpanUtils.createStyledText(context, "", R.style.DataBodyStyle) :
                (getGrade() == null ? TextUtils.concat(SpanUtils.createSignMarkedResource(context, R.string.natjaSeg_english), buildPaidBadge(context), " ") :
                        TextUtils.concat(SpanUtils.createSignMarkedResource(context, R.string.natjaSeg_english),
                                SpanUtils.createStyledText(context, getString(TableType.HSCHOOL, 0, 10), R.style.DataBodyStyle)));
    }

    public CharSequence buildTheoryText() {
        if(data.get(TableType.HTHEORY.toString()).length() == 0)
            return "";
        String theory_ymd = getString(TableType.HTHEORY, 0, 2).isEmpty() ? "" :
                ("(" + getString(TableType.HTHEORY, 0, 2) + ")");
        String theory_name = getString(TableType.HTHEORY, 0, 3).isEmpty() ? "" :
                (" " + getString(TableType.HTHEORY, 0, 3));
        CharSequence extra_theory = theory_name.isEmpty() ? "" : SpanUtils.createStyledText(context, theory_name, R.style.DataBodyStyle);
        // The badge replaces the theory name, but the emptiness check below still uses the real
        // strings, so the heading and date are still shown.
        if(getGrade() == null){
            extra_theory = TextUtils.concat(
                    SpanUtils.createStyledText(context, " ", R.style.DataBodyStyle),
                    buildPaidBadge(context), " ");
        }

        // When both the date and the name are empty, the result is an empty styled text with no
        // heading.
        return (theory_ymd.isEmpty() && theory_name.isEmpty())
                ? SpanUtils.createStyledText(context, theory_ymd, R.style.DataBodyStyle)
                : TextUtils.concat(SpanUtils.createSignMarkedResource(context, R.string.natjaSeg_jawon),
                SpanUtils.createStyledText(context, theory_ymd, R.style.DataBodyStyle),
                extra_theory);
    }

    // once all 11 result sets are in, the data is cached
    public boolean isComplete(){
        // cacheData runs on every call made while the count is 11, not only on the first.
        if(data.size() == 11){
            cacheData();
            return true;
        }else{
            return false;
        }
    }

    /**
     * The view argument is not read. An empty first-row length column gives an empty result;
     * otherwise the badge is wrapped in a bracketed label.
     */
    @Override
    public CharSequence formatText(TextView view){
        return getString(TableType.HLENGTH, 0, 1).isEmpty() ? "" : (
                TextUtils.concat(
                        SpanUtils.createStyledText(context, " [장단음", R.style.DataBodyStyle),
                        buildPaidBadge(context),
                        SpanUtils.createStyledText(context, "]", R.style.DataBodyStyle))
        );
    }
}
