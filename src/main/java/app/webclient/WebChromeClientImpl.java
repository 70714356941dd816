/*
 * Shows page progress and opens JavaScript popup windows as child WebViews stacked on the parent
 * WebView. onCreateWindow builds a popup with the shared settings, its own UrlWebViewClient, this
 * client type and a JsBridge named JsiApp. It adds the popup to the parent, saves the parent's
 * scroll position and installs a key listener that closes the popup on Back. onCloseWindow removes
 * and destroys the popup and, once the parent has no popups left, drops the key listener and
 * restores the scroll. The webView field tracks the WebView that last opened a window.
 */
package app.webclient;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.web.JsBridge;

import app.util.Logger;
import file.util.FileUtils;

import kr.ixrotia.lib.R;

public class WebChromeClientImpl extends WebChromeClient {
    Context context;
    WebView webView;
    ProgressBar progressBar;

    public WebChromeClientImpl(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    private WebView createPopupWebView(Context context) {
        WebView result = new WebView(context);
        result.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebViewUtils.applySettings(result, null);
        result.setWebViewClient(new UrlWebViewClient());
        // The popup's chrome client receives the parent WebView, so its onCloseWindow can match
        // the popup against that parent.
        result.setWebChromeClient(new WebChromeClientImpl(this.context, webView));
        result.addJavascriptInterface(new JsBridge(result), "JsiApp");

        return result;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public WebChromeClientImpl setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    @Override
    public void onCloseWindow(WebView window) {
        Logger.log("OgWebChromeClient", "onCloseWindow", "parent : " +
                webView.toString(), "parent : " + window.toString());
        View parent = (View) window.getParent();
        if (parent instanceof WebView) {
            // Only a window that is a direct child of the tracked WebView, or is that WebView
            // itself, is torn down; any other window goes straight to the default handler.
            if (webView == window.getParent() || webView == window) {
                // History and content are cleared before the popup is removed and destroyed.
                WebViewUtils.clearWebView(window);
                ((WebView) parent).removeView(window);
                window.destroy();
                // Once the last popup closes, the Back handler is removed and the scroll saved in
                // onCreateWindow under R.id.getY is restored.
                if (((WebView) parent).getChildCount() == 0) {
                    parent.setOnKeyListener(null);
                    if (parent.getTag(R.id.getY) != null) {
                        parent.setScrollY(((Integer) parent.getTag(R.id.getY)));
                    }
                }
            }
        }

        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        webView = view;

        // The hit test gives the tapped link. A pdf link is opened by FileUtils instead of a
        // popup, and returning true marks the window request as handled.
        WebView.HitTestResult result = view.getHitTestResult();
        String url = result.getExtra();//extra : URL
        String extension = FileUtils.getExtensionFromUrl(url);
        if (extension.equals("pdf")) {
            FileUtils.openFileUrl(url, context);
            Logger.log("OgWebChromeClient", "file extension is pdf", url);
            return true;
        }

        WebView newWebView = createPopupWebView(context);

        // The scroll position is saved and the parent is scrolled to the top, so the full-size
        // popup child sits in the visible area.
        webView.setTag(R.id.getY, webView.getScrollY());
        webView.scrollTo(0, 0);
        webView.addView(newWebView);
        webView.setOnKeyListener(new View.OnKeyListener() {
            private WebView popup = newWebView;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                ViewGroup parent = (ViewGroup) v;
                WebView view;
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    view = (WebView) parent.getChildAt(i);
                    Logger.log("OgWebChromeClient", "onKey", view.getTitle(), view.getUrl());
                }
                // Key-up and other actions are consumed. On a Back key-down the popup is closed
                // through window.close() once; later Back presses fall through as unhandled.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popup != null) {
                        WebViewUtils.closeWindow(popup);
                        popup = null;
                        return true;
                    }
                }

                return false;
            }
        });


        Logger.log("OgWebChromeClient", url,
                "parent : " + webView.toString(), "newWebView : " + newWebView.toString());
        // A file URL is loaded straight into the popup. Otherwise the popup is handed back through
        // the WebViewTransport in resultMsg, and sending the message lets the WebView load the new
        // window's content into it.
        if (url != null && "file".equals(Uri.parse(url).getScheme())) {
            newWebView.loadUrl(url);
        } else {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
        }

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }
}
