/*
 * Drives ShareActivity under Robolectric with send, view-link and PROCESS_TEXT intents. Usable
 * text must end in a MainActivity start plus a query recorded in EHanjaApp.natjaState's BUSU
 * search state, and unusable intents must finish with nothing started. Each test starts from
 * AppHost.grantedWithDictionary and ends with AppHost.newProcess, so state one test leaves in the
 * static app objects does not carry into the next. startShare builds and settles the activity, and
 * assertSearchStarted then reads the started intent and the shared search state. Two tests take
 * part of the setup away: one deletes the dictionary file, and one denies storage permission and
 * grants it mid-test.
 */
package kr.ixrotia.ehanja.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import kr.ixrotia.app.PermissionActivity;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;
import kr.ixrotia.ehanja.startup.StartupChecker;

/** J19: links and shared text coming into the app through ShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The application context, used below to pin the send intent to this package and to resolve it
     * through the package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through the full create-start-resume cycle with the intent, then gives
     * AppHost.waitFor a condition that already holds and a zero wait before handing the activity
     * back for inspection.
     */
    public static Activity startShare(Intent intent) {
        Activity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        AppHost.waitFor(() -> true, 0);
        return share;
    }

    @Before
    public void setUp() throws Exception {
        // The starting condition every test builds on; the dictionary and permission tests remove
        // one part of it afterwards.
        AppHost.grantedWithDictionary();
    }

    @After
    public void tearDown() {
        // A fresh process after each test keeps natjaState values such as the 1001 set by a
        // handled share from leaking into the next test.
        AppHost.newProcess();
    }

    /**
     * Checks the three outcomes of a handled share: MainActivity is the next started activity, the
     * share activity is finishing, and the BUSU search state holds the query.
     * getNextStartedActivity removes the intent from the shadow's queue, so this can run only once
     * per activity.
     */
    private static void assertSearchStarted(Activity share, String query) {
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(share.isFinishing());
        // MainActivity runs as a pushed instance and replays the search box query.
        assertEquals(1001, EHanjaApp.natjaState.getValue());
        // Send, view and process-text intents are all expected to land in the same BUSU search
        // state, so one helper serves all three.
        SearchResultFragment.SearchState state = EHanjaApp.natjaState.getSearchState(SearchType.BUSU);
        assertEquals(query, state.getQuery());
        assertEquals(1002, state.getState());
    }

    /** J19: text another app shares opens a search for it in MainActivity. */
    @Test
    public void sharedTextOpensSearch() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "學校");
        // Restricting resolution to this package makes the assertion below prove that
        // ShareActivity's own filter accepts a plain-text send.
        send.setPackage(app.getPackageName());
        assertEquals(ShareActivity.class.getName(),
                app.getPackageManager().resolveActivity(send, 0).activityInfo.name);

        assertSearchStarted(startShare(send), "學校");
    }

    @Test
    public void searchLinkOpensSearch() {
        // The test expects the percent-decoded keyValue, 學, as the query, and the path must be
        // "search"; another path is among the unusable intents below.
        assertSearchStarted(startShare(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ehanja://ehanjalite/search?keyValue=%E5%AD%B8"))), "學");
    }

    /** "e-Hanja" in another app's selection menu: the platform's PROCESS_TEXT intent. */
    @Test
    public void processTextOpensSearch() {
        // The read-only flag tells the activity it may not return replaced text; a search is still
        // expected to start.
        assertSearchStarted(startShare(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "大學").putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)), "大學");
    }

    @Test
    public void unusableIntentsCloseWithoutStarting() {
        // Non-text type, empty text, process-text with no text, a bare MAIN intent, and a link
        // whose path is not "search": none of these yields a query.
        Intent[] intents = {
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, "學"),
                new Intent(Intent.ACTION_SEND).setType("text/*").putExtra(Intent.EXTRA_TEXT, ""),
                new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"),
                new Intent(Intent.ACTION_MAIN),
                new Intent(Intent.ACTION_VIEW, Uri.parse("ehanja://ehanjalite/other?keyValue=a")),
        };
        for (Intent intent : intents) {
            Activity share = startShare(intent);
            // The intent's toString is the failure message, so a failing run names which intent
            // was handled.
            assertNull(intent.toString(), shadowOf(share).getNextStartedActivity());
            assertTrue(intent.toString(), share.isFinishing());
        }
        // After all five, natjaState holds 1000, not the 1001 a handled share leaves, so none of
        // them reached the main screen's search.
        assertEquals(1000, EHanjaApp.natjaState.getValue());
    }

    @Test
    public void withoutDictionaryShowsDbNotInstalled() {
        // Deletes the first file StartupChecker reports; the assertTrue makes the test fail here
        // if that file was not there to delete.
        assertTrue(new File(StartupChecker.getInstance(app).getFiles()[0].getPath()).delete());
        Activity share = startShare(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "學"));

        // Without a dictionary, the activity shows the not-installed confirmation and stays open;
        // only the OK button finishes it, and still no MainActivity is started.
        assertTrue(AppHost.texts().contains(share.getString(R.string.db_not_installed_confirm)));
        assertFalse(share.isFinishing());
        AppHost.find(R.id.btn_1Button_ok).performClick();
        assertTrue(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionAsksBeforeHandling() {
        // Denying the permission on the application shadow is meant to make the activity ask for
        // it before it looks at the text.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity share = startShare(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "學"));

        // peekNextStartedActivityForResult leaves the PermissionActivity intent in place while
        // checking its target.
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(share).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Once AppHost grants what was requested, the deferred text is handled as in
        // sharedTextOpensSearch.
        AppHost.grantRequestedPermissions(share);
        assertSearchStarted(share, "學");
    }
}
