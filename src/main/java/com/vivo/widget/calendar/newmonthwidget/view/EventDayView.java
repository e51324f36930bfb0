/*
 * Shows one day cell of a month widget and fills its four text views from an EventDayInfo
 * delivered as a Bundle through setDayData. Data flows from setDayData to setViewWithData to
 * setContentDescription. The description step reads the visibilities and texts the previous step
 * just set. resetDefaultColor and setColorByLauncher set the base colours. setViewWithData then
 * paints today's cell in the today colour on top. Once data is set, a click reports the event and
 * opens the agenda at that day's time.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.customview.ScaleAbleTextView;
import com.vivo.widget.calendar.model.EventDayInfo;

import common.LayoutResolver;

import app.report.DataReporter;

import calendar.util.CalendarUtils;

/**
 * 该类弃用，不可扩展
 */
@Deprecated
@RemoteViews.RemoteView
public class EventDayView extends RelativeLayout {

    private static final String TAG = "EventDayView";

    private TextView mHolidayFirst;
    private TextView mHolidaySecond;
    private TextView mDay;
    private TextView mRestDay;

    private EventDayInfo mEventDayInfo;
    private VivoTime mReuseTime;
    private View mView;
    private LayoutResolver mResManager;
    private int mLayout;
    private int mTodayColor;
    private int mDayColor;
    private boolean mIsNight;
    private boolean mIsToday;
    private int mRestColor;

    public EventDayView(Context context) {
        super(context);
        init();
    }

    public EventDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EventDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: the resolver must exist before initLayout picks the layout id, and the id is
     * needed before inflating. Because this view is passed as root, inflate attaches the layout
     * and returns this view, so mView is the cell itself.
     */
    private void init() {
        mResManager = new LayoutResolver(getContext());
        initLayout();
        mReuseTime = new VivoTime();
        mView = LayoutInflater.from(getContext()).inflate(mLayout, this);

        mHolidayFirst = (TextView)mView.findViewById(R.id.holiday_first);
        mHolidaySecond = (TextView)mView.findViewById(R.id.holiday_second);
        mDay = (TextView)mView.findViewById(R.id.day);
        mRestDay = (TextView)mView.findViewById(R.id.rest_day);
        mTodayColor = getResources().getColor(R.color.today);
        mDayColor = getResources().getColor(R.color.days_color_default);
        mRestColor = getResources().getColor(R.color.holiday_color_default);
    }

    private void initLayout() {
        mLayout = mResManager.getLayoutId();
    }

    /**
     * Builds the accessibility text from the visible holiday labels, the day and the visible rest
     * label, separated by spaces. Example: for a day with month value 2 and month-day 1 it appends
     * "3", the month string, "1" and the day string. Any other day uses the shown day text plus
     * the day string.
     */
    private void setContentDescription(EventDayInfo dayInfo){
        StringBuilder builder = new StringBuilder();
        if (mHolidayFirst != null && mHolidayFirst.getVisibility() == View.VISIBLE) {
            builder.append(mHolidayFirst.getText());
            builder.append(" ");
        }
        if (mHolidaySecond != null && mHolidaySecond.getVisibility() == View.VISIBLE) {
            builder.append(mHolidaySecond.getText());
            builder.append(" ");
        }

        // The shared time object is overwritten on every call.
        mReuseTime.set(dayInfo.getTimeMills());
        if (mReuseTime.getMonthDay() == 1) {
            builder.append(mReuseTime.getMonth() + 1);
            builder.append(getResources().getString(R.string.month));
            builder.append(mReuseTime.getMonthDay());
            builder.append(getResources().getString(R.string.day));
            builder.append(" ");
        } else if (mDay != null) {
            builder.append(mDay.getText());
            builder.append(getResources().getString(R.string.day));
            builder.append(" ");
        }

        if (mRestDay != null && mRestDay.getVisibility() == View.VISIBLE){
            builder.append(mRestDay.getText());
        }

        mView.setContentDescription(builder.toString());
    }

    private void setViewWithData(EventDayInfo dayInfo) {

        String day = dayInfo.getDay();
        mIsToday = dayInfo.isToday();
        String holidayFirst = dayInfo.getHolidayFirst();
        String holidaySecond = dayInfo.getHolidaySecond();
        // An int, not a flag: positive shows the worked-rest label, negative shows the rest label,
        // and zero hides the label.
        int restDay = dayInfo.isRestDay();

        // A null day leaves the previous text in place.
        if (day != null) {
            mDay.setText(day);
        }
        if (holidayFirst != null) {
            mHolidayFirst.setVisibility(View.VISIBLE);
            mHolidayFirst.setText(holidayFirst);
        } else {
            mHolidayFirst.setVisibility(View.GONE);
        }
        if (holidaySecond != null) {
            mHolidaySecond.setVisibility(View.VISIBLE);
            mHolidaySecond.setText(holidaySecond);
        } else {
            mHolidaySecond.setVisibility(View.GONE);
        }

        if (restDay > 0) {
            mRestDay.setVisibility(View.VISIBLE);
            mRestDay.setText(R.string.worked_rest_day);
        } else if (restDay < 0) {
            mRestDay.setVisibility(View.VISIBLE);
            mRestDay.setText(R.string.rest_day);
        } else {
            mRestDay.setVisibility(View.GONE);
        }

        // Only today's cell is recoloured here. Other cells keep whatever base colour was last set
        // by resetDefaultColor or setColorByLauncher.
        if (mIsToday) {
            mDay.setTextColor(mTodayColor);
            if (mHolidayFirst != null) {
                mHolidayFirst.setTextColor(mTodayColor);
            }
            if (mHolidaySecond != null) {
                mHolidaySecond.setTextColor(mTodayColor);
            }
        }

        // When the day text has two or more characters and the rest label is visible, the rest
        // label's scale level is capped at 5.
        if (mDay.getText().toString().length() > 1 && mRestDay.getVisibility() == View.VISIBLE) {
            if (mRestDay instanceof ScaleAbleTextView) {
                ((ScaleAbleTextView) mRestDay).setMaxScaleLevel(5);
            }
        }
        // Must run last, since it reads the visibilities and texts set above.
        setContentDescription(dayInfo);
    }

    public EventDayInfo getEventDayInfo() {
        return mEventDayInfo;
    }

    /**
     * 重新更改字符颜色
     */
    public void resetDefaultColor(boolean isNight) {
        // Sets night or day base colours first. It then re-applies the stored data so today's
        // colour overrides them.
        mIsNight = isNight;
        if (isNight) {
            mHolidayFirst.setTextColor(getResources().getColor(R.color.month_week_text_default, null));
            mHolidaySecond.setTextColor(getResources().getColor(R.color.month_week_text_default, null));
            mDay.setTextColor(getResources().getColor(R.color.days_color_night, null));
        } else {
            mHolidayFirst.setTextColor(getResources().getColor(R.color.holiday_color_default, null));
            mHolidaySecond.setTextColor(getResources().getColor(R.color.holiday_color_default, null));
            mDay.setTextColor(getResources().getColor(R.color.days_color_default, null));
        }
        // Reloads the today colour, replacing any value set earlier by setColorByLauncher.
        mTodayColor = getResources().getColor(R.color.today);
        mRestDay.setTextColor(getResources().getColor(R.color.no_clickable_bg_color, null));

        if (mEventDayInfo != null) {
            setViewWithData(mEventDayInfo);
        }
    }

    /**
     * Non-today cells take date for day and holiday texts, and today's cell takes data. The rest
     * label always gets data, which also becomes the today colour for later setViewWithData calls.
     */
    public void setColorByLauncher(int date, int data) {
        mTodayColor = data;
        mDay.setTextColor(mIsToday ? data : date);
        mHolidayFirst.setTextColor(mIsToday ? data : date);
        mHolidaySecond.setTextColor(mIsToday ? data : date);
        mRestDay.setTextColor(mTodayColor);
    }

    @RemotableViewMethod
    public void setDayData(Bundle bundle){
        // A null bundle is ignored and the cell keeps its previous content.
        if(bundle == null ){
            return;
        }
        // The class loader is set so the bundled EventDayInfo can be unmarshalled.
        bundle.setClassLoader(EventDayInfo.class.getClassLoader());
        EventDayInfo dayInfo = bundle.getParcelable("day_info_key");
        mEventDayInfo = dayInfo;
        // With no info in the bundle, the stored info is cleared but no listener is set. Any
        // earlier listener stays and would read null on click.
        if(mEventDayInfo != null ){
            setViewWithData(dayInfo);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击小日历
                    DataReporter.getInstance(getContext()).reportEventClick("3", mIsNight);
                    // Reads mEventDayInfo at click time, so the most recently delivered day is
                    // opened.
                    CalendarUtils.openAgendaWithTime( getContext(), mEventDayInfo.getTimeMills() );
                }
            });
        }
    }

    @RemotableViewMethod
    public void setNightMode(boolean isNightMode){
        // Only stores the flag passed to the click report; colours are not changed here.
        mIsNight = isNightMode;
    }
}
