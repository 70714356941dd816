/*
 * Part of the stand-in for SQLCipher (net.sqlcipher.database): wraps a cursor returned by
 * Android's SQLite so that it is a net.sqlcipher.Cursor and its calls that reach SQLite rethrow
 * Android's SQLiteException as net.sqlcipher.database.SQLiteException.
 */
package net.sqlcipher.database;

import android.database.CharArrayBuffer;
import android.database.CursorWrapper;

/**
 * Wraps a cursor from Android's SQLite so that it is a net.sqlcipher.Cursor. The overridden
 * methods (the count, position moves and checks, column reads and requery) pass each Android
 * SQLiteException through SQLiteException.from, which returns it unchanged if it already is the
 * SQLCipher type and otherwise wraps it with the same message. Calls it does not override, such as
 * close and getColumnIndex, go straight to CursorWrapper and are not converted.
 */
class SQLiteCursorWrapper extends CursorWrapper implements net.sqlcipher.Cursor {

    private SQLiteCursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }

    /**
     * Null stays null.
     */
    static SQLiteCursorWrapper wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new SQLiteCursorWrapper(cursor);
    }

    @Override
    public int getCount() {
        try {
            return super.getCount();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean move(int offset) {
        try {
            return super.move(offset);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean moveToPosition(int position) {
        try {
            return super.moveToPosition(position);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean moveToFirst() {
        try {
            return super.moveToFirst();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean moveToLast() {
        try {
            return super.moveToLast();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean moveToNext() {
        try {
            return super.moveToNext();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean moveToPrevious() {
        try {
            return super.moveToPrevious();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean isFirst() {
        try {
            return super.isFirst();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean isLast() {
        try {
            return super.isLast();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean isBeforeFirst() {
        try {
            return super.isBeforeFirst();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean isAfterLast() {
        try {
            return super.isAfterLast();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        try {
            return super.getBlob(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public String getString(int columnIndex) {
        try {
            return super.getString(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        try {
            super.copyStringToBuffer(columnIndex, buffer);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public short getShort(int columnIndex) {
        try {
            return super.getShort(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public int getInt(int columnIndex) {
        try {
            return super.getInt(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public long getLong(int columnIndex) {
        try {
            return super.getLong(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public float getFloat(int columnIndex) {
        try {
            return super.getFloat(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public double getDouble(int columnIndex) {
        try {
            return super.getDouble(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public int getType(int columnIndex) {
        try {
            return super.getType(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    public boolean isNull(int columnIndex) {
        try {
            return super.isNull(columnIndex);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean requery() {
        try {
            return super.requery();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }
}
