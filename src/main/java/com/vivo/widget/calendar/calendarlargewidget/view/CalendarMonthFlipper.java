/*
 * Shows a vertically paged month calendar where each page is a BBKCalendarView for one month from
 * January 1901 through December 2099, and getDayFromPosition and getPositionFromDay map page
 * positions to months and back. Setters called by the host store colors, time zone, permission
 * state, week start and per-month info bundles in fields, then ask the inner adapter to rebind,
 * and bindMonthView pushes that state into each page. A page-change callback tracks the selected
 * month and reports it to a listener. A ContentObserver watches a settings key and a holiday
 * provider and triggers rebinds. Listeners are registered either on window attach or on widget
 * state events, depending on isAttachedToHiboard.
 */
package com.vivo.widget.calendar.calendarlargewidget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectorHelper;

import device.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.ThreadPoolUtil;
import calendar.util.CalendarUtils;

@RemoteViews.RemoteView
public class CalendarMonthFlipper extends FrameLayout implements IVivoWidgetBase {
    private static final String TAG = "CalendarMonthFlipper";
    /**
     * Number of pages is 199 years times 12, which is 2388, so positions 0 to 2387 cover January
     * 1901 to December 2099 under the mapping in getDayFromPosition.
     */
    private static final int MONTH_COUNT = (2099 - 1900) * 12;
    private boolean isHolidayContentRegistered;
    private boolean isNightMode;
    private boolean isSimpleMode;
    private int mForeColor;
    private boolean mIsNoPermissionState;
    private int mMainColor;
    private MonthSelectedListener mMonthSelectedListener;
    private MonthPagerAdapter mMonthPagerAdapter;
    private ViewPager2 mViewPager;
    private Context mContext;
    private int mWeekStart;
    private VivoTime mSelectedTime;
    private VivoTime mCurrentTime;
    private int mCurrentPageItem;
    private int mLauncherLayoutType;

    private static final int PAGER_EVENTS_MAX = 24;
    /**
     * Per-month info bundles are keyed by page position and capped at 24. The map keeps insertion
     * order because access order is false, so adding a 25th month drops the month inserted first,
     * and putting an existing month again replaces its bundle without making it newer.
     */
    private LinkedHashMap<Integer, Bundle> mMonthPagerEvents
            = new LinkedHashMap<Integer, Bundle>(PAGER_EVENTS_MAX + 1, .75F, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > PAGER_EVENTS_MAX;
        }
    };
    /**
     * This time zone turns a show_time into a page in updateMonthDetailInfo and is handed to every
     * page in bindMonthView; it starts as the device default.
     */
    private String mTimeZone = TimeZone.getDefault().getID();
    /**
     * Holds the icon status setting, read in init and again on each observer change; it keeps its
     * old value if reading fails.
     */
    private int mIsTodayEvent;

    private BBKCalendarView createMonthView() {
        BBKCalendarView calendarView = new BBKCalendarView(getContext(), mWeekStart);
        calendarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return calendarView;
    }

    /**
     * One observer serves both the settings key and the holiday provider. Its Handler on the main
     * looper makes onChange run on the main thread whichever thread registered it, and each change
     * rereads the setting and posts a full rebind so every page picks up the new status and
     * holiday data.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(
            Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // Settings.System.getInt without a default throws when the key is absent; the
                // catch then leaves mIsTodayEvent unchanged and skips the rebind.
                mIsTodayEvent = Settings.System.getInt(mContext.getContentResolver(), "com.evmerel.calendar.icon.status");
                CalendarLogger.logVerbose(TAG, "onChange status==" + mIsTodayEvent);
                if (mViewPager == null) {
                    CalendarLogger.logDebug(TAG,"mObserver onChange  mViewPager ==null");
                    return;
                }
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMonthPagerAdapter != null) {
                            mMonthPagerAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } catch (Exception e) {
                CalendarLogger.logDebug(TAG,"getIconStatus error =" + e);
            }
        }
    };

    public CalendarMonthFlipper(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public CalendarMonthFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * Maps a page to the first day of its month at 06:00, starting from now so any field not set
     * here comes from the current time. For example, position 1478 gives year 1478 / 12 + 1901 =
     * 2024 and month 1478 % 12 = 2.
     */
    public static VivoTime getDayFromPosition(int position) {
        VivoTime time = new VivoTime();
        time.setToNow();

        int year = position / 12 + 1900 + 1;
        int month = position % 12;
        time.setYear(year);
        time.setMonth(month);
        time.setMonthDay(1);
        time.setHour(6);
        time.normalize(true);
        return time;
    }

    /**
     * Inverse of getDayFromPosition, for example (2024 - 1901) * 12 + 2 = 1478. The day within the
     * month is ignored, so any time in that month gives the same page.
     */
    public static int getPositionFromDay(VivoTime time) {
        int year = time.getYear();
        int month = time.getMonth();
        return (year - 1900 - 1) * 12 + month;
    }

    /**
     * Inflates the layout into this view, wires the adapter and starts both times at now. The page
     * callback is not attached here but in registerRelatedListener, so page changes before that
     * leave mSelectedTime untouched.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.month_large_widget_layout, this);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        mSelectedTime = new VivoTime();
        mCurrentTime = new VivoTime();
        mCurrentTime.setToNow();
        mSelectedTime.setToNow();
        mMonthPagerAdapter = new MonthPagerAdapter();
        mViewPager.setAdapter(mMonthPagerAdapter);
        try{
            mIsTodayEvent = Settings.System.getInt(mContext.getContentResolver(), "com.evmerel.calendar.icon.status");
        }catch (Exception e) {
            CalendarLogger.logDebug(TAG,"getIconStatus error =" + e);
        }
    }

    /**
     * Refreshes mCurrentTime to now as a side effect, which scrollToPosition and onPageSelected
     * then read to move the selection to today.
     */
    private boolean isCurrentMonth() {
        mCurrentTime.setToNow();
        return mSelectedTime.getYear() == mCurrentTime.getYear() && mSelectedTime.getMonth() == mCurrentTime.getMonth();
    }

    /**
     * Sets the week start, which makes the pager non-empty because getItemCount returns 0 while
     * mWeekStart is 0. It then jumps without animation to the page of mSelectedTime and marks that
     * page as the one that shows the selected day.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshFirstWeek(final Integer weekStart) {
        CalendarLogger.logVerbose(TAG, "refreshFirstWeek  weekStart = " + weekStart);
        mWeekStart = weekStart;
        if (mViewPager == null) {
            CalendarLogger.logDebug(TAG, "refreshFirstWeek mViewPager ==null");
            return;
        }
        // The rebind is only posted, while setCurrentItem below runs at once, so the jump happens
        // before the posted notifyDataSetChanged.
        mViewPager.post(() -> {
            if (mMonthPagerAdapter != null) {
                mMonthPagerAdapter.notifyDataSetChanged();
            }
        });
        int position = getPositionFromDay(mSelectedTime);
        mCurrentPageItem = position;
        mViewPager.setCurrentItem(position, false);
    }

    /**
     * Switches to default day or night colors and leaves launcher color mode; bindMonthView
     * chooses between the two modes by isSimpleMode.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void resetDefaultColor(boolean isNightMode) {
        isSimpleMode = false;
        this.isNightMode = isNightMode;
        mMonthPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls with animation to a different page, which fires onPageSelected while the callback is
     * registered. If the pager is already on that page and it is the current month, the selection
     * resets to now and all pages rebind; otherwise nothing changes.
     */
    @RemotableViewMethod
    @SuppressLint("NotifyDataSetChanged")
    public void scrollToPosition(int position) {
        CalendarLogger.logVerbose(TAG, "scrollToPosition position = " + position +
                ", current position = " + mViewPager.getCurrentItem());
        if(mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        } else if(isCurrentMonth()){
            mSelectedTime.set(mCurrentTime.getTimeInMillis());
            mMonthPagerAdapter.notifyDataSetChanged();
        }

    }

    public void scrollToToday() {
        VivoTime time = new VivoTime();
        time.setToNow();
        scrollToPosition(getPositionFromDay(time));
    }


    /**
     * Launcher color mode stores the fore and main colors and turns night mode off; every page
     * gets them on its next bind.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setColorByLauncher(int foreColor, int mainColor) {
        isSimpleMode = true;
        isNightMode = false;
        mForeColor = foreColor;
        mMainColor = mainColor;
        mMonthPagerAdapter.notifyDataSetChanged();
    }

    @RemotableViewMethod
    @SuppressLint("NotifyDataSetChanged")
    public void setIsNoPermissionState(boolean isNoPermissionState) {
        // Rebinds only when the flag actually changes.
        if (mIsNoPermissionState != isNoPermissionState) {
            mIsNoPermissionState = isNoPermissionState;
            mMonthPagerAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setLauncherLayoutConfig(int layoutType) {
        mLauncherLayoutType = layoutType;
        mMonthPagerAdapter.notifyDataSetChanged();
    }

    public void setOnMonthSelectedListener(MonthSelectedListener listener) {
        mMonthSelectedListener = listener;
    }

    /**
     * 设置时区
     * @param timeZone 时区
     */
    @RemotableViewMethod
    @SuppressLint("NotifyDataSetChanged")
    public void setTimeZone(String timeZone){
        CalendarLogger.logVerbose(TAG, "mTimeZone = " + mTimeZone + ", timeZone = " + timeZone);
        // TextUtils.equals treats two nulls as equal, so setting the same zone again causes no
        // rebind.
        if(!TextUtils.equals(mTimeZone, timeZone)){
            mTimeZone = timeZone;
            mMonthPagerAdapter.notifyDataSetChanged();
        }
    }

    @RemotableViewMethod
    public void updateMonthDetailInfo(Bundle info) {
        // Caches one month's info and rebinds only that page. The class loader lets HolidayInfo
        // objects inside the bundle be unpacked, show_time picks the month in mTimeZone and
        // defaults to now, and a later bundle for the same month replaces the earlier one.
        info.setClassLoader(HolidayInfo.class.getClassLoader());
        VivoTime time = new VivoTime(mTimeZone);
        time.set(info.getLong("show_time", System.currentTimeMillis()));
        int position = getPositionFromDay(time);
        mMonthPagerEvents.put(position, info);
        mMonthPagerAdapter.notifyItemChanged(position);
    }

    @Override
    public void updateWidgetId(int iVivoCurrentWidgetId) {

    }

    @Override
    public void onWidgetColorChange(String newColorType, Bundle extrasInfo) {

    }

    /**
     * Event 91 registers and 92 unregisters the listeners, but only while isAttachedToHiboard is
     * true; otherwise window attach and detach do it, so the same check splits the two paths.
     */
    @Override
    public void onWidgetStateChange(int event, Bundle arg1) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange: " + event);
        switch (event) {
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLogger.logVerbose(TAG, "onAttachedToWindow");
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            registerRelatedListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CalendarLogger.logVerbose(TAG, "onDetachedFromWindow");
        if (!CalendarUtils.isAttachedToHiboard(this)) {
            unregisterRelatedListener();
        }
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    public interface MonthSelectedListener {
        void onMonthSelected(int mSelectPage);
    }

    /**
     * The landed page becomes mCurrentPageItem, so bindMonthView gives it mSelectedTime, which is
     * day 1 of that month or now for the current month. The listener receives the page index, not
     * a time.
     */
    private ViewPager2.OnPageChangeCallback mPageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            int mSelectedPage = mViewPager.getCurrentItem();
            CalendarLogger.logVerbose(TAG, "selected position = " + mSelectedPage);
            mCurrentPageItem = mSelectedPage;
            mSelectedTime = getDayFromPosition(position);
            if(isCurrentMonth()) {
                mSelectedTime.set(mCurrentTime.getTimeInMillis());
            }
            if (mMonthSelectedListener != null) {
                mMonthSelectedListener.onMonthSelected(mSelectedPage);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            TraceUtils.traceBegin(DetectorHelper.getTraceScrollState(state, "TAG_SCROLL_CALENDAR_MONTH"));
            CalendarUtils.setFrameDetect(state, "TAG_SCROLL_CALENDAR_MONTH");
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                DataReporter.getInstance(getContext()).reportCalendarSlide();
            }
            TraceUtils.traceEnd();
        }
    };

    /**
     * Every page is created the same way and takes all its state from the outer view at bind time,
     * so one notifyDataSetChanged is enough to apply any stored setting.
     */
    private final class MonthPagerAdapter extends RecyclerView.Adapter<MonthPagerAdapter.MonthViewHolder> {

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MonthViewHolder(createMonthView());
        }

        @Override
        public int getItemCount() {
            // Zero pages until refreshFirstWeek sets a nonzero week start.
            return mWeekStart == 0 ? 0 : MONTH_COUNT;
        }

        @Override
        public void onBindViewHolder(final MonthViewHolder holder, final int position) {
            bindMonthView(holder, position);
        }

        public void bindMonthView(final MonthViewHolder holder, final int position) {
            CalendarLogger.logVerbose(TAG, "onBindViewHolder  position = " + position);
            final Bundle bundle = mMonthPagerEvents.get(position);
            BBKCalendarView calendarView = holder.calendarView;
            calendarView.setIsNoPermissionState(mIsNoPermissionState);
            calendarView.setTimeZone(mTimeZone);
            calendarView.setIsTodayEvent(mIsTodayEvent);
            // Only the selected page shows mSelectedTime, which may be a tapped day; other pages
            // show day 1 of their month. Months without cached info skip setInfo.
            if (position == mCurrentPageItem) {
                calendarView.setTime(mSelectedTime.getTimeInMillis(), mWeekStart);
            } else {
                calendarView.setTime(getDayFromPosition(position).getTimeInMillis(), mWeekStart);
            }
            if(bundle != null) {
                calendarView.setInfo(bundle);
            }

            if (isSimpleMode) {
                calendarView.setColorByLauncher(mForeColor, mMainColor);
            } else {
                calendarView.resetDefaultColor(isNightMode);
            }
            if (DeviceUtils.isLauncherLayout()) {
                calendarView.setLauncherLayoutConfig(mLauncherLayoutType);
            }

            // A tapped day updates mSelectedTime in place without a rebind, so it shows on the
            // next bind of the selected page.
            calendarView.setOnTimeSelectedListener(new BBKCalendarView.TimeSelectedListener() {
                @Override
                public void onTimeSelected(long time) {
                    mSelectedTime.set(time);
                }
            });
        }

        final class MonthViewHolder extends RecyclerView.ViewHolder{

            BBKCalendarView calendarView;
            MonthViewHolder(BBKCalendarView view) {
                super(view);
                calendarView = view;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void registerHolidayContentObserver() {
        try {
            Uri uri = Uri.parse("content://com.vivo.calendar.holiday/holiday_state");
            mContext.getContentResolver().registerContentObserver(uri, false, mObserver);

            if (mViewPager == null) {
                CalendarLogger.logDebug(TAG,"registerHolidayContentObserver mViewPager == null");
                return;
            }
            mViewPager.post(() -> {
                isHolidayContentRegistered = true;
                mMonthPagerAdapter.notifyDataSetChanged();
            });
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG,"registerRelatedListener error..." + e.getMessage());
        }
    }

    /**
     * Registers the page callback on the caller's thread and both content observers on a pool
     * thread. The settings observer also matches descendant URIs, and the holiday observer is
     * added only if it is not already registered.
     */
    private void registerRelatedListener() {
        mViewPager.registerOnPageChangeCallback(mPageChangeListener);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mContext.getContentResolver().registerContentObserver(
                        Settings.System.getUriFor("com.evmerel.calendar.icon.status"),
                        true, mObserver);
                // The holiday observer is skipped when the provider is unavailable.
                // isHolidayContentRegistered becomes true only after the posted runnable has run.
                if (!isHolidayContentRegistered && CalendarUtils.isHolidayProviderAvailable(mContext)) {
                    registerHolidayContentObserver();
                }
            }
        });
    }

    /**
     * One unregisterContentObserver call removes mObserver from both URIs, so the flag is cleared
     * with it and the next registerRelatedListener adds the holiday observer again.
     */
    private void unregisterRelatedListener() {
        mViewPager.unregisterOnPageChangeCallback(mPageChangeListener);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mContext.getContentResolver().unregisterContentObserver(mObserver);
                isHolidayContentRegistered = false;
            }
        });
    }
}
