/*
 * Stand-in for SQLCipher's net.sqlcipher.MatrixCursor: Android's in-memory MatrixCursor, typed as
 * net.sqlcipher.Cursor.
 */
package net.sqlcipher;

public class MatrixCursor extends android.database.MatrixCursor implements Cursor {

    public MatrixCursor(String[] columnNames) {
        super(columnNames);
    }
}
