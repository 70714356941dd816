/*
 * Opens a URL in a pop-up web screen. start packs the URL, title and product into Intent extras
 * under the keys AbcWebActivity reads, and createFragment passes the URL and product on as
 * fragment arguments. The fragment reads them back in onCreate, loads the URL through getStartUrl
 * and appends the product to the user agent. It also exposes a JsBridge to page scripts.
 */
package kr.ixrotia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.util.ResourceLookup;
import app.web.BaseWebFragment;
import app.web.JsBridge;
import kr.ixrotia.lib.R;

public class PopUpWebActivity extends AbcWebActivity {
    public static void start(Activity activity, String url, String title, String product) {
        Intent intent = new Intent(activity, PopUpWebActivity.class);
        intent.putExtra("sUrl", url);
        intent.putExtra("sTitle", title);
        intent.putExtra("sProduct", product);
        ResourceLookup.startActivitySafely(activity, intent);
    }

    @Override
    public BaseWebFragment createFragment(String url, String productName) {
        PopUpWebFragment fragment = new PopUpWebFragment();
        Bundle args = new Bundle();
        args.putString("sUrl", url);
        args.putString("sProduct", productName);
        fragment.setArguments(args);
        return fragment;
    }

    public static class PopUpWebFragment extends BaseWebFragment {
        /**
         * Stays about:blank when no arguments were set; when arguments exist but lack sUrl,
         * getString returns null instead.
         */
        String url = "about:blank";
        String productName;

        @Override
        public String getUserAgentSuffix() {
            return productName;
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                url = getArguments().getString("sUrl");
                productName = getArguments().getString("sProduct");
            }
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final WebView webView = view.findViewById(R.id.webView);
            // Page scripts reach the bridge under the name JsiApp; the bridge receives the hosting
            // activity and the same WebView it is attached to.
            webView.addJavascriptInterface(new JsBridge(getActivity(), webView), "JsiApp");
        }
        @Override
        public void onPageStarted(WebView view, String url) {

        }
        @Override
        public void onPageFinished(WebView view, String url) {

        }
        @Override
        public String getStartUrl() {
            return url;
        }
    }
}
