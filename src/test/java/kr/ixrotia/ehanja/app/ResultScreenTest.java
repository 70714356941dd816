/*
 * Robolectric tests of EsResultActivity and the app-wide undo state it shares through
 * EHanjaApp.esState and esStack. There are two ways in. resultIntentForLink sends a link through
 * ShareActivity and replays the intent it starts. openFromMain writes the query into
 * esState.current and starts the activity as the main screen does. Each test starts with storage
 * granted and a dictionary file; tearDown closes the provider and resets the statics so states do
 * not leak into the next test. Lookups stop at TableSpecs, so tests fill the shown TextViews
 * themselves before checking what share sends.
 */
package kr.ixrotia.ehanja.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ClickableSpan;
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

import java.util.Locale;

import kr.ixrotia.ehanja.AppHost;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.detail.DetailFragment;
import kr.ixrotia.ehanja.detail.DetailTextModel;
import kr.ixrotia.ehanja.detail.WordDetailFragment;
import kr.ixrotia.ehanja.detail.WordLinkSpan;
import kr.ixrotia.ehanja.detail.WordPair;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.state.UndoState;

/** J18 result screen and its undo history, J21 paid-version link. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    @Before
    public void setUp() throws Exception {
        // grantedWithDictionary also calls server() and newProcess(), so statics are reset before
        // each test as well as after.
        AppHost.grantedWithDictionary();
    }

    @After
    public void tearDown() {
        AppHost.closeProvider();
        // Reset after closing as well, so the next test class in this JVM finds fresh states.
        AppHost.newProcess();
    }

    /** The intent ShareActivity starts for a link built as the result lists build theirs. */
    private static Intent resultIntentForLink(String key, String ref, LinkType type) {
        // The link carries keyValue, keyRefValue and the link type's ordinal as query parameters.
        // Values are inserted unescaped; the locale only affects how %d is formatted.
        String link = String.format(Locale.KOREA, "%s?keyValue=%s&keyRefValue=%s&linkType=%d",
                "ehanja://ehanjalite", key, ref, type.ordinal());
        // ShareActivity handles the VIEW intent and starts the result screen. The intent it
        // started is checked to target EsResultActivity and returned for building it.
        Intent next = shadowOf(ShareActivityTest.startShare(new Intent(Intent.ACTION_VIEW, Uri.parse(link))))
                .getNextStartedActivity();
        assertEquals(EsResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The result screen as the main screen opens it: query set, then the intent launch() builds. */
    private static EsResultActivity openFromMain(String word) {
        // copyFrom writes into the params of the state already current rather than replacing the
        // state, so the activity reads the very object in esState.
        EHanjaApp.esState.current.getParams().copyFrom(new WordPair(word, ""));
        EHanjaApp.esState.current.setLinkType(LinkType.LINK_WORD);
        // The intent carries no link data, so the screen has only what was written into esState to
        // go on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EsResultActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return Robolectric.buildActivity(EsResultActivity.class, intent).setup().get();
    }

    /** J18: a character link shows the character page, whose data ends at TableSpecs. */
    @Test
    public void characterLinkShowsCharacterPageUpToTableSpecs() {
        ActivityController<EsResultActivity> controller =
                Robolectric.buildActivity(EsResultActivity.class, resultIntentForLink("學", "학", LinkType.LINK_NATJA));
        // setup() is expected to throw because the character data load ends in TableSpecs. The
        // controller still holds the activity, so its state after the throw is checked below.
        try {
            controller.setup();
            fail("the character data needs TableSpecs");
        } catch (IllegalStateException e) {
            // No via steps: only that the root throw came from TableSpecs.getColumns.
            AppHost.assertStopsAtTableSpecs(e);
        }
        EsResultActivity result = controller.get();
        assertTrue(result.getSupportFragmentManager().findFragmentByTag("NatjaFragment") instanceof DetailFragment);
        assertEquals(result.getString(R.string.title_activity_search_result_natja), result.getSupportActionBar().getTitle());
        // Before the throw, keyValue and keyRefValue from the link had become the first and second
        // params of the current state.
        assertEquals("學", EHanjaApp.esState.current.getParams().getFirst());
        assertEquals("학", EHanjaApp.esState.current.getParams().getSecond());

        // Share sends the character page's sections.
        ((TextView) result.findViewById(R.id.word_detail_meaning)).setText("배울 학");
        // The page's data never loaded, so the meaning section was filled by hand above; share
        // reads the sections as shown.
        assertTrue(shadowOf(result).clickMenuItem(R.id.action_share));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Shared text: a leading newline, the single section, a blank line, then the
        // recommendation message.
        assertTrue(shared, shared.startsWith("\n배울 학\n\n" + result.getString(R.string.action_recommend_message)));
    }

    /** J18: a word link shows the word page; share sends its text, close returns to the caller's state. */
    @Test
    public void wordPageSharesShownTextAndCloses() {
        // Kept to check that closing leaves this exact object in place, not an equal copy.
        UndoState before = EHanjaApp.esState;
        EsResultActivity result = Robolectric.buildActivity(EsResultActivity.class,
                resultIntentForLink("學校", "", LinkType.LINK_WORD)).setup().get();
        assertTrue(result.getSupportFragmentManager().findFragmentByTag("EsHanjaWordFragment") instanceof WordDetailFragment);
        assertEquals(result.getString(R.string.title_activity_search_result_word), result.getSupportActionBar().getTitle());

        // The shown sections (the lookup fills them; it ends at TableSpecs here).
        ((TextView) result.findViewById(R.id.wordDetailHeadword)).setText("學校");
        ((TextView) result.findViewById(R.id.wordDetailEntries)).setText("배우는 곳");
        assertTrue(shadowOf(result).clickMenuItem(R.id.action_share));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Two sections give "\n學校\n배우는 곳\n\n" before the message, each section on its own line and
        // a blank line after the last.
        assertTrue(shared, shared.startsWith("\n學校\n배우는 곳\n\n" + result.getString(R.string.action_recommend_message)));

        // Close finishes the screen, leaving esState as the object it was before the screen opened
        // and the stack empty.
        assertTrue(shadowOf(result).clickMenuItem(R.id.action_close));
        assertTrue(result.isFinishing());
        assertSame(before, EHanjaApp.esState);
        assertTrue(EHanjaApp.esStack.isEmpty());
    }

    /** An app link with an empty word closes the result screen without showing a page. */
    @Test
    public void emptyWordLinkCloses() {
        EsResultActivity result = Robolectric.buildActivity(EsResultActivity.class,
                resultIntentForLink("", "", LinkType.LINK_WORD)).setup().get();
        // With an empty keyValue, the activity finishes during setup instead of showing a page.
        assertTrue(result.isFinishing());
    }

    /** Links followed on the result screen are undone by Back; a screen opened from outside closes instead. */
    @Test
    public void backUndoesLinksFollowedOnTheScreen() {
        // Opened the main screen's way, so the current state is the one this test wrote and
        // nothing is pushed yet.
        EsResultActivity result = openFromMain("學校");
        View entries = result.findViewById(R.id.wordDetailEntries);
        // Following the link pushes the current state (學校) onto esState.stack and makes 大學
        // current, giving a stack size of 1.
        new WordLinkSpan(result, "大學", "", R.style.WordLinkStyle, LinkType.LINK_WORD).onClick(entries);
        assertEquals("大學", EHanjaApp.esState.current.getParams().getFirst());
        assertEquals(1, EHanjaApp.esState.stack.size());

        // Back pops it: 學校 is current again, the stack is empty, and the screen stays open on the
        // word fragment.
        result.onBackPressed();
        assertEquals("學校", EHanjaApp.esState.current.getParams().getFirst());
        assertTrue(EHanjaApp.esState.stack.isEmpty());
        assertFalse(result.isFinishing());
        assertTrue(result.getSupportFragmentManager().findFragmentByTag("EsHanjaWordFragment") instanceof WordDetailFragment);

        // Opened through a link from outside: the pushed state is dropped and the screen closes.
        UndoState before = EHanjaApp.esState;
        // Opened through a link, one followed link and then Back: the screen finishes and esState
        // is the same object captured before it opened.
        EsResultActivity linked = Robolectric.buildActivity(EsResultActivity.class,
                resultIntentForLink("學校", "", LinkType.LINK_WORD)).setup().get();
        new WordLinkSpan(linked, "大學", "", R.style.WordLinkStyle, LinkType.LINK_WORD)
                .onClick(linked.findViewById(R.id.wordDetailEntries));
        linked.onBackPressed();
        assertTrue(linked.isFinishing());
        assertSame(before, EHanjaApp.esState);
    }

    /** J21: the paid-version badge asks first; OK opens the paid product's store page. */
    @Test
    public void paidBadgeAsksThenOpensStorePage() {
        EsResultActivity result = openFromMain("學校");
        TextView view = result.findViewById(R.id.wordDetailEntries);
        // The first ClickableSpan on the badge is taken as its link, and the badge is shown in a
        // TextView so the click has a view to act on.
        Spannable badge = DetailTextModel.create(result).buildPaidBadge(result);
        view.setText(badge);
        ClickableSpan link = badge.getSpans(0, badge.length(), ClickableSpan.class)[0];

        // First tap: a two-button dialog with the store message; Cancel closes it and starts
        // nothing.
        link.onClick(view);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_2Button_cancel) != null, 2000));
        assertTrue(AppHost.texts().contains(result.getString(R.string.market_view_info_ehanja_app)));
        AppHost.find(R.id.btn_2Button_cancel).performClick();
        // Waits for the dialog to go, so the next lookup cannot hit the old dialog's button; the
        // outcome is not asserted.
        AppHost.waitFor(() -> AppHost.find(R.id.btn_2Button_cancel) == null, 2000);
        assertNull(shadowOf(result).getNextStartedActivity());

        // Second tap shows the dialog again; OK starts a VIEW intent on the paid package's store
        // page.
        link.onClick(view);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_2Button_ok) != null, 2000));
        AppHost.find(R.id.btn_2Button_ok).performClick();
        // Only this OK path starts an activity; the Cancel path above left nothing to read.
        Intent store = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=kr.ixrotia.ehanjab", store.getDataString());
    }
}
