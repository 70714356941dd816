/*
 * JavaScript-callable chain object: each thenJS overload returns this same instance, and the
 * one-argument form passes false for returnToCaller.
 */
package app.web.ajax;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public abstract class JsCallChain {

    public JsCallChain() {
        this(null);
    }

    public JsCallChain(WebView webView) {
    }

    @JavascriptInterface
    public JsCallChain thenJS(String jsString) {
        return thenJS(jsString, false);
    }

    @JavascriptInterface
    public JsCallChain thenJS(String jsString, boolean returnToCaller) {
        return this;
    }

}
