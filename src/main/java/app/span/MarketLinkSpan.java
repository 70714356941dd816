/*
 * A link span tied to a price kind. Clicking a paid link shows a non-cancelable alert whose labels
 * come from a subclass; confirming it opens the product's store page with a store id the subclass
 * supplies. Free links do nothing. linkify styles a text with the market link style and attaches
 * the given span across all of it.
 */
package app.span;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import app.action.DialogAction;
import license.market.Analytics;
import app.dialog.AlertDialogFragment;
import app.dialog.DialogLabels;
import app.spans.SpanUtils;

import kr.ixrotia.lib.R;

public abstract class MarketLinkSpan extends LinkSpan<MarketLinkSpan.PriceType> {
    public MarketLinkSpan(Context context, String text, String target,
                          int styleId, PriceType price) {
        super(context, text, target, styleId, price);
    }

    // linkify a text for market link
    public static Spannable linkify(Context context, String text,
                                    MarketLinkSpan clickableSpan) {
        // Null or empty text is replaced by a fixed default label, so there is always something to
        // click.
        if (text == null || text.length() == 0)
            text = "\uC720\uB8CC\uBC84\uC804";

        SpannableString str = (SpannableString)SpanUtils.createStyledText(context, text, R.style.TxtStyle_Link_Market);
        // The caller's span is attached over the whole text, so a tap anywhere reaches its
        // onLinkClick.
        str.setSpan(clickableSpan, 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    protected abstract String getStoreId(String market);

    @Override
    public void onLinkClick(View view, PriceType kind) {
        handlePrice(kind);
    }

    /**
     * Only Price_Paid leads to a dialog; Price_Free is accepted and ignored.
     */
    public void handlePrice(PriceType kind) {
        switch (kind) {
            case Price_Free:
                break;
            case Price_Paid:
                showDialog(DialogAction.GoMarket);
                break;
        }
    }

    private void showDialog(DialogAction action) {
        // For GoMarket the labels come from buildDialogInfo, and the dialog is skipped when their
        // title is -1.
        DialogLabels dialogInfo = new DialogLabels();
        switch (action) {
            case GoMarket:
                dialogInfo = buildDialogInfo();
                break;
        }

        if (dialogInfo.getTitle() != -1) {
            // The action code becomes the request code, which the listener maps back with
            // DialogAction.fromId.
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(action.getCode(),
                    dialogInfo, 2);
            alertDialog.setCancelable(false);
            alertDialog.setListener(ratingListener);
            // context must be a FragmentActivity for this cast to succeed.
            alertDialog.show(
                    ((FragmentActivity) this.context).getSupportFragmentManager(),
                    action.name());
        }
    }

    /**
     * Shared by every dialog this span shows. Only confirming GoMarket does anything: it opens the
     * store product page, passing the same market key to getStoreId. Cancelling does nothing.
     */
    AlertDialogFragment.AlertListener ratingListener = new AlertDialogFragment.AlertListener() {
        @Override
        public void onOkClicked(int requestCode) {
            DialogAction action = DialogAction.fromId(requestCode);
            switch (action) {
                case GoMarket:
                    Analytics.openStoreProduct(context, "google", getStoreId("google"));
                    break;
            }
        }

        @Override
        public void onCancelClicked(int requestCode) {
            DialogAction action = DialogAction.fromId(requestCode);
            switch (action) {
            }
        }

        // Each button dismisses the dialog, then routes the request code to the ok or cancel
        // handler.
        @Override
        public void onPositiveClicked(DialogInterface dialog, int requestCode) {
            dialog.dismiss();
            onOkClicked(requestCode);
        }

        @Override
        public void onNegativeClicked(DialogInterface dialog, int requestCode) {
            dialog.dismiss();
            onCancelClicked(requestCode);
        }
    };

    /**
     * Subclasses supply the market prompt's labels; a title of -1 suppresses the prompt.
     */
    protected abstract DialogLabels buildDialogInfo();

    public enum PriceType {
        Price_Free,
        Price_Paid
    }

}
