/*
 * Checks the plain rules behind the search screens under Robolectric: navigation and query undo
 * history, per-type search state, five-row result paging, result ids, the segmenter's query text,
 * category label lookup and the grade lists. Each test builds its own objects and shares nothing
 * with the others. The paging test wraps one MatrixCursor in two PagedCursors; the second still
 * starts on its own first page.
 */
package kr.ixrotia.ehanja.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.cipher.PageIndex;
import app.db.cipher.PagedCursor;
import app.text.KoreanTextSegmenter;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.search.list.ListDataProvider;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment.SearchState;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.srchresultlist.SearchResultAdapter;
import kr.ixrotia.ehanja.state.NavigationState;
import kr.ixrotia.ehanja.state.UndoState;

/** The rules the index and search jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    /** Back walks this history: no repeated entries, a saved point keeps its place, undo stops when empty. */
    @Test
    public void navigationHistory() {
        // The second save of the same point (0,1) is not stored. Had it been, a (0,1) would still
        // be left after the second undo, and isHistoryEmpty would fail.
        NavigationState state = new NavigationState();
        state.current.set(0, 1);
        state.save();
        state.save();
        state.current.set(2, 3);
        state.save();

        // undo restores the latest saved entry, here the (2,3) just saved, so this first step
        // leaves current where it was.
        state.undo();
        assertEquals(new Point2(2, 3), state.current);
        state.undo();
        assertEquals(new Point2(0, 1), state.current);
        assertTrue(state.isHistoryEmpty());
        // On an empty history undo leaves current as it is instead of failing.
        state.undo();
        assertEquals(new Point2(0, 1), state.current);
    }

    /** Each index page keeps its own search state; the result screen's queries are saved and undone. */
    @Test
    public void searchStatesAndQueryHistory() {
        NavigationState state = new NavigationState();
        // setLastQuery returns the state itself, so the reference kept is the very one the
        // navigation state stores.
        SearchState busu = state.getSearchState(SearchType.BUSU).setLastQuery("木");
        assertSame(busu, state.getSearchState(SearchType.BUSU));
        assertEquals("", state.getSearchState(SearchType.CRNJ).getLastQuery());
        // Setting null drops the stored state. The next get builds a fresh one with an empty
        // query, count -1 and state 1001.
        state.setSearchState(SearchType.BUSU, null);
        SearchState fresh = state.getSearchState(SearchType.BUSU);
        assertEquals("", fresh.getLastQuery());
        assertEquals(-1, fresh.getCount());
        assertEquals(1001, fresh.getState());

        // save stores the current params and link type, then resets current to an empty first
        // param and LINK_NATJA. undo brings back the stored pair and LINK_WORD.
        UndoState results = new UndoState();
        results.current.put("漢字", "한자").setLinkType(LinkType.LINK_WORD);
        results.save();
        assertEquals("", results.current.getParams().getFirst());
        assertEquals(LinkType.LINK_NATJA, results.current.getLinkType());
        results.undo();
        assertEquals("한자", results.current.getParams().getSecond());
        assertEquals(LinkType.LINK_WORD, results.current.getLinkType());
    }

    /** Result cards show 5 rows a page: 12 rows give pages of 5, 5 and 2; an empty result is not paged. */
    @Test
    public void paging() {
        // The _id values 0 to 11 equal each row's overall index, so a value read shows which page
        // the row came from.
        MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
        for (int i = 0; i < 12; i++) rows.addRow(new Object[] {i});
        // With 5 rows a page, 12 rows make ceil(12/5) = 3 pages. getCount reports only the current
        // page, so position 5 lies past its end.
        PagedCursor paged = new PagedCursor(rows);
        assertEquals(3, paged.pageIndex.getPageCount());
        assertEquals(5, paged.getCount());
        assertFalse(paged.moveToPosition(5));

        // A page past the end is clamped to the last one, page 3. It holds 12 - 2*5 = 2 rows, the
        // values 10 and 11, at page positions 0 and 1.
        paged.pageIndex.setCurrentPage(9);
        assertEquals(3, paged.pageIndex.getCurrentPage());
        assertEquals(2, paged.getCount());
        assertTrue(paged.moveToFirst());
        assertEquals(10, paged.getInt(0));
        assertTrue(paged.moveToNext());
        assertEquals(11, paged.getInt(0));
        assertTrue(paged.isLast());
        assertFalse(paged.moveToNext());

        // Pages count from 1. Ten rows make exactly two full pages, so page 2 has 5 rows and its
        // position 4 maps to overall row (2-1)*5+4 = 9.
        PageIndex ten = new PageIndex();
        ten.setTotalRows(10);
        ten.setCurrentPage(2);
        assertEquals(2, ten.getPageCount());
        assertEquals(5, ten.getSize());
        assertEquals(9, ten.getRowIndex(4));

        // With no rows there is no page to show: the count is 0 and moveToFirst fails.
        PagedCursor empty = new PagedCursor(new MatrixCursor(new String[] {"_id"}));
        assertEquals(0, empty.getCount());
        assertFalse(empty.moveToFirst());

        // A moveToNext loop over a fresh page starts at its first row; -1 goes back before it.
        PagedCursor fresh = new PagedCursor(rows);
        assertTrue(fresh.moveToNext());
        assertEquals(0, fresh.getInt(0));
        // Position -1 is before the first row, so moveToPosition reports false and moveToPrevious
        // cannot go further. The next moveToNext is back on the row with value 0.
        assertFalse(fresh.moveToPosition(-1));
        assertFalse(fresh.moveToPrevious());
        assertTrue(fresh.moveToNext());
        assertEquals(0, fresh.getInt(0));
    }

    /** Result rows without an _id column take their ids from the first column. */
    @Test
    public void resultIdsWithoutIdColumn() {
        MatrixCursor rows = new MatrixCursor(new String[] {"hanja"});
        rows.addRow(new Object[] {7});
        // The adapter takes the cursor and the Word1 category directly. Position 0 is its single
        // row, whose only column holds 7.
        SearchResultAdapter adapter = SearchResultAdapter.create(RuntimeEnvironment.getApplication(), rows, SearchCategory.Word1);
        assertEquals(7, adapter.getItemId(0));
    }

    /** The query text built from typed text: Hangul/CJK words with a prefix star, CJK runs last. */
    @Test
    public void koreanTextSegmenter() {
        // Punctuation is dropped and each kept word gets a trailing star, so it matches as a
        // prefix.
        assertEquals("한자* 사전*", KoreanTextSegmenter.segment("한자 사전!"));
        // The Latin word is dropped and Hangul words keep their order. The CJK run 漢字 is split
        // from its Hangul ending and goes last.
        assertEquals("를* 찾다* 漢字*", KoreanTextSegmenter.segment("漢字를 abc 찾다"));
        // A repeated word appears once, and a run of spaces makes no empty word.
        assertEquals("사전*", KoreanTextSegmenter.segment("사전  사전"));
        // With no Hangul or CJK letters the result is the empty string, not a lone star.
        assertEquals("", KoreanTextSegmenter.segment("abc"));
        assertEquals("한자* 사전*", KoreanTextSegmenter.segment("\"한자\" \"사전\""));
        // The bracketed word containing $ yields nothing; only the plain word after it stays.
        assertEquals("사전*", KoreanTextSegmenter.segment("(가$나) 사전"));
        assertTrue(KoreanTextSegmenter.containsHangul("abc가"));
        assertFalse(KoreanTextSegmenter.containsCjk("가나"));
        // In spite of its name, uniqueHangulChars also keeps CJK characters, each once in
        // first-seen order. Spaces and Latin letters are dropped.
        assertEquals("漢字한", KoreanTextSegmenter.uniqueHangulChars("漢字 漢한a"));
    }

    /** The sound/meaning labels the UmHanja card switches to still map back to that card. */
    @Test
    public void categoryLabelMapping() {
        // All three labels resolve to UmHanja. A string from no category gives null, so callers
        // must check the result.
        assertSame(SearchCategory.UmHanja, SearchCategory.forLabelRes(R.string.button_ezum));
        assertSame(SearchCategory.UmHanja, SearchCategory.forLabelRes(R.string.button_ezhun));
        assertSame(SearchCategory.UmHanja, SearchCategory.forLabelRes(R.string.essrchlist_category_umhanja_hanja));
        assertSame(SearchCategory.Word1, SearchCategory.forLabelRes(R.string.essrchlist_category_word1));
        assertNull(SearchCategory.forLabelRes(R.string.app_name));
    }

    /** The grade lists: per family, highest grade first (school grades lowest first), codes per family. */
    @Test
    public void gradeLists() {
        // The reading family has 15 grades running from code 80 down to 08. The writing family has
        // 12 grades starting at 61. The school family rises from 01.
        Grade[] reading = Grade.valuesOf(GradeType.GRADE_CR_NJ);
        assertEquals(15, reading.length);
        assertEquals("80", reading[0].getCode());
        assertEquals("08", reading[14].getCode());
        Grade[] writing = Grade.valuesOf(GradeType.GRADE_WR_NJ);
        assertEquals(12, writing.length);
        assertEquals("61", writing[0].getCode());
        Grade[] school = Grade.valuesOf(GradeType.GRADE_GOV_NJ);
        assertEquals("01", school[0].getCode());
        assertEquals("02", school[1].getCode());
        // fromCode looks up by family and code. The same code 61 gives Wr61 in the writing family
        // and Cr61 under GRADE_CR_WD, so a code is unique only within its family.
        assertSame(Grade.Wr61, Grade.fromCode(GradeType.GRADE_WR_NJ, "61"));
        assertSame(Grade.Cr61, Grade.fromCode(GradeType.GRADE_CR_WD, "61"));

        // toMatrixCursor turns grades into rows with expr and code columns. The first school
        // grade's expr has a newline between its characters.
        MatrixCursor list = ListDataProvider.toMatrixCursor(school);
        assertTrue(list.moveToFirst());
        assertEquals("중\n학\n용", list.getString(list.getColumnIndex("expr")));
        assertEquals("01", list.getString(list.getColumnIndex("code")));
    }
}
