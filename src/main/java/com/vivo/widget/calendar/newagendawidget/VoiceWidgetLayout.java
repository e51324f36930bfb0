/*
 * Hosts an agenda widget with voice-driven event creation, built as a layout that RemoteViews can
 * inflate and drive through its remotable setters. A host pushes a parceled event model into
 * setRemoteEvents, which orders the events by row and feeds them to a RecyclerView adapter, either
 * with a full refresh, a delayed DiffUtil update, or buffered until a launch animation ends in
 * onWidgetStateChange. Day-label changes crossfade two stacked TextViews with alpha and blur.
 * Colors come either from a fixed light/dark palette or from launcher icon colors, chosen by
 * isSimpleMode on activation, mode change or an explicit call. On activation or visibility, stale
 * events trigger a refresh broadcast to the day or night agenda provider.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.agenda.AgendaWidgetProvider;
import com.vivo.widget.calendar.agenda.AgendaWidgetProviderNight;
import com.vivo.widget.calendar.base.BaseViewFlipper;
import com.vivo.widget.calendar.calendarlargewidget.view.VoiceAgendaAdapter;
import com.vivo.widget.calendar.calendarlargewidget.view.VoiceRecycleView;
import com.vivo.widget.calendar.customview.ColorChangeLayout;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RemoteVoiceEventModel;

import java.util.ArrayList;
import java.util.Locale;

import device.DeviceUtils;
import layout.LayoutResolver;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import recycler.AgendaDiffCallback;
import app.report.DataReporter;
import animator.AnimatorHelper;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.FontSizeUtils;
import calendar.widget.voice.RecognizeCallback;
import calendar.widget.voice.WidgetVoiceController;
import animation.AnimHolder;
import animation.PropertyAnimator;
import property.AnimProperty;

/**
 * The RemoteView annotation lets RemoteViews inflate this class, and only methods marked
 * RemotableViewMethod can be invoked on it through RemoteViews actions.
 */
@RemoteViews.RemoteView
public class VoiceWidgetLayout extends ColorChangeLayout implements View.OnClickListener {
    private static final String TAG = "VoiceWidgetLayout";
    /**
     * Bundle keys read in onWidgetStateChange; a state is acted on only when both ints are equal,
     * and since getInt returns 0 for a missing key, a bundle lacking both also counts as a match.
     */
    public static final String KEY_NOW_PAGE = "nowPage";
    public static final String KEY_WIDGET_PAGE = "widgetPage";
    private TextView tvCreatingTitle;
    private TextView tvTryToSay;
    private TextView tvCreatingInvalidTip;
    private TextView tvAgendaDay;
    /**
     * Second day label stacked with tvAgendaDay; it carries the previous day text while the
     * crossfade in setDayTextAnim runs, then is hidden.
     */
    private TextView mAnimAgendaDay;
    private TextView tvCancel;
    private ImageView ivCreate1;
    private ImageView ivCreateEvent;
    private ImageView ivCreateEventAlpha;
    private RelativeLayout mSuccessEventLayout;
    private VoiceViewFlipper flWidgetHost;
    private VoiceAnimatedView voiceAnimatedView;
    private RightMarkView rightMarkView;
    private RelativeLayout mAgendaLayout;
    private RelativeLayout mEmptyLayout;
    private TextView tvCreatedSuccessTip;
    private ImageView ivLine;
    private TextView tvCreatedSuccessEventTitle;
    private TextView mAnimCreatingInvalidTip;
    private TextView tvCreatedSuccessEventDay;
    private TextView tvCreatedSuccessEventWhen;
    private CalendarColor createdSuccessEventColor;
    private ImageView ivCreateEvent1InEmpty;
    private ImageView ivCreateEventInEmpty;
    private TextView tvCreateEventTipInEmpty;
    private TextView mTvNoPermissionTitle;
    private TextView mTvNoPermissionDesc;

    /**
     * Set only by setNight; it chooses the night provider in refreshWidgetData, voice mode 2
     * instead of 1 in onClick, the adapter's force-light flag, and together with isDarkMode the
     * palette in updateViewColorByDefault.
     */
    private boolean mIsNight;
    /**
     * Last model read in setRemoteEvents; if reading the bundle throws, the previous model stays,
     * but a bundle without the key sets it to null.
     */
    private RemoteVoiceEventModel mModel;
    /**
     * Captured in initView and updated in onConfigurationChanged; resetPadLayout picks portrait or
     * landscape dimensions from it.
     */
    private int mOrientation;
    private LayoutResolver mLayoutResManager;
    private VoiceRecycleView mRecycleView;
    private VoiceAgendaAdapter mAdapter;
    /**
     * Last widget state received for the page this widget is on; setRemoteEvents buffers lists
     * instead of applying them while it equals LAUNCH_STATE_ANIM_IN.
     */
    private int mLastWidgetState;
    /**
     * Event list held back during the launch-in animation; onWidgetStateChange applies it on
     * LAUNCH_STATE_ANIM_OUT and then empties it.
     */
    private ArrayList<EventInfo> mAnimEventInfos = new ArrayList<>();
    /**
     * Widget state codes compared against the widgetState passed to onWidgetStateChange.
     */
    private static final int LAUNCH_STATE_ANIM_IN = 40;
    private static final int LAUNCH_STATE_ANIM_OUT = 41;
    /**
     * Index of the child that contains every view looked up in initView.
     */
    private static final int LAYOUT_INDEX_AGENDA = 0;
    /**
     * True from the start of a day-label crossfade until its end listener runs; setDayTextAnim
     * uses it to cancel mHolder before starting another.
     */
    private boolean mIsAnim = false;
    /**
     * Holder of the most recent crossfade; replaced on each startAlphaAndBlurAnim call.
     */
    private AnimHolder mHolder;


    public VoiceWidgetLayout(Context context) {
        super(context);
    }

    public VoiceWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up every view under child 0, builds the recycler with a fresh layout manager and
     * adapter, and wires click listeners. It runs from onFinishInflate and again from either color
     * update when flWidgetHost or ivCreateEvent is null; each run replaces mAdapter, so events
     * given to the earlier adapter are not carried over.
     */
    private void initView() {
        mLayoutResManager = new LayoutResolver(mContext);
        View view = getChildAt(LAYOUT_INDEX_AGENDA);
        flWidgetHost = view.findViewById(R.id.main_view);
        mAgendaLayout = view.findViewById(R.id.rl_widget_host_agenda);
        mEmptyLayout = view.findViewById(R.id.rl_widget_host_empty);
        ivCreate1 = view.findViewById(R.id.iv_create1);
        ivCreateEvent = view.findViewById(R.id.iv_create_event);
        ivCreateEventAlpha = view.findViewById(R.id.iv_create1);
        tvAgendaDay = view.findViewById(R.id.tv_agenda_day);
        mAnimAgendaDay = view.findViewById(R.id.tv_agenda_day_anim);
        mRecycleView = view.findViewById(R.id.widget_recycle_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new VoiceAgendaAdapter(mContext);
        mRecycleView.setAdapter(mAdapter);
        // The recycler has no size until laid out, so the item height is computed later in a
        // global-layout listener rather than here.
        setAdapterItemHeight();

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations enabled, items reported as changed by DiffUtil dispatches animate
        // instead of being swapped in place.
        itemAnimator.setSupportsChangeAnimations(true);
        mRecycleView.setItemAnimator(itemAnimator);

        //录音界面
        tvCreatingTitle = view.findViewById(R.id.create_contents);
        tvTryToSay = view.findViewById(R.id.try_say_view);
        tvCreatingInvalidTip = view.findViewById(R.id.invalid_view);
        mAnimCreatingInvalidTip = view.findViewById(R.id.anim_invalid_view);
        tvCancel = view.findViewById(R.id.create_cancel);
        voiceAnimatedView = view.findViewById(R.id.voice_layout);
        //右对号
        rightMarkView = view.findViewById(R.id.flag_create_success);
        //创建成功界面
        tvCreatedSuccessTip = view.findViewById(R.id.tv_created_success_tip);
        createdSuccessEventColor = view.findViewById(R.id.empty_text);
        tvCreatedSuccessEventTitle = view.findViewById(R.id.event_title);
        tvCreatedSuccessEventDay = view.findViewById(R.id.event_date);
        tvCreatedSuccessEventWhen = view.findViewById(R.id.event_time);
        ivLine = view.findViewById(R.id.iv_line);
        mSuccessEventLayout = view.findViewById(R.id.rl_success_event);
        //空视图
        ivCreateEvent1InEmpty = view.findViewById(R.id.iv_create1_empty);
        ivCreateEventInEmpty = view.findViewById(R.id.iv_create_f);
        tvCreateEventTipInEmpty = view.findViewById(R.id.tv_create_event_empty);
        mTvNoPermissionTitle = view.findViewById(R.id.tv_permission_title);
        mTvNoPermissionDesc = view.findViewById(R.id.tv_permission_desc);
        // Reads the default locale once at setup; for these seven language codes and a font size
        // level above 3, the permission description is limited to one line.
        String language = Locale.getDefault().getLanguage();
        if ("ar".equals(language) || "bo".equals(language)
                || "km".equals(language) || "lo".equals(language)
                || "my".equals(language) || "ug".equals(language)
                || "ur".equals(language)) {
            int fontSizeLevel = FontSizeUtils.getFontSizeLevel(mContext);
            if (fontSizeLevel > 3) {
                mTvNoPermissionDesc.setMaxLines(1);
            }
        }
        // Both list containers and all four create buttons route to onClick, which tells them
        // apart by view id.
        mAgendaLayout.setOnClickListener(this);
        mEmptyLayout.setOnClickListener(this);
        ivCreate1.setOnClickListener(this);
        ivCreateEvent.setOnClickListener(this);
        ivCreateEvent1InEmpty.setOnClickListener(this);
        ivCreateEventInEmpty.setOnClickListener(this);

        // Force dark is turned off so the system does not recolor views whose colors
        // updateViewColorByDefault and updateViewColorByLauncher set directly.
        setForceDarkAllowed(false);
        mOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @RemotableViewMethod
    @SuppressLint("NotifyDataSetChanged")
    public void setRemoteEvents(Bundle eventData) {
        CalendarLogger.logVerbose(TAG, "setRemoteEvents");
        try {
            // The class loader must be set before getParcelable, or the bundle cannot unparcel
            // RemoteVoiceEventModel.
            eventData.setClassLoader(RemoteVoiceEventModel.class.getClassLoader());
            mModel = eventData.getParcelable("event_view_model");
        } catch (Exception e) {
            CalendarLogger.logException(TAG, e.getMessage(), e);
        }

        if (mModel == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        if (mRecycleView == null) {
            return;
        }
        final ArrayList<EventInfo> events = new ArrayList<>();
        // Each row's mIndex selects an event, so row order decides list order and an index may
        // repeat; with events [A, B, C] and row indexes [2, 0] the list is [C, A]. An mIndex
        // outside the event list throws here, outside the try block.
        for (int i = 0; i < mModel.getRowInfos().size(); i++) {
            EventInfo info = mModel.getEventInfos().get(mModel.getRowInfos().get(i).mIndex);
            events.add(info);
        }
        // A height of 0 means no global-layout pass has reported a size yet, so another one-shot
        // listener is registered.
        if (mAdapter.getItemHeight() == 0) {
            // adapter中的高度没有设置。设置该值
            setAdapterItemHeight();
        }
        mAdapter.setForceLight(mIsNight);
        // A null event list fails this test and takes the diff path below; only a non-null empty
        // list gets the first-fill full refresh.
        if (null != mAdapter.getEvents() && mAdapter.getEvents().isEmpty()) {
            mRecycleView.post(new Runnable() {
                @Override
                public void run() {
                    CalendarLogger.logVerbose(TAG, "setRemoteEvents-notifyDataSetChanged");
                    mAdapter.setEvents(events);
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // While the launch-in animation plays, the newest list replaces any earlier buffered
            // one and is applied when LAUNCH_STATE_ANIM_OUT arrives.
            if (mLastWidgetState == LAUNCH_STATE_ANIM_IN) {
                mAnimEventInfos.clear();
                mAnimEventInfos.addAll(events);
                CalendarLogger.logVerbose(TAG, "setRemoteEvents,lunch anim");
                return;
            }
            mRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CalendarLogger.logVerbose(TAG, "setRemoteEvents,dispatchUpdatesTo");
                    // The diff is computed inside the delayed runnable against whatever list the
                    // adapter holds when it runs, with move detection on.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AgendaDiffCallback(mAdapter.getEvents(), events), true);
                    mAdapter.setEvents(events);
                    diffResult.dispatchUpdatesTo(mAdapter);
                    final int event_size = events.size();
                    // 600 ms after dispatching, lists of two or more events get a full
                    // notifyDataSetChanged rebind; empty and single-event lists keep only the diff
                    // updates.
                    if (event_size >= 2) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        }, 600);
                    }
                }
            }, 200);
        }
    }

    @RemotableViewMethod
    public void setNight(boolean night) {
        mIsNight = night;
        if (mAdapter != null) {
            mAdapter.setForceLight(mIsNight);
        }
    }

    /**
     * Orientation here comes from LayoutResolver, not from mOrientation.
     */
    private boolean isPadAndPortrait() {
        return DeviceUtils.isPad() && !mLayoutResManager.isLandscape();
    }

    // Adjusts sizes and margins of the voice widget views for pad layouts, depending on orientation.
    private void resetPadLayout(int mode) {
        int createSize = getResources().getDimensionPixelSize(R.dimen.pad_voice_create_size);
        int createMarginBottom;
        int tryToSayMarginBottom;
        int invalidTipMarginBottom;
        int voiceViewMarginTop;
        int cancelMarginTop;
        int creatingTitleMarginBottom;
        int lineMarginTop;
        int successTipMarginBottom;
        int successEventMarginTop;
        int eventTitleMarginLeft;
        int agendaDayPaddingStart;
        // Only ORIENTATION_PORTRAIT takes the portrait dimensions; any other value uses the
        // landscape ones, with zero bottom margin for both invalid tips and the success tip.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            createMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_create_margin_bottom_portrait);
            tryToSayMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_try_to_say_margin_bottom_portrait);
            invalidTipMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_invalid_tip_margin_bottom_portrait);
            voiceViewMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_animated_view_margin_top_portrait);
            cancelMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_cancel_margin_top_portrait);
            creatingTitleMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_creating_title_margin_bottom_portrait);
            lineMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_line_margin_top_portrait);
            successTipMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_success_tip_margin_bottom_portrait);
            successEventMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_success_event_margin_top_portrait);
            eventTitleMarginLeft = getResources().getDimensionPixelSize(R.dimen.pad_voice_event_title_margin_left_portrait);
            agendaDayPaddingStart = getResources().getDimensionPixelSize(R.dimen.pad_voice_agenda_day_padding_start_portrait);
        } else {
            createMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_create_margin_bottom_landscape);
            tryToSayMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_try_to_say_margin_bottom_landscape);
            voiceViewMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_animated_view_margin_top_landscape);
            cancelMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_cancel_margin_top_landscape);
            creatingTitleMarginBottom = getResources().getDimensionPixelSize(R.dimen.pad_voice_creating_title_margin_bottom_landscape);
            lineMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_line_margin_top_landscape);
            successEventMarginTop = getResources().getDimensionPixelSize(R.dimen.pad_voice_success_event_margin_top_landscape);
            eventTitleMarginLeft = getResources().getDimensionPixelSize(R.dimen.pad_voice_event_title_margin_left_landscape);
            agendaDayPaddingStart = getResources().getDimensionPixelSize(R.dimen.pad_voice_agenda_day_padding_start_landscape);
            invalidTipMarginBottom = 0;
            successTipMarginBottom = 0;
        }
        // Each view's RelativeLayout params are edited and set back so a new layout is requested;
        // the casts require these views to sit in a RelativeLayout.
        RelativeLayout.LayoutParams createEmptyParams = (RelativeLayout.LayoutParams) ivCreateEvent1InEmpty.getLayoutParams();
        createEmptyParams.width = createSize;
        createEmptyParams.height = createSize;
        createEmptyParams.bottomMargin = createMarginBottom;
        ivCreateEvent1InEmpty.setLayoutParams(createEmptyParams);
        RelativeLayout.LayoutParams createInEmptyParams = (RelativeLayout.LayoutParams) ivCreateEventInEmpty.getLayoutParams();
        createInEmptyParams.width = createSize;
        createInEmptyParams.height = createSize;
        createInEmptyParams.bottomMargin = createMarginBottom;
        ivCreateEventInEmpty.setLayoutParams(createInEmptyParams);
        RelativeLayout.LayoutParams tryToSayParams = (RelativeLayout.LayoutParams) tvTryToSay.getLayoutParams();
        tryToSayParams.bottomMargin = tryToSayMarginBottom;
        tvTryToSay.setLayoutParams(tryToSayParams);
        RelativeLayout.LayoutParams invalidTipParams = (RelativeLayout.LayoutParams) tvCreatingInvalidTip.getLayoutParams();
        invalidTipParams.bottomMargin = invalidTipMarginBottom;
        tvCreatingInvalidTip.setLayoutParams(invalidTipParams);
        RelativeLayout.LayoutParams animInvalidTipParams = (RelativeLayout.LayoutParams) mAnimCreatingInvalidTip.getLayoutParams();
        animInvalidTipParams.bottomMargin = invalidTipMarginBottom;
        mAnimCreatingInvalidTip.setLayoutParams(animInvalidTipParams);
        RelativeLayout.LayoutParams voiceViewParams = (RelativeLayout.LayoutParams) voiceAnimatedView.getLayoutParams();
        voiceViewParams.topMargin = voiceViewMarginTop;
        voiceAnimatedView.setLayoutParams(voiceViewParams);
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) tvCancel.getLayoutParams();
        cancelParams.topMargin = cancelMarginTop;
        tvCancel.setLayoutParams(cancelParams);
        RelativeLayout.LayoutParams creatingTitleParams = (RelativeLayout.LayoutParams) tvCreatingTitle.getLayoutParams();
        creatingTitleParams.bottomMargin = creatingTitleMarginBottom;
        tvCreatingTitle.setLayoutParams(creatingTitleParams);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
        lineParams.topMargin = lineMarginTop;
        ivLine.setLayoutParams(lineParams);
        RelativeLayout.LayoutParams successTipParams = (RelativeLayout.LayoutParams) tvCreatedSuccessTip.getLayoutParams();
        successTipParams.bottomMargin = successTipMarginBottom;
        tvCreatedSuccessTip.setLayoutParams(successTipParams);
        RelativeLayout.LayoutParams successEventParams = (RelativeLayout.LayoutParams) mSuccessEventLayout.getLayoutParams();
        successEventParams.topMargin = successEventMarginTop;
        mSuccessEventLayout.setLayoutParams(successEventParams);
        RelativeLayout.LayoutParams eventTitleParams = (RelativeLayout.LayoutParams) tvCreatedSuccessEventTitle.getLayoutParams();
        eventTitleParams.leftMargin = eventTitleMarginLeft;
        tvCreatedSuccessEventTitle.setLayoutParams(eventTitleParams);
        // Only the start padding changes; both day labels get the same value so the two copies
        // stay aligned during the crossfade.
        tvAgendaDay.setPaddingRelative(agendaDayPaddingStart, tvAgendaDay.getPaddingTop(),
                tvAgendaDay.getPaddingEnd(), tvAgendaDay.getPaddingBottom());
        mAnimAgendaDay.setPaddingRelative(agendaDayPaddingStart, mAnimAgendaDay.getPaddingTop(),
                mAnimAgendaDay.getPaddingEnd(), mAnimAgendaDay.getPaddingBottom());
        // The mode argument is used only by the adapter's size update.
        if (mAdapter != null) {
            mAdapter.updateLayoutSizes(mode);
        }
    }

    /**
     * Registers a one-shot listener that derives row height and text width from the laid-out
     * recycler. For a 600 px tall, 400 px wide recycler: pad in portrait gives 150 px rows (four
     * visible), otherwise 200 px (three); with create icons 48 and 40 px wide, the text width is
     * 400 - 48 = 352.
     */
    private void setAdapterItemHeight() {
        if (mRecycleView == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each registration runs once; every call of
                // this method adds a new listener.
                mRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int itemHeight = 0;
                boolean padAndPortrait = false;
                if (isPadAndPortrait()) {
                    itemHeight = mRecycleView.getHeight() / 4;
                    padAndPortrait = true;
                } else {
                    itemHeight = mRecycleView.getHeight() / 3;
                }
                int mCreateMaxWidth = Math.max(ivCreateEvent.getMeasuredWidth(), ivCreateEventAlpha.getMeasuredWidth());
                int otherTextWidth = mRecycleView.getWidth() - mCreateMaxWidth;
                mAdapter.setLayoutSizes(itemHeight, otherTextWidth, padAndPortrait, mRecycleView.getWidth());
            }
        });
    }

    @RemotableViewMethod
    public void setDayTextAnim(String dayString) {
        CalendarLogger.logVerbose(TAG, "setDayTextAnim,mIsAnim = " + mIsAnim);
        if (tvAgendaDay == null || mAnimAgendaDay == null) {
            return;
        }
        if (TextUtils.isEmpty(tvAgendaDay.getText())) {
            CalendarLogger.logVerbose(TAG, "setDayTextAnim,isEmpty");
            tvAgendaDay.setText(dayString);
            tvAgendaDay.setVisibility(VISIBLE);
        } else {
            CalendarLogger.logVerbose(TAG, "setDayTextAnim,dayString = " + dayString);
            //延时动效开始
            if (!TextUtils.equals(tvAgendaDay.getText(), dayString)) {
                // A running crossfade is cancelled first, since its end listener would otherwise
                // hide mAnimAgendaDay while it is being reused.
                if (mIsAnim && mHolder != null) {
                    AnimatorHelper.cancel(mHolder);
                }
                mAnimAgendaDay.setText(tvAgendaDay.getText());
                mAnimAgendaDay.setVisibility(VISIBLE);
                mAnimAgendaDay.setAlpha(1);
                tvAgendaDay.setAlpha(0);
                tvAgendaDay.setVisibility(VISIBLE);
                tvAgendaDay.setText(dayString);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAlphaAndBlurAnim(50, tvAgendaDay, mAnimAgendaDay);
                    }
                }, 200);
            } else {
                tvAgendaDay.setVisibility(VISIBLE);
            }
        }
    }

    @RemotableViewMethod
    public void updateViewColor(int backColor) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    @Override
    protected void notifyModeChanged(int backColor) {
        if (isSimpleMode()) {
            updateViewColorByLauncher(0);
        } else {
            updateViewColorByDefault(0);
        }
    }

    @Override
    public void updateViewColorByDefault(int backColor) {
        CalendarLogger.logVerbose(TAG, "updateViewColorByDefault");
        // If the views were never looked up, initView runs first, which also rebuilds the adapter.
        if (flWidgetHost == null || ivCreateEvent == null) {
            initView();
        }
        ivCreate1.setVisibility(GONE);
        ivCreateEvent.setVisibility(VISIBLE);
        ivCreateEvent1InEmpty.setVisibility(GONE);
        ivCreateEventInEmpty.setVisibility(VISIBLE);
        Drawable lineDrawable = ivLine.getDrawable();
        if (!isDarkMode() && !mIsNight) {
            ivCreateEventInEmpty.setImageResource(R.drawable.d);
            ivCreateEvent.setImageResource(R.drawable.d);
            setWidgetHostBackgroundColor(getColor(R.color.card_dark_normal_color));
            tvAgendaDay.setTextColor(getColor(R.color.agenda_text_week_dark_color));
            if (mAnimAgendaDay != null) {
                mAnimAgendaDay.setTextColor(getColor(R.color.agenda_text_week_dark_color));
            }
            tvCreatingTitle.setTextColor(getColor(R.color.card_dark_highlight_text_color));
            tvTryToSay.setTextColor(getColor(R.color.dark_text_color_primary));
            tvCreatingInvalidTip.setTextColor(getColor(R.color.dark_text_color_primary));
            mAnimCreatingInvalidTip.setTextColor(getColor(R.color.dark_text_color_primary));
            tvCancel.setTextColor(getColor(R.color.agenda_text_normal_color));

            tvCreatedSuccessTip.setTextColor(getColor(R.color.agenda_text_week_dark_color));
            tvCreatedSuccessEventTitle.setTextColor(getColor(R.color.agenda_text_title_color));
            tvCreatedSuccessEventDay.setTextColor(getColor(R.color.agenda_text_week_dark_color));
            tvCreatedSuccessEventWhen.setTextColor(getColor(R.color.agenda_text_week_dark_color));

            tvCreateEventTipInEmpty.setTextColor(getColor(R.color.agenda_dark_tip_color));
            if (lineDrawable != null) {
                lineDrawable.setTint(getColor(R.color.agenda_dark_line_color));
            }
            mTvNoPermissionTitle.setTextColor(getColor(R.color.pull_pop));
            mTvNoPermissionDesc.setTextColor(getColor(R.color.wheel_text_color));
        } else {
            ivCreateEventInEmpty.setImageResource(R.drawable.f);
            ivCreateEvent.setImageResource(R.drawable.f);
            setWidgetHostBackgroundColor(getColor(R.color.card_normal_color));

            tvAgendaDay.setTextColor(getColor(R.color.agenda_text_week_dark_color));
            if (mAnimAgendaDay != null) {
                mAnimAgendaDay.setTextColor(getColor(R.color.agenda_text_week_dark_color));
            }
            tvCreatingTitle.setTextColor(getColor(R.color.card_highlight_text_color));
            tvTryToSay.setTextColor(getColor(R.color.text_color_primary));
            tvCreatingInvalidTip.setTextColor(getColor(R.color.card_highlight_text_color));
            mAnimCreatingInvalidTip.setTextColor(getColor(R.color.card_highlight_text_color));
            tvCancel.setTextColor(getColor(R.color.agenda_text_normal_color));
            tvCreatedSuccessTip.setTextColor(getColor(R.color.agenda_text_normal_color));
            tvCreatedSuccessEventTitle.setTextColor(getColor(R.color.card_highlight_text_color));
            tvCreatedSuccessEventDay.setTextColor(getColor(R.color.agenda_text_week_dark_color));
            tvCreatedSuccessEventWhen.setTextColor(getColor(R.color.agenda_text_week_dark_color));

            tvCreateEventTipInEmpty.setTextColor(getColor(R.color.agenda_text_normal_color));
            if (lineDrawable != null) {
                lineDrawable.setTint(getColor(R.color.agenda_light_line_color));
            }
            mTvNoPermissionTitle.setTextColor(getColor(R.color.pull_main));
            mTvNoPermissionDesc.setTextColor(getColor(R.color.wheel_text_night_color));
        }
        // Undoes the 0.6 alpha that launcher mode sets on these texts.
        tvCreatedSuccessEventDay.setAlpha(1f);
        tvCreatedSuccessEventWhen.setAlpha(1f);
        voiceAnimatedView.resetDefaultColor();
        rightMarkView.resetDefaultColor();
        if (mAdapter != null) {
            mAdapter.clearOverrideColors(backColor);
        }

    }

    @Override
    public void updateViewColorByLauncher(int backColor) {
        // Colors come from the three icon color getters rather than the argument; main color tints
        // the secondary texts and line, fore color tints titles and tips.
        final int iconBackColor = getIconBackColor();
        int iconForeColor = getIconForeColor();
        int iconMainColor = getIconMainColor();
        CalendarLogger.logVerbose(TAG, "updateViewColorByLauncher" + " backColor = " + iconBackColor + ", foreColor = " + iconForeColor + ", mainColor = " + iconMainColor);
        if (flWidgetHost == null || ivCreateEvent == null) {
            initView();
        }
        ivCreate1.setVisibility(VISIBLE);
        ivCreateEvent.setVisibility(GONE);
        ivCreateEvent1InEmpty.setVisibility(VISIBLE);
        ivCreateEventInEmpty.setVisibility(GONE);
        setWidgetHostBackgroundColor(iconBackColor);
        int foreDrawableId = R.drawable.e;
        // If the vector drawable cannot be created, the image view keeps its previous drawable.
        VectorDrawableCompat foreDrawable = createVectorDrawable(iconForeColor, foreDrawableId);
        if (foreDrawable != null) {
            ivCreateEvent1InEmpty.setImageDrawable(foreDrawable);
        }
        int aniamtedColorId = iconMainColor;
        voiceAnimatedView.setColor(aniamtedColorId);
        tvCreatingInvalidTip.setTextColor(iconForeColor);
        mAnimCreatingInvalidTip.setTextColor(iconForeColor);
        tvCreatingTitle.setTextColor(iconForeColor);
        tvCreatedSuccessEventTitle.setTextColor(iconForeColor);
        // Day and time texts use the main color at 0.6 alpha; updateViewColorByDefault sets them
        // back to 1.
        tvCreatedSuccessEventDay.setTextColor(aniamtedColorId);
        tvCreatedSuccessEventDay.setAlpha(0.6f);
        tvCreatedSuccessEventWhen.setTextColor(aniamtedColorId);
        tvCreatedSuccessEventWhen.setAlpha(0.6f);
        createdSuccessEventColor.setColor(iconForeColor);
        rightMarkView.setColor(iconForeColor, iconForeColor);
        VectorDrawableCompat mainDrawable = createVectorDrawable(iconMainColor, R.drawable.e);
        if (mainDrawable != null) {
            ivCreate1.setImageDrawable(mainDrawable);
        }
        tvTryToSay.setTextColor(aniamtedColorId);
        tvCancel.setTextColor(aniamtedColorId);
        tvCreatedSuccessTip.setTextColor(aniamtedColorId);
        tvCreateEventTipInEmpty.setTextColor(aniamtedColorId);
        tvAgendaDay.setTextColor(aniamtedColorId);
        mAnimAgendaDay.setTextColor(aniamtedColorId);
        Drawable lineDrawable = ivLine.getDrawable();
        if (lineDrawable != null) {
            lineDrawable.setTint(aniamtedColorId);
        }

        mTvNoPermissionTitle.setTextColor(iconForeColor);
        mTvNoPermissionDesc.setTextColor(aniamtedColorId);

        if (mAdapter != null) {
            // Override colors stay on the adapter until updateViewColorByDefault clears them.
            mAdapter.setOverrideColors(iconForeColor, iconMainColor);
        }
    }

    /**
     * Drives one animated value from 0 upward: viewIn's alpha is the value and viewOut's is 1
     * minus it, while blur radii move the other way. With blurMax 50 at value 0.4, viewIn is at
     * alpha 0.4 with blur 30 and viewOut at alpha 0.6 with blur 20.
     */
    private void startAlphaAndBlurAnim(final int blurMax, View viewIn, View viewOut) {
        mHolder = new AnimHolder(0);
        AnimProperty propertyPress = new AnimProperty(0, "alphaAndBg");
        AnimatorHelper.with(mHolder)
                .setSpring(propertyPress, 1, 0.6f, 0).setStartValue(propertyPress, 0)
                .setMinimumVisibleChange(propertyPress, 0.0001f)
                .addUpdateListener(propertyPress, new PropertyAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(PropertyAnimator target, float value, float deltaValue) {
                        if (viewIn != null) {
                            viewIn.setAlpha(value);
                        }
                        if (viewOut != null) {
                            viewOut.setAlpha(1 - value);
                        }
                        // RenderEffect exists only from Android S, so older devices get the alpha
                        // fade without blur.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            // A radius of zero or less yields null, which removes the effect
                            // instead of building a blur with no radius.
                            RenderEffect inBlur = blurMax - blurMax * value > 0 ? RenderEffect.createBlurEffect(blurMax - blurMax * value, blurMax - blurMax * value, Shader.TileMode.DECAL) : null;
                            RenderEffect outBlur = blurMax * value > 0 ? RenderEffect.createBlurEffect(blurMax * value, blurMax * value, Shader.TileMode.DECAL) : null;
                            if (viewIn != null) {
                                viewIn.setRenderEffect(inBlur);
                            }
                            if (viewOut != null) {
                                viewOut.setRenderEffect(outBlur);
                            }
                        }
                    }
                })
                .addEndListener(propertyPress, new PropertyAnimator.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(PropertyAnimator target, boolean isCancel, float value, float velocity) {
                        if (viewIn != null) {
                            viewIn.setVisibility(VISIBLE);
                        }
                        if (viewOut != null) {
                            viewOut.setVisibility(GONE);
                            viewOut.setAlpha(1);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                                viewOut.setRenderEffect(null);
                            }
                        }
                        mIsAnim = false;
                    }
                })
                .start();
        mIsAnim = true;

    }


    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onWidgetStateChange(int widgetState, Bundle data) {
        super.onWidgetStateChange(widgetState, data);
        if (data == null) {
            return;
        }
        int nowPage = data.getInt(KEY_NOW_PAGE);
        int widgetPage = data.getInt(KEY_WIDGET_PAGE);
        if (nowPage != widgetPage) {
            return;
        }
        // Updated only for the matching page, so states for other pages leave the buffering
        // decision unchanged.
        mLastWidgetState = widgetState;
        if (widgetState == LAUNCH_STATE_ANIM_OUT) {
            if (!mAnimEventInfos.isEmpty() && mAdapter != null) {
                AgendaDiffCallback diffCallback = new AgendaDiffCallback(mAdapter.getEvents(), mAnimEventInfos);
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);//塞选出需要更新的item
                mAdapter.setEvents(mAnimEventInfos);//适配器加载新的数据源
                diffResult.dispatchUpdatesTo(mAdapter);
                final int event_size = mAnimEventInfos.size();
                if (event_size >= 2) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 600);
                }
            }
            // The buffer is emptied on every ANIM_OUT, including when the adapter is null and the
            // list was never applied.
            mAnimEventInfos.clear();
        }
    }

    @Override
    public void onActive() {
        CalendarLogger.logVerbose(TAG, "onActive");
        if (tvAgendaDay != null) {
            boolean agendaTimeExpires = isAgendaTimeExpires();
            if (agendaTimeExpires) {
                refreshWidgetData();
            }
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
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated" + "  isVisible=" + isVisible);
        if (isVisible && tvAgendaDay != null) {
            boolean agendaTimeExpires = isAgendaTimeExpires();
            if (agendaTimeExpires) {
                refreshWidgetData();
            }
        }
    }

    /**
     * Returns false with no model or no events. Otherwise true as soon as any event's end is
     * before the current epoch millisecond time; with events ending 10:00 and 12:00 and the clock
     * at 11:00, the 10:00 event makes it true. If none has ended, the decision passes to
     * CalendarUtils with the first event and the day label.
     */
    public boolean isAgendaTimeExpires() {
        if (mModel == null) {
            return false;
        }
        if (mModel.getEventInfos() == null) {
            return false;
        }
        boolean isEmptyEvent = mModel.getEventInfos().isEmpty();
        if (isEmptyEvent) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The scan runs from the last event back, but any ended event returns true, so the order
        // does not change the result.
        for (int i = mModel.getEventInfos().size() - 1; i >= 0; i--) {
            EventInfo eventInfo = mModel.getEventInfos().get(i);
            long endTime = eventInfo.end;
            if (endTime < currentTimeMillis) {
                return true;
            }
        }
        EventInfo eventInfo = mModel.getEventInfos().get(0);
        return CalendarUtils.isAgendaTitleExpired(mContext, tvAgendaDay, eventInfo);
    }

    /**
     * Sends an explicit broadcast flagged key_is_model_invalid to the night or day agenda
     * provider, chosen by mIsNight, so the provider rebuilds the model; setPackage keeps it inside
     * the widget package.
     */
    private void refreshWidgetData() {
        CalendarLogger.logVerbose(TAG, "refreshWidgetData");
        Intent intent = new Intent();
        if (mIsNight) {
            intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_AGENDA_NIGHT");
            intent.putExtra("key_is_model_invalid", true);
            intent.setComponent(new ComponentName(mContext, AgendaWidgetProviderNight.class));
        } else {
            intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_AGENDA");
            intent.putExtra("key_is_model_invalid", true);
            intent.setComponent(new ComponentName(mContext, AgendaWidgetProvider.class));
        }
        intent.setPackage("com.vivo.widget.calendar");
        mContext.sendBroadcast(intent);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_widget_host_agenda:
            case R.id.rl_widget_host_empty:
                DataReporter.getInstance(mContext).reportVoiceAgendaClick(mIsNight);
                CalendarUtils.openCalendarAgendaList(mContext);
                break;
            case R.id.iv_create1:
            case R.id.iv_create_event:
            case R.id.iv_create1_empty:
            case R.id.iv_create_f:
                CalendarLogger.logVerbose(TAG, "create click" + " id = " + mWidgetId);
                // Create taps are ignored while the flipper shows the create page.
                if (flWidgetHost.getDisplayedChild() == BaseViewFlipper.LAYOUT_INDEX_CREATE_AGENDA) {
                    return;
                }
                WidgetVoiceController voiceController = WidgetVoiceController.getInstance(mContext);
                // When the controller is not connected, the request is moved into onConnected and
                // init is called to start the connection.
                if (voiceController.isConnected()) {
                    if (mIsNight) {
                        voiceController.createVoiceEvent(2, mWidgetId);
                    } else {
                        voiceController.createVoiceEvent(1, mWidgetId);
                    }
                } else {
                    voiceController.setCallback(new RecognizeCallback() {
                        @Override
                        public void onConnected() {
                            if (mIsNight) {
                                voiceController.createVoiceEvent(2, mWidgetId);
                            } else {
                                voiceController.createVoiceEvent(1, mWidgetId);
                            }
                        }
                    });
                    voiceController.init();
                }
                break;
            default:
                break;
        }
    }


    /**
     * The background must be a GradientDrawable for the cast; with no background the color change
     * is skipped.
     */
    private void setWidgetHostBackgroundColor(int color) {
        GradientDrawable drawable = (GradientDrawable) flWidgetHost.getBackground();
        if (drawable != null) {
            drawable.setColor(color);
        }
    }

}
