/*
 * Exercises the detail screens and their links under Robolectric. WordLinkSpan taps start or
 * update EsResultActivity, search links hand a query to the main screen through
 * EHanjaApp.natjaState, and a meaning link shows a popup. DetailLoader turns QueryArgs clauses
 * into a CursorLoader, and DetailTextModel reads parsed cursor rows. The static EHanjaApp.esState
 * carries the tapped link to the screen that opens, so tests either tap first or fill
 * esState.current, then build the screen and read the state after. Many paths run until the app
 * throws IllegalStateException at TableSpecs, and the tests then inspect what was built before
 * that throw.
 */
package kr.ixrotia.ehanja.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.db.cipher.CipherDatabase;
import app.db.cipher.QueryArgs;
import app.util.cursor.CursorParser;
import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.app.EsResultActivity;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.search.Point2;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;
import kr.ixrotia.ehanja.search2.SearchCategory;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.ShadowStartingActivity.class)
public class DetailTest {

    /**
     * A device starts what startActivityIfNeeded names when it is not already on top; Robolectric's
     * activity manager drops it. This records it like any started activity.
     */
    @Implements(Activity.class)
    public static class ShadowStartingActivity extends ShadowActivity {
        /**
         * Passing the intent to startActivity puts it on the shadow's started list, where
         * peekNextStartedActivity and getNextStartedActivity find it. Returning true reports it as
         * started, and requestCode and options are dropped.
         */
        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
            realActivity.startActivity(intent);
            return true;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Every test starts with the dictionary files installed in a fresh process.
        AppHost.server();
        AppHost.newProcess();
        context = RuntimeEnvironment.getApplication();
        AppHost.installFiles(context);
    }

    @After
    public void tearDown() {
        // The provider is closed before the process is reset, so the next test's setUp opens a
        // fresh one.
        AppHost.closeProvider();
        AppHost.newProcess();
    }

    /** J15: tapping a single hanja in detail text opens its detail screen, which stops at TableSpecs. */
    @Test
    public void hanjaLinkOpensHanjaDetailUpToTableSpecs() {
        // A single hanja is expected to give LINK_NATJA, recorded in esState.current before any
        // screen is built.
        Intent started = tapLinkOnOtherScreen("一");
        assertEquals(LinkType.LINK_NATJA, EHanjaApp.esState.current.getLinkType());

        // The screen is built from the started intent, and its state comes from esState.
        ActivityController<EsResultActivity> screen = Robolectric.buildActivity(EsResultActivity.class, started);
        // setup throws at TableSpecs, but the controller still holds the activity, so get()
        // afterwards inspects what was created before the throw.
        AppHost.assertStopsAtTableSpecs(assertThrows(IllegalStateException.class, screen::setup));
        EsResultActivity result = screen.get();
        assertEquals(result.getString(R.string.title_activity_search_result_natja), result.getSupportActionBar().getTitle());
        Fragment detail = result.getSupportFragmentManager().findFragmentByTag("NatjaFragment");
        // The word view already shows the tapped hanja even though the lookup never finished.
        assertEquals("一", ((TextView) detail.getView().findViewById(R.id.search_result_word)).getText().toString());
    }

    /** J16: tapping a run of hanja opens the word's detail screen; its lookup stops at TableSpecs. */
    @Test
    public void wordLinkOpensWordDetailUpToTableSpecs() {
        // A run of two hanja gives LINK_WORD instead of LINK_NATJA.
        Intent started = tapLinkOnOtherScreen("一二");
        assertEquals(LinkType.LINK_WORD, EHanjaApp.esState.current.getLinkType());

        // The lookup runs in line, so its stop surfaces here.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<EsResultActivity> screen = Robolectric.buildActivity(EsResultActivity.class, started);
        // Because the task ran on the calling thread, its IllegalStateException reaches setup as
        // the cause of a RuntimeException, so the cause is what gets checked.
        RuntimeException failure = assertThrows(RuntimeException.class, screen::setup);
        assertTrue(failure.getCause() instanceof IllegalStateException);
        AppHost.assertStopsAtTableSpecs(failure.getCause());
        EsResultActivity result = screen.get();
        assertEquals(result.getString(R.string.title_activity_search_result_word), result.getSupportActionBar().getTitle());
        // The headword view exists although the lookup stopped, so the word fragment's layout is
        // built before the query.
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("EsHanjaWordFragment").getView()
                .findViewById(R.id.wordDetailHeadword));
    }

    /**
     * J17: a hanja or word link tapped inside the result screen swaps the detail in place and keeps
     * the shown one for Back.
     */
    @Test
    public void detailLinkInResultScreenSwapsTheDetailInPlace() {
        // Fills esState.current directly, so the screen can be built without an intent.
        EHanjaApp.esState.current.put("一", "").setLinkType(LinkType.LINK_NATJA);
        ActivityController<EsResultActivity> screen = Robolectric.buildActivity(EsResultActivity.class);
        AppHost.assertStopsAtTableSpecs(assertThrows(IllegalStateException.class, screen::setup));
        EsResultActivity result = screen.get();
        // This view serves as the host text for linkify, standing in for any linked detail text on
        // the result screen.
        TextView reading = result.getSupportFragmentManager().findFragmentByTag("NatjaFragment").getView()
                .findViewById(R.id.search_result_word_2);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Taps 一二 in "一 一二", which gives a word link while the hanja detail is shown.
        tapLink(reading, "一 一二", "一二");
        // The swapped detail's lookup only runs when the main looper idles, so the stop surfaces
        // from idle as the cause of a RuntimeException.
        RuntimeException failure = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        AppHost.assertStopsAtTableSpecs(failure.getCause());
        // The shown hanja detail was pushed onto esState.stack with its first parameter 一, which
        // is what Back returns to.
        assertEquals("一", EHanjaApp.esState.stack.peek().getParams().getFirst());
        assertEquals(LinkType.LINK_WORD, EHanjaApp.esState.current.getLinkType());
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("EsHanjaWordFragment"));
        assertEquals(result.getString(R.string.title_activity_search_result_word), result.getSupportActionBar().getTitle());
        // Nothing was started: the swap happened inside this activity.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    /**
     * J17: a radical, sound or shape link records the search for the main screen. A result screen
     * opened from the main screen brings it forward; one pushed over another (state 1001) closes.
     */
    @Test
    public void searchLinksHandTheSearchToTheMainScreen() {
        // Only create() runs, which is enough for the span to act on this activity.
        EsResultActivity first = Robolectric.buildActivity(EsResultActivity.class).create().get();
        // A sound link whose display text is 일 with an empty second value.
        click(new WordLinkSpan(first, "일", "", R.style.WordLinkStyle, LinkType.LINK_SOUND));
        SearchResultFragment.SearchState sound = EHanjaApp.natjaState.getSearchState(SearchType.SOUND);
        assertEquals("일", sound.getLastQuery());
        assertEquals(1001, sound.getState());
        assertTrue(EHanjaApp.natjaState.current.equals(new Point2(0, 1)));
        // The MainActivity start is not immediate, so the test waits up to 5000 ms for it.
        assertTrue(AppHost.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, 5000));
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must equal REORDER_TO_FRONT exactly: the existing main screen is brought
        // forward and nothing else is set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, main.getFlags());

        // pushEsState(1001) marks the next result screen as one pushed over another.
        EHanjaApp.pushEsState(1001);
        EsResultActivity pushed = Robolectric.buildActivity(EsResultActivity.class).create().get();
        // For a radical link, the second value 木 becomes the last query and the display text 나무 목
        // becomes the pending query.
        click(new WordLinkSpan(pushed, "나무 목", "木", R.style.WordLinkStyle, LinkType.LINK_BUSU));
        SearchResultFragment.SearchState busu = EHanjaApp.natjaState.getSearchState(SearchType.BUSU);
        assertEquals("木", busu.getLastQuery());
        assertEquals("나무 목", busu.getPendingQuery());
        assertTrue(EHanjaApp.natjaState.current.equals(new Point2(0, 0)));
        // The pushed screen finishes and starts nothing, and esState drops back to 1000.
        assertTrue(pushed.isFinishing());
        assertEquals(1000, EHanjaApp.esState.getValue());
        assertNull(shadowOf(pushed).getNextStartedActivity());
    }

    /** J17: the radical-meaning link shows one popup with the radical and its meaning, until closed. */
    @Test
    public void meaningLinkShowsOnePopupUntilClosed() {
        // A plain activity after setup is enough to host the popup window.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The second value splits at "|": 나무 목(木 部, 4획) with its trailing space goes to the
        // radical view, and 나무 to the meaning view.
        WordLinkSpan link = new WordLinkSpan(screen, "[의미]", "나무 목(木 部, 4획) |나무", R.style.WordLinkStyle, LinkType.LINK_BUSU_MEANING);
        // Two clicks in a row must still leave exactly one popup, which the window count below
        // checks.
        click(link);
        click(link);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.meaningSenseBusu) != null, 2000));
        assertEquals(1, AppHost.windows().stream().filter(w -> w.findViewById(R.id.meaningSenseBusu) != null).count());
        assertEquals("나무 목(木 部, 4획) ", ((TextView) AppHost.find(R.id.meaningSenseBusu)).getText().toString());
        assertEquals("나무", ((TextView) AppHost.find(R.id.meaningSenseMeaning)).getText().toString());

        // After the close button, another click opens the popup again, so a closed popup does not
        // block later clicks.
        AppHost.find(R.id.dbCloseButton).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.meaningSenseBusu) == null, 2000));
        click(link);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.meaningSenseBusu) != null, 2000));

        // Closed with the back key, it opens again too.
        View popup = AppHost.find(R.id.meaningSenseBusu).getRootView();
        // A full press, down then up, is sent to the popup's root view.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.meaningSenseBusu) == null, 2000));
        click(link);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.meaningSenseBusu) != null, 2000));
    }

    /** J15: the hanja detail screen recreated on rotation binds its word lists and loads into its new views. */
    @Test
    public void hanjaDetailRecreated() {
        // Sets up the hanja detail through esState, with no intent.
        EHanjaApp.esState.current.put("一", "").setLinkType(LinkType.LINK_NATJA);
        ActivityController<EsResultActivity> screen = Robolectric.buildActivity(EsResultActivity.class);
        AppHost.assertStopsAtTableSpecs(assertThrows(IllegalStateException.class, screen::setup));
        // recreate also runs up to TableSpecs, and the fragment found afterwards is the rebuilt
        // one.
        AppHost.assertStopsAtTableSpecs(assertThrows(IllegalStateException.class, screen::recreate));
        DetailFragment detail = (DetailFragment) screen.get().getSupportFragmentManager().findFragmentByTag("NatjaFragment");
        // The rebuilt view must contain the word list view under SearchCategory.WordList's id.
        assertNotNull(detail.getView().findViewById(SearchCategory.WordList.getViewId()));
        // The same object, not just an equal one: the rebuilt cursor helper feeds this fragment's
        // own presenter rather than the one from before rotation.
        assertSame(detail.presenter, detail.cursorHelper.model);
    }

    /**
     * The detail loader reads back the clauses QueryArgs packs, and its loader asks the provider,
     * whose detail queries stop at TableSpecs.
     */
    @Test
    public void queryArgsReachTheProviderThroughTheDetailLoader() {
        // Projection, selection and sort order set here are each read back from the loader below.
        QueryArgs args = QueryArgs.create().setProjection(new String[] {"a", "b"}).setSelection("a = ? ").setSortOrder("b");
        String uri = UriType.uriNatja_HSCHOOL.getUri().toString();
        // The bundle carries the uri string and the selection arguments alongside the clauses.
        Bundle clauses = args.toBundle(uri, new String[] {"一"});

        // The private "callbacks" field is read by reflection; nulls and WordPair.empty() are
        // enough to construct the DetailLoader.
        LoaderManager.LoaderCallbacks<Cursor> callbacks =
                ReflectionHelpers.getField(new DetailLoader(context, null, null, WordPair.empty()), "callbacks");
        // The loader id is the uri's code, and all query details come from the bundle.
        CursorLoader loader = (CursorLoader) callbacks.onCreateLoader(UriType.uriNatja_HSCHOOL.getCode(), clauses);
        assertEquals(uri, loader.getUri().toString());
        assertArrayEquals(new String[] {"a", "b"}, loader.getProjection());
        assertEquals("a = ? ", loader.getSelection());
        assertArrayEquals(new String[] {"一"}, loader.getSelectionArgs());
        assertEquals("b", loader.getSortOrder());
        // loadInBackground runs on the test thread and queries the provider, whose detail query
        // stops at TableSpecs.
        AppHost.assertStopsAtTableSpecs(assertThrows(IllegalStateException.class, loader::loadInBackground));
    }

    /**
     * Rows from the dictionary, parsed by CursorParser, read back through HanjaInfo: numbers as
     * longs, text as strings, blobs as bytes, NULL and absent as "" and -1; an empty later result
     * keeps the earlier rows.
     */
    @Test
    public void parsedRowsReadBackThroughHanjaInfo() throws Exception {
        // A scratch database in the app's files directory holds rows shaped like the dictionary's
        // common table.
        File file = new File(context.getFilesDir(), "rows.db");
        CipherDatabase helper = new CipherDatabase(context, file.getPath());
        net.sqlcipher.database.SQLiteDatabase db = helper.openWritable("");
        // The table has no hCount column, which is what the -1 read below relies on.
        db.execSQL("CREATE TABLE com (bonja TEXT, goja TEXT, waja TEXT, hDup TEXT, strokes INTEGER, img BLOB)");
        // goja is NULL and hDup is empty; strokes is 5 and img is two bytes.
        db.execSQL("INSERT INTO com VALUES (?, NULL, ?, ?, ?, ?)", new Object[] {"本,夲", "夵", "", 5, new byte[] {7, 8}});
        DetailTextModel model = DetailTextModel.create(context);
        try (Cursor rows = db.rawQuery("SELECT * FROM com", null)) {
            model.putData(CursorParser.parse(rows), TableType.HSCHOOLCOM);
        }
        // WHERE 0 returns no rows; putting that empty result must not wipe the rows stored by the
        // first put.
        try (Cursor none = db.rawQuery("SELECT * FROM com WHERE 0", null)) {
            model.putData(CursorParser.parse(none), TableType.HSCHOOLCOM);
        }
        CipherDatabase.closeQuietly(db, helper);

        // Worked readings: strokes comes back as 5L, the absent hCount as -1, NULL goja as "", and
        // img as the stored bytes.
        assertEquals(5L, model.getLong(TableType.HSCHOOLCOM, 0, "strokes"));
        assertEquals(-1L, model.getLong(TableType.HSCHOOLCOM, 0, "hCount"));
        assertEquals("", model.getString(TableType.HSCHOOLCOM, 0, "goja"));
        assertArrayEquals(new byte[] {7, 8}, (byte[]) model.getObject(TableType.HSCHOOLCOM, 0, "img"));
        // With hDup empty, the dup text is empty.
        assertEquals("", model.getDupText().toString());
        String common = model.getCommonText().toString();
        // "本,夲" comes back as "本, 夲 ", and bonja's text precedes waja's 夵.
        assertTrue(common, common.contains("本, 夲 ") && common.contains("夵 ") && common.indexOf("本") < common.indexOf("夵"));
    }

    // --- host steps ---

    /** Taps the link over the word in detail text shown on a screen other than the result screen. */
    private Intent tapLinkOnOtherScreen(String word) {
        // A plain activity with one TextView stands for a screen other than the result screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(screen);
        screen.setContentView(view);
        tapLink(view, "一 一二", word);
        // The start is not immediate, so the test waits up to 5000 ms for it.
        assertTrue(AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        // The tapped word is recorded as the first parameter of esState.current before the screen
        // opens.
        assertEquals(word, EHanjaApp.esState.current.getParams().getFirst());
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The started intent is returned for the caller to build EsResultActivity from.
        assertEquals(EsResultActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Shows the text in the view, lets the app link it as it links detail text, and taps the word's link. */
    private static void tapLink(TextView view, String text, String word) {
        view.setText(text);
        // Linking runs asynchronously, so the next line waits for it.
        WordLinkSpan.linkify(view, false);
        // The text must become Spanned with exactly two WordLinkSpans, one per hanja run in "一
        // 一二".
        assertTrue(AppHost.waitFor(() -> view.getText() instanceof Spanned
                && ((Spanned) view.getText()).getSpans(0, view.length(), WordLinkSpan.class).length == 2, 5000));
        Spanned shown = (Spanned) view.getText();
        // Clicks only the span whose covered text equals the word; if none match, nothing is
        // clicked and the caller's wait for a started activity fails.
        for (WordLinkSpan span : shown.getSpans(0, shown.length(), WordLinkSpan.class))
            if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().equals(word))
                span.onClick(view);
    }

    /** What SpanLinkMovementMethod does when a touch lifts over the link. */
    private static void click(WordLinkSpan link) {
        // Passes no view; the tests that use this expect these link types to act without one.
        link.onClick(null);
    }
}
