/*
 * Callbacks from UrlWebViewClient about page loads, plus access to the hosting activity.
 */
package app.web.listener;

import android.app.Activity;
import android.webkit.WebView;

public interface PageListener {
    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url);

    Activity getHostActivity();
}
