/*
 * Builds the HTTP user agent by appending a fixed suffix to the system http.agent property. It
 * also supplies a market link span whose store id and confirmation dialog labels are fixed.
 */
package kr.ixrotia.ehanja.app;

import android.content.Context;

import app.dialog.DialogLabels;
import app.span.MarketLinkSpan;

public class AppConfig {
    /**
     * If the http.agent property is unset, Java string concatenation turns the null into the text
     * "null" placed before the suffix.
     */
    public static final String USER_AGENT = System.getProperty("http.agent") +
            "+samplepub;+ehanja+Lite";

    public static class ExternalLinkTask extends MarketLinkSpan {

        public ExternalLinkTask(Context context, String text,
                                String target, int styleId, PriceType priceType) {
            super(context, text, target, styleId, priceType);
        }

        @Override
        protected String getStoreId(String market) {
            // Returns the same store id whatever market is passed.
            return "kr.ixrotia.ehanjab";
        }

        @Override
        protected DialogLabels buildDialogInfo() {
            // The four labels are passed in the order info, ok, confirm, cancel, matching the
            // resource names.
            return new DialogLabels(R.string.market_view_info_ehanja_app,
                    R.string.market_view_info_ehanja_app_ok,
                    R.string.market_view_info_ehanja_app_confirm,
                    R.string.market_view_info_ehanja_app_cancel);
        }
    }
}
