/*
 * Mirrors horizontal drawing coordinates for right-to-left locales. Each constructor reads the
 * locale direction once into mIsRtl and builds a MirrorDrawer with it. onMeasure then hands the
 * measured width to that drawer. getRtlAdaptedX reflects an x position about the measured width,
 * and getRtlAdaptedRect uses it to mirror a rectangle. The static getRtlAdaptedPaintAlign swaps
 * LEFT and RIGHT text alignment. Before the first measure the width is 0, so mirrored results are
 * only meaningful after layout.
 */
package com.vivo.widget.calendar.rtl;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.rtl.MirrorDrawer;
import calendar.util.LocaleUtils2;

public class RtlAdaptedView extends View {

    protected final boolean mIsRtl;
    protected final MirrorDrawer mRtlAdaptedCanvas;

    public RtlAdaptedView(Context context) {
        super(context);
        mIsRtl = LocaleUtils2.isCurrentLocaleRtl();
        mRtlAdaptedCanvas = new MirrorDrawer(mIsRtl);
    }

    public RtlAdaptedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsRtl = LocaleUtils2.isCurrentLocaleRtl();
        mRtlAdaptedCanvas = new MirrorDrawer(mIsRtl);
    }

    public RtlAdaptedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsRtl = LocaleUtils2.isCurrentLocaleRtl();
        mRtlAdaptedCanvas = new MirrorDrawer(mIsRtl);
    }

    public RtlAdaptedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mIsRtl = LocaleUtils2.isCurrentLocaleRtl();
        mRtlAdaptedCanvas = new MirrorDrawer(mIsRtl);
    }

    /**
     * Being static, this re-reads the locale on every call instead of using mIsRtl; CENTER and any
     * alignment other than LEFT or RIGHT pass through unchanged.
     */
    public static Paint.Align getRtlAdaptedPaintAlign(Paint.Align align) {
        if (LocaleUtils2.isCurrentLocaleRtl()) {
            if (Paint.Align.LEFT == align) {
                align = Paint.Align.RIGHT;
            } else if (Paint.Align.RIGHT == align) {
                align = Paint.Align.LEFT;
            }
        }
        return align;
    }

    public Rect getRtlAdaptedRect(Rect rect) {
        if (mIsRtl) {
            // The old right edge becomes the new left edge so left stays below right. For example,
            // width 100, left 10 and right 30 become left 70 and right 90. The passed Rect is
            // changed in place and also returned.
            rect.set(getRtlAdaptedX(rect.right), rect.top, getRtlAdaptedX(rect.left), rect.bottom);
        }

        return rect;
    }

    public int getRtlAdaptedX(int localX) {
        // Reflects about the measured width, so with width 100 an x of 20 becomes 80.
        return mIsRtl ? getMeasuredWidth() - localX : localX;
    }

    public float getRtlAdaptedX(float localX) {
        return mIsRtl ? getMeasuredWidth() - localX : localX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after every measure so the drawer's mirroring width always matches the view's
        // latest measured width.
        mRtlAdaptedCanvas.setWidth(getMeasuredWidth());
    }
}
