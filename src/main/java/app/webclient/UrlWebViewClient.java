/*
 * Decides which URLs the WebView loads itself and which are handed to other apps. Both
 * shouldOverrideUrlLoading variants feed handleUrlOverride. It turns Google Play detail pages and
 * the market, intent, mailto and app-specific schemes into Intents, opens PDFs through a chooser,
 * and returns true whenever the WebView must not load the URL. resolveIntent and
 * parseBrowsableIntent build the Intents, and openFallbackIntent handles intent URLs that no app
 * accepted. Page start and finish events go on to an optional PageListener.
 */
package app.webclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.web.listener.PageListener;

import app.util.Logger;
import app.util.ResourceLookup;
import file.util.FileUtils;

import java.net.URISyntaxException;

public class UrlWebViewClient extends WebViewClient {
    /**
     * May be null; every callback checks it before use.
     */
    private PageListener listener;

    public UrlWebViewClient() {
        this(null);
    }

    public UrlWebViewClient(PageListener listener) {
        this.listener = listener;
    }

    /**
     * Runs only after starting an intent URL has failed. An http or https browser_fallback_url is
     * loaded in this WebView; failing that, a package name opens its store page; failing that,
     * false lets the WebView try the URL itself.
     */
    private boolean openFallbackIntent(WebView view, Intent intent) {
        if (intent == null) {
            return false;
        }
        String fallbackUrl = null;
        fallbackUrl = intent.getStringExtra("browser_fallback_url");
        String fallbackScheme = fallbackUrl == null ? null : Uri.parse(fallbackUrl).getScheme();

        // Only a web page is loaded in place of the app.
        if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
            view.loadUrl(fallbackUrl);
            return true;
        }

        String packageName = intent.getPackage();
        if (packageName != null) {
            Activity activity = ResourceLookup.getActivity(view);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            activity.startActivity(marketIntent);
            return true;
        }
        return false;
    }

    /**
     * Parses an intent: URI, adds CATEGORY_BROWSABLE, and clears any component and selector. The
     * Intent can then reach only activities that accept browsable links, never a component named
     * in the URI.
     */
    private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * Turns a market URL into an Intent. When getLaunchIntentForPackage finds no launchable app
     * for the package, a plain ACTION_VIEW on the store details page replaces it. Returns null
     * when the URL cannot be parsed.
     */
    private Intent resolveIntent(Activity activity, Uri url) {
        Intent result = null;
        try {
            result = parseBrowsableIntent(url.toString());
            PackageManager pm = activity.getPackageManager();
            if (pm.getLaunchIntentForPackage(result.getPackage()) == null) {
                String packageName = result.getPackage();
                result = new Intent(Intent.ACTION_VIEW);
                result.setData(Uri.parse("market://details?id=" + packageName));
            }
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /*
     *  Override urls in webViews and custom dispatch for special uri scheme can invoke native features
     *  */
    private boolean handleUrlOverride(WebView view, Uri uri) {
        String scheme = uri.getScheme();
        String redirectUrl = null;
        if (scheme.equals("https") && uri.getHost().equals("play.google.com") && uri.getPath().equals("/store/apps/details")) {
            redirectUrl = "market://details?id=" + uri.getQueryParameter("id");
        }
        if (uri != null && scheme != null) {
            Activity activity = ResourceLookup.getActivity(view);
            Intent intent = null;
            try {
                // The rewritten store URL comes first; the other branches pick an Intent by
                // scheme, and http or https leaves intent null.
                if (redirectUrl != null && !redirectUrl.isEmpty()) {
                    intent = resolveIntent(activity, Uri.parse(redirectUrl));
                } else if (scheme.equals("market")) {
                    intent = resolveIntent(activity, uri);
                } else if (scheme.equals("ehanja") || scheme.equals("ixrotia")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                } else if (scheme.equals("intent")) {
                    intent = parseBrowsableIntent(uri.toString());
                } else if (scheme.equals("mailto")) {
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(uri);
                }

                // A URL with a pdf extension replaces any Intent chosen above with a view Intent
                // that carries the file's MIME type.
                boolean hasPdfExtension = false;
                String extension = FileUtils.getUriExtension(uri);
                if (extension.equals("pdf")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, FileUtils.getMimeType(uri, activity));

                    hasPdfExtension = true;
                }

                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    if (hasPdfExtension) {
                        // The chooser appears only when some activity can open the file; otherwise
                        // a toast says so and the URL still counts as handled.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(Intent.createChooser(intent, null));
                        } else {
                            Toast.makeText(activity, "No Application found to open this type of file.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        activity.startActivity(intent);
                    }
                    // A popup WebView nested in another also closes itself by running
                    // window.close() after the app starts; a top-level WebView stays as it is.
                    if (!(view.getParent() instanceof WebView))
                        return true;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        view.evaluateJavascript("javascript:window.close();", null);
                    else
                        view.loadUrl("javascript:window.close();");

                    return true;
                }
                // No Intent means the WebView loads the URL itself.
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                // An intent URL whose start failed, for example because no app accepts it, is
                // retried through its fallback.
                if (scheme.equals("intent")) {
                    return openFallbackIntent(view, intent);
                }
                // The WebView cannot load an address that no app took, except a web page.
                return !scheme.equals("http") && !scheme.equals("https");
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.log("onPageStarted", url, view.toString());
        if (listener != null) {
            listener.onPageStarted(view, url);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    /**
     * API 24 and later call this overload and older versions call the String one below; both share
     * handleUrlOverride.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        return handleUrlOverride(view, uri);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null or empty URL is left to the WebView.
        if (url != null && !url.isEmpty()) {
            Uri uri = Uri.parse(url);
            return handleUrlOverride(view, uri);
        }
        return false;
    }
}
