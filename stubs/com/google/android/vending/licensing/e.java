/*
 * Stand-in for the licensing library's checker callback (obfuscated name "e"): a allows, b reports
 * an application error, c denies. The stand-in checker only ever calls c.
 */
package com.google.android.vending.licensing;

public interface e {
    void a(int reason, String responseData);

    void b(int errorCode);

    void c(int reason, String responseData);
}
