/*
 * Draws a row of dot indicators for a ViewPager2, one dot per adapter item, each centred in a slot
 * four radii wide, with the selected page marked by a fill-colored dot. A ViewPager2 page callback
 * records the current page, the next page and the scroll fraction, then invalidates the view. It
 * is registered either on window attach or through widget state events, depending on
 * CalendarUtils.isAttachedToHiboard. During a scroll, onDraw fades the current page's dot out and
 * the next page's dot in; once a page is selected, every paint alpha is reset and a single fill
 * dot is drawn. For right-to-left locales, page positions are mirrored against a fixed count of
 * four.
 */
package com.vivo.widget.calendar.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectorHelper;
import com.vivo.widget.calendar.R;

import calendar.util.LocaleUtils2;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

@RemoteViews.RemoteView
public class CirclePageIndicator extends View implements IVivoWidgetBase {
    private static final int FILL_ALPHA = 140;
    private static final int STROKE_ALPHA = 51;
    private static final int ALPHA_DIFF = 89;

    private static final String TAG = "CirclePageIndicator";

    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed page count used only to mirror positions in right-to-left layouts; the dots themselves
     * are counted from the adapter.
     */
    private final int mTotalCount = 4;

    private boolean mIsRTL = false;

    private ViewPager2 mViewPager;
    private boolean mCentered;
    private float mCurrentXOffset;
    private float mNextXOffset;
    /**
     * True from any onPageScrolled call until the next onPageSelected; onDraw uses it to choose
     * between the cross-fading pair of dots and the single selected dot.
     */
    private boolean isMove;

    private float mRadius;
    /**
     * Set only in onPageSelected; when mSnap is true every fill dot is drawn at this index, even
     * mid-scroll.
     */
    private int mSnapPage;
    private int mCurrentPage;
    private int mNextPage;
    private int mScrollState;
    private float mPageOffset;
    private boolean mSnap;

    /**
     * Replaces the whole ARGB color, so the alpha comes from fillColor until a mid-scroll draw or
     * onPageSelected overwrites it.
     */
    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    /**
     * Also sets the page-dot paint, so both unselected dot layers share one color.
     */
    public void setStrokeColor(int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        mPaintPageFill.setColor(strokeColor);
        invalidate();
    }

    public void setFillColor(int fillColor, int alpha) {
        mPaintFill.setColor(fillColor);
        mPaintFill.setAlpha(alpha);
        invalidate();
    }

    public void setStrokeColor(int strokeColor, int alpha) {
        mPaintStroke.setColor(strokeColor);
        mPaintStroke.setAlpha(alpha);
        mPaintPageFill.setColor(strokeColor);
        mPaintPageFill.setAlpha(alpha);
        invalidate();
    }

    public CirclePageIndicator(Context context) {
        // Unlike the other constructors this one skips init, so the paints keep their default
        // colors and mRadius stays 0.
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Resources res = getResources();
        int defaultPageColor = res.getColor(R.color.circle_indicator_default_page_color);
        int defaultFillColor = res.getColor(R.color.circle_indicator_default_fill_color);
        // The stroke color defaults to the page color resource, so unstyled dots draw both layers
        // in one color.
        int defaultStrokeColor = res.getColor(R.color.circle_indicator_default_page_color);
        float defaultRadius = res.getDimension(R.dimen.circle_indicator_default_radius);

        // Attributes are read by index into the CirclePageIndicator styleable, so indices 0 to 5
        // must match the order of its entries.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.
                CirclePageIndicator);
        mCentered = a.getBoolean(0, false);
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(a.getColor(2, defaultPageColor));
        mPaintStroke.setStyle(Paint.Style.FILL);
        mPaintStroke.setColor(a.getColor(5, defaultStrokeColor));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(a.getColor(1, defaultFillColor));
        mRadius = a.getDimension(3, defaultRadius);
        mSnap = a.getBoolean(4, false);
        a.recycle();
        // Read once at construction; a later locale change does not reach this instance.
        mIsRTL = LocaleUtils2.isCurrentLocaleRtl();
    }
    /**
     * Without an exact width this wants count * 4r + 1 plus padding, the width onDraw gives each
     * dot. With 5 pages and r = 4 that is 81. It assumes the pager has an adapter.
     */
    private int measureLong(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (mViewPager != null) {
            final int count = mViewPager.getAdapter().getItemCount();
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 4 * mRadius) + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        } else {
            // With no pager yet, the measured width is whatever the parent offered.
            result = specSize;
        }
        return result;
    }

    private int measureShort(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Height fits one dot diameter: with r = 4 and no padding this is 9.
            result = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Outside that host the callback follows attach and detach; when the check is true,
        // onWidgetStateChange handles registration instead.
        if(!CalendarUtils.isAttachedToHiboard(this)){
            if (mViewPager != null) {
                mViewPager.registerOnPageChangeCallback(mPageChangeListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CalendarLogger.logVerbose(TAG, "onDetachedFromWindow");
        if(!CalendarUtils.isAttachedToHiboard(this)){
            if (mViewPager != null) {
                mViewPager.unregisterOnPageChangeCallback(mPageChangeListener);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }

        final int width = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        final float GAP_SPACE = mRadius * 4;
        float radius = mRadius;
        final float mLeft;
        final float mRight;
        final float mTop;
        mLeft = paddingLeft;
        mRight = paddingRight;
        mTop = paddingTop;
        // The first dot sits at the centre of the first 4r slot, 2r from the left padding.
        final float cX = mLeft + radius * 2;
        final float cY = mTop + radius;
        float left = cX;
        if (mCentered) {
            // Shifts the row so its count slots are centred: width 100, no padding, r = 4 and four
            // pages give left = 8 + 50 - 32 = 26, dots at 26, 42, 58, 74.
            left += ((width - mLeft - mRight) / 2.0f)
                    - ((count * GAP_SPACE) / 2.0f);
        }
        // With a stroke width, the page dots shrink by half of it and a full-size stroke circle is
        // drawn around each; otherwise only one circle per page is drawn.
        if (mPaintStroke.getStrokeWidth() > 0) {
            radius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }
        for (int i = 0; i < count; i++) {
            final float dX = i * GAP_SPACE;
            // A fully transparent page paint skips the base dots, leaving only the stroke circles,
            // if any.
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(left + dX, cY, radius, mPaintPageFill);
            }
            if (radius != mRadius) {
                canvas.drawCircle(left + dX, cY, mRadius, mPaintStroke);
            }
        }

        if (isMove) {
            final float mCurrentPageOffset = mSnap ? mSnapPage * GAP_SPACE :
                    (mCurrentPage * GAP_SPACE + mPageOffset * GAP_SPACE);
            // The fill alpha equals 140 times the share of the current page still visible:
            // positionOffset 0.25 gives (int)(140 - 0.25 * 140) = 105.
            int alpha = (int) (FILL_ALPHA - (1.0f - mCurrentXOffset) * FILL_ALPHA);
            mPaintFill.setAlpha(alpha);
            canvas.drawCircle(left + mCurrentPageOffset, cY, mRadius, mPaintFill);

            // At rest on a page the incoming dot would have alpha 0, so drawing stops after the
            // current page.
            if (mCurrentXOffset == 1.0f && mNextXOffset == 0) {
                return;
            }
            final float mNextPageOffset = mSnap ? mSnapPage * GAP_SPACE :
                    (mNextPage * GAP_SPACE + mPageOffset * GAP_SPACE);
            // The next page's dot fades in on the stroke paint: offset 0.25 gives alpha 35. This
            // also changes the alpha used for the stroke circles in later frames until
            // onPageSelected restores 51.
            alpha = (int) (mNextXOffset * FILL_ALPHA);
            mPaintStroke.setAlpha(alpha);
            canvas.drawCircle(left + mNextPageOffset, cY, mRadius, mPaintStroke);
        } else {
            // When mSnap is false this follows mCurrentPage plus the mPageOffset share of a slot.
            final float pageOffset = mSnap ? mSnapPage * GAP_SPACE :
                    (mCurrentPage * GAP_SPACE + mPageOffset * GAP_SPACE);
            canvas.drawCircle(left + pageOffset, cY, mRadius, mPaintFill);
        }
    }

    private ViewPager2.OnPageChangeCallback mPageChangeListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Brackets the frame-detection call in a trace section named from the scroll state.
            TraceUtils.traceBegin(DetectorHelper.
                    getTraceScrollState(state, "TAG_SCROLL_CIRCLE_PAGE"));

            CalendarUtils.setFrameDetect(state, "TAG_SCROLL_CIRCLE_PAGE");
            TraceUtils.traceEnd();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            isMove = true;

            // Page indices are mirrored for right-to-left layouts
            mCurrentPage = mIsRTL? mTotalCount - 1 - position : position;
            // On the last page there is no next page, so mNextPage keeps its previous value. In
            // RTL with four pages, position 0 gives current 3 and next 2.
            if (position < mViewPager.getAdapter().getItemCount() - 1) {
                mNextPage = mIsRTL? mTotalCount - 2 - position : position + 1;
            }

            // The two offsets always sum to 1 and drive the two alphas in onDraw.
            mCurrentXOffset = 1.0f - positionOffset;
            mNextXOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            isMove = false;
            mCurrentPage = mIsRTL? mTotalCount - 1 - position : position;
            mSnapPage = mIsRTL? mTotalCount - 1 - position : position;
            // Restores the resting alphas that mid-scroll draws overwrote: 140 for the selected
            // dot, 51 for the others.
            mPaintFill.setAlpha(FILL_ALPHA);
            mPaintStroke.setAlpha(STROKE_ALPHA);
            mPaintPageFill.setAlpha(STROKE_ALPHA);

            invalidate();
        }
    };

    @Override
    public void onWidgetStateChange(int state, Bundle extras) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange: " + state);
        // States 91 and 92 register and unregister the page callback only when isAttachedToHiboard
        // is true, the case that attach and detach skip; other states are only logged.
        switch (state){
            case 91:{
                if(CalendarUtils.isAttachedToHiboard(this)){
                    if (mViewPager != null) {
                        mViewPager.registerOnPageChangeCallback(mPageChangeListener);
                    }
                }
                break;
            }
            case 92:{
                if(CalendarUtils.isAttachedToHiboard(this)){
                    if (mViewPager != null) {
                        mViewPager.unregisterOnPageChangeCallback(mPageChangeListener);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void updateWidgetId(int widgetId) {

    }

    @Override
    public void onWidgetColorChange(String colorKey, Bundle extras) {

    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    public void setViewPager(ViewPager2 view) {
        // Setting the same pager again does nothing. The callback is not registered here, only on
        // attach or widget state 91, so the pager must be set before those for the dots to follow
        // it.
        if (mViewPager == view) {
            return;
        }
        mViewPager = view;
        invalidate();
    }
}
