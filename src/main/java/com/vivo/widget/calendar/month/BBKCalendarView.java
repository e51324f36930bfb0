/*
 * Draws one month as a grid of six rows by seven columns, showing day numbers, event dots, a today
 * or selected underline and, when the CN check passes, lunar text with work or leave labels. Hosts
 * push data through setInfo or setTime, which set the selected and current time, rebuild the
 * MonthDisplayHelper for the selected month and fill the per-day flag arrays. onMeasure derives
 * the cell width and requests a redraw. onDraw then reapplies text sizes and vertical spacing in
 * reInitParams before painting every cell through the RTL-adapted canvas. A tap is mapped back to
 * a row and column, changes only the selected day, stores it through PermissionUtils and redraws.
 */
package com.vivo.widget.calendar.month;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.vivo.widget.calendar.CalendarConfigHelper;
import com.vivo.widget.calendar.CalendarLayoutManager;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.rtl.RtlAdaptedView;
import com.vivo.widget.calendar.rtl.RtlCanvas;
import com.vivo.widget.calendar.utils.CalendarLogger;
import com.vivo.widget.calendar.utils.CalendarUtils;
import com.vivo.widget.calendar.utils.PermissionUtils;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The RemoteView annotation lets a RemoteViews layout inflate this class, so it can appear inside
 * a widget layout.
 */
@RemoteViews.RemoteView
public class BBKCalendarView extends RtlAdaptedView {
    private static final boolean DEBUG = false;
    private static final String TAG = "BBKCalendarView";
    /**
     * Alpha of 102 out of 255, about 40 percent opacity, applied to the paints of days drawn as
     * already past.
     */
    private static final int ALPHA_40 = 102;
    private final NumberFormat mNumberFormat = NumberFormat.getInstance();
    /**
     * Second-line text for each grid cell, indexed by row and then column; it is filled by the
     * calendar SDK only when mIsCN is true.
     */
    private final String[][] mLunarDays;
    /**
     * Per-day flags indexed by day of month minus one, so index 0 is day 1; 31 entries cover the
     * longest month.
     */
    private final boolean[] mEventDay;
    /**
     * Workday flags, using the same day-minus-one indexing as mEventDay and filled by
     * setWorkLeave.
     */
    private final boolean[] mWorkDays;
    private final boolean[] mLeaveDays;
    /**
     * Fixed at construction; it gates the lunar lookup and the drawing of lunar text and work or
     * leave labels.
     */
    private final boolean mIsCN;
    private final int totalRow = 6;
    private final int totalCol = 7;
    private final String mWorkString;
    private final String mLeaveString;
    private final int mMonthDayTextSizePort;
    private final int monthDayTextSizeLand;
    private final int lunarHorizontalGap;
    private final int monthLunarDayTextSizePort;
    private final int monthLunarDayTextSizeLand;
    private final int monthXPadding;
    private final int gridEventPaddingPort;
    private final int gridEventPaddingLand;
    private final int eventBackgroundLengthPort;
    private final int eventBackgroundLengthLand;
    private final int horizontalFlingThreshold;
    private final int predefinedHeightPort;
    private final int predefinedHeightLand;
    private final int workLeavePadding;
    private final int gregorianLunarGap;
    /**
     * onDraw lays out and paints cells only while this is true; redraw() sets it.
     */
    private boolean mRedrawScreen;
    /**
     * When false, onSingleTapUp ignores taps; setTouch changes it.
     */
    private boolean isTouch;
    private int mFirstGridVerticalPadding;
    private int mGridVerticalGap;
    /**
     * Measured height minus the predefined height for the orientation; when positive,
     * getGridVerticalExtraCellHeight spreads it over the first padding and the row gaps.
     */
    private int mGridVerticalExtraSpace;
    /**
     * Set in onMeasure and zero until the first measure, which getColumn checks before dividing.
     */
    private int mCellWidth;
    private int mBackgroundHeight;
    /**
     * Layout type passed to every CalendarLayoutManager size lookup; it stays 0 until
     * setLauncherLayoutConfig is called.
     */
    private int mLauncherLayoutType;
    private int mComeColor;
    private int mWorkLeaveColor;
    private int mUnderLineTopOffset;
    private int mTodayUnderLineHeight;
    private int mTodayUnderLineOffset;
    private int mTodayTextSizePort;
    private int gridLengthPort;
    private int gridLengthLand;
    private Drawable mTodayBackground;
    private Drawable mEventDotBackground;
    private Drawable mBoxSelected;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Rect mBackgroundRect;
    private Rect mEventDotRect;
    private Rect mNumberRect;
    private MonthDisplayHelper mMonthDisplayHelper;
    private Paint mGregorianPaint;
    private Paint mLunarPaint;
    private Paint mWorkLeavePaint;
    private Paint mTodayPaint;
    private VivoTime mToday;
    private VivoTime mSelectedTime;
    private GestureDetector mGestureDetector;
    private CalendarLayoutManager mLayoutManager;
    private Context mContext;

    public BBKCalendarView(Context context) {
        this(context, null);
        init();
    }

    /**
     * Loads every fixed string, dimension and color and creates the paints before calling init(),
     * because init() configures those paints and reads mComeColor. mContext is assigned first for
     * the same reason, since init() reads resources through it.
     */
    public BBKCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLunarDays = new String[totalRow][totalCol];
        mEventDay = new boolean[31];
        mWorkDays = new boolean[31];
        mLeaveDays = new boolean[31];
        mIsCN = CalendarUtils.isCn();
        mToday = new VivoTime();
        mSelectedTime = new VivoTime();
        mWorkString = getResources().getString(R.string.calendar_word_work);
        mLeaveString = getResources().getString(R.string.calendar_word_leave);
        mMonthDayTextSizePort = getResources().getDimensionPixelSize(R.dimen.calendar_port_gregorian_text_size);
        monthDayTextSizeLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_gregorian_text_size);
        lunarHorizontalGap = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_gap_horizontal);
        monthLunarDayTextSizePort = getResources().getDimensionPixelSize(R.dimen.calendar_port_lunar_text_size);
        monthLunarDayTextSizeLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_lunar_text_size);
        monthXPadding = getResources().getDimensionPixelSize(R.dimen.calendar_month_margin_two_side);
        gridLengthPort = getResources().getDimensionPixelSize(R.dimen.calendar_port_grid_length);
        gridLengthLand = getResources().getDimensionPixelOffset(R.dimen.calendar_land_grid_length);
        gridEventPaddingPort = getResources().getDimensionPixelSize(R.dimen.calendar_port_grid_event_padding);
        gridEventPaddingLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_grid_event_padding);
        eventBackgroundLengthPort = getResources().getDimensionPixelSize(R.dimen.calendar_port_event_background_length);
        eventBackgroundLengthLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_event_background_length);
        horizontalFlingThreshold = getResources().getDimensionPixelSize(R.dimen.calendar_horizontal_fling_threshold);
        predefinedHeightPort = getResources().getDimensionPixelSize(R.dimen.calendar_launcher_month_port_height);
        predefinedHeightLand = getResources().getDimensionPixelSize(R.dimen.calendar_launcher_month_land_height);
        workLeavePadding = getResources().getDimensionPixelSize(R.dimen.calendar_week_work_leave_left_padding);
        gregorianLunarGap = getResources().getDimensionPixelSize(R.dimen.calendar_gregorian_lunar_gap);
        mBackgroundRect = new Rect();
        mEventDotRect = new Rect();
        mNumberRect = new Rect();
        mRedrawScreen = true;
        isTouch = true;
        mBackgroundHeight = getResources().getDimensionPixelSize(R.dimen.calendar_launcher_month_box_height);
        mComeColor = getResources().getColor(R.color.calendar_date_default_color,null);
        mWorkLeaveColor = getResources().getColor(R.color.calendar_day_work_leave_color,null);
        mUnderLineTopOffset = getResources().getDimensionPixelSize(R.dimen.calendar_month_line_top_offset);
        mTodayUnderLineHeight = getResources().getDimensionPixelSize(R.dimen.calendar_today_under_line_height);
        mGregorianPaint = new Paint();
        mLunarPaint = new Paint();
        mWorkLeavePaint = new Paint();
        mTodayPaint = new Paint();
        mContext = context;
        init();
        CalendarLogger.debug(TAG, "BBKCalendarView create view");

    }

    /**
     * Performs the same field setup as the two-argument constructor, passing defStyleAttr on to
     * the base view.
     */
    public BBKCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLunarDays = new String[totalRow][totalCol];
        mEventDay = new boolean[31];
        mWorkDays = new boolean[31];
        mLeaveDays = new boolean[31];
        mIsCN = CalendarUtils.isCn();
        mToday = new VivoTime();
        mSelectedTime = new VivoTime();
        mWorkString = getResources().getString(R.string.calendar_word_work);
        mLeaveString = getResources().getString(R.string.calendar_word_leave);
        mMonthDayTextSizePort = getResources().getDimensionPixelSize(R.dimen.calendar_port_gregorian_text_size);
        monthDayTextSizeLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_gregorian_text_size);
        lunarHorizontalGap = getResources().getDimensionPixelSize(R.dimen.calendar_lunar_gap_horizontal);
        monthLunarDayTextSizePort = getResources().getDimensionPixelSize(R.dimen.calendar_port_lunar_text_size);
        monthLunarDayTextSizeLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_lunar_text_size);
        monthXPadding = getResources().getDimensionPixelSize(R.dimen.calendar_month_margin_two_side);
        gridLengthPort = getResources().getDimensionPixelSize(R.dimen.calendar_port_grid_length);
        gridLengthLand = getResources().getDimensionPixelOffset(R.dimen.calendar_land_grid_length);
        gridEventPaddingPort = getResources().getDimensionPixelSize(R.dimen.calendar_port_grid_event_padding);
        gridEventPaddingLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_grid_event_padding);
        eventBackgroundLengthPort = getResources().getDimensionPixelSize(R.dimen.calendar_port_event_background_length);
        eventBackgroundLengthLand = getResources().getDimensionPixelSize(R.dimen.calendar_land_event_background_length);
        horizontalFlingThreshold = getResources().getDimensionPixelSize(R.dimen.calendar_horizontal_fling_threshold);
        predefinedHeightPort = getResources().getDimensionPixelSize(R.dimen.calendar_launcher_month_port_height);
        predefinedHeightLand = getResources().getDimensionPixelSize(R.dimen.calendar_launcher_month_land_height);
        workLeavePadding = getResources().getDimensionPixelSize(R.dimen.calendar_week_work_leave_left_padding);
        gregorianLunarGap = getResources().getDimensionPixelSize(R.dimen.calendar_gregorian_lunar_gap);
        mBackgroundRect = new Rect();
        mEventDotRect = new Rect();
        mNumberRect = new Rect();
        mRedrawScreen = true;
        isTouch = true;
        mBackgroundHeight = getResources().getDimensionPixelSize(R.dimen.calendar_launcher_month_box_height);
        mComeColor =getResources().getColor(R.color.calendar_date_default_color,null);
        mWorkLeaveColor = getResources().getColor(R.color.calendar_day_work_leave_color,null);
        mUnderLineTopOffset = getResources().getDimensionPixelSize(R.dimen.calendar_month_line_top_offset);
        mTodayUnderLineHeight = getResources().getDimensionPixelSize(R.dimen.calendar_today_under_line_height);
        mGregorianPaint = new Paint();
        mLunarPaint = new Paint();
        mWorkLeavePaint = new Paint();
        mTodayPaint = new Paint();
        mContext = context;
        init();
    }

    private void doDrawForLand(Canvas canvas) {
        boolean isUgDraw = PermissionUtils.shouldClearCanvas(getContext());
        if (isUgDraw) {
            PermissionUtils.clearCanvas(canvas, 0);
        }
        mRtlAdaptedCanvas.setCanvas(canvas);
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                drawBoxForLand(row, col, mRtlAdaptedCanvas);
            }
        }
        mRtlAdaptedCanvas.setCanvas((Canvas) null);
    }

    /**
     * The RTL canvas wrapper holds the real canvas only for the length of this pass and is set
     * back to null afterwards, so it keeps no reference to a canvas beyond onDraw.
     */
    private void doDrawForPort(Canvas canvas) {
        boolean isUgDraw = PermissionUtils.shouldClearCanvas(getContext());
        if (isUgDraw) {
            PermissionUtils.clearCanvas(canvas, 0);
        }
        mRtlAdaptedCanvas.setCanvas(canvas);
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                drawBoxForPort(row, col, mRtlAdaptedCanvas);
            }
        }
        mRtlAdaptedCanvas.setCanvas((Canvas) null);
    }

    /**
     * Skips cells outside the current month. The number box is a square of side gridLengthLand
     * centered on the column's x, with its top at (gridLengthLand + gap) * row + first padding.
     * For example, with length 40, gap 10, padding 20 and row 2, the top is 120 and the bottom is
     * 160.
     */
    private void drawBoxForLand(int row, int col, RtlCanvas drawable) {
        if (!mMonthDisplayHelper.isWithinCurrentMonth(row, col)) {
            return;
        }
        int day = mMonthDisplayHelper.getDayAt(row, col);
        boolean selected = mSelectedTime.getMonthDay() == day;
        boolean today = mToday.getYear() == mMonthDisplayHelper.getYear()
                && mToday.getMonth() == mMonthDisplayHelper.getMonth() && mToday.getMonthDay() ==
                day;
        int textX = getTextX(col);
        mNumberRect.left = textX - gridLengthLand / 2;
        mNumberRect.right = gridLengthLand / 2 + textX;
        mNumberRect.top = (gridLengthLand + getGridVerticalGap()) * row + getFirstGridVerticalPadding();
        mNumberRect.bottom = mNumberRect.top + gridLengthLand;

        // The event dot square sits centered under the number box, separated from it by
        // gridEventPaddingLand.
        mEventDotRect.left = textX - eventBackgroundLengthLand / 2;
        mEventDotRect.top = mNumberRect.bottom + gridEventPaddingLand;
        mEventDotRect.right = mEventDotRect.left + eventBackgroundLengthLand;
        mEventDotRect.bottom = mEventDotRect.top + eventBackgroundLengthLand;
        // Day numbers start at 1, so subtracting one turns them into array indexes.
        if (mEventDay[day - 1]) {
            mEventDotBackground.setBounds(mEventDotRect);
            drawable.drawDrawable(mEventDotBackground);
        }
        // The cell is dimmed when its day of month is below today's day of month.
        if (day < mToday.getMonthDay()) {
            mGregorianPaint.setAlpha(ALPHA_40);
            mLunarPaint.setAlpha(ALPHA_40);
            mWorkLeavePaint.setAlpha(ALPHA_40);
        } else {
            mGregorianPaint.setAlpha(255);
            mLunarPaint.setAlpha(255);
            mWorkLeavePaint.setAlpha(255);
        }
        String dateText = mNumberFormat.format(day);
        // The baseline is lifted from the box bottom by half the unused height. A 40-pixel box
        // with 20-pixel-high text gives a baseline 10 pixels above the bottom, so the glyphs are
        // vertically centered.
        int textY = mNumberRect.bottom - (gridLengthLand - getTextHeight(dateText, mGregorianPaint)) / 2;
        // The highlight spans half a cell width, a quarter on each side of the text center, and
        // hangs down from the baseline by mBackgroundHeight.
        mBackgroundRect.left = textX - mCellWidth / 4;
        mBackgroundRect.top = textY;
        mBackgroundRect.right = mCellWidth / 4 + textX;
        mBackgroundRect.bottom = mBackgroundRect.top + mBackgroundHeight;
        // Only one highlight is drawn per cell: today's takes precedence over the selected one.
        if (today) {
            mTodayBackground.setBounds(mBackgroundRect);
            drawable.drawDrawable(mTodayBackground);
        } else if (selected) {
            mBoxSelected.setBounds(mBackgroundRect);
            drawable.drawDrawable(mBoxSelected);
        }
        if (today) {
            // Today's paint can have a different size, so its baseline moves by half the
            // difference in glyph heights to keep it level with the other numbers.
            drawable.drawText(dateText, textX,
                    textY + (getTextHeight(dateText, mTodayPaint) - getTextHeight(dateText, mGregorianPaint)) / 2,
                    mTodayPaint);
        } else {
            drawable.drawText(dateText, textX, textY, mGregorianPaint);
        }
        if (!mIsCN) {
            return;
        }
        // Lunar text goes to the right of the number box on the same baseline.
        drawable.drawText(mLunarDays[row][col], mNumberRect.right + lunarHorizontalGap, textY, mLunarPaint);
        // The work or leave label is raised by the number's glyph height minus workLeavePadding,
        // placing it above the lunar text in the same column.
        textY -= (getTextHeight(dateText, mGregorianPaint) - workLeavePadding);
        textX = mNumberRect.right + lunarHorizontalGap;
        if (mWorkDays[day - 1]) {
            drawable.drawText(mWorkString, textX, textY, mWorkLeavePaint);
        } else if (mLeaveDays[day - 1]) {
            drawable.drawText(mLeaveString, textX, textY, mWorkLeavePaint);
        }
    }

    /**
     * Portrait cell drawing, which onDraw uses for every pass. It uses gridLengthPort, which
     * reInitParams sets to the landscape grid length when the landscape layout applies. The
     * geometry follows the landscape version, but the underline, label and lunar positions differ.
     */
    private void drawBoxForPort(int row, int col , RtlCanvas drawable) {
        if (!mMonthDisplayHelper.isWithinCurrentMonth(row, col)) {
            return;
        }
        int day = mMonthDisplayHelper.getDayAt(row, col);
        boolean selected = false;
        boolean today = mToday.getYear() == mMonthDisplayHelper.getYear()
                && mToday.getMonth() == mMonthDisplayHelper.getMonth() && mToday.getMonthDay() ==
                day;
        selected = mSelectedTime.getMonthDay() == day;
        int textX = getTextX(col);
        mNumberRect.left = textX - gridLengthPort / 2;
        mNumberRect.right = gridLengthPort / 2 + textX;
        mNumberRect.top = (gridLengthPort + getGridVerticalGap()) * row + getFirstGridVerticalPadding();
        mNumberRect.bottom = mNumberRect.top + gridLengthPort;
        mEventDotRect.left = textX - eventBackgroundLengthPort / 2;
        mEventDotRect.top = mNumberRect.bottom + gridEventPaddingPort;
        mEventDotRect.right = mEventDotRect.left + eventBackgroundLengthPort;
        mEventDotRect.bottom = mEventDotRect.top + eventBackgroundLengthPort;
        // Days before today are drawn dimmed
        if (mMonthDisplayHelper.getYear() < mToday.getYear()
                || (mMonthDisplayHelper.getYear() == mToday.getYear()
                        && mMonthDisplayHelper.getMonth() < mToday.getMonth())
                || (mMonthDisplayHelper.getYear() == mToday.getYear()
                        && mMonthDisplayHelper.getMonth() == mToday.getMonth()
                        && day < mToday.getMonthDay())) {
            // Alpha is set on every cell in both branches because the paints and the event
            // drawable are shared by all cells. Without the reset, cells drawn after a dimmed one
            // would stay dimmed.
            mGregorianPaint.setAlpha(ALPHA_40);
            mLunarPaint.setAlpha(ALPHA_40);
            mWorkLeavePaint.setAlpha(ALPHA_40);
            mEventDotBackground.setAlpha(ALPHA_40);
        } else {
            mGregorianPaint.setAlpha(255);
            mLunarPaint.setAlpha(255);
            mWorkLeavePaint.setAlpha(255);
            mEventDotBackground.setAlpha(255);
        }
        if (mEventDay[day - 1]) {
            mEventDotBackground.setBounds(mEventDotRect);
            drawable.drawDrawable(mEventDotBackground);
        }

        String dateText = mNumberFormat.format(day);
        int textY;
        // For CN the baseline is the box top plus the glyph height, so the number sits at the top
        // of the box and leaves room for the lunar line below. Otherwise the number is centered as
        // in landscape.
        if (mIsCN) {
            textY = mNumberRect.top + getTextHeight(dateText, mGregorianPaint);
        } else {
            textY = mNumberRect.bottom - (gridLengthPort - getTextHeight(dateText, mGregorianPaint)) / 2;
        }
        // The underline is 2 * mTodayUnderLineOffset wide and centered on the text. With offset 12
        // and textX 100 it spans 88 to 112, starting mUnderLineTopOffset above the baseline and
        // mTodayUnderLineHeight tall.
        mBackgroundRect.left = textX - mTodayUnderLineOffset;
        mBackgroundRect.right = mTodayUnderLineOffset + textX;
        mBackgroundRect.top = textY - mUnderLineTopOffset;
        mBackgroundRect.bottom = mBackgroundRect.top + mTodayUnderLineHeight;
        if (today) {
            mTodayBackground.setBounds(mBackgroundRect);
            drawable.drawDrawable(mTodayBackground);
        } else if (selected) {
            mBoxSelected.setBounds(mBackgroundRect);
            drawable.drawDrawable(mBoxSelected);
        }
        if (today) {
            drawable.drawText(dateText, textX, textY, mTodayPaint);
        } else {
            drawable.drawText(dateText, textX, textY, mGregorianPaint);
        }
        if (!mIsCN) {
            return;
        }
        // The lunar line sits below the number box by gregorianLunarGap, centered under the number
        // by the CENTER alignment that reInitParams sets on mLunarPaint.
        drawable.drawText(mLunarDays[row][col], textX, mNumberRect.bottom + gregorianLunarGap, mLunarPaint);
        // The work or leave label starts workLeavePadding right of the underline's end, on the
        // number's baseline.
        textX = mBackgroundRect.right + workLeavePadding;

        if (mWorkDays[day - 1]) {
            drawable.drawText(mWorkString, textX, textY, mWorkLeavePaint);
        } else if (mLeaveDays[day - 1]) {
            drawable.drawText(mLeaveString, textX, textY, mWorkLeavePaint);
        }
    }

    /**
     * The first row's offset includes one extra share of the unused height, on top of the layout
     * manager's padding.
     */
    private int getFirstGridVerticalPadding() {
        return mFirstGridVerticalPadding + getGridVerticalExtraCellHeight();
    }

    /**
     * Works on a separate VivoTime, so mSelectedTime is not changed. It moves that copy to day 1
     * as an all-day time and converts it to a Julian day using its GMT offset. setWorkLeave
     * subtracts this from holiday Julian days to get day indexes.
     */
    private int getFirstJulianDay() {
        VivoTime time = new VivoTime();
        time.set(mSelectedTime);
        time.setAllDay(true);
        time.setMonthDay(1);
        int mJulianDay = VivoTime.getJulianDay(time.getTimeInMillis(), time.getGmtoff());
        return mJulianDay;
    }

    /**
     * Splits the unused height into (last row index + 2) equal shares. For a month whose last day
     * falls in row 4, the divisor is 6, so 60 spare pixels give 10 per share. It returns 0 when
     * the view is no taller than the predefined height.
     */
    private int getGridVerticalExtraCellHeight() {
        if (mGridVerticalExtraSpace <= 0) {
            return 0;
        }
        return mGridVerticalExtraSpace / (mMonthDisplayHelper.getRowOf(mMonthDisplayHelper.getNumberOfDaysInMonth()) + 2);
    }

    private int getGridVerticalGap() {
        return mGridVerticalGap + getGridVerticalExtraCellHeight();
    }

    /**
     * Measures the actual glyph bounds rather than font metrics, so the result depends on the
     * digits in the string. A new Rect is allocated on each call.
     */
    private int getTextHeight(String dateText, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(dateText, 0, dateText.length(), rect);
        return rect.height();
    }

    /**
     * Returns the horizontal center of a column. With padding 16 and cell width 40, column 2 gives
     * 16 + 20 + 80 = 116.
     */
    private int getTextX(int col) {
        return monthXPadding + mCellWidth / 2 + mCellWidth * col;
    }

    /**
     * Order matters here. The drawables and layout manager must exist before the size lookups, and
     * setSelectedTime(now, false) builds the first MonthDisplayHelper so touch and draw code have
     * one. The size lookups use mLauncherLayoutType while it is still 0, but reInitParams
     * reapplies them on every draw.
     */
    private void init() {
        CalendarLogger.debug(TAG, "BBKCalendarView init view");
        initDrawable(mContext.getResources());
        mLayoutManager = new CalendarLayoutManager(getContext());

        setSelectedTime(System.currentTimeMillis(), false);
        mTodayTextSizePort = mLayoutManager.getTodayTextSize(mLauncherLayoutType);
        mTodayUnderLineOffset = mLayoutManager.getTodayUnderLineOffset(mLauncherLayoutType);
        mTodayPaint.setStyle(Paint.Style.FILL);
        mTodayPaint.setAntiAlias(true);
        mTodayPaint.setTextAlign(Paint.Align.CENTER);
        mTodayPaint.setColor(mComeColor);
        mTodayPaint.setTextSize(mTodayTextSizePort);
        // Sets the weight axis of a variable font, making today's number heavier (750) than the
        // other day numbers (700).
        mTodayPaint.setFontVariationSettings("'wght' " + 750);
        mGregorianPaint.setStyle(Paint.Style.FILL);
        mGregorianPaint.setAntiAlias(true);
        mGregorianPaint.setFontVariationSettings("'wght' " + 700);
        mGregorianPaint.setTextAlign(Paint.Align.CENTER);
        mGregorianPaint.setColor(mComeColor);
        mLunarPaint.setStyle(Paint.Style.FILL);
        mLunarPaint.setAntiAlias(true);
        mLunarPaint.setColor(mComeColor);
        mWorkLeavePaint.setStyle(Paint.Style.FILL);
        mWorkLeavePaint.setAntiAlias(true);
        mWorkLeavePaint.setColor(mWorkLeaveColor);

        // onDown returns true so the detector keeps receiving the rest of the gesture. Without it,
        // onSingleTapUp and onScroll would not fire.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While the user drags, the parent is asked not to intercept the touch stream.
                // False is returned so the scroll itself is not consumed here.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            // Splits the view height into (last row index + 1) equal bands. With height 300 and
            // last row 4, each band is 60, so y = 130 maps to row 2. The result is clamped to 0
            // through the last row, and 0 is returned when the band height would be zero.
            int getRow(MotionEvent e) {
                int maxRow = mMonthDisplayHelper.getRowOf(mMonthDisplayHelper.getNumberOfDaysInMonth());
                int height = BBKCalendarView.this.getHeight() / (maxRow + 1);
                if (height == 0) {
                    CalendarLogger.error(TAG, "height=0");
                    return 0;
                }
                int row = (int) e.getY() / height;
                if (row > maxRow) {
                    row = maxRow;
                }
                if (row >= 0) {
                    return row;
                }
                return 0;
            }

            // Removes the side padding, divides by the cell width and clamps the result to 0
            // through 6, then mirrors it under RTL. With x = 120, padding 16 and width 40, this
            // gives column 2, or column 4 when RTL.
            int getColumn(MotionEvent e) {
                if (mCellWidth == 0) {
                    CalendarLogger.error(TAG, "width=0");
                    return 0;
                }
                int column = ((int) e.getX() - monthXPadding) / mCellWidth;
                if (column >= 7) {
                    column = 6;
                }
                if (column < 0) {
                    column = 0;
                }
                if (mIsRtl) {
                    column = 6 - column;
                }
                return column;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int row, column;
                if (!isTouch) {
                    return false;
                }
                row = getRow(e);
                column = getColumn(e);

                if (mMonthDisplayHelper.isWithinCurrentMonth(row, column)) {
                    final VivoTime time = new VivoTime();
                    time.set(getSelectedTime());
                    time.setMonthDay(mMonthDisplayHelper.getDayAt(row, column));
                    BBKCalendarView.this.setSelectedTime(time.getTimeInMillis(), true);
                    redraw(true);
                }
                return true;
            }
        });
    }

    /**
     * mutate() gives each drawable its own state, so the tint, alpha and bounds changes made while
     * drawing do not reach other users of the same resource.
     */
    private void initDrawable(Resources resources) {
        mTodayBackground = resources.getDrawable(R.drawable.month_today_under_line).mutate();
        mBoxSelected = resources.getDrawable(R.drawable.month_select_under_line).mutate();
        mEventDotBackground = resources.getDrawable(R.drawable.event_date_background).mutate();
    }

    /**
     * Each step of the resources and configuration chain is null-checked before the orientation is
     * compared.
     */
    private boolean isLandScape() {
        return mContext.getResources() != null && mContext.getResources().getConfiguration() !=
                null && mContext.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE;
    }

    /**
     * Landscape sizes apply only when the config helper reports landscape support and the device
     * is in landscape. In that case the landscape grid length is written into gridLengthPort, the
     * field the drawing code reads. The spare height is recomputed from the current measure, and
     * the row gaps are rebuilt for the month's row count.
     */
    private void reInitParams() {
        if (CalendarConfigHelper.isLandscapeSupported() && isLandScape()) {
            mTodayPaint.setTextSize(mLayoutManager.getTodayTextSize(mLauncherLayoutType));
            mLunarPaint.setTextSize(mLayoutManager.getLandLunarTextSize(mLauncherLayoutType));
            mLunarPaint.setTextAlign(Paint.Align.CENTER);
            mWorkLeavePaint.setTextAlign(Paint.Align.CENTER);
            gridLengthPort = mLayoutManager.getLandGridLength(mLauncherLayoutType);
            mGregorianPaint.setTextSize(mLayoutManager.getLandGregorianTextSize(mLauncherLayoutType));
            mWorkLeavePaint.setTextSize(monthLunarDayTextSizeLand);
            // A negative value here means the view is shorter than predefined, which
            // getGridVerticalExtraCellHeight treats as no extra space.
            mGridVerticalExtraSpace = getMeasuredHeight() - predefinedHeightLand;
        } else {
            CalendarLogger.debug(TAG, "mGregorianPaint textSize = " + mLayoutManager.getGregorianTextSize());
            mTodayPaint.setTextSize(mLayoutManager.getTodayTextSize(mLauncherLayoutType));
            mLunarPaint.setTextAlign(Paint.Align.CENTER);
            mLunarPaint.setTextSize(monthLunarDayTextSizePort);
            mWorkLeavePaint.setTextAlign(Paint.Align.CENTER);
            mWorkLeavePaint.setTextSize(monthLunarDayTextSizePort);
            gridLengthPort = getResources().getDimensionPixelSize(R.dimen.calendar_port_grid_length);
            mGregorianPaint.setTextSize(mLayoutManager.getGregorianTextSize());
            mGridVerticalExtraSpace = getMeasuredHeight() - predefinedHeightPort;
        }

        mTodayUnderLineHeight = mLayoutManager.getTodayUnderLineHeight(mLauncherLayoutType);
        mTodayUnderLineOffset = mLayoutManager.getTodayUnderLineOffset(mLauncherLayoutType);

        if (mMonthDisplayHelper != null) {
            // The row count passed on is the last day's zero-based row plus one.
            setDimens(mMonthDisplayHelper.getRowOf(mMonthDisplayHelper.getNumberOfDaysInMonth()) + 1);
        }
    }

    /**
     * Sets the redraw flag; with invalidate false the flag is only armed and takes effect on the
     * next draw the system schedules.
     */
    private void redraw(boolean invalidate) {
        mRedrawScreen = true;
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Picks padding and gap for the given row count by orientation alone, without the
     * landscape-support check used in reInitParams.
     */
    private void setDimens(int row) {
        if (isLandScape()) {
            mFirstGridVerticalPadding = mLayoutManager.getLandFirstGridVerticalPadding(row);
            mGridVerticalGap = mLayoutManager.getLandGridVerticalGap(mLauncherLayoutType, row);
        } else {
            mFirstGridVerticalPadding = mLayoutManager.getPortFirstGridVerticalPadding(row);
            mGridVerticalGap = mLayoutManager.getPortGridVerticalGap(row);
        }
    }

    /**
     * A null bundle clears all event flags. Otherwise the string keys "0" to "30" map to day
     * indexes, and any missing key counts as false.
     */
    private void setEvents(Bundle events) {
        if (events == null) {
            Arrays.fill(mEventDay, false);
            return;
        }
        for (int i = 0; i < 31; i++) {
            mEventDay[i] = events.getBoolean(String.valueOf(i), false);
        }
    }

    /**
     * The week start comes from the user setting through CalendarUtils. For CN, the SDK writes the
     * lunar text for the whole grid into mLunarDays in place.
     */
    private void setMonthDisplayHelper(int year, int month) {
        mMonthDisplayHelper = new MonthDisplayHelper(year, month, CalendarUtils.getWeekStartDay(getContext()));
        if (mIsCN) {
            CalendarManager.getSDKInstance(mContext).getMonthSecondLine(mMonthDisplayHelper, mLunarDays);
        }
    }

    /**
     * With forceKeep true, the time is only stored and persisted; the month helper and today are
     * left untouched. Otherwise both times switch to the default time zone, today is refreshed to
     * now, and the month grid is rebuilt for the selected year and month.
     */
    private void setSelectedTime(long timeInMillis, boolean forceKeep) {
        mSelectedTime.set(timeInMillis);
        if (forceKeep) {
            PermissionUtils.saveSelectedTime(mContext, timeInMillis);
        } else {
            String localtimeZone = TimeZone.getDefault().getID();
            mSelectedTime.switchTimezone(localtimeZone);
            mToday.switchTimezone(localtimeZone);
            mToday.set(System.currentTimeMillis());
            setMonthDisplayHelper(mSelectedTime.getYear(), mSelectedTime.getMonth());
        }
    }

    /**
     * Both arrays are cleared first so flags from a previous month do not survive. Each Julian day
     * minus the month's first Julian day gives a zero-based index: a first day of 2460000 and a
     * holiday of 2460004 mark index 4, day 5. Days outside 0 to 30 are ignored.
     */
    private void setWorkLeave(HolidayInfo holidayInfo, int firstJulianDay) {
        Arrays.fill(mWorkDays, false);
        Arrays.fill(mLeaveDays, false);
        if (holidayInfo == null) return;
        List<Integer> work = holidayInfo.getWorkdays();
        for (Integer julianDay : work) {
            int day = julianDay - firstJulianDay;
            if (day >= 0 && day < 31) mWorkDays[day] = true;
        }
        List<Integer> leave = holidayInfo.getHolidays();
        for (Integer julianDay : leave) {
            int day = julianDay - firstJulianDay;
            if (day >= 0 && day < 31) mLeaveDays[day] = true;
        }
    }

    public long getSelectedTime() {
        return mSelectedTime.getTimeInMillis();
    }

    /**
     * Returns false when moving forward from year 2037 month 11 or backward from year 1970 month
     * 0. Otherwise it changes the passed time in place, setting its day to 1 and then applying
     * add(2, i), and returns true.
     */
    public boolean isRangeTime(VivoTime time, int i) {
        if (i > 0 && time.getYear() == 2037
                && time.getMonth() == 11) return false;
        if (i < 0 && time.getYear() == 1970 && time.getMonth() == 0)
            return false;
        time.setMonthDay(1);
        time.add(2, i);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The clear step runs before drawing on each call. reInitParams runs before the cells on each
     * armed draw, because measured height, orientation and layout type may have changed since the
     * last pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        boolean isUgDraw = PermissionUtils.shouldClearCanvas(getContext());
        if (isUgDraw) {
            PermissionUtils.clearCanvas(canvas, 0);
        }
        if (mRedrawScreen) {
            reInitParams();
            doDrawForPort(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        CalendarLogger.info(TAG, "onMeasure width=" + width + " , height="
                + getMeasuredHeight());
        mCellWidth = (width - monthXPadding * 2) / 7;
        redraw(true);
    }

    /**
     * Events the gesture detector consumes are not passed to the base view's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Restores the resource default colors to text, underlines and the event dot, then invalidates
     * so the next draw uses them.
     */
    public void resetDefaultColor() {
        mGregorianPaint.setColor(mComeColor);
        mTodayPaint.setColor(mComeColor);
        mTodayBackground.setTint(mContext.getResources().getColor(R.color.month_default_stroke_color));
        mEventDotBackground.setTint(mContext.getResources().getColor(R.color.month_default_event_bg));
        mLunarPaint.setColor(mComeColor);
        mWorkLeavePaint.setColor(mWorkLeaveColor);
        mBoxSelected.setTint(mContext.getResources().getColor(R.color.month_default_selected));
        invalidate();
    }

    /**
     * color tints all text and the event dot, while stroke tints the today and selected
     * underlines.
     */
    public void setColorByLauncher(int color, int stroke) {
        mGregorianPaint.setColor(color);
        mTodayPaint.setColor(color);
        mTodayBackground.setTint(stroke);
        mEventDotBackground.setTint(color);
        mLunarPaint.setColor(color);
        mWorkLeavePaint.setColor(color);
        mBoxSelected.setTint(stroke);
        invalidate();
    }

    /**
     * setSelectedTime must run first, because getFirstJulianDay reads the selected month when work
     * and leave days are mapped. A missing "show_time" falls back to the current time.
     */
    public void setInfo(Bundle bundle) {
        setSelectedTime(bundle.getLong("show_time", System.currentTimeMillis()), false);
        setEvents(bundle.getBundle("show_events"));
        setWorkLeave((HolidayInfo) bundle.getParcelable("show_work_leave"), getFirstJulianDay());
        redraw(true);
    }

    /**
     * Same sequence as the bundle-only overload, but the time comes from the argument instead of
     * the bundle.
     */
    public void setInfo(long time, Bundle bundle) {
        setSelectedTime(time, false);
        setEvents(bundle.getBundle("show_events"));
        setWorkLeave((HolidayInfo) bundle.getParcelable("show_work_leave"), getFirstJulianDay());
        redraw(true);
    }

    /**
     * Only invalidates. The new type takes effect when onDraw calls reInitParams, which reads it
     * for the size lookups.
     */
    public void setLauncherLayoutConfig(int type) {
        mLauncherLayoutType = type;
        invalidate();
    }

    /**
     * Clears every event, work and leave flag before moving to the new time, so no day keeps
     * markers from the previous month.
     */
    public void setTime(long millis) {
        Arrays.fill(mEventDay, false);
        Arrays.fill(mWorkDays, false);
        Arrays.fill(mLeaveDays, false);
        setSelectedTime(millis, false);
        redraw(true);
    }

    public void setTouch(boolean isLauncherTouch) {
        isTouch = isLauncherTouch;
    }
}
