package com.originui.widget.motiontext.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import java.util.Locale;

/**
 * Stand-in for the UI kit's clock colon style (its shrunk name kept): the colons of a range, both
 * ends included, are drawn centred on the height of the digits. No locale draws them otherwise
 * here.
 */
public class a_2 {
    private final int[] range;

    public a_2(int[] range, Locale locale) {
        this.range = range;
    }

    public void a(Spannable text) {
        text.setSpan(new ColonSpan(), range[0], range[1] + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static class ColonSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            Rect digit = new Rect();
            Rect colon = new Rect();
            paint.getTextBounds("8", 0, 1, digit);
            paint.getTextBounds(text.toString(), start, end, colon);
            canvas.drawText(text, start, end, x, y + digit.exactCenterY() - colon.exactCenterY(), paint);
        }
    }
}
