/*
 * Provides character-range tests and bidi wrapping helpers for text shown in views that may be
 * right-to-left. Each contains method scans a string, stops at the first digit of its script, and
 * returns false for null or empty input. wrapIfRtlDigits combines isRtlLayout,
 * isWrappedWithOverride and wrapLeftToRightOverride, so text in an RTL TextView is enclosed once
 * between U+202D and U+202C.
 */
package app.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public abstract class BidiUtils {

    public static boolean containsArabicDigits(String content) {
        if (content == null || content.isEmpty()) {
            return false;
        }
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (isArabicDigit(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for Arabic-Indic digits (U+0660 to U+0669) or Extended Arabic-Indic digits (U+06F0 to
     * U+06F9); ASCII 0 to 9 do not count.
     */
    public static boolean isArabicDigit(char c) {
        return isArabicIndicDigit(c) || isExtendedArabicDigit(c);
    }

    public static boolean containsAsciiDigits(String content) {
        if (content == null || content.isEmpty()) {
            return false;
        }
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (isAsciiDigit(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsMyanmarDigits(String content) {
        if (content == null || content.isEmpty()) {
            return false;
        }
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (isMyanmarDigit(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isArabicIndicDigit(char c) {
        return c >= '\u0660' && c <= '\u0669';
    }

    public static boolean isAsciiDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isExtendedArabicDigit(char c) {
        return c >= '\u06F0' && c <= '\u06F9';
    }

    public static boolean isMyanmarDigit(char c) {
        return c >= '\u1040' && c <= '\u1049';
    }

    public static boolean isWrappedWithOverride(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        final String leftToRightOverride = "\u202D";
        final String leftToRightOverridePopUp = "\u202C";
        return s.startsWith(leftToRightOverride) && s.endsWith(leftToRightOverridePopUp);
    }

    /**
     * A null text becomes the literal string "null" between the two marks through string
     * concatenation; wrapIfRtlDigits never passes null here.
     */
    public static String wrapLeftToRightOverride(CharSequence text) {
        final String leftToRightOverride = "\u202D";
        final String leftToRightOverridePopUp = "\u202C";
        return leftToRightOverride + text + leftToRightOverridePopUp;
    }

    /**
     * Returns text unchanged unless allowAdiAutoFit is true, the view is RTL, and text is non-null
     * and not already wrapped; digits are never inspected. The already-wrapped check stops
     * repeated calls from nesting the marks.
     */
    public static CharSequence wrapIfRtlDigits(TextView view, CharSequence text, boolean allowAdiAutoFit) {
        if (allowAdiAutoFit) {
            if (!isRtlLayout(view)) {
                return text;
            }
            if (text == null || isWrappedWithOverride(text)) {
                return text;
            }
            return wrapLeftToRightOverride(text);
        }
        return text;
    }

    public static boolean isRtlLayout(TextView view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
