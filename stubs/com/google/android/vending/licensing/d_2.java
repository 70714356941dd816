/*
 * Stand-in for the licensing library's checker (obfuscated name "d_2"). It always refuses: f
 * answers c(561, null), 561 being the library's NOT_LICENSED; it never allows and never asks to
 * retry (291). It contacts no server and ignores the key.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class d_2 {

    private static final int NOT_LICENSED = 561;

    public d_2(Context context, l policy, String encodedPublicKey) {
    }

    /**
     * Runs the check: the answer is always a denial, given at once on the calling thread.
     */
    public void f(e callback) {
        callback.c(NOT_LICENSED, null);
    }

    /**
     * Releases the checker; the stand-in holds nothing.
     */
    public void n() {
    }

    /**
     * The user id from the licence response. There is no response, so it is empty.
     */
    public String k() {
        return "";
    }
}
