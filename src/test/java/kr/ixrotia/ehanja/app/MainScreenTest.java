/*
 * Robolectric tests and shared helpers for the main screen. startMain reaches MainActivity the way
 * the app does, by calling SplashActivity's private launchMainActivity and replaying the intent it
 * started. showPage and clickDrawerRow pick a drawer row as a tap would, and only then make the
 * window visible, which is when pages get built. The test here stays before layout, so no page is
 * built. It checks drawer, tabs, pager and the Back history against currentLocation.
 */
package kr.ixrotia.ehanja.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;

import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.expandable.ExpandableGroup;
import kr.ixrotia.ehanja.startup.SplashActivity;

/**
 * J9, the main screen, begun where the licensed path hands over: MainActivity started by the intent
 * SplashActivity.launchMainActivity builds. The helpers here are shared by the other main-screen
 * and index tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** MainActivity, started with the intent SplashActivity builds, up to onResume (not yet laid out). */
    public static ActivityController<MainActivity> startMain() throws Exception {
        // Only create() runs on the splash; the activity is not resumed before launchMainActivity
        // is called.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The method is private, so it is called by reflection; renaming it or giving it
        // parameters makes this lookup throw NoSuchMethodException.
        Method launch = SplashActivity.class.getDeclaredMethod("launchMainActivity");
        launch.setAccessible(true);
        launch.invoke(splash);
        // The intent comes from the splash's shadow, so MainActivity gets the same extras and
        // flags it would on a device.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The lifecycle stops at resume without visible(), so the window is not laid out and no
        // page exists yet.
        return Robolectric.buildActivity(MainActivity.class, intent).create().start().postCreate(null).resume();
    }

    /**
     * Picks a page from the drawer, as a tap on its row does, and then lets the window be laid out,
     * which builds the pages of that group. The start page (group 0) is left before the first
     * layout, because its index lists need TableSpecs.
     */
    public static MainActivity showPage(int group, int page) throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The row is clicked before visible(), so the first layout builds the chosen group's pages
        // instead of group 0's.
        clickDrawerRow(main.get(), group, page);
        main.visible();
        return main.get();
    }

    static void clickDrawerRow(MainActivity main, int group, int page) {
        ExpandableListView list = main.findViewById(R.id.drawer_list);
        // performItemClick takes a flat position, which the list computes from the packed (group,
        // child) position by counting group headers and expanded children.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, page));
        // The page index is passed as the row id; no row view is supplied.
        list.performItemClick(null, flat, page);
    }

    @Before
    public void setUp() {
        // Fresh statics for every test, as a new process would have.
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        // Closes the provider's database after each test.
        AppHost.closeProvider();
    }

    /**
     * J9: the drawer lists three groups with one row per page, a row switches tabs and pager to its
     * group and page, a tab click moves the page, Back walks the history back and, once it is empty,
     * asks before exiting. The window is not laid out here, so no page is built (J11-J14 do that).
     */
    @Test
    public void drawerTabsHistoryAndExitDialog() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Four tabs for group 0, the start group, before any row is picked.
        assertEquals(4, tabs.getTabCount());
        assertEquals("부수로", tabs.getTabAt(0).getText().toString());

        // The toolbar's drawer button opens the drawer: 3 groups, one row per page of the group.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The navigation button has no id to look it up by, so the toolbar's ImageButton children
        // are clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ExpandableListAdapter rows = ((ExpandableListView) main.findViewById(R.id.drawer_list)).getExpandableListAdapter();
        assertEquals(3, rows.getGroupCount());
        assertEquals("급수별 색인", ((ExpandableGroup) rows.getGroup(2)).title);
        // Rows per group: 4, 6 and 4; group 2's four rows match the four tabs it shows below.
        int[] pages = {4, 6, 4};
        for (int g = 0; g < 3; g++) assertEquals(pages[g], rows.getChildrenCount(g));

        // A row of group 2 closes the drawer and shows that group's tabs and pager at its page.
        clickDrawerRow(main, 2, 1);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(4, tabs.getTabCount());
        assertEquals("교육용 한자", tabs.getTabAt(0).getText().toString());
        // Row 1 of group 2 selects tab 1 and pager item 1, and the pager's adapter now holds that
        // group's 4 pages.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(4, main.viewPager.getAdapter().getCount());
        assertEquals(1, main.viewPager.getCurrentItem());

        // A tab click moves the pager.
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The tab strip is the TabLayout's first child and its fourth child is tab 3, so the click
        // above moved the pager to item 3.
        assertEquals(3, main.viewPager.getCurrentItem());

        // Back: an open drawer closes first, then the history goes back page by page and group by group.
        drawer.openDrawer(Gravity.START);
        // With the drawer open, the first Back only closes it and leaves the history alone: the
        // pager stays on item 3.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(3, main.viewPager.getCurrentItem());
        // History so far: group 0, then (2,1), then (2,3). Each Back pops one step: (2,3) back to
        // (2,1), then back to group 0, whose first tab title returns.
        main.onBackPressed();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(2, main.currentLocation.getX());
        main.onBackPressed();
        assertEquals(0, main.currentLocation.getX());
        assertEquals("부수로", tabs.getTabAt(0).getText().toString());

        // With the history empty, Back asks; OK exits.
        main.onBackPressed();
        // With nothing left to go back to, Back opens the two-button exit dialog instead of
        // finishing.
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_2Button_ok) != null, 5000));
        assertTrue(AppHost.texts().contains(main.getString(R.string.exit_confirm_app_name)));
        View ok = AppHost.find(R.id.btn_2Button_ok);
        assertNotNull(ok);
        ok.performClick();
        // 600 ms of looper time for the delayed close after OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(main.isFinishing());
    }
}
