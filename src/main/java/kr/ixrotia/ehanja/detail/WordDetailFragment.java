/*
 * Shows the details of one dictionary word when the current search state points at a word link. On
 * start, loadWord reads the query pair from that state, gives a fresh WordDetailData to a
 * WordLookupTask, and starts the task. The task opens the encrypted database on the UI thread,
 * fills the shared WordDetailData from two queries in the background, closes the database, and
 * reports through its listener. showDetails then builds each section from that data and hides the
 * ones that come out empty. bindViews must run in onViewCreated before onStart, because
 * showDetails writes to the bound views.
 */
package kr.ixrotia.ehanja.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.crypto.SignatureCipher;
import app.db.cipher.CipherDatabase;
import app.font.FontCache;

import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.database.QueryFactory;
import kr.ixrotia.ehanja.database.TableSpecs;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.startup.StartupChecker;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.textspan.TextSelectionMenu;
import kr.ixrotia.ogview.TextActionModeCallback;
import kr.ixrotia.text.SpanLinkMovementMethod;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class WordDetailFragment extends Fragment {
    private TextView hanjaView, meaningView, readingView, relatedView, entriesView, bookView;
    private TextView wordView;
    private WordDetailData detailData;
    /**
     * Set by loadWord from the global search state; only its first part is used as the lookup key,
     * though both parts are passed to the task.
     */
    public WordPair query;
    private WordLookupTask lookupTask;

    /**
     * Each instance runs once in this order: onPreExecute opens the database, doInBackground
     * queries it, and then either onPostExecute or onCancelled closes it.
     */
    public static class WordLookupTask extends AsyncTask<String, Void, Integer> {
        /**
         * The context is read on the UI thread in onPreExecute and on the worker thread in
         * lookupWord.
         */
        private final AtomicReference<Context> contextRef = new AtomicReference<>();
        private OnTaskListener listener;
        private SQLiteDatabase database;
        private CipherDatabase dbHelper;
        private WordDetailData detailData;
        private WordPair query;

        public WordLookupTask(Context context, WordDetailData detailData) {
            contextRef.set(context);
            this.detailData = detailData;
        }

        @Override
        protected Integer doInBackground(final String... params) {
            // Exactly two string parameters are expected; fewer throws
            // ArrayIndexOutOfBoundsException before any query runs.
            WordPair param = WordPair.empty().set(params[0], params[1]);
            query = param;

            int result = lookupWord();

            return result;
        }

        /**
         * Relies on database having been opened in onPreExecute, so calling it outside the task
         * lifecycle queries a null database. The found or not-found state depends only on the
         * first query.
         */
        public int lookupWord() {
            int state = WordDetailData.STATE_NOT_FOUND;
            String word = query.getFirst();
            String[] info = {word};

            // The WDWORD query is bound to the single word argument; when it returns rows,
            // detailData.loadRow reads them and the state becomes found.
            Cursor cursor = QueryFactory.forTable(contextRef.get(), TableType.WDWORD).query(database, info);

            if (cursor.getCount() > 0) {
                state = WordDetailData.STATE_FOUND;
                detailData.loadRow(cursor);
            } else {
                // No dictionary row for this word: keep only the word itself
                state = WordDetailData.STATE_NOT_FOUND;
                detailData.setWord(word);
            }

            if (cursor != null) cursor.close();

            // The word is bound twice for the WDWORDPIECE query, and senses are added whether or
            // not the word row was found.
            String[] senseInfo = {word, word};
            cursor = QueryFactory.forTable(contextRef.get(), TableType.WDWORDPIECE).query(database, senseInfo);
            detailData.addSenses(cursor);

            if (cursor != null) cursor.close();

            return state;
        }

        @Override
        protected void onPostExecute(Integer state) {
            // Runs on the UI thread after doInBackground returns, so the database is closed before
            // the listener redraws.
            CipherDatabase.closeQuietly(database, dbHelper);

            if (listener != null)
                listener.onResult(state);
        }

        /**
         * A null listener fails the instanceof test, so it throws ClassCastException instead of
         * clearing the listener.
         */
        public void setOnTaskListener(OnTaskListener listener) {
            if (listener instanceof OnTaskListener)
                this.listener = listener;
            else
                throw new ClassCastException("args0 must implement WordLookupTask.OnTaskListener");
        }

        @Override
        protected void onCancelled() {
            // A cancelled task reaches this method instead of onPostExecute, so the database is
            // closed here and the listener never fires.
            CipherDatabase.closeQuietly(database, dbHelper);
        }

        @Override
        protected void onPreExecute() {
            // The database file is ejajeon.dat in the app's external files directory.
            dbHelper = new CipherDatabase(contextRef.get(), contextRef.get().getExternalFilesDir(null).getAbsolutePath() + File.separator + "ejajeon.dat");
            // The database password comes from SignatureCipher.decryptResourceByName for the named
            // resource, and the database is opened before the background work starts.
            database = dbHelper.openWritable(SignatureCipher.decryptResourceByName(contextRef.get(), "schoolr"));
        }

        public interface OnTaskListener {
            public void onResult(int result);
        }
    }

    // CONSTRUCTION BLOCK BEGINS
    private void bindViews(View view) {
        // This first detailData only exists until loadWord replaces it with a fresh one for each
        // lookup.
        detailData = new WordDetailData(view.getContext());
        wordView = view.findViewById(R.id.wordDetailHeadword);
        readingView = view.findViewById(R.id.wordDetailReadings);
        entriesView = view.findViewById(R.id.wordDetailEntries);
        meaningView = view.findViewById(R.id.wordDetailOtherMeanings);
        hanjaView = view.findViewById(R.id.wordDetailHanjaElements);
        bookView = view.findViewById(R.id.wordDetailLocation);
        relatedView = view.findViewById(R.id.wordDetailRelatedTerms);

        TextView[] textViews = {wordView, readingView, entriesView,
                meaningView, hanjaView, bookView, relatedView,
        };

        // Every one of the seven views gets the same font, selectable text, a selection action
        // mode using the word-detail menu with a new TextSelectionMenu, and link movement so
        // clickable spans respond.
        for (TextView tv : textViews) {
            final Typeface typeface = FontCache.get(StartupChecker.defaultFontName).getTypeface();
            tv.setTypeface(typeface);
            tv.setTextIsSelectable(true);
            TextActionModeCallback callback = new TextActionModeCallback(tv, R.menu.menu_context_more_actions_word_detail, new TextSelectionMenu());
            tv.setCustomSelectionActionModeCallback(callback);
            tv.setMovementMethod(SpanLinkMovementMethod.getInstance());
        }
    }

    public static WordDetailFragment newInstance() {
        WordDetailFragment fragment = new WordDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    // CONSTRUCTION BLOCK ENDS

    // UI HANDLING

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_details_over, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadWord();
    }

    @Override
    public void onStop() {
        // The lookup is run again by onStart, so one still running is not shown on a left screen.
        if (lookupTask != null) lookupTask.cancel(true);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    // STARTUP DATA AND VIEW PROCESSING BEGINS
    public void loadWord() {
        // Only word links are handled here; for any other link type the views keep whatever they
        // last showed.
        if (EHanjaApp.esState.current.getLinkType() != LinkType.LINK_WORD)
            return;

        query = EHanjaApp.esState.current.getParams();

        // Cancelling the previous task keeps its listener from firing. A new detailData is then
        // handed to the new task, so the cancelled one, still running, writes only into its own.
        if (lookupTask != null) lookupTask.cancel(true);
        detailData = new WordDetailData(getContext());

        // A null or empty key never reaches the database: the word is set to "" and showDetails
        // runs at once with the not-found state.
        if (query.getFirst() == null || query.getFirst().isEmpty()) {
            detailData.setWord("");
            showDetails(WordDetailData.STATE_NOT_FOUND);
            return;
        }

        // The task gets the hosting activity as its context, which it uses to open the database
        // and to resolve the query tables.
        lookupTask = new WordLookupTask(getActivity(), detailData);
        // The listener is called from onPostExecute on the UI thread, so showDetails may touch the
        // views directly.
        lookupTask.setOnTaskListener((result) -> {
            showDetails(result);
        });

        // THREAD_POOL_EXECUTOR lets this lookup run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        lookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query.getFirst(), query.getSecond());
        return;
    }

    /**
     * Each of the seven blocks follows the same pattern: build a CharSequence from detailData,
     * hide the view if the text is empty, and otherwise show it. Headword and book text then get
     * glyph loading, while the other sections get word links.
     */
    public void showDetails(int result) {
        // Format and display
        {
            CharSequence wordText = detailData.buildHeadword();

            // The length test also covers spanned text, which equals("") would not match even when
            // it is empty.
            if (wordText.equals("") || wordText.length() == 0) {
                wordView.setVisibility(View.GONE);
            } else {
                // The SPANNABLE buffer lets the glyph loading that follows attach spans to the
                // text already in the view.
                wordView.setText(wordText, TextView.BufferType.SPANNABLE);
                wordView.setVisibility(View.VISIBLE);
                // HanjaImageCache.loadGlyphsAsync is called on the headword view with
                // ImageSpan.ALIGN_BASELINE.
                HanjaImageCache.loadGlyphsAsync(wordView, ImageSpan.ALIGN_BASELINE);
            }
        }

        {
            CharSequence readingText = detailData.buildReading();

            if (readingText.equals("") || readingText.length() == 0) {
                readingView.setVisibility(View.GONE);
            } else {
                readingView.setText(readingText, TextView.BufferType.SPANNABLE);
                readingView.setVisibility(View.VISIBLE);
            }
        }

        {
            CharSequence text = detailData.buildSenses();

            if (text.equals("") || text.length() == 0) {
                entriesView.setVisibility(View.GONE);
            } else {
                entriesView.setText(text, TextView.BufferType.SPANNABLE);
                entriesView.setVisibility(View.VISIBLE);
                // The sense text is set first, so linkify works on the text already in the view.
                WordLinkSpan.linkify(entriesView, true);
            }
        }

        {
            CharSequence text = detailData.buildMeaning();

            if (text.equals("") || text.length() == 0) {
                meaningView.setVisibility(View.GONE);
            } else {
                meaningView.setText(text, TextView.BufferType.SPANNABLE);
                meaningView.setVisibility(View.VISIBLE);
                WordLinkSpan.linkify(meaningView, true);
            }
        }

        {
            // The column name at index 11 of the HWORD table spec is the key for the
            // Hanja-elements section.
            final String columnKorean = TableSpecs.getColumns(getActivity(),
                    TableType.HWORD)[11];
            CharSequence text = detailData.buildSection(columnKorean, R.string.word_detail_hanja_elements_label);

            if (text.equals("") || text.length() == 0) {
                hanjaView.setVisibility(View.GONE);
            } else {
                hanjaView.setText(text, TextView.BufferType.SPANNABLE);
                hanjaView.setVisibility(View.VISIBLE);
                WordLinkSpan.linkify(hanjaView, true);
            }
        }

        {
            // The book section uses the literal key "book" instead of a column name taken from the
            // table spec.
            CharSequence text = detailData.buildSection("book", R.string.word_detail_book_related_label);

            if (text.equals("") || text.length() == 0) {
                bookView.setVisibility(View.GONE);
            } else {
                bookView.setText(text, TextView.BufferType.SPANNABLE);
                bookView.setVisibility(View.VISIBLE);
                HanjaImageCache.loadGlyphsAsync(bookView, ImageSpan.ALIGN_BASELINE);
            }
        }

        {
            // Related terms are built by their own method, not by buildSection, and are linked in
            // the same way as the senses.
            CharSequence text = detailData.buildRelated();

            if (text.equals("") || text.length() == 0) {
                relatedView.setVisibility(View.GONE);
            } else {
                relatedView.setText(text, TextView.BufferType.SPANNABLE);
                relatedView.setVisibility(View.VISIBLE);
                WordLinkSpan.linkify(relatedView, true);
            }
        }
    }
}
