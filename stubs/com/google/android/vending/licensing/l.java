/*
 * Stand-in for the licensing library's policy (obfuscated name "l"). The stand-in checker refuses
 * without consulting it, so its setting is accepted and ignored.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class l {

    public l(Context context, a obfuscator) {
    }

    public void e(long value) {
    }
}
