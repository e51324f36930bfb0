/*
 * Measures text widths for numeric display, picks a reference digit for the script found in a
 * string, and applies a span style to each digit in a range.
 */
package text.layout;

import android.graphics.Paint;
import android.text.Spannable;

import com.originui.widget.motiontext.effect.SpanEffect;

import java.util.HashMap;

import app.text.BidiUtils;
import span.SpanRange;
import span.SpanStyle;

public abstract class TextWidthUtils {
    private static HashMap  digitCache = new HashMap<>();
    public static String dashPlaceholder = "-";

    /**
     * In number mode, each digit costs the width of one reference digit, and '-', '+' and '.' are
     * measured one by one and truncated to int. Other characters add nothing. For "-12.5" this is
     * (int)w("-") + (int)w(".") + 3 × w(ref). A non-positive total falls back to measuring the
     * whole string.
     */
    public static float measureWidth(Paint paint, String str, boolean isNumberWidth) {
        float width = 0;
        if (isNumberWidth) {
            int num = 0;

            // Every digit is measured as the same reference digit so the width stays stable while digits change
            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                if (isDigit(ch)) {
                    num += 1;
                } else if (isSignChar(ch)) {
                    width += (int)paint.measureText(ch+"");
                }
            }

            width += num * paint.measureText(localizedDigit(str));

            if (width <= 0)
                width = paint.measureText(str);
        } else {
            width = paint.measureText(str);
        }
        return width;
    }

    /**
     * Acts as a one-entry cache. Clearing before each put keeps only the last string, so only
     * repeated calls with the same string hit. Any ASCII digit keeps the default "8". Otherwise
     * Arabic or Myanmar digits select that script's character.
     */
    public static String localizedDigit(String str) {
        // 优化：缓存使用的字符计算结果
        String cacheStr = (String) digitCache.get(str);
        if (cacheStr != null) {
            return cacheStr;
        } else {
            // 数字默认是用英文数字表示
            String digit = "8";
            if (!BidiUtils.containsAsciiDigits(str)) {
                if (BidiUtils.containsArabicDigits(str)) {
                    digit =  "\u0668";
                } else if (BidiUtils.containsMyanmarDigits(str)) {
                    digit =  "\u1049";
                }
            }
            digitCache.clear();
            digitCache.put(str, digit);
            return digit;
        }
    }

    /**
     * ASCII '0' to '9' pass directly. Other characters pass when Integer.valueOf parses them,
     * which accepts Unicode decimal digits. A lone '-' or '+' throws and returns false.
     */
    public static boolean isDigit(char ch) {
        if (ch <= 57 && ch >= 48) {
            return true;
        } else {
            try {
                Integer.valueOf(ch + "");
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static boolean isSignChar(char ch) {
        return ch == '-' ||
                ch == '+' ||
                ch == '.';
    }

    public static void applyEffectToDigits(Spannable text, SpanRange range, SpanStyle style) {
        // The range end is inclusive, hence end + 1. Each digit gets its own one-character
        // SpanRange with the shared style.
        String textRange = text.subSequence(range.getStart(), range.getEnd() + 1).toString();

        int srcStart = range.getStart();
        for (int index = 0; index < textRange.length(); ++index) {
            char ch = textRange.charAt(index);
            int index2 = srcStart + index;
            if (isDigit(ch)) {
                new SpanEffect(new SpanRange(index2, index2), style).apply(text);
            }
        }
    }
}
