/*
 * Draws one day cell of a month widget, and can be used inside a RemoteViews layout. The cell
 * shows an optional first holiday name, the day text below it, and, when the default locale
 * language is Chinese, a rest or work marker to the right of the day text. initView builds the
 * paints and sizes once. setDayData unpacks an EventDayInfo from a Bundle, picks today colours,
 * shrinks text sizes and caches the day text width that onDraw uses. onMeasure records the width
 * that onDraw centres on. resetDefaultColor and setColorByLauncher swap paint colours and redraw
 * only when a colour actually changes, and both read mIsToday.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventDayInfo;

import java.util.Locale;

import app.report.DataReporter;
import calendar.util.CalendarUtils;
import calendar.util.FontSizeUtils;
import calendar.util.FontUtils;

/**
 * The RemoteView annotation lets this class be inflated inside a RemoteViews layout, such as an
 * app widget drawn by the host process.
 */
@RemoteViews.RemoteView
public class EventTopDayView extends View {
    private static final String TAG = "EventTopDayView";

    private Context mContext;

    /**
     * Centre-aligned paint for the holiday line; setDayData may shrink its size when both holiday
     * names are present.
     */
    private TextPaint mHolidayPaint;
    private TextPaint mDayPaint;
    /**
     * Left-aligned, so the marker text starts exactly at the right edge of the centred day text.
     */
    private TextPaint mResDayPaint;

    private int mHolidayTextSize;
    private int mDayTextSize;
    private int mWeekTextSize;

    private int mMarginTop;
    private int mDayMarginTop;

    /**
     * Row heights are taken straight from the initial text sizes rather than from font metrics,
     * and later size changes in setDayData do not update them.
     */
    private float mHolidayHeight;
    private float mDayHeight;
    /**
     * Pixel width of the current day text measured with mDayPaint; setDayData sets it, and onDraw
     * uses half of it to place the marker.
     */
    private int mDayWidth;
    /**
     * Set in onMeasure from the width spec; it stays zero until the first measure pass.
     */
    private int mCellWidth;

    private EventDayInfo mEventDayInfo;
    /**
     * A single VivoTime reused by setContentDescription so that no new time object is created per
     * call.
     */
    private VivoTime mReuseTime;

    private boolean mIsToday;
    private String mResDayWork;
    private String mResDayWeek;

    /**
     * Colour for day and holiday text when the cell is today; resetDefaultColor and
     * setColorByLauncher replace it.
     */
    private int mTodayColor;

    /**
     * Read only by the click handler when it reports the click; it does not affect colours.
     */
    private boolean mIsNight;

    public EventTopDayView(Context context) {
        this(context, null);
    }

    public EventTopDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventTopDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Marks the view as important so that the description built in setDayData is announced.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        initView();
    }

    private void initView() {
        mReuseTime = new VivoTime();
        Resources resources = mContext.getResources();

        mHolidayTextSize = resources.getDimensionPixelSize(R.dimen.agenda_desktop_day_view_holiday_font_size);
        mDayTextSize = resources.getDimensionPixelSize(R.dimen.agenda_desktop_day_view_day_font_size);
        mWeekTextSize = resources.getDimensionPixelSize(R.dimen.agenda_month_desktop_widget_day_view_week_text_size);

        mHolidayPaint = new TextPaint();
        mHolidayPaint.setStyle(Paint.Style.FILL);
        mHolidayPaint.setAntiAlias(true);
        mHolidayPaint.setTextAlign(Paint.Align.CENTER);
        mHolidayPaint.setColor(mContext.getColor(R.color.agenda_month_desktop_widget_day_view_default_holiday_color));
        mHolidayPaint.setTextSize(mHolidayTextSize);
        mHolidayPaint.setTypeface(FontUtils.getDefaultTypeface(mContext, 550, Typeface.DEFAULT));
        mDayPaint = new TextPaint();
        mDayPaint.setStyle(Paint.Style.FILL);
        mDayPaint.setAntiAlias(true);
        mDayPaint.setTextAlign(Paint.Align.CENTER);
        mDayPaint.setColor(mContext.getColor(R.color.agenda_month_desktop_widget_day_view_default_work_day_color));
        mDayPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mDayPaint.setTextSize(mDayTextSize);

        mResDayPaint = new TextPaint();
        mResDayPaint.setStyle(Paint.Style.FILL);
        mResDayPaint.setAntiAlias(true);
        mResDayPaint.setTextAlign(Paint.Align.LEFT);
        mResDayPaint.setColor(mContext.getColor(R.color.agenda_month_desktop_widget_day_view_res_work_day_color));
        mResDayPaint.setTextSize(mWeekTextSize);

        mMarginTop = resources.getDimensionPixelSize(R.dimen.agenda_month_desktop_widget_day_view_margin_top);
        mDayMarginTop = resources.getDimensionPixelSize(R.dimen.agenda_desktop_month_day_view_day_text_view_margin_top);

        mHolidayHeight = mHolidayPaint.getTextSize();
        mDayHeight = mDayPaint.getTextSize();

        mResDayWork = resources.getString(R.string.agenda_month_desktop_widget_res_work);
        mResDayWeek = resources.getString(R.string.agenda_month_desktop_widget_res_week);

        mTodayColor = getResources().getColor(R.color.agenda_month_desktop_widget_mask_today_text_view_color);
    }

    /**
     * Builds the spoken text in a fixed order: the holiday names, then the date, then the marker.
     * On the first of a month it speaks the month from getMonth() plus one followed by the month
     * and day strings (getMonth() 2 gives "3" + month + "1" + day). Other days use the
     * EventDayInfo day text. Null parts are skipped.
     */
    private void setContentDescription(EventDayInfo eventDayInfo) {
        StringBuilder sb = new StringBuilder();
        if (null != eventDayInfo.getHolidayFirst()) {
            sb.append(eventDayInfo.getHolidayFirst());
            sb.append(" ");
        }
        if (null != eventDayInfo.getHolidaySecond()) {
            sb.append(eventDayInfo.getHolidaySecond());
            sb.append(" ");
        }

        mReuseTime.set(eventDayInfo.getTimeMills());
        if (mReuseTime.getMonthDay() == 1) {
            sb.append(mReuseTime.getMonth() + 1);
            sb.append(getResources().getString(R.string.month));
            sb.append(mReuseTime.getMonthDay());
            sb.append(getResources().getString(R.string.day));
            sb.append(" ");
        } else if (null != eventDayInfo.getDay()) {
            sb.append(eventDayInfo.getDay());
            sb.append(getResources().getString(R.string.day));
            sb.append(" ");
        }
        // A positive rest value appends mResDayWork, a negative one appends mResDayWeek, and zero
        // appends nothing; onDraw uses the same sign rule.
        if (eventDayInfo.isRestDay() > 0) {
            sb.append(mResDayWork);
        } else if (eventDayInfo.isRestDay() < 0) {
            sb.append(mResDayWeek);
        }
        setContentDescription(sb.toString());
    }

    public EventDayInfo getEventDayInfo() {
        return mEventDayInfo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDayData has delivered a day.
        if (null != mEventDayInfo) {
            // drawText takes y as the text baseline, so this puts it half a text size below the
            // top margin; a margin of 4 and a size of 20 give 14.
            float holidayTextY = mMarginTop + mHolidayHeight/2;
            int textCenterX = mCellWidth / 2;
            if (!TextUtils.isEmpty(mEventDayInfo.getHolidayFirst())) {
                // The name is ellipsized to the full cell width, so a long name ends in an
                // ellipsis instead of spilling over the neighbouring cells.
                String holidayNameFirst = TextUtils.ellipsize(mEventDayInfo.getHolidayFirst(),
                        mHolidayPaint, mCellWidth, TextUtils.TruncateAt.END).toString();
                canvas.drawText(holidayNameFirst, textCenterX, holidayTextY, mHolidayPaint);
            }

            // The baseline lies below the holiday row; a margin of 4, holiday height 20, day
            // height 30 and day margin 2 give 4+20+15+2 = 41, truncated to int.
            int dayTextY = (int) (mMarginTop + mHolidayHeight + mDayHeight/2 + mDayMarginTop);
            canvas.drawText(mEventDayInfo.getDay(), textCenterX, dayTextY, mDayPaint);
            // Right edge of the centred day text; with a cell of 100 and a day width of 24 the
            // marker starts at 50+12 = 62.
            int dayTextEndX = textCenterX + mDayWidth/2;
            // The rest/work day marker is only drawn for Chinese
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                if (mEventDayInfo.isRestDay() > 0) {
                    canvas.drawText(mResDayWork, dayTextEndX , dayTextY, mResDayPaint);
                } else if (mEventDayInfo.isRestDay() < 0) {
                    canvas.drawText(mResDayWeek, dayTextEndX, dayTextY, mResDayPaint);
                }
            } else {
                canvas.drawText("", textCenterX, dayTextY, mDayPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever its mode, while the height is always the
        // fixed sum of margins and text sizes.
        mCellWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = (int) (mMarginTop + mHolidayHeight + mDayMarginTop + mDayHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    /**
     * Chooses night or day colours, then overrides the day and holiday colours with the resource
     * today colour when the current day is today. The marker colour is always read again from
     * resources.
     */
    public void resetDefaultColor(boolean isNight) {
        mIsNight = isNight;
        int defaultDayColor;
        int holidayColor;
        if (isNight) {
            holidayColor = mContext.getResources().getColor(R.color.agenda_month_desktop_widget_day_view_day_text_view_night_night_color, null);
            defaultDayColor = mContext.getResources().getColor(R.color.agenda_month_desktop_widget_day_view_night_text_normal, null);
        } else {
            holidayColor = mContext.getResources().getColor(R.color.agenda_month_desktop_widget_mask_today_text_view_color_night, null);
            defaultDayColor = mContext.getResources().getColor(R.color.agenda_month_desktop_widget_mask_today_text_view_color_night_enter, null);
        }
        // This discards any today colour passed earlier through setColorByLauncher.
        mTodayColor = mContext.getResources().getColor(R.color.agenda_month_desktop_widget_mask_today_text_view_color);
        if (mEventDayInfo != null) {
            mIsToday = mEventDayInfo.isToday();
            if (mEventDayInfo.isToday()) {
                defaultDayColor = mTodayColor;
                holidayColor = defaultDayColor;
            }
        }
        int newResColor = mContext.getResources().getColor(R.color.agenda_month_desktop_widget_day_view_res_work_day_color, null);
        // Comparing first avoids an invalidate and redraw when nothing changed.
        if (mResDayPaint.getColor() != newResColor || mDayPaint.getColor() != defaultDayColor || mHolidayPaint.getColor() != holidayColor) {
            mDayPaint.setColor(defaultDayColor);
            mHolidayPaint.setColor(holidayColor);
            mResDayPaint.setColor(newResColor);
            invalidate();
        }
    }

    /**
     * Uses mIsToday as left by the last setDayData or resetDefaultColor, so calling this before
     * any day data treats the cell as not today. The marker paint takes the today colour in every
     * case.
     */
    public void setColorByLauncher(int dayTextColor, int todayColor) {
        mTodayColor = todayColor;
        int defaultDayColor = mIsToday ? todayColor : dayTextColor;
        int holidayColor = mIsToday ? todayColor : dayTextColor;
        if (mResDayPaint.getColor() != mTodayColor || mDayPaint.getColor() != defaultDayColor || mHolidayPaint.getColor() != holidayColor) {
            mDayPaint.setColor(defaultDayColor);
            mHolidayPaint.setColor(holidayColor);
            mResDayPaint.setColor(mTodayColor);
            invalidate();
        }
    }
    @RemotableViewMethod
    public void setDayData(Bundle dayInfo) {
        if (null == dayInfo) {
            return;
        }
        // The class loader must be set before getParcelable so the Bundle can instantiate
        // EventDayInfo.
        dayInfo.setClassLoader(EventDayInfo.class.getClassLoader());
        // A missing key or another value type leaves mEventDayInfo null, so onDraw draws nothing
        // and the rest of this method is skipped.
        mEventDayInfo = dayInfo.getParcelable("day_info_key");
        if (mEventDayInfo != null) {
            mIsToday = mEventDayInfo.isToday();
            // Only today changes the colours here; for any other day the paint colours stay as
            // they were.
            if (mIsToday) {
                mDayPaint.setColor(mTodayColor);
                mHolidayPaint.setColor(mTodayColor);
            }
            // Measured with mDayPaint, whose size this method never changes, so the marker
            // position in onDraw matches the drawn text.
            mDayWidth = CalendarUtils.getCharacterWidth(mEventDayInfo.getDay(), mDayPaint);
            // The listener reads mEventDayInfo at click time, so a later setDayData changes which
            // time the agenda opens at.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataReporter.getInstance(getContext()).reportEventClick("3", mIsNight);
                    CalendarUtils.openAgendaWithTime(getContext(), mEventDayInfo.getTimeMills());
                }
            });
            setContentDescription(mEventDayInfo);

            // Both sizes start from the base sizes on each call, so repeated calls do not shrink
            // the text further and further.
            int holidaySize = mHolidayTextSize;
            if (null != mEventDayInfo.getHolidayFirst()
                    && null != mEventDayInfo.getHolidaySecond()) {
                // The holiday text shrinks only when both holiday names are non-null.
                holidaySize = (int) FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, mHolidayTextSize);
            }
            int weekSize = mWeekTextSize;
            // The marker text shrinks only when the day text is longer than one character.
            if (null != mEventDayInfo.getDay()
                    && mEventDayInfo.getDay().length() > 1) {
                weekSize = (int) FontSizeUtils.resetFontSizeIfNeeded(mContext, 5, mWeekTextSize);
            }
            mHolidayPaint.setTextSize(holidaySize);
            mResDayPaint.setTextSize(weekSize);
            invalidate();
        }
    }

    /**
     * Only stores the flag used in click reporting; colours change only through resetDefaultColor.
     */
    @RemotableViewMethod
    public void setNightMode(boolean isNightMode) {
        mIsNight = isNightMode;
    }

    /**
     * Replaces the day and holiday typefaces with heavier ones; it does not redraw, so the change
     * appears on the next draw.
     */
    public void setTodayTypeface() {
        mDayPaint.setTypeface(FontUtils.getDefaultTypeface(mContext, 800, Typeface.DEFAULT_BOLD));
        mHolidayPaint.setTypeface(FontUtils.getDefaultTypeface(mContext, 600, Typeface.DEFAULT));
    }
}
