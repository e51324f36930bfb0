/*
 * Shows calendar months as vertically snapping pages in a RecyclerView, one BBKCalendarView per
 * month. Each adapter position encodes a month as months since January 1901. Month bundles pushed
 * through RemoteViews are cached per position and applied whenever that page is bound. The colour
 * and launcher-layout settings are stored in shared fields that every bind reads, and each setter
 * rebinds the pages. The listener hears the settled page position after a scroll and the shown
 * time after each bundle update.
 */
package com.vivo.widget.calendar.month;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.vivo.widget.calendar.CalendarConfigHelper;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.utils.CalendarLogger;

import java.util.LinkedHashMap;
import java.util.Map;

@RemoteViews.RemoteView
public class CalendarMonthFlipper extends FrameLayout {

    private static final String TAG = "CalendarMonthFlipper";

    /**
     * 2388 positions cover 199 years of 12 months each, that is January 1901 (position 0) through
     * December 2099 (position 2387).
     */
    private static final int MONTH_COUNT = 2388;
    private static final int PAGER_EVENTS_MAX = 24;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private MonthSelectedListener mMonthSelectedListener;

    private MonthPagerAdapter mMonthPagerAdapter;
    /**
     * The map keeps insertion order because accessOrder is false, and removeEldestEntry evicts the
     * earliest-inserted month once more than 24 bundles are held. Putting a month that is already
     * present does not move it in that order. An evicted month binds without events, through
     * setTime.
     */
    private LinkedHashMap<Integer, Bundle> mMonthPagerEvents = new LinkedHashMap<Integer, Bundle>(25, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > PAGER_EVENTS_MAX;
        }
    };

    private boolean isSimpleMode;
    private int mForeColor;
    private int mMainColor;
    private int mLauncherLayoutType;

    public CalendarMonthFlipper(Context context) {
        super(context);
        init(context);
    }

    public CalendarMonthFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private BBKCalendarView createMonthView() {
        BBKCalendarView monthView = new BBKCalendarView(getContext());
        monthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return monthView;
    }

    /**
     * Months are counted 0 to 11, matching position % 12 in getDayFromPosition. For example, year
     * 2024 and month 2 give (2024-1901)*12+2 = 1478.
     */
    private int getPositionFromDay(VivoTime vivoTime) {
        return (vivoTime.getYear() - 1901) * 12 + vivoTime.getMonth();
    }

    /**
     * Inverse of getPositionFromDay. Position 1478 gives year 1901+123 = 2024 and month 2. The day
     * is set to 1 and the hour to 6, while the minutes and seconds keep their values from
     * setToNow. normalize recomputes the fields before the millis are read.
     */
    public static VivoTime getDayFromPosition(int position) {
        VivoTime vivoTime = new VivoTime();
        vivoTime.setToNow();
        int year = 1901 + position / 12;
        int month = position % 12;
        vivoTime.setYear(year);
        vivoTime.setMonth(month);
        vivoTime.setMonthDay(1);
        vivoTime.setHour(6);
        vivoTime.normalize(true);
        return vivoTime;
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.widget_calendar_month_flipper, this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.calendar_month_vertical_rcv);
        mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mMonthPagerAdapter = new MonthPagerAdapter();
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mMonthPagerAdapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling settle on exactly one month page.
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        VivoTime vivoTime = new VivoTime();
        vivoTime.setTimeInMillis(System.currentTimeMillis());
        // Starts on the current month. Without this the list would open at January 1901.
        mRecyclerView.scrollToPosition(getPositionFromDay(vivoTime));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This is reported only when scrolling goes idle. Since snapping leaves one
                    // full page, the first visible item is the settled month.
                    int position = mLinearLayoutManager.findFirstVisibleItemPosition();
                    CalendarLogger.log(TAG, "selected position = " + position);
                    if (mMonthSelectedListener != null) {
                        mMonthSelectedListener.onPositionSelected(position);
                    }
                }
            }
        });
    }

    public void resetDefaultColor() {
        isSimpleMode = false;
        // Rebinding every item makes the visible pages pick up the changed colour fields in
        // onBindViewHolder.
        mMonthPagerAdapter.notifyDataSetChanged();
    }

    public void setColorByLauncher(int foreColor, int mainColor) {
        isSimpleMode = true;
        mForeColor = foreColor;
        mMainColor = mainColor;
        mMonthPagerAdapter.notifyDataSetChanged();
    }

    public void setLauncherLayoutConfig(int type) {
        mLauncherLayoutType = type;
        mMonthPagerAdapter.notifyDataSetChanged();
    }

    public void setOnMonthSelectedListener(MonthSelectedListener listener) {
        mMonthSelectedListener = listener;
    }

    @RemotableViewMethod
    public void updateMonthDetailInfo(Bundle bundle) {
        // The class loader is set so that HolidayInfo objects parcelled inside the bundle can be
        // unmarshalled when it is read.
        bundle.setClassLoader(HolidayInfo.class.getClassLoader());
        VivoTime vivoTime = new VivoTime();
        // A missing "show_time" falls back to the current time, so such a bundle is stored for the
        // current month.
        vivoTime.set(bundle.getLong("show_time", System.currentTimeMillis()));
        int position = getPositionFromDay(vivoTime);
        mMonthPagerEvents.put(position, bundle);
        // Only the page for this month is rebound, and then shown. The listener receives the
        // millis of show_time itself, not of the first of the month.
        mMonthPagerAdapter.notifyItemChanged(position);
        mRecyclerView.scrollToPosition(position);
        if (mMonthSelectedListener != null) {
            mMonthSelectedListener.onTimeSelected(vivoTime.getTimeInMillis());
        }
    }

    private class MonthPagerAdapter extends RecyclerView.Adapter<CalendarMonthFlipper.MonthPagerAdapter.MonthViewHolder> {

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MonthViewHolder(createMonthView());
        }

        @Override
        public void onBindViewHolder(MonthViewHolder monthViewHolder, int position) {
            BBKCalendarView calendarView = monthViewHolder.monthView;
            Bundle monthEventsInfo = mMonthPagerEvents.get(position);
            if (monthEventsInfo != null) {
                // setInfo receives the first-of-month time together with the cached events.
                // Without a bundle, only the month is shown.
                calendarView.setInfo(getDayFromPosition(position).getTimeInMillis(), monthEventsInfo);
            } else {
                calendarView.setTime(getDayFromPosition(position).getTimeInMillis());
            }
            if (isSimpleMode) {
                calendarView.setColorByLauncher(mForeColor, mMainColor);
            } else {
                calendarView.resetDefaultColor();
            }
            // The stored layout type is passed on only when the config helper reports
            // launcher-layout support.
            if (CalendarConfigHelper.supportsLauncherLayout()) {
                calendarView.setLauncherLayoutConfig(mLauncherLayoutType);
            }
        }

        @Override
        public int getItemCount() {
            return MONTH_COUNT;
        }

        final class MonthViewHolder extends RecyclerView.ViewHolder {

            BBKCalendarView monthView;

            MonthViewHolder(BBKCalendarView itemView) {
                super(itemView);
                monthView = itemView;
            }
        }
    }

    public interface MonthSelectedListener {
        void onPositionSelected(int position);
        void onTimeSelected(long millis);
    }
}
