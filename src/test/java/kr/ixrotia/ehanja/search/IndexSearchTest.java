/*
 * Drives the main screen's index pages through MainScreenTest.showPage and checks what each shows
 * or where it stops. The grade page lists rows from the provider's in-memory grade lists. Other
 * lists, item taps and free-text searches run until the app throws IllegalStateException at
 * TableSpecs, checked against the method expected on the stack. setUp starts a fresh process and
 * tearDown closes the provider, so each test opens its own. gradePage is the shared entry that
 * waits for the grade list before a test taps or types; the last test checks ClearEditText's
 * keyboard receiver on a box built by hand.
 */
package kr.ixrotia.ehanja.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.app.MainScreenTest;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.srchresultlist.RecyclerByPagerCursor;
import kr.ixrotia.widget.ClearEditText;

/** J11-J14 on the main screen's index pages. */
@RunWith(RobolectricTestRunner.class)
public class IndexSearchTest {

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    @After
    public void tearDown() {
        AppHost.closeProvider();
    }

    /** The grade page (group 2, page 0) of the main screen, once its grade list has loaded. */
    private static Fragment gradePage() throws Exception {
        // Group 2, page 0 hosts the fragment tagged EsIndexGovNj.
        MainActivity main = MainScreenTest.showPage(2, 0);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("EsIndexGovNj");
        RecyclerView list = page.getView().findViewById(R.id.search_list_item_recycle);
        // The grade list loads asynchronously; the test waits up to 5000 ms for exactly two row
        // views.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 2, 5000));
        return page;
    }

    /** J11: the grade lists come from the provider's in-memory lists and show on their pages. */
    @Test
    public void gradeListsShow() throws Exception {
        gradePage();
        // Labels are matched with the newlines the page puts between their characters, such as
        // 8\n급.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(Arrays.asList("중\n학\n용", "고\n등\n용", "8\n급", "6\n급\nⅡ")), 5000));
    }

    /** J11: the other index lists (here the start page, by radical) run up to TableSpecs and stop there. */
    @Test
    public void otherIndexListsStopAtTableSpecs() {
        // Opening the page itself throws, because its list is built while the view is being set
        // up.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> MainScreenTest.showPage(0, 0));
        // Naming SearchListController.initViews makes a stop raised from any other method fail the
        // test.
        AppHost.assertStopsAtTableSpecs(e, "kr.ixrotia.ehanja.search.list.SearchListController.initViews");
    }

    /** J12: tapping an index item stores it as the query and runs the page's search up to TableSpecs. */
    @Test
    public void indexItemRunsItsSearch() throws Exception {
        Fragment page = gradePage();
        RecyclerView list = page.getView().findViewById(R.id.search_list_item_recycle);
        // Tapping the first row triggers the page's search, which throws from runSearch.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> list.getChildAt(0).performClick());
        AppHost.assertStopsAtTableSpecs(e, "kr.ixrotia.ehanja.search.pager.SearchResultFragment.runSearch");
        // Before the search stops, the row's code 01 is stored as the last query and its label as
        // the pending query.
        assertEquals("01", EHanjaApp.natjaState.getSearchState(SearchType.GOVNJ).getLastQuery());
        assertEquals("중\n학\n용", EHanjaApp.natjaState.getSearchState(SearchType.GOVNJ).getPendingQuery());
    }

    /**
     * J13: the search key of the search box submits the typed text; the header shows it, and the
     * first category card gets the query KoreanTextSegmenter built from it before its search stops
     * at TableSpecs.
     */
    @Test
    public void freeTextSearchBuildsTheCardQuery() throws Exception {
        Fragment page = gradePage();
        ClearEditText box = page.getView().findViewById(R.id.search_et);
        // The text has a space and a trailing "!", both of which shape the card query below.
        box.setText("한자 사전!");
        // Sends the keyboard's search action as if the key were pressed.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        AppHost.assertStopsAtTableSpecs(e, "kr.ixrotia.ehanja.srchresultlist.RecyclerByPagerCursor.startSearch");

        // The header shows the typed text unchanged, "!" included.
        assertEquals("검색어 한자 사전! 로 검색한 결과", ((TextView) page.getView().findViewById(R.id.label_tv)).getText().toString());
        RecyclerByPagerCursor card = page.getView().findViewById(R.id.cardUmHanja);
        // The search stopped before loading, so its arguments are read from the card's saved state
        // under "searchState".
        Bundle search = ((Bundle) card.onSaveInstanceState()).getBundle("searchState");
        // Worked example: "한자 사전!" becomes one argument in which each word gets a trailing star,
        // "!" is gone, and the phrase sits in double quotes inside single quotes.
        assertArrayEquals(new String[] {"'\"한자* 사전*\"'"}, search.getStringArray("selectionArgs"));
        // The card's loader id must be uriEzEdit_Hun's code.
        assertEquals(UriType.uriEzEdit_Hun.getCode(), search.getInt("loaderId"));
        // Ties the card to its category by checking UmHanja's label resource.
        assertEquals(R.string.button_ezhun, SearchCategory.UmHanja.getLabelRes());
    }

    /** J13: a search page whose view the pager drops and builds again has its result groups in the new view. */
    @Test
    public void rebuiltSearchPageHasItsGroups() throws Exception {
        Fragment page = gradePage();
        FragmentManager pages = page.getFragmentManager();
        // Detaching and reattaching with commitNow destroys and rebuilds the page's view
        // synchronously, so getView below returns the new view.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        assertNotNull(page.getView().findViewById(R.id.cardUmHanja));
    }

    /** J13: the search box hears the keyboard's answer also inside a themed dialog's context. */
    @Test
    public void searchBoxHearsTheKeyboardInAThemedContext() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Two nested theme wrappers keep the box's context from being the activity itself.
        ClearEditText box = new ClearEditText(new ContextThemeWrapper(new ContextThemeWrapper(screen, R.style.AppTheme), R.style.AppTheme), null);
        // A one-element array lets the lambda record the result code; -1 shows that nothing was
        // heard.
        int[] heard = {-1};
        box.setOnSoftKeyVisibleListener((resultCode, resultData, waitFocus) -> heard[0] = resultCode);
        // The private "keyboardReceiver" field is read by reflection to feed it a result directly.
        ResultReceiver keyboard = ReflectionHelpers.getField(box, "keyboardReceiver");
        keyboard.send(InputMethodManager.RESULT_SHOWN, null);
        // The check right after send expects the listener to have run before send returned.
        assertEquals(InputMethodManager.RESULT_SHOWN, heard[0]);
    }

    /** J14: the word-key page's topic list runs up to TableSpecs and stops there. */
    @Test
    public void wordKeyListStopsAtTableSpecs() {
        // Opening group 1, page 1 throws from WordKeyFragment.onActivityCreated.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> MainScreenTest.showPage(1, 1));
        AppHost.assertStopsAtTableSpecs(e, "kr.ixrotia.ehanja.search.pager.WordKeyFragment.onActivityCreated");
    }
}
