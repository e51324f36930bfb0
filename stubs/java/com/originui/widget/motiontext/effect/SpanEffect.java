package com.originui.widget.motiontext.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import span.SpanRange;
import span.SpanStyle;
import text.layout.TextWidthUtils;

/**
 * Stand-in for the UI kit's motion text: draws the digits of a range each in the width of the
 * reference digit (TextWidthUtils), so they don't shift while their neighbours change.
 */
public class SpanEffect {
    private final SpanRange range;

    public SpanEffect(SpanRange range, SpanStyle style) {
        this.range = range;
    }

    public void apply(Spannable text) {
        text.setSpan(new DigitSpan(), range.getStart(), range.getEnd() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static class DigitSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(TextWidthUtils.measureWidth(paint, text.subSequence(start, end).toString(), true));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            String digits = text.subSequence(start, end).toString();
            float slack = TextWidthUtils.measureWidth(paint, digits, true) - paint.measureText(digits);
            canvas.drawText(digits, x + slack / 2, y, paint);
        }
    }
}
