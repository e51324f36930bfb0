/*
 * Draws one month as a grid of up to six rows by seven columns of day numbers, with optional event
 * dots, lunar text and work or leave labels, an underline and border on the selected day, and a
 * separate style for today. setTime and setInfo feed the selection and the per-day marks; a tap
 * picks a day inside the month, or opens the calendar for taps outside it. setSelectedTime
 * compares the new selection and today against mPreSelectTime and mPreTodayTime. A move to another
 * month rebuilds the month at once, while a new day in the same month plays an animation whose
 * fraction drives how drawBoxForPort blends the old and new selection. Lunar strings arrive
 * asynchronously from the calendar SDK into mLunarDaysMap, and each arrival triggers a repaint.
 */
package com.vivo.widget.calendar.calendarlargewidget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.callbacks.OnDataLoadFinishListener;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.widget.calendar.R;

import device.DeviceUtils;
import common.LayoutResolver;
import androidx.core.content.ContextCompat;
import app.report.DataReporter;
import app.rtl.MirrorDrawer;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.FontSizeUtils;
import calendar.util.FontUtils;
import calendar.util.LocaleUtils2;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * <p>This displays a calendar for one month / one page.</p>
 */
@RemoteViews.RemoteView
public class BBKCalendarView extends View {
    private static final String TAG = "BBKCalendarView";

    private static final boolean DEBUG = false;
    /**
     * Full opacity, used for days from today onward and for the fully shown selection.
     */
    private static final int PAINT_ALPHA = 255;
    private static final int ALPHA_80 = 204; // 255的80%
    private static final int ALPHA_40 = 102; // 255的40%
    private static final int ALPHA_30 = 77; // 255的30%
    /**
     * Used both as the duration in milliseconds and as the end value of mSelectAnim's range; the
     * update listener reads getAnimatedFraction, so the range end does not change the drawn
     * result.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Peak alpha of the selection border, reached when mScaleAnimFraction is 1; for example a
     * fraction of 0.5 gives (int)(46 * 0.5) = 23.
     */
    private static final int PAINT_ALPHA_RECT = 46;

    /**
     * Formats day numbers with the default locale's digits rather than plain String.valueOf.
     */
    private final NumberFormat mNumberFormat = NumberFormat.getInstance();
    //第一行的上边距
    private int mFirstGridVerticalPadding;
    //行间距
    private int mExcludeFirstAverageSpace;
    /**
     * Side of the square box each day number sits in; row spacing, text baselines and the event
     * dot position are all measured from this box.
     */
    private int mNumberRectWidth;

    /**
     * The portrait size feeds the lunar and work/leave paints, while the landscape size is only
     * applied to the work/leave paint on a pad in landscape.
     */
    private int monthLunarDayTextSizePort;
    private int monthLunarDayTextSizeLand;
    /**
     * Horizontal inset applied on both sides before the width is split into seven equal cells.
     */
    private int monthXPadding;
    /**
     * Current extra gap between a day number and its work or leave label; each drawn cell
     * reassigns it, and for a selected or deselecting cell it moves between the normal and larger
     * value as the animation runs.
     */
    private int workLeavePadding;
    private int workLeavePaddingNormal;
    private int workLeavePaddingG4;


    /**
     * Side length of the square event dot.
     */
    private int eventBackgroundLengthPort;

    /**
     * Vertical gap between the bottom of the number box and the top of the event dot.
     */
    private int gridEventPaddingPort;
    //边框半宽
    private int mBorderHalfWidth;
    /**
     * How far the lunar text rises while a day is selected, scaled by the animation fraction.
     */
    private int mDayLunarGapDiffHeight;
    //选中数字与其边框的差值高度
    private int mDayDiffHeight;
    //选中有事件与对应数字的差值高度
    private int mEventSelectDayDiffHeight;
    private int mWorkLeaveOffset;
    /**
     * Distance from the bottom of the number box down to the lunar text baseline.
     */
    private int gregorianLunarGap;
    /**
     * Offsets from the number baseline down to the top of the underline, one for days without
     * events and one for days with them.
     */
    private int mUnderLineTopOffset;
    private int mUnderLineTopOffsetEvent;
    //边框相对下划线的偏移
    private int mBorderRectBottomOffset;
    //有事件时的边框偏移
    private int mBorderRectHasEventBottomOffset;
    //无事件时的边框偏移
    private int mBorderRectNoEventBottomOffset;

    /**
     * Colors driven by the ArgbEvaluator animators: mColorBlackToRed goes from the plain color to
     * the accent color, and mColorRedToBlack goes the other way, over the same 300 ms.
     */
    private int mColorBlackToRed;
    private int mColorRedToBlack;

    /**
     * Stays at 1 when idle; during the select animation it runs from 0 to 1 through
     * mScaleAnimPInt. The new selection is drawn with this value and the previous one with 1 minus
     * it, so one fades in while the other fades out.
     */
    private float mScaleAnimFraction = 1.0f;
    private PathInterpolator mScaleAnimPInt;
    private ValueAnimator mSelectAnim;
    private ValueAnimator mColorBlackToRedAnimation;
    private ValueAnimator mColorRedToBlackAnimation;
    private AnimatorSet mAnimatorSet;
    /**
     * A value of 1 marks that today has an event, which picks the taller underline and the
     * has-event border offset.
     */
    private int mIsTodayEvent;
    /**
     * Event flag of the previous selection; -1 means that selection was not today, otherwise it
     * copies mIsTodayEvent.
     */
    private int mIsSelectDayEvent;

    private final int totalRow = 6;
    private final int totalCol = 7;
    private final String[][] mLunarDays = new String[totalRow][totalCol];
    /**
     * Indexed by day of month minus one, so index 0 is the 1st and index 30 is the 31st.
     */
    private final boolean[] mEventDay = new boolean[31];//当月31天
    private final boolean[] mWorkDays = new boolean[31];
    private final boolean[] mLeaveDays = new boolean[31];

    /**
     * Plain text and lunar color used when not in launcher (simple) mode.
     */
    private int mComeColor;
    private int mForeColor;
    /**
     * Set by setColorByLauncher and cleared by resetDefaultColor; the draw code uses it to choose
     * between launcher colors and resource colors.
     */
    private boolean isSimpleMode;

    private int mMainColor;
    private int mWorkLeaveColor;
    /**
     * When set, taps that open the calendar go to the delegate screen instead of a time.
     */
    private boolean mIsNoPermissionState;

    //各种Highlight效果
    private int mTextSize;
    private Paint mBorderPaint;
    /**
     * Remembers the last size the Gregorian typeface was built for, so reInitParams builds a new
     * typeface only when the size changes.
     */
    private float mLastGregorianTextSize;
    /**
     * Today's underline drawable; drawBoxForPort replaces it on each draw with the event or
     * no-event variant before tinting.
     */
    private Drawable mTodayBackground;
    /**
     * Underline drawable for a selected day that is not today.
     */
    private Drawable mBoxSelected;
    private Drawable mEventDotBackground;
    private Drawable mSelectDayBackground;
    /**
     * Corner radius of the selection border's rounded rectangle.
     */
    private float mBoxSelectBackgroundRadius;

    /**
     * Read once at construction; lunar text and work or leave labels are drawn only when it is
     * true, and it also picks how the number's baseline is placed.
     */
    private final boolean mIsCN = LocaleUtils2.isChineseLocale();
    /**
     * Maps grid positions to days of the displayed month; setMonthDisplayHelper replaces it
     * whenever the displayed month is committed.
     */
    private MonthDisplayHelper mMonthDisplayHelper;
    /**
     * Keyed by Julian day and filled by LunarDaysLoadListener; a cell looks up the entry for its
     * own Julian day.
     */
    private HashMap<Integer, String> mLunarDaysMap = new HashMap<>();
    private LayoutResolver mLayoutManager;
    private String mWorkString = getResources().getString(R.string.going_to_work);
    private String mLeaveString = getResources().getString(R.string.holiday_vacation);
    /**
     * Scratch rectangle for the current underline; dealBorderRect reads its bottom, so the
     * underline must be laid out before the border.
     */
    private Rect mBackgroundRect = new Rect();
    private Rect mEventDotRect = new Rect();
    private Rect mNumberRect = new Rect();

    /**
     * mToday is refreshed from the clock on each setSelectedTime, and mVivoTime holds the first
     * day of the displayed month while drawing.
     */
    private VivoTime mToday = new VivoTime();
    private VivoTime mSelectedTime = new VivoTime();
    private VivoTime mVivoTime = new VivoTime();
    private Context mContext;
    private GestureDetector mGestureDetector;
    private TimeSelectedListener mTimeSelectedListener;
    /**
     * Layout type passed to LayoutResolver for sizes; it stays 0 until setLauncherLayoutConfig is
     * called.
     */
    private int mLauncherLayoutType;

    private int mTodayTextSizePort;

    /**
     * onDraw paints the grid only while this is true.
     */
    private boolean mRedrawScreen = true;
    /**
     * When false, onSingleTapUp returns false without selecting or opening anything.
     */
    private boolean isTouch = true;
    private int mTodayUnderLineHasEventHeight;
    private int mTodayUnderNoEventLineHeight;
    private int mTodayUnderLineHasEventHalfWidth;
    private int mTodayUnderLineNoEventHalfWidth;
    /**
     * Time zone applied to mToday at the next setSelectedTime call.
     */
    private String mCurrentTimeZone = TimeZone.getDefault().getID();
    private Paint mGregorianPaint = new Paint();
    private Paint mLunarPaint = new Paint();
    private Paint mWorkLeavePaint = new Paint();
    private Paint mTodayPaint = new Paint();
    private RectF mBorderBackgroundRect = new RectF();
    /**
     * Draws through a mirror when the locale was right-to-left at construction; its width is set
     * in onMeasure so mirrored x values line up.
     */
    private final MirrorDrawer mRtlAdaptedCanvas = new MirrorDrawer(
            LocaleUtils2.isCurrentLocaleRtl());
    /**
     * Width of one day column, set in onMeasure; until then it is 0 and columnFromX returns column
     * 0.
     */
    private int mCellWidth;
    /**
     * Week start day passed to MonthDisplayHelper, where 1 is Calendar.SUNDAY.
     */
    private int mWeekStart = 1;
    /**
     * Selection and today as of the last committed change; drawBoxForPort compares them with the
     * current values to find which cells are animating out.
     */
    private VivoTime mPreSelectTime = new VivoTime();
    private VivoTime mPreTodayTime = new VivoTime();

    /**
     * Layout-inflated construction keeps the default week start of 1.
     */
    public BBKCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public BBKCalendarView(Context context, int weekStart) {
        super(context);
        // mWeekStart and mContext must be set before init(), which reads both.
        mWeekStart = weekStart;
        mContext = context;
        init();
        CalendarLogger.logVerbose(TAG, "BBKCalendarView create view");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Night mode is applied to the canvas before any drawing so every cell uses it.
        if (CalendarUtils.isNightModeUsed(getContext())) {
            CalendarUtils.setCanvasNightMode(canvas, 0);
        }
        if (mRedrawScreen) {
            doDrawForPort(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The mirror drawer needs the measured width before the first draw to flip x coordinates
        // for right-to-left layouts.
        mRtlAdaptedCanvas.setWidth(getMeasuredWidth());
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int cellWidth = width;

        // reInitParams runs before the spacing math because it can change mNumberRectWidth.
        reInitParams();
        if (mMonthDisplayHelper != null) {
            int maxDate = mMonthDisplayHelper.getNumberOfDaysInMonth();
            int rowOf = mMonthDisplayHelper.getRowOf(maxDate);
            // Rows actually used are the row of the last day plus one; for example a month whose
            // last day lands in row 4 gives 5 rows. This local shadows the fixed totalRow field of
            // 6.
            int totalRow = rowOf + 1;
            setFirstGridVerticalPadding(totalRow);
            // Space left after the number boxes and the top padding is split evenly per row; for
            // example height 300, box 40, 5 rows and padding 20 gives (300 - 200 - 20) / 5 = 16.
            mExcludeFirstAverageSpace = (height
                    - mNumberRectWidth * totalRow
                    - mFirstGridVerticalPadding
            ) / totalRow;
        }

        // For example a width of 700 with padding 14 gives (700 - 28) / 7 = 96 pixels per column.
        mCellWidth = (cellWidth - monthXPadding * 2) / 7;  //日数字方格宽度

        redraw(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's onDown returns true, so the view keeps receiving the rest of each gesture
        // and taps reach onSingleTapUp.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Restores resource colors, choosing the dark or light 50% white for text, and leaves simple
     * mode; the repaint is skipped if the animator set is still running.
     */
    public void resetDefaultColor(boolean isDarkMode) {
        isSimpleMode = false;
        if (isDarkMode) {
            mComeColor = getResources().getColor(R.color.white_mask50_dark, null);
        } else {
            mComeColor = getResources().getColor(R.color.white_mask50, null);
        }
        mGregorianPaint.setColor(mComeColor);
        mTodayPaint.setColor(mComeColor);
        mTodayBackground.setTint(mContext.getResources().getColor(R.color.color_normal));
        mEventDotBackground.setTint(mContext.getResources().getColor(R.color.white_mask60));
        mLunarPaint.setColor(mComeColor);
        mWorkLeavePaint.setColor(mWorkLeaveColor);
        mBoxSelected.setTint(mContext.getResources().getColor(R.color.color_hint));
        invalidateWithAnim(false);
        DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_OLD_MONTH", this, true, null);
    }

    /**
     * Applies launcher-supplied colors and enters simple mode; foreColor goes to text, lunar text
     * and event dots, and themeColor to the underlines and work/leave labels.
     */
    public void setColorByLauncher(int foreColor, int themeColor) {
        isSimpleMode = true;
        mForeColor = foreColor;
        mMainColor = themeColor;
        mGregorianPaint.setColor(foreColor);
        mTodayPaint.setColor(foreColor);
        mTodayBackground.setTint(themeColor);
        mEventDotBackground.setTint(foreColor);
        mLunarPaint.setColor(foreColor);
        mWorkLeavePaint.setColor(themeColor);
        mBoxSelected.setTint(themeColor);
        invalidateWithAnim(false);
        DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_OLD_MONTH", this, true, null);
    }

    /**
     * Reads event flags from the "show_events" sub-bundle and holiday data from "show_work_leave".
     */
    public void setInfo(Bundle bundle) {
        setEvents(bundle.getBundle("show_events"));
        HolidayInfo holidayInfo = null;
        try {
            // The class loader must be set on the bundle before the parcelable is read, or
            // HolidayInfo cannot be rebuilt.
            bundle.setClassLoader(HolidayInfo.class.getClassLoader());
            holidayInfo = (HolidayInfo) bundle.getParcelable("show_work_leave");
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG, "setInfo error = " + e);
        }
        // When the holiday entry is missing or fails to load, the previous work and leave marks
        // are kept.
        if (holidayInfo != null) {
            // Holiday days are converted to indexes relative to the first day of the selected
            // month.
            setWorkLeave(holidayInfo, getFirstJulianDay());
        }
        redraw(true);
    }

    public void setIsNoPermissionState(boolean state) {
        mIsNoPermissionState = state;
    }

    public void setIsTodayEvent(int todayIsEvent) {
        mIsTodayEvent = todayIsEvent;
    }

    /**
     * Layout-dependent sizes are recomputed immediately, so the next frame uses the new launcher
     * layout without waiting for a measure.
     */
    public void setLauncherLayoutConfig(int gridLayoutType) {
        mLauncherLayoutType = gridLayoutType;
        reInitParams();
        invalidateWithAnim(false);
        DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_OLD_MONTH", this, true, null);
    }

    public void setOnTimeSelectedListener(TimeSelectedListener l) {
        mTimeSelectedListener = l;
    }

    /**
     * Clears all event and holiday marks first so marks from another month are not drawn; setInfo
     * must be called afterwards to supply the new month's marks. The parameter shadows the field
     * it sets.
     */
    public void setTime(long time, int mWeekStart) {
        this.mWeekStart = mWeekStart;
        Arrays.fill(mEventDay, false);
        Arrays.fill(mWorkDays, false);
        Arrays.fill(mLeaveDays, false);
        setSelectedTime(time, false);
        redraw(true);
    }

    /**
     * Sets the time zone used to determine today; an empty value selects the default time zone.
     *
     * @param timeZone the name of the desired time zone
     */
    public void setTimeZone(String timeZone) {
        CalendarLogger.logVerbose(TAG, "setTimeZone timeZone = " + timeZone);
        // An empty or null name falls back to the device default; the value is only stored and is
        // used when today is next computed.
        if (TextUtils.isEmpty(timeZone)) {
            mCurrentTimeZone = TimeZone.getDefault().getID();
        } else {
            mCurrentTimeZone = timeZone;
        }
    }


    /**
     * Top padding of the first row comes from the layout resolver and depends on orientation and
     * on the number of rows, which is 5 or 6 in most months.
     */
    private void setFirstGridVerticalPadding(int row) {
        if (isLandScape()) {
            mFirstGridVerticalPadding = mLayoutManager.getFirstGridPaddingLand(row);
        } else {
            mFirstGridVerticalPadding = mLayoutManager.getFirstGridPaddingPort(row);
        }
    }

    /**
     * Builds the grid helper for the given year and month and, for Chinese locales, asks the SDK
     * for lunar text covering the month.
     */
    private void setMonthDisplayHelper(int year, int month) {
        mMonthDisplayHelper = new MonthDisplayHelper(year, month, mWeekStart);
        if (mIsCN) {
            // mVivoTime is set to the 1st of the month so its Julian day anchors the lunar
            // request; for a 31-day month starting at Julian day J the request spans J to J + 31.
            mVivoTime.set(1, mMonthDisplayHelper.getMonth(), mMonthDisplayHelper.getYear());
            int firstDay = VivoTime.getJulianDay(mVivoTime.getTimeInMillis(),
                    mVivoTime.getGmtoff());
            int lastDay = firstDay + mMonthDisplayHelper.getNumberOfDaysInMonth();
            // The listener holds the view weakly, so a slow reply cannot keep a detached view
            // alive.
            CalendarManager.getSDKInstance(mContext).getMonthSecondLine(firstDay, lastDay, true,
                    new LunarDaysLoadListener(this));
        }
    }

    /**
     * 设置选中时间，同月内切换选中日时播放选中动画
     **/
    private void setSelectedTime(long millis, boolean isTouch) {
        // The selection is stored before any early return, so getSelectedTime reflects it even
        // when drawing state is not updated.
        mSelectedTime.set(millis);
        // Today is recomputed in the chosen time zone each time so a date rollover is picked up
        // here.
        mToday.setTimeZone(mCurrentTimeZone);
        mToday.set(System.currentTimeMillis());

        //今天已变化而选中日未变时，沿用之前的今天
        if (checkDateChange(mToday, mSelectedTime)) {
            // For example today was the 10th with the 10th selected, and the clock now reads the
            // 11th while the selection stays on the 10th; today keeps the 10th and the selection's
            // event flag. The method returns before the month is rebuilt.
            if (mSelectedTime.getYear() == mPreSelectTime.getYear()
                    && mSelectedTime.getMonth() == mPreSelectTime.getMonth()
                    && mSelectedTime.getMonthDay() == mPreSelectTime.getMonthDay()
                    && mPreSelectTime.getMonthDay() == mPreTodayTime.getMonthDay()) {
                //不需要处理
                mIsTodayEvent = mIsSelectDayEvent;
                mToday.set(mPreTodayTime);
                return;
            }
        }
        // 如果正在进行selectAnim动画则让它自己走完
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            // mSelectedTime has already been overwritten, but mPreSelectTime and mPreTodayTime are
            // not, so the running animation's end handler commits the latest selection.
            return;
        }
        // A change of year or month rebuilds the grid at once without animation and commits the
        // previous-state fields immediately.
        if (mPreSelectTime.getYear() != mSelectedTime.getYear()
                || mPreSelectTime.getMonth() != mSelectedTime.getMonth()) { // 不同年或不同月
            setMonthDisplayHelper(mSelectedTime.getYear(), mSelectedTime.getMonth());
            mPreSelectTime.set(mSelectedTime);
            if (checkDateSame(mSelectedTime, mToday)) {
                mIsSelectDayEvent = mIsTodayEvent;
            } else {
                mIsSelectDayEvent = -1;
            }
            mPreTodayTime.set(mToday);
            // Opens the calendar only when the change came from a tap.
            startCalendarPage(isTouch, millis);
        } else if (mPreSelectTime.getMonthDay() != mSelectedTime.getMonthDay()
                || mPreTodayTime.getMonthDay() != mToday.getMonthDay()
                && mSelectedTime.getMonthDay() == mToday.getMonthDay()) { // 同年同月，选中日变化或选中新的今天
            startSelectAnim(isTouch, millis);
        } else {
            setMonthDisplayHelper(mSelectedTime.getYear(), mSelectedTime.getMonth());
            mPreSelectTime.set(mSelectedTime);
            if (checkDateSame(mSelectedTime, mToday)) {
                mIsSelectDayEvent = mIsTodayEvent;
            } else {
                mIsSelectDayEvent = -1;
            }
            mPreTodayTime.set(mToday);
            startCalendarPage(isTouch, millis);
        }
    }

    /**
     * Key "i" holds the flag for day i + 1; missing keys read as false and a null bundle clears
     * every day.
     */
    private void setEvents(Bundle days) {
        if (days == null) {
            Arrays.fill(mEventDay, false);
        } else {
            for (int i = 0; i < 31; i++) {
                mEventDay[i] = days.getBoolean(String.valueOf(i), false);
            }
        }
    }

    /**
     * Both arrays are cleared first, so a null info leaves no holiday marks at all.
     */
    private void setWorkLeave(HolidayInfo info, int initIndex) {
        Arrays.fill(mWorkDays, false);
        Arrays.fill(mLeaveDays, false);

        if (info == null) {
            return;
        }

        for (Integer t : info.getWorkdays()) {
            // Converts a Julian day to a zero-based day index; for example with the 1st at Julian
            // day J, a workday at J + 4 marks the 5th. Days outside 0 to 30 are ignored.
            int day = t - initIndex;
            if (day >= 0 && day < 31) {
                mWorkDays[day] = true;
            }
        }

        for (Integer t : info.getHolidays()) {
            int day = t - initIndex;
            if (day >= 0 && day < 31) {
                mLeaveDays[day] = true;
            }
        }
    }

    public interface TimeSelectedListener {
        void onTimeSelected(long time);
    }

    /**
     * Draws every grid position; cells outside the displayed month are skipped inside
     * drawBoxForPort.
     */
    private void doDrawForPort(Canvas canvas) {
        // 日期
        if (CalendarUtils.isNightModeUsed(getContext())) {
            CalendarUtils.setCanvasNightMode(canvas, 0);
        }

        MirrorDrawer rtlCanvas = mRtlAdaptedCanvas;
        rtlCanvas.setCanvas(canvas);
        // mVivoTime is reset to the 1st of the displayed month on every frame because each cell
        // derives its Julian day from it.
        mVivoTime.set(1, mMonthDisplayHelper.getMonth(), mMonthDisplayHelper.getYear());
        for (int row = 0; row < totalRow; row++) {
            for (int col = 0; col < totalCol; col++) {
                drawBoxForPort(row, col, rtlCanvas);
            }
        }
        // The canvas reference is dropped after drawing so the mirror drawer keeps it no longer
        // than one frame.
        rtlCanvas.setCanvas(null);
    }

    /**
     * Takes a column index and returns that column's center x; for example padding 14, cell 96 and
     * column 2 give 14 + 48 + 192 = 254.
     */
    private int getTextX(int day) {
        return monthXPadding + mCellWidth / 2 + mCellWidth * day;
    }

    private void drawBoxForPort(int row, int col, MirrorDrawer canvas) {
        if (!mMonthDisplayHelper.isWithinCurrentMonth(row, col)) {
            return;
        }
        // Julian day of the 1st of the displayed month; adding the day of month and subtracting
        // one gives this cell's Julian day, which keys the lunar text.
        int julianDay = VivoTime.getJulianDay(mVivoTime.getTimeInMillis(), mVivoTime.getGmtoff());
        int day = mMonthDisplayHelper.getDayAt(row, col);
        boolean isToday = mToday.getYear() == mMonthDisplayHelper.getYear()
                && mToday.getMonth() == mMonthDisplayHelper.getMonth()
                && mToday.getMonthDay() == day;

        int x = getTextX(col);

        int startwithfirst = julianDay + day;
        //当前日期对应的农历文字
        String lunarIndex = mLunarDaysMap.get(startwithfirst - 1);
        //日期数字的矩形
        mNumberRect.left = x - mNumberRectWidth / 2;
        mNumberRect.right = x + mNumberRectWidth / 2;
        // Row tops step by one box plus the spacing computed in onMeasure, starting below the
        // first-row padding.
        mNumberRect.top = row * (mNumberRectWidth + mExcludeFirstAverageSpace) + mFirstGridVerticalPadding;
        mNumberRect.bottom = mNumberRect.top + mNumberRectWidth;

        //事务绘制点：
        mEventDotRect.left = x - eventBackgroundLengthPort / 2;
        mEventDotRect.top = mNumberRect.bottom + gridEventPaddingPort;
        mEventDotRect.right = mEventDotRect.left + eventBackgroundLengthPort;
        mEventDotRect.bottom = mEventDotRect.top + eventBackgroundLengthPort;
        // Days from today onward are drawn fully opaque and earlier days at 40%; && binds tighter
        // than ||, so this tests a later year, or the same year with a later month or the same
        // month on or after today.
        if (mMonthDisplayHelper.getYear() > mToday.getYear()
                || mMonthDisplayHelper.getYear() == mToday.getYear()
                && (mMonthDisplayHelper.getMonth() > mToday.getMonth()
                || mMonthDisplayHelper.getMonth() == mToday.getMonth() && day >= mToday.getMonthDay())) {
            mGregorianPaint.setAlpha(PAINT_ALPHA);
            mLunarPaint.setAlpha(PAINT_ALPHA);
            mWorkLeavePaint.setAlpha(PAINT_ALPHA);
            mEventDotBackground.setAlpha(isSimpleMode ? ALPHA_80 : PAINT_ALPHA);
        } else {
            mGregorianPaint.setAlpha(ALPHA_40);
            mLunarPaint.setAlpha(ALPHA_40);
            mWorkLeavePaint.setAlpha(ALPHA_40);
            mEventDotBackground.setAlpha(isSimpleMode ? ALPHA_30 : ALPHA_40);
        }

        String dayNumberStr = mNumberFormat.format(day);
        // 日期数字baseline的y坐标
        int textYOffsetForPort;
        // In Chinese locales the baseline sits one text height below the box top, leaving room for
        // lunar text; elsewhere the text is centered, for example box 23 and text height 15 give a
        // baseline 4 pixels above the box bottom.
        if (mIsCN) {
            textYOffsetForPort = mNumberRect.top + getTextHeight(dayNumberStr, mGregorianPaint);
        } else {
            textYOffsetForPort = mNumberRect.bottom - (mNumberRectWidth
                    - getTextHeight(dayNumberStr, mGregorianPaint)) / 2;
        }
        // The selected day's number rises by mDayDiffHeight as the fraction goes from 0 to 1.
        if (mSelectedTime.getMonthDay() == day) {
            textYOffsetForPort -= (int) (mDayDiffHeight * mScaleAnimFraction);
            if (isToday) {
                // A today with events gets the taller underline and the has-event border offset;
                // dealBottomLineRect writes the result into mBackgroundRect.
                if (mIsTodayEvent == 1) {
                    mTodayBackground = mContext.getResources().getDrawable(R.drawable.calendar_sdk_stroke_bottom_background);
                    mBorderRectBottomOffset = mBorderRectHasEventBottomOffset;
                    dealBottomLineRect(x, textYOffsetForPort, true);
                } else {
                    mTodayBackground = mContext.getResources().getDrawable(R.drawable.calendar_sdk_small_stroke_bottom_background);
                    mBorderRectBottomOffset = mBorderRectNoEventBottomOffset;
                    dealBottomLineRect(x, textYOffsetForPort, false);
                }
                // Tint is applied after the drawable is fetched, because the fetch above replaces
                // the tinted instance.
                if (isSimpleMode) {
                    mTodayPaint.setColor(mForeColor);
                    mTodayBackground.setTint(mMainColor);
                } else {
                    mTodayPaint.setColor(mComeColor);
                    mTodayBackground.setTint(ContextCompat.getColor(mContext, R.color.color_normal));
                }
                // The underline grows from its left edge; for example a 20-pixel underline at
                // fraction 0.5 is drawn 10 pixels wide.
                mBackgroundRect.right = (int) (mBackgroundRect.left
                        + (mBackgroundRect.right - mBackgroundRect.left) * mScaleAnimFraction);
                mTodayBackground.setBounds(mBackgroundRect);
                canvas.drawMirrored(mTodayBackground);
                //添加一个今天选定动画
                if (mSelectedTime.getMonthDay() == mPreTodayTime.getMonthDay()
                        && mSelectedTime.getMonthDay() != mPreSelectTime.getMonthDay()) {
                    mTodayPaint.setTextSize(mTextSize + (mTodayTextSizePort - mTextSize) * mScaleAnimFraction);
                    mTodayPaint.setColor(mColorRedToBlack);
                } else if (mSelectedTime.getMonthDay() == mPreSelectTime.getMonthDay()
                        && mToday.getMonthDay() != mPreTodayTime.getMonthDay()) {
                    mTodayPaint.setTextSize(mTodayTextSizePort);
                } else {
                    mTodayPaint.setTextSize(mTextSize + (mTodayTextSizePort - mTextSize) * mScaleAnimFraction);
                }
                mTodayPaint.setAlpha(PAINT_ALPHA);
                canvas.drawMirroredText(dayNumberStr, x, textYOffsetForPort, mTodayPaint);
            } else {
                // A selected day that is not today always uses the small no-event underline and
                // offset.
                mBorderRectBottomOffset = mBorderRectNoEventBottomOffset;
                dealBottomLineRect(x, textYOffsetForPort, false);
                mBackgroundRect.right = (int) (mBackgroundRect.left
                        + (mBackgroundRect.right - mBackgroundRect.left) * mScaleAnimFraction);
                // 不是今天日期
                mBoxSelected.setTint(isSimpleMode ? mMainColor : mContext.getResources().getColor(R.color.color_hint));
                mBoxSelected.setBounds(mBackgroundRect);
                mBoxSelected.setAlpha(PAINT_ALPHA);
                canvas.drawMirrored(mBoxSelected);
                // Text takes the regular day color, including the alpha set above for past days.
                mTodayPaint.setColor(mGregorianPaint.getColor());
                mTodayPaint.setTextSize(mTextSize + (mTodayTextSizePort - mTextSize) * mScaleAnimFraction);
                canvas.drawMirroredText(dayNumberStr, x, textYOffsetForPort, mTodayPaint);
            }

            //选中日背景与边框绘制
            mBorderPaint.setAlpha((int) (PAINT_ALPHA_RECT * mScaleAnimFraction));
            // Must run after dealBottomLineRect, since the border is positioned from the
            // underline's bottom and mBorderRectBottomOffset.
            dealBorderRect(x);
            canvas.getCanvas().drawRoundRect(mBorderBackgroundRect, mBoxSelectBackgroundRadius,
                    mBoxSelectBackgroundRadius, mBorderPaint);
            // The event dot slides down by mEventSelectDayDiffHeight so it clears the raised
            // number and underline.
            if (mEventDay[day - 1]) {
                //事件缩放动画
                mEventDotRect.top += (int) (mEventSelectDayDiffHeight * mScaleAnimFraction);
                mEventDotRect.bottom = mEventDotRect.top + eventBackgroundLengthPort;
                mEventDotBackground.setBounds(mEventDotRect);
                canvas.drawMirrored(mEventDotBackground);
            }

            // Lunar text rises by mDayLunarGapDiffHeight with the animation; an empty or missing
            // entry draws nothing.
            if (mIsCN) {
                int lunarIndex1 = mNumberRect.bottom + gregorianLunarGap;
                lunarIndex1 -= (int) (mDayLunarGapDiffHeight * mScaleAnimFraction);

                if (!TextUtils.isEmpty(lunarIndex)) {
                    canvas.drawMirroredText(lunarIndex, x, lunarIndex1, mLunarPaint);
                }
                // workLeave
                if (FontSizeUtils.getFontSizeLevel(mContext) >= 4) {
                    workLeavePadding = workLeavePaddingNormal
                            + (int) ((workLeavePaddingG4 - workLeavePaddingNormal) * mScaleAnimFraction);
                }
            }
        } else if (mPreSelectTime.getMonthDay() == day) {
            textYOffsetForPort -= (int) (mDayDiffHeight * (1f - mScaleAnimFraction));
            // A value other than -1 means the previous selection was today, so its underline style
            // follows the event flag saved for it.
            if (mIsSelectDayEvent != -1) {
                if (mIsSelectDayEvent == 1) {
                    mBorderRectBottomOffset = mBorderRectHasEventBottomOffset;
                    mSelectDayBackground = mContext.getResources().getDrawable(R.drawable.calendar_sdk_stroke_bottom_background);
                    dealBottomLineRect(x, textYOffsetForPort, true);
                } else {
                    mBorderRectBottomOffset = mBorderRectNoEventBottomOffset;
                    mSelectDayBackground = mContext.getResources().getDrawable(R.drawable.calendar_sdk_small_stroke_bottom_background);
                    dealBottomLineRect(x, textYOffsetForPort, false);
                }
                // The old underline fades from fully opaque to transparent as the fraction goes
                // from 0 to 1.
                mSelectDayBackground.setAlpha((int) (255 * (1f - mScaleAnimFraction)));
                mSelectDayBackground.setBounds(mBackgroundRect);
                canvas.drawMirrored(mSelectDayBackground);
                if (isSimpleMode) {
                    mTodayPaint.setColor(mForeColor);
                } else {
                    mTodayPaint.setColor(mComeColor);
                }
                // When the old selection is today, the text color moves from plain to the accent
                // color as today loses the selection.
                if (mPreSelectTime.getMonthDay() == mToday.getMonthDay()) { // 选中今天
                    mTodayPaint.setTextSize(mTodayTextSizePort);
                    mTodayPaint.setColor(mColorBlackToRed);
                } else if (mPreSelectTime.getMonthDay() < mToday.getMonthDay()) { // 选中某个比今天小的时间
                    // Past days fade back to 40%: alpha is 102 + 153 × (1 − fraction), so 255 at
                    // the start, about 178 halfway and 102 at the end.
                    mTodayPaint.setAlpha(ALPHA_40 + (int) (153 * (1f - mScaleAnimFraction))); // 40%-100%
                } else {
                    mTodayPaint.setAlpha(PAINT_ALPHA);
                }
                mTodayPaint.setTextSize(mTextSize + (mTodayTextSizePort - mTextSize) * (1f - mScaleAnimFraction));
                canvas.drawMirroredText(dayNumberStr, x, textYOffsetForPort, mTodayPaint);
            } else { // 之前选中的不是今天
                // The old non-today selection fades its small underline out.
                dealBottomLineRect(x, textYOffsetForPort, false);
                mBorderRectBottomOffset = mBorderRectNoEventBottomOffset;
                // 不是今天日期
                mBoxSelected.setTint(isSimpleMode ? mMainColor : mContext.getResources().getColor(R.color.color_hint));
                mBoxSelected.setAlpha((int) (255 * (1f - mScaleAnimFraction)));
                mBoxSelected.setBounds(mBackgroundRect);
                canvas.drawMirrored(mBoxSelected);
                mTodayPaint.setTextSize(mTextSize + (mTodayTextSizePort - mTextSize) * (1f - mScaleAnimFraction));
                mTodayPaint.setColor(mGregorianPaint.getColor());
                canvas.drawMirroredText(dayNumberStr, x, textYOffsetForPort, mTodayPaint);
            }

            //之前选中日的背景与边框淡出
            mBorderPaint.setAlpha((int) ((1 - mScaleAnimFraction) * PAINT_ALPHA_RECT));
            dealBorderRect(x);
            canvas.getCanvas().drawRoundRect(mBorderBackgroundRect, mBoxSelectBackgroundRadius,
                    mBoxSelectBackgroundRadius, mBorderPaint);
            if (mEventDay[day - 1]) {
                //事件缩放动画
                mEventDotRect.top += (int) (mEventSelectDayDiffHeight * (1f - mScaleAnimFraction));
                mEventDotRect.bottom = mEventDotRect.top + eventBackgroundLengthPort;
                mEventDotBackground.setBounds(mEventDotRect);
                canvas.drawMirrored(mEventDotBackground);
            }
            if (mIsCN) {
                int lunarIndex1 = mNumberRect.bottom + gregorianLunarGap;
                // The old selection's lunar text drops back toward its resting position.
                lunarIndex1 -= (int) (mDayLunarGapDiffHeight * (1f - mScaleAnimFraction));
                if (!TextUtils.isEmpty(lunarIndex)) {
                    canvas.drawMirroredText(lunarIndex, x, lunarIndex1, mLunarPaint);
                }
                // workLeave
                if (FontSizeUtils.getFontSizeLevel(mContext) >= 4) {
                    workLeavePadding = workLeavePaddingNormal + (int) ((workLeavePaddingG4
                            - workLeavePaddingNormal) * (1f - mScaleAnimFraction));
                }
            }

        } else if (mPreTodayTime.getMonthDay() == day && mPreTodayTime.getMonthDay() !=
                mToday.getMonthDay()) {
            //之前的今天，绘制普通日期样式
            mTodayPaint.setColor(mColorRedToBlack);
            mTodayPaint.setTextSize(mTextSize);
            if (mPreSelectTime.getMonthDay() < mToday.getMonthDay()) {
                mTodayPaint.setAlpha(ALPHA_40 + (int) (153 * (1f - mScaleAnimFraction))); // 40%-100%
            } else {
                mTodayPaint.setAlpha(PAINT_ALPHA);
            }
            canvas.drawMirroredText(dayNumberStr, x, textYOffsetForPort, mTodayPaint);

            workLeavePadding = workLeavePaddingNormal;
        } else {
            if (isToday) {
                //今天动画结束，绘制今天样式
                if (isSimpleMode) {
                    mTodayPaint.setColor(mMainColor);
                } else {
                    //正常的今天字体变色
                    mTodayPaint.setColor(mWorkLeaveColor);
                }
                mTodayPaint.setTextSize(mTextSize);
                canvas.drawMirroredText(dayNumberStr, x, textYOffsetForPort, mTodayPaint);
            } else {
                canvas.drawMirroredText(dayNumberStr, x, textYOffsetForPort, mGregorianPaint);
            }

            //事件绘制点位置重置
            if (mEventDay[day - 1]) {
                mEventDotBackground.setBounds(mEventDotRect);
                canvas.drawMirrored(mEventDotBackground);
            }
            if (mIsCN) {
                if (!TextUtils.isEmpty(lunarIndex)) {
                    canvas.drawMirroredText(
                            lunarIndex,
                            x,
                            mNumberRect.bottom + gregorianLunarGap,
                            mLunarPaint);
                }
                // workLeave
                workLeavePadding = workLeavePaddingNormal;
            }

        }

        // The label sits to the right of the number and shares its baseline; workLeavePadding
        // holds whatever this cell's branch left in it.
        int workLeaveX = x + mWorkLeaveOffset + workLeavePadding;
        if (mIsCN) {
            // A workday mark takes precedence when a day is marked both ways.
            if (mWorkDays[day - 1]) {
                canvas.drawMirroredText(mWorkString, workLeaveX, textYOffsetForPort, mWorkLeavePaint);
            } else if (mLeaveDays[day - 1]) {
                canvas.drawMirroredText(mLeaveString, workLeaveX, textYOffsetForPort, mWorkLeavePaint);
            }
        }
        dealDebugCode(canvas);
    }

    /**
     * Centers the underline on x and places its top below baseline y; the event variant is wider
     * and taller and uses its own offset.
     */
    private void dealBottomLineRect(int x, int y, boolean hasEvent) {
        if (hasEvent) {
            mBackgroundRect.left = x - mTodayUnderLineHasEventHalfWidth;
            mBackgroundRect.right = x + mTodayUnderLineHasEventHalfWidth;
            mBackgroundRect.top = y + mUnderLineTopOffsetEvent;
            mBackgroundRect.bottom = mBackgroundRect.top + mTodayUnderLineHasEventHeight;
        } else {
            mBackgroundRect.left = x - mTodayUnderLineNoEventHalfWidth;
            mBackgroundRect.right = x + mTodayUnderLineNoEventHalfWidth;
            mBackgroundRect.top = y + mUnderLineTopOffset;
            mBackgroundRect.bottom = mBackgroundRect.top + mTodayUnderNoEventLineHeight;
        }
    }

    /**
     * 计算选中日期边框的矩形
     */
    private void dealBorderRect(int x) {
        // The border is a square of side 2 × mBorderHalfWidth centered on x.
        mBorderBackgroundRect.left = x - mBorderHalfWidth;
        mBorderBackgroundRect.right = x + mBorderHalfWidth;

        // The bottom is anchored to the underline's bottom plus the offset; for example underline
        // bottom 30, offset 25 and half width 17 give a top of 21 and a bottom of 55.
        int top = mBackgroundRect.bottom + mBorderRectBottomOffset - (mBorderHalfWidth * 2);
        // In the first row the square could start above the view, so it is moved down to start 1dp
        // from the top, keeping its height.
        if (top <= 0) {
            top = mContext.getResources().getDimensionPixelSize(R.dimen.dp1);
        }

        mBorderBackgroundRect.top = top;
        mBorderBackgroundRect.bottom = top + mBorderHalfWidth * 2;
    }

    /**
     * 预留方法，如有测试需要，此处可自定义地方输入参数
     */
    private void dealDebugCode(MirrorDrawer canvas) {
    }

    /**
     * Sets up drawables, sizes, the layout resolver and paints, and selects the current time;
     * mLayoutManager must exist before the underline sizes below are read.
     */
    private void init() {
        CalendarLogger.logVerbose(TAG, "BBKCalendarView init view");
        Resources resources = mContext.getResources();
        initDrawable(resources);
        initParams();
        mLayoutManager = new LayoutResolver(getContext());
        // setSelectedTime is what builds mMonthDisplayHelper, which onDraw and tap handling
        // dereference without a null check.
        setSelectedTime(System.currentTimeMillis(), false);
        // These use layout type 0, since no launcher layout has been set yet; reInitParams reads
        // them again later.
        mTodayUnderLineHasEventHalfWidth = mLayoutManager.getUnderLineHasEventHalfWidth(mLauncherLayoutType);
        mTodayUnderLineNoEventHalfWidth = mLayoutManager.getUnderLineNoEventHalfWidth(mLauncherLayoutType);
        mTodayUnderLineHasEventHeight = mLayoutManager.getUnderLineHasEventHeight(mLauncherLayoutType);
        // Replaced by the layout resolver's value when reInitParams runs.
        mTodayUnderNoEventLineHeight = getResources().getDimensionPixelSize(R.dimen.dp08);
        mTextSize = (int) FontSizeUtils.resetFontSizeIfNeeded(mContext, 4,
                mLayoutManager.getDefaultGregorianTextSize());
        mTodayPaint.setStyle(Paint.Style.FILL);
        mTodayPaint.setAntiAlias(true);
        mTodayPaint.setTextAlign(Paint.Align.CENTER);
        mTodayPaint.setColor(mComeColor);
        // On a pad the today size is used as given; on other devices it goes through FontSizeUtils
        // with level argument 4, like mTextSize.
        if (DeviceUtils.isPad()) {
            mTodayTextSizePort = mLayoutManager.getTodayTextSize(mLauncherLayoutType);
        } else {
            mTodayTextSizePort = (int) FontSizeUtils.resetFontSizeIfNeeded(getContext(), 4,
                    mLayoutManager.getTodayTextSize(mLauncherLayoutType));
        }
        mTodayPaint.setTextSize(mTodayTextSizePort);
        // The typeface is built for the current text size, so it must come after setTextSize.
        mTodayPaint.setTypeface(FontUtils.getVariableTypeface(mContext, 750, (int) mTodayPaint.getTextSize(), Typeface.DEFAULT_BOLD));
        mGregorianPaint.setStyle(Paint.Style.FILL);
        mGregorianPaint.setAntiAlias(true);
        mGregorianPaint.setTextAlign(Paint.Align.CENTER);
        mGregorianPaint.setColor(mComeColor);
        mGregorianPaint.setTextSize(mTextSize);
        //初始化农历画笔
        mLunarPaint.setStyle(Paint.Style.FILL);
        mLunarPaint.setAntiAlias(true);
        mLunarPaint.setColor(mComeColor);
        //初始化工作日画笔
        mWorkLeavePaint.setStyle(Paint.Style.FILL);
        mWorkLeavePaint.setAntiAlias(true);
        mWorkLeavePaint.setColor(mWorkLeaveColor);
        //初始化选择框画笔
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(resources.getColor(R.color.color_small_stroke));
        mBorderPaint.setStrokeWidth(resources.getDimension(R.dimen.dp1));
        // onDown returns true so later events of the gesture are delivered; flings are not
        // handled.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returns false so the tap is not consumed when taps are disabled.
                if (!isTouch) return false;
                int row = rowFromY(e);
                int column = columnFromX(e);
                // A day inside the month keeps the selected year, month and time of day and
                // changes only the day of month.
                if (mMonthDisplayHelper.isWithinCurrentMonth(row, column)) {
                    VivoTime time = new VivoTime();
                    time.set(getSelectedTime());
                    time.setMonthDay(mMonthDisplayHelper.getDayAt(row, column));
                    // With isTouch true, setSelectedTime may animate and opens the calendar when
                    // the change completes.
                    setSelectedTime(time.getTimeInMillis(), true);
                    if (mTimeSelectedListener != null) {
                        // The listener receives the stored selection, which is updated even if the
                        // view skipped the animation because one was already running.
                        mTimeSelectedListener.onTimeSelected(mSelectedTime.getTimeInMillis());
                    }
                    redraw(true);
                } else {
                    // Taps on empty grid positions open the calendar at the current time, or the
                    // delegate screen without permission.
                    if (mIsNoPermissionState) {
                        CalendarUtils.openCalendarDelegate(mContext);
                    } else {
                        CalendarUtils.openCalendarTime(mContext, System.currentTimeMillis());
                    }
                }
                return true;
            }

            // For example x = 260 with padding 14 and cell width 96 gives (260 − 14) / 96 = 2;
            // results are clamped to 0 to 6 and mirrored in right-to-left locales.
            int columnFromX(MotionEvent ev) {
                if (mCellWidth == 0) {
                    CalendarLogger.logDebug(TAG, "width=0");
                    return 0;
                }
                int column = ((int) ev.getX() - monthXPadding) / mCellWidth;
                if (column >= 7) {
                    column = 6;
                }
                if (column < 0) {
                    column = 0;
                }
                if (LocaleUtils2.isCurrentLocaleRtl()) {
                    column = 6 - column;
                }
                return column;
            }

            // Splits the full view height evenly among the rows in use, unlike drawing, which
            // offsets rows by the first-row padding; for example height 300 with 5 rows gives 60,
            // so y = 130 maps to row 2.
            int rowFromY(MotionEvent ev) {
                int numOfDays = mMonthDisplayHelper.getNumberOfDaysInMonth();
                int numOfRows = mMonthDisplayHelper.getRowOf(numOfDays);
                int cellHeight = getHeight() / (numOfRows + 1);

                if (cellHeight == 0) {
                    CalendarLogger.logDebug(TAG, "height=0");
                    return 0;
                }
                int row = (int) ev.getY() / cellHeight;
                if (row > numOfRows) {
                    row = numOfRows;
                }
                if (row < 0) {
                    row = 0;
                }
                return row;
            }
        });
    }

    /**
     * Loads base sizes and colors once; the border, underline-offset and event-shift values set
     * here are not read again, so they reflect the orientation when the view was created.
     */
    private void initParams() {
        monthLunarDayTextSizePort = getResources().getDimensionPixelSize(R.dimen.dp14);
        monthLunarDayTextSizeLand = getResources().getDimensionPixelSize(R.dimen.dp13);
        monthXPadding = getResources().getDimensionPixelSize(R.dimen.month_x_padding);
        mNumberRectWidth = getResources().getDimensionPixelSize(R.dimen.dp23);

        gridEventPaddingPort = getResources().getDimensionPixelSize(R.dimen.dp7);

        eventBackgroundLengthPort = getResources().getDimensionPixelSize(R.dimen.dp3);
        workLeavePadding = getResources().getDimensionPixelSize(R.dimen.dp4);
        workLeavePaddingNormal = getResources().getDimensionPixelSize(R.dimen.dp4);
        workLeavePaddingG4 = getResources().getDimensionPixelSize(R.dimen.dp5);

        gregorianLunarGap = getResources().getDimensionPixelSize(R.dimen.dp6);
        // Default plain color before any color method runs; mWorkLeaveColor is also the accent
        // color for today outside simple mode.
        mComeColor = getResources().getColor(R.color.white_mask50, null);
        mWorkLeaveColor = getResources().getColor(R.color.color_off_day, null);
        mDayDiffHeight = getResources().getDimensionPixelSize(R.dimen.day_diff_height);

        if (DeviceUtils.isPad()) {
            if (isLandScape()) {
                mBorderHalfWidth = getResources().getDimensionPixelSize(R.dimen.dp17_5);
                mUnderLineTopOffset = getResources().getDimensionPixelSize(R.dimen.underline_top_offset_land);
                mUnderLineTopOffsetEvent = getResources().getDimensionPixelSize(R.dimen.underline_top_offset_land);
                mWorkLeaveOffset = getResources().getDimensionPixelOffset(R.dimen.work_leave_offset_land);
                mBorderRectHasEventBottomOffset = getResources().getDimensionPixelSize(R.dimen.border_rect_has_event_bottom_offset_land);
                mBorderRectNoEventBottomOffset = getResources().getDimensionPixelSize(R.dimen.dp22);
                mEventSelectDayDiffHeight = getResources().getDimensionPixelSize(R.dimen.event_select_day_diff_height_land);
            } else {
                mBorderHalfWidth = getResources().getDimensionPixelSize(R.dimen.dp16);
                mUnderLineTopOffset = getResources().getDimensionPixelSize(R.dimen.underline_top_offset_pad);
                mUnderLineTopOffsetEvent = getResources().getDimensionPixelSize(R.dimen.underline_top_offset_pad);
                mWorkLeaveOffset = getResources().getDimensionPixelOffset(R.dimen.dp12);
                mBorderRectHasEventBottomOffset = getResources().getDimensionPixelSize(R.dimen.border_rect_has_event_bottom_offset_pad);
                mBorderRectNoEventBottomOffset = getResources().getDimensionPixelSize(R.dimen.dp25);
                mEventSelectDayDiffHeight = getResources().getDimensionPixelSize(R.dimen.dp15);
            }
        } else {
            mUnderLineTopOffset = getResources().getDimensionPixelSize(R.dimen.underline_top_offset);
            mBorderHalfWidth = getResources().getDimensionPixelSize(R.dimen.dp17);
            mUnderLineTopOffsetEvent = getResources().getDimensionPixelSize(R.dimen.underline_top_offset_event);
            mWorkLeaveOffset = getResources().getDimensionPixelOffset(R.dimen.dp10);
            mBorderRectHasEventBottomOffset = getResources().getDimensionPixelSize(R.dimen.dp26);
            mBorderRectNoEventBottomOffset = getResources().getDimensionPixelSize(R.dimen.dp25);
            mEventSelectDayDiffHeight = getResources().getDimensionPixelSize(R.dimen.dp15);
        }
        mBoxSelectBackgroundRadius = getResources().getDimensionPixelSize(R.dimen.dp24);
    }

    /**
     * Unforced repaints are dropped while the animator set runs, because the select animation
     * forces a repaint on each frame anyway.
     */
    private void invalidateWithAnim(boolean force) {
        if (!force) {
            if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                return;
            }
            invalidate();
        } else {
            invalidate();
        }
    }

    /**
     * Phones in any orientation and pads in portrait take the first branch; only a pad in
     * landscape takes the layout-type-specific sizes.
     */
    private void reInitParams() {
        if (!DeviceUtils.isPad() || !isLandScape()) {
            CalendarLogger.logVerbose(TAG, "mGregorianPaint textSize = " + mLayoutManager.getDefaultGregorianTextSize());
            mNumberRectWidth = getResources().getDimensionPixelSize(R.dimen.dp23);

            if (DeviceUtils.isPad()) {
                mTodayTextSizePort = mLayoutManager.getTodayTextSize(mLauncherLayoutType);
                mTextSize = mLayoutManager.getDefaultGregorianTextSize();
                mTodayPaint.setTextSize(mLayoutManager.getTodayTextSize(mLauncherLayoutType));
                mLunarPaint.setTextSize(monthLunarDayTextSizePort);
                mWorkLeavePaint.setTextSize(monthLunarDayTextSizePort);
                mGregorianPaint.setTextSize(
                        mLayoutManager.getDefaultGregorianTextSize()
                );
            } else {
                // On phones the text sizes pass through FontSizeUtils with per-paint level
                // arguments 4, 5, 3 and 4.
                mTodayPaint.setTextSize(FontSizeUtils.resetFontSizeIfNeeded(mContext, 4, mLayoutManager.getTodayTextSize(mLauncherLayoutType)));
                //单独设置指定字体的大小等级
                mLunarPaint.setTextSize(FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, monthLunarDayTextSizePort));
                mWorkLeavePaint.setTextSize(FontSizeUtils.resetFontSizeIfNeeded(mContext, 3, monthLunarDayTextSizePort));
                mGregorianPaint.setTextSize(FontSizeUtils.resetFontSizeIfNeeded(mContext, 4, mLayoutManager.getDefaultGregorianTextSize()));
            }

            //设置字体居中显示
            mLunarPaint.setTextAlign(Paint.Align.CENTER);
            mWorkLeavePaint.setTextAlign(Paint.Align.CENTER);
            // Larger system font levels on phones push the lunar text and event dot further below
            // the number.
            if (!DeviceUtils.isPad() && FontSizeUtils.getFontSizeLevel(mContext) >= 4) {
                gregorianLunarGap = getResources().getDimensionPixelSize(R.dimen.dp11);
                gridEventPaddingPort = getResources().getDimensionPixelSize(R.dimen.dp9);
            } else {
                gregorianLunarGap = getResources().getDimensionPixelSize(R.dimen.dp6);
                gridEventPaddingPort = getResources().getDimensionPixelSize(R.dimen.dp7);
            }
        } else {
            //平板横屏尺寸
            mTodayTextSizePort = mLayoutManager.getTodayTextSize(mLauncherLayoutType);
            mTextSize = mLayoutManager.getGregorianTextSize(mLauncherLayoutType);
            mTodayPaint.setTextSize(mLayoutManager.getTodayTextSize(mLauncherLayoutType));
            mLunarPaint.setTextSize(mLayoutManager.getLunarTextSize(mLauncherLayoutType));
            mLunarPaint.setTextAlign(Paint.Align.CENTER);
            mWorkLeavePaint.setTextAlign(Paint.Align.CENTER);
            mNumberRectWidth = mLayoutManager.getNumberRectWidth(mLauncherLayoutType);
            mGregorianPaint.setTextSize(mLayoutManager.getGregorianTextSize(mLauncherLayoutType));
            mWorkLeavePaint.setTextSize(monthLunarDayTextSizeLand);
            gridEventPaddingPort = getResources().getDimensionPixelSize(R.dimen.dp9Port);
        }
        // Underline sizes are refreshed on each call so a changed launcher layout type takes
        // effect.
        mTodayUnderLineHasEventHalfWidth = mLayoutManager.getUnderLineHasEventHalfWidth(mLauncherLayoutType);
        mTodayUnderLineNoEventHalfWidth = mLayoutManager.getUnderLineNoEventHalfWidth(mLauncherLayoutType);
        mTodayUnderLineHasEventHeight = mLayoutManager.getUnderLineHasEventHeight(mLauncherLayoutType);
        mTodayUnderNoEventLineHeight = mLayoutManager.getUnderNoEventLineHeight(mLauncherLayoutType);
        // Rebuilding the variable typeface only on a size change avoids creating one on every
        // measure.
        if (mLastGregorianTextSize != mGregorianPaint.getTextSize()) {
            mGregorianPaint.setTypeface(FontUtils.getVariableTypeface(mContext, 700, (int) mGregorianPaint.getTextSize(), Typeface.DEFAULT_BOLD));
            mLastGregorianTextSize = mGregorianPaint.getTextSize();
        }
        mDayLunarGapDiffHeight = mLayoutManager.getDayLunarGapDiffHeight(mLauncherLayoutType);
    }

    /**
     * Marks the grid to be drawn and, when animScale is true, requests a repaint that waits for
     * any running animation.
     */
    private void redraw(boolean animScale) {
        mRedrawScreen = true;
        if (animScale) {
            invalidateWithAnim(false);
            DetectManager.getInstance().viewDrawDetect("TAG_DRAW_REQUEST_LAYOUT_CALENDAR_OLD_MONTH", this, true, null);
        }
    }

    /**
     * Measures the glyphs' bounding box rather than the font's line height, so the baseline math
     * follows the actual digits.
     */
    private int getTextHeight(String s, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(), rect);
        return rect.height();
    }

    /**
     * mutate() gives each drawable its own state, so the tint and alpha changes made here do not
     * carry over to other uses of the same resource.
     */
    private void initDrawable(Resources resources) {
        mTodayBackground = resources.getDrawable(R.drawable.calendar_sdk_solid_background).mutate();
        mBoxSelected = resources.getDrawable(R.drawable.calendar_sdk_small_solid_day_background).mutate();
        mEventDotBackground = resources.getDrawable(R.drawable.calendar_sdk_event_background).mutate();
    }

    private boolean isLandScape() {
        return mContext.getResources() != null
                && mContext.getResources().getConfiguration() != null
                && mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    public long getSelectedTime() {
        return mSelectedTime.getTimeInMillis();
    }

    /**
     * @return 是否日期变化
     */
    private boolean checkDateChange(VivoTime ctime, VivoTime ntime) {
        boolean isDateChanged = false;
        if (ctime.getYear() == ntime.getYear()
                && ctime.getMonth() == ntime.getMonth()
                && ctime.getMonthDay() != ntime.getMonthDay()) {
            isDateChanged = true;
        }
        return isDateChanged;
    }

    private boolean checkDateSame(VivoTime preTime, VivoTime curTime) {
        return preTime.getYear() == curTime.getYear()
                && preTime.getMonth() == curTime.getMonth()
                && preTime.getMonthDay() == curTime.getMonthDay();
    }

    /**
     * Works on a copy so the selection is not changed; the result is the Julian day of the 1st of
     * the selected month.
     */
    private int getFirstJulianDay() {
        VivoTime selectedTime = new VivoTime();
        selectedTime.set(mSelectedTime);
        selectedTime.setAllDay(true);
        selectedTime.setMonthDay(1);
        return VivoTime.getJulianDay(selectedTime.getTimeInMillis(), selectedTime.getGmtoff());
    }

    /**
     * Rejects moving forward from month 11 of 2037 or backward from month 0 of 1970. Otherwise it
     * changes the given time in place: the day is set to 1 and the month moved by position, so
     * March 15 with position −2 becomes January 1.
     */
    public boolean isRangeTime(VivoTime vivoTime, int position) {
        if (position > 0 && vivoTime.getYear() == 2037 && vivoTime.getMonth() == 11) {
            return false;
        }
        if (position < 0 && vivoTime.getYear() == 1970 && vivoTime.getMonth() == 0) {
            return false;
        }

        vivoTime.setMonthDay(1);
        vivoTime.add(Calendar.MONTH, position);
        return true;
    }

    /**
     * Does nothing unless the change came from a tap; otherwise it opens the calendar and reports
     * the click.
     */
    private void startCalendarPage(boolean openPage, long timeInMillis) {
        if (openPage) {
            if (mIsNoPermissionState) {
                CalendarUtils.openCalendarDelegate(mContext);
            } else {
                CalendarUtils.openCalendarTime(mContext, timeInMillis);
            }
            DataReporter.getInstance(getContext()).reportCalendarClick("1");
        }
    }

    public void startSelectAnim(boolean openPage, long timeInMillis) {
        // The select animator and its listeners are created once and reused on later selections.
        if (mSelectAnim == null) {
            mScaleAnimPInt = new PathInterpolator(0.36f, 0.3f, 0.1f, 1.0f);
            mSelectAnim = ValueAnimator.ofFloat(0, ANIMATION_DURATION);
            mSelectAnim.setDuration(ANIMATION_DURATION);
            mSelectAnim.setInterpolator(new LinearInterpolator());
            mSelectAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The linear fraction is reshaped by the path interpolator before drawing
                    // reads it.
                    mScaleAnimFraction = mScaleAnimPInt.getInterpolation(valueAnimator.getAnimatedFraction());
                    invalidateWithAnim(true);
                }
            });
            mSelectAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mScaleAnimFraction = 1;
                    setMonthDisplayHelper(mSelectedTime.getYear(), mSelectedTime.getMonth());
                    mPreSelectTime.set(mSelectedTime);
                    if (checkDateSame(mSelectedTime, mToday)) {
                        mIsSelectDayEvent = mIsTodayEvent;
                    } else {
                        mIsSelectDayEvent = -1;
                    }
                    mPreTodayTime.set(mToday);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mScaleAnimFraction = 1;
                    setMonthDisplayHelper(mSelectedTime.getYear(), mSelectedTime.getMonth());
                    mPreSelectTime.set(mSelectedTime);
                    if (checkDateSame(mSelectedTime, mToday)) {
                        mIsSelectDayEvent = mIsTodayEvent;
                    } else {
                        mIsSelectDayEvent = -1;
                    }
                    mPreTodayTime.set(mToday);
                }
            });
        }
        // The accent and plain colors are read only when each color animator is first created and
        // stay fixed for later runs.
        int mainColor = isSimpleMode ? mMainColor : mWorkLeaveColor;
        int comeColor = mComeColor;
        if (mColorRedToBlackAnimation == null) {
            mColorRedToBlackAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mainColor, comeColor);
            mColorRedToBlackAnimation.setDuration(ANIMATION_DURATION);
            mColorRedToBlackAnimation.addUpdateListener(animator ->
                    mColorRedToBlack = ((Integer) animator.getAnimatedValue()));
        }
        if (mColorBlackToRedAnimation == null) {
            mColorBlackToRedAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), comeColor, mainColor);
            mColorBlackToRedAnimation.setDuration(ANIMATION_DURATION);
            mColorBlackToRedAnimation.addUpdateListener(animator ->
                    mColorBlackToRed = ((Integer) animator.getAnimatedValue()));
        }
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
        } else {
            // Listeners from the previous run are removed so only this run's openPage and time are
            // used when the set finishes.
            mAnimatorSet.removeAllListeners();
        }
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Opening the calendar waits until the animation finishes or is cancelled.
                startCalendarPage(openPage, timeInMillis);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                startCalendarPage(openPage, timeInMillis);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // All three animators share the 300 ms duration, so size, position and color changes
        // finish together.
        mAnimatorSet.playTogether(mSelectAnim, mColorRedToBlackAnimation, mColorBlackToRedAnimation);
        mAnimatorSet.start();
    }

    /**
     * Receives lunar text from the SDK and copies it into the view if the view is still reachable.
     */
    private static class LunarDaysLoadListener implements OnDataLoadFinishListener {
        private WeakReference viewRef;

        LunarDaysLoadListener(BBKCalendarView callback) {
            viewRef = new WeakReference<>(callback);
        }

        @Override
        public void onDataLoadFinish(Map map) {
            BBKCalendarView view = (BBKCalendarView) viewRef.get();
            if (view != null) {
                // The map is replaced as a whole, so a null or empty reply leaves no lunar text
                // for the month.
                view.mLunarDaysMap.clear();
                if (map != null && !map.isEmpty()) {
                    view.mLunarDaysMap.putAll(map);
                }
                // The repaint is skipped while the animator set runs, since the animation's own
                // frames draw the new text.
                view.invalidateWithAnim(false);
            }
        }
    }
}
