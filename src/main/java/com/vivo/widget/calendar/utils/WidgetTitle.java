/*
 * Title view that shows the year and month in a condensed asset font, and relays a system setting
 * change as a broadcast. The constructor inflates the layout, then initView finds the three text
 * views, applies the font and fills them with the current time. Callers later push a new time
 * through updateView and set colors and sizes through the setters. Attaching registers
 * AreaObserver on the calendar_first_day_of_week system setting, and each change sends AREA_CHANGE
 * to the widget package. A static flag lets only one instance at a time hold that registration,
 * and an instance field marks which one, so only that instance unregisters on detach.
 */
package com.vivo.widget.calendar.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.widget.calendar.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RemoteViews.RemoteView
public class WidgetTitle extends LinearLayout {
    private static final String TAG = "WidgetTitle";

    private static final String TTF_NAME = "fonts/BarlowCondensed-SemiBold.ttf";
    /**
     * Shared by all instances in the process; together with mOwnsRegistration it keeps at most one
     * observer registered at a time.
     */
    private static boolean registered = false;
    private boolean mOwnsRegistration = false;
    private TextView mAppwidgetTitle;
    private TextView mSubTitle;
    private TextView mSeparator;
    private BroadcastReceiver mBroadcastReceiver;
    private SimpleDateFormat mSimpleDateFormat;
    private NumberFormat mNumberFormat = NumberFormat.getInstance();
    private final String current_area = "calendar_first_day_of_week";
    private AreaObserver mAreaObserver;
    private Context mContext;
    public WidgetTitle(Context context) {
        this(context, null);
    }

    public WidgetTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mAreaObserver = new AreaObserver();
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.appwidget_title, this);
        initView();
    }

    class AreaObserver extends ContentObserver {

        AreaObserver() {
            // A no-argument Handler binds to the looper of the thread building this view, so
            // onChange is delivered on that thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            CalendarLogger.info(TAG, "area change to :" + CalendarUtils.getCurrentArea());
            if (mContext == null) {
                CalendarLogger.error(TAG, "context null");
                return;
            }
            Intent intent = new Intent("com.vivo.widget.calendar.AREA_CHANGE");
            intent.setPackage("com.vivo.widget.calendar");
            mContext.sendBroadcast(intent);
        }
    }

    private void registerBroadcastReceiver() {
        if (registered) {
            CalendarLogger.debug(TAG, "already register BroadcastReceiver");
            return;
        }

        // Passing true for notifyForDescendants also reports changes to URIs under this setting's
        // URI.
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(current_area), true, mAreaObserver);
        registered = true;
        mOwnsRegistration = true;
    }

    private void unRegisterBroadcastReceiver() {
        // Only the instance that registered unregisters; clearing the static flag lets the next
        // instance that attaches register again.
        if (registered && mOwnsRegistration) {
            mContext.getContentResolver().unregisterContentObserver(mAreaObserver);
            registered = false;
            mOwnsRegistration = false;
        }
    }

    public void initView() {
        mAppwidgetTitle = (TextView) findViewById(R.id.app_widget_title);
        mSubTitle = (TextView) findViewById(R.id.app_widget_subtitle);
        mSeparator = (TextView) findViewById(R.id.app_widget_slash);
        // Loaded from the app's assets on every initView call; the font file must exist there or
        // creation fails.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), TTF_NAME);
        mAppwidgetTitle.setTypeface(typeface);
        mSubTitle.setTypeface(typeface);
        updateView(System.currentTimeMillis());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBroadcastReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterBroadcastReceiver();
    }

    public void resetDefaultColor() {
        mAppwidgetTitle.setTextColor(Color.BLACK);
        mSubTitle.setTextColor(Color.BLACK);
        mSeparator.setTextColor(getResources().getColor(R.color.separator_default_color));
        // Restores the full opacity that setColorByLauncher lowers to 0.6.
        mSeparator.setAlpha(1.0f);
    }

    public void setColorByLauncher(int titleColor, int solidColor) {
        mAppwidgetTitle.setTextColor(titleColor);
        mSubTitle.setTextColor(titleColor);
        mSeparator.setTextColor(solidColor);
        mSeparator.setAlpha(0.6f);
    }

    public void setSeparatorSize(int separatorSize) {
        // Sizes are taken as raw pixels, not scaled sp values.
        mSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, separatorSize);
    }

    public void setTitleTextSize(int textSize) {
        mAppwidgetTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void updateView(long time) {
        // Fresh formatters in the default locale on each call; a time in the third month gives the
        // four-digit year as the title and "03" as the subtitle.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        mAppwidgetTitle.setText(yearFormat.format(new Date(time)));
        mSubTitle.setText(monthFormat.format(new Date(time)));
    }

}
