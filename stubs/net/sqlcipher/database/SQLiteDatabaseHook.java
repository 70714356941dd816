/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook. The stand-in
 * SQLiteOpenHelper calls both methods each time it opens the database.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
