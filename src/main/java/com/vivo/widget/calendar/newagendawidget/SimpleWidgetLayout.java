/*
 * A widget root view that RemoteViews calls fill in. It switches between four stacked child
 * panels, picked by child index: a no-permission prompt, an image used for snapshots, an event
 * panel and a no-agenda panel. Remotable setters store state, and showEmptyView and
 * updateViewWithAnim then choose the visible panel, cross-fading with a spring-driven alpha and
 * blur animation when the panel changes. Colour updates go to updateViewColorByLauncher or
 * updateViewColorByDefault depending on isSimpleMode, and only those two methods call initView, so
 * every child view field stays null, and the panel methods return early, until one of them has
 * run. When the widget becomes active or visible and the shown event has ended or its day label is
 * out of date, a broadcast asks the matching day or night provider to refresh.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.AuthorizeDialogActivity;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.customview.ColorChangeLayout;
import com.vivo.widget.calendar.model.EventInfo;

import animation.AnimHolder;
import animation.PropertyAnimator;
import animator.AnimatorHelper;
import app.report.DataReporter;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.ThreadPoolUtil;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import property.AnimProperty;

@RemoteViews.RemoteView
public class SimpleWidgetLayout extends ColorChangeLayout implements View.OnClickListener {
    /**
     * Child positions read by initView through getChildAt, so the layout's child order must match:
     * 0 no-permission panel, 1 holder of the snapshot image, 2 event panel, 3 no-agenda panel.
     */
    private static final int LAYOUT_INDEX_AGENDA = 2;
    private static final int LAYOUT_INDEX_ANIM = 1;
    private static final int LAYOUT_INDEX_NOAGENDA = 3;
    private static final int LAYOUT_INDEX_NO_PERMISSION = 0;
    private static final String TAG = "SimpleWidgetLayout";
    /**
     * Colour marker in the event panel, set from the event colour, from the launcher foreground
     * colour, or from mAgendaDefaultColor in default colouring.
     */
    private CalendarColor agendaColor;
    /**
     * Always this once initView has run. Its background is cast to GradientDrawable in
     * setWidgetHostBackgroundColor, so the layout's background must be of that type or null.
     */
    private SimpleWidgetLayout flWidgetHost;
    private ImageView ivCoffee;
    private ImageView ivCoffeeNoPermission;
    private ImageView line1;
    /**
     * Stored by setColor and applied to the marker only when updateViewColorByDefault runs; the
     * "other" branch of updateViewWithAnim overwrites it with the event's boosted colour.
     */
    private int mAgendaDefaultColor;
    /**
     * Snapshot of the outgoing event panel during an event-to-event transition; the custom end
     * listener recycles it and sets it back to null.
     */
    private Bitmap mBitmap;
    /**
     * Event currently shown, or null after showEmptyView; isAgendaTimeExpires reads it to decide
     * whether a refresh is needed.
     */
    private EventInfo mEventInfo;
    /**
     * Only passed to the exposure report in onActive.
     */
    private boolean mHasSchedule;
    private ImageView mAnimImage;
    private View mRlNoPermission;
    private TextView mTvNoPermission;
    /**
     * Picks the night provider in refreshWidgetData and the dark colour set in the colour and
     * status methods.
     */
    private boolean mIsNight;
    /**
     * Read from the configuration in initView, updated by onConfigurationChanged, and read by
     * resetPadLayout to choose margins.
     */
    private int mOrientation;
    private RelativeLayout rlEvent;
    private RelativeLayout rlNoAgenda;
    private TextView tvAgendaDay;
    private TextView tvAgendaTitle;
    private TextView tvAgendaWhen;
    private TextView tvMeetingStatus;
    private TextView tvNoAgendaTitle;
    /**
     * True from the start of a transition until an end listener clears it; the panel methods check
     * it before cancelling mHolder.
     */
    private boolean mIsAnim = false;
    /**
     * Animation holder of the latest transition, replaced on each start and passed to
     * AnimatorHelper.cancel when a new transition begins.
     */
    AnimHolder mHolder;

    public SimpleWidgetLayout(Context context) {
        super(context);
    }

    public SimpleWidgetLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SimpleWidgetLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap that the caller
     * then owns. Bitmap.createBitmap throws for a zero width or height, so the view must already
     * be measured.
     */
    private Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(), view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Binds the panels by child index and their contents by id. The host and the no-permission
     * panel both get this class as click listener, and onClick tells them apart by identity and by
     * id.
     */
    private void initView() {
        this.flWidgetHost = this;
        this.mRlNoPermission = getChildAt(LAYOUT_INDEX_NO_PERMISSION);
        this.mRlNoPermission.setOnClickListener(this);
        this.mTvNoPermission = this.mRlNoPermission.findViewById(R.id.tv_title_no_permission);
        this.ivCoffeeNoPermission = this.mRlNoPermission.findViewById(R.id.iv_coffee_no_permission);
        this.mAnimImage = getChildAt(LAYOUT_INDEX_ANIM).findViewById(R.id.anim_image);
        View agendaView = getChildAt(LAYOUT_INDEX_AGENDA);
        this.tvAgendaTitle = agendaView.findViewById(R.id.agenda_title);
        this.tvAgendaDay = agendaView.findViewById(R.id.agenda_day);
        this.tvAgendaWhen = agendaView.findViewById(R.id.agenda_when);
        this.agendaColor = agendaView.findViewById(R.id.calendar_color);
        this.tvMeetingStatus = agendaView.findViewById(R.id.meeting_status);
        this.line1 = agendaView.findViewById(R.id.line1);
        this.rlEvent = agendaView.findViewById(R.id.layout_event);
        View noAgendaView = getChildAt(LAYOUT_INDEX_NOAGENDA);
        this.rlNoAgenda = noAgendaView.findViewById(R.id.layout_no_agenda);
        this.ivCoffee = noAgendaView.findViewById(R.id.iv_coffee);
        this.tvNoAgendaTitle = noAgendaView.findViewById(R.id.tv_title_no_agenda);
        this.flWidgetHost.setOnClickListener(this);
        // Records the starting orientation so onConfigurationChanged can detect a real change.
        this.mOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Returns true when the event's end time is past. Otherwise it rebuilds the day label from the
     * event's day offset against today and returns true when that label differs from the one
     * shown, e.g. startDay 2460001 with today at 2460000 passes offset 1. With no event or an
     * empty label it returns false.
     */
    private boolean isAgendaTimeExpires() {
        EventInfo eventInfo = this.mEventInfo;
        if (eventInfo != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (this.mEventInfo.end < currentTimeMillis) {
                return true;
            }
            TextView textView = this.tvAgendaDay;
            if (textView != null && !TextUtils.isEmpty(textView.getText().toString())) {
                // The Julian day uses the current zone's GMT offset so that the day boundary
                // follows local time rather than UTC.
                VivoTime vivoTime = new VivoTime(VivoTime.getCurrentTimezone());
                vivoTime.setToNow();
                int julianDay = VivoTime.getJulianDay(currentTimeMillis, vivoTime.getGmtoff());
                EventInfo eventInfo2 = this.mEventInfo;
                String dateTitle = CalendarUtils.getDateTitle(this.mContext, eventInfo2.start, eventInfo2.startDay - julianDay);
                CalendarLogger.logVerbose(TAG, "isAgendaTimeExpires  realDate=" + dateTitle + ",firstEventInfo.startDay=" + this.mEventInfo.startDay);
                // The shown day label is stale once it no longer matches today's title for the event
                return !TextUtils.equals(dateTitle, this.tvAgendaDay.getText().toString());
            }
            return false;
        }
        return false;
    }

    /**
     * Sends an explicit broadcast with the component set, so only the provider matching mIsNight
     * receives it; that provider is expected to push fresh data back through the remotable
     * methods.
     */
    private void refreshWidgetData() {
        CalendarLogger.logVerbose(TAG, "refreshWidgetData");
        Intent intent = new Intent();
        if (this.mIsNight) {
            intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_SIMPLE_AGENDA_NIGHT");
            intent.setComponent(new ComponentName(this.mContext, SimpleAgendaWidgetProviderNight.class));
        } else {
            intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_SIMPLE_AGENDA");
            intent.setComponent(new ComponentName(this.mContext, SimpleAgendaWidgetProvider.class));
        }
        intent.setPackage("com.vivo.widget.calendar");
        this.mContext.sendBroadcast(intent);
    }

    /**
     * Landscape gets the other margin pair.
     */
    private void resetPadLayout() {
        // Portrait and landscape each supply one margin for both coffee images and one for both
        // titles.
        int coffeeMargin;
        int titleMargin;
        if (this.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            coffeeMargin = getResources().getDimensionPixelSize(R.dimen.simple_agenda_coffee_margin_port);
            titleMargin = getResources().getDimensionPixelSize(R.dimen.simple_agenda_title_margin_port);
        } else {
            coffeeMargin = getResources().getDimensionPixelSize(R.dimen.simple_agenda_coffee_margin_land);
            titleMargin = getResources().getDimensionPixelSize(R.dimen.simple_agenda_title_margin_land);
        }
        // Image width and height come from the same dimensions in either orientation; only the
        // left margins change.
        RelativeLayout.LayoutParams coffeeParams = (RelativeLayout.LayoutParams) this.ivCoffee.getLayoutParams();
        coffeeParams.width = getResources().getDimensionPixelSize(R.dimen.simple_agenda_coffee_width);
        coffeeParams.height = getResources().getDimensionPixelSize(R.dimen.simple_agenda_coffee_height);
        coffeeParams.leftMargin = coffeeMargin;
        this.ivCoffee.setLayoutParams(coffeeParams);
        RelativeLayout.LayoutParams noPermissionCoffeeParams = (RelativeLayout.LayoutParams) this.ivCoffeeNoPermission.getLayoutParams();
        noPermissionCoffeeParams.width = getResources().getDimensionPixelSize(R.dimen.simple_agenda_coffee_width);
        noPermissionCoffeeParams.height = getResources().getDimensionPixelSize(R.dimen.simple_agenda_coffee_height);
        noPermissionCoffeeParams.leftMargin = coffeeMargin;
        this.ivCoffeeNoPermission.setLayoutParams(coffeeParams);
        RelativeLayout.LayoutParams noAgendaTitleParams = (RelativeLayout.LayoutParams) this.tvNoAgendaTitle.getLayoutParams();
        noAgendaTitleParams.leftMargin = titleMargin;
        this.tvNoAgendaTitle.setLayoutParams(noAgendaTitleParams);
        RelativeLayout.LayoutParams noPermissionTitleParams = (RelativeLayout.LayoutParams) this.mTvNoPermission.getLayoutParams();
        noPermissionTitleParams.leftMargin = titleMargin;
        this.mTvNoPermission.setLayoutParams(noPermissionTitleParams);
        RelativeLayout.LayoutParams noAgendaParams = (RelativeLayout.LayoutParams) this.rlNoAgenda.getLayoutParams();
        // Drops horizontal centring and top alignment and centres vertically instead.
        noAgendaParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        noAgendaParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        noAgendaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.rlNoAgenda.setLayoutParams(noAgendaParams);
    }

    /**
     * Recolours the existing background drawable in place, so its shape and corners are kept; a
     * host without a background is left unchanged.
     */
    private void setWidgetHostBackgroundColor(int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) this.flWidgetHost.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setColor(color);
        }
    }

    /**
     * Cross-fades from fadeOutView to fadeInView while blurring the outgoing view and un-blurring the incoming one.
     */
    private void startAlphaAndBlurAnim(final int blurRadius, final View fadeInView, final View fadeOutView, PropertyAnimator.AnimatorEndListener animatorEndListener) {
        CalendarLogger.logVerbose(TAG, "startAlphaAndBlurAnim");
        // When the caller passes no listener, this default one finishes the swap: the incoming
        // view becomes visible, the outgoing view is hidden, its alpha goes back to 1 and its blur
        // is cleared, so it looks normal the next time it is shown, and mIsAnim is cleared. A
        // caller that passes its own listener must do this cleanup itself.
        final PropertyAnimator.AnimatorEndListener endListener = animatorEndListener == null ? new PropertyAnimator.AnimatorEndListener() {
            @Override
            public void onAnimationEnd(PropertyAnimator propertyAnimator, boolean isCancelled, float value, float velocity) {
                CalendarLogger.logVerbose(SimpleWidgetLayout.TAG, "startAlphaAndBlurAnim,onAnimationEnd");
                View inView = fadeInView;
                if (inView != null) {
                    inView.setVisibility(View.VISIBLE);
                }
                View outView = fadeOutView;
                if (outView != null) {
                    outView.setVisibility(View.GONE);
                    fadeOutView.setAlpha(1.0f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        fadeOutView.setRenderEffect(null);
                    }
                }
                SimpleWidgetLayout.this.mIsAnim = false;
            }
        } : animatorEndListener;
        // Each transition gets a new holder whose value starts at 0; the update listener treats
        // that value as progress from 0 to 1.
        this.mHolder = new AnimHolder(0.0f);
        final AnimProperty animProperty = new AnimProperty(0.0f, "alphaAndBg");
        AnimatorHelper.with(this.mHolder).setSpring(animProperty, 1.0f, 0.6f, 0.0f).setStartValue(animProperty, 0.0f).setMinimumVisibleChange(animProperty, 1.0E-4f).addUpdateListener(animProperty, new PropertyAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(PropertyAnimator propertyAnimator, float value, float velocity) {
                View inView = fadeInView;
                if (inView != null) {
                    // Alphas mirror each other, so at progress 0.25 the incoming view is at 0.25
                    // and the outgoing view at 0.75.
                    inView.setAlpha(value);
                }
                View outView = fadeOutView;
                if (outView != null) {
                    outView.setAlpha(1.0f - value);
                }
                // Blur is applied only on API 31 and above, where RenderEffect exists; older
                // devices get the alpha fade alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    int inRadius = blurRadius;
                    // Blur radii trade places as progress grows: with blurRadius 50 at progress
                    // 0.3 the incoming view blurs at 35 and the outgoing view at 15. A radius of 0
                    // or less gives a null effect, which removes the blur at the ends.
                    RenderEffect inBlurEffect = inRadius - (inRadius * value) > 0 ? RenderEffect.createBlurEffect(inRadius - (inRadius * value), inRadius - (inRadius * value), Shader.TileMode.CLAMP) : null;
                    int outRadius = blurRadius;
                    RenderEffect outBlurEffect = outRadius * value > 0 ? RenderEffect.createBlurEffect(outRadius * value, outRadius * value, Shader.TileMode.CLAMP) : null;
                    View inBlurView = fadeInView;
                    if (inBlurView != null) {
                        inBlurView.setRenderEffect(inBlurEffect);
                    }
                    View outBlurView = fadeOutView;
                    if (outBlurView != null) {
                        outBlurView.setRenderEffect(outBlurEffect);
                    }
                }
            }
        }).addEndListener(animProperty, endListener).start();
        // Set after start so the panel methods can cancel this run if a new update arrives before
        // it ends.
        this.mIsAnim = true;
    }

    /**
     * Reapplies the colour scheme for the current mode; the mode value itself is only logged.
     */
    @Override
    protected void notifyModeChanged(int mode) {
        CalendarLogger.logVerbose(TAG, "mode = " + mode);
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * Activation does the same staleness check as visibility, reports an exposure with the night
     * and schedule flags, then recolours for the current mode.
     */
    @Override
    public void onActive() {
        CalendarLogger.logVerbose(TAG, "onActive");
        if (isAgendaTimeExpires()) {
            refreshWidgetData();
        }
        DataReporter.getInstance(getContext()).reportSimpleAgendaExposure(this.mIsNight, this.mHasSchedule);
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * A click on the host opens the agenda list. A click on the view with the permission id starts
     * the authorisation activity from a pool thread, with FLAG_ACTIVITY_NEW_TASK because the start
     * may not come from an Activity context; a failure is only logged.
     */
    @Override
    public void onClick(View view) {
        if (view == this.flWidgetHost) {
            DataReporter.getInstance(this.mContext).reportSimpleAgendaClick(this.mIsNight);
            CalendarUtils.openCalendarAgendaList(this.mContext);
        } else if (view.getId() == R.id.ll_permission) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(SimpleWidgetLayout.this.mContext, AuthorizeDialogActivity.class);
                        intent.setPackage("com.vivo.widget.calendar");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SimpleWidgetLayout.this.mContext.startActivity(intent);
                    } catch (Exception e) {
                        CalendarLogger.logDebug(SimpleWidgetLayout.TAG, "start AuthorizeDialogActivity error " + e);
                    }
                }
            });
        }
    }

    /**
     * Only records the new orientation; nothing is laid out again here.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        if (this.mOrientation == orientation) {
            return;
        }
        this.mOrientation = orientation;
    }

    /**
     * Intentionally left empty; no state is released when the widget becomes inactive.
     */
    @Override
    public void onInactive() {
    }

    /**
     * Becoming visible triggers a refresh only when the shown event is stale; hiding does nothing
     * beyond the superclass.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated  isVisible=" + isVisible);
        if (isVisible && isAgendaTimeExpires()) {
            refreshWidgetData();
        }
    }

    /**
     * Maps the event status to a badge: 1 shows the deleted text, 2 the completed text, 100 the
     * on-calendar text, and any other value hides both the badge and the divider. Only the
     * completed badge and the divider switch to night resources, and only when not in simple mode
     * and when night or dark mode is on.
     */
    @RemotableViewMethod
    public void refreshMeetingStatus(int status, TextView textView, ImageView imageView) {
        if (status != 1) {
            if (status != 2) {
                if (status != 100) {
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setText(this.mContext.getString(R.string.event_on_calendar));
                    textView.setBackground(this.mContext.getDrawable(R.drawable.appwidget_agenda_status_on_calendar_background));
                    textView.setTextColor(this.mContext.getColor(R.color.appwidget_agenda_status_on_calendar_color));
                }
            } else {
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                textView.setText(this.mContext.getString(R.string.event_completed));
                int backgroundRes = R.drawable.appwidget_agenda_status_completed_background;
                int textColorRes = R.color.appwidget_agenda_status_completed_color;
                if (!isSimpleMode() && (this.mIsNight || isDarkMode())) {
                    backgroundRes = R.drawable.appwidget_agenda_status_completed_background_night;
                    textColorRes = R.color.appwidget_agenda_status_completed_color_night;
                }
                textView.setBackground(this.mContext.getDrawable(backgroundRes));
                textView.setTextColor(this.mContext.getColor(textColorRes));
            }
        } else {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            textView.setText(this.mContext.getString(R.string.event_deleted));
            textView.setBackground(this.mContext.getDrawable(R.drawable.appwidget_agenda_status_delete_background));
            textView.setTextColor(this.mContext.getColor(R.color.appwidget_agenda_status_delete_color));
        }
        // The divider is visible only for the three known statuses, so its colour is set only
        // then.
        if (imageView.getVisibility() == View.VISIBLE) {
            int lineColorRes = R.color.appwidget_agenda_status_line_color;
            if (!isSimpleMode() && (this.mIsNight || isDarkMode())) {
                lineColorRes = R.color.appwidget_agenda_status_line_color_night;
            }
            imageView.setBackgroundColor(this.mContext.getColor(lineColorRes));
        }
    }

    /**
     * Stores the colour only; it shows on the marker the next time updateViewColorByDefault runs.
     */
    @RemotableViewMethod
    public void setColor(int color) {
        CalendarLogger.logVerbose(TAG, "setColor: " + color);
        this.mAgendaDefaultColor = color;
    }

    @RemotableViewMethod
    public void setHasSchedule(boolean hasSchedule) {
        this.mHasSchedule = hasSchedule;
    }

    @RemotableViewMethod
    public void setNight(boolean isNight) {
        this.mIsNight = isNight;
    }

    /**
     * The class loader must be set before getParcelable so the bundle can rebuild EventInfo. On an
     * exception the previous event is kept and the error is logged; a missing key stores null.
     */
    @RemotableViewMethod
    public void setRemoteEvents(Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "setRemoteEvent");
        try {
            bundle.setClassLoader(EventInfo.class.getClassLoader());
            this.mEventInfo = (EventInfo) bundle.getParcelable("event_view_info");
        } catch (Exception e) {
            CalendarLogger.logVerbose(TAG, "setRemoteEvents error =" + e);
        }
    }

    /**
     * Does nothing before initView has bound the panels. Otherwise it clears the event and shows
     * the no-agenda panel: with a cross-fade from the permission prompt, with a cross-fade from
     * the event panel, or by a direct switch in every other case.
     */
    @Override
    @RemotableViewMethod
    public void showEmptyView(int i) {
        CalendarLogger.logVerbose(TAG, "showEmptyView,mIsAnim = " + this.mIsAnim);
        if (this.rlEvent == null || this.rlNoAgenda == null || this.mRlNoPermission == null) {
            return;
        }
        this.mEventInfo = null;
        // The permission path returns without hiding the prompt itself, because the default end
        // listener hides the outgoing prompt when the fade finishes.
        if (this.mRlNoPermission.getVisibility() == View.VISIBLE && this.rlNoAgenda.getVisibility() == View.GONE) {
            CalendarLogger.logVerbose(TAG, "showEmptyView,no permission");
            if (this.mIsAnim && this.mHolder != null) {
                AnimatorHelper.cancel(this.mHolder);
            }
            this.rlNoAgenda.setVisibility(View.VISIBLE);
            this.rlNoAgenda.setAlpha(0.0f);
            startAlphaAndBlurAnim(50, this.rlNoAgenda, this.mRlNoPermission, null);
            return;
        } else if (this.rlNoAgenda.getVisibility() == View.GONE && this.rlEvent.getVisibility() == View.VISIBLE) {
            CalendarLogger.logVerbose(TAG, "showEmptyView,no agenda");
            if (this.mIsAnim && this.mHolder != null) {
                AnimatorHelper.cancel(this.mHolder);
            }
            // The event panel is kept visible so it can fade out; the default end listener hides
            // it at the end.
            this.rlEvent.setVisibility(View.VISIBLE);
            this.rlNoAgenda.setVisibility(View.VISIBLE);
            this.rlNoAgenda.setAlpha(0.0f);
            startAlphaAndBlurAnim(50, this.rlNoAgenda, this.rlEvent, null);
        } else {
            CalendarLogger.logVerbose(TAG, "showEmptyView,other");
            this.rlNoAgenda.setVisibility(View.VISIBLE);
            this.rlEvent.setVisibility(View.GONE);
        }
        // In the cross-fade path from the event panel, and in the direct-switch path, the
        // permission prompt is hidden at once.
        this.mRlNoPermission.setVisibility(View.GONE);
    }

    /**
     * The int argument is ignored; this is the remotable entry point for the same mode dispatch
     * used elsewhere.
     */
    @RemotableViewMethod
    public void updateViewColor(int i) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * Called before any binding can have happened, so it runs initView lazily. It then picks the
     * light colour set unless dark mode or night is on, where the day label also switches from 0.4
     * alpha to full alpha and uses the "when" colour.
     */
    @Override
    public void updateViewColorByDefault(int i) {
        int titleColor;
        int dayColor;
        int whenColor;
        CalendarLogger.logVerbose(TAG, "updateViewColorByDefault");
        if (this.rlNoAgenda == null || this.ivCoffee == null) {
            initView();
        }
        this.ivCoffee.setBackground(getResources().getDrawable(R.drawable.appwidget_coffee));
        if (this.ivCoffeeNoPermission != null) {
            this.ivCoffeeNoPermission.setBackground(getResources().getDrawable(R.drawable.appwidget_coffee));
        }
        if (!isDarkMode() && !this.mIsNight) {
            setWidgetHostBackgroundColor(getColor(R.color.simple_agenda_bg_color));
            titleColor = getColor(R.color.simple_agenda_text_color);
            dayColor = getColor(R.color.simple_agenda_text_color);
            this.tvAgendaDay.setAlpha(0.4f);
            whenColor = getColor(R.color.simple_agenda_when_color);
            this.tvNoAgendaTitle.setTextColor(getColor(R.color.simple_agenda_no_agenda_title_color));
            if (this.ivCoffeeNoPermission != null) {
                this.mTvNoPermission.setTextColor(getColor(R.color.simple_agenda_no_agenda_title_color));
            }
        } else {
            setWidgetHostBackgroundColor(getColor(R.color.simple_agenda_bg_color_night));
            titleColor = getColor(R.color.simple_agenda_text_color_night);
            dayColor = getColor(R.color.simple_agenda_when_color);
            this.tvAgendaDay.setAlpha(1.0f);
            whenColor = getColor(R.color.simple_agenda_when_color);
            this.tvNoAgendaTitle.setTextColor(getColor(R.color.simple_agenda_text_color_night));
            this.mTvNoPermission.setTextColor(getColor(R.color.simple_agenda_text_color_night));
        }
        // The marker gets the stored default colour here rather than the event's colour.
        this.agendaColor.setColor(this.mAgendaDefaultColor);
        this.tvAgendaTitle.setTextColor(titleColor);
        this.tvAgendaDay.setTextColor(dayColor);
        this.tvAgendaWhen.setTextColor(whenColor);
    }

    /**
     * Colours everything from the launcher icon palette: the background colour for the host, the
     * foreground colour for the coffee images, marker and title, and the main colour for the
     * remaining texts. Like the default path, it binds views lazily.
     */
    @Override
    public void updateViewColorByLauncher(int i) {
        int iconBackColor = getIconBackColor();
        int iconForeColor = getIconForeColor();
        int iconMainColor = getIconMainColor();
        CalendarLogger.logVerbose(TAG, "updateViewColorByLauncher backColor = " + iconBackColor + ", foreColor = " + iconForeColor + ", mainColor = " + iconMainColor);
        if (this.rlNoAgenda == null || this.ivCoffee == null) {
            initView();
        }
        setWidgetHostBackgroundColor(iconBackColor);
        // One drawable instance is shared by both coffee images; if it cannot be created, the
        // images keep their current backgrounds.
        VectorDrawableCompat createVectorDrawable = createVectorDrawable(iconForeColor, R.drawable.appwidget_coffee_vector);
        if (createVectorDrawable != null) {
            this.ivCoffee.setBackground(createVectorDrawable);
            this.ivCoffeeNoPermission.setBackground(createVectorDrawable);
        }
        this.agendaColor.setColor(iconForeColor);
        this.tvAgendaTitle.setTextColor(iconForeColor);
        this.tvAgendaDay.setTextColor(iconMainColor);
        this.tvAgendaWhen.setTextColor(iconMainColor);
        this.tvNoAgendaTitle.setTextColor(iconMainColor);
        this.mTvNoPermission.setTextColor(iconMainColor);
    }

    /**
     * Parses the event as setRemoteEvents does but keeps the previous one for comparison. It then
     * takes one of four paths: fade in from the permission prompt, fade in from the no-agenda
     * panel, show directly when no event was on screen before, or, for a different event, snapshot
     * the old panel and cross-fade.
     */
    @RemotableViewMethod
    public void updateViewWithAnim(Bundle bundle) {
        boolean hasSnapshot;
        CalendarLogger.logVerbose(TAG, "updateViewWithAnim,mIsAnim = " + this.mIsAnim);
        if (this.rlEvent == null || this.rlNoAgenda == null || this.mAnimImage == null) {
            return;
        }
        EventInfo previousEventInfo = this.mEventInfo;
        try {
            bundle.setClassLoader(EventInfo.class.getClassLoader());
            this.mEventInfo = (EventInfo) bundle.getParcelable("event_view_info");
        } catch (Exception e) {
            CalendarLogger.logVerbose(TAG, "setRemoteEvents error =" + e);
        }
        // Coming from the permission prompt, the event panel is filled before it becomes visible
        // at alpha 0, and the default end listener hides the prompt.
        if (this.mRlNoPermission.getVisibility() == View.VISIBLE && this.rlEvent.getVisibility() == View.GONE) {
            CalendarLogger.logVerbose(TAG, "updateViewWithAnim,no permission");
            if (this.mIsAnim && this.mHolder != null) {
                AnimatorHelper.cancel(this.mHolder);
            }
            this.rlEvent.setVisibility(View.VISIBLE);
            this.tvAgendaTitle.setText(this.mEventInfo.title);
            if (isSimpleMode()) {
                this.agendaColor.setColor(getIconForeColor());
            } else {
                this.agendaColor.setColor(CalendarUtils.boostSaturation(this.mEventInfo.color));
            }
            this.tvAgendaWhen.setText(this.mEventInfo.when);
            this.tvAgendaDay.setText(this.mEventInfo.day);
            refreshMeetingStatus(this.mEventInfo.instanceStatus, this.tvMeetingStatus, this.line1);
            this.rlEvent.setAlpha(0.0f);
            startAlphaAndBlurAnim(50, this.rlEvent, this.mRlNoPermission, null);
            return;
        } else {
            // Coming from the no-agenda panel, the default end listener hides that panel once the
            // event panel has faded in.
            if (this.rlEvent.getVisibility() == View.GONE && this.rlNoAgenda.getVisibility() == View.VISIBLE) {
                CalendarLogger.logVerbose(TAG, "updateViewWithAnim,no agenda");
                if (this.mIsAnim && this.mHolder != null) {
                    AnimatorHelper.cancel(this.mHolder);
                }
                this.tvAgendaTitle.setText(this.mEventInfo.title);
                if (isSimpleMode()) {
                    this.agendaColor.setColor(getIconForeColor());
                } else {
                    this.agendaColor.setColor(CalendarUtils.boostSaturation(this.mEventInfo.color));
                }
                this.tvAgendaWhen.setText(this.mEventInfo.when);
                this.tvAgendaDay.setText(this.mEventInfo.day);
                refreshMeetingStatus(this.mEventInfo.instanceStatus, this.tvMeetingStatus, this.line1);
                this.rlEvent.setVisibility(View.VISIBLE);
                this.rlEvent.setAlpha(0.0f);
                startAlphaAndBlurAnim(50, this.rlEvent, this.rlNoAgenda, null);
            } else if (this.rlEvent.getVisibility() != View.VISIBLE || previousEventInfo == null) {
                CalendarLogger.logVerbose(TAG, "updateViewWithAnim,other");
                if (this.mIsAnim && this.mHolder != null) {
                    AnimatorHelper.cancel(this.mHolder);
                }
                this.rlNoAgenda.setVisibility(View.GONE);
                this.rlEvent.setVisibility(View.VISIBLE);
                this.tvAgendaTitle.setText(this.mEventInfo.title);
                if (isSimpleMode()) {
                    this.agendaColor.setColor(getIconForeColor());
                } else {
                    this.agendaColor.setColor(CalendarUtils.boostSaturation(this.mEventInfo.color));
                }
                setColor(CalendarUtils.boostSaturation(this.mEventInfo.color));
                this.tvAgendaWhen.setText(this.mEventInfo.when);
                this.tvAgendaDay.setText(this.mEventInfo.day);
                refreshMeetingStatus(this.mEventInfo.instanceStatus, this.tvMeetingStatus, this.line1);
            } else {
                // An identical event, compared by title, id, when, day, colour and status, only
                // recolours the marker and hides the prompt, so repeated pushes of the same data
                // do not animate.
                if (previousEventInfo.title.equals(this.mEventInfo.title) && previousEventInfo.id == this.mEventInfo.id && previousEventInfo.when.equals(this.mEventInfo.when) && previousEventInfo.day.equals(this.mEventInfo.day) && previousEventInfo.color == this.mEventInfo.color && previousEventInfo.instanceStatus == this.mEventInfo.instanceStatus) {
                    if (isSimpleMode()) {
                        this.agendaColor.setColor(getIconForeColor());
                    } else {
                        this.agendaColor.setColor(CalendarUtils.boostSaturation(this.mEventInfo.color));
                    }
                    this.mRlNoPermission.setVisibility(View.GONE);
                    CalendarLogger.logVerbose(TAG, "updateViewWithAnim,same agenda");
                    return;
                }
                if (this.mIsAnim && this.mHolder != null) {
                    AnimatorHelper.cancel(this.mHolder);
                }
                CalendarLogger.logVerbose(TAG, "updateViewWithAnim,two agenda");
                // Snapshot the old event so it can fade out while the new one fades in
                Bitmap viewBitmap = getViewBitmap(this.rlEvent);
                this.mBitmap = viewBitmap;
                // The snapshot stands in for the old content in mAnimImage while the real panel is
                // refilled underneath it; alpha is reset to 1 because an earlier fade-out may have
                // left it at 0.
                if (viewBitmap != null && !viewBitmap.isRecycled()) {
                    this.mAnimImage.setImageBitmap(this.mBitmap);
                    this.mAnimImage.setVisibility(View.VISIBLE);
                    this.mAnimImage.setAlpha(1.0f);
                    hasSnapshot = true;
                } else {
                    hasSnapshot = false;
                }
                this.tvAgendaTitle.setText(this.mEventInfo.title);
                if (isSimpleMode()) {
                    this.agendaColor.setColor(getIconForeColor());
                } else {
                    this.agendaColor.setColor(CalendarUtils.boostSaturation(this.mEventInfo.color));
                }
                this.tvAgendaWhen.setText(this.mEventInfo.when);
                this.tvAgendaDay.setText(this.mEventInfo.day);
                refreshMeetingStatus(this.mEventInfo.instanceStatus, this.tvMeetingStatus, this.line1);
                if (hasSnapshot) {
                    this.rlEvent.setVisibility(View.VISIBLE);
                    this.rlEvent.setAlpha(0.0f);
                    // The custom end listener replaces the default one, so it has to hide the
                    // snapshot image, clear mIsAnim and recycle the bitmap itself.
                    startAlphaAndBlurAnim(50, this.rlEvent, this.mAnimImage, new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator propertyAnimator, boolean isCancelled, float value, float velocity) {
                            CalendarLogger.logVerbose(SimpleWidgetLayout.TAG, "updateViewWithAnim,onAnimationEnd");
                            SimpleWidgetLayout.this.mIsAnim = false;
                            SimpleWidgetLayout.this.mAnimImage.setVisibility(View.GONE);
                            SimpleWidgetLayout.this.rlEvent.setVisibility(View.VISIBLE);
                            if (SimpleWidgetLayout.this.mBitmap != null && !SimpleWidgetLayout.this.mBitmap.isRecycled()) {
                                CalendarLogger.logVerbose(SimpleWidgetLayout.TAG, "updateViewWithAnim onAnimationEnd mBitmap: " + SimpleWidgetLayout.this.mBitmap);
                                SimpleWidgetLayout.this.mBitmap.recycle();
                                SimpleWidgetLayout.this.mBitmap = null;
                            }
                        }
                    });
                } else {
                    // Without a usable snapshot the new content simply appears with no transition.
                    this.mAnimImage.setVisibility(View.GONE);
                    this.rlEvent.setVisibility(View.VISIBLE);
                }
            }
        }
        // Hides the permission prompt on the no-agenda, direct-show and different-event paths; the
        // prompt path returns earlier and leaves hiding to its end listener.
        this.mRlNoPermission.setVisibility(View.GONE);
    }
}
