/*
 * Shows a year/month title built from three views inflated from widget_title: year, a slash and
 * month. The constructor inflates the layout into this view and runs initView, which looks the
 * three views up, picks a typeface by ROM version and fills in the current time through
 * updateView. Colors come from resetDefaultColor, chosen by night mode, or from
 * setColorByLauncher, and setTitleTextSize overrides the size in pixels. The widget-base interface
 * callbacks do nothing.
 */
package com.vivo.widget.calendar.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.originui.widget.motiontext.VMotionNumberTextView;
import com.vivo.widget.calendar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calendar.util.FontUtils;
import calendar.util.RomVersion;

@RemoteViews.RemoteView
public class WidgetTitle extends LinearLayout implements IVivoWidgetBase {

    private static final String TAG = "WidgetTitle";
    private VMotionNumberTextView mAppwidgetTitleYear;
    private VMotionNumberTextView mAppwidgetTitleMonth;
    private TextView mAppwidgetTitleSlash;
    private int mSplitColor;
    private Context mContext;
    private View mRootView;
    /**
     * Asset font used only before version 14.
     */
    private static final String TTF_NAME = "fonts/BarlowCondensed-SemiBold.ttf";
    private static boolean registered = false;

    public WidgetTitle(Context context) {
        this(context, null);
    }

    public WidgetTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls in initView find them; the one-argument constructor delegates here.
        mRootView = LayoutInflater.from(context).inflate(R.layout.widget_title, this);
        initView();
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        // No deep-shortcut data is offered.
        return null;
    }

    /**
     * Needs the inflated layout. On version 14 or later it uses the default typeface at weight 700
     * and sets widget_title_text_size in pixels and the same font-feature string on all three
     * views; earlier versions load the asset font instead. All three share one typeface, and the
     * title is then filled from the current time.
     */
    public void initView() {
        mAppwidgetTitleYear = findViewById(R.id.appwidget_title_year);
        mAppwidgetTitleSlash = findViewById(R.id.appwidget_title_slash);
        mAppwidgetTitleMonth = findViewById(R.id.appwidget_title_month);

        Typeface typeface;
        if (RomVersion.getInstance().isVersion14OrLater()) {
            typeface = FontUtils.getDefaultTypeface(getContext(), 700, Typeface.DEFAULT);
            float textSize = getContext().getResources().getDimension(R.dimen.widget_title_text_size);
            mAppwidgetTitleYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mAppwidgetTitleYear.setFontFeatureSettings("ss14");
            mAppwidgetTitleSlash.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mAppwidgetTitleSlash.setFontFeatureSettings("ss14");
            mAppwidgetTitleMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mAppwidgetTitleMonth.setFontFeatureSettings("ss14");
        } else {
            typeface = FontUtils.getAssetTypeface(getContext(), TTF_NAME);
        }

        mAppwidgetTitleYear.setTypeface(typeface);
        mAppwidgetTitleSlash.setTypeface(typeface);
        mAppwidgetTitleMonth.setTypeface(typeface);
        updateView(System.currentTimeMillis());
    }


    /**
     * Color, state and id callbacks are left empty; colors are set through the methods below.
     */
    @Override
    public void onWidgetColorChange(String pkgName, Bundle extras) {
    }

    @Override
    public void onWidgetStateChange(int state, Bundle extras) {
    }

    @Override
    public void updateWidgetId(int widgetId) {
    }

    /**
     * Night mode changes only the year color; slash and month always use the day resources, and
     * the month color is also kept in mSplitColor.
     */
    public void resetDefaultColor(boolean isNightMode) {
        if (isNightMode) {
            mAppwidgetTitleYear.setTextColor(getResources().getColor(R.color.appwidget_title_year_text_color_night));
        } else {
            mAppwidgetTitleYear.setTextColor(getResources().getColor(R.color.appwidget_title_year_text_color));
        }
        mAppwidgetTitleSlash.setTextColor(getResources().getColor(R.color.appwidget_day_text_color));
        mSplitColor = getResources().getColor(R.color.appwidget_day_weak_text_color);
        mAppwidgetTitleMonth.setTextColor(mSplitColor);
    }

    /**
     * The second argument colors the month, and the slash takes the year color.
     */
    public void setColorByLauncher(int yearTextColor, int slashTextColor) {
        mAppwidgetTitleYear.setTextColor(yearTextColor);
        mAppwidgetTitleMonth.setTextColor(slashTextColor);
        mAppwidgetTitleSlash.setTextColor(yearTextColor);
    }


    /**
     * dimens is applied as pixels to all three views, replacing the size initView set.
     */
    public void setTitleTextSize(int dimens) {
        mAppwidgetTitleYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
        mAppwidgetTitleSlash.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
        mAppwidgetTitleMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
    }

    @SuppressLint("SetTextI18n")
    public void updateView(long time) {
        // Formatters are built per call, so none is shared between calls; MM pads the month to two
        // digits, so the third month shows as 03.
        final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        final SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());

        final String year = yearFormat.format(new Date(time));
        final String month = monthFormat.format(new Date(time));

        // The first update sets plain text and clock text together; later updates pass only the
        // clock text and leave setText alone.
        if (TextUtils.isEmpty(mAppwidgetTitleMonth.getText())) {
            mAppwidgetTitleMonth.setText(month);
            mAppwidgetTitleMonth.setClockText(month);
        } else {
            mAppwidgetTitleMonth.setClockText(month);
        }
        if (TextUtils.isEmpty(mAppwidgetTitleYear.getText())) {
            mAppwidgetTitleYear.setText(year);
            mAppwidgetTitleYear.setClockText(year);
        } else {
            mAppwidgetTitleYear.setClockText(year);
        }
    }
}
