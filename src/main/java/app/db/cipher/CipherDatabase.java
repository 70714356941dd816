/*
 * Opens SQLCipher-encrypted database files once the native library is loaded, and reports load and
 * query failures to a remote URL in the background. The constructor loads the library through a
 * static load state shared by all instances. It then builds a CipherHelper, which may carry a hook
 * that applies SQLCipher 3 settings after the key is set. openWritable opens the file with a key.
 * queryFirstInt and checkExists wrap that whole sequence for one-off reads and close the cursor,
 * database and helper afterwards. If the library never loads, the helper is null and the open
 * methods return null.
 */
package app.db.cipher;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import app.common.Constants;
import app.db.common.LoadState;
import app.util.Logger;
import file.util.FileUtils;
import net.http.HttpHelper;
import kr.ixrotia.app.OgApplication;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Wrapper for net.sqlcipher.SQLiteDatabase
 */
public class CipherDatabase {

  /**
   * Attempts made by the most recent openHelper call; shared by all instances and read when the
   * failure report is built.
   */
  private static int retryCount;
  /**
   * Process-wide library state: NoUse until a load is tried, Loading during the attempt, then
   * Loaded or LinkError. Once it is Loaded, later loads return at once.
   */
  private static LoadState loadState = LoadState.NoUse;

  /**
   * Null when the library failed to load; close and the open methods check for that.
   */
  private final CipherHelper openHelper;
  private WeakReference<Context> mContextRef; // getWritableDatabase 시 필요

	/*
	Constructor
	*/

  public CipherDatabase(Context context, String path) {
    // Opens without the post-key hook, so the library's default cipher settings apply.
    this(context, path, false);
  }

  public CipherDatabase(Context context, String path, boolean isEnablePostKey) {
    // Only the application context is kept, so the wrapper holds no reference to an activity.
    mContextRef = new WeakReference<Context>(context.getApplicationContext());
    openHelper = openHelper(mContextRef.get(), path, isEnablePostKey);
  }

	/*
	static
	*/

  public static boolean checkExists(Context context, String path, QueryArgs args, String key) {
    return checkExistsCipher(context, path, args, key, false);
  }

  public static boolean checkExistsCipher(Context context, String path, QueryArgs args, String key, boolean isEnablePostKey) {
    int result = queryFirstInt(context, path, args, key, isEnablePostKey);
    // Any value of 0 or more counts as present. No rows, a failure or a stored negative value give
    // false. Example: a COUNT query returning 0 gives true.
    return result > -1;
  }

  private CipherHelper openHelper(final Context context, final String path, final boolean isEnablePostKey) {
    // Tries loading at most three times and stops once the library is loaded; loadLibrary has
    // already reported each failed try.
    for (retryCount = 0; retryCount < 3; ++retryCount) {
      if (loadLibrary(context))
        break;
      if (loadState == LoadState.Loaded)
        break;
    }
    // Any state other than Loaded falls through to a final report and a null helper. After three
    // failures retryCount is 3, so the message reads "loadCipher retry 3 >= 3".
    switch (loadState) {
      case Loaded:
        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
          @Override
          public void preKey(SQLiteDatabase db) {
          }

          // SQLCipher 3 compatible settings
          @Override
          public void postKey(SQLiteDatabase database) {
            database.rawExecSQL("PRAGMA cipher_compatibility=3;");
            database.rawExecSQL("PRAGMA kdf_iter=64000;");
            database.rawExecSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1;");
            database.rawExecSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1;");
          }
        };
        // Uses version 1, and onCreate and onUpgrade are empty, so opening builds no schema. The
        // hook is attached only when isEnablePostKey is set.
        return new CipherHelper(context, path, null, 1, isEnablePostKey ? hook : null);
    }
    reportLinkError(context, new UnsatisfiedLinkError(String.format(Locale.KOREA, "loadCipher retry %d >= %d", retryCount, 3)));
    return null;
  }

  /**
   * Returns the first column of the last row of the query, or -1 on failure.
   */
  public static int queryFirstInt(Context context, String path, QueryArgs args, String key, boolean isEnablePostKey) {
    int result = -1;
    SQLiteDatabase database = null;
    Cursor cursor = null;
    CipherDatabase helper = null;
    try {
      helper = new CipherDatabase(context, path, isEnablePostKey);
      database = helper.openWritable(key);
      // No need for transaction since it's only reading

      // open query
      cursor = args.query(database, null);
      // Each row overwrites result, so the first column of the last row wins; with no rows the -1
      // stays.
      while (cursor.moveToNext()) {
        result = cursor.getInt(0);
      }
    } catch (Exception e) {
      String errMsg = HttpHelper.urlEncode(e.getMessage());
      HttpHelper.fetchInBackground(Constants.reportUrl + "SQL_EXCEPTION=" + errMsg + "&fSize=" + Long.toString(new File(path).length()), System.getProperty("http.agent") + ";" + context.getPackageName());
    } finally {
      if (cursor != null)
        cursor.close();
      // Closes the database before its helper; both may be null.
      closeQuietly(database, helper);
    }
    return result;
  }

  static void reportLinkError(Context context, UnsatisfiedLinkError e) {
    String errMsg = HttpHelper.urlEncode(e.getMessage());
    String cipherPath = FileUtils.getLibraryPath(context, context.getPackageName(), "libsqlcipher.so");
    HttpHelper
        .fetchInBackground(Constants.reportUrl + "UnsatisfiedLinkError=" + errMsg + "&path=" + cipherPath + "&fileExist=" + new File(cipherPath).exists(),
            System.getProperty("http.agent") + ";" + context.getPackageName());
  }

  public static boolean isLoaded() {
    switch (loadState) {
      case Loaded:
        return true;
      default:
        return false;
    }
  }

  /**
   * Synchronized, so concurrent callers never run the native load at the same time. A failed load
   * is reported, optionally logged, and leaves LinkError, so the next call tries again.
   */
  public static synchronized boolean loadLibrary(Context context) {
    if (loadState == LoadState.Loaded) {
      return true;
    } else {
      loadState = LoadState.Loading;
    }
    Context appContext = context.getApplicationContext();
    try {
      SQLiteDatabase.loadLibs(appContext);
      loadState = LoadState.Loaded;
    } catch (UnsatisfiedLinkError e) {
      loadState = LoadState.LinkError;
      reportLinkError(appContext, e);

      if (OgApplication.logEnabled) {
        Logger.log("OgDbHelper", "sLoadCipher", loadState.toString(),
            "&path=" + FileUtils.getLibraryPath(appContext, appContext.getPackageName(), "libsqlcipher.so"), "&fileExist=" + new File(FileUtils.getLibraryPath(appContext, appContext.getPackageName(), "libsqlcipher.so")).exists());
      }

      return false;
    }
    return true;
  }

  public static void closeQuietly(SQLiteDatabase database, CipherDatabase helper) {
    // Skips a database that is null or already closed.
    if (database != null && database.isOpen())
      database.close();
    if (helper != null)
      helper.close();
  }

	/*
    public

	*/

  public void close() {
    // openHelper is null when the native library failed to load.
    if (openHelper != null)
      openHelper.close();
  }

  /**
   * Returns null when the helper is missing or the native library throws at open; other exceptions
   * propagate to the caller.
   */
  public SQLiteDatabase openWritable(String key) {
    SQLiteOpenHelper helper = openHelper;
    if (helper == null)
      return null;
    SQLiteDatabase db = null;
    try {
      db = helper.getWritableDatabase(key);
    } catch (UnsatisfiedLinkError e) {
      reportLinkError(mContextRef.get(), e);
    }
    return db;
  }

  /**
   * Behaves the same as openWritable.
   */
  public SQLiteDatabase getWritable(String key) {
    SQLiteOpenHelper helper = openHelper;
    if (helper == null)
      return null;
    SQLiteDatabase db = null;
    try {
      db = helper.getWritableDatabase(key);
    } catch (UnsatisfiedLinkError e) {
      reportLinkError(mContextRef.get(), e);
    }
    return db;
  }

  /*
  Private Classes
   */
  static class CipherHelper extends SQLiteOpenHelper {

    CipherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
      super(context, name, factory, version, hook);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
  }

}
