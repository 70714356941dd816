/*
 * Robolectric tests for the in-app web pages: the settings pop-up page, the help page, the JsiApp
 * JavaScript bridge and the WebViewClient's link routing. Each test opens a page through
 * openSettings or builds HelpWebActivity directly, then drives the WebView's clients and bridge by
 * hand, because Robolectric's WebView runs no page script. Started activities are read back from
 * the shadow activity one at a time, and package-manager entries are added inside a test when a
 * link must resolve to some app. ShadowLaunchIntents replaces the package manager's launch-intent
 * lookup for every test here.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import kr.ixrotia.app.PopUpWebActivity;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.ShadowSignedPackageManager;
import kr.ixrotia.ehanja.app.HelpWebActivity;

/** J22: the web pages, their JS bridge and their link handling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPagesTest.ShadowLaunchIntents.class)
public class WebPagesTest {
    /**
     * Robolectric names the launch intent's class after the package asked for, so a null package
     * throws; the platform takes the package of the activity it found, as here.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowLaunchIntents extends ShadowSignedPackageManager {
        /**
         * Looks up the launcher activities of the package and builds its launch intent from the
         * first match, or returns null when nothing matches.
         */
        @Implementation
        protected Intent getLaunchIntentForPackage(String packageName) {
            // With a null package the query is not narrowed to one package, so any launcher
            // activity can match.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
            List<ResolveInfo> found = queryIntentActivities(main, 0);
            if (found.isEmpty()) return null;
            ActivityInfo activity = found.get(0).activityInfo;
            // setFlags replaces any earlier flags, leaving only FLAG_ACTIVITY_NEW_TASK on the
            // result.
            return main.setClassName(activity.packageName, activity.name).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Used both as the settings page's start URL and as the address the test pop-up windows open.
     */
    private static final String SETTINGS = "file:///android_asset/ehanja.app/w3/view/settings.html";
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity caller;

    /**
     * Calls AppHost.server() before each test, then takes a plain Activity through its full
     * lifecycle so it can act as the caller that starts the pop-up page.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The settings page as the main menu opens it. */
    private PopUpWebActivity openSettings() {
        PopUpWebActivity.start(caller, SETTINGS, "보기설정", "ehanjalite");
        // Robolectric only records the start, so the recorded intent is taken here and the page is
        // built from it by hand.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PopUpWebActivity page = Robolectric.buildActivity(PopUpWebActivity.class, intent).setup().get();
        AppHost.waitFor(() -> true, 0);
        return page;
    }

    /**
     * Sends {"request":"<name>"} to the bridge and parses the reply; call(b, "getAppInfo") sends
     * {"request":"getAppInfo"}. The name is not escaped, so it must contain no quote or backslash.
     */
    private static JSONObject call(Object bridge, String request) throws Exception {
        return new JSONObject(((JsBridge) bridge).jsiExec("{\"request\":\"" + request + "\"}"));
    }

    /** J22: the settings page loads, reads the app info through JsiApp, and closes itself. */
    @Test
    public void settingsPageLoadsAndTalksToApp() throws Exception {
        PopUpWebActivity page = openSettings();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(SETTINGS, shadowOf(web).getLastLoadedUrl());
        assertEquals("보기설정", page.getSupportActionBar().getTitle());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Local pages may show local files but not read other files or origins; secure pages load no plain-HTTP parts.
        assertTrue(web.getSettings().getAllowFileAccess());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // The page's progress bar shows while the page loads.
        View progress = page.findViewById(R.id.progressBar);
        // The shadow WebView never loads anything, so the client's page callbacks are called
        // directly to drive the progress bar.
        shadowOf(web).getWebViewClient().onPageStarted(web, SETTINGS, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, SETTINGS);
        assertEquals(View.GONE, progress.getVisibility());

        Object bridge = shadowOf(web).getJavascriptInterface("JsiApp");
        // getAppInfo answers with an object under "result"; its version must equal the installed
        // versionName.
        JSONObject info = call(bridge, "getAppInfo").getJSONObject("result");
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, info.getString("version"));
        assertEquals("google", info.getString("market"));

        // finishActivity both answers "executed" and finishes the hosting activity.
        assertEquals("executed", call(bridge, "finishActivity").getString("result"));
        assertTrue(page.isFinishing());
    }

    /** J22: the help page loads its start page uncached; its close item closes it. */
    @Test
    public void helpPageLoadsAndCloses() {
        // Built straight from an explicit intent with no extras, so only the help page's own
        // defaults decide what loads.
        HelpWebActivity help = Robolectric.buildActivity(HelpWebActivity.class,
                new Intent(app, HelpWebActivity.class)).setup().get();
        AppHost.waitFor(() -> true, 0);
        WebView web = help.findViewById(R.id.webView);
        // The help start page is a remote address, unlike the settings page, which is a local
        // asset.
        assertEquals("http://www.appmaker.example/ehanja", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(web.getSettings().getUserAgentString().endsWith("ehanjalite"));

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(help).clickMenuItem(R.id.action_close));
        assertTrue(help.isFinishing());
    }

    @Test
    public void bridgeAnswersEachRequest() throws Exception {
        PopUpWebActivity page = openSettings();
        WebView web = page.findViewById(R.id.webView);
        Object bridge = shadowOf(web).getJavascriptInterface("JsiApp");

        // The settings page opened through openSettings has no link value, so the answer is an
        // empty string.
        assertEquals("", call(bridge, "getLinkEhanja").getString("result"));
        // The top page has no parent WebView; the pop-up checked below reports true.
        assertFalse(call(bridge, "hasParentWebview").getBoolean("result"));
        assertEquals("file://" + app.getExternalFilesDir(null).getAbsolutePath() + "/glyphs",
                call(bridge, "getGlyphPath").getString("result"));
        // An unknown request still gives a JSON answer, but one without a "result" key.
        assertFalse(call(bridge, "noSuchRequest").has("result"));
        // Input that is not JSON is answered with result "error" rather than an exception.
        assertEquals("error", new JSONObject(((JsBridge) bridge).jsiExec("not json")).getString("result"));

        // A window the page opens gets its own bridge, which knows it has a parent page.
        WebView popup = openPopup(web, SETTINGS);
        assertTrue(call(shadowOf(popup).getJavascriptInterface("JsiApp"), "hasParentWebview").getBoolean("result"));
    }

    /** window.open from the page: the chrome client adds a pop-up WebView over the page. */
    private static WebView openPopup(WebView web, String url) {
        // Fakes a tapped link: the popup is expected to load exactly the URL put in the hit-test
        // result.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        // Called with isDialog false, isUserGesture true and an empty Message, as a window.open
        // from a click would be.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, Message.obtain());
        // The new pop-up WebView is expected to be added as the page WebView's last child.
        WebView popup = (WebView) web.getChildAt(web.getChildCount() - 1);
        assertEquals(url, shadowOf(popup).getLastLoadedUrl());
        return popup;
    }

    @Test
    public void linksToAppsLeaveThePage() {
        PopUpWebActivity page = openSettings();
        WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An ordinary web link returns false, so the WebView loads it itself and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.samplepub.example/ehanja/page.html"));
        assertNull(shadowOf(page).getNextStartedActivity());

        String[][] cases = {
                {"market://details?id=com.example.app", Intent.ACTION_VIEW, "market://details?id=com.example.app"},
                {"https://play.google.com/store/apps/details?id=com.example.app", Intent.ACTION_VIEW, "market://details?id=com.example.app"},
                {"mailto:help@samplepub.example", Intent.ACTION_SENDTO, "mailto:help@samplepub.example"},
                {"ehanja://ehanjalite/search?keyValue=學", Intent.ACTION_VIEW, "ehanja://ehanjalite/search?keyValue=學"},
        };
        for (String[] c : cases) {
            // The link is passed as the assertion message so a failure names the row.
            assertTrue(c[0], client.shouldOverrideUrlLoading(web, c[0]));
            // getNextStartedActivity removes the intent it returns, so each row sees only its own
            // start.
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(c[0], c[1], started.getAction());
            assertEquals(c[0], c[2], started.getDataString());
        }

        // intent: links open their app; when it is missing, the fallback page or the app's store page.
        String scan = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;";
        // Before checkActivities is turned on, Robolectric lets any intent start, so the scanner
        // app counts as installed.
        assertTrue(client.shouldOverrideUrlLoading(web, scan + "end"));
        assertEquals("com.example.scanner", shadowOf(page).getNextStartedActivity().getPackage());
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, details);
        // From here startActivity throws when nothing resolves, so the scanner app counts as
        // missing, while the store activity registered above resolves market links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The fallback parameter is URL-encoded; the page must load it decoded.
        assertTrue(client.shouldOverrideUrlLoading(web, scan + "S.browser_fallback_url=https%3A%2F%2Fwww.samplepub.example%2Fscan;end"));
        assertEquals("https://www.samplepub.example/scan", shadowOf(web).getLastLoadedUrl());
        // Without a fallback, the missing app's store page opens, built from the package in the
        // link.
        assertTrue(client.shouldOverrideUrlLoading(web, scan + "end"));
        assertEquals("market://details?id=com.example.scanner", shadowOf(page).getNextStartedActivity().getDataString());
        // A fallback address that is not a web page is not loaded; the app's store page opens instead.
        assertTrue(client.shouldOverrideUrlLoading(web, scan + "S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2Fscan.html;end"));
        // The last loaded URL is still the one from the earlier fallback, so the file: address was
        // never loaded.
        assertEquals("https://www.samplepub.example/scan", shadowOf(web).getLastLoadedUrl());
        assertEquals("market://details?id=com.example.scanner", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void pdfLinksGoToAViewer() {
        PopUpWebActivity page = openSettings();
        WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String pdf = "http://www.samplepub.example/ehanja/guide.pdf";

        // The link is consumed even with no viewer installed: nothing starts and a toast tells the
        // user.
        assertTrue(client.shouldOverrideUrlLoading(web, pdf));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("No Application found to open this type of file.", ShadowToast.getTextOfLatestToast());

        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // addDataType throws a checked exception for a malformed type, turned into an
        // AssertionError here.
        try {
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // The viewer resolves only http data of type application/pdf, which is what the wrapped
        // intent must carry.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, pdf));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the VIEW intent in EXTRA_INTENT, with the link as data and the PDF
        // type set.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(pdf, view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    /** A store link in a pop-up window is handed to the store and the pop-up closes. */
    @Test
    public void storeLinkInPopupClosesIt() {
        PopUpWebActivity page = openSettings();
        WebView popup = openPopup((WebView) page.findViewById(R.id.webView), SETTINGS);

        // The popup's own client handles the market link; the start is recorded on the hosting
        // activity.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "market://details?id=com.example.app"));
        assertEquals("market://details?id=com.example.app", shadowOf(page).getNextStartedActivity().getDataString());
        // The popup closes itself by running window.close() in its own WebView.
        assertEquals("javascript:window.close();", shadowOf(popup).getLastEvaluatedJavascript());
    }
}
