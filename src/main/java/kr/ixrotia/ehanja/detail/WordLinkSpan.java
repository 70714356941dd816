/*
 * Finds runs of CJK ideographs in a TextView's text, turns each run into a clickable WordLinkSpan,
 * and routes clicks to searches, the result screen or a meaning popup. linkify starts a
 * LinkifyTask. Its onPreExecute snapshots the view's text and an Activity context on the UI
 * thread, doInBackground runs findWordLinks on that snapshot, and onPostExecute sets the spans and
 * puts the text back into the view. onLinkClick uses the link kind to write query state into the
 * app-wide EHanjaApp search and result states before switching screens. popupShown is per-span
 * state that stops the same link from opening its meaning popup twice.
 */
package kr.ixrotia.ehanja.detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.font.FontCache;
import app.span.LinkSpan;
import app.util.ResourceLookup;

import static app.spans.SpanUtils.createStyledText;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.app.EsResultActivity;
import kr.ixrotia.ehanja.app.MainActivity;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.search.SearchType;
import kr.ixrotia.ehanja.startup.StartupChecker;
import kr.ixrotia.ehanja.search.pager.SearchResultFragment;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;

public class WordLinkSpan extends LinkSpan {
    /**
     * Set while this span's meaning popup is open, and cleared by the popup's click and dismiss
     * listeners.
     */
    boolean popupShown = false;

    public static class LinkifyTask extends AsyncTask<Void, Void, ArrayList<LinkRange>> {
        final AtomicReference<TextView> viewRef = new AtomicReference<>();
        final AtomicReference<Context> contextRef = new AtomicReference<>();
        /**
         * When true, glyph images are loaded into the view after linking, even if no links were
         * found.
         */
        boolean needsRefresh;
        /**
         * Copy of the view's text taken in onPreExecute. The background step reads it, and
         * onPostExecute adds spans to it.
         */
        SpannableString text;

        private LinkifyTask(TextView textView, boolean refresh) {
            viewRef.set(textView);
            this.needsRefresh = refresh;
        }

        public static LinkifyTask create(TextView textView, boolean refresh) {
            return new LinkifyTask(textView, refresh);
        }

        @Override
        protected ArrayList<LinkRange> doInBackground(Void... voids) {
            return findWordLinks(contextRef.get(), text);
        }

        @Override
        protected void onPostExecute(ArrayList<LinkRange> linkList) {
            super.onPostExecute(linkList);
            TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;

            // With no matches, the view is left untouched. Spans are applied from the last match
            // back to the first, and each entry is removed as it goes, so the list ends empty. The
            // finished copy then replaces the view's text, which discards any edit made while the
            // task ran.
            if (viewRef.get() != null && !linkList.isEmpty()) {
                for (int i = linkList.size(); i > 0; --i) {
                    linkList.get(i - 1).applyTo(text);
                    linkList.remove(i - 1);
                }

                // An EditText gets an editable buffer, and other views get a spannable one.
                bufferType = viewRef.get() instanceof EditText ?
                        TextView.BufferType.EDITABLE : TextView.BufferType.SPANNABLE;

                viewRef.get().setText(text, bufferType);
            }

            if (needsRefresh)
                HanjaImageCache.loadGlyphsAsync(viewRef.get(), ImageSpan.ALIGN_BASELINE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background step, so the context and the text
            // snapshot exist by the time doInBackground reads them. When the view's context is not
            // an Activity, one ContextWrapper layer is unwrapped, because click handling casts the
            // span's context to Activity.
            contextRef.set(viewRef.get().getContext());
            if (!(contextRef.get() instanceof Activity))
                contextRef.set(((ContextWrapper) viewRef.get().getContext()).getBaseContext());

            text = new SpannableString(viewRef.get().getText());
        }
    }

    public WordLinkSpan(Context context, String text, String target, int styleId, LinkType type) {
        super(context, text, target, styleId, type);
    }

    public static void linkify(TextView contentView, boolean needsRefresh) {
        LinkifyTask task = LinkifyTask.create(contentView, needsRefresh);
        // Uses the thread-pool executor, so several linkify tasks can run at the same time.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static ArrayList<LinkRange> findWordLinks(Context context, CharSequence text) {
        ArrayList<LinkRange> spans = new ArrayList<>();
        int start, end;
        String targetMatch;
        WordLinkSpan linkSpan;
        final String regex = "(([\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}])+)";
        Matcher ex = Pattern.compile(regex).matcher(text);
        while (ex.find()) {
            // Group 1 is the whole run and group 2 only its last character, so the lengths are
            // equal only for a one-character run. "學" gives 1 and 1 and becomes LINK_NATJA, while
            // "學校" gives 1 and 2 and becomes LINK_WORD. Lengths are counted in UTF-16 units, so a
            // lone supplementary-plane character counts 2 in both groups.
            int internalMatch = ex.end(2) - ex.start(2);
            int charCount = ex.end(1) - ex.start(1);
            start = ex.start(1);
            end = ex.end(1);
            targetMatch = ex.group(1);
            LinkType linkType = (internalMatch == charCount) ? LinkType.LINK_NATJA : LinkType.LINK_WORD;
            // The matched run becomes the span's text, and its target is empty.
            linkSpan = new WordLinkSpan(
                    context,
                    targetMatch,
                    "",
                    R.style.WordLinkStyle,
                    linkType
            );
            spans.add(LinkRange.of(linkSpan, start, end));
        }

        return spans;
    }

    /**
     * Records which query and index are current in natjaState. It then fetches that search type's
     * state, stores query as the last query and params as the pending query, sets the state to
     * 1001 and writes it back.
     */
    private void dispatchAction(SearchType searchType, String query, String params, int whichQuery, int fromIndex) {
        EHanjaApp.natjaState.current.set(whichQuery, fromIndex);
        SearchResultFragment.SearchState queryState = EHanjaApp.natjaState.getSearchState(searchType);
        queryState.setLastQuery(query);
        queryState.setPendingQuery(params);
        queryState.setState(1001);
        EHanjaApp.natjaState.setSearchState(searchType, queryState);
    }

    @Override
    public void onLinkClick(View v, Enum linkType) {
        // Busu, sound and shape links queue a search. Busu passes the target as the query and the
        // text as params, while sound and shape pass them the other way round. On EsResultActivity
        // with esState at 1001 or above, that state is popped and the activity finishes. With a
        // lower esState, control breaks out to the code below, and on other screens only the state
        // changes.
        switch ((LinkType) linkType) {
            default:
                return;
            case LINK_BUSU:
                dispatchAction(SearchType.BUSU,
                        target, text, 0, 0);

                // The screen is recognised by its class simple name, not by instanceof.
                if (context.getClass().getSimpleName().equals("EsResultActivity")) {
                    if (EHanjaApp.esState.getValue() >= 1001) {
                        EHanjaApp.popEsState();
                        ((Activity) context).finish();
                        return;
                    }
                    break;
                }
                return;
            case LINK_NATJA:
            case LINK_WORD:
                this.openResult();
                return;
            case LINK_SOUND:
                dispatchAction(SearchType.SOUND,
                        text, target, 0, 1);

                if (context.getClass().getSimpleName().equals("EsResultActivity")) {
                    if (EHanjaApp.esState.getValue() >= 1001) {
                        EHanjaApp.popEsState();
                        ((Activity) context).finish();
                        return;
                    }
                    break;
                }
                return;
            case LINK_SHAPE:
                dispatchAction(SearchType.SHAPE,
                        text, target, 0, 3);

                if (context.getClass().getSimpleName().equals("EsResultActivity")) {
                    if (EHanjaApp.esState.getValue() >= 1001) {
                        EHanjaApp.popEsState();
                        ((Activity) context).finish();
                        return;
                    }
                    break;
                }
                return;
            case LINK_BUSU_MEANING:
                this.showMeaningPopup();
                return;
        }

        // Result screen without a state to step back to: continue on the main screen
        EHanjaApp.esState.stack.clear();
        MainActivity.bringMainToFront((Activity) context);
    }

    /**
     * From any other screen, a result stack entry at 1001 is pushed when natjaState is at 1001 or
     * above and esState is below it. The link's text, target and kind are then stored, and
     * EsResultActivity is launched. Inside EsResultActivity, the current entry is first saved when
     * esState is enabled, so it can be returned to, and is then replaced and shown in place.
     */
    public void openResult() {
        if (!context.getClass().getSimpleName().equals("EsResultActivity")) {
            if (EHanjaApp.natjaState.getValue() >= 1001) {
                if (EHanjaApp.esState.getValue() < 1001)
                    EHanjaApp.pushEsState(1001);
            }
            EHanjaApp.esState.current.put(text, target);
            EHanjaApp.esState.current.setLinkType((LinkType) kind);
            EsResultActivity.launch((Activity) context);
        } else {
            if (EHanjaApp.esState.enabled)
                EHanjaApp.esState.save();
            EHanjaApp.esState.current.put(text, target);
            EHanjaApp.esState.current.setLinkType((LinkType) kind);
            ((EsResultActivity) context).showFragment();
        }
    }

    public void showMeaningPopup() {
        // The flag is raised before the kind is checked, so a second tap while the popup is open
        // does nothing.
        if (popupShown)
            return;
        else
            popupShown = true;

        switch ((LinkType) kind) {
            default:
                return;
            case LINK_BUSU_MEANING:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.dialog_sense_info, null);
                FontCache.applyTypeface(popupView, FontCache.get(StartupChecker.defaultFontName));
                int popupWidth = DialogHelper.computeDefaultSize((Activity) context).getWidth();
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

                // Centres the popup horizontally: a 1080-pixel screen and a 900-pixel popup give
                // an offset of 90.
                int popupOffsetX = (screenWidth - popupWidth) / 2;
                int popupOffsetY = ResourceLookup.toPixels(context, 200);
                PopupWindow popup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                View.OnClickListener finishListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        popupShown = false;
                    }
                };
                // Back dismisses the popup without the click listener, so the flag is reset here too.
                popup.setOnDismissListener(() -> popupShown = false);
                popupView.setOnClickListener(finishListener);
                popupView.findViewById(R.id.dbCloseButton).setOnClickListener(finishListener);
                // Made focusable so the popup receives key events such as Back.
                popup.setFocusable(true);
                popup.showAtLocation((View) ((Activity) context).findViewById(android.R.id.content), Gravity.TOP | Gravity.LEFT, popupOffsetX, popupOffsetY);
                switch ((LinkType) kind) {
                    case LINK_BUSU_MEANING:
                        // Splits target on '|', putting the first part in the busu view and the
                        // second in the meaning view. target must therefore hold a '|' with a
                        // non-empty part after it.
                        String[] parts = target.split("[|]");
                        TextView busu, meaning;
                        busu = popupView.findViewById(R.id.meaningSenseBusu);
                        busu.setText(createStyledText(context, parts[0], R.style.AppTheme_TextBlueEst));
                        meaning = popupView.findViewById(R.id.meaningSenseMeaning);
                        meaning.setText(createStyledText(context, parts[1], R.style.AppTheme_WordDetailValues));
                        // Applies the popup's current state after its texts are set.
                        popup.update();
                }
        }
    }

    /**
     * A match waiting to be applied: the span plus its start and end offsets in the text snapshot.
     */
    private static class LinkRange {
        private int start, end;
        private WordLinkSpan span;

        private LinkRange(WordLinkSpan span, int start, int end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }

        public static LinkRange of(WordLinkSpan span, int start, int end) {
            return new LinkRange(span, start, end);
        }

        public void applyTo(SpannableString target) {
            target.setSpan(this.span, start, end,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Drops the reference once the span is attached, because the text now holds it.
            this.span = null;
        }
    }
}
