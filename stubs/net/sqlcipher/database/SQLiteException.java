/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException. The stand-in database classes
 * rethrow every Android SQLiteException as this type, so the app's catches of it see the errors.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The exception itself when it already is this type, else a new one with the same message.
     */
    static SQLiteException from(android.database.sqlite.SQLiteException e) {
        if (e instanceof SQLiteException) {
            return (SQLiteException) e;
        }
        return new SQLiteException(e.getMessage(), e);
    }
}
