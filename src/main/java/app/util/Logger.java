/*
 * Thin wrapper over android.util.Log that joins message parts with spaces; passing no parts logs
 * an empty message.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * Logs the parts, joined by spaces, at debug level. Callers decide whether logging is on.
     */
    public static void log(String tag, String... parts) {
        Log.d(tag, TextUtils.join(" ", parts));
    }
}
