/*
 * Runs voice-driven event creation for a calendar widget as a four-state machine driven by
 * numbered messages, with session data kept in shared fields. The Jovi state connects a
 * VoiceInteractor and, once that reports connected, hands over to the creating state. The creating
 * state shows the prompt, starts a recognition request and arms timeouts. A rejected or failed
 * result shows an error view and then retries or falls back to idle. A save request moves the
 * machine to the saving state, which stores the event through EventSaver and shows the success
 * view before going idle. Screen changes are sent as RemoteViews updates for widgetId built on
 * layoutId.
 */
package com.vivo.widget.calendar.base;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.CalendarEventModel;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.EventSaver;
import com.vivo.widget.calendar.newagendawidget.BaseAgendaWidgetManager;

import recognition.InteractionHandler;
import recognition.RecognitionListener;
import statemachine.State;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import voice.interactor.VoiceInteraction;
import voice.interactor.VoiceInteractor;
import voice.interactor.VoiceStateCallback;

public abstract class BaseVoiceManager extends BaseAgendaWidgetManager {

    /**
     * True after bindWidgetService is sent and false after unbindWidgetService, so Idle entry and
     * Jovi disconnect send the unbind only while a bind is outstanding.
     */
    private boolean bound;

    /**
     * 标记是否中断了语音流程，或者是完成了语音流程
     */
    private boolean cancelled = false;

    /**
     * Whether the widget is the night one.
     */
    protected boolean night = false;

    /**
     * 语音识别模式，为 1 时识别结果匹配后会重新开始识别
     */
    protected int recognizeMode = -1;

    /**
     * 保存事件时传给 EventSaver 的标记
     */
    protected volatile MutableFlag recognizeFlag = new MutableFlag(false);

    /**
     * Field initializers run after super(context, widgetId) returns, so this uses whatever
     * context the superclass constructor left.
     */
    protected EventSaver eventSaver = new EventSaver(context);

    /**
     * 语音交互管理
     */
    protected VoiceInteractor interactor;

    /**
     * 当前的一个语音交互请求
     */
    protected InteractionHandler currentRequest;

    /**
     * Every RemoteViews in this class is built with this layout; it is not assigned in this class,
     * so a subclass has to set it before any view is shown.
     */
    protected int layoutId;

    /**
     * Active while a recognition request runs: as the request's listener it gets partial results
     * and speech events, and it maps timeout, cancel, retry and save messages onto transitions.
     */
    private class CreatingState extends State implements RecognitionListener {

        @Override
        public void exit() {
            // Drops the no-speech timeout (5) and the speech timeout (17) so they cannot fire in a
            // later state, and cancels a still-running request so recognition does not outlive
            // this state.
            CalendarLogger.d("BaseVoiceManager", "CreatingState exit");
            removeMessages(5);
            removeMessages(17);
            VoiceInteraction request = currentRequest;
            if (request != null && request.isRunning()) {
                currentRequest.cancel();
            }
        }

        @Override
        public void enter() {
            CalendarLogger.d("BaseVoiceManager", "CreatingState enter");
            CalendarLogger.d("BaseVoiceManager", "widgetId = " + widgetId);
            // Without a network the error view is shown with its animation, and message 2 returns
            // to idle after 3 seconds; no recognition starts.
            if (!CalendarUtils.isNetworkAvailable(context)) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        layoutId);
                showNetworkError(remoteViews,
                        context.getString(R.string.voice_jovi_voice_can_not_connection), true);
                sendDelayedMessage(2, 3000);
            } else {
                // A 6 still queued from an earlier wrong-agenda view would send this fresh attempt
                // to idle, so it is removed first.
                removeMessages(6);
                showCreateView(context.getString(R.string.widget_create_agenda_suggest),
                        context.getString(R.string.widget_try_say_something1));
            }
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                // 2 (no network), 6 (after the wrong-agenda view) and 16 (request cancelled) all
                // end the attempt: it is marked cancelled, then the machine goes idle.
                case 2:
                case 6:
                case 16:
                    CalendarLogger.d("BaseVoiceManager", "CreatingState process message trans to idle state, due to msg "
                            + message.what);
                    setCancelled(true);
                    transitionTo(idleState);
                    return true;
                // 17 fires when an interim result was not followed by a completed one within 6
                // seconds; it leads to the wrong-agenda view without retry.
                case 17:
                    CalendarLogger.d("BaseVoiceManager", "CreatingState process message STATE_MSG_TIMEOUT_WHEN_SPEECHING");
                    stopVoiceAnimation(false);
                    return true;
                // Example: stopVoiceAnimation(true) sends 21 with arg1 1, so the wrong-agenda view
                // stays 1.5 seconds and then 7 starts a new attempt; any other arg1 leads to 6 and
                // idle after the same delay.
                case 21:
                    CalendarLogger.d("BaseVoiceManager", "CreatingState process message STATE_MSG_SHOW_WRONG_AGENDA_VIEW");
                    showWrongAgendaView();
                    if (message.arg1 == 1) {
                        sendDelayedMessage(7, 1500);
                    } else {
                        sendDelayedMessage(6, 1500);
                    }
                    return true;
                case 3:
                    CalendarLogger.d("BaseVoiceManager", "CreatingState process message STATE_MSG_CANCEL_CREATE_EVENT");
                    setCancelled(true);
                    transitionTo(idleState);
                    return true;
                // The disconnect request is deferred and handled again in the Jovi state, which
                // tears down the interactor.
                case 4:
                    transitionTo(joviState);
                    deferMessage(message);
                    return true;
                // 5 is the 6-second timeout armed by showCreateView and cleared by
                // onPartialResults, so it arrives only if no partial result came within 6 seconds
                // of the prompt; the Jovi state then disconnects on the deferred 5.
                case 5:
                    CalendarLogger.d("BaseVoiceManager", "CreatingState process message trans to Jovi state, due to msg "
                            + message.what);
                    setCancelled(true);
                    transitionTo(joviState);
                    deferMessage(message);
                    return true;
                case 7:
                    CalendarLogger.d("BaseVoiceManager", "CreatingState process message STATE_MSG_RETRY_AFTER_CREATE_ERROR_SHOW");
                    // A running request is cancelled before showCreateView replaces currentRequest
                    // with a new one, this time with the second prompt text.
                    VoiceInteraction voiceInteraction = currentRequest;
                    if (voiceInteraction != null && voiceInteraction.isRunning()) {
                        currentRequest.cancel();
                    }
                    showCreateView(getWidgetContext().getString(R.string.widget_create_agenda_suggest),
                            getWidgetContext().getString(R.string.widget_try_say_something2));
                    return true;
                // The save request is deferred so that SavingState, not this state, performs the
                // save with the model in obj.
                case 8:
                    deferMessage(message);
                    transitionTo(savingState);
                    return true;
                default:
                    return false;
            }

        }

        @Override
        public void onPartialResults(Bundle bundle) {
            // Speech has been heard, so the no-speech timeout is dropped; the interim transcript
            // is shown and the voice animation started.
            removeMessages(5);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    layoutId);
            remoteViews.setString(R.id.main_view, "showVoiceResult",
                    bundle.getString("result_key_asr"));
            remoteViews.setInt(R.id.voice_layout, "startVoiceAnim", 0);
            CalendarLogger.d("BaseVoiceManager", "onPartialResults  widgetId:" + widgetId);
            appWidgetManager.updateAppWidget(
                    widgetId, remoteViews);
        }

        @Override
        public void onReadyForSpeech(Bundle bundle) {

        }

        @Override
        public void onRmsChanged(float v) {

        }

        @Override
        public void onEndOfSpeech() {
            // Shows the waiting indicator between the end of speech and the final result.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    layoutId);
            remoteViews.setInt(R.id.main_view, "startWaiting", 0);
            CalendarLogger.d("BaseVoiceManager", "onEndOfSpeech  widgetId:" + widgetId);
            appWidgetManager.updateAppWidget(
                    widgetId, remoteViews);
        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onBufferReceived(byte[] bytes) {

        }
    }

    /**
     * 正在保存状态
     */
    private class SavingState extends State {
        @Override
        public void enter() {
            CalendarLogger.d("BaseVoiceManager", "SavingState enter");
        }

        @Override
        public void exit() {
            CalendarLogger.d("BaseVoiceManager", "SavingState exit");

        }

        @Override
        public boolean processMessage(Message message) {
            // Messages EventSaver posts come back here through getEventCallback, so 1 in this
            // state is read as a save result carrying an EventInfo in obj and a value in arg1 that
            // goes to onEventSaved.
            switch (message.what) {
                // 0 and 20 end the session; 20 is the message this state sends itself 500 ms after
                // a refresh.
                case 0:
                case 20:
                    CalendarLogger.d("BaseVoiceManager", "SavingState process message trans to idle state, due to msg "
                            + message.what);
                    transitionTo(idleState);
                    return true;
                case 1:
                    // A null obj means the saved event could not be read back, so nothing is shown
                    // and the machine goes idle.
                    if (message.obj == null) {
                        CalendarLogger.e("BaseVoiceManager", "an error occur when query the insert event");
                        transitionTo(idleState);
                        return true;
                    }
                    onEventSaved(message.arg1);
                    setCancelled(true);
                    EventInfo event = (EventInfo) message.obj;
                    showCreateSuccess(event);
                    // Example: the success view shows, 2 seconds later 9 refreshes the data, and
                    // 500 ms after that 20 moves to idle, about 2.5 seconds in all.
                    sendDelayedMessage(9, 2000);
                    CalendarApplication.notifyEventCreated();
                    return true;
                case 3:
                    // Cancelling here refreshes the data and goes idle 500 ms later, where
                    // resetVoiceState sets recognizeFlag back to false.
                    refreshData();
                    sendDelayedMessage(20, 500);
                    return true;
                case 4:
                    transitionTo(joviState);
                    deferMessage(message);
                    return true;
                case 9:
                    refreshData();
                    sendDelayedMessage(20, 500);
                    return true;
                case 8:
                    // recognizeFlag is set true before the save and handed to EventSaver with it;
                    // an obj that is not a CalendarEventModel is consumed without saving.
                    if (message.obj instanceof CalendarEventModel) {
                        CalendarEventModel data = (CalendarEventModel) message.obj;
                        recognizeFlag.setValue(true);
                        eventSaver.saveEvent(data, getEventCallback(), recognizeFlag);
                    }
                    return true;
            }
            return false;
        }
    }

    /**
     * Resting state between sessions: entry unbinds a bound service, clears session fields and
     * redraws the agenda, and a start request goes through the Jovi state first when no interactor
     * exists.
     */
    private class IdleState extends State {

        @Override
        public void enter() {
            CalendarLogger.d("BaseVoiceManager", "IdleState enter");
            if (bound) {
                unbindVoiceService();
            }
            resetVoiceState();
            refreshData();
        }

        @Override
        public void exit() {
            CalendarLogger.d("BaseVoiceManager", "IdleState exit");
            // A disconnect queued while idle is dropped on leaving, so it cannot end the session
            // being started.
            removeMessages(4);
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Without an interactor the Jovi state must create and connect one, so the
                    // start request is deferred to it; with one, the machine goes straight to
                    // creating.
                    if (interactor == null) {
                        transitionTo(joviState);
                        deferMessage(message);
                        return true;
                    }
                    transitionTo(creatingState);
                    return true;
                case 4:
                    transitionTo(joviState);
                    deferMessage(message);
                    return true;
            }
            return false;
        }
    }

    /**
     * Owns the VoiceInteractor's life: it creates or re-registers it on a start request, listens
     * to its state callbacks and destroys it on disconnect; the machine begins in this state.
     */
    private class JoviState extends State implements VoiceStateCallback {

        /**
         * Set from the callbacks, true on state 1 and false on -1, 0 and 101, and cleared on
         * disconnect; it decides whether a start request only re-registers the interactor.
         */
        private boolean connected;

        /**
         * Lets the first entry, as the initial state, skip the reset and refresh that every later
         * entry does.
         */
        private boolean firstEnter = true;

        @Override
        public void onStateChanged(int state) {
            CalendarLogger.d("BaseVoiceManager", "JoviState onStateChanged: state=" + state);
            // The callback posts messages (4 to disconnect, 18 to start creating) instead of
            // calling transitionTo, so transitions happen inside processMessage.
            switch (state) {
                case -1:
                    CalendarLogger.d("BaseVoiceManager", "jovi is disconnected");
                    connected = false;
                    sendMessage(4);
                    break;
                case 0:
                    CalendarLogger.d("BaseVoiceManager", "jovi focus changed");
                    connected = false;
                    sendMessage(4);
                    break;
                case 1:
                    CalendarLogger.d("BaseVoiceManager", "jovi is connected + mManager = " + toString());
                    connected = true;
                    sendMessage(18);
                    break;
                case 13:
                    onJoviReady();
                    break;
                case 101:
                    connected = false;
                    sendMessage(4);
                    break;
                case 102:
                    // 102 shows the network error and disconnects at once; 3 seconds later 19
                    // clears the error by resetting and redrawing.
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            layoutId);
                    showNetworkError(remoteViews, context.getString(R.string.voice_jovi_network_not_connect), false);
                    sendMessage(4);
                    sendDelayedMessage(19, 3000);
                    break;
            }

        }

        @Override
        public void enter() {
            CalendarLogger.d("BaseVoiceManager", "JoviState enter, widgetId = " + widgetId);
            if (firstEnter) {
                firstEnter = false;
            } else {
                resetVoiceState();
                refreshData();
            }
        }


        @Override
        public void exit() {
            CalendarLogger.d("BaseVoiceManager", "JoviState exit");
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case 1:
                    CalendarLogger.d("BaseVoiceManager", "JoviState STATE_MSG_CRETE_EVENT");
                    // The interactor is built once on the main looper with this state as its
                    // callback; if it exists but has not reported connected, it is only registered
                    // again. The move to creating comes from 18 once the callback reports
                    // connected.
                    if (interactor == null) {
                        CalendarLogger.d("BaseVoiceManager", "mInteractor is null, initialize mInteractor first");
                        interactor = VoiceInteractor.create(context, "YOUR_JOVI_APP_KEY",
                                Looper.getMainLooper());
                        interactor.setStateCallback(this);
                        interactor.start();
                    } else if (!connected) {
                        interactor.register();
                    }
                    deferMessage(message);
                    return true;
                case 4:
                case 5:
                    CalendarLogger.d("BaseVoiceManager", "JoviState STATE_MSG_DISCONNECT_JOVI widgetId = " + widgetId + ", due to msg " + message);
                    if (bound)
                        unbindVoiceService();
                    // Both branches drop the reference and clear connected, so the next start
                    // request builds a fresh interactor; destroy is skipped when it is already
                    // destroyed.
                    if (interactor != null && !interactor.isDestroyed()) {
                        interactor.destroy();
                        interactor = null;
                        connected = false;
                    } else {
                        interactor = null;
                        connected = false;
                    }
                    resetVoiceState();
                    refreshData();
                    return true;
                case 19:
                    resetVoiceState();
                    refreshData();
                    return true;
                case 18:
                    transitionTo(creatingState);
                    return true;
                // 16 from a cancelled request sends the machine to idle.
                case 16:
                    transitionTo(idleState);
                    return true;
            }
            return false;
        }

    }

    /**
     * The state fields are declared below, but field initializers run after super returns and
     * before this body, so all four are set when addState runs; the machine starts in the Jovi
     * state.
     */
    public BaseVoiceManager(Context context, int widgetId) {
        super(context, widgetId);
        addState(creatingState);
        addState(savingState);
        addState(idleState);
        addState(joviState);
        setInitialState(joviState);
        start();
    }

    private CreatingState creatingState = new CreatingState();
    private SavingState savingState = new SavingState();
    private IdleState idleState = new IdleState();
    private JoviState joviState = new JoviState();

    /**
     * Asks the widget's main view, through a RemoteViews method call, to bind the voice service,
     * and records that a bind is outstanding.
     */
    private void bindVoiceService() {
        bound = true;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        remoteViews.setInt(R.id.main_view, "bindWidgetService", 0);
        CalendarLogger.d("BaseVoiceManager", "bindWidgetService  widgetId:" + widgetId);
        appWidgetManager.updateAppWidget(
                widgetId, remoteViews);
    }

    /**
     * Counterpart of bindVoiceService; callers check bound before calling it.
     */
    private void unbindVoiceService() {
        bound = false;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        remoteViews.setInt(R.id.main_view, "unbindWidgetService", 0);
        CalendarLogger.d("BaseVoiceManager", "unbindWidgetService  widgetId:" + widgetId);
        appWidgetManager.updateAppWidget(
                widgetId, remoteViews);
    }

    /**
     * Handled in creating (cancel, then idle) and in saving (refresh, then idle after 500 ms);
     * idle and Jovi leave it unhandled.
     */
    public void cancelCreate() {
        sendMessage(3);
    }

    /**
     * The bind request goes out before the start message; 1 then goes through Jovi when no
     * interactor exists, or straight to creating from idle.
     */
    public void startVoice() {
        bindVoiceService();
        sendMessage(1);
    }

    /**
     * Each state passes 4 on to the Jovi state, which destroys the interactor and unbinds the
     * service.
     */
    public void disconnect() {
        sendMessage(4);
    }

    /**
     * Ends the session's bookkeeping: a save result still on its way is dropped, and the next
     * session starts with no recognize mode.
     */
    protected void resetVoiceState() {
        recognizeFlag.setValue(false);
        recognizeMode = -1;
    }

    /**
     * The handler EventSaver posts its result to; it hands each message on to this machine.
     */
    protected Handler getEventCallback() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A new main-looper handler is made per call; Message.obtain(msg) copies the
                // message because the original is recycled once handleMessage returns.
                sendDelayedMessage(Message.obtain(msg), 0);
            }
        };
    }

    /**
     * Called with the nlu string of each completed result that passed the error-code check; true
     * reports the recognize mode ("1" when recognizeMode is 1, else "2") and shows the
     * wrong-agenda view.
     */
    protected abstract boolean rejectsNlu(String nlu);

    public boolean isCreatingState() {
        return this.getCurrentState() instanceof CreatingState;
    }

    public boolean isSavingState() {
        return this.getCurrentState() instanceof SavingState;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void playSuccessTip() {
        CalendarLogger.d("BaseVoiceManager", "playSuccessTip");
        String path = Settings.System.getString(context.getContentResolver(), "vivo_alarm_component_sound");
        // When the system setting is absent, a fixed system sound path is used instead.
        if (path == null) {
            CalendarLogger.d("BaseVoiceManager", "tip sound path is null");
            path = "/system/media/audio/ui/success.ogg";
        }
        // Only the tone is guarded; a failure there is logged and the vibration below still runs.
        try {
            Uri notification = Uri.parse(path);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            // The same stream is used for playback and for the volume check, so the tone is
            // skipped when that stream is at zero.
            r.setStreamType(AudioManager.STREAM_SYSTEM);

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int volume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            if (volume != 0) {
                r.play();
            }
        } catch (Exception e) {
            CalendarLogger.e("BaseVoiceManager", "play success tip has an error:", e);
        }

        Vibrator vibrator = (Vibrator) this.context.getSystemService("vibrator");
        // Vibration pattern: off 1 ms, then on 25 ms; repeat index -1 plays it once.
        long[] pattern1 = new long[]{1L, 25L};
        AudioAttributes audioAttributes = (new AudioAttributes.Builder())
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        if (vibrator != null) {
            vibrator.vibrate(pattern1, -1, audioAttributes);
        }
    }

    /**
     * Delivered after 200 ms as what 8: the creating state defers it and moves to saving, where
     * the model in obj is saved; idle and Jovi leave it unhandled.
     */
    protected void sendSaveMessage(CalendarEventModel data) {
        Message message = Message.obtain();
        message.obj = data;
        message.what = 8;
        sendDelayedMessage(message, 200);
    }

    /**
     * 上报语音识别模式
     *
     * @param recognizeMode
     */
    protected abstract void reportRecognizeMode(String recognizeMode);

    /**
     * 当创建成功的回调
     */
    protected abstract void onCreateSuccessShown();

    /**
     * 当Jovi准备好的回调
     */
    protected abstract void onJoviReady();

    /**
     * 当保存结束的回调
     *
     * @param id
     */
    public abstract void onEventSaved(int id);

    public void setNight(boolean night) {
        this.night = night;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * 创建成功的显示
     *
     * @param eventInfo
     */
    public void showCreateSuccess(EventInfo eventInfo) {
        playSuccessTip();
        Bundle bundle = new Bundle();
        // Tone and vibration play first; the event fields then go to the widget in one bundle, the
        // accent color is boosted only outside simple mode, and onCreateSuccessShown runs after
        // the update is sent.
        bundle.putLong("INFO_ID", eventInfo.id);
        bundle.putString("INFO_TITLE", eventInfo.title);
        bundle.putString("INFO_WHEN", eventInfo.when);
        bundle.putString("INFO_DAY", eventInfo.day);
        bundle.putBoolean("INFO_COLOR", eventInfo.visibTime);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        remoteViews.setBundle(R.id.main_view, "showCreateSuccessView",
                bundle);
        remoteViews.setInt(R.id.flag_create_success, "startAnimator", 0);
        if (!isSimpleMode()){
            remoteViews.setInt(R.id.empty_text, "setColor", CalendarUtils.boostSaturation(eventInfo.color));
        }
        CalendarLogger.d("BaseVoiceManager", "showCreateSuccess =  widgetId:" + widgetId);
        appWidgetManager.updateAppWidget(
                widgetId, remoteViews);
        onCreateSuccessShown();
    }

    /**
     * Adds the error text and animation flag to the RemoteViews the caller built, resets the voice
     * layout, then sends the update.
     */
    protected void showNetworkError(RemoteViews remoteViews, String errorInfo, boolean showAnimation) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ERROR_INFO", errorInfo);
        bundle.putBoolean("KEY_SHOW_ANI", showAnimation);
        remoteViews.setBundle(R.id.main_view, "showNetWorkError", bundle);
        remoteViews.setInt(R.id.voice_layout, "resetView", 0);
        CalendarLogger.d("BaseVoiceManager", "showNetWorkError = widgetId:" + widgetId);
        appWidgetManager.updateAppWidget(
                widgetId, remoteViews);
    }

    protected void showWrongAgendaView() {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        remoteViews.setString(R.id.main_view, "showInvalidAgendaView",
                context.getString(R.string.voice_account_agenda));
        CalendarLogger.d("BaseVoiceManager", "showWrongAgendaView  widgetId:" + widgetId);
        appWidgetManager.updateAppWidget(
                widgetId, remoteViews);
    }

    protected void showCreateView(String suggestion, String trySomething) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        CalendarLogger.d("BaseVoiceManager", "start create event, widgetId = " + widgetId);
        Bundle bundle = new Bundle();
        bundle.putString("SUGGEST_AGENDA_TO_CREATE", suggestion);
        bundle.putString("TRY_SAY_SOMETHING", trySomething);
        remoteViews.setBundle(R.id.main_view, "showCreateView", bundle);
        remoteViews.setBoolean(R.id.main_view, "setCreateFlag", true);
        remoteViews.setInt(R.id.voice_layout, "resetView", 0);
        appWidgetManager.updateAppWidget(
                widgetId, remoteViews);

        // The view update is sent before recognition starts; the options ask for nlu with audio
        // and vibration feedback and no window, and interactor must be non-null here.
        Bundle options = new Bundle();
        options.putBoolean("extra_key_nlu", true);
        options.putBoolean("extra_key_window", false);
        options.putBoolean("extra_key_feedback_audio", true);
        options.putBoolean("extra_key_feedback_vibrate", true);
        currentRequest = new InnerRecognizeRequest(creatingState, options);
        interactor.interact(currentRequest);
        // No-speech timeout, cleared by onPartialResults and by CreatingState exit.
        sendDelayedMessage(5, 6000);
    }

    /**
     * Both paths send 21 after 200 ms; only the retry path stops the voice animation at once and
     * sets arg1 to 1, which makes CreatingState retry instead of going idle.
     */
    protected void stopVoiceAnimation(boolean retry) {
        CalendarLogger.d("BaseVoiceManager", "stopVoiceAnimationShowWrongAgendaView  widgetId:" + widgetId);
        if (retry) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    layoutId);
            remoteViews.setInt(R.id.voice_layout, "stopVoiceAnim", 0);
            appWidgetManager.updateAppWidget(
                    widgetId, remoteViews);
            sendDelayedMessage(21, 1, 200);
        } else {
            sendDelayedMessage(21, 200);
        }
    }

    /**
     * Recognition request whose result callbacks run the error handling and nlu check; listener
     * events go to the listener passed in, here the creating state.
     */
    protected class InnerRecognizeRequest extends InteractionHandler {

        public InnerRecognizeRequest(RecognitionListener listener, Bundle localBundle) {
            super(listener, localBundle);
        }

        /**
         * Returns true when the code is handled here, which ends processing of that result: three
         * codes show the network error and go idle through message 2 after 3 seconds, and one
         * leads to the wrong-agenda view.
         */
        private boolean handleErrorCode(int i) {
            switch (i) {
                case 15105:
                case 30203:
                case 30213:
                    showNetworkError(new RemoteViews(getWidgetContext().getPackageName(),
                                    layoutId),
                            context.getString(R.string.voice_jovi_network_not_connect), false);
                    sendDelayedMessage(2, 3000);
                    return true;
                case 30207:
                    stopVoiceAnimation(false);
                    return true;
            }
            return false;
        }

        @Override
        public void onCancel() {
            super.onCancel();
            CalendarLogger.d("BaseVoiceManager", "InnerRecognizeRequest onCancel");
            // 16 takes the creating and Jovi states to idle.
            sendMessage(16);
        }

        @Override
        public void onRecognitionResult(boolean isCompleted, Bundle bundle) {
            if (isCompleted) {
                removeMessages(17);
                // Missing keys give code -1, which matches no error case, and empty strings for
                // the rest.
                int code = bundle.getInt("result_key_code", -1);
                String msg = bundle.getString("result_key_msg", "");
                String asr = bundle.getString("result_key_asr", "");
                String nlu = bundle.getString("result_key_nlu", "");
                CalendarLogger.d("BaseVoiceManager", "onRecognitionResult: isCompleted=" + isCompleted + "," +
                        "\n result[" + " code=" + code + ", msg=" + msg + ", asr=" + asr + ", nlu=" + nlu + "]");
                if (handleErrorCode(code)) {
                    CalendarLogger.d("BaseVoiceManager", "recognize result error, the code is " + code);
                    return;
                }

                // A result that starts a save changes nothing here; any other shows the
                // wrong-agenda view.
                if (rejectsNlu(nlu)) {
                    if (recognizeMode == 1) {
                        reportRecognizeMode("1");
                        stopVoiceAnimation(true);
                    } else {
                        reportRecognizeMode("2");
                        stopVoiceAnimation(false);
                    }
                }
            } else {
                CalendarLogger.d("BaseVoiceManager", "onRecognitionResult is not completed");
                // Example: each interim result restarts the 6-second timer, so 17 fires only 6
                // seconds after the last interim result if no completed one arrives.
                removeMessages(17);
                sendDelayedMessage(17, 6000);
            }
        }
    }

    /**
     * Boolean holder passed by reference, so setValue here is seen by EventSaver through the same
     * instance.
     */
    public static class MutableFlag {
        private boolean value;

        public MutableFlag(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }
}
