/*
 * Base screen for one dictionary entry. It binds many TextViews, loads the entry for the current
 * lookup through a DetailLoader into a DetailTextModel, and lists word-list categories in
 * RecyclerByPagerCursor views below it. Lifecycle order matters: onCreateView inflates one cursor
 * view per word-list category; onViewCreated binds the text views, builds the presenter and
 * registers the cursor views; then onStart calls refresh. refresh reads the shared
 * EHanjaApp.esState and clears the screen. It then either shows cached content through the
 * subclass's showContent, or shows a progress dialog and starts a load. Subclasses supply
 * showContent and the controller that listens to the presenter, and they fill the screen with the
 * show helpers, setupLink and searchCursors.
 */
package kr.ixrotia.ehanja.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.app.EHanjaApp;
import kr.ixrotia.ehanja.database.UriType;
import kr.ixrotia.ehanja.search2.SearchCategory;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.textspan.TextSelectionMenu;
import kr.ixrotia.ehanja.search.LinkType;
import kr.ixrotia.ehanja.srchresultlist.RecyclerByPagerCursor;
import kr.ixrotia.ehanja.startup.StartupChecker;
import kr.ixrotia.ogview.TextActionModeCallback;
import kr.ixrotia.text.SpanLinkMovementMethod;
import app.dialog.DialogHelper;
import app.dialog.ProgressDialog;
import lib.app.display.DisplayUtils;
import app.font.FontCache;
import app.spans.SpanUtils;
import app.util.ResourceLookup;

public abstract class BaseDetailFragment extends Fragment {
    /**
     * Bound in onViewCreated and rebound for each new view; because the fragment is retained,
     * these fields point at the old views until the next bind.
     */
    TextView headword;
    TextView headwordSuffix;
    TextView dictionaryLabel;
    TextView subheading;
    TextView notice;
    TextView hanjaReading;
    TextView meaning;
    TextView pronunciation;
    TextView radical;
    TextView strokeCount;
    TextView level;
    TextView examples;
    TextView relatedWords;
    TextView origin;
    TextView usage;
    TextView grade;
    TextView category;
    TextView note;
    TextView source;
    TextView linkLabel;

    /**
     * Key of the entry being shown, read from EHanjaApp.esState on each refresh. getFirst is the
     * search word, and getSecond is the text shown in dictionaryLabel while loading.
     */
    public WordPair wordPair;
    /**
     * Rebuilt for each view in onViewCreated; it holds the cached and loaded entry text that
     * showContent and the show helpers read.
     */
    DetailTextModel presenter;
    /**
     * createController() runs from this field initializer, during construction and before any
     * subclass field initializers, so an override must not read subclass fields.
     */
    HanjaInfo.DataListener controller = createController();
    /**
     * Created by refresh when null, then reused with setArgs while the same view lives.
     */
    DetailLoader cursorHelper;
    /**
     * One cursor view per word-list category. onCreateView empties the map, initCursors fills it
     * from the new view, and searchCursors and clearViews read it.
     */
    private Map<SearchCategory, RecyclerByPagerCursor> cursors = new HashMap<>();
    /**
     * The dialog shown during the last load, handed back to DialogHelper on the next load.
     */
    protected ProgressDialog progressDialog = null;

    /**
     * Empties the entry screen before a new lookup: the text views, the image area and the data of
     * every category cursor.
     */
    private void clearViews() {
        // Does nothing when no view exists, because every field below is bound to it.
        if (getView() == null) return;

        TextView[] headerViews = {
                headword,
                dictionaryLabel,
                subheading,
                headwordSuffix,
        };
        // Header views are emptied but keep their visibility; the views below are also hidden.
        for (TextView headerTextView : headerViews) {
            headerTextView.setText("");
        }
        TextView[] viewsToReset = {
                notice,
                hanjaReading,
                meaning,
                pronunciation,
                radical,
                strokeCount,
                level,
                examples,
                relatedWords,
                origin,
                usage,
                grade,
                category,
                note,
                source,
                linkLabel,
                subheading,
        };
        for (TextView textView : viewsToReset) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
        // Passing null hides both the image and its label.
        showImage(null);
        for (
                RecyclerByPagerCursor cursor : cursors.values())
        {
            // Cursor views stay in the map; only their loaded data is released.
            if (cursor != null) {
                cursor.release();
            }
        }
    }

    /**
     * Shows the entry for the current lookup; onStart calls it each time the fragment starts.
     */
    public void refresh() {
        // Only LINK_NATJA lookups are handled; any other link type leaves the screen as it was.
        if (EHanjaApp.esState.current.getLinkType() != LinkType.LINK_NATJA) {
            return;
        }

        // Read again on every call, so the screen follows whatever lookup the shared state holds
        // now.
        wordPair = EHanjaApp.esState.current.getParams();
        // An empty or null key word shows error 1000 and skips loading.
        if (wordPair.getFirst() == null || wordPair.getFirst().isEmpty()) {
            showError(1000);
            return;
        }

        // Drops the previous entry's data before the new key is used.
        if (presenter != null && !presenter.isEmpty()) {
            presenter.clear();
        }

        // The loader is created once per view and reused with new arguments on later refreshes.
        if (cursorHelper != null) {
            cursorHelper.setArgs(wordPair);
        } else {
            cursorHelper =
                    new DetailLoader(getActivity(), LoaderManager.getInstance(this), presenter, wordPair);
        }
        // Clearing happens before anything is shown, so both branches below start from empty
        // views.
        clearViews();

        // 캐시된 데이터가 없으면 화면 전환이 일어날 때까지 '잠시만 기다려주세요'로 달래고
        // 캐시된 데이터가 있으면 그걸 쓴다.
        if (presenter.loadCached(wordPair.getFirst())) {
            // A cache hit draws the entry at once through the subclass, with no dialog and no
            // load.
            showContent();
        } else {
            // A cache miss shows a progress dialog and puts the key word and the second key in the
            // header so the screen is not blank. It then starts a load of the uriNatja_HSCHOOL
            // data for the presenter the loader was built with.
            progressDialog = DialogHelper.showProgressIfNeeded(getActivity(), null, progressDialog);
            showText(headword, wordPair.getFirst());
            showText(dictionaryLabel, wordPair.getSecond());
            cursorHelper.loadData(UriType.uriNatja_HSCHOOL);
        }
    }

    protected abstract void showContent();

    /**
     * 검색된 단어들을 관련 카테고리 아래에 보여준다.
     */
    void searchCursors() {
        // Each space becomes "* " and a "*" is appended, all wrapped in double and then single
        // quotes; "ab cd" becomes '"ab* cd*"'.
        String[] searchTexts = {"'" + "\"" + wordPair.getFirst().replace(" ", "* ") + "*\"" + "'"};

        // Only WordList and IdiomList get a URI and run a query with the quoted search text; every
        // other word-list category is hidden.
        for (SearchCategory category : SearchCategory.getWordListCategories()) {
            UriType uriType = null;
            switch (category) {
                case WordList:
                case IdiomList:
                    uriType = category.getUri();
                    break;
                default:
                    break;
            }

            if (uriType != null) {
                // The map must already hold every word-list category, which initCursors in
                // onViewCreated ensures; otherwise get returns null here.
                cursors.get(category).setVisibility(View.VISIBLE);
                // The plain key word is passed as the index string, while the query itself uses
                // the wildcard form.
                cursors.get(category).setIndexString(wordPair.getFirst());
                cursors.get(category).search(uriType, searchTexts);
            } else {
                cursors.get(category).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 코드로 생성한 커서 추가
     */
    public void initCursors() {
        for (SearchCategory category : SearchCategory.getWordListCategories()) {
            // Only categories not yet in the map are looked up and set up, so calling this again
            // is harmless.
            if (cursors.get(category) == null) {
                // Finds the view to which onCreateView gave this category's id, so this needs a
                // view and must run after onCreateView.
                RecyclerByPagerCursor cursor =
                        getView().findViewById(category.getViewId());
                // setupWithCategory runs once per view object, since a view already in the map is
                // skipped.
                cursor.setupWithCategory(category);
                cursors.put(category, cursor);
            }
        }
    }

    /**
     * Opens a popup with the entry's frame-strip image at the height of the tapped view. The image
     * is animated when schoolFlagged is set and a still frame otherwise.
     */
    void showPopup(View view, boolean schoolFlagged) {
        // Inflated without a parent, so the size given to the PopupWindow, not the root's layout
        // params, sizes the content.
        View popupContent = ((LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.word_frame_strip_callout, null);
        FontCache.applyTypeface(popupContent, FontCache.get(StartupChecker.defaultFontName));

        // 팝업 창의 너비 결정
        int width =
                ResourceLookup.toPixels(getActivity(), 135) + 2 * ResourceLookup.toPixels(getActivity(), 6);

        final PopupWindow popup = new PopupWindow(popupContent, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One listener serves both the content and its image container, so a tap anywhere on the
        // popup closes it.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the animated variant has an animation to stop when the popup closes.
                if (schoolFlagged) {
                    presenter.getFrames().stop();
                }
                popup.dismiss();
            }
        };
        popupContent.setOnClickListener(dismiss);
        popupContent.findViewById(R.id.hanja_image_container).setOnClickListener(dismiss);
        // A focusable popup takes key focus, so Back closes it.
        popup.setFocusable(true);
        final ImageView imageView =
                popupContent.findViewById(R.id.strip_image);
        // Clears any previous image before the animated or static image is set.
        imageView.setImageBitmap(null);

        if (schoolFlagged) {
            try {
                imageView.setImageDrawable(presenter.getFrames().getAnimation());
                // The animation starts only after the first layout pass and is posted to the view;
                // the listener removes itself, so it starts once per popup.
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        imageView.post(() -> presenter.getFrames().start());
                        ResourceLookup.removeGlobalLayoutListener(imageView, this);
                    }
                });
            } catch (Exception e) {
            }
        } else {
            imageView.setImageBitmap(presenter.getFrames().getLastFrame());
        }

        int screenWidth =
                getActivity().getResources().getDisplayMetrics().widthPixels;
        // Centres the popup horizontally, then moves it left by one side margin; a 1080 px screen
        // and a 294 px popup with a 12 px margin give (1080 - 294) / 2 - 12 = 381.
        int widthOffset = (screenWidth - width) / 2 - ResourceLookup.toPixels(getActivity(), 6);
        // The fragment view's measured height limits how low the popup may reach.
        int maxHeight = getView().getMeasuredHeight();
        int pos[] = new int[2];
        // Top of the tapped view in window coordinates; the popup starts at this height unless it
        // would overflow.
        view.getLocationInWindow(pos);
        int heightOffset = pos[1];
        // Measures with the exact popup width and an unbounded height, to learn the popup's
        // natural height before it is shown.
        popupContent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = popupContent.getMeasuredHeight();
        Point screenOffset = new Point();
        DisplayUtils.getScreenOffset(getActivity(), screenOffset);

        // 팝업이 화면 아래로 넘치면 위로 올린다.
        if (heightOffset + popupHeight > maxHeight) {
            // Example: a view top of 1300, a popup height of 400, a maxHeight of 1500 and a 60 px
            // top inset give 1700 > 1500, so the top becomes 1500 − 400 − 60 = 1040.
            heightOffset = maxHeight - popupHeight - screenOffset.y;
        }

        // With Gravity.TOP | Gravity.LEFT the offsets are measured from the window's top-left
        // corner.
        popup.showAtLocation(getView(), Gravity.TOP | Gravity.LEFT,
                widthOffset, heightOffset);
        popup.update();
    }

    /**
     * Shows an error state in the header; every id first puts the presenter's display text into
     * the headword.
     */
    void showError(int errorId) {
        CharSequence word = presenter.getDisplayText();
        headword.setText(word, TextView.BufferType.SPANNABLE);
        String postfixSrc;
        switch (errorId) {
            // Error 1000 shows a " - " suffix and the missing-key message in the notice view.
            case 1000:
                headwordSuffix.setText(SpanUtils.createStyledText(getActivity(), " - ", R.style.WeakHintText));
                postfixSrc = getResources().getString(R.string.word_detail_error_no_key);
                break;

            // Both 1001 and 1002 fill the sound and reference text, but only 1002 shows a notice;
            // 1001 returns first.
            case 1001:
            case 1002:
                dictionaryLabel.setText(presenter.getSoundText(errorId), TextView.BufferType.SPANNABLE);
                headwordSuffix.setText(presenter.getReferenceText(errorId));
                if (errorId == 1002) {
                    postfixSrc = getResources().getString(R.string.word_detail_error_item_not_found);
                } else {
                    return;
                }
                break;

            // Unknown error ids change nothing except the headword set above.
            default:
                return;
        }

        // Styled with WeakHintText before it goes into the notice view.
        CharSequence postfix =
                SpanUtils.createStyledText(getActivity(), postfixSrc, R.style.WeakHintText);

        notice.setText(postfix);
        notice.setVisibility(View.VISIBLE);
    }

    /**
     * showHighlighted without a forced view refresh.
     */
    void showText(TextView tv, CharSequence srcText) {
        showHighlighted(tv, srcText, false);
    }

    void showHighlighted(TextView tv, CharSequence srcText, boolean refreshView) {
        // Null or empty text leaves the view's text and visibility untouched.
        if (srcText == null || srcText.length() == 0) {
            return;
        }
        // A spannable buffer lets spans be added to the text after it is set.
        tv.setText(srcText, TextView.BufferType.SPANNABLE);
        HanjaImageCache
                .loadGlyphsAsyncForced(tv, ImageSpan.ALIGN_BASELINE, refreshView);
        // Visibility is set only for non-empty text, so fields hidden by clearViews stay hidden
        // unless the entry has content for them.
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as showHighlighted, but the caller also chooses forceLoad for the glyph loader.
     */
    void showHighlightedWithFlags(TextView tv, CharSequence srcText,
                                  boolean forceLoad,
                                  boolean refreshView) {
        if (srcText == null || srcText.length() == 0) {
            return;
        }
        tv.setText(srcText, TextView.BufferType.SPANNABLE);
        HanjaImageCache.loadGlyphsAsyncOptions(tv, ImageSpan.ALIGN_BASELINE,
                forceLoad, refreshView);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the frame-strip popup for the current entry; mode is passed to the presenter to decide
     * whether the item is school-flagged.
     */
    void setupLink(int mode) {
        // Read once and captured by both click listeners, so both popups use the same variant.
        final boolean schoolFlagged = presenter.isSchoolFlagged(mode);

        // The link label appears only for school-flagged items, while the headword always opens
        // the popup, animated or static by the same flag.
        if (schoolFlagged) {
            // clearViews hid linkLabel, so it reappears only when this call finds the flag set.
            linkLabel.setVisibility(View.VISIBLE);
            linkLabel.setText(presenter.getFrameStrip(), TextView.BufferType.SPANNABLE);
            linkLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(view, schoolFlagged);
                }
            });
        }
        // setOnClickListener replaces any earlier listener, so repeated calls do not stack popups.
        headword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view, schoolFlagged);
            }
        });
    }

    /**
     * Called once, from the field initializer; onViewCreated attaches its result to every new
     * presenter.
     */
    protected abstract HanjaInfo.DataListener createController();

    /**
     * Needs the fragment's view. A null bitmap hides the image and its label; a bitmap shows both.
     */
    protected void showImage(Bitmap bitmap) {
        ImageView imageView =
                getView().findViewById(R.id.word_detail_image_view);
        TextView imageLabel =
                getView().findViewById(R.id.word_detail_images_label);
        if (bitmap == null) {
            imageLabel.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageLabel.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Retaining the instance keeps fields such as cursors, cursorHelper and progressDialog across
     * a configuration change while the views are rebuilt, which is why onCreateView and
     * onViewCreated reset them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 설정 변경 시에는 현재 상태를 유지한다.
        setRetainInstance(true);
    }

    /**
     * Inflates the entry layout and adds one cursor view per word-list category, in
     * getWordListCategories order, to the cursor list container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View mainView = inflater.inflate(R.layout.word_detail_fragment, container, false);

        LinearLayout cursorContainer =
                mainView.findViewById(R.id.cursor_list_layout);
        // A retained fragment gets a new view on a configuration change, so the views of the old
        // one are dropped from the map.
        cursors.clear();
        for (SearchCategory category : SearchCategory.getWordListCategories()) {
            // Views are inflated only for categories missing from the map; the id set here is what
            // initCursors later finds through category.getViewId().
            if (cursors.get(category) == null) {
                View cursorView =
                        inflater.inflate(R.layout.search_word_cursor, cursorContainer, false);
                cursorView.setId(category.getViewId());
                cursorContainer.addView(cursorView);
            }
        }

        return mainView;
    }

    /**
     * Because refresh runs on every start, a lookup changed while the fragment was stopped is
     * shown when it returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    /**
     * Binds the views, makes the body text selectable with the custom menu, and builds a fresh
     * presenter and cursor map for this view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the image area from the start; getView already returns this view here.
        showImage(null);

        headword = view.findViewById(R.id.search_result_word);
        headwordSuffix = view.findViewById(R.id.search_result_word_1);
        dictionaryLabel = view.findViewById(R.id.search_result_word_2);
        subheading = view.findViewById(R.id.search_result_word_3);
        notice = view.findViewById(R.id.search_result_not_found);
        hanjaReading = view.findViewById(R.id.word_detail_hanja_reading);
        meaning = view.findViewById(R.id.word_detail_meaning);
        pronunciation = view.findViewById(R.id.word_detail_pronunciation);
        radical = view.findViewById(R.id.word_detail_radical);
        strokeCount = view.findViewById(R.id.word_detail_strokes);
        level = view.findViewById(R.id.word_detail_level);
        examples = view.findViewById(R.id.word_detail_examples);
        relatedWords = view.findViewById(R.id.word_detail_related_words);
        origin = view.findViewById(R.id.word_detail_origin);
        usage = view.findViewById(R.id.word_detail_usage);
        grade = view.findViewById(R.id.word_detail_grade);
        category = view.findViewById(R.id.word_detail_category);
        note = view.findViewById(R.id.word_detail_note);
        source = view.findViewById(R.id.word_detail_source);
        linkLabel = view.findViewById(R.id.search_result_word_link);

        // headword, headwordSuffix, level and linkLabel are not in this list, so they are not made
        // selectable here.
        TextView[] styledViews = {
                notice,
                hanjaReading,
                meaning,
                pronunciation,
                radical,
                strokeCount,
                examples,
                relatedWords,
                origin,
                usage,
                dictionaryLabel,
                subheading,
                grade,
                category,
                note,
                source,
        };
        // Applies the default font to the whole view tree, including views outside the list below.
        FontCache.applyTypeface(view, FontCache.get(StartupChecker.defaultFontName));
        for (TextView textView : styledViews) {
            textView.setTextIsSelectable(true);
            // The resource is never -1, so TextActionModeCallback replaces the platform selection
            // items with this menu.
            int resourceId = R.menu.edict_text_selection;
            ActionMode.Callback callback =
                    new TextActionModeCallback(textView, resourceId, new TextSelectionMenu());
            textView.setCustomSelectionActionModeCallback(callback);
            // Set after setTextIsSelectable, which installs its own movement method and would
            // otherwise replace this one.
            textView.setMovementMethod(SpanLinkMovementMethod.getInstance());
        }

        // The presenter must exist before onStart calls refresh, which uses it without a null
        // check.
        presenter = DetailTextModel.create(view.getContext());
        // The loader of an earlier view fed the earlier presenter, so refresh builds a new one.
        cursorHelper = null;
        // Runs after the view exists, so findViewById reaches the cursor views added in
        // onCreateView.
        initCursors();
        // Connects the controller from createController to the new presenter.
        presenter.setListener(controller);
    }
}
