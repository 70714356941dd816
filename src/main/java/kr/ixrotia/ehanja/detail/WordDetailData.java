/*
 * Collects one word's database fields and numbered senses, then turns them into styled
 * CharSequences for the detail screen. setWord seeds the headword and blank reading keys, loadRow
 * copies result columns into the shared fields map by column name, and addSenses fills the senses
 * map. The build methods only read that state, and most of them put a marked label resource before
 * their values. buildRelated also keeps its last output in relatedCache. clear empties fields and
 * senses so the object can be refilled, and buildHeadword and buildReading then expect setWord, or
 * a loadRow carrying those columns, to run first.
 */
package kr.ixrotia.ehanja.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import static app.spans.SpanUtils.createSignMarkedResource;
import static app.spans.SpanUtils.createStyledText;
import static app.spans.SpanUtils.createSubSignMarked;
import static app.spans.SpanUtils.setTypefaceSpans;

import java.util.HashMap;
import java.util.Map;

import kr.ixrotia.ehanja.R;

import net.sqlcipher.Cursor;

/**
 * Holds the looked-up fields and senses of a word and builds
 * the styled texts shown in its detail view.
 */

public class WordDetailData {
    public static int STATE_NOT_FOUND = 2000;
    public static int STATE_FOUND = 2001;
    /**
     * Holds the last value returned by buildRelated, and is empty until that method runs.
     */
    CharSequence relatedCache = "";
    /**
     * Senses keyed by the integer in the sense cursor's fourth column. SparseArray keeps its keys
     * sorted, so buildSenses emits senses in ascending key order, and a repeated key replaces the
     * earlier sense.
     */
    SparseArray<Sense> senses;
    /**
     * Maps column name to value text for the looked-up word. setWord and loadRow fill it, and
     * every build method reads it.
     */
    private Map<String, String> fields = new HashMap<String, String>();
    Context context;

    public WordDetailData(Context context) {
        this.context = context;
        senses = new SparseArray<Sense>();
    }

    /**
     * Reads from the cursor's current position to its end. Text, tag and label come from columns 0
     * to 2 and the key from column 3. The cursor is neither rewound nor closed.
     */
    public void addSenses(Cursor cursor) {
        while (cursor.moveToNext()) {
            senses.put(cursor.getInt(3), new Sense(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2)
            ));
        }
    }

    public void clear() {
        fields.clear();
        senses.clear();
    }

    public CharSequence buildSection(String mfield, int title) {
        CharSequence result = "";

        String fieldText = "";

        if (fields.get(mfield) != null && !fields.get(mfield).isEmpty())
            fieldText = fields.get(mfield);

        if (fieldText.isEmpty())
            return createStyledText(context, fieldText, R.style.AppTheme_WordDetailValues);

        String[] listSeparated = fieldText.split("　");

        for (String elemText : listSeparated) {
            // Each part is trimmed and indented by one space, and the newline before it gets its
            // own embedded-element style.
            elemText = " " + elemText.trim();

            CharSequence formatted = createStyledText(this.context, elemText, R.style.AppTheme_WordDetailValues);
            result = TextUtils.concat(result,
                    createStyledText(context, "\n", R.style.AppTheme_WordEmbeddedElements),
                    formatted);
        }

        return TextUtils.concat(createSignMarkedResource(context, title), result);
    }

    /**
     * Works like buildSection for the wMeaning field under a fixed label, but skips only a missing
     * field. An empty value splits into one empty part, so the label is followed by a single
     * indented blank line.
     */
    public CharSequence buildMeaning() {
        CharSequence result = "";
        String fieldText = "";
        String mfield = "wMeaning";

        if (fields.get(mfield) == null)
            return "";

        fieldText = fields.get(mfield);

        String[] listSeparated = fieldText.split("　");

        for (String elemText : listSeparated) {
            elemText = " " + elemText.trim();

            CharSequence formatted = createStyledText(this.context, elemText, R.style.AppTheme_WordDetailValues);
            result = TextUtils.concat(result,
                    createStyledText(context, "\n", R.style.AppTheme_WordEmbeddedElements),
                    formatted);
        }

        return TextUtils.concat(createSignMarkedResource(context, R.string.word_detail_word_meaning_label),
                result);
    }

    /**
     * Concatenates every sense's view in key order under the entries label. With no senses, only
     * the label remains.
     */
    public CharSequence buildSenses() {
        CharSequence result = "";

        for (int i = 0; i < senses.size(); i++) {
            result = TextUtils.concat(result, senses.valueAt(i).buildView());
        }

        return TextUtils.concat(createSignMarkedResource(context, R.string.word_detail_word_entries_label),
                result);
    }

    /**
     * Returns the pronunciation label, the wRead text, and wRead2 in brackets when that is
     * present. When wRead is empty, only the styled "none" string is returned, with no label and
     * without wRead2. wRead must be a key in fields, which setWord ensures.
     */
    public CharSequence buildReading() {
        String fieldText = "";

        {
            String mfield = "wRead";
            if (fields.get(mfield).length() == 0) {
                fieldText = context.getResources().getString(R.string.word_detail_word_pronunciation_none);
                return createStyledText(context, fieldText, R.style.AppTheme_WordDetailValues);
            } else {
                fieldText = fields.get(mfield);
            }
        }

        CharSequence result = "";
        {
            String mfield = "wRead2";
            final int parenthesisStyle = R.style.AppTheme_TextCTag;
            String fieldText2 = fields.get(mfield);

            if (fieldText2 != null && !fieldText2.isEmpty()) {
                CharSequence formatted = TextUtils.concat(
                        createStyledText(context, "[", parenthesisStyle),
                        createStyledText(context, fieldText2, R.style.AppTheme_PronunciationItalic),
                        createStyledText(context, "]", parenthesisStyle)
                );

                // The bracketed reading is passed to setTypefaceSpans together with the
                // sans-serif-light family and the length mark "ː".
                result = setTypefaceSpans(context, formatted, "sans-serif-light", "ː");
            }
        }

        return TextUtils.concat(createSignMarkedResource(context, R.string.word_detail_word_pronunciation_label),
                createStyledText(context, fieldText, R.style.AppTheme_WordDetailValues), result);
    }

    /**
     * Splits a comma list and prepends each trimmed word as its own indented line, so the output
     * runs in reverse order: "a, b" gives "\n b\n a" after the sub-label. Null or empty input
     * gives "" without the label.
     */
    public CharSequence buildWordList(String structureList, int labelID) {
        CharSequence result = "";

        if (structureList == null || structureList.isEmpty()) return "";
        String[] words = structureList.split(",");

        for (int i = 0; i < words.length; i++) {
            CharSequence line = TextUtils.concat(
                    createStyledText(context, "\n ", R.style.AppTheme_WordEmbeddedElements),
                    createStyledText(context, words[i].trim(), R.style.AppTheme_WordDetailValues));
            result = TextUtils.concat(line, result);
        }

        result = TextUtils.concat(createSubSignMarked(context, labelID), result);

        return result;
    }

    /**
     * Joins the synonym list (wSame) and the relation list (wRelative), putting a styled newline
     * between them only when both are non-empty. A non-empty join is headed by the related label
     * and a newline, and when both lists are empty the result is "". The final value is kept in
     * relatedCache and returned.
     */
    public CharSequence buildRelated() {
        CharSequence listWords = "";
        {
            CharSequence synonymsComma = buildWordList(fields.get("wSame"),
                    R.string.word_detail_category_synonyms_label);

            listWords = synonymsComma;
        }

        {
            CharSequence relationComma = buildWordList(fields.get("wRelative"),
                    R.string.word_detail_category_relation_label);

            if (listWords.length() == 0) {
                if (relationComma.length() == 0)
                    listWords = "";
                else
                    listWords = relationComma;
            } else if (relationComma.length() != 0) {
                String newLine = "\n ";
                listWords = TextUtils.concat(listWords,
                        createStyledText(context, newLine, R.style.AppTheme_WordEmbeddedElements),
                        relationComma);
            }
        }

        // relatedCache briefly holds the unlabelled join so that both branches below can reuse it.
        relatedCache = listWords;

        if (listWords.length() == 0)
            listWords = relatedCache;
        else {
            listWords = TextUtils.concat(
                    createSignMarkedResource(context, R.string.word_detail_category_related_label),
                    createStyledText(context, "\n ", R.style.AppTheme_WordEmbeddedElements),
                    relatedCache
            );
        }
        relatedCache = listWords;

        return relatedCache;
    }

    /**
     * Shows word alone when word2 is empty, and otherwise both joined by "ㆍ" (for example "A" and
     * "B" give "AㆍB"), after a styled space. word2 must be a key in fields, as setWord ensures.
     */
    public CharSequence buildHeadword() {
        String fieldText = "";
        if (fields.get("word2").length() == 0) {
            fieldText = fields.get("word");
        } else {
            fieldText = fields.get("word") + "ㆍ" + fields.get("word2");
        }

        CharSequence text = TextUtils.concat(
                createStyledText(context, " ", R.style.AppTheme_MenuListView_SubSpacer),
                createStyledText(context, fieldText, R.style.AppTheme_MenuListView_SubSpacer));

        return text;
    }

    /**
     * Starts a lookup by storing the headword and setting word2, wRead and wRead2 to empty
     * strings, so buildHeadword and buildReading find those keys. A later loadRow with those
     * columns replaces them.
     */
    public void setWord(String word) {
        fields.put("word", word);
        fields.put("word2", "");
        fields.put("wRead", "");
        fields.put("wRead2", "");
    }

    /**
     * Copies every column of every remaining row into fields, so with several rows the last row's
     * values win. Integer columns are stored as decimal text. Other columns go through getString,
     * and buildSection and buildMeaning treat its null result as a missing field.
     */
    public void loadRow(Cursor cursor) {
        String[] columnNames = cursor.getColumnNames();

        while (cursor.moveToNext()) {
            for (String columnName : columnNames) {
                int columnIndex = cursor.getColumnIndex(columnName);
                String value = "";
                if (cursor.getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER)
                    value = Integer.toString(cursor.getInt(columnIndex));
                else
                    value = cursor.getString(columnIndex);
                fields.put(columnName, value);
            }
        }
    }

    /**
     * One sense of the word. buildView reads the enclosing object's context.
     */
    private class Sense {
        private String text;
        private String tag;
        private String label;

        public Sense(String text, String tag, String label) {
            this.text = text;
            this.tag = tag;
            this.label = label;
        }

        /**
         * Renders an indented line with the sense text followed by "(tag - label)", showing a null
         * tag or label as empty. For example, a null tag and the label "x" give "( - x)".
         */
        public CharSequence buildView() {
            return TextUtils.concat(
                    createStyledText(context, "\n ", R.style.AppTheme_WordEmbeddedElements),
                    createStyledText(context, text, R.style.AppTheme_WordSenseText),
                    createStyledText(context, "(" + (tag != null ? tag : "") + " - " + (label != null ? label : "") + ")", R.style.AppTheme_WordDetailValues)
            );
        }
    }

}
