/*
 * Reads and writes the font settings in the private "AppInfo" shared preferences. load fills a
 * FontSettings from the stored values or the defaults, and save writes all three fields back
 * asynchronously through apply.
 */
package app.font;

import android.content.Context;
import android.content.SharedPreferences;

public class FontPrefs {
    public static FontSettings load(Context context) {
        FontSettings settings = new FontSettings();
        SharedPreferences sp = context.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
        settings.useFont = sp.getInt("UseFont", 1);
        settings.typefaceName = sp.getString("TypefaceName", "System");
        settings.checkGlyph = sp.getInt("CheckGlyph", 17);
        return settings;
    }

    public static void save(Context context, FontSettings data) {
        SharedPreferences sp = context.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("UseFont", data.useFont);
        editor.putString("TypefaceName", data.typefaceName);
        editor.putInt("CheckGlyph", data.checkGlyph);
        editor.apply();
    }

    /**
     * Writes only the CheckGlyph key, so UseFont and TypefaceName keep their stored values.
     */
    public static void saveCheckGlyph(Context context, int check) {
        load(context);
        SharedPreferences sp = context.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("CheckGlyph", check);
        editor.apply();
    }

    /**
     * Holder passed between load, save and callers. Its defaults match load's, except
     * typefaceName, which load defaults to "System".
     */
    public static class FontSettings {
        public int useFont = 1;
        public int checkGlyph = 17;
        public String typefaceName = "";
    }
}
