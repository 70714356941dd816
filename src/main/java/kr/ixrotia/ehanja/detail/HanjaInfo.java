/*
 * Keeps one glyph's detail rows as JSON arrays keyed by table name and turns them into styled,
 * partly linked CharSequences for display. Rows arrive through putData, which may update the
 * school mode, build the stroke-frame animation and notify a DataListener. A static LRU cache
 * shared by all instances lets loadCached reuse the same map instead of loading again. The getters
 * read cells through getObject, map blank or missing values to empty text or fallback labels, and
 * join pieces with a styled newline separator. FrameSequence decodes stroke images from the
 * IMGDATA rows on demand, and subclasses supply formatText, which getFullText appends after the
 * sound line.
 */
package kr.ixrotia.ehanja.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.ixrotia.bitmap.BitmapDecoder;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.database.TableSpecs;
import kr.ixrotia.ehanja.search.BitmapPadUtil;
import kr.ixrotia.ehanja.search.Grade;
import kr.ixrotia.ehanja.search.GradeType;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;

import app.spans.SpanUtils;
import app.util.ResourceLookup;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the detail records of one glyph as JSON arrays keyed by TableType name, and builds the
 * styled text shown for them. Subclasses supply formatText.
 */
abstract public class HanjaInfo {

    /**
     * Package-private, so subclasses in this package use it directly to build styled text.
     */
    Context context;
    private static int MODE_NO_SCHOOL = 1000;
    private static int MODE_HAS_SCHOOL = 1001;

    /**
     * Static, so every instance shares it. LruCache counts each entry as one, so it holds at most
     * 30 glyph maps. It stores the live data map itself, so later putData calls on an instance
     * that loaded from it change the cached entry.
     */
    private static LruCache<String, Map<String, JSONArray>> cache = new LruCache<String, Map<String, JSONArray>>(30);

    /**
     * Compared against MODE_NO_SCHOOL and MODE_HAS_SCHOOL. putData sets it from the HSCHOOL rows,
     * and a cache hit forces MODE_HAS_SCHOOL.
     */
    public int mode = MODE_NO_SCHOOL;

    protected Map<String, JSONArray> data;
    private FrameSequence frames;
    private String key;
    /**
     * A newline styled with SeparatorStyle, used to join the lines of the multi-line blocks.
     */
    CharSequence separator;
    /**
     * Scratch buffers reused by getCommonText and getSameDiffText. Each call resets result, so the
     * values are only meaningful during that call.
     */
    CharSequence result;
    CharSequence part;
    private Bitmap cachedBitmap;
    DataListener listener = null;

    public HanjaInfo(Context aContext) {
        context = aContext;
        data = new HashMap<String, JSONArray>();
        separator = "";
        result = "";
        part = "";
        key = null;
        // Replaces the plain empty string assigned above, so separator always holds the styled
        // newline.
        separator = SpanUtils.createStyledText(aContext, "\n", R.style.SeparatorStyle);
    }

    /**
     * Returns the literal "" when the table is absent or empty or the cell is blank, so callers
     * can test the result with equals(""). Otherwise it returns the label plus the value, with ",
     * " after each comma and a trailing space: a value of "A,B" shows as "A, B ".
     */
    private CharSequence buildLine(int label, String key, TableType uriType) {
        if (data.get(uriType.toString()) == null ||
                data.get(uriType.toString()).length() == 0) {
            return "";
        }
        String value = (String)this.getObject(uriType, 0, key);
        if (value == null || value.isEmpty()) {
            return "";
        }
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, label),
                SpanUtils.createStyledText(context, value.replace(",", ", ") + " ",
                        R.style.DataBodyStyle),
                SpanUtils.createStyledText(context, "",
                        R.style.DataBodyStyle)
        );
    }

    /**
     * Styles the whole item, then wraps each matched character in its own WordLinkSpan. LINK_SOUND
     * matches single Hangul syllables; every other link type matches single characters from the
     * CJK radical and ideograph blocks.
     */
    private CharSequence linkify(Context context, String item, int style, LinkType linkType) {
        // Each match is one code point. The supplementary-plane ranges still match a whole
        // surrogate pair, so start and end span two chars for those characters.
        String regex = "(([\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}]))";
        Matcher hanjaMatcher = Pattern.compile(regex).matcher(item);
        if (linkType == LinkType.LINK_SOUND){
            hanjaMatcher = Pattern.compile("(([\\uAC00-\\uD7AF]))").matcher(item);
        }
        SpannableString buffer = new SpannableString(item);
        buffer.setSpan(new TextAppearanceSpan(context, style), 0, item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        while (hanjaMatcher.find()) {
            int start = hanjaMatcher.start(1);
            int end = hanjaMatcher.end(1);
            String hanja = hanjaMatcher.group(1);

            WordLinkSpan linkSpan = new WordLinkSpan(context, hanja, "", style, linkType);
            buffer.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return buffer;
    }

    public boolean isSchoolFlagged(int mode) {
        // Reads the cell at column offset 12 of HSCHOOL. A missing cell gives -1 and so false.
        return getLong(TableType.HSCHOOL, 0, 12) == 1;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * Needs key to be set first by loadCached, because the map is stored under that key.
     */
    protected void cacheData() {
        if (isCacheable()) {
            cache.put(key, data);
        }
    }

    /**
     * Sets key even when the lookup misses, so later cacheData and getBaseText use it. A hit
     * replaces data with the cached map and sets MODE_HAS_SCHOOL.
     */
    public boolean loadCached(String aKey) {
        key = aKey;
        if (cache.get(key) != null) {
            data = cache.get(key);
            mode = MODE_HAS_SCHOOL;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new sequence over the current IMGDATA rows. Frame bytes are still read through the
     * outer data map.
     */
    public void initFrames() {
        frames = new FrameSequence(data.get(TableType.IMGDATA.toString()));
    }

    public void setListener(DataListener aListener) {
        listener = aListener;
    }

    /**
     * An empty row set is stored only when the table has no entry yet, so an empty reply never
     * wipes rows stored earlier.
     */
    public void putData(JSONArray rows, TableType uriType) {
        if (rows.length() > 0 || data.get(uriType.toString()) == null) {
            data.put(uriType.toString(), rows);
        }
        switch (uriType) {
            case HSCHOOL:
                // Mode depends only on whether column offset 1 of the first HSCHOOL row is
                // non-blank. A missing row leaves MODE_NO_SCHOOL.
                mode = MODE_NO_SCHOOL;
                if (!getString(TableType.HSCHOOL, 0, 1).isEmpty()) {
                    mode = MODE_HAS_SCHOOL;
                }
                break;
            case IMGDATA:
                // New image rows replace the frame sequence and decode every frame at once for the
                // looping animation.
                initFrames();
                getFrames().buildAnimation();
                break;
        }
        // The listener is told only after the data and mode are updated, so it can read the new
        // state from its callback.
        if (listener != null) {
            listener.onDataUpdated(uriType);
        }
    }

    /**
     * Maps a column offset to its name through TableSpecs. An offset outside that column list
     * throws instead of returning null.
     */
    public Object getObject(TableType uri, int index, int fieldOffset) {
        String key = TableSpecs.getColumns(context, uri)[fieldOffset];
        return getObject(uri, index, key);
    }

    /**
     * Returns null when the table is absent or empty. It also returns null when org.json throws,
     * which happens for a row index out of range or a missing column.
     */
    public Object getObject(TableType uri, int index, String key) {
        Object retObject = null;
        if (data.get(uri.toString()) == null ||
                data.get(uri.toString()).length() == 0) {
            return retObject;
        }
        try {
            retObject = data.get(uri.toString()).getJSONObject(index).get(key);
        } catch (JSONException e) {
            return null;
        }
        return retObject;
    }

    public String getString(TableType uri, int index, int fieldOffset) {
        String key = TableSpecs.getColumns(context, uri)[fieldOffset];
        return getString(uri, index, key);
    }

    /**
     * Blank or missing cells become "". A non-String value causes a ClassCastException in the
     * cast.
     */
    public String getString(TableType uri, int index, String key) {
        if (getObject(uri, index, key) == null) {
            return "";
        }
        return (String) getObject(uri, index, key);
    }

    public long getLong(TableType uri, int index, int fieldOffset) {
        String key = TableSpecs.getColumns(context, uri)[fieldOffset];
        return getLong(uri, index, key);
    }

    /**
     * Missing cells become -1, which every == 1 flag check reads as false. The value must be
     * stored as a Long for the cast to succeed.
     */
    public long getLong(TableType uri, int index, String key) {
        if (getObject(uri, index, key) == null) {
            return -1;
        }
        return (Long) getObject(uri, index, key);
    }

    /**
     * Only this instance's map is replaced; any map already in the static cache is kept. The
     * frames are released before their reference is dropped.
     */
    public void clear() {
        data = new HashMap<String, JSONArray>();
        if (frames != null) {
            frames.release();
            frames = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
    }

    /**
     * Builds one line for each of the six HSCHOOLCOM fields, then joins the non-empty ones in the
     * order bonja, goja, hPopular, waja, dongja, tongja. Example: if only goja and waja have
     * values, the result is the goja line, the separator, then the waja line.
     */
    public CharSequence getCommonText() {
        CharSequence bonja = buildLine(R.string.bonja_label,
                "bonja", TableType.HSCHOOLCOM);
        CharSequence goja = buildLine(R.string.goja_label,
                "goja", TableType.HSCHOOLCOM);
        CharSequence hPopular = buildLine(R.string.popular_label,
                "hPopular", TableType.HSCHOOLCOM);
        CharSequence waja = buildLine(R.string.waja_label,
                "waja", TableType.HSCHOOLCOM);
        CharSequence dongja = buildLine(R.string.dongja_label,
                "dongja", TableType.HSCHOOLCOM);
        CharSequence tongja =  buildLine(R.string.tongja_label,
                "tongja", TableType.HSCHOOLCOM);
        result = "";
        if (
                bonja.equals("") &&
                        goja.equals("") &&
                        hPopular.equals("") &&
                        dongja.equals("") &&
                        waja.equals("") &&
                        tongja.equals("")
                ) {
            return result;
        }
        if (!bonja.equals("")) {
            result = bonja;
        }
        if (!goja.equals("")) {
            part = goja;
            // The first non-empty part becomes result unchanged. Each later part is appended after
            // the separator, because the inner test only runs once result is already non-empty.
            result = result.equals("") ? part : TextUtils.concat(result, result.equals("") ? result : separator, part);
        }
        if (!hPopular.equals("")) {
            part = hPopular;
            result = result.equals("") ? part : TextUtils.concat(result, result.equals("") ? result : separator, part);
        }

        if (!waja.equals("")) {
            part = waja;
            result = result.equals("") ? part : TextUtils.concat(result, result.equals("") ? result : separator, part);
        }
        if (!dongja.equals("")) {
            part = dongja;
            result = result.equals("") ? part : TextUtils.concat(result, result.equals("") ? result : separator, part);

        }
        if (!tongja.equals("")) {
            part = tongja;
            result = result.equals("") ? part : TextUtils.concat(result, result.equals("") ? result : separator, part);
        }
        return result;
    }
    /**
     * Produces a header line followed by two lines, the overall grade and the writing grade. Each
     * line is its label, " - ", then the grade text, or a fixed fallback label when that text is
     * blank.
     */
    public CharSequence getGradeSummary() {
        String rawGradeSummaryAll = getGradeName();
        if (rawGradeSummaryAll.length() == 0) {
            rawGradeSummaryAll = "지정되지 않음";
        }
        CharSequence gradeSummaryAll = TextUtils.concat(
                SpanUtils.createStyledResource(context, R.string.all_cur_label, R.style.DetailLabelStyle),
                SpanUtils.createStyledText(context, " - " + rawGradeSummaryAll, R.style.DataBodyStyle)
        );
        String rawGradeSummaryWriting = getWriteGradeText();
        if (rawGradeSummaryWriting.length() == 0) {
            rawGradeSummaryWriting = "지정되지 않음";
        }
        CharSequence gradeSummaryWriting = TextUtils.concat(
                SpanUtils.createStyledResource(context, R.string.write_cur_label, R.style.DetailLabelStyle),
                SpanUtils.createStyledText(context, " - " + rawGradeSummaryWriting, R.style.DataBodyStyle)
        );
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.cur_label),
                separator,
                gradeSummaryAll,
                separator,
                gradeSummaryWriting
        );
    }
    /**
     * Column offset 9 of HSCHOOL. A blank value or "*" gives an empty styled span instead of a
     * labelled line.
     */
    public CharSequence getRelatedText() {
        String rawRelatedWord = getString(TableType.HSCHOOL, 0, 9);
        if (rawRelatedWord == null || rawRelatedWord.length() <= 0 || rawRelatedWord.equals("*")) {
            return SpanUtils.createStyledText(context, "", R.style.DataBodyStyle);
        }
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.related_label),
                SpanUtils.createStyledText(context, rawRelatedWord, R.style.DataBodyStyle)
        );
    }
    /**
     * The space between the two lines is added only when simpleChina is present, so kanji alone
     * starts with no leading space.
     */
    public CharSequence getSimplifiedText() {
        CharSequence simpleChina = buildLine(R.string.simplechinese_label,
                "simpleChina", TableType.HSCHOOLCOM);
        CharSequence kanji = buildLine(R.string.kanji_label,
                "kanji", TableType.HSCHOOLCOM);
        if (
                simpleChina.equals("") &&
                kanji.equals("")
            ) {
            return "";
        }
        return TextUtils.concat(
                simpleChina.equals("") ? simpleChina : TextUtils.concat(simpleChina,
                        SpanUtils.createStyledText(context, " ", R.style.DataBodyStyle)),
                kanji
        );
    }
    public CharSequence getDupText() {
        return buildLine(R.string.dup_label, "hDup", TableType.HSCHOOLCOM);
    }
    /**
     * The code is left-padded to two characters before lookup: "3" becomes "03", "12" stays "12",
     * and a blank cell becomes "0". fromCode may return null, and getGradeName handles that case.
     */
    public Grade getGrade() {
        String rawGrade = "0" + getString(TableType.HCUR, 0, 2);
        if (rawGrade.length() > 2) {
            rawGrade = rawGrade.substring(rawGrade.length() - 2);
        }
        Grade gradeObj = Grade.fromCode(GradeType.GRADE_GOV_NJ, rawGrade);
        return gradeObj;
    }
    /**
     * Returns null before initFrames has run. It also returns null when the sequence has no
     * frames, because loadFrame checks for empty data before using the index -1.
     */
    public Bitmap getPreviewBitmap() {
        if (frames == null) {
            return null;
        }
        return frames.getLastFrame();
    }
    public CharSequence getBaseText() {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return SpanUtils.createStyledText(context, key, R.style.GlyphLargeStyle);
    }
    /**
     * Without school data the glyph is shown as large text. Otherwise its last stroke frame is
     * shown as an image span, sized from ics_height converted to dp, with the glyph text as the
     * fallback.
     */
    public CharSequence getDisplayText() {
        if (mode == MODE_NO_SCHOOL) {
            return getBaseText();
        }
        Bitmap img = getPreviewBitmap();
        if (img != null) {
            float size = ResourceLookup.pxToDp(context,
                    context.getResources().getDimension(R.dimen.ics_height));
            CharSequence fontText = HanjaImageCache.createBitmapSpannable(context,
                    img, size, key, false, ImageSpan.ALIGN_BASELINE);
            return fontText;

        }
        return getBaseText();
    }
    /**
     * Shows the stroke count from column offset 5 of HSCHOOL and the radical stroke count from
     * column offset 4 of HBUSU. A missing count prints as -1.
     */
    public CharSequence getCountText() {
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.diclist_cnt_title_short),
                SpanUtils.createStyledText(context, Long.toString(getLong(TableType.HSCHOOL, 0, 5)), R.style.DataBodyStyle),
                SpanUtils.createStyledText(context, "(부수 획수 " + getLong(TableType.HBUSU, 0, 4) + ")", R.style.DataBodyStyle)
        );
    }
    /**
     * Column offset 2 of ICOURT holds raw image bytes, decoded and padded to 100. A missing cell
     * returns null.
     */
    public Bitmap getImageBitmap() {
        Object imgData = getObject(TableType.ICOURT, 0, 2);
        if (imgData != null) {
            return BitmapPadUtil.decodePadTo100(context, (byte[]) imgData);
        } else {
            return null;
        }
    }
    public CharSequence getHeadingText() {
        return SpanUtils.createSignMarkedResource(context, R.string.idc_label);
    }
    public CharSequence getLawText() {
        String rawLaw = getString(TableType.HLAW, 0, 5).isEmpty()
                ? "지정되지 않음"
                : getString(TableType.HLAW, 0, 5);
        return SpanUtils.createStyledText(context, rawLaw, R.style.DataBodyStyle);

    }
    public abstract CharSequence formatText(TextView textView);
    /**
     * Uses column offset 11 of HSCHOOL. Characters become links only when EHanjaApp.esState
     * reports 1000. When the example does not contain the glyph, the glyph is put in front of it,
     * and an empty example shows only the glyph.
     */
    public CharSequence getExampleText() {
        String example = getString(TableType.HSCHOOL, 0, 11);
        CharSequence exampleFormatted;
        if (example.length() > 0) {


            if (EHanjaApp.esState.getValue() == 1000) {
                exampleFormatted = linkify(context, example, R.style.WordLinkStyle, LinkType.LINK_SHAPE);

            } else {
                exampleFormatted = SpanUtils.createStyledText(context, example, R.style.DataBodyStyle);

            }
            if (example.indexOf(key) == -1) {
                exampleFormatted = TextUtils.concat(
                        SpanUtils.createStyledText(context, key, R.style.DataBodyStyle),
                        exampleFormatted
                );

            }
        } else {
            exampleFormatted = SpanUtils.createStyledText(context, key, R.style.DataBodyStyle);

        }
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.example_label),
                exampleFormatted
        );
    }
    public CharSequence getAlikeText() {
        return buildLine(R.string.alike_label, "alike", TableType.HALIKE);
    }
    /**
     * Needs initFrames to have run, because it reads frames directly. The strip starts with a
     * space and puts a space between frames. Each frame is an image span at the cardball_height
     * height, tagged with its index.
     */
    public CharSequence getFrameStrip() {
        CharSequence frameStrip = SpanUtils.createStyledText(context, " ", R.style.DataBodyStyle);
        float height = context.getResources().getInteger(R.integer.cardball_height);
        int frameCount = frames.getFrameCount();
        for (int i=0; i < frameCount; ++i) {
            if (i > 0) {
                frameStrip = TextUtils.concat(frameStrip, SpanUtils.createStyledText(context, " ", R.style.DataBodyStyle));
            }

            CharSequence frame = HanjaImageCache.createBitmapSpannable(context,
                    frames.getFrame(i), height, Integer.toString(i), true, ImageSpan.ALIGN_BASELINE);
            frameStrip = TextUtils.concat(frameStrip, frame);
        }

        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.frames_label),
                SpanUtils.createStyledText(context, " ", R.style.ChkSpacerStyle),
                SpanUtils.createImageSpan(context, R.drawable.chevron_right, -1, ImageSpan.ALIGN_BASELINE),
                separator,
                frameStrip
        );
    }

    /**
     * Shows column offset 3 of the first HSCHOOL row after the see label. The mode argument does
     * not change the output.
     */
    public CharSequence getReferenceText(int mode) {
        String glyph = getString(TableType.HSCHOOL, 0, 3);
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.see_label),
                SpanUtils.createStyledText(context, glyph, R.style.DataBodyStyle)
        );
    }
    /**
     * Same joining rule as getCommonText, applied to the synonym and antonym cells of HSCHOOL.
     */
    public CharSequence getSameDiffText() {
        CharSequence same = buildLine(R.string.syn_label, "hSame", TableType.HSCHOOL);
        CharSequence diff = buildLine(R.string.ant_label, "hDiff", TableType.HSCHOOL);
        result = "";
        if (
                same.equals("") &&
                diff.equals("")
        ) {
            return result;
        }
        if (!same.equals("")) {
            part = same;
            result = result.equals("") ? part : TextUtils.concat(result, result.equals("") ? result : separator, part);
        }
        if (!diff.equals("")) {
            part = diff;
            result = result.equals("") ? part : TextUtils.concat(result, result.equals("") ? result : separator, part);
        }
        return result;
    }
    /**
     * The sound line comes first, then the subclass's formatText output directly after it.
     */
    public CharSequence getFullText(int mode, TextView textView) {

        return TextUtils.concat(
                getSoundText(mode),
                formatText(textView)
        );
    }

    /**
     * The mode argument, not the field, decides whether the reading in column offset 8 is used.
     * With a reading the output is glyph (reading), where each Hangul syllable of the reading
     * becomes a link when esState is 1000. Without one, the whole glyph becomes a single sound
     * link or plain text.
     */
    public CharSequence getSoundText(int mode) {
        //SOUND
        String glyph = this.getString(TableType.HSCHOOL, 0, 2);
        CharSequence glyphWord;
        String doeum = mode == MODE_HAS_SCHOOL ? getString(TableType.HSCHOOL, 0, 8) : "";
        if (doeum != null && doeum.length() > 0) {
            glyphWord = TextUtils.concat(
                    SpanUtils.createStyledText(context, glyph + " (", R.style.DataBodyStyle),
                    mode == MODE_HAS_SCHOOL && EHanjaApp.esState.getValue() == 1000
                            ? linkify(context, doeum, R.style.WordLinkStyle, LinkType.LINK_SOUND)
                            : SpanUtils.createStyledText(context, doeum, R.style.DataBodyStyle),
                    SpanUtils.createStyledText(context, ")", R.style.DataBodyStyle)
            );
        } else {
            glyphWord = mode == MODE_HAS_SCHOOL && EHanjaApp.esState.getValue() == 1000
                    ? new WordLinkSpan(context, glyph, "", R.style.WordLinkStyle, LinkType.LINK_SOUND).asSpannable()
                    : SpanUtils.createStyledText(context, glyph, R.style.DataBodyStyle);
        }
        return TextUtils.concat(
                SpanUtils.createSignMarkedResource(context, R.string.bon_label),
                glyphWord
        );
    }
    /**
     * Concatenates the GRADE_CR_NJ label from column offset 4 of HCUR and, when column offset 5
     * matches a GRADE_WR_NJ grade, that label in a parenthesised suffix. Newlines are removed from
     * both, and either part is empty when its grade is not found.
     */
    public String getWriteGradeText() {
        return (Grade.fromCode(GradeType.GRADE_CR_NJ, getString(TableType.HCUR, 0, 4)) == null
                ? ""
                : Grade.fromCode(GradeType.GRADE_CR_NJ, getString(TableType.HCUR, 0, 4)).getLabel().replace("\n", ""))
                + (Grade.fromCode(GradeType.GRADE_WR_NJ, getString(TableType.HCUR, 0, 5)) != null
                ? "( 쓰기 : " + Grade.fromCode(GradeType.GRADE_WR_NJ, getString(TableType.HCUR, 0, 5)).getLabel().replace("\n", "") + " )"
                : "");
    }
    public String getGradeName() {
        Grade grade = getGrade();
        return grade != null ? grade.getLabel().replace("\n", "") : "";
    }

    public FrameSequence getFrames() {
        return frames;
    }

    /**
     * True only when column offset 13 of HSCHOOL equals 1. This gates cacheData.
     */
    public boolean isCacheable() {
        return getLong(TableType.HSCHOOL, 0, 13) == 1;
    }


    /**
     * Called from putData after each table is stored, with that table's type.
     */
    interface DataListener {
        public void onDataUpdated(TableType type);
    }

    /**
     * Inner, not static: it reads frame bytes through the outer getObject on IMGDATA. Its own
     * array only sets the frame count, and a null or empty array makes every frame null.
     */
    public class FrameSequence {
        private JSONArray data;
        private AnimationDrawable animation;
        public FrameSequence(JSONArray aData) {
            data = aData;
            animation = null;
        }

        public AnimationDrawable getAnimation() {
            return animation;
        }

        public Bitmap getLastFrame() {
            return getFrame(getFrameCount() - 1);
        }
        public Bitmap getFrame(int frameIndex) {
            return loadFrame(frameIndex, false);
        }
        /**
         * Each call decodes again and pads to 135, so callers that need a frame repeatedly should
         * keep the bitmap. When scaled is true, the result is rescaled by the pixel size of 1dp.
         */
        public Bitmap loadFrame(int frameIndex, boolean scaled) {
            if (data == null || data.length() == 0) {
                return null;
            }
            if (getObject(TableType.IMGDATA, frameIndex, 3) == null) {
                return null;
            }
            Bitmap retBitmap = BitmapPadUtil.decodePadTo135(context,
                    (byte[]) getObject(TableType.IMGDATA, frameIndex, 3));
            if (scaled) {
                retBitmap = BitmapDecoder.scale(
                        retBitmap,
                        ResourceLookup.toPixels(context, 1f));
            }
            return retBitmap;
        }
        /**
         * Shows the first drawable again before dropping the animation. Clearing data makes
         * getFrameCount return 0 afterwards.
         */
        public void release() {
            if (animation != null) {
                animation.selectDrawable(0);
                animation = null;
            }
            data = null;
        }

        public int getFrameCount() {
            return data == null ? 0 : data.length();
        }

        public void start() {
            if (animation != null) {
                animation.start();
            }
        }

        public void stop() {
            if (animation != null) {
                animation.stop();
            }
        }

        /**
         * Runs only once per sequence. It adds a background frame for 1000 ms, then each stroke
         * frame for 1000 ms, and loops because it is not one-shot. Frames not exactly 135 pixels
         * tall are padded to 135 first.
         */
        public void buildAnimation() {
            if (animation == null) {
                animation = new AnimationDrawable();
                animation.setOneShot(false);
                Bitmap intro = BitmapDecoder.decodeResource(context, R.drawable.cloud_bg_drawable);

                animation.addFrame(
                        new BitmapDrawable(context.getResources(), intro),
                        1000);
                for (int i = 0, count = getFrameCount(); i < count; ++i ) {
                    Bitmap frame = getFrame(i);
                    if (frame.getHeight() != 135) {
                        frame = BitmapPadUtil.padTo135(context, frame);
                    }
                    animation.addFrame(
                            new BitmapDrawable(context.getResources(), frame), 1000);
                }
            }
        }
    }
}
