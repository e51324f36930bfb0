/*
 * Hosts a schedule widget that shows one of three panels: an add-schedule placeholder, a day
 * flipper with its page indicator, or a calendar-permission notice. The widget host drives it
 * through the remotable methods, which carry day and event data in bundles, switch panels, set the
 * widget id and recolor the views. Child views are looked up lazily by initView, so every entry
 * point first checks that lookup has happened. Panel switches cross-fade and blur through
 * startAlphaAndBlurAnim, tracked by mHolder and mIsAnim. Event data that arrives while the last
 * widget state was the launch-in animation is buffered and only applied when the launch-out state
 * arrives. When the view becomes active or visible and its first day's date no longer matches
 * today's, it broadcasts a refresh request to ScheduleProvider.
 */
package com.vivo.widget.calendar.schedule.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.customview.CirclePageIndicator;
import com.vivo.widget.calendar.customview.ColorChangeLayout;
import com.vivo.widget.calendar.customview.NestedOverScrollLayout;
import com.vivo.widget.calendar.model.EventDayInfo;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;
import com.vivo.widget.calendar.schedule.ScheduleParcelableModel;
import com.vivo.widget.calendar.schedule.ScheduleProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

import device.DeviceUtils;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import animator.AnimatorHelper;
import animation.AnimHolder;
import animation.PropertyAnimator;
import property.AnimProperty;

@RemoteViews.RemoteView
public class ScheduleWidgetLayout extends ColorChangeLayout {
    private static final boolean DEBUG = false;
    /**
     * parseModel accepts a model only if its per-day count array has exactly this many entries.
     */
    private static final int MAX_DAY = 5;
    private static final int LAUNCH_STATE_ANIM_IN = 40;
    private static final int LAUNCH_STATE_ANIM_OUT = 41;
    /**
     * The two page keys are read from the state bundle in onWidgetStateChange, and a state is only
     * acted on when both values are equal.
     */
    public static final String KEY_WIDGET_PAGE = "widgetPage";
    public static final String KEY_NOW_PAGE = "nowPage";
    private static final String TAG = "ScheduleWidgetLayout";
    private RelativeLayout rlWidgetHost;
    private RelativeLayout rlAddSchedule;
    private NestedOverScrollLayout mNestedOverScrollLayout;
    private ScheduleFlipper mScheduleFlipper;
    private ImageView ivAddSchedule;
    private ImageView ivAddScheduleAlpha;
    private TextView tvAddScheduleLabel;
    private ScheduleParcelableModel mModel;
    /**
     * Day headers from the last setDayData call; the time of element 0 is what
     * isCurrentTimeExpires compares with now.
     */
    private ArrayList<EventDayInfo> mDayInfos;
    private CirclePageIndicator mCirclePageIndicator;
    private RelativeLayout mNoPermissionView;
    private TextView mTvNoPermissionTitle;
    private TextView mTvNoPermissionDesc;
    /**
     * Starts at 0, so until the first state change for this page arrives, parseModel hands data
     * straight to the flipper.
     */
    private int mLastWidgetState;
    private int mWidgetId;
    /**
     * Set true by showEmptyView and showNoPermissionView and false by hideEmptyView;
     * dispatchTouchEvent reads it on each touch-down.
     */
    private boolean isScheduleEmpty;
    /**
     * True from the start of a cross-fade until its end listener runs or a later call cancels it.
     */
    private boolean mIsAnim = false;
    /**
     * Holder of the most recent cross-fade; each new animation replaces it, so a cancel only
     * reaches the latest one.
     */
    AnimHolder mHolder;
    /**
     * Starts true so the first showEmptyView shows the placeholder at once without a fade; it is
     * then cleared for good.
     */
    private boolean mIsNeedNoEventAni = true;
    /**
     * Per-day rows and events held back during the launch-in animation, applied and cleared on
     * launch-out.
     */
    private List<LinkedList<RowInfo>> mDayEventInfo = new ArrayList<>();
    private ArrayList<EventInfo> mEvents = new ArrayList<>();

    public ScheduleWidgetLayout(Context context) {
        super(context);
    }

    public ScheduleWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves child views and wires them up; callers run it when rlWidgetHost or mScheduleFlipper
     * is still null, because a remote call or touch can arrive before anything else has run.
     */
    private void initView() {
        rlWidgetHost = this;
        rlAddSchedule = findViewById(R.id.rl_event_empty);
        mNestedOverScrollLayout = findViewById(R.id.scroll_view);
        mScheduleFlipper = findViewById(R.id.schedule_flipper);
        mCirclePageIndicator = findViewById(R.id.schedule_indicator);
        mNoPermissionView = findViewById(R.id.no_calendar_permission_layout);
        // The indicator follows the flipper's pager, so both views must already be found at this
        // point.
        mCirclePageIndicator.setViewPager(mScheduleFlipper.getViewPager());
        ivAddSchedule = rlAddSchedule.findViewById(R.id.schedule_add_icon);
        ivAddScheduleAlpha = rlAddSchedule.findViewById(R.id.schedule_add_icon_alpha);
        tvAddScheduleLabel = rlAddSchedule.findViewById(R.id.schedule_address);
        mTvNoPermissionTitle = findViewById(R.id.no_permission_title);
        mTvNoPermissionDesc = findViewById(R.id.no_permission_desc);
        // Tapping the placeholder opens the course overview through CalendarUtils.
        rlAddSchedule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarUtils.openCourseOverview(mContext);
            }
        });
        // Turns off the system's force-dark for this view so the colors set in
        // updateViewColorByDefault and updateViewColorByLauncher are shown as set.
        setForceDarkAllowed(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroll setting is chosen once per gesture, on touch-down, from three cases: a
        // placeholder or permission panel (isScheduleEmpty), a flipper with no events, or a
        // flipper with events; each passes a different pair of flags.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rlWidgetHost == null || mScheduleFlipper == null) {
                initView();
            }
            if (isScheduleEmpty) {
                CalendarUtils.setScrollDisabled(ScheduleProvider.getProviderComponent(getContext()), this,
                            mWidgetId, true, true);
            } else if (!mScheduleFlipper.hasEvents()) {
                CalendarUtils.setScrollDisabled(ScheduleProvider.getProviderComponent(getContext()), this,
                            mWidgetId, false, true);
            } else {
                CalendarUtils.setScrollDisabled(ScheduleProvider.getProviderComponent(getContext()), this,
                            mWidgetId, false, false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @RemotableViewMethod
    public void setDayData(Bundle bundle) {
        CalendarLogger.logVerbose(TAG,"bundle = null?"+(bundle==null));
        if (bundle == null) {
            return;
        }
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        // The bundle needs a class loader that can find EventDayInfo before its parcelables can be
        // read.
        bundle.setClassLoader(EventDayInfo.class.getClassLoader());
        mDayInfos = bundle.getParcelableArrayList("day_info_key");
        if (mDayInfos != null) {
            mScheduleFlipper.setDayData(mDayInfos);
        }
    }

    @RemotableViewMethod
    public void showNoPermissionView(int empty) {
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        isScheduleEmpty = true;
        // Any running cross-fade is canceled first so its update listener stops changing alpha and
        // blur on these views.
        if (mIsAnim) {
            if (mHolder != null) {
                AnimatorHelper.cancel(mHolder);
            }
            mIsAnim = false;
        }
        rlAddSchedule.setVisibility(GONE);
        mCirclePageIndicator.setVisibility(GONE);
        mScheduleFlipper.setVisibility(GONE);
        mNoPermissionView.setVisibility(VISIBLE);
        // Alpha and blur are reset because a canceled cross-fade can leave this panel partly faded
        // or blurred.
        mNoPermissionView.setAlpha(1.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mNoPermissionView.setRenderEffect(null);
        }
    }

    @Override
    @RemotableViewMethod
    public void showEmptyView(int empty) {
        CalendarLogger.logVerbose(TAG, "showEmptyView,mIsNeedNoEventAni = " + mIsNeedNoEventAni + ",mIsAnim = " + mIsAnim);
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        isScheduleEmpty = true;
        if (mIsNeedNoEventAni) {
            rlAddSchedule.setVisibility(VISIBLE);
            mCirclePageIndicator.setVisibility(GONE);
            mScheduleFlipper.setVisibility(GONE);
            mNoPermissionView.setVisibility(GONE);
            mIsNeedNoEventAni = false;
        } else {
            if (mNoPermissionView.getVisibility() == VISIBLE
                    && rlAddSchedule.getVisibility() == GONE) {
                CalendarLogger.logVerbose(TAG, "showEmptyView, no permission");
                // mIsAnim is not reset here because startAlphaAndBlurAnim sets it to true again
                // right after.
                if (mIsAnim) {
                    if (mHolder != null) {
                        AnimatorHelper.cancel(mHolder);
                    }
                }
                rlAddSchedule.setVisibility(VISIBLE);
                // The placeholder starts fully transparent because the cross-fade drives its alpha
                // up from 0.
                rlAddSchedule.setAlpha(0.0f);
                // The placeholder follows the animated value and fades in, while the permission
                // panel gets 1 - value and fades out.
                startAlphaAndBlurAnim(rlAddSchedule, null, mNoPermissionView,
                        null, new PropertyAnimator.AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(PropertyAnimator animator,
                                    boolean canceled, float value, float velocity) {
                                CalendarLogger.logVerbose(TAG, "onAnimationEnd, no permission");
                                // Final visibility is set whether or not the animation was
                                // canceled, so the panels always end in the placeholder layout.
                                rlAddSchedule.setVisibility(VISIBLE);
                                mCirclePageIndicator.setVisibility(GONE);
                                mScheduleFlipper.setVisibility(GONE);
                                mNoPermissionView.setVisibility(GONE);
                                mIsAnim = false;
                            }
                        });
            } else if (mScheduleFlipper.getVisibility() == VISIBLE
                    && rlAddSchedule.getVisibility() == GONE) {
                CalendarLogger.logVerbose(TAG, "showEmptyView, add schedule");
                if (mIsAnim) {
                    if (mHolder != null) {
                        AnimatorHelper.cancel(mHolder);
                    }
                }
                rlAddSchedule.setVisibility(VISIBLE);
                rlAddSchedule.setAlpha(0.0f);
                // The indicator is passed as the fourth view so it fades and blurs out together
                // with the flipper.
                startAlphaAndBlurAnim(rlAddSchedule, null, mScheduleFlipper,
                        mCirclePageIndicator, new PropertyAnimator.AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(PropertyAnimator animator,
                                    boolean canceled, float value, float velocity) {
                                CalendarLogger.logVerbose(TAG, "onAnimationEnd, add schedule");
                                rlAddSchedule.setVisibility(VISIBLE);
                                mCirclePageIndicator.setVisibility(GONE);
                                mScheduleFlipper.setVisibility(GONE);
                                mNoPermissionView.setVisibility(GONE);
                                mIsAnim = false;
                            }
                        });
            } else {
                // Covers the case where the placeholder is already showing or nothing matched;
                // visibility is set directly and any running cross-fade keeps going.
                CalendarLogger.logVerbose(TAG, "showEmptyView, other");
                rlAddSchedule.setVisibility(VISIBLE);
                mCirclePageIndicator.setVisibility(GONE);
                mScheduleFlipper.setVisibility(GONE);
                mNoPermissionView.setVisibility(GONE);
            }
        }
        // Flipper data is dropped even though the flipper may still be fading out.
        mScheduleFlipper.clearData();
    }

    @Override
    @RemotableViewMethod
    public void hideEmptyView(int empty) {
        CalendarLogger.logVerbose(TAG, "hideEmptyView, mIsAnim = " + mIsAnim);
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        isScheduleEmpty = false;
        if (mNoPermissionView.getVisibility() == VISIBLE && mScheduleFlipper.getVisibility() == GONE) {
            CalendarLogger.logVerbose(TAG, "hideEmptyView, no permission");
            if (mIsAnim) {
                if (mHolder != null) {
                    AnimatorHelper.cancel(mHolder);
                }
            }
            // Flipper and indicator are made visible at alpha 0 so the cross-fade can raise them
            // from invisible.
            mCirclePageIndicator.setVisibility(VISIBLE);
            mCirclePageIndicator.setAlpha(0.0f);
            mScheduleFlipper.setVisibility(VISIBLE);
            mScheduleFlipper.setAlpha(0.0f);
            // Both the indicator and the flipper follow the animated value, and the permission
            // panel fades out as the third view.
            startAlphaAndBlurAnim(mCirclePageIndicator, mScheduleFlipper, mNoPermissionView, null,
                    new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean canceled,
                                float value,
                                float velocity) {
                            CalendarLogger.logVerbose(TAG, "hideEmptyView,onAnimationEnd, no permission");
                            rlAddSchedule.setVisibility(GONE);
                            mCirclePageIndicator.setVisibility(VISIBLE);
                            mScheduleFlipper.setVisibility(VISIBLE);
                            mNoPermissionView.setVisibility(GONE);
                            mIsAnim = false;
                        }
                    });
        } else if (mScheduleFlipper.getVisibility() == GONE &&rlAddSchedule.getVisibility() == VISIBLE) {
            CalendarLogger.logVerbose(TAG, "hideEmptyView,has schedule");
            if (mIsAnim) {
                if (mHolder != null) {
                    AnimatorHelper.cancel(mHolder);
                }
            }
            mCirclePageIndicator.setVisibility(VISIBLE);
            mCirclePageIndicator.setAlpha(0.0f);
            mScheduleFlipper.setVisibility(VISIBLE);
            mScheduleFlipper.setAlpha(0.0f);
            // Same transition as above, but the placeholder is the panel that fades out.
            startAlphaAndBlurAnim(mCirclePageIndicator, mScheduleFlipper, rlAddSchedule, null,
                    new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator,
                                boolean canceled,
                                float value, float velocity) {
                            CalendarLogger.logVerbose(TAG, "hideEmptyView-onAnimationEnd,has schedule");
                            rlAddSchedule.setVisibility(GONE);
                            mCirclePageIndicator.setVisibility(VISIBLE);
                            mScheduleFlipper.setVisibility(VISIBLE);
                            mNoPermissionView.setVisibility(GONE);
                            mIsAnim = false;
                        }
                    });
        } else {
            CalendarLogger.logVerbose(TAG, "hideEmptyView,other" );
            if (mIsAnim) {
                if (mHolder != null) {
                    AnimatorHelper.cancel(mHolder);
                }
                mIsAnim = false;
            }
            rlAddSchedule.setVisibility(GONE);
            mCirclePageIndicator.setVisibility(VISIBLE);
            mScheduleFlipper.setVisibility(VISIBLE);
            mNoPermissionView.setVisibility(GONE);
            mCirclePageIndicator.setAlpha(1.0f);
            mScheduleFlipper.setAlpha(1.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mCirclePageIndicator.setRenderEffect(null);
                mScheduleFlipper.setRenderEffect(null);
            }
        }
    }

    /**
     * Splits the model's flat row list into MAX_DAY consecutive per-day lists, using the per-day
     * counts. A null model clears the flipper; a count array of the wrong length leaves everything
     * unchanged.
     */
    private void parseModel(ScheduleParcelableModel model) {
        if (model == null) {
            CalendarLogger.logVerbose(TAG, "model is null");
            showDayEmptyView();
            return;
        }
        ArrayList<EventInfo> eventList = model.getEventList();
        ArrayList<RowInfo> rowList = model.getRowList();
        int[] dayEventSize = model.getCounts();
        if (dayEventSize.length != MAX_DAY) {
            CalendarLogger.logVerbose(TAG, "model dayEventSize is not equal to MAX_DAY");
            return;
        }
        // Split the flat row list into consecutive slices, one per day
        List<LinkedList<RowInfo>> dayEventInfo = new ArrayList<>();
        int lastIndex = 0;
        for (int i = 0; i < MAX_DAY; i++) {
            LinkedList<RowInfo> rowInfoList = new LinkedList<>();
            int curRowIndex = lastIndex;
            // Example: counts {2, 0, 3, 1, 0} give day 0 rows 0 to 1, day 1 none, day 2 rows 2 to
            // 4, day 3 row 5 and day 4 none.
            lastIndex += dayEventSize[i];
            int row = curRowIndex;
            while (row < lastIndex) {
                // Indexes past the end of the row list are skipped, so a list shorter than the
                // counts add up to gives shorter days instead of an exception.
                if (row < rowList.size()) {
                    RowInfo rowInfo = rowList.get(row);
                    rowInfoList.add(rowInfo);
                }
                row++;
            }
            dayEventInfo.add(rowInfoList);
        }
        // During the launch-in animation the new data replaces any buffered data and waits for
        // onWidgetStateChange to apply it on launch-out.
        if (mLastWidgetState == LAUNCH_STATE_ANIM_IN) {
            // Defer applying the data until the launch animation has finished
            mDayEventInfo.clear();
            mDayEventInfo.addAll(dayEventInfo);
            mEvents.clear();
            mEvents.addAll(eventList);
        } else {
            mScheduleFlipper.setEvents(dayEventInfo, eventList);
        }
    }

    /**
     * Used for a null model: clears the flipper without changing which panel is visible.
     */
    private void showDayEmptyView() {
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        mScheduleFlipper.clearData();
    }

    /**
     * Reports stale data only when the flipper is visible and day headers exist; it is stale if
     * formatDate gives different strings for the first day's time and the current time, for
     * example data built on an earlier day.
     */
    private boolean isCurrentTimeExpires() {
        if (mScheduleFlipper != null && mScheduleFlipper.getVisibility() == View.VISIBLE
                && mDayInfos != null && !mDayInfos.isEmpty()) {
            long dataTime = mDayInfos.get(0).getTimeMills();
            long currentTime = System.currentTimeMillis();
            return !TextUtils.equals(CalendarUtils.formatDate(dataTime), CalendarUtils.formatDate(
                    currentTime));
        } else {
            return false;
        }
    }

    /**
     * Sends an explicit broadcast to the ScheduleProvider component, asking it to rebuild the
     * schedule data.
     */
    private void refreshWidgetData() {
        CalendarLogger.logVerbose(TAG, "refreshWidgetData");
        Intent intent = new Intent();
        intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_SCHEDULE");
        intent.setPackage("com.vivo.widget.calendar");
        intent.setComponent(new ComponentName(mContext, ScheduleProvider.class));
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onActive() {
        CalendarLogger.logVerbose(TAG, "onActive");
        if (isCurrentTimeExpires()) {
            refreshWidgetData();
        }
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated  isVisible=" + isVisible);
        // The date check runs only when the view becomes visible, not when it is hidden.
        if (isVisible && isCurrentTimeExpires()){
            refreshWidgetData();
        }
    }

    @RemotableViewMethod
    public void setRemoteSchedule(Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "setRemoteSchedule called");
        try {
            if (rlWidgetHost == null || mScheduleFlipper == null) {
                initView();
            }
            bundle.setClassLoader(ScheduleParcelableModel.class.getClassLoader());
            mModel = bundle.getParcelable("event_view_model");
            parseModel(mModel);
        } catch (Exception e) {
            CalendarLogger.logException(TAG, e.getMessage(), e);
        }
    }

    @Override
    @RemotableViewMethod
    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        mNestedOverScrollLayout.setWidgetId(widgetId);
        mScheduleFlipper.setWidgetId(widgetId);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes are reported to the provider only on devices where DeviceUtils
        // reports rotation support.
        if (DeviceUtils.isRotationSupported()) {
            updateUI(newConfig);
        }
    }

    @Override
    public void onWidgetStateChange(int state, Bundle statusBundle) {
        super.onWidgetStateChange(state, statusBundle);
        if (statusBundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle with neither key counts as
            // the current page.
            int nowPage = statusBundle.getInt(KEY_NOW_PAGE);
            int widgetPage = statusBundle.getInt(KEY_WIDGET_PAGE);
            if (nowPage == widgetPage) {
                // Any state for this page is recorded, so parseModel defers only while the last
                // state seen was LAUNCH_STATE_ANIM_IN.
                mLastWidgetState = state;
                // On launch-out the buffered rows and events are given to the flipper, then the
                // buffers are cleared; they are cleared even when there was nothing to apply or
                // the flipper is not yet resolved.
                if (state == LAUNCH_STATE_ANIM_OUT) {
                    if (!mDayEventInfo.isEmpty() && mScheduleFlipper != null) {
                        mScheduleFlipper.setEvents(mDayEventInfo, mEvents);
                    }
                    mDayEventInfo.clear();
                    mEvents.clear();
                }
            }
        }
    }

    @RemotableViewMethod
    public void updateViewColor(int nightMode) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    @Override
    public void updateViewColorByDefault(int nightMode) {
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        ivAddSchedule.setVisibility(View.VISIBLE);
        ivAddScheduleAlpha.setVisibility(View.GONE);
        if (isDarkMode()) {
            setWidgetHostBackgroundColor(getColor(R.color.calendar_bg_night));
            mScheduleFlipper.resetDefaultColor(true);
            tvAddScheduleLabel.setTextColor(getResources().getColor(R.color.color_deep_night));
            ivAddSchedule.setBackground(mContext.getDrawable(R.drawable.bg_party_underlay_night));
            mCirclePageIndicator.setFillColor(getResources().getColor(R.color.page_indicator_fill_color_night));
            mCirclePageIndicator.setStrokeColor(getResources().getColor(R.color.page_indicator_stroke_color_night));
            mTvNoPermissionTitle.setTextColor(getColor(R.color.colored_text_night));
            mTvNoPermissionDesc.setTextColor(getColor(R.color.colored_descr_text_night));
        } else {
            setWidgetHostBackgroundColor(getColor(R.color.calendar_bg_def));
            mScheduleFlipper.resetDefaultColor(false);
            tvAddScheduleLabel.setTextColor(getResources().getColor(R.color.color_deep));
            ivAddSchedule.setBackground(mContext.getDrawable(R.drawable.bg_party_underlay));
            mCirclePageIndicator.setFillColor(getResources().getColor(R.color.page_indicator_fill_color));
            mCirclePageIndicator.setStrokeColor(getResources().getColor(R.color.page_indicator_stroke_color));
            mTvNoPermissionTitle.setTextColor(getColor(R.color.colored_text));
            mTvNoPermissionDesc.setTextColor(getColor(R.color.colored_descr_text));
        }
    }

    @Override
    public void updateViewColorByLauncher(int foreground) {
        int backColor = getIconBackColor();
        int foreColor = getIconForeColor();
        int mainColor = getIconMainColor();
        CalendarLogger.logVerbose(TAG, "backColor = " + backColor
                + ", foreColor = " + foreColor + ", mainColor = " + mainColor);
        if (rlWidgetHost == null || mScheduleFlipper == null) {
            initView();
        }
        setWidgetHostBackgroundColor(backColor);
        mScheduleFlipper.setColorByLauncher(foreColor, mainColor);
        // The tinted icon is only replaced when the vector drawable could be built; otherwise the
        // previous drawable stays.
        VectorDrawableCompat drawable = createVectorDrawable(foreColor, R.drawable.widget_add_btn_alpha);
        if (drawable != null) {
            ivAddScheduleAlpha.setImageDrawable(drawable);
        }
        ivAddSchedule.setVisibility(View.GONE);
        ivAddScheduleAlpha.setVisibility(View.VISIBLE);
        tvAddScheduleLabel.setTextColor(mainColor);
        // 0.26 * 255 is 66.3, which the int cast truncates to 66.
        mCirclePageIndicator.setFillColor(foreColor, (int)(0.26*255));
        mCirclePageIndicator.setStrokeColor(foreColor, 46);
        mTvNoPermissionTitle.setTextColor(foreColor);
        mTvNoPermissionDesc.setTextColor(mainColor);
    }

    @Override
    protected void notifyModeChanged(int mode) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    private void setWidgetHostBackgroundColor(int color) {
        // The host background must be a GradientDrawable, or the cast throws; a null background is
        // skipped and the color is not applied.
        GradientDrawable drawable = (GradientDrawable) rlWidgetHost.getBackground();
        if (drawable != null) {
            drawable.setColor(color);
        }
    }


    // Cross-fades the views while blurring the outgoing ones and unblurring the incoming ones
    private void startAlphaAndBlurAnim(View alphaOutView, View alphaInView, View secondaryView,
            View fourthView,
            PropertyAnimator.AnimatorEndListener listener) {
        // The update listener receives a value that runs from its start value 0 toward 1.
        // alphaOutView and alphaInView take that value as alpha and fade in; secondaryView and
        // fourthView take 1 - value and fade out. Null views in the optional slots are skipped.
        CalendarLogger.logVerbose(TAG,"startAlphaAndBlurAnim");
        // A new holder each call means mHolder always refers to the latest animation, which later
        // calls cancel through AnimatorHelper.
        mHolder = new AnimHolder(0f);
        AnimProperty exitAlphaProperty = new AnimProperty(0f, "alphaAndBg");
        AnimatorHelper.with(mHolder).setSpring(exitAlphaProperty, 1f, 0.6f, 0f)
                .setStartValue(exitAlphaProperty, 0f)
                .setMinimumVisibleChange(exitAlphaProperty, 0.0001f)
                .addUpdateListener(exitAlphaProperty,
                        (PropertyAnimator.AnimatorUpdateListener) (animator, value, velocity) -> {
                            alphaOutView.setAlpha(value);
                            if (alphaInView != null) {
                                alphaInView.setAlpha(value);
                            }
                            if (secondaryView != null) {
                                secondaryView.setAlpha(1 - value);
                            }
                            if (fourthView != null) {
                                fourthView.setAlpha(1 - value);
                            }

                            // Largest blur radius, reached by a view when it is fully faded out.
                            final float MAX_RADIUS = 50;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // Incoming views use a radius of 50 * (1 - value) and outgoing
                                // views 50 * value. At value 0.4 the incoming views have alpha 0.4
                                // and radius 30, the outgoing alpha 0.6 and radius 20. A radius of
                                // 0 gives a null effect, which clears the blur at the ends.
                                RenderEffect effectIn = MAX_RADIUS - value * MAX_RADIUS > 0 ? RenderEffect.createBlurEffect(MAX_RADIUS - value * MAX_RADIUS,
                                        MAX_RADIUS - value * MAX_RADIUS, Shader.TileMode.DECAL) : null;
                                RenderEffect effectOut = value * MAX_RADIUS > 0 ? RenderEffect.createBlurEffect(value * MAX_RADIUS,
                                        value * MAX_RADIUS, Shader.TileMode.DECAL) : null;
                                alphaOutView.setRenderEffect(effectIn);
                                if (alphaInView != null) {
                                    alphaInView.setRenderEffect(effectIn);
                                }
                                if (secondaryView != null) {
                                    secondaryView.setRenderEffect(effectOut);
                                }
                                if (fourthView != null) {
                                    fourthView.setRenderEffect(effectOut);
                                }
                            }
                        })
                .addEndListener(exitAlphaProperty, listener).start();
        // Set after start; the caller's end listener is responsible for clearing it again.
        mIsAnim = true;
    }

    /**
     * Reports whether the new orientation is landscape to the ScheduleProvider component through
     * an explicit broadcast.
     */
    private void updateUI(Configuration newConfig) {
        Intent intent = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_SCHEDULE");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(ScheduleProvider.getProviderComponent(this.mContext));
        intent.putExtra("key_is_landscape", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        mContext.sendBroadcast(intent);
    }

}
