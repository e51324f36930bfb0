/*
 * Drives a month-calendar widget view: it binds its child views lazily, labels the weekday header
 * from the system first-day-of-week setting, and broadcasts the month the user flips to so the
 * widget provider can act on it. onFinishInflate binds views and fills the header Sunday-first at
 * once. It then reads the real week start on a pool thread and relabels the header and the month
 * flipper. A ContentObserver on that setting repeats the relabel; it is registered on
 * attach/detach for ordinary hosts and on widget states 91/92 when
 * CalendarUtils.isAttachedToHiboard is true. Colors come from launcher icon colors in simple mode,
 * otherwise from day/night resources.
 */
package com.vivo.widget.calendar.calendarlargewidget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.CalendarOldAppWidgetProvider;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.customview.ColorChangeLayout;
import com.vivo.widget.calendar.customview.WidgetTitle;

import java.text.NumberFormat;

import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.LocaleUtils2;
import calendar.util.ThreadPoolUtil;

import device.DeviceUtils;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * 桌面月视图小部件
 **/
@RemoteViews.RemoteView
public class MonthOldWidgetLayout extends ColorChangeLayout {

    /**
     * Log tag passed to every CalendarLogger call in this class.
     */
    private static final String TAG = "MonthOldWidgetLayout";

    // 回归今日
    private TextView btnBackToToday;
    // 以周为单位呈现布局
    private LinearLayout mWeekDayLayout;
    //总背景
    private RelativeLayout rlWidgetHost;
    // 当前年月显示
    private WidgetTitle tvWidgetTitle;
    // 月份翻转View
    private CalendarMonthFlipper mCalendarMonthFlipper;
    // 标题布局
    private RelativeLayout mTitleLayout;
    // 标题布局的默认高度
    private int mTitleLayoutDefaultHeight;
    // 一周的日期
    private TextView tvDay0;
    private TextView tvDay1;
    private TextView tvDay2;
    private TextView tvDay3;
    private TextView tvDay4;
    private TextView tvDay5;
    private TextView tvDay6;
    // 当前选择时间
    private long mSelectedTime = System.currentTimeMillis();
    // 处理消息对象
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Scratch time reset to now on each month selection; it is created at the end of initView's
     * setup, after the selection listener is installed, so that listener relies on it being set
     * before any page change arrives.
     */
    private VivoTime mVivoTime;
    // 判断是否初始化View标识
    private boolean mIsInitLayout = true;
    /**
     * When true, taps on the title or weekday header open the calendar delegate instead of the
     * calendar at the current time; set remotely through setIsNoPermissionState.
     */
    private boolean mIsNoPermissionState;
    /**
     * Scaled touch slop read in initView; a drag counts as vertical only when its vertical
     * distance beats the horizontal one by more than this.
     */
    private int mTouchSlop;

    /**
     * Coordinates of the last ACTION_DOWN, used as the origin for every following ACTION_MOVE.
     */
    private float mDownY;
    private float mDownX;

    /**
     * Forces the night palette in updateViewColorByDefault even when the system is not in dark
     * mode.
     */
    private boolean mIsNight;

    // 日历开始周监听
    private final ContentObserver mObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            CalendarLogger.logVerbose(TAG, "onChange firstWeek");
            // The views are bound only in initView; if a settings change arrives before that, it
            // is just logged and the header keeps its current labels.
            if (null != tvWidgetTitle && null != mWeekDayLayout) {
                getFirstWeekRefreshView();
            } else {
                CalendarLogger.logVerbose(TAG, "onChange firstWeek  view = null");
            }
        }
    };

    /**
     * constructor.
     * @param context
     */
    public MonthOldWidgetLayout(Context context) {
        this(context, null);
    }

    /**
     * constructor.
     * @param context
     * @param attrs
     */
    public MonthOldWidgetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MonthOldWidgetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CalendarLogger.logVerbose(TAG, "init");
    }


    /**
     * Reads the first day of the week off the main thread via ThreadPoolUtil, then passes the
     * result to refreshWeekAndDayView. mHandler, which is bound to the main looper, is handed
     * along for delivering onResult.
     */
    private void getFirstWeekRefreshView() {

        ThreadPoolUtil.getInstance().executeCallbackQuietly(new ThreadPoolUtil.Callback<Integer>() {
            @Override
            public Integer compute() {
                return LocaleUtils2.getFirstDayOfWeek(mContext);
            }

            @Override
            public void onResult(Integer weekStart) {
                CalendarLogger.logVerbose(TAG, "getFirstWeekRefreshView  weekStart = "+ weekStart);
                refreshWeekAndDayView(weekStart);
            }
        }, mHandler);
    }

    /**
     * Binds every child view and installs the listeners. It is called from onFinishInflate and
     * again lazily from the touch, color and layout paths whenever the bound fields are still
     * null.
     */
    private void initView() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rlWidgetHost = this;
        mWeekDayLayout = findViewById(R.id.ll_week_day);
        tvWidgetTitle = findViewById(R.id.wtv_widget_title);
        mTitleLayout = findViewById(R.id.rl_title_layout);
        // Captures the inflated title height so updateLauncherLayoutConfig can restore it in
        // portrait after a landscape override.
        mTitleLayoutDefaultHeight = mTitleLayout.getLayoutParams().height;
        mCalendarMonthFlipper = findViewById(R.id.month_view);
        tvDay0 = findViewById(R.id.tv_week0);
        tvDay1 = findViewById(R.id.tv_week1);
        tvDay2 = findViewById(R.id.tv_week2);
        tvDay3 = findViewById(R.id.tv_week3);
        tvDay4 = findViewById(R.id.tv_week4);
        tvDay5 = findViewById(R.id.tv_week5);
        tvDay6 = findViewById(R.id.tv_week6);
        btnBackToToday = findViewById(R.id.tv_back_to_today);
        // On each page change the back-to-today button is shown only when the page differs from
        // today's month. The page position is then turned into a time, and the title and the
        // provider broadcast are updated with it.
        mCalendarMonthFlipper.setOnMonthSelectedListener(new CalendarMonthFlipper.MonthSelectedListener() {
            @Override
            public void onMonthSelected(int position) {
                // Reset to now on every call so the comparison uses the current date even if the
                // view has stayed alive across a month boundary.
                mVivoTime.setToNow();
                // 如果当前定位在今天，则不显示回归今日文字提示
                if (CalendarMonthFlipper.getPositionFromDay(mVivoTime) == position) {
                    btnBackToToday.setVisibility(View.GONE);
                } else {
                    btnBackToToday.setVisibility(View.VISIBLE);
                }

                VivoTime vivoTime = CalendarMonthFlipper.getDayFromPosition(position);
                mSelectedTime = vivoTime.getTimeInMillis();
                tvWidgetTitle.updateView(mSelectedTime);
                sendSelectedTime(mSelectedTime);
            }
        });
        btnBackToToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarMonthFlipper.scrollToToday();
                DataReporter.getInstance(mContext).reportCalendarClick("2");
            }
        });
        // Chinese locales use a drawable that carries no text. Other locales draw today's day of
        // month as text, formatted with the default NumberFormat and without grouping, so the 7th
        // shows as "7".
        if (LocaleUtils2.isChineseLocale()) {
            btnBackToToday.setBackgroundResource(R.drawable.calendar_back_to_today_cn);
            btnBackToToday.setText("");
        } else {
            btnBackToToday.setBackgroundResource(R.drawable.calendar_back_to_today);
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            btnBackToToday.setText(nf.format(new VivoTime().getMonthDay()));
        }
        mVivoTime = new VivoTime();

        // Title and header taps behave the same: without permission they open the calendar
        // delegate, otherwise the calendar at the current moment.
        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DataReporter.getInstance(mContext).onCalendarTitleClicked();
                if (mIsNoPermissionState) {
                    CalendarUtils.openCalendarDelegate(mContext);
                } else {
                    CalendarUtils.openCalendarTime(mContext, System.currentTimeMillis());
                }
            }
        });
        mWeekDayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsNoPermissionState) {
                    CalendarUtils.openCalendarDelegate(mContext);
                } else {
                    CalendarUtils.openCalendarTime(mContext, System.currentTimeMillis());
                }
            }
        });
        // Keeps the system's forced dark mode from recoloring this view, since both
        // updateViewColorBy methods set the colors explicitly.
        setForceDarkAllowed(false);
    }

    /**
     * Labels the seven header cells starting from weekStart, then hands the same start to the
     * flipper so the grid columns line up with the header.
     */
    private void refreshWeekAndDayView(Integer weekStart) {
        // Only tvDay0 is checked; it is bound together with the other cells in initView, so one
        // check stands for all seven.
        if (null == tvDay0) {
            CalendarLogger.logDebug(TAG, "refreshWeekAndDayView  view = null");
            return;
        }

        for (int i = 0; i < 7; i++) {
            // Maps cell i to a day value from 1 to 7. With weekStart 2, cell 0 gives (0+2-1)%7+1 =
            // 2 and cell 6 gives (6+1)%7+1 = 1. With weekStart 1, cell i gives i+1.
            String value = DateUtils.getDayOfWeekString(((i + weekStart - 1) % 7) + 1, DateUtils.LENGTH_SHORTEST);
            switch (i) {
                case 0:
                    tvDay0.setText(value);
                    break;
                case 1:
                    tvDay1.setText(value);
                    break;
                case 2:
                    tvDay2.setText(value);
                    break;
                case 3:
                    tvDay3.setText(value);
                    break;
                case 4:
                    tvDay4.setText(value);
                    break;
                case 5:
                    tvDay5.setText(value);
                    break;
                default:
                    tvDay6.setText(value);
                    break;
            }
        }
        mCalendarMonthFlipper.refreshFirstWeek(weekStart);
    }

    /**
     * Registers the first-day-of-week observer on a pool thread; notifyForDescendants is true for
     * the setting's URI.
     */
    private void registerRelatedListener() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("calendar_first_day_of_week"), true, mObserver);
            }
        });
    }

    /**
     * Records a slide event, then sends an explicit MONTH_WIDGET_GOTO_DATE broadcast to
     * CalendarOldAppWidgetProvider with the time in milliseconds under show_time.
     */
    private void sendSelectedTime(long selectedTime) {
        CalendarLogger.logVerbose(TAG, "sendSelectedTime");
        DataReporter.getInstance(mContext).showCalendarZoneSlide();
        final Intent intent = new Intent();
        intent.setAction("com.vivo.action.calendar.MONTH_WIDGET_GOTO_DATE");
        intent.putExtra("show_time", selectedTime);
        intent.setComponent(CalendarOldAppWidgetProvider.getComponentName());
        mContext.sendBroadcast(intent);
    }


    /**
     * The host background is cast to GradientDrawable, so any other background type throws
     * ClassCastException; a null background leaves the color unchanged.
     */
    private void setWidgetHostBackgroundColor(int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) rlWidgetHost.getBackground();
        if (null != gradientDrawable) {
            gradientDrawable.setColor(color);
        }
    }

    /**
     * Unregisters the observer on a pool thread, mirroring registerRelatedListener; the two are
     * paired by the same host-type check at their call sites.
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
     * Tells the provider whether the new configuration is landscape so it can switch layouts, and
     * which month is shown. The caller sends it only on supported devices.
     */
    private void updateUI(Configuration newConfig) {
        final Intent configurationIntent = new Intent(
                "com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_OLD_MONTH_VIEW");
        configurationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configurationIntent.setComponent(CalendarOldAppWidgetProvider.getComponentName());
        configurationIntent.putExtra("key_is_landscape", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The currently shown month goes along so the provider can rebuild the widget at the same
        // month after the layout switch.
        configurationIntent.putExtra("show_time", mSelectedTime);
        mContext.sendBroadcast(configurationIntent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 初始化View
        if (null == tvWidgetTitle || null == mWeekDayLayout) {
            initView();
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                float moveX = ev.getX();
                float distanceX = moveX - mDownX;
                float distanceY = moveY - mDownY;
                // Only drags that start in the top band covering the title and the weekday header
                // are considered; Y is measured from the top of this view.
                if (mDownY < mTitleLayout.getHeight() + mWeekDayLayout.getHeight()) {
                    // Vertical dominance must exceed the slop. For example, a distance of 30 down
                    // and 10 across with slop 16 gives 30 - 10 = 20 > 16, so the host is told to
                    // disable its scrolling.
                    if (Math.abs(distanceY) - Math.abs(distanceX) > mTouchSlop) {
                        CalendarUtils.setScrollDisabled(CalendarOldAppWidgetProvider.getComponentName(), this, mWidgetId,
                                true, true);
                    }

                }
                break;

            // On release the same call is made with false as its last argument, reversing the true
            // sent during a qualifying move.
            case MotionEvent.ACTION_UP:
                CalendarUtils.setScrollDisabled(CalendarOldAppWidgetProvider.getComponentName(), this, mWidgetId, true,
                        false);

                break;
        }
        // The event always continues to the children, so the flipper and the buttons still receive
        // it after the scroll bookkeeping.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reapplies colors for whichever mode is now active: launcher icon colors in simple mode,
     * otherwise the default palette.
     */
    @Override
    protected void notifyModeChanged(int oldMode) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }


    /**
     * Records a widget exposure, then reapplies colors the same way as notifyModeChanged.
     */
    @Override
    public void onActive() {
        DataReporter.getInstance(mContext).reportCalendarExposure();
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * Ordinary hosts register the observer here; Hiboard-attached instances register on widget
     * state 91 instead.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLogger.logVerbose(TAG, "onAttachedToWindow");
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            registerRelatedListener();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout-change broadcasts go out only on devices that report rotation support.
        if (DeviceUtils.isRotationSupported()) {
            updateUI(newConfig);
        }
    }

    /**
     * Ordinary hosts unregister here; Hiboard-attached instances unregister on widget state 92
     * instead.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CalendarLogger.logVerbose(TAG, "onDetachedFromWindow");
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            unregisterRelatedListener();
        }
    }

    /**
     * The header is labeled Sunday-first right away, and getFirstWeekRefreshView then corrects it
     * once the real setting has been read off the main thread.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        refreshWeekAndDayView(1);
        getFirstWeekRefreshView();
    }


    /**
     * State 91 registers and state 92 unregisters the observer, but only for Hiboard-attached
     * instances; every other state is only logged.
     */
    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {
        super.onWidgetStateChange(state, bundle);
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange: " + state + " ,mIsInitLayout = " + mIsInitLayout);
        switch (state) {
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
            default:
                break;
        }
    }

    /**
     * Callable through RemoteViews; it stores the permission state that the title and header click
     * handlers read.
     */
    @RemotableViewMethod
    public void setIsNoPermissionState(boolean isNoPermissionState) {
        mIsInitLayout = false;
        mIsNoPermissionState = isNoPermissionState;
    }

    /**
     * Callable through RemoteViews; it stores the flag that updateViewColorByDefault combines with
     * the system dark mode.
     */
    @RemotableViewMethod
    public void setNight(boolean isNight){
        mIsNight = isNight;
        mIsInitLayout = false;
    }

    /**
     * First resets the header text size, title text size and header height to the base values. In
     * landscape, type 8 then switches to the large text and the landscape heights, while other
     * types change only the title layout and header heights. Portrait restores the title padding,
     * the title height and the captured default title layout height.
     */
    public void updateLauncherLayoutConfig(int launchType) {
        CalendarLogger.logVerbose(TAG, "updateLauncherLayoutConfig layoutType = " + launchType);
        if (null == tvDay0) {
            initView();
        }
        ViewGroup.LayoutParams titleParams = tvWidgetTitle.getLayoutParams();
        ViewGroup.LayoutParams weekDayParams = mWeekDayLayout.getLayoutParams();
        ViewGroup.LayoutParams titleLayoutParams = mTitleLayout.getLayoutParams();
        int textSize = getResources().getDimensionPixelSize(R.dimen.month_widget_week_textsize);
        tvDay0.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDay2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDay3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDay4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDay5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvDay6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvWidgetTitle.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.month_widget_title_textsize));
        weekDayParams.height = getResources().getDimensionPixelSize(R.dimen.rl_week_day_height);


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (launchType == 8) {
                textSize = getResources().getDimensionPixelSize(R.dimen.month_widget_week_textsize_large);
                tvDay0.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvDay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvDay2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvDay3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvDay4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvDay5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvDay6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvWidgetTitle.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.month_widget_title_textsize_large));
                titleParams.height = getResources().getDimensionPixelSize(R.dimen.month_widget_title_height_land);
                weekDayParams.height = getResources().getDimensionPixelSize(R.dimen.rl_week_day_height_land);
                titleLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.month_widget_title_height_land);
            } else {
                titleLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.rl_title_height_large);
                weekDayParams.height = getResources().getDimensionPixelSize(R.dimen.rl_week_day_height_land);
            }
            tvWidgetTitle.setPadding(0, 0, 0, 0);
        } else {
            tvWidgetTitle.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tv_widget_title_view_padding_top),
                    0, 0);
            titleParams.height = getResources().getDimensionPixelSize(R.dimen.month_widget_title_height);
            titleLayoutParams.height = mTitleLayoutDefaultHeight;
        }
        tvWidgetTitle.setLayoutParams(titleParams);
        mWeekDayLayout.setLayoutParams(weekDayParams);
        // The flipper receives the same launch type so its cells can follow the header's sizing.
        mCalendarMonthFlipper.setLauncherLayoutConfig(launchType);
    }

    /**
     * Callable through RemoteViews; it resends the month currently shown, so the provider gets the
     * view's own selection.
     */
    @RemotableViewMethod
    public void updateSelectedMonth(int selectedDay) {
        CalendarLogger.logVerbose(TAG, "updateSelectedMonth mSelectedTime = " + mSelectedTime);
        mIsInitLayout = false;
        sendSelectedTime(mSelectedTime);
    }

    /**
     * Callable through RemoteViews; it recolors with the same simple-mode split used by onActive.
     */
    @RemotableViewMethod
    public void updateViewColor(int nightMode) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * The day palette is used only when neither system dark mode nor mIsNight is set; otherwise
     * every text, background and child view gets the night palette.
     */
    @Override
    public void updateViewColorByDefault(int backColor) {
        CalendarLogger.logVerbose(TAG, "updateViewColorByDefault");
        // 初始化
        if ((null == tvWidgetTitle) || (null == mWeekDayLayout)) {
            initView();
        }
        if (!isDarkMode() && !mIsNight) {
            setWidgetHostBackgroundColor(getColor(R.color.month_layout_color));
            tvDay0.setTextColor(getColor(R.color.tv_week_title_color));
            tvDay1.setTextColor(getColor(R.color.tv_week_title_color));
            tvDay2.setTextColor(getColor(R.color.tv_week_title_color));
            tvDay3.setTextColor(getColor(R.color.tv_week_title_color));
            tvDay4.setTextColor(getColor(R.color.tv_week_title_color));
            tvDay5.setTextColor(getColor(R.color.tv_week_title_color));
            tvDay6.setTextColor(getColor(R.color.tv_week_title_color));
            tvWidgetTitle.resetDefaultColor(false);
            mCalendarMonthFlipper.resetDefaultColor(false);
        } else {
            setWidgetHostBackgroundColor(getColor(R.color.month_layout_color_night));
            tvDay0.setTextColor(getColor(R.color.tv_week_title_color_night));
            tvDay1.setTextColor(getColor(R.color.tv_week_title_color_night));
            tvDay2.setTextColor(getColor(R.color.tv_week_title_color_night));
            tvDay3.setTextColor(getColor(R.color.tv_week_title_color_night));
            tvDay4.setTextColor(getColor(R.color.tv_week_title_color_night));
            tvDay5.setTextColor(getColor(R.color.tv_week_title_color_night));
            tvDay6.setTextColor(getColor(R.color.tv_week_title_color_night));
            tvWidgetTitle.resetDefaultColor(true);
            mCalendarMonthFlipper.resetDefaultColor(true);
        }
        int resId = LocaleUtils2.isChineseLocale() ? R.drawable.calendar_back_to_today_cn : R.drawable.calendar_back_to_today;
        // The back-to-today background is rebuilt as a vector drawable tinted with the today
        // color. The button's background and text color change only when that drawable is created.
        VectorDrawableCompat dw = createVectorDrawable(getColor(R.color.calendar_today_number1),
                resId);
        if (dw != null) {
            btnBackToToday.setBackground(dw);
            btnBackToToday.setTextColor(getColor(R.color.widget_color_btn_backtotoday_text));
        }
    }

    /**
     * Takes the base class's icon colors: the back color fills the host background, the fore color
     * goes to the header text and flipper, and the main color tints the title accents and the
     * back-to-today button.
     */
    @Override
    public void updateViewColorByLauncher(int backColor) {
        int mBackColor = getIconBackColor();
        int mForeColor = getIconForeColor();
        int mMainColor = getIconMainColor();

        CalendarLogger.logVerbose(TAG, "updateViewColorByLauncher backColor = " + mBackColor
                + ", foreColor = " + mForeColor + ", mainColor = " + mMainColor);

        // Views are bound only when both fields are null, so a partly bound state is passed
        // straight to the color calls.
        if ((null == tvWidgetTitle) && (null == mWeekDayLayout)) {
            initView();
        }
        tvWidgetTitle.setColorByLauncher(mForeColor, mMainColor);
        setWidgetHostBackgroundColor(mBackColor);
        tvDay0.setTextColor(mForeColor);
        tvDay1.setTextColor(mForeColor);
        tvDay2.setTextColor(mForeColor);
        tvDay3.setTextColor(mForeColor);
        tvDay4.setTextColor(mForeColor);
        tvDay5.setTextColor(mForeColor);
        tvDay6.setTextColor(mForeColor);
        mCalendarMonthFlipper.setColorByLauncher(mForeColor, mMainColor);
        int resId = LocaleUtils2.isChineseLocale() ? R.drawable.calendar_back_to_today_cn : R.drawable.calendar_back_to_today;
        VectorDrawableCompat dw = createVectorDrawable(mMainColor, resId);
        if (dw != null) {
            btnBackToToday.setBackground(dw);
            btnBackToToday.setTextColor(mMainColor);
        }
    }


}
