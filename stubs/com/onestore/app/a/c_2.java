/*
 * Stand-in for a result-code enum of the ONE store licensing library (obfuscated name "c_2"). The
 * app reaches it only for the "onestore" market, which it does not use; the code is the stand-in's
 * own value.
 */
package com.onestore.app.a;

public enum c_2 {
    NOT_FOREGROUND(7);

    private final int code;

    c_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
