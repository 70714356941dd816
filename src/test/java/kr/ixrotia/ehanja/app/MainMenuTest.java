/*
 * Robolectric test of the toolbar menu on the main screen. Each item is fired with
 * performIdentifierAction and its intent is read back from the activity's shadow, one
 * getNextStartedActivity per item. Each intent therefore has to be read right after its own
 * action.
 */
package kr.ixrotia.ehanja.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kr.ixrotia.app.PopUpWebActivity;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;

/** J10: the main menu, as its items are tapped in the toolbar's menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        // Resets the app's statics so no state from an earlier test in the same JVM reaches this
        // one.
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        AppHost.closeProvider();
    }

    @Test
    public void menuItemsOpenTheirPagesAndExit() throws Exception {
        // Group 2 rather than the start group, since showPage lays out the window and group 0's
        // pages would need TableSpecs.
        MainActivity main = MainScreenTest.showPage(2, 0);
        // Runs whatever the main looper has pending before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();

        // Recommend: a chooser over a plain-text share of the recommendation message.
        assertTrue(menu.performIdentifierAction(R.id.action_recommend, 0));
        // getNextStartedActivity consumes the earliest start not yet read.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the start is fixed: text appended after the recommendation message is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.action_recommend_message)));

        // Homepage and settings open in PopUpWebActivity.
        assertTrue(menu.performIdentifierAction(R.id.action_homepage, 0));
        Intent homepage = shadowOf(main).getNextStartedActivity();
        assertEquals(PopUpWebActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals("http://www.samplepub.example/ehanja", homepage.getStringExtra("sUrl"));
        assertTrue(menu.performIdentifierAction(R.id.action_settings, 0));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(PopUpWebActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("file:///android_asset/ehanja.app/w3/view/settings.html", settings.getStringExtra("sUrl"));

        // Help opens HelpWebActivity, which shows its web page.
        assertTrue(menu.performIdentifierAction(R.id.action_help, 0));
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpWebActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the very intent the menu started, and its fragment found
        // by tag must already have a view.
        HelpWebActivity helpScreen = Robolectric.buildActivity(HelpWebActivity.class, help).setup().get();
        assertNotNull(helpScreen.getSupportFragmentManager().findFragmentByTag("WebViewFragment").getView());

        // Exit closes the app's screens shortly after.
        assertTrue(menu.performIdentifierAction(R.id.action_search, 0));
        // 600 ms of looper time lets work posted with a delay run before the finish is checked;
        // action_search is the item that exits here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(main.isFinishing());
    }
}
