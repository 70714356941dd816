/*
 * Hosts a WebView inflated from frag_webview, sets it up and loads a start URL supplied by a
 * subclass. onViewCreated finds the WebView and the progress bar, then setupWebView attaches the
 * shared settings, a UrlWebViewClient wired to this fragment's PageListener, and a
 * WebChromeClientImpl that drives the progress bar. Page start and finish events pass through the
 * listener, which shows or hides the bar before calling the subclass hooks. onDestroy stops,
 * detaches and destroys the WebView, so it must not be used after that.
 */
package app.web;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.web.listener.PageListener;
import app.webclient.UrlWebViewClient;
import app.webclient.WebChromeClientImpl;
import app.webclient.WebViewUtils;

import kr.ixrotia.lib.R;

public abstract class BaseWebFragment extends Fragment {
    private WebView webView;
    private ProgressBar progressBar;

    public abstract String getUserAgentSuffix();

    public abstract void onPageFinished(WebView view, String url);

    public abstract void onPageStarted(WebView view, String url);

    public abstract String getStartUrl();

    /**
     * Connects UrlWebViewClient back to this fragment. The progress bar is null if the layout
     * lacks it, so each use is guarded.
     */
    PageListener listener = new PageListener() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            BaseWebFragment.this.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            BaseWebFragment.this.onPageStarted(view, url);
        }

        @Override
        public Activity getHostActivity() {
            // Returns null while the fragment is not attached to an activity.
            return BaseWebFragment.this.getActivity();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_webview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading stops and the view is removed from its parent before destroy, which expects a
        // detached WebView.
        webView.stopLoading();

        ViewGroup view = (ViewGroup) webView.getParent();
        if (view != null) {
            view.removeView(webView);
        }
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);

        // Setup comes before loading so the clients and settings apply to the first page; a null
        // start URL leaves the view blank.
        setupWebView(webView);

        if (getStartUrl() != null) {
            webView.loadUrl(getStartUrl());
        }
    }

    /**
     * Subclasses may override this to change setup. The chrome client gets the WebView by looking
     * it up again from getView, which is already set when onViewCreated calls this.
     */
    protected void setupWebView(WebView web) {
        WebViewUtils.applySettings(web, getUserAgentSuffix());

        web.setWebViewClient(new UrlWebViewClient(listener));

        WebChromeClientImpl webChromeClient;
        webChromeClient = new WebChromeClientImpl(getContext(), getView().findViewById(R.id.webView));
        webChromeClient.setProgressBar(progressBar);
        web.setWebChromeClient(webChromeClient);
    }
}
