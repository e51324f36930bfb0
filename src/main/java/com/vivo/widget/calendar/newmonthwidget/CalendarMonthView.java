/*
 * Draws the current month as a grid of day numbers for a widget view, highlighting today with a
 * tinted underline drawable, a larger bold number and a faint rounded border below it.
 * refreshFirstWeek sets the week start and calls resetMonth, which normally calls updateView.
 * updateView builds a MonthDisplayHelper for the current year and month, derives the row count and
 * cell sizes, and requests a redraw, and onDraw then passes every grid cell to drawBox. When
 * setDateChange has flagged a new day within the same month, resetMonth instead runs a short
 * animation that moves the highlight from the previous day to today as mScaleAnimFraction rises
 * from 0 to 1. A content observer on a system setting keeps the today-has-event flag current, and
 * that flag picks between two underline shapes.
 */
package com.vivo.widget.calendar.newmonthwidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.widget.calendar.R;

import androidx.core.content.ContextCompat;
import device.DeviceUtils;
import layout.LayoutResolver;
import app.report.DataReporter;
import app.rtl.MirrorDrawer;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.FontSizeUtils;
import calendar.util.FontUtils;
import calendar.util.LocaleUtils2;
import calendar.util.ThreadPoolUtil;

import java.text.NumberFormat;

@RemoteViews.RemoteView
public class CalendarMonthView extends View implements BBKAnimWidgetBase, IVivoWidgetBase {
    private static final String TAG = "CalendarMonthView";

    //月视图图标动画时长
    private static final int ANIMATION_DURATION = 300;

    //总列数常量
    private static final int TOTAL_COL = 7;

    //当前天、年、月数据
    private VivoTime mCurrentTime;

    private Context mContext;

    //月视图顶部的padding值
    private int mPaddingTop;

    //从那天开始显示
    private int mFirstWeek;

    //总行数
    private int mTotalRow;

    //宽度
    private int mWidth;

    //栅格单元格宽
    private int mCellWidth;

    //栅格单元格高
    private int mCellHeight;

    //高度
    private int mHeight;

    //当前年、月、 第一天起始数据，总行数的宽信息
    private MonthDisplayHelper mMonthHelper;

    //今天日期标签颜色
    private int mTodayColor;

    //其它日期标签颜色
    private int mComeColor;

    //过去的日期标签颜色
    private int mPreColor;

    //两边的padding值
    private int mXPadding;

    //日期标签的画笔
    private Paint mTodayPaint, mGregorianPaint;

    //可用宽度能否被列数整除
    private boolean isDivideAble;

    //今日事件（底部日程线）宽度
    private int mTodayEventUnderlineWidth;

    //今天日期下部分线的长度（有事件）
    private int mTodayWithEventUnderLineHeight;

    //今天日期下部分是线的长度 （无事件-默认）
    private int mTodayUnderLineHeight;

    //今天日期下面分线的宽度
    private int mTodayUnderlineWidth;

    //今天日期下面线的对于文字的偏移值
    private int mTodayUnderLineOffset;

    //今天日期下面相对于中心线的偏移量
    private int mTodayTextOffsetY;

    //标签下面一部分消息到标签中心点的偏移量
    private int mBorderBackgroundHeight;

    //是否为夜间模式
    private boolean mIsNight;

    private int mMainColor;

    //是否为简约模式
    private boolean mIsSimpleMode;

    //是否有日程
    private int mIsTodayEvent;

    /**
     * Full opacity, used for today's number and as the starting alpha of the fading previous-day
     * underline.
     */
    private final int mPaintAlpha = 255;
    /**
     * Peak alpha of the rounded border under today, scaled by mScaleAnimFraction; at fraction 0.5
     * the border alpha is 19.
     */
    private final int mPaintAlphaRect = 38;
    /**
     * Scratch rectangles overwritten for every cell in drawBox, so a cell must set every edge it
     * reads before using them.
     */
    private Rect mNumberRect = new Rect();
    private Rect mBackgroundRect = new Rect();
    /**
     * Reassigned in drawBox to one of two drawables, chosen by mIsTodayEvent, each time today is
     * drawn, and tinted there.
     */
    private Drawable mTodayBackground;

    /**
     * Formats day numbers with the default locale's digits.
     */
    private NumberFormat mNumberFormat = NumberFormat.getInstance();
    /**
     * Built with the RTL flag of the locale at construction; it receives the real canvas for each
     * onDraw and the measured width in onMeasure.
     */
    private final MirrorDrawer mRtlAdaptedCanvas = new MirrorDrawer(LocaleUtils2.isCurrentLocaleRtl());
    /**
     * Subtracted from the measured height before cell heights are computed; updateView and
     * resetMonth replace it with the value for the current row count.
     */
    private int mLastGridPaddingBottom = getResources().getDimensionPixelSize(R.dimen.widget_grid_last_item_margin_bottom);

    /**
     * Starting sizes only; initPaint and updateWidgetSize overwrite both after scaling them with
     * FontSizeUtils.
     */
    private int mTodayTextSize = getResources().getDimensionPixelSize(R.dimen.today_text_size_calendar_selected),
            mTextSize = getResources().getDimensionPixelSize(R.dimen.today_text_size);

    /**
     * Pad-only band of row 0, whose height is the text height; later rows are laid out below its
     * bottom edge.
     */
    private Rect mFirstLineRect = new Rect();

    /**
     * Set through setDateChange, read and cleared by resetMonth to choose the animated path.
     */
    private boolean mDateChange = false;

    /**
     * Eases the animator's linear fraction into mScaleAnimFraction.
     */
    private PathInterpolator mScaleAnimPInt;

    /**
     * Created once by startSelectAnim and reused; onDetachedFromWindow cancels it and drops it so
     * the next start builds a fresh one.
     */
    private ValueAnimator mSelectAnim;
    /**
     * 1 means the static state: today fully highlighted and the previous-day highlight invisible;
     * values below 1 only occur while the animator runs.
     */
    private float mScaleAnimFraction = 1.0f;

    private Handler mHandler;

    /**
     * Day of month whose highlight fades out during the animation; outside the animation it equals
     * today, so today's branch in drawBox takes that cell.
     */
    private int mSelectDay = -1;

    /**
     * Corner radius and half-size of the rounded border box drawn under today's number.
     */
    private float mBoxSelectBackgroundRadius;
    private int mBorderGridLengthPort;
    private RectF mBorderBackgroundRect = new RectF();
    private Paint mBorderPaint;

    private Drawable mSelectDayBackground;

    /**
     * Event flag saved for mSelectDay, so the fading underline keeps the shape it had before the
     * flag changed.
     */
    private int mIsSelectDayEvent;

    /**
     * Supplies paddings, grid bottom padding and default text sizes; resetMonth builds a new one
     * on every call.
     */
    private LayoutResolver mLayoutResManager;

    public CalendarMonthView(Context context) {
        this(context, null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so init runs exactly once for every construction
     * path.
     */
    public CalendarMonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The styled attributes are read into colors below and recycled before anything else uses
        // them.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarMonthView, defStyle, 0);

        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mCurrentTime = new VivoTime();
        mTodayPaint = new Paint();
        mGregorianPaint = new Paint();

        // Tablets get their own underline, border and text-offset sizes; phones draw today's
        // number with no vertical offset.
        if (DeviceUtils.isPad()) {
            mTodayEventUnderlineWidth = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_event_underline_width_pad);// 今日事件宽度
            mTodayWithEventUnderLineHeight = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_with_event_underline_height_pad);//底部日程线高度
            mBorderBackgroundHeight = getResources().getDimensionPixelSize(R.dimen.widget_calendar_month_today_border_text_offset_pad);
            mTodayUnderlineWidth = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_underline_width_pad);
            mTodayUnderLineHeight = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_underline_height_pad);
            mTodayTextOffsetY = getResources().getDimensionPixelSize(R.dimen.today_text_offset_y_pad);
        } else {
            mTodayEventUnderlineWidth = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_event_underline_width);
            mTodayWithEventUnderLineHeight = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_with_event_underline_height);
            mBorderBackgroundHeight = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_border_text_offset);
            mTodayUnderlineWidth = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_underline_width);
            mTodayUnderLineHeight = getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_underline_height);
            mTodayTextOffsetY = 0;
        }
        mTodayUnderLineOffset = getResources().getDimensionPixelSize(R.dimen.today_underline_offset);

        mTodayBackground = mContext.getResources().getDrawable(R.drawable.vivo_theme_widget_calendar_today_default);

        // Missing attributes fall back to resource colors; upcoming days use the same default as
        // today.
        mTodayColor = typedArray.getColor(R.styleable.CalendarMonthView_todayDateColor, getResources().getColor(R.color.vivo_calendar_month_tody_color, null));

        mPreColor = typedArray.getColor(R.styleable.CalendarMonthView_preMonthDayColor, getResources().getColor(R.color.vivo_calendar_month_pre_color, null));

        mComeColor = typedArray.getColor(R.styleable.CalendarMonthView_comeMonthDayColor, getResources().getColor(R.color.vivo_calendar_month_tody_color, null));

        typedArray.recycle();

        // Settings.System.getInt without a default throws when the setting is absent; the
        // exception is only logged and mIsTodayEvent keeps its default of 0.
        try {
            mIsTodayEvent = Settings.System.getInt(mContext.getContentResolver(), "com.evmerel.calendar.icon.status");
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG, "getIconStatus error =" + e);
        }
        // Must run after the colors above are read, because it copies mTodayColor into
        // mTodayPaint.
        initPaint();

        mLayoutResManager = new LayoutResolver(mContext);
        mLayoutResManager.refresh();

        // Starting with the selected day equal to today means the first draw shows no transition.
        mSelectDay = mCurrentTime.getMonthDay();
        mIsSelectDayEvent = mIsTodayEvent;

        //标签选中背景框线位置线宽（代码单位：像素值）
        mBorderGridLengthPort = getResources().getDimensionPixelSize(R.dimen.widget_calendar_month_border_grid_length_port);
        //标签选中的框线半径（半圆角）（代码单位：像素值）
        mBoxSelectBackgroundRadius = getResources().getDimensionPixelSize(R.dimen.widget_calendar_month_box_selected_background_radius);
    }

    /**
     * Configures the three paints; the day-number color is not set here because drawBox sets it
     * per cell.
     */
    private void initPaint() {
        CalendarLogger.logVerbose(TAG, "initPaint...");

        // Both sizes go through FontSizeUtils with argument 5, the same value updateWidgetSize
        // passes on phones.
        mTextSize = (int) FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, getResources().getDimensionPixelSize(R.dimen.today_text_size));
        mTodayTextSize = (int) FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, getResources().getDimensionPixelSize(R.dimen.today_text_size_calendar_selected));
        mTodayPaint.setTextAlign(Paint.Align.CENTER);
        mTodayPaint.setStyle(Paint.Style.FILL);
        mTodayPaint.setColor(mTodayColor);
        mTodayPaint.setAntiAlias(true);
        mTodayPaint.setTextSize(mTodayTextSize);
        // Today's number uses a variable typeface at weight 700, falling back to the default bold
        // face.
        mTodayPaint.setTypeface(FontUtils.getVariableTypeface(mContext, 700,
                (int) mTodayPaint.getTextSize(), Typeface.DEFAULT_BOLD));

        Typeface typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        mGregorianPaint.setTextAlign(Paint.Align.CENTER);
        mGregorianPaint.setTypeface(typeface);
        mGregorianPaint.setStyle(Paint.Style.FILL);
        mGregorianPaint.setAntiAlias(true);
        mGregorianPaint.setTextSize(mTextSize);

        // Stroke-only paint for today's rounded border; resetDefaultColor switches its color
        // between light and night resources.
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mContext.getResources().getColor(R.color.vivo_widget_calendar_border_color_light));
        mBorderPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.widget_calendar_month_border_grid_length));

    }

    /**
     * Draws one grid cell: nothing for cells outside the month, the animated today highlight, the
     * fading previous-day highlight, or a plain number colored as past or upcoming.
     */
    private void drawBox(int row, int column, MirrorDrawer canvas) {
        // No helper exists until a positive week start has been set, so nothing is drawn before
        // then.
        if (mMonthHelper == null) {
            return;
        }

        // Leading and trailing cells that belong to adjacent months are left blank.
        if (!mMonthHelper.isWithinCurrentMonth(row, column)) {
            return;
        }
        boolean hasFocus = false;

        // Only the day of month is compared because the helper is built from mCurrentTime's own
        // year and month.
        int day = mMonthHelper.getDayAt(row, column);
        String content = mNumberFormat.format(day);
        if (mCurrentTime.getMonthDay() == day) {
            hasFocus = true;
        }

        int x = getTextX(column);

        mNumberRect.left = x - mCellWidth / 2;
        mNumberRect.right = x + mCellWidth / 2;

        // On tablets row 0 is only as tall as its text and later rows follow it; for example, with
        // a first-line bottom of 40 and a cell height of 80, row 2 spans 120 to 200. This relies
        // on a row-0 cell having set mFirstLineRect earlier in the same pass, which onDraw's
        // row-major order provides.
        if (DeviceUtils.isPad()) {
            if (row == 0) {
                mFirstLineRect.top = mPaddingTop;
                mFirstLineRect.bottom = mFirstLineRect.top + getTextHeight(content, mGregorianPaint);
                mNumberRect.top = mFirstLineRect.top;
                mNumberRect.bottom = mFirstLineRect.bottom;
            } else {
                mNumberRect.top = mFirstLineRect.bottom + mCellHeight * (row - 1);
                mNumberRect.bottom = mNumberRect.top + mCellHeight;
            }
        } else {
            // On phones every row has the same height, so row 3 with a cell height of 100 spans
            // 300 to 400.
            mNumberRect.top = mCellHeight * row;
            mNumberRect.bottom = mNumberRect.top + mCellHeight;
        }

        // The text baseline sits half a text height above the cell bottom; a bottom of 200 and
        // text height of 30 give y = 185, and the underline starts mTodayUnderLineOffset below
        // that.
        int y = mNumberRect.bottom - getTextHeight(content, mGregorianPaint) / 2;
        mBackgroundRect.left = x - mTodayUnderlineWidth / 2;
        mBackgroundRect.right = x + mTodayUnderlineWidth / 2;
        mBackgroundRect.top = y + mTodayUnderLineOffset;
        if (hasFocus) {
            // A flag of 1 selects the wider, shorter event underline; any other value uses the
            // plain one.
            if (mIsTodayEvent == 1) {
                mTodayBackground = mContext.getResources().getDrawable(R.drawable.vivo_theme_widget_calendar_today_default_2);
                mBackgroundRect.left = x - mTodayEventUnderlineWidth / 2;
                mBackgroundRect.right = x + mTodayEventUnderlineWidth / 2;
                mBackgroundRect.bottom = mBackgroundRect.top + mTodayWithEventUnderLineHeight;
            } else {
                mTodayBackground = mContext.getResources().getDrawable(R.drawable.vivo_theme_widget_calendar_today_default_1);
                mBackgroundRect.bottom = mBackgroundRect.top + mTodayUnderLineHeight;
            }

            // mMainColor is used only after setColorByLauncher; resetDefaultColor switches back to
            // the accent color.
            if (mIsSimpleMode) {
                mTodayBackground.setTint(mMainColor);
            } else {
                mTodayBackground.setTint(ContextCompat.getColor(mContext, R.color.system_accent_color_widget)); // 获取主色
            }

            // The underline grows rightward from its left edge as the animation runs; with left
            // 100, right 140 and fraction 0.25 the right edge becomes 110.
            mBackgroundRect.right = (int) (mBackgroundRect.left + (mBackgroundRect.right - mBackgroundRect.left) * mScaleAnimFraction);
            mTodayBackground.setBounds(mBackgroundRect);
            canvas.drawMirrored(mTodayBackground); //绘制到画布上, 支持RTL

            mTodayPaint.setAlpha(mPaintAlpha);

            String tempstr = content;
            //日期偏移的位置应该和线对齐
            int tempy = y - mTodayTextOffsetY;
            // The number grows from the normal size to the today size; sizes 30 and 40 at fraction
            // 0.5 give 35.
            mTodayPaint.setTextSize(mTextSize + (mTodayTextSize - mTextSize) * mScaleAnimFraction);
            canvas.drawMirroredText(tempstr, x, tempy, mTodayPaint);

            mBorderPaint.setAlpha((int) (mPaintAlphaRect * mScaleAnimFraction));
            mBorderBackgroundRect.left = x - mBorderGridLengthPort;
            mBorderBackgroundRect.right = x + mBorderGridLengthPort;

            // The border is a square of side twice mBorderGridLengthPort, centred on x, whose
            // bottom sits mBorderBackgroundHeight below the underline.
            mBorderBackgroundRect.top = mBackgroundRect.bottom + mBorderBackgroundHeight - mBorderGridLengthPort * 2;
            mBorderBackgroundRect.bottom = mBackgroundRect.bottom + mBorderBackgroundHeight;
            // Drawn on the underlying canvas directly rather than through the mirroring helper.
            canvas.getCanvas().drawRoundRect(mBorderBackgroundRect, mBoxSelectBackgroundRadius, mBoxSelectBackgroundRadius, mBorderPaint);

        } else if (mSelectDay == day) {
            if (mIsSelectDayEvent == 1) {
                mSelectDayBackground = mContext.getResources().getDrawable(R.drawable.vivo_theme_widget_calendar_today_default_2);
                mBackgroundRect.left = x - mTodayEventUnderlineWidth / 2;
                mBackgroundRect.right = x + mTodayEventUnderlineWidth / 2;
                mBackgroundRect.bottom = mBackgroundRect.top + mTodayWithEventUnderLineHeight;
            } else {
                mSelectDayBackground = mContext.getResources().getDrawable(R.drawable.vivo_theme_widget_calendar_today_default_1);
                mBackgroundRect.bottom = mBackgroundRect.top + mTodayUnderLineHeight;
            }
            // The old underline fades from alpha 255 at fraction 0 to 0 at fraction 1.
            mSelectDayBackground.setAlpha((int) (mPaintAlpha * (1 - mScaleAnimFraction)));
            mSelectDayBackground.setBounds(mBackgroundRect);
            canvas.drawMirrored(mSelectDayBackground); //绘制到画布上， 支持RTL
            // A selected day earlier than today fades from alpha 255 to 76; at fraction 0.5 it is
            // 76.5 + 89.25, truncated to 165.
            if (mCurrentTime.getMonthDay() > mSelectDay) {
                mTodayPaint.setAlpha((int) (30 * 2.55 + (70 * 2.55) * (1 - mScaleAnimFraction)));
            } else {
                mTodayPaint.setAlpha(mPaintAlpha);
            }

            String tempstr = content;
            //日期偏移的位置应该和线对齐
            int tempy = y - mTodayTextOffsetY;
            // The old number shrinks from the today size back to the normal size, mirroring the
            // growth of today's number.
            mTodayPaint.setTextSize(mTextSize + (mTodayTextSize - mTextSize) * (1 - mScaleAnimFraction));
            canvas.drawMirroredText(tempstr, x, tempy, mTodayPaint);
        } else {
            // Days before today take the past color and later days the upcoming color.
            if (day < mCurrentTime.getMonthDay()) {
                mGregorianPaint.setColor(mPreColor);
            } else {
                mGregorianPaint.setColor(mComeColor);
            }
            canvas.drawMirroredText(content, x, y, mGregorianPaint);
        }
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    /**
     * Reports an exposure event, passing the current night-mode flag.
     */
    public void onActive(int width, int height) {
        DataReporter.getInstance(mContext).reportCalendarViewExposure(mIsNight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Outside the host checked by CalendarUtils the observer follows window attachment; on
        // that host onWidgetStateChange handles it instead.
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            registerRelatedListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            unregisterRelatedListener();
        }
        // Cancelling runs onAnimationCancel, which restores the static state before the animator
        // is dropped.
        if (mSelectAnim != null && mSelectAnim.isRunning()) {
            mSelectAnim.cancel();
            mSelectAnim = null;
        }

    }

    public void onInactive(int i) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRtlAdaptedCanvas.setCanvas(canvas);

        // Visits cells row by row; with 5 rows there are 35 cells, and index 12 maps to row 1,
        // column 5.
        for (int index = 0; index < mTotalRow * TOTAL_COL; index++) {
            int row = index / TOTAL_COL;
            int column = index % TOTAL_COL;
            drawBox(row, column, mRtlAdaptedCanvas);
        }

        // Releases the canvas so the mirroring helper holds none between draws.
        mRtlAdaptedCanvas.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mRtlAdaptedCanvas.setWidth(getMeasuredWidth());
        mWidth = getMeasuredWidth();
        // The bottom grid padding is excluded so the last row ends above it.
        mHeight = getMeasuredHeight() - mLastGridPaddingBottom;

        // With width 720 and padding 10 the usable 700 gives cells of 100 and marks the width as
        // divisible.
        mCellWidth = (mWidth - mXPadding * 2) / TOTAL_COL;
        isDivideAble = ((mWidth - mXPadding * 2) % TOTAL_COL) == 0;
        if (mMonthHelper != null) {
            // Rows come from the row of the last day plus one, so a usable height of 600 over 6
            // rows gives cells of 100.
            mCellHeight = (mHeight) / (mMonthHelper.getRowOf(mMonthHelper.getNumberOfDaysInMonth()) + 1);
        }
    }

    /**
     * Returns the horizontal centre of a column; when the usable width left a remainder every
     * centre moves 1 pixel right, e.g. width 724 with padding 10 gives column 3 at 361 instead of
     * 360.
     */
    private int getTextX(int column) {
        int x = 0;
        if (isDivideAble) {
            x = mXPadding + mCellWidth / 2 + column * mCellWidth;
        } else {
            x = mXPadding + mCellWidth / 2 + column * mCellWidth + 1;
        }
        return x;
    }

    @Override
    public void onWidgetColorChange(String id, Bundle bundle) {
    }

    @Override
    public void onWidgetStateChange(int type, Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange: " + type);
        switch (type) {
            // Type 91 registers and type 92 unregisters the observer, only when CalendarUtils
            // reports the host that the attach and detach callbacks skip.
            case 91:
                if (CalendarUtils.isAttachedToHiboard(this)) {
                    registerRelatedListener();
                }
                break;
            case 92:
                if (CalendarUtils.isAttachedToHiboard(this)) {
                    unregisterRelatedListener();
                }
                break;
        }
    }

    @Override
    public void updateWidgetId(int i) {

    }

    /**
     * Gears 1 to 4 pick fixed text sizes and underline offsets; any other gear falls back to the
     * resolver's sizes and resets the underline width, height and offset.
     */
    public void updateWidgetSize(int gear) {
        CalendarLogger.logVerbose(TAG, "updateWidgetSize  gear = " + gear);
        int textSize;
        int todayTextSize;
        switch (gear) {
            case 1:
                textSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_1);
                todayTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_calendar_selected_1);
                mTodayUnderLineOffset = mContext.getResources().getDimensionPixelSize(R.dimen.today_underline_offset_1);
                break;
            case 2:
                textSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_2);
                todayTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_calendar_selected_2);
                mTodayUnderLineOffset = mContext.getResources().getDimensionPixelSize(R.dimen.today_underline_offset_2);
                break;
            case 3:
                textSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_3);
                todayTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_calendar_selected_3);
                mTodayUnderLineOffset = mContext.getResources().getDimensionPixelSize(R.dimen.today_underline_offset_3);
                break;
            case 4:
                textSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_4);
                todayTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.today_text_size_calendar_selected_4);
                mTodayUnderLineOffset = mContext.getResources().getDimensionPixelSize(R.dimen.today_underline_offset_4);
                break;
            default:
                textSize = mLayoutResManager.getTextSize();
                todayTextSize = mLayoutResManager.getTodayTextSize();
                mTodayUnderlineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_underline_width);
                mTodayUnderLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_calendar_today_underline_height);
                mTodayUnderLineOffset = mContext.getResources().getDimensionPixelSize(R.dimen.today_underline_offset);
                break;
        }
        // Tablets pass 3 and phones 5 to FontSizeUtils; both paints are updated at once, but
        // nothing here triggers a redraw.
        mTextSize = (int) FontSizeUtils.resetFontSizeIfNeeded(mContext, DeviceUtils.isPad() ? 3 : 5, textSize);
        mTodayTextSize = (int) FontSizeUtils.resetFontSizeIfNeeded(mContext, DeviceUtils.isPad() ? 3 : 5, todayTextSize);
        mGregorianPaint.setTextSize(mTextSize);
        mTodayPaint.setTextSize(mTodayTextSize);
    }

    /**
     * Registration runs on ThreadPoolUtil's executor rather than the calling thread.
     */
    private void registerRelatedListener() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // notifyForDescendants is true, so changes to URIs below the setting's URI also
                // reach the observer.
                mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("com.evmerel.calendar.icon.status"), true, mObserver);
            }
        });
    }

    /**
     * Unregistration also runs on the executor, using the same observer instance.
     */
    private void unregisterRelatedListener() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mContext.getContentResolver().unregisterContentObserver(mObserver);
            }
        });
    }

    /**
     * Callbacks arrive on the main looper, so fields read by onDraw are updated on the UI thread.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // Like init, a missing setting throws and the exception is only logged, keeping
                // the previous flag.
                mIsTodayEvent = Settings.System.getInt(mContext.getContentResolver(), "com.evmerel.calendar.icon.status");
                CalendarLogger.logVerbose(TAG, "onChange status==" + mIsTodayEvent);
                VivoTime nowTime = new VivoTime();
                nowTime.setToNow();
                // Syncs the selected-day flag and redraws when the view shows another month than
                // now, or its stored day is still today; in the same month with a stale day the
                // flag is left for resetMonth to handle.
                if ((nowTime.getYear() != mCurrentTime.getYear()) || (nowTime.getMonth() != mCurrentTime.getMonth())
                        || nowTime.getMonthDay() == mCurrentTime.getMonthDay()) {
                    mIsSelectDayEvent = mIsTodayEvent;
                    CalendarMonthView.this.invalidate();
                }
                DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_MONTH", CalendarMonthView.this, true, null);
            } catch (Exception e) {
                CalendarLogger.logDebug(TAG, "getIconStatus error =" + e);

            }
        }
    };

    /**
     * Refreshes layout values, then either defers to a running animation, animates a same-month
     * day change, or rebuilds the month directly through updateView.
     */
    @RemotableViewMethod
    public void resetMonth(String timeZone) {
        mLayoutResManager = new LayoutResolver(mContext);
        mLayoutResManager.refresh();
        mPaddingTop = mLayoutResManager.getPaddingTop();
        mXPadding = mLayoutResManager.getXPadding();

        if (mCurrentTime == null) {
            mCurrentTime = new VivoTime(timeZone);
        }

        // While animating only the time is advanced; mDateChange is not cleared on this path, so a
        // pending change is seen by the next call.
        if (mSelectAnim != null && mSelectAnim.isRunning()) {
            CalendarLogger.logVerbose(TAG, "resetMonth mSelectAnim is running");
            mCurrentTime.setToNow();
            mCurrentTime.setTimeZone(timeZone);
            return;
        }

        if (mDateChange) {
            VivoTime nowTime = new VivoTime();
            nowTime.setTimeZone(timeZone);
            nowTime.setToNow();
            // Only a new day within the displayed month animates; a month or year change, or an
            // unchanged day, rebuilds without animation.
            if ((nowTime.getYear() == mCurrentTime.getYear()) && (nowTime.getMonth() == mCurrentTime.getMonth())) {
                if (nowTime.getMonthDay() != mCurrentTime.getMonthDay()) {
                    mCurrentTime.setToNow();   // 初始化当前时间
                    mCurrentTime.setTimeZone(timeZone);

                    // Same rebuild as updateView, but mSelectDay keeps the old day so
                    // startSelectAnim can fade it while today's highlight grows.
                    if (mFirstWeek > 0) {
                        mMonthHelper = new MonthDisplayHelper(mCurrentTime.getYear(), mCurrentTime.getMonth(), mFirstWeek);
                        mTotalRow = mMonthHelper.getRowOf(mMonthHelper.getNumberOfDaysInMonth()) + 1;
                        mLastGridPaddingBottom = mLayoutResManager.getGridPaddingBottom(mTotalRow);

                        mCellWidth = (mWidth - mXPadding * 2) / TOTAL_COL;
                        isDivideAble = ((mWidth - mXPadding * 2) % TOTAL_COL) == 0;
                        mCellHeight = (mHeight) / (mMonthHelper.getRowOf(mMonthHelper.getNumberOfDaysInMonth()) + 1);
                        startSelectAnim();
                    }
                } else {
                    updateView(timeZone);
                }
            } else {
                updateView(timeZone);
            }
            // Cleared after any outcome of the flagged path so later calls rebuild without
            // animation.
            mDateChange = false;
        } else {
            updateView(timeZone);
        }
    }

    /**
     * Sets the time to now, rebuilds the helper and sizes, and resets the selected day to today,
     * so the result shows no transition.
     */
    private void updateView(String timeZone) {
        mCurrentTime.setToNow();   // 初始化当前时间
        mCurrentTime.setTimeZone(timeZone);

        // MonthDisplayHelper needs a week start day, and Calendar day constants start at 1. Until
        // refreshFirstWeek sets a positive value there is no helper, mTotalRow stays 0 and onDraw
        // draws nothing.
        if (mFirstWeek > 0) {
            mMonthHelper = new MonthDisplayHelper(mCurrentTime.getYear(), mCurrentTime.getMonth(), mFirstWeek);
            mTotalRow = mMonthHelper.getRowOf(mMonthHelper.getNumberOfDaysInMonth()) + 1;
            mLastGridPaddingBottom = mLayoutResManager.getGridPaddingBottom(mTotalRow);

            mCellWidth = (mWidth - mXPadding * 2) / TOTAL_COL;
            isDivideAble = ((mWidth - mXPadding * 2) % TOTAL_COL) == 0;
            mCellHeight = (mHeight) / (mMonthHelper.getRowOf(mMonthHelper.getNumberOfDaysInMonth()) + 1);

            // A layout pass is requested because the row count, and with it the grid bottom
            // padding, may have changed.
            requestLayout();
            invalidate();
            DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_MONTH", this, true, null);
        }

        // Runs even when mFirstWeek is not yet positive, keeping the selected day in step with the
        // time.
        mSelectDay = mCurrentTime.getMonthDay();
        mIsSelectDayEvent = mIsTodayEvent;
    }

    /**
     * Builds the animator once and starts it; the update listener eases each frame's fraction and
     * posts a redraw.
     */
    public void startSelectAnim() {
        if (null == mSelectAnim) {
            mScaleAnimPInt = new PathInterpolator(0.36f, 0.3f, 0.1f, 1f);
            // The animated values are not read; only the animated fraction is used.
            mSelectAnim = ValueAnimator.ofFloat(0f, 300f);
            mSelectAnim.setDuration(ANIMATION_DURATION);
            mSelectAnim.setInterpolator(new LinearInterpolator());
            mSelectAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mScaleAnimFraction = mScaleAnimPInt.getInterpolation(valueAnimator.getAnimatedFraction());
                    postInvalidate();
                }
            });
            mSelectAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                // On end the view returns to the static state and the selected day and its event
                // flag catch up with today.
                @Override
                public void onAnimationEnd(Animator animation) {
                    mScaleAnimFraction = 1f;
                    postInvalidate();
                    mSelectDay = mCurrentTime.getMonthDay();
                    mIsSelectDayEvent = mIsTodayEvent;
                }

                // Cancel restores the same static state as a normal end.
                @Override
                public void onAnimationCancel(Animator animation) {
                    mScaleAnimFraction = 1f;
                    postInvalidate();
                    mSelectDay = mCurrentTime.getMonthDay();
                    mIsSelectDayEvent = mIsTodayEvent;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        mSelectAnim.start();
    }

    /**
     * Stores the night flag used by onActive's report; colors change only through
     * resetDefaultColor.
     */
    @RemotableViewMethod
    public void setIsNight(boolean isNight) {
        mIsNight = isNight;
    }

    /**
     * Leaves simple mode, loads light or night colors and tints today's underline with the accent
     * color.
     */
    public void resetDefaultColor(boolean isNight) {
        CalendarLogger.logVerbose(TAG, "resetDefultColor , isNight = " + isNight);
        mIsNight = isNight;
        mIsSimpleMode = false;
        if (isNight) {
            mPreColor = mContext.getColor(R.color.vivo_calendar_month_pre_color_night);
            mComeColor = mContext.getColor(R.color.vivo_calendar_month_tody_color_night);
            mTodayColor = mContext.getColor(R.color.vivo_calendar_month_tody_color_night);
            mBorderPaint.setColor(mContext.getColor(R.color.vivo_widget_calendar_border_color_night));
        } else {
            mPreColor = mContext.getColor(R.color.vivo_calendar_month_pre_color);
            mTodayColor = mContext.getColor(R.color.vivo_calendar_month_tody_color);
            mComeColor = mContext.getColor(R.color.vivo_calendar_month_tody_color);
            mBorderPaint.setColor(mContext.getColor(R.color.vivo_widget_calendar_border_color_light));
        }
        mTodayBackground.setTint(mContext.getColor(R.color.system_accent_color_widget)); // 获取主色
        mTodayPaint.setColor(mTodayColor);
        // Redraws only after a month helper exists, since onDraw has nothing to show before then.
        if (mMonthHelper != null) {
            invalidate();
            DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_MONTH", CalendarMonthView.this, true, null);
        }
    }

    /**
     * Stores the week start and rebuilds the month for the current default time zone.
     */
    public void refreshFirstWeek(final Integer firstWeek) {
        CalendarLogger.logVerbose(TAG, "refreshFistWeek  weekStart=" + firstWeek);
        mFirstWeek = firstWeek;
        resetMonth(VivoTime.getCurrentTimezone());
    }

    @RemotableViewMethod
    public void setDateChange(boolean dateChange) {
        mDateChange = dateChange;
    }

    /**
     * Measures the tight bounds of the given digits, so the height can differ between strings such
     * as 1 and 8.
     */
    private int getTextHeight(String text, Paint textPaint) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Enters simple mode: today and upcoming days use foreColor, and today's underline uses
     * mainColor.
     */
    public void setColorByLauncher(int foreColor, int mainColor) {
        CalendarLogger.logVerbose(TAG, "setColorByLauncher " + "foreColor = " + foreColor + ", mainColor = " + mainColor);
        mIsSimpleMode = true;
        mTodayColor = foreColor;
        mMainColor = mainColor;
        mTodayPaint.setColor(mTodayColor);
        mTodayBackground.setTint(mainColor);
        mComeColor = foreColor;
        // The past-day color is derived from foreColor by CalendarUtils.toHexColor with the string
        // argument shown.
        mPreColor = CalendarUtils.toHexColor(foreColor, "66");
        invalidate();
        DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_MONTH", CalendarMonthView.this, true, null);
    }

}
