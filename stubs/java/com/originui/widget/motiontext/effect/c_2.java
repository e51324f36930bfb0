package com.originui.widget.motiontext.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import span.SpanStyle;
import text.layout.TextWidthUtils;

/**
 * Stand-in for the UI kit's digit roll (its shrunk name kept): at a position of the shown text,
 * the old characters roll out and the new ones roll in, down or up as the style says, over b()
 * milliseconds. c sets the time played, and a draws that moment (a fraction of 0 to 1, or -1 for
 * the time played); once the roll is over the new characters show plain.
 */
public class c_2 {
    private static final long DURATION = 300L;

    private final int position;
    private final String from;
    private final String to;
    private final boolean down;
    private long playTime;
    private RollSpan span;

    public c_2(int position, String from, String to, SpanStyle style) {
        this.position = position;
        this.from = from;
        this.to = to;
        this.down = style.isDown();
    }

    public long b() {
        return DURATION;
    }

    public void c(long playTime) {
        this.playTime = playTime;
    }

    public void a(Spannable text, float fraction) {
        float progress = fraction >= 0 ? fraction : Math.min(1f, Math.max(0f, playTime / (float) DURATION));
        if (span != null) {
            text.removeSpan(span);
            span = null;
        }
        int end = position + to.length();
        if (progress < 1f && position >= 0 && end <= text.length()) {
            span = new RollSpan(progress);
            text.setSpan(span, position, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class RollSpan extends ReplacementSpan {
        private final float progress;

        RollSpan(float progress) {
            this.progress = progress;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            float fromWidth = TextWidthUtils.measureWidth(paint, from, true);
            float toWidth = TextWidthUtils.measureWidth(paint, to, true);
            return Math.round(fromWidth + (toWidth - fromWidth) * progress);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            float height = bottom - top;
            float shift = (down ? 1 : -1) * height * progress;
            float out = (down ? -1 : 1) * height;
            canvas.save();
            canvas.clipRect(x, top, x + getSize(paint, text, start, end, null), bottom);
            canvas.drawText(from, x, y + shift, paint);
            canvas.drawText(to, x, y + shift + out, paint);
            canvas.restore();
        }
    }
}
