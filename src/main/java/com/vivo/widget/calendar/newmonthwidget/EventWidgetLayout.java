/*
 * Backs the event widget's RemoteViews layout. It finds its child views lazily inside its first
 * child, sizes the horizontal day strip while measuring, and recolors the views from either day or
 * night resources or from launcher icon colors. Orientation changes, launcher color mode changes
 * and activation are each sent as two broadcasts, one to the day provider and one to the night
 * provider. Two flags carry state between the remotable calls: mIsNight picks the resource
 * palette, and isEmpty picks which launcher color tints the create icon. onMeasure and both color
 * methods call initView when the cached views are missing, so each can run first after inflation.
 */
package com.vivo.widget.calendar.newmonthwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.customview.ColorChangeLayout;
import com.vivo.widget.calendar.customview.FreeScrollBar;
import com.vivo.widget.calendar.CalendarConfigHelper;
import com.vivo.widget.calendar.newagendawidget.CalendarColor;
import com.vivo.widget.calendar.newagendawidget.RightMarkView;
import com.vivo.widget.calendar.newagendawidget.VoiceAnimatedView;
import com.vivo.widget.calendar.newmonthwidget.view.EventDayView;
import com.vivo.widget.calendar.newmonthwidget.view.EventScrollView;
import com.vivo.widget.calendar.newmonthwidget.view.EventView;
import com.vivo.widget.calendar.newmonthwidget.view.EventViewFlipper;
import com.vivo.widget.calendar.utils.CalendarLogger;

/**
 * 用于添加事件小组件的 RemoteViews 的布局
 */
@RemoteViews.RemoteView
public class EventWidgetLayout extends ColorChangeLayout {

    /**
     * Index of the child that holds the whole view tree. initView searches only inside this child,
     * so the inflated layout must put that subtree first.
     */
    private static final int LAYOUT_INDEX_AGENDA = 0;

    private static final String TAG = "EventWidgetLayout";

    /**
     * Its background drawable is tinted by setWidgetHostBackgroundColor. Both color paths also
     * switch its create icon mode.
     */
    private EventViewFlipper flWidgetHost;

    /**
     * Ten day cells, event_day_0 to event_day_9, all handled the same way. onMeasure gives each a
     * fifth of the width, and both color paths recolor every one of them.
     */
    private EventDayView eventDay0;
    private EventDayView eventDay1;
    private EventDayView eventDay2;
    private EventDayView eventDay3;
    private EventDayView eventDay4;
    private EventDayView eventDay5;
    private EventDayView eventDay6;
    private EventDayView eventDay7;
    private EventDayView eventDay8;
    private EventDayView eventDay9;
    private EventScrollView eventScrollView;
    private FreeScrollBar freeScrollBar;
    private EventView eventView;

    /**
     * Two versions of the create button. ivCreateEvent is shown with resource colors. ivCreate1 is
     * shown with launcher colors and gets a tinted vector icon.
     */
    private ImageView ivCreateEvent;
    private ImageView ivCreate1;
    private TextView tvCreatingTitle;
    private TextView tvTryToSay;
    private VoiceAnimatedView voiceAnimatedView;

    private TextView tvCreatingInvalidTip;
    private TextView tvCancel;

    /**
     * Views for the state after an event is created. Both color paths recolor them, and the
     * launcher path also dims the day and time texts.
     */
    private RightMarkView rightMarkView;
    private CalendarColor createdSuccessEventColor;
    private TextView tvCreatedSuccessEventTitle;
    private TextView tvCreatedSuccessEventDay;
    private TextView tvCreatedSuccessEventWhen;

    private LinearLayout llScrollDayView;

    /**
     * Starts true. showEmptyView and hideEmptyView change it, and only updateViewColorByLauncher
     * reads it. The flag must be set before that call for the create icon color to follow it.
     */
    private boolean isEmpty = true;
    /**
     * Starts false, so the day palette is used until setNight(true) arrives. The launcher color
     * path ignores it.
     */
    private boolean mIsNight;

    private static final int MAX_DAY = 10;

    public EventWidgetLayout(Context context) {
        super(context);
    }

    public EventWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves every cached view from the child at LAYOUT_INDEX_AGENDA. If an id is absent from
     * that subtree, its field stays null, and the unchecked uses in onMeasure and the color
     * methods would then fail. Only flWidgetHost and ivCreateEvent are tested before calling this,
     * so both must resolve or lookup repeats on every call.
     */
    private void initView() {
        View root = this.getChildAt(LAYOUT_INDEX_AGENDA);
        flWidgetHost = root.findViewById(R.id.fl_widget_host);
        eventDay0 = root.findViewById(R.id.event_day_0);
        eventDay1 = root.findViewById(R.id.event_day_1);
        eventDay2 = root.findViewById(R.id.event_day_2);
        eventDay3 = root.findViewById(R.id.event_day_3);
        eventDay4 = root.findViewById(R.id.event_day_4);
        eventDay5 = root.findViewById(R.id.event_day_5);
        eventDay6 = root.findViewById(R.id.event_day_6);
        eventDay7 = root.findViewById(R.id.event_day_7);
        eventDay8 = root.findViewById(R.id.event_day_8);
        eventDay9 = root.findViewById(R.id.event_day_9);
        eventScrollView = root.findViewById(R.id.event_scroll_view);
        freeScrollBar = root.findViewById(R.id.free_scroll_bar);
        eventView = root.findViewById(R.id.event_view);
        ivCreateEvent = root.findViewById(R.id.iv_create_event);
        ivCreate1 = root.findViewById(R.id.iv_create_1);
        tvCreatingTitle = root.findViewById(R.id.tv_creating_title);
        tvTryToSay = root.findViewById(R.id.tv_try_to_say);
        tvTryToSay = root.findViewById(R.id.tv_try_to_say);
        tvCreatingInvalidTip = root.findViewById(R.id.tv_creating_invalid_tip);
        tvCancel = root.findViewById(R.id.tv_cancel);
        voiceAnimatedView = root.findViewById(R.id.voice_animated_view);
        rightMarkView = root.findViewById(R.id.right_mark_view);
        createdSuccessEventColor = root.findViewById(R.id.created_success_event_color);
        tvCreatedSuccessEventTitle = root.findViewById(R.id.tv_created_success_event_title);
        tvCreatedSuccessEventDay = root.findViewById(R.id.tv_created_success_event_day);
        tvCreatedSuccessEventWhen = root.findViewById(R.id.tv_created_success_event_when);
        llScrollDayView = root.findViewById(R.id.ll_scroll_day_view);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass handles the change first. Providers are told about rotation only when
        // CalendarConfigHelper.isOrientationChangeSupported() returns true.
        super.onConfigurationChanged(newConfig);
        if (CalendarConfigHelper.isOrientationChangeSupported()) {
            updateUI(newConfig);
        }
    }

    // 通知日间和夜间两个小组件横竖屏发生变化
    private void updateUI(Configuration newConfig) {
        // Each intent is addressed by explicit component, so only the named provider receives it.
        Intent intent = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(EventAppWidgetProvider.getComponentName(getContext()));
        // True only for ORIENTATION_LANDSCAPE. Portrait and undefined orientations both send false
        // under key_is_landscape.
        boolean orientationLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        intent.putExtra("key_is_landscape", orientationLand);
        getContext().sendBroadcast(intent);

        // Same flag again for the night provider, so both widget variants get one broadcast per
        // change.
        Intent intentNight = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW_NIGHT");
        intentNight.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentNight.setComponent(EventAppWidgetProviderNight.getComponentName(getContext()));
        intentNight.putExtra("key_is_landscape", orientationLand);
        getContext().sendBroadcast(intentNight);
    }

    /**
     * 重置无事件状态
     */
    @Override
    @RemotableViewMethod
    public void hideEmptyView(int backGroundColor) {
        // The background color argument is ignored. The call only records that events exist, which
        // changes the create icon color on the next launcher recolor and does not redraw anything
        // itself.
        isEmpty = false;
    }

    /**
     * 获取到桌面色发生改变
     */
    @Override
    protected void notifyModeChanged(int mode) {

        // Forwards the new launcher color mode to both providers under key_launcher_color_mode.
        // This method does not recolor any view itself.
        Intent intent = new Intent("com.vivo.action.calendar.CHANGE_VIEW_COLOR_BY_LAUNCHER");
        intent.putExtra("key_launcher_color_mode", mode);
        intent.setComponent(EventAppWidgetProvider.getComponentName(mContext));
        getContext().sendBroadcast(intent);

        Intent intentNight = new Intent("com.vivo.action.calendar.CHANGE_VIEW_COLOR_BY_LAUNCHER");
        intentNight.putExtra("key_launcher_color_mode", mode);
        intentNight.setComponent(EventAppWidgetProviderNight.getComponentName(mContext));
        getContext().sendBroadcast(intentNight);
    }

    /**
     * 控件已经被显示（onActive）
     */
    @Override
    public void onActive() {
        // Sends WIDGET_ACTIVE with no extras, first to the day provider and then to the night
        // provider.
        Intent intent = new Intent("com.vivo.action.calendar.WIDGET_ACTIVE");
        intent.setComponent(EventAppWidgetProvider.getComponentName(mContext));
        getContext().sendBroadcast(intent);

        Intent intentNight = new Intent("com.vivo.action.calendar.WIDGET_ACTIVE");
        intentNight.setComponent(EventAppWidgetProviderNight.getComponentName(mContext));
        getContext().sendBroadcast(intentNight);
    }

    /**
     * 设置当前是否是夜间模式
     */
    @RemotableViewMethod
    public void setNight(boolean night) {
        // Only stores the flag. It takes effect the next time updateViewColorByDefault runs.
        mIsNight = night;
    }

    /**
     * 绘制无事件状态
     */
    @Override
    @RemotableViewMethod
    public void showEmptyView(int backGroundColor) {
        // Like hideEmptyView, it ignores the color argument and only sets the flag read by the
        // launcher color path.
        isEmpty = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first. The views are then resolved here because they exist only
        // after inflation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (flWidgetHost == null || ivCreateEvent == null) {
            initView();
        }

        // Widths come from the width spec size whatever its mode. For example, 1000 px gives 200
        // px per day and a 2000 px strip: ten cells fill the strip, and five of them fit the
        // visible width. Integer division drops remainders, so 1003 px gives 200 px cells and a
        // 2006 px strip, which is 6 px wider than the cells.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int singleDayWidth = measureWidth / 5;
        int scrollDayWidth = measureWidth * 2;

        ViewGroup.LayoutParams params = llScrollDayView.getLayoutParams();
        params.width = scrollDayWidth;
        llScrollDayView.setLayoutParams(params);

        // The event view spans the full strip width so it lines up with the ten day cells.
        eventView.setEventViewWidth(scrollDayWidth);

        ViewGroup.LayoutParams eventDayParams0 = eventDay0.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams1 = eventDay1.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams2 = eventDay2.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams3 = eventDay3.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams4 = eventDay4.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams5 = eventDay5.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams6 = eventDay6.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams7 = eventDay7.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams8 = eventDay8.getLayoutParams();
        ViewGroup.LayoutParams eventDayParams9 = eventDay9.getLayoutParams();

        // Every cell gets the same width, so a cell's position in the strip is its index times
        // singleDayWidth.
        eventDayParams0.width = singleDayWidth;
        eventDayParams1.width = singleDayWidth;
        eventDayParams2.width = singleDayWidth;
        eventDayParams3.width = singleDayWidth;
        eventDayParams4.width = singleDayWidth;
        eventDayParams5.width = singleDayWidth;
        eventDayParams6.width = singleDayWidth;
        eventDayParams7.width = singleDayWidth;
        eventDayParams8.width = singleDayWidth;
        eventDayParams9.width = singleDayWidth;

        eventDay0.setLayoutParams(eventDayParams0);
        eventDay1.setLayoutParams(eventDayParams1);
        eventDay2.setLayoutParams(eventDayParams2);
        eventDay3.setLayoutParams(eventDayParams3);
        eventDay4.setLayoutParams(eventDayParams4);
        eventDay5.setLayoutParams(eventDayParams5);
        eventDay6.setLayoutParams(eventDayParams6);
        eventDay7.setLayoutParams(eventDayParams7);
        eventDay8.setLayoutParams(eventDayParams8);
        eventDay9.setLayoutParams(eventDayParams9);
    }

    /**
     * 重置view到默认颜色  直接使用配置资源
     */
    @Override
    @RemotableViewMethod
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void updateViewColorByDefault(int backGroundColor) {
        CalendarLogger.log(TAG, "updateViewColorByDefault");
        // Lazy lookup, in case this remotable call arrives before the first measure pass.
        if (flWidgetHost == null || ivCreateEvent == null) {
            initView();
        }
        // Shows the resource-colored create icon and hides the launcher one. The flipper is told
        // the same through updateCreateIcon(false).
        ivCreate1.setVisibility(View.GONE);
        ivCreateEvent.setVisibility(View.VISIBLE);

        flWidgetHost.updateCreateIcon(false);
        // mIsNight, set by setNight, chooses between the night and day resource colors for the
        // background and texts.
        if (mIsNight) {
            setWidgetHostBackgroundColor(getColor(R.color.map_place_night_d_bg_color));
            tvCreatingTitle.setTextColor(getColor(R.color.calendar_title_night_color));
            tvTryToSay.setTextColor(getColor(R.color.calendar_assistance_talk_try_to_say_night));
            tvCreatingInvalidTip.setTextColor(getColor(R.color.calendar_title_night_color));
            tvCancel.setTextColor(getColor(R.color.calendar_secondary_title_night));
            tvCreatedSuccessEventTitle.setTextColor(getColor(R.color.calendar_title_night_color));
            tvCreatedSuccessEventDay.setTextColor(getColor(R.color.calendar_content_night_color));
            tvCreatedSuccessEventWhen.setTextColor(getColor(R.color.calendar_content_night_color));
        } else {
            setWidgetHostBackgroundColor(getColor(R.color.map_place_day_d_bg_color));
            tvCreatingTitle.setTextColor(getColor(R.color.calendar_title_day_color));
            tvTryToSay.setTextColor(getColor(R.color.calendar_assistance_talk_try_to_say_day));
            tvCreatingInvalidTip.setTextColor(getColor(R.color.calendar_assistance_talk_try_to_say_day));
            tvCancel.setTextColor(getColor(R.color.calendar_secondary_title_night));
            tvCreatedSuccessEventTitle.setTextColor(getColor(R.color.ai_dialog_widget_text_color));
            tvCreatedSuccessEventDay.setTextColor(getColor(R.color.calendar_content_night_color));
            tvCreatedSuccessEventWhen.setTextColor(getColor(R.color.calendar_content_night_color));
        }

        // Each day cell, the event view and the scroll views reset with the same night flag. The
        // voice and check mark views reset without it.
        eventDay0.resetDefaultColor(mIsNight);
        eventDay1.resetDefaultColor(mIsNight);
        eventDay2.resetDefaultColor(mIsNight);
        eventDay3.resetDefaultColor(mIsNight);
        eventDay4.resetDefaultColor(mIsNight);
        eventDay5.resetDefaultColor(mIsNight);
        eventDay6.resetDefaultColor(mIsNight);
        eventDay7.resetDefaultColor(mIsNight);
        eventDay8.resetDefaultColor(mIsNight);
        eventDay9.resetDefaultColor(mIsNight);
        eventView.resetDefaultColor(mIsNight);
        voiceAnimatedView.resetDefaultColor();
        rightMarkView.resetDefaultColor();
        eventScrollView.resetDefaultColor(mIsNight);
        freeScrollBar.resetDefaultColor(mIsNight);
        // Restores full opacity, because the launcher path dims these two texts to 0.6. Without
        // this, switching back to default colors would leave them faded.
        tvCreatedSuccessEventDay.setAlpha(1.0f);
        tvCreatedSuccessEventWhen.setAlpha(1.0f);
    }

    /**
     * 根据桌面取色修改面板控件及其内容的颜色
     */
    @Override
    @RemotableViewMethod
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void updateViewColorByLauncher(int mode) {
        // The three launcher colors come from superclass getters and are read once. The rest of
        // the method splits them among backgrounds, foregrounds and accents.
        int launcherBackgroudColor = getIconBackColor();
        int launcherForegroundColor = getIconForeColor();
        int launcherMainColor = getIconMainColor();
        CalendarLogger.log(TAG, "backColor = " + launcherBackgroudColor + ", foreColor = " + launcherForegroundColor + ", mainColor = " + launcherMainColor);

        if (flWidgetHost == null || ivCreateEvent == null) {
            initView();
        }
        // The reverse of the default path: the launcher icon is shown, and the flipper is switched
        // through updateCreateIcon(true).
        ivCreate1.setVisibility(View.VISIBLE);
        ivCreateEvent.setVisibility(View.GONE);

        flWidgetHost.updateCreateIcon(true);
        // The event view receives all three colors, while the day cells below receive only the
        // foreground and main colors.
        eventView.setColorByLauncher(launcherBackgroudColor, launcherForegroundColor, launcherMainColor);
        eventDay0.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay1.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay2.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay3.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay4.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay5.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay6.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay7.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay8.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        eventDay9.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        setWidgetHostBackgroundColor(launcherBackgroudColor);

        // 新建日历icon
        VectorDrawableCompat vDrawable;
        // With no events, the create icon takes the foreground color; once hideEmptyView has run,
        // it takes the main color.
        if (isEmpty) {
            vDrawable = createVectorDrawable(launcherForegroundColor, R.drawable.ic_create_event);
        } else {
            vDrawable = createVectorDrawable(launcherMainColor, R.drawable.ic_create_event);
        }
        // If createVectorDrawable returns null, ivCreate1 keeps whatever drawable it had before.
        if (vDrawable != null) {
            ivCreate1.setImageDrawable(vDrawable);
        }

        voiceAnimatedView.setColor(launcherMainColor);

        tvCreatingInvalidTip.setTextColor(launcherForegroundColor);
        tvCreatingTitle.setTextColor(launcherForegroundColor);

        createdSuccessEventColor.setColor(launcherForegroundColor);
        tvCreatedSuccessEventTitle.setTextColor(launcherForegroundColor);
        tvCreatedSuccessEventDay.setTextColor(launcherMainColor);
        // Dimmed to 0.6 so the day and time read as secondary to the title.
        // updateViewColorByDefault sets them back to 1.0.
        tvCreatedSuccessEventDay.setAlpha(0.6f);
        tvCreatedSuccessEventWhen.setTextColor(launcherMainColor);
        tvCreatedSuccessEventWhen.setAlpha(0.6f);

        // The check mark gets the foreground color for both of its color arguments.
        rightMarkView.setColor(launcherForegroundColor, launcherForegroundColor);

        // The hint and cancel texts use the main color, matching the voice animation above.
        tvTryToSay.setTextColor(launcherMainColor);
        tvCancel.setTextColor(launcherMainColor);

        // The scroll view and scroll bar take the same foreground and main pair as the day cells.
        eventScrollView.setColorByLauncher(launcherForegroundColor, launcherMainColor);
        freeScrollBar.setColorByLauncher(launcherForegroundColor, launcherMainColor);
    }

    /**
     * Tints the flipper's background in place instead of replacing it. A null background is
     * skipped. A background that is not a GradientDrawable would make the cast throw
     * ClassCastException.
     */
    private void setWidgetHostBackgroundColor(int color) {
        ViewFlipper viewFlipper = flWidgetHost;
        GradientDrawable drawable1 = (GradientDrawable) viewFlipper.getBackground();
        if (drawable1 != null) {
            drawable1.setColor(color);
        }
    }
}
