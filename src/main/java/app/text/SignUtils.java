/*
 * True only when a non-empty string starts with '-'; null gives false.
 */
package app.text;

import android.text.TextUtils;

public abstract class SignUtils {

    public static boolean isNegative(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return s.startsWith("-");
    }
}
