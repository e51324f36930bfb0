/*
 * Switches the agenda voice widget between five child layouts (agenda, create agenda, create
 * success, no agenda, no permission) in response to RemoteViews calls, animating the change
 * through the base class's transition when both views exist. The show methods share one pattern:
 * jump straight to the child if it is already shown or a view is missing, otherwise cancel any
 * running animation held in mHolder and start a transition. It also fills the create-success card
 * from a Bundle, cancels voice creation through WidgetVoiceController, and broadcasts
 * layout-change actions to the day and night agenda providers.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.agenda.AgendaWidgetProvider;
import com.vivo.widget.calendar.agenda.AgendaWidgetProviderNight;
import com.vivo.widget.calendar.base.BaseViewFlipper;

import animator.AnimatorHelper;
import app.report.DataReporter;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.widget.voice.RecognizeCallback;
import calendar.widget.voice.WidgetVoiceController;

@RemoteViews.RemoteView
public class VoiceViewFlipper extends BaseViewFlipper {
    /**
     * These indices are passed to getChildAt and setDisplayedChild, so they must follow the order
     * of the children in the flipper's layout.
     */
    private static final int LAYOUT_INDEX_AGENDA = 0;
    private static final int LAYOUT_INDEX_CREATE_AGENDA = 1;
    private static final int LAYOUT_INDEX_CREATE_SUCCESS = 2;
    private static final int LAYOUT_INDEX_NO_AGENDA = 3;
    private static final int LAYOUT_INDEX_NO_PERMISSION = 4;
    private static final String TAG = "VoiceViewFlipper";

    /**
     * True until the first showNoAgendaView call, which therefore switches without a transition.
     */
    private boolean mIsNeedNoEventAni = true;

    public VoiceViewFlipper(Context context) {
        super(context);
    }

    public VoiceViewFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void cancelRecognize(boolean immediate, boolean revert) {
        // Request code 6 is used when mIsNight is set and 5 otherwise. If the controller is not
        // connected yet, the cancel is deferred to onConnected, with the callback installed before
        // init() is called.
        final WidgetVoiceController controller = WidgetVoiceController.getInstance(mContext);
        if (controller.isConnected()) {
            if (mIsNight) {
                controller.cancelCreateEvent(6, immediate, revert);
            } else {
                controller.cancelCreateEvent(5, immediate, revert);
            }
        } else {
            controller.setCallback(new RecognizeCallback() {
                @Override
                public void onConnected() {
                    if (mIsNight) {
                        controller.cancelCreateEvent(6, immediate, revert);
                    } else {
                        controller.cancelCreateEvent(5, immediate, revert);
                    }
                }
            });
            controller.init();
        }
    }

    @Override
    protected void reportWidgetExposure() {
        DataReporter.getInstance(mContext).reportVoiceAgendaExposure(mIsNight, mHasSchedule);
    }

    @Override
    @RemotableViewMethod
    public void showCreateSuccessView(final Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "showCreateSuccessView called");
        super.showCreateSuccessView(bundle);

        // The base class runs first even for a null bundle; only the card filling and switching
        // are skipped.
        if (bundle == null) {
            CalendarLogger.logDebug(TAG, "showCreateSuccessView, bundle is null");
            return;
        }

        //读取信息
        final String title = bundle.getString("INFO_TITLE");
        final String when = bundle.getString("INFO_WHEN");
        final String date = bundle.getString("INFO_DAY");
        // Bundle getters return 0 and false for absent keys, so a missing INFO_COLOR hides the
        // time line.
        final long eventId = bundle.getLong("INFO_ID");
        final boolean showTime = bundle.getBoolean("INFO_COLOR");

        View root = getChildAt(LAYOUT_INDEX_CREATE_SUCCESS);
        View createAgendaView = getChildAt(LAYOUT_INDEX_CREATE_AGENDA);
        View eventSkip = root.findViewById(R.id.event_skip);
        View eventAck = root.findViewById(R.id.event_ack);
        TextView eventTitle = root.findViewById(R.id.event_title);
        TextView eventDate = root.findViewById(R.id.event_date);
        TextView eventTime = root.findViewById(R.id.event_time);

        // The voice view reference is taken from the create-agenda layout, not from the success
        // card.
        mVoiceAnimatedView = createAgendaView.findViewById(R.id.voice_layout);
        // The time line shows "INFO_WHEN" only when "INFO_COLOR" is true.
        eventTitle.setText(title);
        eventDate.setText(date);
        // Skip reports the tap and opens the created event by its id.
        eventSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataReporter.getInstance(mContext).reportVoiceCreateSuccessSkip(mIsNight);
                Uri uri = CalendarUtils.buildEventUri(eventId);
                CalendarUtils.openEventView(mContext, uri, null, "widget_agenda_voice");
            }
        });
        if (showTime) {
            if (eventTime.getVisibility() != View.VISIBLE) {
                eventTime.setVisibility(View.VISIBLE);
            }
            eventTime.setText(when);
        } else {
            if (eventTime.getVisibility() != View.GONE) {
                eventTime.setVisibility(View.GONE);
            }
        }
        // Already on the success card: set it again without a transition. Otherwise an in-flight
        // animation is cancelled first so two transitions do not run together.
        if (getDisplayedChild() == LAYOUT_INDEX_CREATE_SUCCESS) {
            setDisplayedChild(LAYOUT_INDEX_CREATE_SUCCESS);
        } else {
            View fromView = getChildAt(getDisplayedChild());
            View toView = getChildAt(LAYOUT_INDEX_CREATE_SUCCESS);
            if (fromView == null || toView == null) {
                setDisplayedChild(LAYOUT_INDEX_CREATE_SUCCESS);
            } else {
                if (mIsAnim && (null != mHolder)) {
                    //停掉之前的动画
                    AnimatorHelper.cancel(mHolder);
                }

                startViewTransitionAnimation(toView, fromView, LAYOUT_INDEX_CREATE_SUCCESS);
            }
        }
    }

    @RemotableViewMethod
    public void showNoAgendaView(boolean anim) {
        // Flipper in/out animations are cleared so the switch does not also play the flipper's own
        // animations.
        setInAnimation(null);
        setOutAnimation(null);
        // The anim argument is not read; the first call, or a call while already showing, jumps
        // directly.
        if (getDisplayedChild() == LAYOUT_INDEX_NO_AGENDA || mIsNeedNoEventAni) {
            mIsNeedNoEventAni = false;
            setDisplayedChild(LAYOUT_INDEX_NO_AGENDA);
        } else {
            final View fromView = getChildAt(getDisplayedChild());
            final View toView = getChildAt(LAYOUT_INDEX_NO_AGENDA);

            if (null == fromView || null == toView) {
                setDisplayedChild(LAYOUT_INDEX_NO_AGENDA);
            } else {
                if (mIsAnim && (null != mHolder)) {
                    //停掉之前的动画
                    AnimatorHelper.cancel(mHolder);
                }
                startViewTransitionAnimation(toView, fromView, LAYOUT_INDEX_NO_AGENDA);
            }
        }
    }

    @RemotableViewMethod
    public void showNoPermissionView(boolean anim) {
        setInAnimation(null);
        setOutAnimation(null);
        // With anim false the child is shown directly; either way the widget service is unbound
        // afterwards with argument 0.
        if (anim) {
            if (getDisplayedChild() == LAYOUT_INDEX_NO_PERMISSION) {
                setDisplayedChild(LAYOUT_INDEX_NO_PERMISSION);
            } else {
                final View fromView = getChildAt(getDisplayedChild());
                final View toView = getChildAt(LAYOUT_INDEX_NO_PERMISSION);
                if (null == fromView || null == toView) {
                    setDisplayedChild(LAYOUT_INDEX_NO_PERMISSION);
                } else {
                    if (mIsAnim && (null != mHolder)) {
                        //停掉之前的动画
                        AnimatorHelper.cancel(mHolder);
                    }
                    startViewTransitionAnimation(toView, fromView, LAYOUT_INDEX_NO_PERMISSION);
                }
            }
        } else {
            setDisplayedChild(LAYOUT_INDEX_NO_PERMISSION);
        }
        unbindWidgetService(0);
    }


    protected void updateUI() {
        // Two explicit broadcasts, one per provider, so the day and night widgets each receive
        // their own layout-change action.
        Intent voiceAgendaIntent = new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_VOICE_AGENDA");
        voiceAgendaIntent.setComponent(AgendaWidgetProvider.getComponentName(mContext));
        mContext.sendBroadcast(voiceAgendaIntent);

        Intent voiceNightAgendaIntent = new Intent(
                "com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_VOICE_AGENDA_NIGHT");
        voiceNightAgendaIntent.setComponent(AgendaWidgetProviderNight.getComponentName(mContext));
        mContext.sendBroadcast(voiceNightAgendaIntent);
    }

    @Override
    protected void updateWidgetImmediately() {
        // Uses request code 5, the value cancelRecognize uses when mIsNight is false.
        WidgetVoiceController.getInstance(mContext).cancelCreateImmediately(5);
    }
}
