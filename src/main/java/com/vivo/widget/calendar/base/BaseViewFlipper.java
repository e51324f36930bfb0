/*
 * Drives a home-screen calendar widget built on a ViewFlipper whose children at indices 0, 1 and 2
 * are the agenda, voice agenda-creation and creation-success layouts; most entry points are marked
 * @RemotableViewMethod so a RemoteViews update can call them. Each show method first updates
 * shared mode flags, then either jumps straight to the target child (while mIsLaunchAniRunning is
 * set or the view is not visible) or cancels any transition held in mHolder and starts a
 * spring-driven cross-fade with scale and, on Android 12 and later, blur. Inside the creation
 * layout, prompt, recognized text, invalid reason and network error states are swapped by a
 * shorter blurred fade over individual TextViews that are looked up lazily and cached. Subclasses
 * supply recognition cancelling, immediate updates and exposure reporting, which this class calls
 * from clicks, configuration changes and host widget-state codes.
 */
package com.vivo.widget.calendar.base;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.newagendawidget.VoiceAnimatedView;

import animation.AnimHolder;
import animation.PropertyAnimator;
import animator.AnimatorHelper;
import device.DeviceUtils;
import property.AnimProperty;
import calendar.util.CalendarLogger;
import calendar.util.ThreadPoolUtil;
import calendar.widget.voice.WidgetVoiceController;

public abstract class BaseViewFlipper extends ViewFlipper implements IVivoWidgetBase {

    private static final String TAG = "BaseViewFlipper";
    /**
     * Child indices passed to getChildAt and setDisplayedChild; the layout's children must be in
     * agenda, create, success order for these to point at the right views.
     */
    protected static final int LAYOUT_INDEX_AGENDA = 0;
    public static final int LAYOUT_INDEX_CREATE_AGENDA = 1;
    protected static final int LAYOUT_INDEX_CREATE_SUCCESS = 2;
    protected Context mContext;
    /**
     * True from the start of startViewTransitionAnimation until its end listener runs; paired with
     * mHolder to decide whether a running transition must be cancelled first.
     */
    protected boolean mIsAnim;
    private ServiceConnection mConnection;
    protected Resources mRes;
    protected boolean mHasSchedule;
    private int mCurrentUiMode;
    /**
     * While true, every show method switches children immediately instead of animating; set and
     * cleared by onWidgetStateChange.
     */
    public boolean mIsLaunchAniRunning;
    /**
     * Kept in step with onVisibilityAggregated; while false, transitions are skipped because
     * nobody would see them.
     */
    public boolean mIsUserVisible;
    /**
     * mIsActive, mIsInSaving and mIsInSuccessView are the mode flags that onConfigurationChanged
     * reads to pick how to react; setCancelState clears all three.
     */
    protected boolean mIsActive;
    protected boolean mIsInSuccessView;
    protected boolean mIsInSaving;
    /**
     * Set to true by every branch of showNetWorkError and reset to false at the top of
     * showCreateView.
     */
    protected boolean mIsNetWork;
    protected VoiceAnimatedView mVoiceAnimatedView;
    protected boolean mIsNight;

    /**
     * Cached children of the create layout; whenever any of the four is null, all four are looked
     * up again from the child at LAYOUT_INDEX_CREATE_AGENDA.
     */
    protected TextView mCreateView;
    protected TextView mTrySayView;
    protected TextView mInvalidView;
    protected TextView mCancelView;

    // 动画过程中使用的视图
    protected TextView mAnimInvalidView;
    /**
     * Each carries the previous text of its partner view, so the old text can fade out while the
     * real view, already holding the new text at alpha 0, fades in at the same spot.
     */
    protected TextView mAnimCancelView;

    /**
     * Holder of the current layout transition; AnimatorHelper.cancel is called on it before a new
     * transition starts or when the launch state begins.
     */
    protected AnimHolder mHolder;

    public BaseViewFlipper(Context context) {
        super(context);
        mIsAnim = false;
        mIsUserVisible = false;
        mIsLaunchAniRunning = false;
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CalendarLogger.logVerbose(TAG, "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                CalendarLogger.logVerbose(TAG, "onServiceDisconnected");
            }
        };
        // init runs last so mContext and mRes are set before any other method reads them; both
        // constructors share this setup.
        init(context);
    }

    public BaseViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsAnim = false;
        mIsUserVisible = false;
        mIsLaunchAniRunning = false;
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CalendarLogger.logVerbose(TAG, "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                CalendarLogger.logVerbose(TAG, "onServiceDisconnected");
            }
        };
        init(context);
    }

    /**
     * 跳转至系统设置界面
     */
    private void startSettings() {
        // The settings launch runs on the shared thread pool rather than the UI thread; any
        // exception is only logged.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Checking resolveActivity first means nothing is started on a device without
                    // a settings activity, instead of throwing.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not
                        // guaranteed to be an Activity; CLEAR_TASK makes settings open in a fresh
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Zero enter and exit animation resources make the window switch without a
                        // transition animation, and the options pin the launch to the default
                        // display.
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mContext, 0, 0);
                        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
                        mContext.startActivity(intent, options.toBundle());
                    }
                } catch (Exception e) {
                    CalendarLogger.logDebug(TAG, "start Settings error" + e);
                }
            }
        });
    }

    /**
     * 渐变动画：visibleView 淡入，inVisibleView 淡出，并带模糊效果
     */
    private void startFadeAnimation(final int radius, final View visibleView1, final View visibleView2, final View inVisibleView1,
                                    final View inVisibleView2, final View inVisibleView3, PropertyAnimator.AnimatorEndListener endListener) {
        // A local holder, separate from the field mHolder, so these in-layout fades are not
        // stopped by the AnimatorHelper.cancel calls that target the layout transition.
        AnimHolder mHolder = new AnimHolder(0);
        AnimProperty prop = new AnimProperty(0, "alphaAndBg");
        // The update listener treats value as progress starting at 0: views in the visible group
        // get alpha value and those in the invisible group get 1 - value, so the two groups
        // cross-fade; any null view argument is skipped.
        AnimatorHelper.with(mHolder).setSpring(prop, 1, 0.45f, 0)
                .setStartValue(prop, 0).setMinimumVisibleChange(prop, 0.0001f).addUpdateListener(prop, new PropertyAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(PropertyAnimator animator, float value, float velocity) {
                        if (null != visibleView1) {
                            visibleView1.setAlpha(value);
                        }
                        if (null != visibleView2) {
                            visibleView2.setAlpha(value);
                        }
                        if (null != inVisibleView1) {
                            inVisibleView1.setAlpha(1 - value);
                        }
                        if (null != inVisibleView2) {
                            inVisibleView2.setAlpha(1 - value);
                        }
                        if (null != inVisibleView3) {
                            inVisibleView3.setAlpha(1 - value);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // Blur follows progress in opposite directions; with radius 50 and
                            // value 0.3, incoming views blur by 35 and outgoing ones by 15. When a
                            // radius reaches 0 the effect is null, which removes the blur instead
                            // of creating a zero-radius effect.
                            RenderEffect inBlur = radius - radius * value > 0 ? RenderEffect.createBlurEffect(radius - radius * value, radius - radius * value, Shader.TileMode.DECAL) : null;
                            RenderEffect outBlur = radius * value > 0 ? RenderEffect.createBlurEffect(radius * value, radius * value, Shader.TileMode.DECAL) : null;
                            if (null != visibleView1) {
                                visibleView1.setRenderEffect(inBlur);
                            }
                            if (null != visibleView2) {
                                visibleView2.setRenderEffect(inBlur);
                            }
                            if (null != inVisibleView1) {
                                inVisibleView1.setRenderEffect(outBlur);
                            }
                            if (null != inVisibleView2) {
                                inVisibleView2.setRenderEffect(outBlur);
                            }
                            if (null != inVisibleView3) {
                                inVisibleView3.setRenderEffect(outBlur);
                            }
                        }
                    }
                }).addEndListener(prop, endListener).start();
    }


    private void init(Context context) {
        mContext = context;
        mRes = getResources();
        mCurrentUiMode = mContext.getResources().getConfiguration().uiMode;

        // Removing the ViewFlipper's own in/out animations leaves startViewTransitionAnimation as
        // the only animated switch between children.
        setInAnimation(null);
        setOutAnimation(null);
    }

    private void setCreateView(Bundle data) {
        // Fills the create layout with its prompt state: the try-say hint, the suggestion text and
        // a non-clickable cancel label, with the recognized-text view hidden.
        View createView = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the create layout stops a running layout transition before asking the
                // subclass to cancel recognition without resetting the widget.
                if (mIsAnim && mHolder != null) {
                    AnimatorHelper.cancel(mHolder);
                }
                cancelRecognize(false, true);
            }
        });

        String invalidInfo = data.getString("SUGGEST_AGENDA_TO_CREATE");
        String trySayText = data.getString("TRY_SAY_SOMETHING");
        // Views are looked up only when a cached reference is missing, so repeated calls reuse the
        // same TextViews.
        if (mInvalidView == null || mCreateView == null || mCancelView == null || mTrySayView == null) {
            mInvalidView = createView.findViewById(R.id.invalid_view);
            mCreateView = createView.findViewById(R.id.create_contents);
            mCancelView = createView.findViewById(R.id.create_cancel);
            mTrySayView = createView.findViewById(R.id.try_say_view);
        }
        // An empty or missing TRY_SAY_SOMETHING entry falls back to the default hint string
        // resource.
        if (!TextUtils.isEmpty(trySayText)) {
            mTrySayView.setText(trySayText);
        } else {
            mTrySayView.setText(R.string.agenda_widget_try_say_something);
        }
        if (mTrySayView.getVisibility() != View.VISIBLE) {
            mTrySayView.setVisibility(View.VISIBLE);
        }
        if (mCreateView.getVisibility() != View.GONE) {
            mCreateView.setVisibility(View.GONE);
        }
        // The visibility checks avoid calling setVisibility when the view is already in the wanted
        // state.
        if (mInvalidView.getVisibility() != View.VISIBLE) {
            mInvalidView.setVisibility(View.VISIBLE);
        }
        if (mCancelView.getVisibility() != View.VISIBLE) {
            mCancelView.setVisibility(View.VISIBLE);
        }
        // A missing SUGGEST_AGENDA_TO_CREATE entry yields null, which TextView shows as empty
        // text.
        mInvalidView.setText(invalidInfo);
        mCancelView.setText(mRes.getString(R.string.cancel_agenda_creation_content));
        // The cancel label is plain text in this state; only showNetWorkError turns it into a
        // clickable link to settings.
        mCancelView.setClickable(false);
    }

    /**
     * Empty hook called first by showCreateView, showInvalidAgendaView, showNetWorkError,
     * showVoiceResult and startWaiting, so a subclass can prepare the create layout before it is
     * touched.
     */
    protected void initCreateAgendaView() {
    }

    /**
     * 绑定语音服务
     */
    @RemotableViewMethod
    public void bindWidgetService(int viewId) {
        CalendarLogger.logVerbose(TAG, "bindWidgetService " + WidgetVoiceController.getInstance(mContext).isConnected());
        // Initializes the shared voice controller only when it is not already connected, so
        // repeated bind calls do not init twice; viewId is not used.
        if (!WidgetVoiceController.getInstance(mContext).isConnected()) {
            WidgetVoiceController.getInstance(mContext).init();
        }
    }

    /**
     * 解绑语音服务
     */
    @RemotableViewMethod
    public void unbindWidgetService(int viewId) {
        CalendarLogger.logVerbose(TAG, "unbindWidgetService " + WidgetVoiceController.getInstance(mContext).isConnected());
        // Mirrors bindWidgetService: uninit runs only while the controller reports a connection.
        if (WidgetVoiceController.getInstance(mContext).isConnected()) {
            WidgetVoiceController.getInstance(mContext).uninit();
        }
    }

    @RemotableViewMethod
    public void setCreateFlag(boolean isActive) {
        // Stores the flag that onConfigurationChanged and widget state code 11 check before
        // cancelling recognition.
        mIsActive = isActive;
    }

    @RemotableViewMethod
    public void setHasSchedule(boolean hasSchedule) {
        mHasSchedule = hasSchedule;
    }

    /**
     * Called with (false, true) from a tap on the prompt layout, (true, true) from a tap while
     * waiting, (true, false) on a configuration change while saving, and (false, false) on a
     * configuration change while active or on state code 11.
     */
    protected abstract void cancelRecognize(boolean resetWidget, boolean cancelAni);

    /**
     * Called from onConfigurationChanged while the success view flag is set.
     */
    protected abstract void updateWidgetImmediately();

    /**
     * 修改日程视图
     */
    @RemotableViewMethod
    public void showAgendaView(boolean hasSchedule) {
        // Leaving for the agenda ends any creation flow, so the active, saving and success flags
        // are cleared before switching.
        setCancelState();

        // While launching or not visible, the switch is immediate with no animation.
        if (mIsLaunchAniRunning || !mIsUserVisible) {
            setDisplayedChild(LAYOUT_INDEX_AGENDA);
            return;
        }

        // Already on the agenda: any running transition is stopped and the child set again, so a
        // transition that was heading elsewhere cannot finish and override this request.
        if (getDisplayedChild() == LAYOUT_INDEX_AGENDA) {
            if (mIsAnim && mHolder != null) {
                AnimatorHelper.cancel(mHolder);
            }
            setDisplayedChild(LAYOUT_INDEX_AGENDA);
            return;
        }

        // Missing children make the method fall back to a plain switch, since the transition needs
        // both views.
        View fromView = getChildAt(getDisplayedChild());
        if (fromView == null) {
            setDisplayedChild(LAYOUT_INDEX_AGENDA);
            return;
        }

        View toView = getChildAt(LAYOUT_INDEX_AGENDA);
        if (toView == null) {
            setDisplayedChild(LAYOUT_INDEX_AGENDA);
            return;
        }

        // A running transition is cancelled first, as in showCreateView, so the new one toward the
        // agenda is not dropped.
        if (mIsAnim && mHolder != null) {
            AnimatorHelper.cancel(mHolder);
        }
        startViewTransitionAnimation(toView, fromView, LAYOUT_INDEX_AGENDA);
    }

    /**
     * Clears the three mode flags so a later configuration change takes the plain update-UI
     * branch.
     */
    private void setCancelState() {
        if (mIsActive) {
            mIsActive = false;
        }
        if (mIsInSaving) {
            mIsInSaving = false;
        }
        if (mIsInSuccessView) {
            mIsInSuccessView = false;
        }
    }

    /**
     * Only the flags change here: success set, active and saving cleared, which sends a later
     * configuration change to updateWidgetImmediately; the bundle is not read.
     */
    public void showCreateSuccessView(Bundle data) {
        mIsInSuccessView = true;
        if (mIsActive) {
            mIsActive = false;
        }
        if (mIsInSaving) {
            mIsInSaving = false;
        }
    }

    @Override
    public void updateWidgetId(int widgetId) {
    }

    /**
     * Returns null, so no shortcut data comes from this class.
     */
    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    /**
     * 修改创建日程视图
     */
    @RemotableViewMethod
    public void showCreateView(Bundle data) {
        CalendarLogger.logVerbose(TAG, "showCreateView called");
        // Starting the create layout again drops the network-error mode.
        mIsNetWork = false;
        initCreateAgendaView();
        // With no bundle, the hook still ran but no view or child is changed.
        if (data == null) {
            CalendarLogger.logDebug(TAG, "showCreateView no data");
            return;
        }

        // The create layout's texts are set before any switch, so it is already filled in when it
        // becomes visible or fades in.
        setCreateView(data);

        if (mIsLaunchAniRunning || !mIsUserVisible) {
            setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
            return;
        }

        // Same order as showAgendaView: stop a running transition, then set the child directly
        // when it is already showing.
        if (getDisplayedChild() == LAYOUT_INDEX_CREATE_AGENDA) {
            if (mIsAnim && mHolder != null) {
                AnimatorHelper.cancel(mHolder);
            }
            setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
            return;
        }

        View fromView = getChildAt(getDisplayedChild());
        if (fromView == null) {
            setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
            return;
        }

        View toView = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
        if (toView == null) {
            setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
            return;
        }

        if (mIsAnim && mHolder != null) {
            AnimatorHelper.cancel(mHolder);
        }
        startViewTransitionAnimation(toView, fromView, LAYOUT_INDEX_CREATE_AGENDA);
    }

    @RemotableViewMethod
    public void showInvalidAgendaView(String invalidReason) {
        CalendarLogger.logVerbose(TAG, "showInvalidAgendaView called");
        initCreateAgendaView();
        // Switches the create layout to an invalid-reason message; how it animates depends on
        // which content is showing: the prompt, the recognized text, or neither.
        View view = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
        if (mInvalidView == null || mCreateView == null || mCancelView == null || mTrySayView == null) {
            mCreateView = view.findViewById(R.id.create_contents);
            mTrySayView = view.findViewById(R.id.try_say_view);
            mInvalidView = view.findViewById(R.id.invalid_view);
            mCancelView = view.findViewById(R.id.create_cancel);
        }
        // The animation copy of the invalid view is looked up once and then cached.
        if (mAnimInvalidView == null) {
            mAnimInvalidView = view.findViewById(R.id.anim_invalid_view);
        }
        // Prompt showing: the old suggestion text is copied into the animation view at full alpha,
        // while the real invalid view gets the new reason at alpha 0, ready to fade in on top of
        // it.
        if (mTrySayView.getVisibility() == View.VISIBLE) {
            mAnimInvalidView.setText(mInvalidView.getText().toString());
            mAnimInvalidView.setAlpha(1f);
            mAnimInvalidView.setVisibility(View.VISIBLE);

            mInvalidView.setVisibility(View.VISIBLE);
            mCancelView.setVisibility(View.VISIBLE);

            mInvalidView.setAlpha(0f);
            mInvalidView.setText(invalidReason);

            // Fades the new reason in while the try-say hint, the old suggestion copy and the
            // cancel label fade out, with a radius-50 blur.
            startFadeAnimation(50, mInvalidView, null, mTrySayView, mAnimInvalidView, mCancelView,
                    new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean isCanceled, float value, float velocity) {
                            // Final state leaves only the invalid view visible; the hidden views
                            // get alpha 1 and no render effect, so they are opaque and sharp the
                            // next time they are shown.
                            mCreateView.setText("");
                            mCreateView.setVisibility(View.GONE);
                            mTrySayView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.GONE);
                            mAnimInvalidView.setVisibility(View.GONE);
                            mInvalidView.setVisibility(View.VISIBLE);

                            mTrySayView.setAlpha(1f);
                            mAnimInvalidView.setAlpha(1f);
                            mCancelView.setAlpha(1f);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                mTrySayView.setRenderEffect(null);
                                mInvalidView.setRenderEffect(null);
                                mCancelView.setRenderEffect(null);
                            }
                        }
                    });
        } else if (mCreateView.getVisibility() == View.VISIBLE) {
            // Recognized text showing: that text and the cancel label fade out while the new
            // reason fades in; the try-say hint is not part of this fade.
            mInvalidView.setAlpha(0f);
            mInvalidView.setText(invalidReason);
            mInvalidView.setVisibility(View.VISIBLE);
            mCancelView.setVisibility(View.VISIBLE);
            mCancelView.setAlpha(1f);
            startFadeAnimation(50, mInvalidView, null, mCreateView, mCancelView, null,
                    new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean isCanceled, float value, float velocity) {
                            mCreateView.setText("");
                            mCreateView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.GONE);
                            mInvalidView.setVisibility(View.VISIBLE);

                            mCancelView.setAlpha(1f);
                            mCreateView.setAlpha(1f);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                mCreateView.setRenderEffect(null);
                                mCancelView.setRenderEffect(null);
                            }
                        }
                    });
        }
        // Runs right away in every case, not after the fade; if neither branch matched, the texts
        // are left as they are and only the child is set.
        setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
    }

    @RemotableViewMethod
    public void showNetWorkError(Bundle data) {
        CalendarLogger.logVerbose(TAG, "showNetWorkError called");
        initCreateAgendaView();
        // The message comes from KEY_ERROR_INFO; the three branches below mirror
        // showInvalidAgendaView, but the cancel label becomes a clickable link that opens system
        // settings.
        String networkError = data.getString("KEY_ERROR_INFO");
        View view = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
        if (mInvalidView == null || mCreateView == null || mCancelView == null || mTrySayView == null) {
            mCreateView = view.findViewById(R.id.create_contents);
            mTrySayView = view.findViewById(R.id.try_say_view);
            mInvalidView = view.findViewById(R.id.invalid_view);
            mCancelView = view.findViewById(R.id.create_cancel);
        }
        // Prompt showing: both the invalid view and the cancel label are replaced, so both get
        // animation copies that keep the old content visible while the real views fade in.
        if (mTrySayView.getVisibility() == View.VISIBLE) {
            if (mAnimCancelView == null) {
                mAnimCancelView = view.findViewById(R.id.anim_create_cancel);
            }
            mAnimCancelView.setVisibility(View.VISIBLE);
            mAnimCancelView.setAlpha(1f);
            if (mAnimInvalidView == null) {
                mAnimInvalidView = view.findViewById(R.id.anim_invalid_view);
            }
            mAnimInvalidView.setText(mInvalidView.getText().toString());
            mAnimInvalidView.setAlpha(1f);
            mAnimInvalidView.setVisibility(View.VISIBLE);

            mInvalidView.setVisibility(View.VISIBLE);
            mCancelView.setVisibility(View.VISIBLE);

            // Both real views start at alpha 0 because they are passed as the two visible views of
            // the fade.
            mInvalidView.setAlpha(0f);
            mCancelView.setAlpha(0f);
            mInvalidView.setText(networkError);
            mIsNetWork = true;
            // Making the label clickable and attaching startSettings turns it into the
            // network-settings action for this error state.
            mCancelView.setClickable(true);
            mCancelView.setText(mRes.getString(R.string.check_network_content));
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSettings();
                }
            });

            // Cross-fades the new error and settings link in while the hint and both animation
            // copies fade out.
            startFadeAnimation(50, mInvalidView, mCancelView, mTrySayView, mAnimInvalidView, mAnimCancelView,
                    new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean isCanceled, float value, float velocity) {
                            mCreateView.setText("");
                            mCreateView.setVisibility(View.GONE);
                            mTrySayView.setVisibility(View.GONE);
                            mAnimCancelView.setVisibility(View.GONE);
                            mAnimInvalidView.setVisibility(View.GONE);
                            mInvalidView.setVisibility(View.VISIBLE);
                            mCancelView.setVisibility(View.VISIBLE);

                            mTrySayView.setAlpha(1f);
                            mAnimInvalidView.setAlpha(1f);
                            mAnimCancelView.setAlpha(1f);
                            // Unlike the invalid-reason path, the create layout is set as the
                            // displayed child only when this fade ends.
                            setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                mTrySayView.setRenderEffect(null);
                                mInvalidView.setRenderEffect(null);
                                mCancelView.setRenderEffect(null);
                                mAnimCancelView.setRenderEffect(null);
                            }
                        }
                    });
        } else if (mCreateView.getVisibility() == View.VISIBLE) {
            // Recognized text showing: the cancel animation copy keeps the old label visible while
            // the recognized text fades out and the error and settings link fade in.
            if (mAnimCancelView == null) {
                mAnimCancelView = view.findViewById(R.id.anim_create_cancel);
            }
            mInvalidView.setVisibility(View.VISIBLE);
            mCancelView.setVisibility(View.VISIBLE);
            mAnimCancelView.setVisibility(View.VISIBLE);
            mAnimCancelView.setAlpha(1f);
            mCreateView.setAlpha(1f);
            mInvalidView.setAlpha(0f);
            mCancelView.setAlpha(0f);
            mInvalidView.setText(networkError);
            mIsNetWork = true;
            mCancelView.setClickable(true);
            mCancelView.setText(mRes.getString(R.string.check_network_content));
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSettings();
                }
            });

            startFadeAnimation(50, mInvalidView, mCancelView, mCreateView, mAnimCancelView, null,
                    new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean isCanceled, float value, float velocity) {
                            mCreateView.setText("");
                            mCreateView.setVisibility(View.GONE);
                            mAnimCancelView.setVisibility(View.GONE);
                            mInvalidView.setVisibility(View.VISIBLE);
                            mCancelView.setVisibility(View.VISIBLE);

                            mAnimCancelView.setAlpha(1f);
                            mCreateView.setAlpha(1f);
                            setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                mCreateView.setRenderEffect(null);
                                mAnimCancelView.setRenderEffect(null);
                            }
                        }
                    });
        } else {
            // No prompt or recognized text showing: the error layout is set without a fade, and
            // then the flipper moves to the create layout with the same rules as showCreateView.
            if (mTrySayView.getVisibility() != View.GONE) {
                mTrySayView.setVisibility(View.GONE);
            }
            if (mCreateView.getVisibility() != View.GONE) {
                mCreateView.setVisibility(View.GONE);
            }
            if (mInvalidView.getVisibility() != View.VISIBLE) {
                mInvalidView.setVisibility(View.VISIBLE);
            }
            if (mCancelView.getVisibility() != View.VISIBLE) {
                mCancelView.setVisibility(View.VISIBLE);
            }
            mInvalidView.setText(networkError);
            mIsNetWork = true;
            mCancelView.setClickable(true);
            mCancelView.setText(mRes.getString(R.string.check_network_content));
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSettings();
                }
            });
            // Texts are already set above, so an immediate switch here still shows the error.
            if (mIsLaunchAniRunning || !mIsUserVisible) {
                setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
                return;
            }

            if (getDisplayedChild() == LAYOUT_INDEX_CREATE_AGENDA) {
                setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
                return;
            }

            View fromView = getChildAt(getDisplayedChild());
            if (fromView == null) {
                setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
                return;
            }

            View toView = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
            if (toView == null) {
                setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
                return;
            }

            if (mIsAnim && mHolder != null) {
                AnimatorHelper.cancel(mHolder);
            }
            startViewTransitionAnimation(toView, fromView, LAYOUT_INDEX_CREATE_AGENDA);
        }
    }

    /**
     * 显示语音转文字结果
     */
    @RemotableViewMethod
    public void showVoiceResult(String text) {
        initCreateAgendaView();
        View mViewCreateAgenda = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
        // The create layout is shown at once with no transition, since recognized text only makes
        // sense there.
        if (getDisplayedChild() != LAYOUT_INDEX_CREATE_AGENDA) {
            setDisplayedChild(LAYOUT_INDEX_CREATE_AGENDA);
        }
        if (mInvalidView == null || mCreateView == null || mCancelView == null || mTrySayView == null) {
            mCreateView = mViewCreateAgenda.findViewById(R.id.create_contents);
            mTrySayView = mViewCreateAgenda.findViewById(R.id.try_say_view);
            mInvalidView = mViewCreateAgenda.findViewById(R.id.invalid_view);
            mCancelView = mViewCreateAgenda.findViewById(R.id.create_cancel);
        }
        mCreateView.setText(text);
        // Line count and layout exist only after the next layout pass, so the check runs in a
        // global-layout callback.
        mCreateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once for each call of this method.
                mCreateView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Text longer than two lines is cut to keep its tail behind "...". For example,
                // with 120 characters and a second-line visible end of 60, the substring runs from
                // 61 to 120, keeping the last 59 characters.
                if (mCreateView.getLineCount() > 2) {
                    int length = mCreateView.getText().length();
                    int endLength = mCreateView.getLayout().getLineVisibleEnd(1);
                    String subStr = "..." + mCreateView.getText().toString().substring(length - endLength + 1, length);
                    mCreateView.setText(subStr);
                }
            }
        });
        // Only the first result fades in; when the recognized text is already visible, later
        // results just replace the text.
        if (mCreateView.getVisibility() != View.VISIBLE) {
            mCreateView.setVisibility(View.VISIBLE);
            mCreateView.setAlpha(0f);

            // The invalid view joins the fade-out only when it is showing, otherwise null is
            // passed and skipped.
            View anTrySayView = null;
            if (mInvalidView.getVisibility() != View.GONE) {
                anTrySayView = mInvalidView;
            }

            startFadeAnimation(50, mCreateView, null, mTrySayView, anTrySayView, null,
                    new PropertyAnimator.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(PropertyAnimator animator, boolean isCanceled, float value, float velocity) {
                            mCreateView.setVisibility(View.VISIBLE);
                            mTrySayView.setVisibility(View.GONE);
                            mInvalidView.setVisibility(View.GONE);

                            mTrySayView.setAlpha(1f);
                            mInvalidView.setAlpha(1f);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                mTrySayView.setRenderEffect(null);
                                mInvalidView.setRenderEffect(null);
                            }
                        }
                    });
        }
    }

    // 过渡动画
    protected void startViewTransitionAnimation(final View toView, final View fromView, final int state) {
        // The target child is made visible before the ViewFlipper switches, so both children are
        // drawn overlapping during the animation.
        toView.setVisibility(View.VISIBLE);
        toView.setAlpha(0f);
        toView.setScaleX(1.2f);
        toView.setScaleY(1.2f);

        // The outgoing view is reset to full alpha and normal scale so a previously cancelled
        // transition does not leave it part-faded.
        fromView.setAlpha(1f);
        fromView.setScaleX(1f);
        fromView.setScaleY(1f);

        mIsAnim = true;
        mHolder = new AnimHolder(0);
        AnimProperty prop = new AnimProperty(0, "customAnimation");
        // Progress starts at 0; toView goes from alpha 0 and scale 1.2 to alpha 1 and scale 1,
        // while fromView goes from alpha 1 and scale 1 to alpha 0 and scale 0.8. At value 0.5 both
        // scales are 1.1 and 0.9.
        AnimatorHelper.with(mHolder).setSpring(prop, 1, 0.4f, 0)
                .setStartValue(prop, 0).setMinimumVisibleChange(prop, 0.0001f).addUpdateListener(prop, new PropertyAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(PropertyAnimator animator, float value, float velocity) {
                        toView.setAlpha(value);
                        toView.setScaleX(1.2f - (0.2f * value));
                        toView.setScaleY(1.2f - (0.2f * value));

                        fromView.setAlpha(1f - value);
                        fromView.setScaleX(1f - (0.2f * value));
                        fromView.setScaleY(1f - (0.2f * value));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // Same inverse blur as startFadeAnimation with a fixed radius 50: at
                            // value 0.2 toView blurs by 40 and fromView by 10; a zero radius gives
                            // null and clears the effect.
                            RenderEffect inBlur = 50 - (50 * value) > 0 ? RenderEffect.createBlurEffect(50 - (50 * value), 50 - (50 * value), Shader.TileMode.CLAMP) : null;
                            RenderEffect outBlur = 50 * value > 0 ? RenderEffect.createBlurEffect(50 * value, 50 * value, Shader.TileMode.CLAMP) : null;
                            toView.setRenderEffect(inBlur);
                            fromView.setRenderEffect(outBlur);
                        }
                    }
                }).addEndListener(prop, new PropertyAnimator.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(PropertyAnimator animator, boolean isCanceled, float value, float velocity) {
                        // The ViewFlipper switches to the target only at the end, which also hides
                        // fromView; state is the child index.
                        setDisplayedChild(state);
                        // Ending on the success layout stops the voice animation when a
                        // VoiceAnimatedView has been set.
                        if (state == LAYOUT_INDEX_CREATE_SUCCESS) {
                            if (null != mVoiceAnimatedView) {
                                mVoiceAnimatedView.stopVoiceAnim(0);
                            }
                        }
                        // Both views are reset to alpha 1 and scale 1 so either can be shown later
                        // by a plain setDisplayedChild without leftover transforms.
                        fromView.setAlpha(1f);
                        fromView.setScaleX(1f);
                        fromView.setScaleY(1f);
                        toView.setAlpha(1f);
                        toView.setScaleX(1f);
                        toView.setScaleY(1f);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            toView.setRenderEffect(null);
                            fromView.setRenderEffect(null);
                        }
                        // Cleared last, after the views are reset, so later calls see the
                        // transition as finished.
                        mIsAnim = false;
                    }
                }).start();
    }

    /**
     * 展示等待动画
     */
    @RemotableViewMethod
    public void startWaiting(int value) {
        CalendarLogger.logVerbose(TAG, "startWaiting called");
        initCreateAgendaView();
        // The saving flag makes a configuration change cancel and reset, and the tap handler below
        // replaces the one set in setCreateView; the value argument is not used.
        mIsInSaving = true;
        View view = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while waiting asks for a cancel with a widget reset, unlike the prompt
                // state's tap.
                cancelRecognize(true, true);
            }
        });
        // The waiting animation is started on the voice view found inside the create layout, not
        // on the mVoiceAnimatedView field.
        VoiceAnimatedView voiceAnimatedView = view.findViewById(R.id.voice_layout);
        voiceAnimatedView.startWaiting(0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CalendarLogger.logVerbose(TAG, "mIsActive = " + mIsActive + "---mIsInSaving = " + mIsInSaving
                + "---mIsInSuccessView = " + mIsInSuccessView);
        // On devices without rotation support, configuration changes are ignored apart from the
        // super call and logging.
        if (DeviceUtils.isRotationSupported() == false) {
            return;
        }
        // Checked in order success, saving, active, so with several flags set only the first match
        // acts; with none set, only a log line is written.
        if (mIsInSuccessView) {
            CalendarLogger.logVerbose(TAG, "onConfigurationChanged in success view");
            updateWidgetImmediately();
        } else if (mIsInSaving) {
            cancelRecognize(true, false);
        } else if (mIsActive) {
            CalendarLogger.logVerbose(TAG, "onConfigurationChanged cancel save");
            cancelRecognize(false, false);
        } else {
            CalendarLogger.logVerbose(TAG, "onConfigurationChanged updateUi");
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated  isVisible = " + isVisible);
        // Read by the show methods to choose between an animated and an immediate child switch.
        mIsUserVisible = isVisible;
    }

    @Override
    public void onWidgetStateChange(int state, Bundle extras) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange statusCode = " + state);
        // Codes 40 and 41 set and clear mIsLaunchAniRunning, and 40 also stops a running layout
        // transition; any code other than 40, 41, 10 and 11 is only logged.
        if (state == 40) {
            mIsLaunchAniRunning = true;
            if (mIsAnim && mHolder != null) {
                AnimatorHelper.cancel(mHolder);
            }
        } else if (state == 41) {
            mIsLaunchAniRunning = false;
        } else if (state == 10) {
            // Code 10 leads to the subclass exposure report.
            reportWidgetExposure();
        } else if (state == 11) {
            // Code 11 cancels recognition without reset or animation, and only while a creation is
            // active.
            if (mIsActive) {
                cancelRecognize(false, false);
            }
        }
    }

    @Override
    public void onWidgetColorChange(String dataScheme, Bundle extras) {
    }

    @RemotableViewMethod
    public void setNight(boolean isNight) {
        // Only stores the flag; nothing in this class reads it.
        mIsNight = isNight;
    }

    /**
     * Called when the host sends widget state code 10.
     */
    protected abstract void reportWidgetExposure();
}
