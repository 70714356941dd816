/*
 * A clickable span that styles a whole text with one style resource. On a click it reports to a
 * subclass hook with an enum kind, then to an optional LinkListener. updateDrawState takes the
 * link colour from the same style and removes the underline.
 */
package app.span;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.spans.SpanUtils;

public abstract class LinkSpan<E extends Enum> extends ClickableSpan {
    protected Context context;
    protected String text;
    protected String target;
    protected E kind;
    private int styleId;
    LinkListener listener;

    public LinkSpan(Context context, String text, String target,
             int styleId, E kind) {
        this.context = context;
        this.text = text;
        this.target = target;
        this.styleId = styleId;
        this.kind = kind;
    }

    public Spannable asSpannable() {
        return toSpannable(this.text);
    }

    //region Creates a link style text from the text.
    public Spannable toSpannable(CharSequence text) {

        // Null or empty text yields an empty SpannableString with no span attached.
        if (text == null || text.length() == 0)
            return new SpannableString("");

        Spannable spanText = SpanUtils.createStyledText(context, text, this.styleId);

        // The span covers the full length with exclusive ends, so text inserted at either edge
        // does not join the link.
        spanText.setSpan(this, 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    //endregion

    //region Event Handlers

    public abstract void onLinkClick(View view, E kind);

    @Override
    public void onClick(View view) {
        // The subclass handler runs first, then the listener if one is set.
        onLinkClick(view, this.kind);
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is looked up from styleId on every redraw, and only the default colour of the
        // state list is used.
        int attrs[] = {android.R.attr.textColor};
        TypedArray array = context.obtainStyledAttributes(this.styleId, attrs);
        ColorStateList colorStateList = array.getColorStateList(0);
        array.recycle();
        ds.setColor(colorStateList.getDefaultColor());
        ds.setUnderlineText(false);
    }

    public interface LinkListener {
        void onAction();
    }
    //endregion
}
