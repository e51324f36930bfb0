/*
 * Drives a calendar widget view that lives in a ViewFlipper. One page shows ten day headers above
 * a scrolling event list. ViewStubs inflate three more pages only when first needed: a
 * voice-create page, a create-success page and a no-permission page. Remote calls annotated
 * @RemotableViewMethod deliver event bundles, switch pages and trigger recoloring. Colors come
 * from the theme icon manager's launcher colors in simple mode, and from fixed light or dark
 * resources otherwise. Attach and detach, or widget-state callbacks, register a holiday
 * ContentObserver and an icon-color listener on a worker thread; their callbacks end in layout
 * broadcasts or a recolor. mIsNight selects the night provider component and request codes
 * throughout.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.callbacks.OnDataLoadFinishListener;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.base.BaseViewFlipper;
import com.vivo.widget.calendar.customview.FreeScrollBar;
import com.vivo.widget.calendar.model.EventDayInfo;
import com.vivo.widget.calendar.newagendawidget.CalendarColor;
import com.vivo.widget.calendar.newagendawidget.RightMarkView;
import com.vivo.widget.calendar.newagendawidget.VoiceAnimatedView;
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProvider;
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProviderNight;
import com.vivo.widget.calendar.newmonthwidget.model.RemoteEventModel;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.EventDataLoader;
import calendar.util.LocaleUtils2;
import calendar.util.RomVersion;
import calendar.util.ThreadPoolUtil;

import vivo.app.themeicon.IconColorListener;

import calendar.widget.voice.RecognizeCallback;
import calendar.widget.voice.WidgetVoiceController;

import animation.AnimHolder;
import animation.PropertyAnimator;

import property.AnimProperty;

import animator.AnimatorHelper;

import app.report.DataReporter;

import device.DeviceUtils;

@RemoteViews.RemoteView
public class EventViewFlipper extends BaseViewFlipper implements View.OnClickListener {
    /**
     * Child index of the no-permission page, used both for direct setDisplayedChild calls and as
     * the transition target in showNoPermissionView.
     */
    private static final int LAYOUT_INDEX_NO_PERMISSION = 3;
    private static final String TAG = "EventViewFlipper";
    /**
     * Header ids in display order. setDays indexes this array by the day's offset from today, so
     * offset 0 is today's header and offset 9 is the last.
     */
    private static final int[] EVENT_DAY_IDS = {R.id.event_day_0, R.id.event_day_1, R.id.event_day_2,
            R.id.event_day_3, R.id.event_day_4, R.id.event_day_5, R.id.event_day_6, R.id.event_day_7,
            R.id.event_day_8, R.id.event_day_9};

    /**
     * Found in the success page under R.id.empty_text. Only launcher mode tints it, using the fore
     * color.
     */
    private CalendarColor createdSuccessEventColor;
    /**
     * The ten headers are kept as separate fields for the recolor methods. eventDay0 also supplies
     * the date that isCurrentTimeExpires compares with the clock.
     */
    private EventTopDayView eventDay0;
    private EventTopDayView eventDay1;
    private EventTopDayView eventDay2;
    private EventTopDayView eventDay3;
    private EventTopDayView eventDay4;
    private EventTopDayView eventDay5;
    private EventTopDayView eventDay6;
    private EventTopDayView eventDay7;
    private EventTopDayView eventDay8;
    private EventTopDayView eventDay9;
    private EventScrollView eventScrollView;
    private EventView eventView;
    private FreeScrollBar freeScrollBar;
    private ImageView ivCreate1;
    private ImageView ivCreateEvent;
    private LinearLayout llScrollDayView;
    /**
     * Written only through post() on the view's thread, after the worker has registered or
     * unregistered the holiday observer. onActive reads it to decide whether it must broadcast the
     * layout itself.
     */
    private boolean isHolidayContentRegistered;
    /**
     * Holds the snapshot bitmap in front of mContentView during the day-change crossfade.
     */
    private ImageView mAnimImageView;
    /**
     * Handle of the running crossfade, kept so that a page transition can cancel it first.
     */
    private AnimHolder mHolder;
    /**
     * Snapshot shown by mAnimImageView. The crossfade's end listener recycles it and sets it to
     * null.
     */
    private Bitmap mBitmap;


    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public EventViewFlipper(Context context) {
        this(context, null);
    }


    /**
     * init runs here, before onFinishInflate, so mIsSimpleMode and mIsSupportDarkMode are set by
     * the time initView and the recolor methods read them.
     */
    public EventViewFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }
    /**
     * True while the crossfade runs. setRemoteEventAnim drops calls while it is set, and
     * updateViewUI passes its negation to the event view.
     */
    private boolean mIsAnim = false;
    private RelativeLayout mContentView;
    private boolean mIsColorChangeListenerRegistered;
    private boolean mIsNetWork;
    private boolean mIsSimpleMode;
    private boolean mIsSupportDarkMode;
    private float mDownX;
    private float mDownY;
    /**
     * Julian day of the last setRemoteEventAnim call. It stays -1 until the first call, so the
     * first data delivery never animates.
     */
    private int mJulianDay = -1;
    private View mCreateEventGroupView;
    private ViewStub mCreateEventStub;
    private View mCreateIcon;
    private View mCreateSuccessGroupView;
    private ViewStub mCreateSuccessStub;
    private DayScrollView mDayScrollView;
    private View mNoPermissionGroupView;
    private ViewStub mNoPermissionStub;
    private ThemeIconManager mThemeIconManager;
    /**
     * Scaled touch slop, read in onFinishInflate. A vertical drag must beat the horizontal one by
     * more than this before the header band claims it.
     */
    private int mTouchSlop;
    private TextView mTvNoPermissionDesc;
    private TextView mTvNoPermissionTitle;
    /**
     * Set by setWidgetId and passed to the voice controller and to every scroll-disable call.
     */
    protected int mWidgetId;
    private RightMarkView rightMarkView;
    private TextView tvCancel;
    private TextView tvCreatedSuccessEventDay;
    private TextView tvCreatedSuccessEventTitle;
    private TextView tvCreatedSuccessEventWhen;
    private TextView tvCreatingInvalidTip;
    private TextView tvCreatingTitle;
    private TextView tvTryToSay;
    private VoiceAnimatedView voiceAnimatedView;
    /**
     * Starts true and is toggled only by showEmptyView and hideEmptyView. In launcher mode it
     * picks the fore color (empty) or the main color (not empty) for the create icon.
     */
    private boolean isEmpty = true;
    /**
     * Reached from onWidgetStateChange with state 10. Refreshes if the headers show a past day,
     * then recolors. It broadcasts the layout only when the holiday observer is not registered,
     * since a successful registration already broadcasts once.
     */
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
        if (!isHolidayContentRegistered) {
            updateUI();
        }
    }

    /**
     * Layout broadcasts follow rotation only on devices that support it. They use the orientation
     * from the configuration passed in.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (DeviceUtils.isRotationSupported()) {
            updateUI(configuration);
        }
    }

    /**
     * Cancels voice creation with code 8 for the night widget and 7 for the day widget. If the
     * controller is not yet connected, the same cancel is deferred into a callback, which is
     * installed before init() is called.
     */
    @Override
    protected void cancelRecognize(boolean isForced, boolean isSilent) {
        final WidgetVoiceController controller = WidgetVoiceController.getInstance(mContext);
        if (controller.isConnected()) {
            if (mIsNight) {
                controller.cancelCreateEvent(8, isForced, isSilent);
                return;
            }

            controller.cancelCreateEvent(7, isForced, isSilent);
            return;
        }

        controller.setCallback(new RecognizeCallback() {
            public void onConnected() {
                if (mIsNight) {
                    controller.cancelCreateEvent(8, isForced, isSilent);
                    return;
                }

                controller.cancelCreateEvent(7, isForced, isSilent);
            }
        });
        controller.init();
    }

    /**
     * Records the down point, then tells the host which scroll directions to disable. Every branch
     * still forwards the event to super, so children receive the gesture either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        ComponentName componentName = EventAppWidgetProviderNight.getComponentName(getContext());
        switch (motionEvent.getAction()) {
            default:
                return super.dispatchTouchEvent(motionEvent);

            // Only the down position is stored; later moves measure their offsets from it.
            case MotionEvent.ACTION_DOWN:
                mDownY = motionEvent.getY();
                mDownX = motionEvent.getX();
                return super.dispatchTouchEvent(motionEvent);

            // Breaks out to the direction check below the switch. Other actions return early.
            case MotionEvent.ACTION_MOVE:
                break;

            // On release both flags go to the host as false for the provider that matches
            // mIsNight, which resets any restriction set during the move.
            case MotionEvent.ACTION_UP:
                if (mIsNight) {
                    CalendarUtils.setScrollDisabled(EventAppWidgetProviderNight.getComponentName(getContext()),
                            this, mWidgetId, false, false);
                    return super.dispatchTouchEvent(motionEvent);
                }

                CalendarUtils.setScrollDisabled(EventAppWidgetProvider.getComponentName(getContext()),
                        this, mWidgetId, false, false);
                return super.dispatchTouchEvent(motionEvent);
        }

        // Offsets from the down point. Their sign is dropped below, so up or down and left or
        // right count alike.
        float moveX = motionEvent.getX();
        float moveY = motionEvent.getY();
        float offsetX = moveX - mDownX;
        float offsetY = moveY - mDownY;
        // Replaces the day-provider component picked before the switch with the one that matches
        // mIsNight.
        if (mIsNight) {
            componentName = EventAppWidgetProviderNight.getComponentName(getContext());
        } else {
            componentName = EventAppWidgetProvider.getComponentName(getContext());
        }
        // Resolves to one of three flag pairs sent in the order horizontal, vertical: (true, true)
        // when child 0 is missing or hidden; (false, true) for a steep drag that started in the
        // header band; (false, false) otherwise.
        boolean isHorizonSlide = true;
        boolean isVertialSlide = false;

        if (getChildAt(0) == null || getChildAt(0).getVisibility() != VISIBLE) {
            isVertialSlide = true;
        } else if (mDownY < llScrollDayView.getHeight() && (Math.abs(offsetY) - Math.abs(offsetX)) > mTouchSlop) {
            CalendarLogger.logVerbose(TAG, "disableHorizontalVerticalScroll  moveDiffX==" + offsetX + "  moveDiffY==" + offsetY);
            isVertialSlide = true;
            isHorizonSlide = false;
        } else {
            isHorizonSlide = false;
        }
        // Sent on every move event, so the flags can change in the middle of a gesture.
        CalendarUtils.setScrollDisabled(componentName, this, mWidgetId, isHorizonSlide, isVertialSlide);
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Resolves a color resource through mContext's resources, without a theme.
     */
    protected int getColor(int i) {
        return mContext.getResources().getColor(i);
    }

    /**
     * Each of the three theme-color getters returns -1 on any exception, including the one a null
     * manager raises. The launcher recolor then uses -1 as an ARGB value, which is opaque white.
     */
    protected int getIconBackColor() {
        try {
            return mThemeIconManager.getIconBackColor();
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG, "getIconBackColor error = " + e);
            return -1;
        }
    }

    protected int getIconForeColor() {
        try {
            return mThemeIconManager.getIconForeColor();
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG, "getIconForeColor error = " + e);
            return -1;
        }
    }

    protected int getIconMainColor() {
        try {
            return mThemeIconManager.getIconMainColor();
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG, "getIconMainColor error = " + e);
            return -1;
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size and display density. The view
     * must already be laid out, because createBitmap rejects a zero width or height.
     */
    public Bitmap getViewBitmap(View view) {
        Bitmap viewBitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(),
                view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(viewBitmap));
        return viewBitmap;
    }


    /**
     * The argument is ignored. Clearing isEmpty changes only the create-icon tint, at the next
     * launcher recolor.
     */
    @RemotableViewMethod
    public void hideEmptyView(int i) {
        isEmpty = false;
    }

    /**
     * Inflates the voice-create page once and binds its text and animation views. The recolor
     * methods skip this page while it is uninflated, so notifyModeChanged colors it right after
     * inflation.
     */
    @Override
    protected void initCreateAgendaView() {
        super.initCreateAgendaView();
        CalendarLogger.logVerbose(TAG, "initCreateAgendaView  mCreateEventGroupView = " + mCreateEventGroupView);
        if (mCreateEventGroupView == null) {
            mCreateEventGroupView = mCreateEventStub.inflate();
            tvCreatingTitle = mCreateEventGroupView.findViewById(R.id.create_contents);
            tvTryToSay = mCreateEventGroupView.findViewById(R.id.try_say_view);
            tvCreatingInvalidTip = mCreateEventGroupView.findViewById(R.id.invalid_view);
            tvCancel = mCreateEventGroupView.findViewById(R.id.create_cancel);
            voiceAnimatedView = mCreateEventGroupView.findViewById(R.id.voice_layout);

            notifyModeChanged();
        }
    }

    /**
     * Legacy devices below ROM version 14 always report light. Otherwise the result is true only
     * when dark mode is supported (ROM 13.5 or later, set in init) and the configuration's night
     * bits equal UI_MODE_NIGHT_YES.
     */
    public boolean isDarkMode() {
        CalendarLogger.logVerbose(TAG, "isSupportDarkMode = " + mIsSupportDarkMode);

        if (DeviceUtils.isLegacyDevice() && !RomVersion.getInstance().isVersion14OrLater()) {
            return false;
        }
        if (mIsSupportDarkMode) {
            Configuration configuration = mContext.getResources().getConfiguration();
            int current = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            CalendarLogger.logVerbose(TAG, "isDarkMode = " + (current == Configuration.UI_MODE_NIGHT_YES));
            if (current == Configuration.UI_MODE_NIGHT_YES) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Rereads the icon color mode on every call; modes 1 and 2 count as simple. If the manager is
     * null or the method is missing, the last cached value is returned.
     */
    protected boolean isSimpleMode() {
        try {
            if (mThemeIconManager != null) {
                mIsSimpleMode = mThemeIconManager.getIconColorMode() == 1 || mThemeIconManager.getIconColorMode() == 2;
            }

        } catch (NoSuchMethodError e) {
            CalendarLogger.logDebug(TAG, "isSimpleMode NoSuchMethodError:" + e);
        }

        CalendarLogger.logVerbose(TAG, "isSimpleMode =" + mIsSimpleMode);
        return mIsSimpleMode;
    }


    /**
     * When CalendarUtils.isAttachedToHiboard is true this returns early. In that case registration
     * happens through onWidgetStateChange with states 91 and 92 instead.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CalendarLogger.logVerbose(TAG, "onAttachedToWindow " + this);
        if (CalendarUtils.isAttachedToHiboard(this)) {
            return;
        }
        registerRelatedListener();
        registerIconColorChangeListener();
        initDetector();
    }

    /**
     * Both create icons start voice event creation, using code 4 for night and 3 for day, unless
     * the create page is already showing. A tap on the event list reports the click and opens the
     * agenda list.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.calendar_widget_iv:
            case R.id.create_first_iv:
                if (getDisplayedChild() == LAYOUT_INDEX_CREATE_AGENDA) {
                    return;
                }
                // Same pattern as cancelRecognize: call now if connected, otherwise queue the call
                // in a callback before init().
                final WidgetVoiceController controller = WidgetVoiceController.getInstance(mContext);
                if (controller.isConnected()) {
                    if (mIsNight) {
                        controller.createVoiceEvent(4, mWidgetId);
                        return;
                    }
                    controller.createVoiceEvent(3, mWidgetId);
                    return;
                }

                controller.setCallback(new RecognizeCallback() {
                    public void onConnected() {
                        if (mIsNight) {
                            controller.createVoiceEvent(4, mWidgetId);
                            return;
                        }
                        controller.createVoiceEvent(3, mWidgetId);
                    }
                });
                controller.init();
                return;

            case R.id.calendar_widget_event_view:
                DataReporter.getInstance(mContext).reportEventClick("2", mIsNight);
                CalendarUtils.openCalendarAgendaList(mContext);
                return;
                
            default:
                return;
        }
    }

    /**
     * Forwarded unchanged to the detector manager that initDetector registered this view with.
     */
    @Override
    public void onCommandToWidgetExtra(int what, Bundle data) {
        DetectManager.getInstance().notifyCommandToWidgetExtra(what, data);
    }

    /**
     * Mirrors onAttachedToWindow. With the early return, listeners registered through states 91
     * and 92 are released only by state 92.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CalendarLogger.logVerbose(TAG, "onDetachedFromWindow");
        if (CalendarUtils.isAttachedToHiboard(this)) {
            return;
        }
        unregisterRelatedListener();
        unregisterIconColorChangeListener();
        DetectManager.getInstance().removeDetector(mContext, this);
    }

    /**
     * Force dark is turned off so that only the updateViewColor methods decide colors. initView
     * then binds all children and wires the scroll views together.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setForceDarkAllowed(false);
        initView();
    }

    /**
     * When the widget becomes visible after midnight, the headers still show the old day, so a
     * refresh is requested.
     */
    @Override
    public void onVisibilityAggregated(boolean visibility) {
        super.onVisibilityAggregated(visibility);
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated  isVisible=" + visibility);
        if (visibility && isCurrentTimeExpires()) {
            refreshWidgetData();
        }
    }

    @Override
    public void onWidgetColorChange(String s, Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "onWidgetColorChange = " + s);
        DetectManager.getInstance().notifyWidgetColorChange(s, bundle);
    }

    /**
     * State 10 activates the widget. States 91 and 92 register and unregister listeners, but only
     * when attached through the isAttachedToHiboard path. Every state, including these, is then
     * forwarded to DetectManager.
     */
    @Override
    public void onWidgetStateChange(int state, Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange: " + state);
        super.onWidgetStateChange(state, bundle);

        if (state != 10) {
            if (state != 91) {
                if (state == 92 && CalendarUtils.isAttachedToHiboard(this)) {
                    unregisterRelatedListener();
                    unregisterIconColorChangeListener();
                }
            } else if (CalendarUtils.isAttachedToHiboard(this)) {
                registerRelatedListener();
                registerIconColorChangeListener();
            }
        } else {
            onActive();
        }
        DetectManager.getInstance().notifyWidgetStateChange(state, bundle);
    }

    /**
     * mIsNight and mHasSchedule are the inherited fields that decide which exposure is reported.
     */
    @Override
    protected void reportWidgetExposure() {
        DataReporter.getInstance(mContext).reportEventAgendaExposure(mIsNight, mHasSchedule);
    }

    /**
     * Fills the ten day headers. It loads events for the next ten days and passes them to
     * EventDataLoader.applyDays with the caller's flag arrays. It then asks the SDK for each day's
     * second-line label and builds the headers in the callback. Both arrays must hold at least ten
     * entries, because offsets 0 to 9 are read.
     */
    public void setDays(boolean isRestFlag[], boolean isHolidayFlag[]) {
        VivoTime localVivoTime = new VivoTime(CalendarUtils.getCurrentTimezone(mContext, null));
        Date todayDate = new Date();
        localVivoTime.setToNow();

        // Today's Julian day in the timezone from CalendarUtils. It is the loop base in the
        // callback, and localVivoTime is reused there for each day.
        int todayJulianDay = VivoTime.getJulianDay(localVivoTime.getTimeInMillis(), localVivoTime.getGmtoff());
        CalendarLogger.logVerbose(TAG, "todayJulianDay = " + todayJulianDay);

        // The event range uses VivoTime's default zone and covers ten days from startJulianDay,
        // which also bounds the label request.
        VivoTime eventsStartTime = new VivoTime();
        VivoTime eventsEndTime = new VivoTime();
        eventsStartTime.setToNow();
        int startJulianDay = VivoTime.getJulianDay(eventsStartTime.getTimeInMillis(), eventsStartTime.getGmtoff());
        int endJulianday = startJulianDay + 10;
        eventsEndTime.setJulianDay(endJulianday);

        EventDataLoader.applyDays(EventDataLoader.loadEvents(mContext, eventsStartTime, eventsEndTime),
                todayJulianDay, isRestFlag, isHolidayFlag);

        // The "E" pattern gives the abbreviated weekday in the default locale. It is the fallback
        // label when the SDK offers none and the day is not today.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E", Locale.getDefault());
        CalendarManager.getSDKInstance(mContext).getMonthSecondLine(startJulianDay, endJulianday,
                false, new OnDataLoadFinishListener() {
                    @Override
                    public void onDataLoadFinish(Map dayMap) {
                        // localVivoTime and todayDate are shared and reset on each pass, so every
                        // header is built from the day set just before it.
                        for (int i = todayJulianDay; i < todayJulianDay + 10; i++) {
                            Bundle dayInfoBundle = new Bundle();
                            EventDayInfo eventDayInfo = new EventDayInfo();
                            localVivoTime.setJulianDay(i);
                            eventDayInfo.setTimeMills(localVivoTime.getTimeInMillis());


                            // A rest flag wins over a holiday flag; the day is marked 1 for rest
                            // and -1 for holiday, and left unset when neither flag is true.
                            if (isRestFlag[i - todayJulianDay]) {
                                eventDayInfo.setIsRestDay(1);
                            } else if (isHolidayFlag[i - todayJulianDay]) {
                                eventDayInfo.setIsRestDay(-1);
                            }

                            if (i == todayJulianDay) {
                                eventDayInfo.setIsToday(true);
                            }

                            todayDate.setTime(localVivoTime.getTimeInMillis());
                            String weekDayStr = simpleDateFormat.format(todayDate);

                            // Label priority is a non-empty SDK label under a Chinese locale, then
                            // the "today" string for offset 0, then the weekday. dayMap.get(i)
                            // looks up the boxed Julian day.
                            if (dayMap != null && !dayMap.isEmpty() && !TextUtils.isEmpty((CharSequence) dayMap.get(i)) && LocaleUtils2.isChineseLocale()) {
                                eventDayInfo.setHolidayFirst((String) dayMap.get(i));
                            } else if (i == todayJulianDay) {
                                eventDayInfo.setHolidayFirst(mContext.getString(R.string.today));
                            }

                            if (eventDayInfo.getHolidayFirst() == null) {
                                eventDayInfo.setHolidayFirst(weekDayStr);
                            }

                            // The day number alone, except on the first of a month, which shows
                            // month/1. Example: getMonth() returning 2 gives "3/1".
                            String dayText = String.valueOf(localVivoTime.getMonthDay());
                            if (localVivoTime.getMonthDay() == 1) {
                                dayText = (localVivoTime.getMonth() + 1) + "/1";
                            }

                            eventDayInfo.setDay(dayText);
                            dayInfoBundle.putParcelable("day_info_key", eventDayInfo);
                            // Keeps the index inside EVENT_DAY_IDS before the header lookup.
                            if (i - todayJulianDay > EVENT_DAY_IDS.length - 1) {
                                break;
                            }
                            // The header's night flag is set before its data, so setDayData sees
                            // the current mode.
                            EventTopDayView view = findViewById(EVENT_DAY_IDS[i - todayJulianDay]);
                            view.setNightMode(mIsNight);
                            ((EventTopDayView) findViewById(EVENT_DAY_IDS[i - todayJulianDay])).setDayData(dayInfoBundle);

                        }
                    }

                });
    }

    /**
     * Applies a new event bundle. When the day has changed since the last call, it first snapshots
     * the content and crossfades from the snapshot. Calls made while the crossfade runs, or before
     * the content views are bound, are dropped without updating mJulianDay.
     */
    @RemotableViewMethod
    public void setRemoteEventAnim(Bundle data) {
        CalendarLogger.logVerbose(TAG, "updateViewWithAnim,setRemoteEventAnim,mIsAnim = " + mIsAnim);
        VivoTime vivoTime = new VivoTime(CalendarUtils.getCurrentTimezone(mContext, null));
        vivoTime.setToNow();
        int todayJulianDay = VivoTime.getJulianDay(vivoTime.getTimeInMillis(), vivoTime.getGmtoff());
        if (mIsAnim) {
            return;
        }
        if (mContentView == null || mAnimImageView == null) {
            return;
        }
        CalendarLogger.logVerbose(TAG, "updateViewWithAnim,mJulianDay = " + mJulianDay + ",todayJulianDay = " + todayJulianDay);
        // Example: a last update on day 2460000 and a call on day 2460001 take the animated path,
        // while any call on 2460000 updates directly.
        if ((todayJulianDay != mJulianDay) && mJulianDay != -1) {
            Bitmap bitmap = getViewBitmap(mContentView);
            mBitmap = bitmap;
            if (bitmap == null || bitmap.isRecycled()) {
                updateViewUI(data);
            } else {
                mAnimImageView.setImageBitmap(mBitmap);
                mAnimImageView.setVisibility(View.VISIBLE);
                mAnimImageView.setAlpha(1.0f);
                mContentView.setVisibility(View.VISIBLE);
                mContentView.setAlpha(0.0f);
                // startAlphaAndBlurAnim sets mIsAnim before updateViewUI runs, so the event view
                // receives false for its animate flag on this path.
                startAlphaAndBlurAnim(50, mContentView, mAnimImageView);
                updateViewUI(data);
            }
        } else {
            updateViewUI(data);
        }
        // Recorded after every applied update, so only the first call on a new day animates.
        mJulianDay = todayJulianDay;
    }

    /**
     * eventScrollView must already be bound by initView, so this must not be called before
     * inflation finishes.
     */
    @RemotableViewMethod
    public void setWidgetId(int id){
        this.mWidgetId = id;
        eventScrollView.setWidgetId(id);
    }

    /**
     * The argument is ignored. The event view is looked up in child 0 if it is not bound yet, then
     * told to animate.
     */
    @RemotableViewMethod
    public void showAgendaAnimation(int i) {
        CalendarLogger.logVerbose(TAG, "showAgendaAnimation called");
        View childAt = getChildAt(0);
        if (eventView == null) {
            eventView = childAt.findViewById(R.id.calendar_widget_event_view);
        }
        eventView.startAnimation();
    }

    /**
     * With a bundle, inflates the success page and fills in its title and day. The check button
     * opens the event by INFO_ID, which Bundle returns as 0 when absent. The page then switches to
     * child 2, with a transition from the current page when both pages exist.
     */
    @Override
    @RemotableViewMethod
    public void showCreateSuccessView(Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "showCreateSuccessView called");
        super.showCreateSuccessView(bundle);

        if (bundle == null) {
            CalendarLogger.logDebug(TAG, "showCreateSuccessView, bundle is null");
        } else {
            initEventSuccessView();
            String title = bundle.getString("INFO_TITLE");
            String when = bundle.getString("INFO_WHEN");
            String day = bundle.getString("INFO_DAY");
            long id = bundle.getLong("INFO_ID");
            boolean isColor = bundle.getBoolean("INFO_COLOR");
            View flipper = getChildAt(LAYOUT_INDEX_CREATE_SUCCESS);
            View relativeLayout = getChildAt(1);
            View checkBtnLayout = flipper.findViewById(R.id.success_check_event_btn_layout);
            TextView textViewName = flipper.findViewById(R.id.event_title);
            TextView textViewDay = flipper.findViewById(R.id.event_day);
            TextView textViewWhen = flipper.findViewById(R.id.event_when);
            mVoiceAnimatedView = relativeLayout.findViewById(R.id.voice_layout);
            textViewName.setText(title);
            textViewDay.setText(day);
            checkBtnLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    DataReporter.getInstance(mContext).reportEventCreateSuccessSkip(mIsNight);
                    CalendarUtils.openEventView(mContext, CalendarUtils.buildEventUri(id), null, "widget_agenda_event");
                }
            });


            // The time line appears only when INFO_COLOR is true; otherwise it is hidden.
            // Visibility changes only when it actually differs.
            if (isColor) {
                if (textViewWhen.getVisibility() != View.VISIBLE) {
                    textViewWhen.setVisibility(View.VISIBLE);
                }
                textViewWhen.setText(when);
            } else if (textViewWhen.getVisibility() != View.GONE) {
                textViewWhen.setVisibility(View.GONE);
            }

            // Already on this page, so the page is simply set again and no transition starts.
            if (getDisplayedChild() == 2) {
                setDisplayedChild(2);
                return;
            }

            View mCurrentView = getChildAt(getDisplayedChild());
            View mTargetView = getChildAt(LAYOUT_INDEX_CREATE_SUCCESS);
            if (mCurrentView != null && mTargetView != null) {
                // A running crossfade is cancelled first, so its end listener restores the content
                // before the page transition starts.
                if (mIsAnim && mHolder != null) {
                    AnimatorHelper.cancel(mHolder);
                }
                startViewTransitionAnimation(mTargetView, mCurrentView, 2);
            } else {
                setDisplayedChild(2);
            }
        }
    }
    /**
     * The argument is ignored. Setting isEmpty affects only the next launcher recolor of the
     * create icon.
     */
    @RemotableViewMethod
    public void showEmptyView(int i) {
        isEmpty = true;
    }

    /**
     * Shows the no-permission page. It jumps straight there while the launch animation runs, while
     * the user cannot see the widget, or when no animation is requested; otherwise it animates
     * from the current page. Returning early when the page is already shown skips the
     * unbindWidgetService call at the end.
     */
    @RemotableViewMethod
    public void showNoPermissionView(boolean isToAnimate) {
        initNoPermissionView();
        if (!mIsLaunchAniRunning && mIsUserVisible) {
            if (!isToAnimate) {
                setDisplayedChild(LAYOUT_INDEX_NO_PERMISSION);
            } else if (getDisplayedChild() == LAYOUT_INDEX_NO_PERMISSION) {
                setDisplayedChild(LAYOUT_INDEX_NO_PERMISSION);
                return;
            } else {
                View mCurrentView = getChildAt(getDisplayedChild());
                View mTargetView = getChildAt(LAYOUT_INDEX_NO_PERMISSION);
                if (mCurrentView != null && mTargetView != null) {
                    if (mIsAnim && mHolder != null) {
                        AnimatorHelper.cancel(mHolder);
                    }
                    startViewTransitionAnimation(mTargetView, mCurrentView, LAYOUT_INDEX_NO_PERMISSION);
                } else {
                    setDisplayedChild(LAYOUT_INDEX_NO_PERMISSION);
                }
            }
        } else {
            setDisplayedChild(LAYOUT_INDEX_NO_PERMISSION);
        }
        unbindWidgetService(0);
    }

    /**
     * Remote entry point for a recolor. The argument is ignored; the choice matches
     * notifyModeChanged.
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
     * Shows the full-size create button and points the event view at it. The light palette applies
     * only when neither dark mode nor the night widget is active; any other case uses dark
     * resources. Lazily inflated pages are recolored only if they exist.
     */
    public void updateViewColorByDefault(int i) {
        CalendarLogger.logVerbose(TAG, "updateViewColorByDefault");
        // An unbound create button means initView has not run yet, so everything is bound before
        // use.
        if (ivCreateEvent == null) {
            initView();
        }
        ivCreate1.setVisibility(View.GONE);
        ivCreateEvent.setVisibility(View.VISIBLE);

        updateCreateIcon(false);

        if (!isDarkMode() && !mIsNight) {
            ivCreateEvent.setImageResource(R.drawable.calendar_app_widget_add_event_btn_bg);
            setWidgetHostBackgroundColor(getColor(R.color.calendar_agenda_widget_bg));

            eventDay0.resetDefaultColor(false);
            eventDay1.resetDefaultColor(false);
            eventDay2.resetDefaultColor(false);
            eventDay3.resetDefaultColor(false);
            eventDay4.resetDefaultColor(false);
            eventDay5.resetDefaultColor(false);
            eventDay6.resetDefaultColor(false);
            eventDay7.resetDefaultColor(false);
            eventDay8.resetDefaultColor(false);
            eventDay9.resetDefaultColor(false);

            eventView.resetDefaultColor(false);
            eventScrollView.setNightModeFlag(false);

            CalendarLogger.logVerbose(TAG, "updateViewColorByDefault mCreateEventGroupView = " + mCreateEventGroupView);

            if (mCreateEventGroupView != null) {
                tvCreatingTitle.setTextColor(getColor(R.color.agenda_new_creating_title));
                tvTryToSay.setTextColor(getColor(R.color.white_100));
                tvCreatingInvalidTip.setTextColor(getColor(R.color.white_100));
                tvCancel.setTextColor(getColor(R.color.calendar_agenda_event_read_morn));
            }

            if (mCreateSuccessGroupView != null) {
                tvCreatedSuccessEventTitle.setTextColor(getColor(R.color.share_layout_title_color));
                tvCreatedSuccessEventDay.setTextColor(getColor(R.color.white_100th));
                tvCreatedSuccessEventWhen.setTextColor(getColor(R.color.white_100th));
            }

            if (mNoPermissionGroupView != null) {
                mTvNoPermissionTitle.setTextColor(getColor(R.color.checklist_upgrade_no_permission_title));
                mTvNoPermissionDesc.setTextColor(getColor(R.color.checklist_upgrade_no_permission_info));
            }

        } else {
            ivCreateEvent.setImageResource(R.drawable.calendar_app_widget_day_night_add_event_btn_bg);
            setWidgetHostBackgroundColor(getColor(R.color.calendar_agenda_widget_bg_dark));
            eventDay0.resetDefaultColor(true);
            eventDay1.resetDefaultColor(true);
            eventDay2.resetDefaultColor(true);
            eventDay3.resetDefaultColor(true);
            eventDay4.resetDefaultColor(true);
            eventDay5.resetDefaultColor(true);
            eventDay6.resetDefaultColor(true);
            eventDay7.resetDefaultColor(true);
            eventDay8.resetDefaultColor(true);
            eventDay9.resetDefaultColor(true);

            eventView.resetDefaultColor(true);
            eventScrollView.setNightModeFlag(true);

            if (mCreateEventGroupView != null) {
                tvCreatingTitle.setTextColor(getColor(R.color.agenda_new_dark_creating_title));
                tvTryToSay.setTextColor(getColor(R.color.white_100_night));
                tvCreatingInvalidTip.setTextColor(getColor(R.color.agenda_new_dark_creating_title));
                tvCancel.setTextColor(getColor(R.color.calendar_agenda_event_read_morn));
            }

            if (mCreateSuccessGroupView != null) {
                tvCreatedSuccessEventTitle.setTextColor(getColor(R.color.agenda_new_dark_creating_title));
                tvCreatedSuccessEventDay.setTextColor(getColor(R.color.white_100th));
                tvCreatedSuccessEventWhen.setTextColor(getColor(R.color.white_100th));
            }
            if (mNoPermissionGroupView != null) {
                mTvNoPermissionTitle.setTextColor(getColor(R.color.checklist_upgrade_no_permission_title_dark));
                mTvNoPermissionDesc.setTextColor(getColor(R.color.checklist_upgrade_no_permission_info_dark));
            }
        }

        // Resets the launcher tints on the voice and check-mark views. The success texts return to
        // alpha 1 from the 0.6 that launcher mode sets.
        if (mCreateEventGroupView != null) {
            voiceAnimatedView.resetDefaultColor();
        }

        if (mCreateSuccessGroupView != null) {
            rightMarkView.resetDefaultColor();
            tvCreatedSuccessEventDay.setAlpha(1.0f);
            tvCreatedSuccessEventWhen.setAlpha(1.0f);
        }
    }

    /**
     * Recolors with the theme's back, fore and main colors and shows the small create icon in
     * place of the full button. The host background takes the back color. Text on the success page
     * uses the main color at 0.6 alpha.
     */
    public void updateViewColorByLauncher(int i) {
        int backColor = getIconBackColor();
        int foreColor = getIconForeColor();
        int mainColor = getIconMainColor();
        CalendarLogger.logVerbose(TAG, "backColor = " + backColor + ", foreColor = " + foreColor + ", mainColor = " + mainColor);
        if (ivCreateEvent == null) {
            initView();
        }
        ivCreate1.setVisibility(View.VISIBLE);
        ivCreateEvent.setVisibility(View.GONE);
        VectorDrawableCompat newDrawable;
        updateCreateIcon(true);
        eventView.setColorByLauncher(backColor, foreColor, mainColor);
        eventDay0.setColorByLauncher(foreColor, mainColor);
        eventDay1.setColorByLauncher(foreColor, mainColor);
        eventDay2.setColorByLauncher(foreColor, mainColor);
        eventDay3.setColorByLauncher(foreColor, mainColor);
        eventDay4.setColorByLauncher(foreColor, mainColor);
        eventDay5.setColorByLauncher(foreColor, mainColor);
        eventDay6.setColorByLauncher(foreColor, mainColor);
        eventDay7.setColorByLauncher(foreColor, mainColor);
        eventDay8.setColorByLauncher(foreColor, mainColor);
        eventDay9.setColorByLauncher(foreColor, mainColor);

        setWidgetHostBackgroundColor(backColor);

        // Example: with an empty agenda the plus icon takes the fore color, and once hideEmptyView
        // has run it takes the main color.
        if (isEmpty) {
            newDrawable = createVectorDrawable(foreColor, R.drawable.widget_today_create_ic);
        } else {
            newDrawable = createVectorDrawable(mainColor, R.drawable.widget_today_create_ic);
        }

        // A null drawable leaves the previous icon in place.
        if (newDrawable != null) {
            ivCreate1.setImageDrawable(newDrawable);
        }

        eventScrollView.onScrollOffset(foreColor, mainColor);

        if (mCreateEventGroupView != null) {
            tvTryToSay.setTextColor(mainColor);
            tvCancel.setTextColor(mainColor);

            voiceAnimatedView.setColor(mainColor);

            tvCreatingInvalidTip.setTextColor(foreColor);
            tvCreatingTitle.setTextColor(foreColor);
        }

        if (mCreateSuccessGroupView != null) {
            createdSuccessEventColor.setColor(foreColor);
            tvCreatedSuccessEventTitle.setTextColor(foreColor);
            tvCreatedSuccessEventDay.setTextColor(mainColor);
            tvCreatedSuccessEventDay.setAlpha(0.6f);
            tvCreatedSuccessEventWhen.setTextColor(mainColor);
            tvCreatedSuccessEventWhen.setAlpha(0.6f);

            rightMarkView.setColor(foreColor, foreColor);
        }

        if (mNoPermissionGroupView != null) {
            mTvNoPermissionTitle.setTextColor(foreColor);
            mTvNoPermissionDesc.setTextColor(mainColor);
        }
    }

    /**
     * Cancels creation immediately with code 7; mIsNight is not checked here.
     */
    @Override
    protected void updateWidgetImmediately() {
        WidgetVoiceController.getInstance(mContext).cancelCreateImmediately(7);
    }

    /**
     * Runs on the thread pool and does nothing if already registered or if there is no manager.
     * Error is caught as well as Exception, so a missing system method is logged and does not
     * propagate.
     */
    private void registerIconColorChangeListener() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            public void run() {
                CalendarLogger.logVerbose(TAG, "registerIconColorChangeListener");
                try {
                    if (mThemeIconManager != null && !mIsColorChangeListenerRegistered) {
                        // The new listener is reachable here only through the weak reference, and
                        // the manager receives whatever get() returns.
                        mIconColorListenerWeakReference = new WeakReference(new IconColorListenerImpl(EventViewFlipper.this));
                        mThemeIconManager.registerIconColorChangeListener((IconColorListener) mIconColorListenerWeakReference.get());
                        mIsColorChangeListenerRegistered = true;
                    }

                } catch (Error | Exception e) {
                    CalendarLogger.logDebug(TAG, "registerSystemColorObserver error or Exception " + e);
                }
            }
        });
    }

    /**
     * Mirrors registration on the thread pool; the flag and reference are cleared only after a
     * successful unregister.
     */
    private void unregisterIconColorChangeListener() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            public void run() {
                CalendarLogger.logVerbose(TAG, "unregisterIconColorChangeListener");

                try {
                    if (mThemeIconManager != null && mIsColorChangeListenerRegistered) {
                        mThemeIconManager.unregisterIconColorChangeListener((IconColorListener) mIconColorListenerWeakReference.get());
                        mIsColorChangeListenerRegistered = false;
                        mIconColorListenerWeakReference = null;
                    }
                } catch (Exception e) {
                    CalendarLogger.logDebug(TAG, "unregisterIconColorObserver " + e);
                }
            }
        });

    }

    /**
     * Inflates the vector resource i2 with the context theme and tints it with color i. mutate()
     * comes first so the tint does not reach other drawables loaded from the same resource.
     * Returns null if inflation fails.
     */
    private VectorDrawableCompat createVectorDrawable(int i, int i2) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), i2, mContext.getTheme());
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(i);
        }
        return drawable;
    }

    /**
     * A NoSuchMethodError from the theme manager is caught and leaves mThemeIconManager possibly
     * null; every later use of it is guarded. Dark-mode support requires ROM 13.5 or later.
     */
    private void init(Context context) {
        mContext = context;
        try {
            initThemeIconManager();
        } catch (NoSuchMethodError e) {
            CalendarLogger.logDebug(TAG, "not os2.0 system");
        }

        if (RomVersion.getInstance().isVersion13_5OrLater()) {
            mIsSupportDarkMode = true;
        } else {
            mIsSupportDarkMode = false;
        }
    }

    /**
     * Registers this view with the detector manager using fixed package and type identifiers;
     * onDetachedFromWindow removes it.
     */
    private void initDetector() {
        DetectParam detectParam = new DetectParamBuilder()
                .setBasePackage("com.vivo.widget.calendar")
                .setBaseDetectorId(-1)
                .setVersionCode(5409)
                .setVersionName("5.4.0.9")
                .setFFPMType(10061)
                .setFFPMAnimType("10061_12")
                .setFFPMViewDrawType("10061_13")
                .setFFPMMemoryType("10061_14")
                .build();
        DetectManager.getInstance().initDetector(mContext, detectParam, this);
    }

    /**
     * The handler on the main looper makes onChange run on the main thread, and any change to the
     * holiday state rebroadcasts the layout.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateUI();
        }
    };

    /**
     * Sends the layout-change broadcast to both providers, day and night, with the landscape flag
     * taken from the current resources.
     */
    protected void updateUI() {
        Intent intent = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW");
        intent.setComponent(EventAppWidgetProvider.getComponentName(mContext));
        intent.putExtra("key_is_landscape", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mContext.sendBroadcast(intent);
        Intent nightIntent = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW_NIGHT");
        nightIntent.setComponent(EventAppWidgetProviderNight.getComponentName(mContext));
        nightIntent.putExtra("key_is_landscape", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mContext.sendBroadcast(nightIntent);
    }

    /**
     * Same as updateUI, but the landscape flag comes from the configuration passed in by
     * onConfigurationChanged.
     */
    private void updateUI(Configuration configuration) {

        Intent intent = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(EventAppWidgetProvider.getComponentName(getContext()));
        boolean isLandscape = false;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        intent.putExtra("key_is_landscape", isLandscape);
        getContext().sendBroadcast(intent);

        Intent intent2 = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW_NIGHT");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setComponent(EventAppWidgetProviderNight.getComponentName(getContext()));
        intent2.putExtra("key_is_landscape", configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        getContext().sendBroadcast(intent2);
    }

    /**
     * Inflates the success page once and binds its views. notifyModeChanged then colors them,
     * since the recolor methods skip the page while it is null.
     */
    private void initEventSuccessView() {
        if (mCreateSuccessGroupView == null) {
            mCreateSuccessGroupView = mCreateSuccessStub.inflate();
            rightMarkView = mCreateSuccessGroupView.findViewById(R.id.flag_create_success);
            createdSuccessEventColor = mCreateSuccessGroupView.findViewById(R.id.empty_text);
            tvCreatedSuccessEventTitle = mCreateSuccessGroupView.findViewById(R.id.event_title);
            tvCreatedSuccessEventDay = mCreateSuccessGroupView.findViewById(R.id.event_day);
            tvCreatedSuccessEventWhen = mCreateSuccessGroupView.findViewById(R.id.event_when);

            notifyModeChanged();
        }

    }

    /**
     * Inflates the no-permission page once, binds its two texts and colors them right away.
     */
    private void initNoPermissionView() {
        if (mNoPermissionGroupView == null) {
            mNoPermissionGroupView = mNoPermissionStub.inflate();
            mTvNoPermissionTitle = mNoPermissionGroupView.findViewById(R.id.tv_no_permission_title);
            mTvNoPermissionDesc = mNoPermissionGroupView.findViewById(R.id.tv_no_permission_desc);

            notifyModeChanged();
        }
    }

    /**
     * getInstance or getIconColorMode can throw NoSuchMethodError, which init catches. Modes 1 and
     * 2 set simple mode.
     */
    private void initThemeIconManager() {
        mThemeIconManager = ThemeIconManager.getInstance();
        int iconColorMode = mThemeIconManager.getIconColorMode();
        if (iconColorMode == 1 || iconColorMode == 2) {
            mIsSimpleMode = true;
        } else {
            mIsSimpleMode = false;
        }
        CalendarLogger.logVerbose(TAG, "isSimpleMode = " + mIsSimpleMode);
    }

    /**
     * Binds the stubs, headers, scroll views and create icons and sets click listeners. eventView
     * is then looked up again within child 0. The scroll wiring runs only when all five parts are
     * found: event view to its scroll parent, day scroll and event scroll linked both ways, and
     * the scrollbar attached.
     */
    private void initView() {
        mCreateEventStub = findViewById(R.id.viewflipper_create_event_stub);
        mCreateSuccessStub = findViewById(R.id.viewflipper_create_success_stub);
        mNoPermissionStub = findViewById(R.id.viewflipper_no_permission_stub);
        eventDay0 = findViewById(R.id.event_day_0);
        eventDay0.setTodayTypeface();
        eventDay1 = findViewById(R.id.event_day_1);
        eventDay2 = findViewById(R.id.event_day_2);
        eventDay3 = findViewById(R.id.event_day_3);
        eventDay4 = findViewById(R.id.event_day_4);
        eventDay5 = findViewById(R.id.event_day_5);
        eventDay6 = findViewById(R.id.event_day_6);
        eventDay7 = findViewById(R.id.event_day_7);
        eventDay8 = findViewById(R.id.event_day_8);
        eventDay9 = findViewById(R.id.event_day_9);
        eventScrollView = findViewById(R.id.month_event_scroll);
        freeScrollBar = findViewById(R.id.calendar_scrollbar_layout);
        eventView = findViewById(R.id.calendar_widget_event_view);
        ivCreateEvent = findViewById(R.id.calendar_widget_iv);
        mContentView = findViewById(R.id.calendar_content_layout);
        mAnimImageView = findViewById(R.id.calendar_anim_img);
        ivCreate1 = findViewById(R.id.create_first_iv);
        llScrollDayView = findViewById(R.id.ll_top_day_layout);

        eventView.setOnClickListener(this);
        ivCreateEvent.setOnClickListener(this);
        ivCreate1.setOnClickListener(this);

        mDayScrollView = findViewById(R.id.day_scroll_view);
        eventView = (EventView) this.getChildAt(0).findViewById(R.id.calendar_widget_event_view);
        // The create icon the event view tracks follows simple mode: the small icon in simple
        // mode, the full button otherwise.
        if (mIsSimpleMode) {
            mCreateIcon = this.getChildAt(0).findViewById(R.id.create_first_iv);
        } else {
            mCreateIcon = this.getChildAt(0).findViewById(R.id.calendar_widget_iv);
        }
        if (mDayScrollView != null && eventScrollView != null && eventView != null && mCreateIcon != null && freeScrollBar != null) {
            eventView.setParent(eventScrollView);
            eventScrollView.setDayScrollView(mDayScrollView);
            mDayScrollView.setEventScrollView(eventScrollView);
            freeScrollBar.attachScrollView(eventScrollView);
            eventView.setCreateIcon(mCreateIcon);
            // Each scroll of the event list is forwarded to the event view and the scrollbar, so
            // both follow the offset.
            eventScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                public void onScrollChange(View view, int x, int y, int oldx, int oldy) {
                    eventView.onParentScrolled(view, x, y, oldx, oldy);
                    freeScrollBar.onScrollViewScrolled();
                }
            });
        }
    }

    /**
     * True only when header 0 holds day info whose formatted date differs from now. Example:
     * headers built at 23:50 and checked at 00:10 the next day give different date strings, so a
     * refresh is due.
     */
    private boolean isCurrentTimeExpires() {
        if (eventDay0 != null) {
            EventDayInfo eventDayInfo = eventDay0.getEventDayInfo();
            if (eventDayInfo != null) {
                long timeMills = eventDayInfo.getTimeMills();
                long currentTime = System.currentTimeMillis();
                if (!TextUtils.equals(CalendarUtils.formatDate(timeMills), CalendarUtils.formatDate(currentTime))) {
                    CalendarLogger.logVerbose(TAG, "isCurrentTimeExpires  timeMills = " + CalendarUtils.formatDate(timeMills)
                            + " , currentTime = " + CalendarUtils.formatDate(currentTime));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by stub inflation and the icon-color listener, so lazily inflated pages and theme
     * changes use the same color choice.
     */
    private void notifyModeChanged() {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    /**
     * Sends an explicit broadcast to the provider that matches mIsNight, with key_is_model_invalid
     * set so it rebuilds the data.
     */
    private void refreshWidgetData() {
        CalendarLogger.logVerbose(TAG, "refreshWidgetData");
        Intent intent = new Intent();
        intent.setPackage("com.vivo.widget.calendar");
        if (mIsNight) {
            intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_EVENT_AGENDA_NIGHT");
            intent.putExtra("key_is_model_invalid", true);
            intent.setComponent(new ComponentName(mContext, EventAppWidgetProviderNight.class));
        } else {
            intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_EVENT_AGENDA");
            intent.putExtra("key_is_model_invalid", true);
            intent.setComponent(new ComponentName(mContext, EventAppWidgetProvider.class));
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns early when the holiday provider is unavailable. Otherwise the worker registers the
     * observer, broadcasts the layout once and posts the flag update. If registration throws, the
     * flag stays false and onActive keeps broadcasting on each activation.
     */
    private void registerRelatedListener() {
        if (!CalendarUtils.isHolidayProviderAvailable(mContext)) {
            return;
        }

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            private void markHolidayRegistered() {
                isHolidayContentRegistered = true;
            }

            public void run() {
                try {
                    String uriString = "content://com.vivo.calendar.holiday/holiday_state";
                    Uri uri = Uri.parse(uriString);
                    mContext.getContentResolver().registerContentObserver(uri, false, mObserver);
                    updateUI();
                    post(() -> {
                        markHolidayRegistered();
                    });
                } catch (Exception e) {
                    CalendarLogger.logDebug(TAG, "registerRelatedListener error..." + e.getMessage());

                }
            }
        });
    }

    /**
     * The background must be a GradientDrawable, or the cast throws. A null background is skipped.
     */
    private void setWidgetHostBackgroundColor(int i) {
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setColor(i);
        }
    }

    /**
     * Crossfades from the snapshot (view2) to the live content (view) on a spring whose value
     * starts at 0. On S and later, content blur shrinks as the snapshot's blur grows. Example with
     * radius 50 and value 0.3: content alpha 0.3 and blur 35, snapshot alpha 0.7 and blur 15.
     */
    private void startAlphaAndBlurAnim(int radius, final View view, final View view2) {
        CalendarLogger.logVerbose(TAG, "startAlphaAndBlurAnim");
        mHolder = new AnimHolder(0.0f);
        AnimProperty animProperty = new AnimProperty(0.0f, "alphaAndBg");

        AnimatorHelper.with(mHolder).setSpring(animProperty, 1.0f, 0.6f, 0.0f)
                .setStartValue(animProperty, 0.0f)
                .setMinimumVisibleChange(animProperty, 0.0001f).addUpdateListener(animProperty, new PropertyAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(PropertyAnimator animator, float value, float velocity) {
                view.setAlpha(value);
                view2.setAlpha(1.0f - value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // A zero radius gives a null effect, which clears the blur on that view.
                    RenderEffect createBlurEffect = (float) radius - (((float) radius) * value) > 0 ? RenderEffect.createBlurEffect((float) radius - (((float) radius) * value),
                            (float) radius - (((float) radius) * value),
                            Shader.TileMode.CLAMP) : null;
                    RenderEffect createBlurEffect2 = ((float) radius) * value > 0 ? RenderEffect.createBlurEffect(((float) radius) * value,
                            ((float) radius) * value, Shader.TileMode.CLAMP) : null;
                    view.setRenderEffect(createBlurEffect);
                    view2.setRenderEffect(createBlurEffect2);
                }
            }
        }).addEndListener(animProperty, new PropertyAnimator.AnimatorEndListener() {
            // At the end, also when canceled, the content is left opaque and sharp, the snapshot's
            // blur is cleared and its bitmap is recycled. mIsAnim is cleared here, which lets
            // setRemoteEventAnim accept updates again.
            public void onAnimationEnd(PropertyAnimator animator, boolean canceled, float finalValue, float finalVelocity) {
                CalendarLogger.logVerbose(TAG, "startAlphaAndBlurAnim,onAnimationEnd");
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0f);
                view2.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    view.setRenderEffect(null);
                    view2.setRenderEffect(null);
                }
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    CalendarLogger.logVerbose(TAG, "startAlphaAndBlurAnim onAnimationEnd mBitmap: " + mBitmap);
                    mBitmap.recycle();
                    mBitmap = null;
                }
                mIsAnim = false;
            }
        }).start();
        // Set after start(), and cleared by the end listener.
        mIsAnim = true;
    }

    /**
     * Runs if registration completed or may still be pending. The flag is cleared through post on
     * the view's thread.
     */
    private void unregisterRelatedListener() {
        // The flag is cleared only after unregisterContentObserver returns without throwing.
        if (isHolidayContentRegistered || CalendarUtils.isHolidayProviderAvailable(mContext)) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                private void markHolidayUnregistered() {
                    isHolidayContentRegistered = false;
                }

                public void run() {
                    try {
                        mContext.getContentResolver().unregisterContentObserver(mObserver);
                        post(() -> {
                            markHolidayUnregistered();
                        });
                    } catch (Exception e) {
                        CalendarLogger.logDebug(TAG, "unregisterRelatedListener error..." + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Set and cleared only inside the thread-pool tasks that register and unregister the listener.
     */
    private WeakReference<IconColorListenerImpl> mIconColorListenerWeakReference;

    /**
     * Records the mode and, once initView has bound the day scroll view, points the event view at
     * the create icon for that mode in child 0.
     */
    private void updateCreateIcon(boolean isSimpleMode) {
        mIsSimpleMode = isSimpleMode;
        if (mDayScrollView == null) {
            return;
        }
        if (isSimpleMode) {
            mCreateIcon = this.getChildAt(0).findViewById(R.id.create_first_iv);
        } else {
            mCreateIcon = this.getChildAt(0).findViewById(R.id.calendar_widget_iv);
        }
        eventView.setCreateIcon(mCreateIcon);
    }

    /**
     * The class loader is set before getParcelable so RemoteEventModel can be unparceled. Any
     * failure or missing model leaves the view unchanged. Otherwise the headers and then the event
     * list are updated, and the list animates only when no crossfade is running.
     */
    private void updateViewUI(Bundle bundle) {
        RemoteEventModel remoteEventModel = null;

        try {
            bundle.setClassLoader(RemoteEventModel.class.getClassLoader());
            remoteEventModel = (RemoteEventModel) bundle.getParcelable("event_view_model");
        } catch (Exception e) {
            CalendarLogger.logException(TAG, e.getMessage(), e);
        }
        if (remoteEventModel == null) {
            return;
        }
        setDays(remoteEventModel.getRestFlags(), remoteEventModel.getHolidayFlags());
        eventView.setRemoteEvent(bundle, !mIsAnim);
    }

    /**
     * Static, and holding the flipper only weakly, so the theme manager's listener does not keep
     * the view alive. The reported colors are only logged; notifyModeChanged rereads them through
     * the getters.
     */
    private static class IconColorListenerImpl extends IconColorListener {
        private final WeakReference flipperRef;

        /**
         * The weak reference is taken here; once the view is collected, callbacks do nothing.
         */
        IconColorListenerImpl(EventViewFlipper flipper) {
            flipperRef = new WeakReference(flipper);
        }

        /**
         * post() moves the recolor onto the view's thread, whichever thread delivers this
         * callback.
         */
        public void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor, boolean firstFlag, boolean secondFlag) {
            CalendarLogger.logVerbose(TAG, "onIconColorChanged mode = " + mode + ", backColor = " + backColor + ", foreColor = " + foreColor + ", mainColor = " + mainColor);
            final EventViewFlipper flipper = (EventViewFlipper) flipperRef.get();
            if (flipper != null) {
                flipper.post(new Runnable() {
                    public void run() {
                        flipper.notifyModeChanged();
                    }
                });
            }
        }
    }

}
