/*
 * Shows a navigation drawer of expandable menu groups and a tabbed ViewPager, driven by
 * currentLocation, where x picks one of three pager adapters and y picks the page within it.
 * Drawer child clicks, tab selections, swipes and back presses all pass through navigateTo or
 * selectPage. Those two methods keep currentLocation in step with the shared EHanjaApp.natjaState
 * history, saving entries only while its enabled flag is true. In onCreate, currentLocation and
 * setupPagers must come before setupViewPager, which reads both of them. A natjaState value of
 * 1001 or more marks an instance started by ShareActivity, so back and exit pop that state and
 * finish instead of asking to quit.
 */
package kr.ixrotia.ehanja.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import app.util.ResourceLookup;
import license.market.Analytics;
import app.dialog.DialogLabels;
import app.font.FontCache;
import app.update.UpdateChecker;

import java.util.Arrays;

import kr.ixrotia.app.BackKeyExitHandler;
import kr.ixrotia.app.LoaderFragment;
import kr.ixrotia.app.PopUpWebActivity;
import kr.ixrotia.ehanja.expandable.ExpandableGroup;
import kr.ixrotia.ehanja.expandable.ExpandableAdapter;
import kr.ixrotia.ehanja.search.Point2;
import kr.ixrotia.ehanja.state.NavigationState;
import kr.ixrotia.ehanja.search.pager.EnumPagerAdapter;
import kr.ixrotia.ehanja.search.pager.IndexPage;

// 메인 액티비티
public class MainActivity extends BaseActivity {

    /**
     * Keyed by drawer group position. Each entry holds one header and its child names, built by
     * loadGroups and handed to ExpandableAdapter.
     */
    private SparseArray<ExpandableGroup> groups;

    DrawerLayout drawerLayout;
    LinearLayout drawerContent;
    private ActionBarDrawerToggle drawerToggle;
    private ExpandableListView expandableList;
    private ExpandableAdapter groupAdapter;
    Toolbar toolbar;

    // 현재 위치 (x: 그룹, y: 그룹 내 페이지)
    Point2 currentLocation;
    /**
     * The entry of pagerAdapters for currentLocation.getX(). Only keys 0 to 2 exist, so any other
     * x leaves it null, and populateTabs then shows no tabs.
     */
    private EnumPagerAdapter<IndexPage> pagerAdapter;
    ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * The keys 0, 1 and 2 match the drawer group positions, so a click on a child of group n
     * selects adapter n.
     */
    private SparseArray<EnumPagerAdapter<IndexPage>> pagerAdapters = new SparseArray<>();

    /**
     * Created lazily by showExit on first use and reused afterwards.
     */
    BackKeyExitHandler exitDialog;

    // 웹사이트 열기
    private void openHomepage() {
        // 앱 홈페이지
        String url = "http://www.samplepub.example/ehanja",
                title = getResources().getString(R.string.app_title);
        PopUpWebActivity.start(this, url, title, "ehanjalite");
    }

    // 추천하기
    private void shareRecommend() {
        // An empty share message means there is nothing to recommend, so no chooser is shown.
        String msg = Analytics.getShareMessage(this, "action_recommend_message");
        if (!msg.equals("")) {
            Intent send = new Intent();
            send.setAction(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, msg);

            // The chooser is started only when some installed app can handle a text/plain
            // ACTION_SEND.
            if (send.resolveActivity(getPackageManager()) != null) {
                ResourceLookup.startActivitySafely(this,
                        Intent.createChooser(send, "e-hanja 추천하기"));
            }
        }
    }

    // 보기설정
    private void openSettings() {
        String url = "file:///android_asset/ehanja.app/w3/view/settings.html";
        String title = getResources().getString(R.string.action_settings);
        PopUpWebActivity.start(this, url, title, "ehanjalite");
    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        // Wires the toolbar's home button to the drawer. The two strings are the accessibility
        // descriptions for the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // 드로어 이동마다 다시 그립니다.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Rebuilds the options menu after each close, and after each open below.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        // Matches the toggle icon to whether the drawer is currently open.
        drawerToggle.syncState();
    }

    private void setupNavigation() {
        loadGroups();
        expandableList = findViewById(R.id.drawer_list);
        groupAdapter = new ExpandableAdapter(this, groups);
        expandableList.setAdapter(groupAdapter);

        // 여기서, childPosition은 그 그룹 내에서의 위치를 말한다.
        expandableList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            drawerLayout.closeDrawer(drawerContent);
            // The group position becomes x and the child position becomes y. For example, the
            // second child of the third group navigates to (2, 1), which means adapter 2, tab 1.
            navigateTo(new Point2(groupPosition, childPosition));

            // Returning false reports the child click as not consumed.
            return false;
        });

        // 그룹 클릭을 소비하여 접히지 않게 합니다.
        expandableList.setOnGroupClickListener(MainActivity::handleGroupClick);
        // Groups are expanded once here and, because group clicks are consumed, they never
        // collapse.
        expandAllGroups();
    }

    private void setupPagers() {
        FragmentManager fm = getSupportFragmentManager();

        /* 페이지 어댑터 */
        pagerAdapters.put(0, new EnumPagerAdapter<>(fm, IndexPage.getBasicPages()));
        pagerAdapters.put(1, new EnumPagerAdapter<>(fm, IndexPage.getSubjectPages()));
        pagerAdapters.put(2, new EnumPagerAdapter<>(fm, IndexPage.getLevelPages()));

        // One listener instance is shared by all three adapters.
        EnumPagerAdapter.OnPageSelectedListener pageListener = new EnumPagerAdapter.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position, Fragment item) {
                // 현재 페이지를 새로 고칩니다.
                if (position == currentLocation.getY()) {
                    // Only the page whose position equals currentLocation's y is refreshed; other
                    // positions are ignored. The cast requires every page fragment to be a
                    // LoaderFragment.
                    LoaderFragment frag = (LoaderFragment) item;

                    frag.requestRefresh(position);
                }
            }
        };

        int count = pagerAdapters.size();
        for (int i = 0; i < count; ++i) {
            pagerAdapters.valueAt(i).setOnPageSelectedListener(pageListener);
        }
    }

    private static boolean handleGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Returning true consumes the group click, so the list never toggles the group open or
        // closed.
        return true;
    }

    // 현재 어댑터의 페이지로 탭을 다시 구성합니다.
    private void populateTabs() {
        // Old tabs are removed first, so switching adapters never leaves titles from the previous
        // group.
        tabLayout.removeAllTabs();

        if (pagerAdapter == null)
            return;

        int pageCount = pagerAdapter.getCount();

        for (int i = 0; i < pageCount; ++i) {
            // Passing false adds each tab without selecting it, so rebuilding does not fire
            // tab-selected callbacks one by one.
            tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(i)),
                    false);
        }

        if (viewPager != null && pageCount > 0) {
            // y must be below pageCount, or getTabAt returns null. selectPage is called directly
            // because during setupViewPager the tab listener is not yet attached, so select()
            // alone would not record the page.
            tabLayout.getTabAt(currentLocation.getY()).select();
            selectPage(currentLocation.getY());
        }
    }

    // 메인 화면을 앞으로 가져옵니다.
    public static void bringMainToFront(final Activity activity) {
        // Below Jelly Bean the caller is simply finished rather than reordering MainActivity to
        // the front.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            activity.finish();

            return;
        }

        final Intent intent = new Intent(activity, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity in the task forward instead of creating
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityIfNeeded(intent, 0);
            }
        }).start();
    }

    public void exitApp() {
        // An instance started from outside (value 1001 or more) pops its state and closes only
        // itself. Otherwise the history and font cache are cleared, and 500 ms later
        // finishAffinity closes every activity in the task's affinity.
        if (EHanjaApp.natjaState.getValue() >= 1001) {
            EHanjaApp.popNatjaState();
            finish();
        } else {
            EHanjaApp.natjaState.clear();
            FontCache.clearCache();
            new Handler().postDelayed(() -> ActivityCompat.finishAffinity(this), 500L);
        }
    }

    void expandAllGroups() {
        int count = groupAdapter.getGroupCount();
        for (int i = 0; i < count; ++i) {
            expandableList.expandGroup(i);
        }
    }

    public BackKeyExitHandler createExitDialog() {
        return new BackKeyExitHandler() {
            @Override
            protected void onExitConfirmed() {
                // Confirming the exit dialog leads to exitApp.
                exitApp();
            }

            @Override
            protected DialogLabels getExitInfo() {
                return new DialogLabels(R.string.exit_confirm,
                        R.string.exit_confirm_app_name,
                        R.string.exit_confirm_ok,
                        R.string.exit_confirm_cancel);
            }
        };
    }

    // 현재 페이저 어댑터를 가져옵니다.
    public EnumPagerAdapter getPagerAdapter() {
        // Stays null until setupViewPager has run.
        return pagerAdapter;
    }

    public int getCurrentPageIndex() {
        // Requires setupViewPager to have assigned viewPager first.
        return viewPager.getCurrentItem();
    }

    // 드로어 메뉴의 그룹과 항목을 불러옵니다.
    public void loadGroups() {
        // Rebuilt from scratch on each call. childItems has three entries, so the headers array
        // may hold at most three items, or indexing childItems[i] throws.
        groups = new SparseArray<>();

        String[] groupItems = getResources().getStringArray(R.array.menu_items_headers);
        int[] childItems = {R.array.menu_items_parts, R.array.menu_items_levels,
                R.array.menu_items_exams};
        for (int i = 0; i < groupItems.length; ++i) {
            String[] childNames = getResources().getStringArray(childItems[i]);

            ExpandableGroup group = new ExpandableGroup(groupItems[i], Arrays.asList(childNames));

            groups.append(i, group);
        }
    }

    public void setupViewPager() {
        // The adapter for the current group is chosen before setAdapter and populateTabs, so the
        // tab indices match its pages.
        pagerAdapter = pagerAdapters.get(currentLocation.getX());

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // A selected tab is recorded through selectPage and then moves the pager. The
        // TabLayoutOnPageChangeListener added below makes swipes select the tab, so swipes also
        // reach selectPage.
        TabLayout.OnTabSelectedListener tabSelectListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPage(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };

        viewPager.setAdapter(pagerAdapter);
        populateTabs();

        // Keeps up to three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(tabSelectListener);

        viewPager.setCurrentItem(currentLocation.getY());
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close the drawer, finish an externally started
        // instance, step back through history, and otherwise ask to exit.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);

            return;
        }

        if (EHanjaApp.natjaState.getValue() >= 1001) {
            EHanjaApp.popNatjaState();
            finish();

            return;
        }

        if (!EHanjaApp.natjaState.isHistoryEmpty()) {
            NavigationState ns = EHanjaApp.natjaState;
            // Disabling the state stops navigateTo and selectPage from saving new entries while
            // stepping back. Undo repeats while the restored entry still equals currentLocation,
            // so one press moves to a different location unless the history empties first.
            ns.enabled = false;

            do
                ns.undo();
            while (!EHanjaApp.natjaState.isHistoryEmpty() && EHanjaApp.natjaState.current.equals(currentLocation));

            navigateTo(EHanjaApp.natjaState.current);
            EHanjaApp.natjaState.enabled = true;

            return;
        }

        // 기록이 비어 있으면 현재 위치를 저장하고 종료를 확인합니다.
        if (EHanjaApp.natjaState.isHistoryEmpty() && EHanjaApp.natjaState.enabled)
            EHanjaApp.natjaState.save();

        showExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // 가장 먼저 설정해야 할 것
        currentLocation = new Point2(0, 0);
        if (savedInstanceState != null) {
            currentLocation.setX(savedInstanceState.getInt("CurrentGroup", 0));
            currentLocation.setY(savedInstanceState.getInt("CurrentPage", 0));
        }

        toolbar = findViewById(R.id.toolbar);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // Below KitKat the toolbar's minimum height comes from the platform action_bar_height
            // dimension. getIdentifier returns 0 when that dimension is missing, which leaves the
            // height at 0.
            int toolbarHeightId = getResources().getIdentifier("action_bar_height", "dimen", "android");
            int height = 0;

            if (toolbarHeightId != 0) {
                height = getResources().getDimensionPixelSize(toolbarHeightId);
            }

            toolbar.setMinimumHeight(height);
        }
        setSupportActionBar(toolbar);

        setupDrawer();

        drawerContent = findViewById(R.id.drawer_content);
        // The navigation list is set up only when the layout has a drawer_content view.
        if (drawerContent != null) {
            setupNavigation();
        }

        setupPagers();

        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_index, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super runs first, and each item listed below overrides its result with true.
        boolean ret = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                ret = true;
                break;

            case R.id.action_search:
                // The search item calls exitApp.
                exitApp();
                ret = true;
                break;

            case R.id.action_recommend:
                shareRecommend();
                ret = true;
                break;

            case R.id.action_homepage:
                openHomepage();
                ret = true;
                break;

            case R.id.action_settings:
                openSettings();
                ret = true;
                break;

            case R.id.action_help:
                startActivity(new Intent(this, HelpWebActivity.class));
                ret = true;
                break;
        }

        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt("CurrentGroup", currentLocation.getX());
        outState.putInt("CurrentPage", currentLocation.getY());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 현재 위치를 확인합니다.
        navigateTo(EHanjaApp.natjaState.current);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            UpdateChecker.showNotice(this);
        }
    }

    void navigateTo(Point2 point) {
        // The old x and y are captured before currentLocation can change.
        int x = currentLocation.getX(),
                y = currentLocation.getY();

        // If the target is the same location, the only effect is seeding an empty history with the
        // current entry.
        if (currentLocation.equals(point)) {
            if (EHanjaApp.natjaState.isHistoryEmpty() && EHanjaApp.natjaState.enabled)
                EHanjaApp.natjaState.save();
            return;
        }

        // A group change copies the whole point, installs that group's adapter, and lets
        // populateTabs select tab y and record it. For example, going from (0, 3) to (1, 0)
        // installs adapter 1 and selects tab 0.
        if (point.getX() != x) {
            currentLocation.copyFrom(point);

            // 어댑터를 바꿉니다.
            pagerAdapter = pagerAdapters.get(point.getX());
            viewPager.setAdapter(pagerAdapter);
            populateTabs();
        } else if (point.getY() != y) {
            // Within the same group only the tab is selected; the tab listener then updates y
            // through selectPage.
            if (viewPager != null && getCurrentPageIndex() != point.getY())
                tabLayout.getTabAt(point.getY()).select();
        }
    }

    public void selectPage(int y) {
        // An empty history first stores the state's current entry as a starting point. Then y is
        // applied, copied into natjaState.current, and saved again, so undo can step back to the
        // earlier page.
        if (EHanjaApp.natjaState.isHistoryEmpty() && EHanjaApp.natjaState.enabled)
            EHanjaApp.natjaState.save();

        currentLocation.setY(y);
        EHanjaApp.natjaState.current.copyFrom(currentLocation);

        if (EHanjaApp.natjaState.enabled)
            EHanjaApp.natjaState.save();
    }

    public void showExit() {
        // An externally started instance closes its whole affinity instead of showing the dialog.
        if (EHanjaApp.natjaState.getValue() >= 1001) {
            EHanjaApp.popNatjaState();
            ActivityCompat.finishAffinity(this);
        } else {
            if (exitDialog == null)
                exitDialog = createExitDialog();
            exitDialog.showExitDialog(this);
        }
    }
}
