/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder, over Android's
 * SQLiteQueryBuilder. Cursors it returns rethrow Android's SQLiteException as
 * net.sqlcipher.database.SQLiteException, as the query itself does.
 */
package net.sqlcipher.database;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public SQLiteQueryBuilder() {
    }

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public android.database.Cursor query(SQLiteDatabase db, String[] projectionIn, String selection,
            String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        try {
            return SQLiteCursorWrapper.wrap(builder.query(db.database, projectionIn, selection, selectionArgs,
                    groupBy, having, sortOrder, limit));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    /**
     * The SQL text with "?" placeholders; selectionArgs are not bound into it.
     */
    public String buildQuery(String[] projectionIn, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder, String limit) {
        return builder.buildQuery(projectionIn, selection, groupBy, having, sortOrder, limit);
    }
}
