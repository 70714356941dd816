package kr.ixrotia.ehanja.textspan;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;
import android.widget.TextView;

import app.common.Constants;
import app.util.ResourceLookup;

import app.crypto.SignatureCipher;
import app.db.cipher.CipherDatabase;
import app.db.cipher.QueryArgs;
import app.spans.ScaledImageSpan;
import net.http.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.ixrotia.bitmap.BitmapDecoder;
import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.database.QueryFactory;
import kr.ixrotia.ehanja.detail.WordLinkSpan;
import kr.ixrotia.ehanja.userdata.UserDataFile;
import kr.ixrotia.ehanja.search.BitmapPadUtil;
import kr.ixrotia.ehanja.model.TableType;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Turns hanja characters in text into glyph image spans. Glyph bitmaps are kept in a shared LRU
 * cache, and a static key set read from the NOGLYPH table decides which glyphs are loaded by
 * default.
 */
public class HanjaImageCache {

    // ============================= Inner Classes =============================

    private static class PendingImageSpan {
        private ImageSpan span;
        private int start;
        private int end;

        private PendingImageSpan(ImageSpan span, int start, int end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }

        public static PendingImageSpan create(ImageSpan span, int start, int end) {
            return new PendingImageSpan(span, start, end);
        }

        public void apply(SpannableString text) {
            text.setSpan(this.span, this.start, this.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Drops the reference once attached, so the pending entry no longer holds the span.
            this.span = null;
        }
    }

    /**
     * Loads glyph image spans for a TextView in the background
     */
    public static class SpanLoadTask extends AsyncTask<Void, Void, ArrayList<PendingImageSpan>> {
        final AtomicReference<TextView> view = new AtomicReference<>();
        final AtomicReference<Context> context = new AtomicReference<>();
        int verticalAlignment;
        boolean forceLoad;      // true if glyphs are loaded without checking the known set
        boolean refreshView;    // true if word links are applied after loading

        private TableType sourceType;

        SpannableString text;
        float textSize;

        // ============================= Create methods =============================

        private SpanLoadTask(TextView view, int verticalAlignment, TableType sourceType, boolean forceLoad, boolean refreshView) {
            this.view.set(view);
            this.context.set(this.view.get().getContext());

            Context context_ = this.context.get();
            // When the view's context is not an Activity, the base context of its wrapper is used
            // instead. Only one level is unwrapped.
            if (!(context_ instanceof Activity)) {
                context_ = ((ContextWrapper) this.context.get()).getBaseContext();
                this.context.set(context_);
            }

            this.verticalAlignment = verticalAlignment;
            this.forceLoad = forceLoad;

            this.sourceType = sourceType;
            this.refreshView = refreshView;
        }

        public static SpanLoadTask create(TextView view, int verticalAlignment, TableType sourceType, boolean forceLoad, boolean refreshView) {
            return new SpanLoadTask(view, verticalAlignment, sourceType, forceLoad, refreshView);
        }

        // ========================== AsyncTask Implementations =========================

        @Override
        protected ArrayList<PendingImageSpan> doInBackground(Void... params) {
            // The text is always the SpannableString built in onPreExecute. buildImageSpans
            // depends on that, because it casts the text to read its TextAppearanceSpans.
            return buildImageSpans(this.context.get(), this.text, this.textSize, this.verticalAlignment, this.forceLoad, this.sourceType);
        }

        @Override
        protected void onPostExecute(ArrayList<PendingImageSpan> result) {
            super.onPostExecute(result);

            // apply image spans to text
            TextView.BufferType type = TextView.BufferType.NORMAL;
            // buildImageSpans never returns null. An empty result leaves the view untouched, but
            // the refreshView step below still runs.
            if (this.view.get() != null && !result.isEmpty()) {
                // Works from the last entry back, so each remove takes the tail and nothing in the
                // list has to shift.
                for (int i = result.size(); i > 0; i--) {
                    result.get(i - 1).apply(this.text);
                    result.remove(i - 1);
                }

                // An EditText gets an EDITABLE buffer, so it stays editable after setText.
                if (this.view.get() instanceof EditText) {
                    type = TextView.BufferType.EDITABLE;
                }
                this.view.get().setText(this.text, type);
            }

            // only set the word link spans if requested
            if (this.refreshView) {
                WordLinkSpan.linkify(this.view.get(), false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This can run init on the UI thread. On the first load, that fills the glyph cache
            // and reads the whole key set.
            if (!initialized) {
                init(this.context.get());
            }

            this.text = new SpannableString(this.view.get().getText());
            this.textSize = ResourceLookup.textSizeOf(this.view.get());
        }
    }

    // ============================= Variables =============================

    /**
     * The flag indicating initialized
     */
    static boolean initialized = false;

    /**
     * Is the cache loading?
     */
    public static boolean loading = false;

    /**
     * The cache of glyphs
     */
    private static android.support.v4.util.LruCache<String, Bitmap> glyphCache;

    /**
     * The set of hanja keys read from the no-glyph table
     */
    private static Set<String> noGlyphKeys = new HashSet<>();

    // ============================= Text Transformation Methods =============================

    /**
     * Formats text with glyph images.
     *
     * @param context        The Context
     * @param text           The text
     * @param textSize       The textSize
     * @param verticalAlignment    The ImageSpan alignment of the glyph images
     * @return               A CharSequence of the text with found glyphs converted to images
     */
    public static SpannableString applyGlyphSpans(Context context, CharSequence text, float textSize, int verticalAlignment) {
        return applyGlyphSpansCached(context, text, textSize, verticalAlignment, false);
    }

    /**
     * Formats text with glyph images.
     *
     * @param context        The Context
     * @param text           The text
     * @param textSize       The textSize
     * @param verticalAlignment    The ImageSpan alignment of the glyph images
     * @param refreshGlyphs  True if glyphs are loaded without checking the known set
     * @return               A CharSequence of the text with found glyphs converted to images
     */
    public static SpannableString applyGlyphSpansCached(Context context, CharSequence text, float textSize, int verticalAlignment, boolean refreshGlyphs) {
        return applyGlyphSpansInternal(context, text, textSize, verticalAlignment, refreshGlyphs, null);
    }

    /**
     * Formats text with glyph images.
     *
     * @param context        The Context
     * @param text           The text
     * @param textSize       The textSize
     * @param verticalAlignment     The ImageSpan alignment of the glyph images
     * @return               A CharSequence of the text with found glyphs converted to images
     */
    private static SpannableString applyGlyphSpansInternal(Context context, CharSequence text, float textSize, int verticalAlignment, boolean refreshGlyphs, TableType uriType) {
        if (!initialized) {
            init(context);
        }

        SpannableString spannable = new SpannableString(text);
        // Matching and TextAppearanceSpan lookups read the untouched copy. Image spans are only
        // added to imgText, which is what gets returned.
        SpannableString imgText = new SpannableString(text);

        // Matches one code point from the CJK radical, unified ideograph (including extension A to
        // E), and compatibility ideograph blocks. Characters above U+FFFF take two chars: for
        // U+20000, end - start is 2, and the span covers the whole surrogate pair.
        Pattern p = Pattern.compile("([\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}" +
                "\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}" +
                "\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}])");
        Matcher m = p.matcher(spannable);

        while (m.find()) {
            String glyph = m.group(1);
            int start = m.start(1);
            int end = m.end(1);
            Bitmap bitmap = null;

            // ICOURT glyphs skip the glyph cache and the key set. Each match queries the database
            // and pads the result to 100.
            if (uriType == TableType.ICOURT) {
                byte[] bytes = queryGlyphBytes(context, glyph, uriType);
                bitmap = BitmapPadUtil.decodePadTo100(context, bytes);
            } else if (refreshGlyphs) {
                bitmap = loadBitmap(context, glyph);
            } else {
                bitmap = loadBitmapIfKnown(context, glyph);
            }

            if (bitmap != null) {
                TextAppearanceSpan[] spans = spannable.getSpans(start, end, TextAppearanceSpan.class);

                // Use the point size for the bitmap
                float gTextSize = textSize;
                // The first TextAppearanceSpan over the glyph overrides the view's text size.
                if (spans.length != 0) {
                    gTextSize =  ResourceLookup.spToPx(context, spans[0].getTextSize());
                }

                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                ImageSpan span = ScaledImageSpan.create(context, bitmapDrawable, gTextSize, verticalAlignment);

                // A span that fails to attach is dropped, and the remaining glyphs are still
                // processed.
                try {
                    imgText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                }
            }
        }

        return imgText;
    }

    /**
     * Formats text with glyph images.
     *
     * @param context        The Context
     * @param text           The text
     * @param textSize       The textSize
     * @param verticalAlignment    The ImageSpan alignment of the glyph images
     * @return               A CharSequence of the text with found glyphs converted to images
     */
    public static SpannableString createGlyphSpannable(Context context, String text, float textSize, int verticalAlignment) {
        if (!initialized) {
            init(context);
        }

        return applyGlyphSpansCached(context, text, textSize, verticalAlignment, false);
    }

    /**
     * Converts found glyphs to images, background task
     *
     * @param view              The TextView instance
     */
    public static void loadGlyphsAsync(TextView view, int verticalAlignment) {
        SpanLoadTask.create(view, verticalAlignment, null, false, false).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Converts found glyphs to images, background task
     *
     * @param view              The TextView instance
     * @param uriType           The source type
     */
    public static void loadGlyphsAsyncByType(TextView view, int verticalAlignment, TableType uriType) {
        SpanLoadTask.create(view, verticalAlignment, uriType, false, false).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Converts found glyphs to images, background task
     *
     * @param view              The TextView instance
     */
    public static void loadGlyphsAsyncForced(TextView view, int verticalAlignment, boolean refreshView) {
        SpanLoadTask.create(view, verticalAlignment, null, true, refreshView).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Converts found glyphs to images, background task
     *
     * @param view              The TextView instance
     */
    public static void loadGlyphsAsyncOptions(TextView view, int verticalAlignment, boolean forceLoad, boolean refreshView) {
        SpanLoadTask.create(view, verticalAlignment, null, forceLoad, refreshView).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Create a Bitmap representation of the hanja text
     *
     * @param context              The Context
     * @param text                 The text for which to load the bitmap
     */
    public static Bitmap loadBitmap(Context context, String text) {
        // The cache key is the glyph string itself. A glyph with no stored bytes returns null and
        // is not cached, so it is queried again on every call.
        Bitmap bitmap = glyphCache.get(text);
        if (bitmap == null) {
            byte[] bytes = queryGlyphBytes(context, text, TableType.HANJA_BITMAP);
            if (bytes != null) {
                // decode the bytes and put the bitmap in the glyph cache
                bitmap = BitmapDecoder.decodeByteArray(context, bytes);
                bitmap = BitmapPadUtil.padTo135x121(bitmap);
                glyphCache.put(text, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Create a Bitmap representation of the hanja glyph
     *
     * @param context              The Context
     * @param text                 The text for which to load the bitmap
     */
    private static Bitmap loadBitmapIfKnown(Context context, String text) {
        Bitmap bitmap = null;
        // Only glyphs listed in noGlyphKeys are loaded. For any other glyph this returns null
        // without touching the cache or the database.
        if (noGlyphKeys.contains(text)) {
            bitmap = loadBitmap(context, text);
        }
        return bitmap;
    }

    /**
     * Query for the byte array representation of the hanja glyph
     *
     * @param context              The Context
     * @param text                 The hanja text for which to query the bytes
     */
    public static byte[] queryGlyphBytes(Context context, String text, TableType uriType) {
        byte[] bytes = null;
        // Every call opens the database, runs one query and closes it again. Nothing is kept open
        // between glyphs.
        CipherDatabase cipher = new CipherDatabase(context, context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "ejajeon.dat");
        SQLiteDatabase db = cipher.openWritable(SignatureCipher.decryptResourceByName(context, "schoolr"));

        String[] selectionArgs = new String[]{text};
        int idx = 0;
        // ICOURT rows hold the glyph blob in column 1. Every other type reads column 0.
        if (uriType == TableType.ICOURT) {
            idx = 1;
        }

        QueryArgs queryArgs = QueryFactory.forTable(context, uriType);
        Cursor cursor = queryArgs.queryWithLog(db, selectionArgs);

        // read the glyph bytes from the first row
        if (cursor.moveToFirst()) {
            bytes = cursor.getBlob(idx);
        }

        if (cursor != null) {
            cursor.close();
        }
        CipherDatabase.closeQuietly(db, cipher);

        return bytes;
    }

    /**
     * Same matching rules as applyGlyphSpansInternal. Spans are collected instead of attached, so
     * this can run off the UI thread while the text is still unused.
     */
    private static ArrayList<PendingImageSpan> buildImageSpans(Context context, CharSequence text, float textSize, int verticalAlignment,
                                                               boolean refreshGlyphs,  TableType uriType) {
        if (!initialized) {
            init(context);
        }

        ArrayList<PendingImageSpan> pendingImageSpans = new ArrayList<>();
        Pattern p = Pattern.compile("([\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}" +
                "\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}" +
                "\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}])");
        Matcher m = p.matcher(text);

        while (m.find()) {
            String glyph = m.group(1);
            int start = m.start(1);
            int end = m.end(1);
            Bitmap bitmap = null;

            if (uriType == TableType.ICOURT) {
                byte[] bytes = queryGlyphBytes(context, glyph, uriType);
                bitmap = BitmapPadUtil.decodePadTo100(context, bytes);
            } else if (refreshGlyphs) {
                bitmap = loadBitmap(context, glyph);
            } else {
                bitmap = loadBitmapIfKnown(context, glyph); // only load glyphs listed in the known set
            }

            if (bitmap != null) {
                TextAppearanceSpan[] spans = ((SpannableString)text).getSpans(start, end, TextAppearanceSpan.class);

                // Use the point size for the bitmap
                float gTextSize = textSize;
                if (spans.length != 0) {
                    gTextSize =  ResourceLookup.spToPx(context, spans[0].getTextSize());
                }

                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                ImageSpan span = ScaledImageSpan.create(context, bitmapDrawable, gTextSize, verticalAlignment);
                pendingImageSpans.add(PendingImageSpan.create(span, start, end));
            }
        }

        return pendingImageSpans;
    }

    /**
     * Create a CharSequence representation of the provide bitmap
     * @param context             The Context
     * @param bitmap              The bitmap
     * @param textSize            The textSize for the TextView
     * @param text                The text
     * @param resizeBitmap        True is bitmap should be resized
     * @param verticalAlignment         The ImageSpan alignment of the glyph images
     * @return A CharSequence of the loaded Bitmap
     */
    public static Spannable createBitmapSpannable(Context context, Bitmap bitmap, float textSize,
                                                  String text, boolean resizeBitmap, int verticalAlignment) {
        Spannable spannable = new SpannableString(text);
        if (bitmap != null) {
            ImageSpan span = createImageSpan(context, bitmap, textSize, resizeBitmap, verticalAlignment);
            // The one span covers the whole text. With a null bitmap the text comes back with no
            // span.
            spannable.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Returns an ImageSpan containing the bitmap
     * @param context             The Context
     * @param bitmap              The bitmap
     * @param textSize            The textSize for the TextView
     * @param resizeBitmap        True is bitmap should be resized
     * @param verticalAlignment         The ImageSpan alignment of the glyph images
     * @return An image span
     */
    public static ImageSpan createImageSpan(Context context, Bitmap bitmap, float textSize, boolean resizeBitmap, int verticalAlignment) {
        ImageSpan span = null;
        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = null;
            if (resizeBitmap) {
                // With resizeBitmap, the bitmap is scaled by the px size of 1 dp before it is
                // wrapped.
                int scaleFactor = ResourceLookup.toPixels(context, 1.0F);
                bitmap = BitmapDecoder.scale(bitmap, scaleFactor);
                bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            }

            span = ScaledImageSpan.create(context, bitmapDrawable, textSize, verticalAlignment);
        }

        return span;
    }

    /**
     * Loads the glyph cache and noGlyph cache. This must be called before attemping to load bitmap.
     *
     * @param context        The Context
     */
    public static synchronized void init(Context context) {
        // if initializing, wait until loading is done; the lock already holds a second caller
        // back until the first has finished
        while (loading && !initialized) {}

        // finished loading
        if (initialized) {
            return;
        }

        loading = true;
        try {
            initCache(context);

            initNoGlyphCache(context);

            // Set only after the cache and the key set are both filled.
            initialized = true;
        } finally {
            // A failed load leaves initialized false, so the next caller tries again.
            loading = false;
        }
    }

    /**
     * Initializes the cache of glyphs
     *
     * @param context               The Context
     */
    private static void initCache(Context context) {
        // A null cache fails this check, so the cache is created only on the first call.
        if (glyphCache instanceof LruCache) {
            return;
        }

        int memClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        // With a memory class of 64 MB, maxSize is 64 * 1024 * 1024 / 4 = 16,777,216. Since sizeOf
        // returns byte counts, this caps the cache at 16 MB of bitmaps.
        int maxSize = memClass * 1024 * 1024 / 4; // 1/4 of the memory class

        // use cache size for available memory
        glyphCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Populates cache of no glyph dictionary entries
     *
     * @param context               The Context
     */
    private static void initNoGlyphCache(Context context) {
        CipherDatabase cipher = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            UserDataFile.getInstance();
            String dbPath = UserDataFile.path;
            cipher = new CipherDatabase(context, dbPath);
            db = cipher.getWritable(SignatureCipher.decryptResourceByName(context, "schoolr"));
            // only read NoGlyph table in groups of 1000 from database
            int max = 1000;
            int start = 0;
            while (true) {
                QueryArgs queryArgs = QueryFactory.forTable(context, TableType.NOGLYPH);
                // The limit is "offset, count". With 2,500 rows, pages start at 0, 1000 and 2000,
                // and the last page returns 500 rows, which ends the loop. With exactly 2,000
                // rows, a third query returns 0 rows and ends it.
                queryArgs.setLimit(String.format(Locale.KOREAN, "%d, %d", start, max));
                cursor = queryArgs.query(db, null);
                int rowCount = cursor.getCount();
                while (cursor.moveToNext()) {
                    // Keys are only ever added. Duplicates across pages collapse in the set.
                    noGlyphKeys.add(cursor.getString(0));
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (rowCount < max) {
                    break;
                }
                start += max;
            }
        } catch (SQLiteException e) {
            // report the error and stop reading
            final String message = HttpHelper.urlEncode(e.getMessage());
            final String SQL_EXCEPTION = Constants.reportUrl + "SQL_EXCEPTION";
            String userAgent = AppConfig.USER_AGENT;
            String exceptionMessage =
                    String.format(Locale.KOREAN, "%s=EzGlyph-initNoGlyphCache : %s", SQL_EXCEPTION, message);
            HttpHelper.fetchInBackground(exceptionMessage, userAgent);
        }  catch (NullPointerException ne) {
            // ignored; the database is closed below
        }
        // Runs after either catch, so the database is closed even when reading stops early.
        CipherDatabase.closeQuietly(db, cipher);
    }
    
}
