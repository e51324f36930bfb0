/*
 * Text view whose size goes through FontSizeUtils.resetFontSizeIfNeeded with a configurable
 * maximum level, so the text follows the user's font setting only up to that level. Every
 * setTextSize(unit, size) call applies the size as pixels, whatever the unit. mLayoutTextSize
 * keeps the inflated size, so a new level rescales from the original.
 */
package com.vivo.widget.calendar.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.originui.widget.motiontext.VMotionNumberTextView;
import com.vivo.widget.calendar.R;

import calendar.util.FontSizeUtils;

@RemoteViews.RemoteView
public class ScaleAbleTextView extends VMotionNumberTextView {
    /**
     * Maximum level; -1 turns scaling off.
     */
    private int mMaxLevel;
    /**
     * Unscaled pixel size captured at inflation.
     */
    private float mLayoutTextSize;

    public ScaleAbleTextView(Context context) {
        this(context, null);
    }

    @Override // android.widget.TextView
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    public ScaleAbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override // android.widget.TextView
    public void setTextSize(int unit, float size) {
        // With a level set the size is adjusted first; the unit argument is ignored in both
        // branches.
        if (this.mMaxLevel != -1) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(getContext(), this.mMaxLevel, size));
        } else {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public ScaleAbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Overwritten straight away by the attribute read in initScaleAttribute, whose default is
        // -1.
        this.mMaxLevel = 7;
        initScaleAttribute(context, attrs);
    }

    private void initScaleAttribute(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleAbleTextView);
        this.mMaxLevel = ta.getInt(0, -1);
        ta.recycle();
        this.mLayoutTextSize = getTextSize();
        // Reapplies the inflated size so the level read above takes effect.
        setTextSize(getTextSize());
    }

    public void setMaxScaleLevel(int maxLevel) {
        // The same level does nothing; a new one rescales from mLayoutTextSize rather than the
        // current size, so repeated calls don't compound.
        if (maxLevel != this.mMaxLevel) {
            this.mMaxLevel = maxLevel;
            setTextSize(this.mLayoutTextSize);
        }
    }
}
