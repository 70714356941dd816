/*
 * Tracks update state by comparing an in-memory map with the entries stored in the private
 * SqlUpdateInfo preferences.
 */
package app.db.cipher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfo {

  /**
   * Shared by the whole process and starts empty.
   */
  private static Map<String, Object> cache = new HashMap<>();

  public static void clearUpdateInfo(Context context) {
    SharedPreferences.Editor editor = context.getSharedPreferences("SqlUpdateInfo", Context.MODE_PRIVATE).edit();
    editor.clear();
    // apply writes to disk in the background, while the in-memory preferences are cleared at once.
    editor.apply();
  }

  public static boolean isUpToDate(Context context) {
    SharedPreferences localInfo = context.getSharedPreferences("SqlUpdateInfo", Context.MODE_PRIVATE);
    // True only when the map is non-empty and holds as many entries as the preferences; the keys
    // themselves are not compared.
    return (size() > 0) && (size()== localInfo.getAll().size());
  }

  public static int size() {
    return cache.size();
  }

}
