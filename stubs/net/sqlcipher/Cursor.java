/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (the SQLCipher library needs its native library,
 * which a JVM run does not have). The type the app's query methods return; it adds nothing to
 * android.database.Cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
