/*
 * Wraps strings in Spannables in four ways: a typeface on every match of a keyword, a
 * one-character placeholder carrying a ScaledImageSpan, text styled by a TextAppearanceSpan, and
 * labels framed by bracket characters. The string and resource variants share createStyledText.
 * The bracket builders join three separately styled pieces with TextUtils.concat, so each piece
 * keeps its own span. Style ids are looked up by name through ResourceLookup, and a resource id of
 * -1 stands for empty text.
 */
package app.spans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;

import app.util.ResourceLookup;
import kr.ixrotia.bitmap.BitmapDecoder;

public class SpanUtils {

    /**
     * Apply a Custom Typeface to the strSpan keyword
     */
    public static Spannable setTypefaceSpans(Context context, CharSequence msg, String typefaceName, String strSpan) {
        // Null or empty text yields an empty SpannableString, never null.
        if (msg == null || msg.toString().isEmpty()) {
            return new SpannableString("");
        }

        SpannableString wordSpannable = new SpannableString(msg);

        if (strSpan == null || strSpan.isEmpty())
            return wordSpannable;

        // The loop starts at the first exact match and, after each span, jumps to the next match
        // with indexOf. It subtracts one because the for-loop then adds one. For example, with
        // "abab" and "ab": a span is set at 0, indexOf from 1 gives 2, i becomes 1 and then 2
        // after the increment, a span is set at 2, the next indexOf returns -1 and the loop ends.
        int start = msg.toString().indexOf(strSpan);
        int end;
        if (start >= 0) {
            end = msg.length();
            for (int i = start; i < end; i++) {
                if (msg.toString().regionMatches(true, i, strSpan, 0, strSpan.length())) {
                    wordSpannable.setSpan(new TypefaceSpan(typefaceName), i, i + strSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i = wordSpannable.toString().indexOf(strSpan, i + 1);
                    if (i < 0) {
                        break;
                    }
                    i = i - 1;
                }
            }
        }

        return wordSpannable;
    }

    public static Spannable createImageSpan(Context context, int drawableId, float scalePt, int alignment) {
        Drawable d = BitmapDecoder.getDrawable(context, drawableId);
        // The single character only holds the place; the image span covers index 0 to 1 and is
        // drawn in its stead. ScaledImageSpan.create returns null when the decoder gives no
        // drawable.
        Spannable spannable = new SpannableString("D");
        spannable.setSpan(ScaledImageSpan.create(context, d, scalePt, alignment), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    // Styled Text
    /**
     * create Spannable styled-text by TextAppearanceSpan
     *
     * @param context        : this
     * @param sourceResource : R.Type.resource
     * @param styleId        : R.style.ID
     * @return : Spannable styled-text by TextAppearanceSpan
     */
    public static Spannable createStyledResource(Context context, int sourceResource, int styleId) {
        // -1 means no resource and gives empty styled text without a lookup.
        String srcString = sourceResource == -1 ? "" : context.getString(sourceResource);
        return createStyledText(context, srcString, styleId);
    }

    public static Spannable createStyledText(Context context, CharSequence text, int styleId) {
        // Null becomes empty text, so the result is never null.
        if (text == null)
            text = "";

        Spannable result = new SpannableString(text);
        result.setSpan(new TextAppearanceSpan(context, styleId), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    public static CharSequence createSignMarkedResource(Context context, int resId) {
        String s = (resId == -1 ? "" : context.getString(resId));
        return createSignMarked(context, s);
    }

    public static CharSequence createSignMarked(Context context, String signWord) {
        String sign1 = "\u3010";//【
        String sign2 = "\u3011";//】
        // Both style ids are looked up by name on each call: the bracket marks share one style and
        // the word gets another.
        int stylemarkid = ResourceLookup.getIdentifier(context, "signmark", "style");
        int stylestrid = ResourceLookup.getIdentifier(context, "signstring", "style");
        // concat keeps each part's span, so the result reads 【word】 with the brackets and the word
        // styled apart.
        CharSequence result = TextUtils.concat(
                createStyledText(context, sign1, stylemarkid)
                , createStyledText(context, signWord, stylestrid)
                , createStyledText(context, sign2, stylemarkid)
        );
        return result;
    }

    /**
     * Frames the text like createSignMarked, but with square brackets and the signstringSub style
     * for the word. It takes a resource id, where -1 means empty text.
     */
    public static CharSequence createSubSignMarked(Context context, int resId) {
        String s = (resId == -1 ? "" : context.getString(resId));
        String scharSub1 = "[";
        String scharSub2 = "]";
        int stylemarkid = ResourceLookup.getIdentifier(context, "signmark", "style");
        int stylestrid = ResourceLookup.getIdentifier(context, "signstringSub", "style");

        CharSequence result = TextUtils.concat(
                createStyledText(context, scharSub1, stylemarkid)
                , createStyledText(context, s, stylestrid)
                , createStyledText(context, scharSub2, stylemarkid)
        );
        return result;
    }

}
