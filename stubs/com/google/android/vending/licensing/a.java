/*
 * Stand-in for the licensing library's obfuscator (obfuscated name "a"), which the policy takes.
 * The stand-in check never reads stored responses, so it keeps nothing.
 */
package com.google.android.vending.licensing;

public class a {

    public a(byte[] salt, String packageName, String deviceId) {
    }
}
