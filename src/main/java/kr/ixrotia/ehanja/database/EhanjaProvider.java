/*
 * Serves read-only queries over an encrypted SQLCipher database through the ContentProvider
 * interface. onCreate builds a CipherDatabase helper for a file in the app's external files
 * directory and opens one shared handle, which query reopens lazily when the field is null. query
 * maps the URI to a UriType and either builds an in-memory cursor of grade lists, or gets
 * QueryArgs from ProviderQueryArgs or QueryFactory and runs them with SQLiteQueryBuilder. A failed
 * query is reported over HTTP and answered with an empty cursor, and insert, update and delete
 * write nothing.
 */
package kr.ixrotia.ehanja.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import app.common.Constants;
import app.crypto.SignatureCipher;
import app.db.cipher.CipherDatabase;
import app.db.cipher.QueryArgs;
import net.http.HttpHelper;
import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.userdata.UserDataFile;
import kr.ixrotia.ehanja.search.Grade;
import kr.ixrotia.ehanja.search.GradeType;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.search.list.ListDataProvider;
import kr.ixrotia.ehanja.startup.StartupChecker;

import net.sqlcipher.MatrixCursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class EhanjaProvider extends ContentProvider {

    /**
     * Shared handle used by every query; null until openDatabase succeeds, and set back to null by
     * closeDatabase so the next query reopens it.
     */
    private SQLiteDatabase database;
    private CipherDatabase helper;

    private synchronized void closeDatabase() {
        if (database == null || !database.isOpen()) return;

        Cursor cursor = database.rawQuery("PRAGMA database_list;", null);
        boolean connected = false;
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            String filename = cursor.getString(2);
            if (name.equals("userdb") && filename != null && !filename.isEmpty())
                connected = true;
        }
        if (cursor != null) cursor.close();

        if (!connected) {
            try { database.execSQL("DETACH database userdb"); } catch(SQLiteException ignored) { }
        }
        if (database.isOpen()) database.close();
        // Clearing the field makes query call openDatabase again on its next request.
        database = null;
    }

    private synchronized SQLiteDatabase openDatabase() {
        // When the startup check fails this returns null, which leaves the database field null.
        if (!StartupChecker.getInstance(getContext()).isDatabaseUsable(getContext())) {
            return null;
        }

        String _p;
        // The decrypted resource is kept in _p because the same string keys both the main database
        // opened here and the userdb attached below.
        SQLiteDatabase db = helper.openWritable(_p = SignatureCipher.decryptResourceByName(getContext(), "schoolr"));
        Cursor cursor = db.rawQuery("PRAGMA database_list;", null);
        boolean connected = false;
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            String filename = cursor.getString(2);
            if (name.equals("userdb") && filename != null && !filename.isEmpty())
                connected = true;
        }
        if (cursor != null) cursor.close();

        // Attaching is skipped when userdb is already present, since SQLite rejects a second
        // ATTACH under the same schema name, and also when hasNoGlyphData returns false.
        if (!connected && UserDataFile.getInstance().hasNoGlyphData(getContext())) {
            db.execSQL("ATTACH database ? as userdb key ?;", new String[] { UserDataFile.getInstance().path, _p } );
        }
        return db;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows deleted without touching the database.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored; the result is the second path segment followed by /0, so segments a
        // and words give words/0, and a URI with fewer than two segments throws
        // IndexOutOfBoundsException.
        return Uri.parse(uri.getPathSegments().get(1) + "/0");
    }

    @Override
    public boolean onCreate() {
        Context context = getContext().getApplicationContext();
        // A NullPointerException in this block, for example from getExternalFilesDir returning
        // null, makes onCreate report failure by returning false.
        try {
            helper = new CipherDatabase(context, context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "ejajeon.dat");
            database = openDatabase();
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reopens lazily after closeDatabase, or after the open in onCreate returned null.
        if (database == null) database = openDatabase();

        Cursor cursor = null;
        QueryArgs queryArgs = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        final UriType matchedUriType = UriType.fromUri(uri);
        // This URI closes the shared database and returns null before any notification URI is set,
        // so the following query opens a fresh handle.
        if (matchedUriType == UriType.uriDbFile_Downloaded) {
            closeDatabase();
            return cursor;
        }

        switch (matchedUriType) {
            // Grade URIs are answered from in-memory Grade lists and never touch the database.
            case uriEzIndex_GradeCrNj:
                cursor = ListDataProvider.toMatrixCursor(Grade.valuesOf(GradeType.GRADE_CR_NJ));
                break;
            case uriEzIndex_GradeWrNj:
                cursor = ListDataProvider.toMatrixCursor(Grade.valuesOf(GradeType.GRADE_WR_NJ));
                break;
            case uriEzIndex_GradeGovNj:
                cursor = ListDataProvider.toMatrixCursor(Grade.valuesOf(GradeType.GRADE_GOV_NJ));
                break;
            case uriEzIndex_GradeCrWd:
                cursor = ListDataProvider.toMatrixCursor(Grade.valuesOf(GradeType.GRADE_CR_WD));
                break;
            case uriEzIndex_BUSU:
            case uriEzIndex_SOUND:
            case uriEzIndex_STROKES:
            case uriEzIndex_SHAPE:
            case uriEzSearch_BUSU:
            case uriEzSearch_SOUND:
            case uriEzSearch_SHAPE:
            case uriEzEdit_Um:
            case uriEzEdit_Hun:
            case uriEzEdit_Hanja:
            case uriEzEdit_Jahae:
            case uriEzEdit_Word1:
            case uriEzEdit_Idiom1:
            case uriEzEdit_Word2:
            case uriEzEdit_Idiom2:
            case uriEsHanja_WordList:
            case uriEsHanja_IdiomList:
            case uriEs_Wordkey:
            case uriEs_WordkeySub:
            case uriEs_GradeCrWd:
            case uriEs_GradeCrNj:
            case uriEs_GradeWrNj:
            case uriEs_GradeGovNj:
            case uriEzIndex_LAW:
            case uriEzSearch_LawSchool:
            case uriEzSearch_LawAdded:
            case uriEzSearch_LawAllowed:
            case uriEzIndex_DiffShape:
            case uriEzSearch_DiffShape:
            case uriEzIndex_HANJUNGIL:
            case uriEzSearch_HANJUNGIL:
            case uriEzIndex_POPULAR:
            case uriEzSearch_POPULAR:
            case uriEzIndex_SAMEMEANING:
            case uriEzSearch_SAMEMEANING:
            case uriBookMark_Hanja:
            case uriBookMark_Word:
                // These URI types take their table, grouping and limit from ProviderQueryArgs.
                queryArgs = ProviderQueryArgs.buildQueryArgs(getContext(), matchedUriType);
                break;
            case uriNatja_HSCHOOL:
            case uriNatja_HSCHOOLCOM:
            case uriNatja_HCUR:
            case uriNatja_HLAW:
            case uriNatja_HLENGTH:
            case uriNatja_HROOT:
            case uriNatja_HALIKE:
            case uriNatja_HTHEORY:
            case uriNatja_HBUSU:
            case uriNatja_IMGDATA:
            case uriNatja_ICOURT:
                // QueryFactory returns null when the UriType has no TableType, and the SQL step
                // below is then skipped.
                queryArgs = QueryFactory.forUri(getContext(), matchedUriType);
                break;
            case uriEzSearch_STROKES:
                queryArgs = ProviderQueryArgs.buildQueryArgs(getContext(), matchedUriType);
                // With exactly one selection argument the table becomes the first HSCHOOL spec
                // entry aliased hS, so the caller's selection can qualify columns with hS.
                if (selectionArgs.length == 1) {
                    queryArgs.setTable(TableSpecs.getColumns(getContext(), TableType.HSCHOOL)[0] + " hS");
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The SQL step runs only when no in-memory cursor was built; projection, selection,
        // arguments and sort order come from the caller, grouping and limit from QueryArgs, and
        // having is always null.
        if (cursor == null && queryArgs != null) {
          qb.setTables(queryArgs.getTable());
          String error = null;
          try {
              cursor = qb.query(
                      database,
                      projection,
                      selection,
                      selectionArgs,
                      queryArgs.getGroupBy(),
                      null,
                      sortOrder,
                      queryArgs.getLimit());
          } catch (SQLiteException e) {
              // The message is URL-encoded because it is appended to the report URL.
              error = HttpHelper.urlEncode(e.getMessage());
          } catch (NullPointerException e) {
              error = HttpHelper.urlEncode(e.getMessage());
          }
          if (error != null) {
              // After the report is sent in the background, the caller gets an empty cursor with
              // the QueryArgs projection instead of an exception.
              HttpHelper.fetchInBackground(Constants.reportUrl + "EXCEPTION=EhanjaProvider-query-" + matchedUriType.name() + ":" + error, AppConfig.USER_AGENT );
              cursor = new MatrixCursor(queryArgs.getProjection());
          }
        }
        // Registers the request URI so the cursor's observers are told when a change is notified
        // for that URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports zero rows updated without touching the database.
        return 0;
    }
}
