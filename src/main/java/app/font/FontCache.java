/*
 * Loads typefaces from a built-in system family or from a font file on storage, and keeps them in
 * a shared least-recently-used cache keyed by font name. get goes through loadFont, which reuses a
 * cached entry only when its typeface loaded; otherwise it builds a new instance and stores it
 * under the same name. applyTypeface then pushes one cached typeface onto the text views of a view
 * tree.
 */
package app.font;

import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.update.PackFile;
import file.util.FileUtils;

public class FontCache {
    /**
     * Shared by all callers; capacity starts at three entries.
     */
    private static LruCache<String, FontCache> cache = new LruCache<>(3);
    private String fontName = "";
    private PackFile loader;
    private Typeface typeface;

    private FontCache(String fontName, String folder) {
        this.fontName = fontName;
        // This family is built into the system, so it is created directly and no file loader is
        // set up.
        if (this.fontName.equals("sans-serif-thin")) {
            this.typeface = Typeface.create(this.fontName, Typeface.NORMAL);
            return;
        }

        if (folder == null)
            folder = FileUtils.getStoragePath(null);

        FontSpec spec = FontSpec.forName(this.fontName);

        PackFile loader = new PackFile(folder + spec.fileName, spec.fileSize);
        loader.refreshStatus();
        this.loader = loader;

        // The file is read only when the loader reports status 1. Any other status, or a
        // RuntimeException while reading, leaves typeface null.
        if (this.loader.getStatus() == 1) {
            try {
                typeface = Typeface.createFromFile(this.loader.getPath());
            } catch (RuntimeException e) {
                typeface = null;
                e.printStackTrace();
            }
        }
    }

    public static FontCache get(String fontName) {
        return loadFont(fontName, null);
    }

    private static FontCache loadFont(String fontName, String folder) {
        FontCache font = getCached(fontName);

        // An entry with a null typeface counts as missing, so a font whose file was not ready is
        // rebuilt and replaces the old entry on the next request.
        if (font == null || font.getTypeface() == null) {
            font = new FontCache(fontName, folder);

            // grow the cache instead of evicting an entry when it is full
            if (cache.size() == cache.maxSize()) {
                cache.resize(cache.maxSize() + 1);
            }

            cache.put(font.fontName, font);
        }

        return font;
    }

    public static void clearCache() {
        cache.evictAll();
    }

    public static FontCache getCached(String fontName) {
        return cache.get(fontName);
    }

    public static String findFontName(String filename) {
        for (String fontName : new String[]{
                "NotoSansCjkKr-Light",
                "NotoSerifCjkKr-Light"
        }) {
            FontSpec spec = FontSpec.forName(fontName);
            if (filename.equals(spec.fileName)) {
                return fontName;
            }
        }

        return "System";
    }

    /**
     * Walks the tree depth first, setting the typeface on each TextView and recursing into nested
     * groups. It returns at once when the typeface is null or view is not a ViewGroup, so a lone
     * TextView passed in is left unchanged.
     */
    public static void applyTypeface(View view, FontCache cache) {
        if (view == null || cache.getTypeface() == null ||
                !(cache.getTypeface() instanceof Typeface) ||
                !(view instanceof ViewGroup))
            return;

        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                // 글꼴 적용
                TextView textView = (TextView) child;
                textView.setTypeface(cache.getTypeface());
            } else if (child instanceof ViewGroup) {
                applyTypeface(child, cache);
            }
        }
    }

    public Typeface getTypeface() {
        return this.typeface;
    }
}
