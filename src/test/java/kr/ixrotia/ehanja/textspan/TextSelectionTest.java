/*
 * Checks the custom text-selection menu on the word result screen and on a search box: open in the
 * app, copy, share, web search and paste. setUp fills the word page's headword by hand and selects
 * its first two characters, which every headword action then acts on. clickSelectionItem opens the
 * view's selection action mode and passes one item to its callback. The in-app link is followed
 * through ShareActivityTest.startShare to check that it ends in a search. AppHost closes the
 * provider and starts a new process after each test.
 */
package kr.ixrotia.ehanja.textspan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.app.EsResultActivity;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.app.ShareActivityTest;
import kr.ixrotia.ehanja.detail.WordPair;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ogview.TextActionModeCallback;
import kr.ixrotia.widget.ClearEditText;

/** J20: the selection menu of the result texts and of the search box. */
@RunWith(RobolectricTestRunner.class)
public class TextSelectionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private EsResultActivity result;
    private TextView headword;

    @Before
    public void setUp() throws Exception {
        AppHost.grantedWithDictionary();

        // The word page as the main screen opens it; its lookup ends at TableSpecs, so the
        // headword is filled here as the lookup would fill it.
        EHanjaApp.esState.current.getParams().copyFrom(new WordPair("學校", ""));
        // The params and link type are set on the shared search state before the screen is built,
        // so it opens as the word page for 學校.
        EHanjaApp.esState.current.setLinkType(LinkType.LINK_WORD);
        result = Robolectric.buildActivity(EsResultActivity.class,
                new Intent(app, EsResultActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        headword = result.findViewById(R.id.wordDetailHeadword);
        headword.setText("學校 학교");
        headword.setVisibility(View.VISIBLE);
        headword.requestFocus();
        // Selects indexes 0 to 2 of "學校 학교", the two Hanja, so every menu action below should
        // carry exactly "學校".
        Selection.setSelection((Spannable) headword.getText(), 0, 2);
    }

    @After
    public void tearDown() {
        AppHost.closeProvider();
        AppHost.newProcess();
    }

    /** Opens the view's selection mode and clicks one of its items, as the user does. */
    private static boolean clickSelectionItem(TextView view, int itemId) {
        // Uses the callback the screen installed on this view. The item is passed straight to
        // onActionItemClicked, and its return value, true when the callback handled the item, is
        // handed back.
        ActionMode.Callback callback = view.getCustomSelectionActionModeCallback();
        ActionMode mode = view.startActionMode(callback);
        MenuItem item = mode.getMenu().findItem(itemId);
        return callback.onActionItemClicked(mode, item);
    }

    /** J20: "search in the app" sends the selection through the app's own link into a search. */
    @Test
    public void openInAppSearchesSelection() {
        assertTrue(clickSelectionItem(headword, R.id.menu_open_ehanja));
        Intent link = shadowOf(result).getNextStartedActivity();
        // The selection is URL-encoded into the keyValue query of the app's own ehanja link.
        assertEquals("ehanja://ehanjalite/search?keyValue=" + Uri.encode("學校"), link.getDataString());

        // Fed to the share entry, the link must forward to MainActivity and leave the query in the
        // BUSU search state.
        Activity share = ShareActivityTest.startShare(link);
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertEquals("學校", EHanjaApp.natjaState.getSearchState(SearchType.BUSU).getQuery());
    }

    @Test
    public void copyShareAndWebSearchUseSelection() {
        assertTrue(clickSelectionItem(headword, R.id.menu_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only the selected part on the clipboard, not the whole headword.
        assertEquals("學校", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(clickSelectionItem(headword, R.id.menu_share));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser, and the selected text travels in the intent the chooser wraps.
        assertEquals("學校", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Web search only when some app handles it.
        assertTrue(clickSelectionItem(headword, R.id.menu_search));
        // With no activity handling ACTION_WEB_SEARCH, the click still reports handled but starts
        // nothing.
        assertNull(shadowOf(result).getNextStartedActivity());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Search");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter webSearch = new IntentFilter(Intent.ACTION_WEB_SEARCH);
        webSearch.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter includes CATEGORY_DEFAULT because Android resolves implicit intents passed to
        // startActivity only to activities that declare it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, webSearch);
        assertTrue(clickSelectionItem(headword, R.id.menu_search));
        Intent search = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        // The selection goes in the "query" extra, the key SearchManager.QUERY names.
        assertEquals("學校", search.getStringExtra("query"));

        // Without a selection nothing is sent anywhere.
        Selection.setSelection((Spannable) headword.getText(), 3);
        assertTrue(clickSelectionItem(headword, R.id.menu_share));
        assertTrue(clickSelectionItem(headword, R.id.menu_open_ehanja));
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    /** Paste in the search box goes through the menu into the selection, glyph spans applied. */
    @Test
    public void pasteReplacesSearchBoxSelection() {
        // The glyph cache is ready, as after the start's index init (J7).
        HanjaImageCache.initialized = true;
        ClearEditText box = new ClearEditText(result, null);
        // Gives the box a TextActionModeCallback around a TextSelectionMenu, so paste goes through
        // the app's menu code rather than the platform's default.
        box.setCustomSelectionActionModeCallback(new TextActionModeCallback(box, -1, new TextSelectionMenu()));
        ((ViewGroup) headword.getParent()).addView(box);
        box.setText("학생 모임");
        box.requestFocus();
        // Selects indexes 3 to 5 of "학생 모임", that is "모임", which the pasted "학교" must replace.
        box.setSelection(3, 5);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "학교"));

        // The platform paste id must be handled and must leave "학생 학교": the selection replaced and
        // the text before it kept.
        assertTrue(box.onTextContextMenuItem(android.R.id.paste));
        assertEquals("학생 학교", box.getText().toString());
    }
}
