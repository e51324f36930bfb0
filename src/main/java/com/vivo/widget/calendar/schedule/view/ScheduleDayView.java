/*
 * Displays one day's header in the schedule widget (month, day of month, weekday label and an
 * optional class count), and can be inflated from RemoteViews. setDayData and setClassNum change
 * the text: the first value is set directly, and later ones go only through setClockText on the
 * motion number views. A weekday change cross-fades the old label, copied into a second view, into
 * the new one, with a blur on Android 12 and later. Each text change rebuilds the content
 * description read by accessibility services.
 */
package com.vivo.widget.calendar.schedule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import animation.AnimHolder;
import animation.PropertyAnimator;

import animator.AnimatorHelper;

import com.originui.widget.motiontext.VMotionNumberTextView;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventDayInfo;

import property.AnimProperty;

import scroll.ScrollUtils;

import calendar.util.FontSizeUtils;
import calendar.util.FontUtils;
import calendar.util.RomVersion;

@RemoteViews.RemoteView
public class ScheduleDayView extends RelativeLayout {

    private VMotionNumberTextView classNumView;
    private VMotionNumberTextView monthView;
    private TextView monthLabel;
    private VMotionNumberTextView dayView;
    private TextView holidayView;
    /**
     * 0 means no count. Only positive values are added to the content description.
     */
    private int classNum;
    private View root;
    /**
     * Holds the previous weekday label during the cross-fade; it is hidden when the animation
     * ends.
     */
    private VMotionNumberTextView oldHolidayView;
    private AnimHolder animator;
    /**
     * Last day shown, kept so the content description can be rebuilt when only the class count
     * changes.
     */
    private EventDayInfo dayInfo;

    public ScheduleDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScheduleDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        root = LayoutInflater.from(getContext()).inflate(R.layout.widget_schedule_day_first, this);
        monthView = root.findViewById(R.id.month_vertical);
        monthLabel = root.findViewById(R.id.label);
        dayView = root.findViewById(R.id.day_of_month);
        holidayView = root.findViewById(R.id.week_of_year);
        classNumView = root.findViewById(R.id.class_num);
        oldHolidayView = root.findViewById(R.id.week_of_year_old);
        Typeface typeface;
        // On ROM 14 and later, the month, label and day use the weight-700 system default with a
        // fixed text size and the ss14 font feature. Older ROMs load the bundled condensed font
        // instead, at the layout's size.
        if (RomVersion.getInstance().isVersion14OrLater()) {
            typeface = FontUtils.getDefaultTypeface(this.getContext(), 700, Typeface.DEFAULT);
            float textSize = getContext().getResources().getDimension(R.dimen.schedule_textsize);
            monthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            monthView.setFontFeatureSettings("ss14");
            monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            monthLabel.setFontFeatureSettings("ss14");
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dayView.setFontFeatureSettings("ss14");
        } else {
            typeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/BarlowCondensed-SemiBold.ttf");
        }
        monthView.setTypeface(typeface);
        monthLabel.setTypeface(typeface);
        dayView.setTypeface(typeface);
        // The weekday and class count views use the weight-700 default typeface on every ROM.
        holidayView.setTypeface(FontUtils.getDefaultTypeface(holidayView.getContext(), 700, Typeface.DEFAULT));
        classNumView.setTypeface(FontUtils.getDefaultTypeface(classNumView.getContext(), 700, Typeface.DEFAULT));
        oldHolidayView.setTypeface(FontUtils.getDefaultTypeface(oldHolidayView.getContext(), 700, Typeface.DEFAULT));
        // At font size level 6 and above, the weekday views get extra top and end padding.
        // setPaddingRelative takes start, top, end, bottom, so the second dimension goes to the
        // end side.
        int fontSizeLevel = FontSizeUtils.getFontSizeLevel(context);
        if (fontSizeLevel >= 6) {
            holidayView.setPaddingRelative(holidayView.getPaddingStart(),
                    getResources().getDimensionPixelSize(R.dimen.top_padding_for_xxxl),
                    getResources().getDimensionPixelSize(R.dimen.class_num_bottom_margin_for_xxxl),
                    holidayView.getPaddingBottom());
            oldHolidayView.setPaddingRelative(oldHolidayView.getPaddingStart(),
                    getResources().getDimensionPixelSize(R.dimen.top_padding_for_xxxl),
                    getResources().getDimensionPixelSize(R.dimen.class_num_bottom_margin_for_xxxl),
                    oldHolidayView.getPaddingBottom());
        }
        // Focusable so the whole day, with its content description, can take focus as one item.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Example: month "3", day "15", weekday "Fri" and classNum 2 give "3", the month word, "15",
     * the day character, "Fri" and the class-count phrase, in that order. With no dayInfo only the
     * count is added; with neither, the description is empty.
     */
    private void updateContentDescription() {
        StringBuilder sb = new StringBuilder();
        if (dayInfo != null) {
            sb.append(dayInfo.getMonth());
            sb.append(getResources().getString(R.string.month));
            sb.append(dayInfo.getDay());
            sb.append(getResources().getString(R.string.calendar_next_chinese_day_character));
            sb.append(dayInfo.getHolidayFirst());
        }
        if (classNum > 0) {
            sb.append(getResources().getString(R.string.a11y_class_num, classNum));
        }
        setContentDescription(sb.toString());
    }

    /**
     * Spring-animates a progress value p from 0. The new view's alpha follows p and the old one's
     * follows 1 − p. On Android 12 and later each view also gets a blur: the new one at radius 50
     * × (1 − p), the old at 50 × p. So at p = 0.4 the new view has alpha 0.4 and radius 30, and
     * the old has alpha 0.6 and radius 20. A radius of 0 clears the effect instead.
     */
    private void animateHolidayChange(View newView, View oldView) {
        animator = new AnimHolder(0.0f);
        final double increaseRadius = 50.0f;
        AnimProperty defaultProperty = new AnimProperty(0.0f, "alphaAndBg");
        AnimatorHelper.with(animator).setSpring(defaultProperty, 1f, 0.6f, 0f)
                .setStartValue(defaultProperty, 0f)
                .setMinimumVisibleChange(defaultProperty, 0.0001f)
                .addUpdateListener(defaultProperty, new PropertyAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(PropertyAnimator propertyAnimator, float progress, float velocity) {
                        newView.setAlpha(progress);
                        if (oldView != null) {
                            oldView.setAlpha(1f - progress);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            float curProgress = (float) (progress * increaseRadius);
                            float degree = (float) (increaseRadius - curProgress);
                            RenderEffect newEffect = degree > 0 ? RenderEffect.createBlurEffect(degree, degree, Shader.TileMode.CLAMP) : null;
                            RenderEffect oldEffect = curProgress > 0 ? RenderEffect.createBlurEffect(curProgress, curProgress, Shader.TileMode.CLAMP) : null;
                            newView.setRenderEffect(newEffect);
                            if (oldView != null) {
                                oldView.setRenderEffect(oldEffect);
                            }
                        }
                    }
                }).addEndListener(defaultProperty, new PropertyAnimator.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(PropertyAnimator propertyAnimator, boolean canceled, float value, float velocity) {
                        // At the end the old label is hidden and its blur cleared, and the new
                        // label is set fully opaque whether the spring finished or was cancelled.
                        oldView.setVisibility(GONE);
                        newView.setVisibility(VISIBLE);
                        newView.setAlpha(1.0f);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            oldView.setRenderEffect(null);
                        }
                    }
                }).start();
    }

    @SuppressLint("SetTextI18n")
    private void setViewWithData(EventDayInfo dayInfo) {
        this.dayInfo = dayInfo;
        String day = dayInfo.getDay();
        String month = dayInfo.getMonth();
        String holiday = dayInfo.getHolidayFirst();
        if (TextUtils.isEmpty(monthView.getText())) {
            monthView.setText(month);
            monthView.setClockText(month);
        } else {
            monthView.setClockText(month);
        }
        if (TextUtils.isEmpty(dayView.getText())) {
            dayView.setText(day);
            dayView.setClockText(day);
        } else {
            dayView.setClockText(day);
        }
        updateContentDescription();
        if (TextUtils.isEmpty(holidayView.getText())) {
            holidayView.setText(holiday);
        } else {
            // The old text is copied to the second view at full alpha, and the main view is made
            // transparent before the fade starts, so the fade begins from the old label fully
            // shown.
            if (!holiday.equals(holidayView.getText().toString())) {
                oldHolidayView.setVisibility(VISIBLE);
                oldHolidayView.setText(holidayView.getText().toString());
                oldHolidayView.setAlpha(1.0f);
                holidayView.setAlpha(0.0f);
                holidayView.setText(holiday);
                animateHolidayChange(holidayView, oldHolidayView);
            }
        }
    }

    /**
     * Resets the count to 0 and hides the view, so the rebuilt content description drops the class
     * phrase.
     */
    public void clearClassNum() {
        classNumView.setClockText("");
        classNumView.setVisibility(GONE);
        classNum = 0;
        updateContentDescription();
    }

    /**
     * The two palettes differ only for the month, weekday and class count texts; the month label
     * and day keep the same colors in both.
     */
    public void applyColorTheme(boolean selected) {
        if (selected) {
            monthView.setTextColor(getResources().getColor(R.color.calendar_schedule_widget_month_text_select_color));
            holidayView.setTextColor(getResources().getColor(R.color.calendar_schedule_widget_month_text_select_color));
            oldHolidayView.setTextColor(getResources().getColor(R.color.calendar_schedule_widget_month_text_select_color));
            classNumView.setTextColor(getResources().getColor(R.color.battery_text_color));
        } else {
            monthView.setTextColor(getResources().getColor(R.color.calendar_appwidget_month_text_dark));
            holidayView.setTextColor(getResources().getColor(R.color.calendar_appwidget_month_text_dark));
            oldHolidayView.setTextColor(getResources().getColor(R.color.calendar_appwidget_month_text_dark));
            classNumView.setTextColor(getResources().getColor(R.color.calendar_appwidget_month_text_dark_secondary));
        }
        monthLabel.setTextColor(getResources().getColor(R.color.battery_text_year_text_color));
        dayView.setTextColor(getResources().getColor(R.color.battery_text_date_text_color));
    }

    /**
     * Caller-supplied colors: the month color goes to the month, label and weekday texts, and the
     * day color to the day and the class count. The class count is also dimmed to 80% alpha.
     */
    public void setTextColors(int monthColor, int dayColor) {
        monthView.setTextColor(monthColor);
        monthLabel.setTextColor(monthColor);
        dayView.setTextColor(dayColor);
        holidayView.setTextColor(monthColor);
        oldHolidayView.setTextColor(monthColor);
        classNumView.setTextColor(dayColor);
        classNumView.setAlpha(0.8f);
    }

    /**
     * num selects the plural form and fills its placeholder. The view is made visible even when
     * num is 0.
     */
    public void setClassNum(int num) {
        this.classNum = num;
        classNumView.setVisibility(VISIBLE);
        String classNumStr = getResources().getQuantityString(R.plurals.class_num, num, num);
        ScrollUtils.DEFAULT.setValue(24.0f);
        if (TextUtils.isEmpty(classNumView.getText())) {
            classNumView.setText(classNumStr);
            classNumView.setClockText(classNumStr);
        } else {
            classNumView.setClockText(classNumStr);
        }
        updateContentDescription();
    }

    public VMotionNumberTextView getClassNumView() {
        return classNumView;
    }

    public boolean getHasClassNum() {
        return !TextUtils.isEmpty(classNumView.getText());
    }

    /**
     * Null input is ignored, leaving the previous day on screen.
     */
    public void setDayData(EventDayInfo dayInfo) {
        if (dayInfo == null) {
            return;
        }
        setViewWithData(dayInfo);
    }
}
