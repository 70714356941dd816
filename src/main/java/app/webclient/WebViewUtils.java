/*
 * Static helpers shared by the fragment and the web clients: one set of WebView settings, blanking
 * a view, and running JavaScript. Script calls use evaluateJavascript on KitKat and later and fall
 * back to loading a javascript: URL on older versions.
 */
package app.webclient;

import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {
    public static void closeWindow(WebView webView) {
        // Posting queues the call on the WebView's thread, so it can be called from any thread and
        // runs after the current event.
        webView.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.evaluateJavascript("javascript:window.close();", null);
            else
                webView.loadUrl("javascript:window.close();");
        });
    }

    public static void applySettings(WebView webView, String uaSuffix) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);

        // File access stays on for the WebView itself, but pages loaded from file URLs may not
        // read other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Above Lollipop, a secure page may not load insecure content.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Both settings are needed for window.open calls to reach
        // WebChromeClientImpl.onCreateWindow.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // A null or empty suffix keeps the default user agent; otherwise a fixed vendor marker and
        // the suffix are appended.
        if (uaSuffix != null && uaSuffix.length() > 0)
            settings.setUserAgentString(settings.getUserAgentString() + " examplevendor; " + uaSuffix);
    }

    public static void clearWebView(WebView webView) {
        webView.clearHistory();
        // Newer versions blank the page by loading about:blank; older ones use clearView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            webView.loadUrl("about:blank");
        else
            webView.clearView();
    }

    @JavascriptInterface
    public static void evaluateJS(WebView webView, String script, @Nullable ValueCallback<String> resultCallback) {
        if (!(webView instanceof WebView)) {
            return;
        }

        webView.post(() -> {
            String javaScript = "javascript:" + script;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.evaluateJavascript(javaScript, resultCallback);
            else
                webView.loadUrl(javaScript);
        });
    }

    @JavascriptInterface
    public static void evaluateJSLarge(WebView webView, String script) {
        if (webView == null)
            return;

        // Unlike evaluateJS, this loads at once on the calling thread without posting. It always
        // goes through a javascript: URL and returns no result.
        String javaScript = "javascript:" + script;
        webView.loadUrl(javaScript);
    }
}
