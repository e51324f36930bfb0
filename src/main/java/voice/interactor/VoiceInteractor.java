package voice.interactor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.agent.interact.Option;

import interaction.InteractionUtils;
import calendar.util.CalendarLogger;
import interaction.ResultInteraction;

/***
 * Voice API client is used for initiate voice interactions from your application. The voice
 * interactions are always based on an active session between your app and the VaVoice service,
 * creating a VoiceInteractor lets you initiate a new active session.
 * 
 * To obtain a VoiceInteractor, call VoiceInteractor.create(Context, String, Looper).
 * <p> In general, the usage is:
 * <ol>
 * <li>Create VoiceInteractor link to appid. Start the VoiceInteractor by calling {@link #start()}
 * before you do voice interactions. State changes are delivered to the {@link VoiceStateCallback}.
 * Check the state by calling {@link VoiceInteractor#getState()}.
 * <li>When the VoiceInteractor is running, you can call {@link #interact(VoiceInteraction)} to start
 * interact with the service by passing a VoiceInteraction. The VoiceInteraction MUSTN'T be active,
 * and only one interaction can run at a time.
 * <li>Call {@link #destroy()} once you are done with the VoiceInteractor.
 * </ol>
 *
 * <p>
 * 用于在你的应用中发起语音交互的语音客户端。
 * 每个语音交互都是基于你的应用与语音助手SDK之间的会话，创建一个语音交互者可以初始化一个会话。
 * </p>
 *
 * @see VoiceInteraction
 *
 * @see VoiceStateCallback
 */
public final class VoiceInteractor {

	public static final VoiceInteraction[] EMPTY_INTERACTIONS = new VoiceInteraction[0];

	/**
	 * Handles all state and interaction messages on the initialized looper.
	 */
	public final Handler handler;

	/**
	 * Every public entry point and binder callback posts here, so state and interactors change
	 * only on the looper thread. Lifecycle messages carry no obj, and casting the null obj is
	 * harmless.
	 */
	public final Handler.Callback messageCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			InteractionMessage im = (InteractionMessage) msg.obj;

			switch (msg.what) {
			case MSG_INITIALIZE:
				initialize();
				break;
			case MSG_REGISTER:
				registerToService();
				break;
			case MSG_INTERNAL_STATE_CHANGE:
				changeState(msg.arg1);
				break;
			case MSG_SERVICE_DIED:
				death();
				break;
			case MSG_DESTROY:
				handleDestroy();
				break;
			case MSG_SESSION_START:
				handlerInteractionStart(im);
				break;
			case MSG_SESSION_PROGRESS:
				handlerInteractionProgress(im, msg.arg1);
				break;
			case MSG_SESSION_SELECT_OPTIONS:
				handlerInteractionSelectOptions(im, msg.arg1);
				break;
			case MSG_SESSION_FINISH:
				handlerSessionFinish(im, msg.arg1);
				break;
			case MSG_SESSION_RELEASE:
				handlerInteractionRelease(im);
				break;
			case MSG_SESSION_COMPLETE:
				handlerInteractionComplete(im);
				break;
			case MSG_SESSION_ERROR:
				handlerInteractionError(im);
				break;
			default:
				break;
			}
			// Returning true stops the Handler from handling the message a second time.
			return true;
		}
	};
	public Context context;
	public final String appId;
	public final Looper looper;

	/**
	 * Binds only while no connection exists, so a repeated MSG_INITIALIZE is a no-op until
	 * unbind() clears the connection.
	 */
	private void initialize() {
		checkThread();

		if (connection == null) {
			changeState(STATE_INITIALIZING);
			connection = new VoiceServiceConnection();

			Intent intent = new Intent(
					"com.vivo.agent.action.VOICE_SKILL");
			// 显式指定服务所在的包名
			intent.setPackage(VoicePackageResolver.resolve(context));

			// If the bind fails, reset both fields before entering STATE_ERROR. The unbind() that
			// STATE_ERROR triggers then has nothing to unbind.
			if (!context.bindService(intent, connection,
					Context.BIND_AUTO_CREATE)) {
				CalendarLogger.error("VoiceInteractor", "bind to VaVoice service failed");
				connection = null;
				service = null;
				changeState(STATE_ERROR);
			}
		}
	}

	private void handlerInteractionStart(InteractionMessage im) {
		final VoiceInteraction interaction = removeInteractor(this,
				(VoiceSession) im.session, false);

		if (interaction != null) {
			InteractionUtils.checkNotNull(interaction);
			final Bundle extras = (Bundle) im.data;
			interaction.onStart(extras);
		}
	}

	private void handlerInteractionProgress(InteractionMessage im,
			int isGlobalHandler) {
		final VoiceInteraction interaction = removeInteractor(this,
				(VoiceSession) im.session, isGlobalHandler != 0);

		if (interaction != null) {
			InteractionUtils.checkNotNull(interaction);
			final Bundle extras = (Bundle) im.data;
			interaction.onProgress(isGlobalHandler != 0, extras);
		}
	}

	private void handlerInteractionSelectOptions(InteractionMessage im,
			int isGlobalHandler) {
		final VoiceInteraction interaction = removeInteractor(this,
				(VoiceSession) im.session, isGlobalHandler != 0);

		if (interaction != null) {
			InteractionUtils.checkNotNull(interaction);
			final Option[] options = (Option[]) im.data;
			final Bundle extras = (Bundle) im.extras;
			interaction.onSelectOptions(isGlobalHandler != 0, options, extras);
		}
	}

	/**
	 * A non-zero arg1 means a global result. It removes and finishes the interaction, while a
	 * non-global result keeps it mapped for later messages. Any interaction reaching here must be
	 * a ResultInteraction, or the cast throws on the looper.
	 */
	private void handlerSessionFinish(InteractionMessage im, int isGlobalHandler) {
		final boolean destroy = isGlobalHandler != 0;

		final VoiceInteraction interaction = removeInteractor(this,
			(VoiceSession) im.session, destroy);

		if (interaction != null) {
			((ResultInteraction) interaction).onResult(isGlobalHandler != 0, (Bundle) im.data);
			if (destroy) {
				interaction.finish();
			}
		}
	}

	/**
	 * Always removes the entry, then cancels before finishing.
	 */
	private void handlerInteractionRelease(InteractionMessage im) {
		final VoiceInteraction interaction = removeInteractor(this,
				(VoiceSession) im.session, true);

		if (interaction != null) {
			interaction.cancel();
			interaction.finish();
		}
	}

	private void handlerInteractionComplete(InteractionMessage im) {
		final VoiceInteraction interaction = removeInteractor(this,
				(VoiceSession) im.session, true);

		if (interaction != null) {
			InteractionUtils.checkNotNull(interaction);
			final Bundle extras = (Bundle) im.data;
			interaction.onComplete(extras);
		}
	}

	private void handlerInteractionError(InteractionMessage im) {
		final VoiceInteraction interaction = removeInteractor(this,
				(VoiceSession) im.session, true);

		if (interaction != null) {
			InteractionUtils.checkNotNull(interaction);
			final Bundle extras = (Bundle) im.data;
			interaction.onError(extras);
		}
	}

	/**
	 * Sessions are matched by their IBinder because each unparcelled proxy is a new object, while
	 * the binder stays the same. The result is null for a session not in the map, for example
	 * after releaseInteractors(). With destroy set, the entry is also removed. Locked because
	 * interactWithTarget() may add entries from another thread.
	 */
	public static VoiceInteraction removeInteractor(VoiceInteractor voice,
			IInterface token, boolean destroy) {
		synchronized (voice.interactors) {

            final VoiceInteraction interaction = voice.interactors.get(token.asBinder());

            if (interaction != null && destroy) {
                voice.interactors.remove(token.asBinder());
            }

            return interaction;

        }
	}

	/**
	 * Enters STATE_REGISTERING before the call, and RUNNING only arrives later through
	 * serviceStateListener. With no service, or on a RemoteException, the state stays at
	 * STATE_REGISTERING.
	 */
	private void registerToService() {
		checkThread();

		changeState(STATE_REGISTERING);

		final Bundle bundle = new Bundle();

		bundle.putString("extra_key_appid", appId);
		bundle.putInt("extra_key_privacy", privacy);

		try {
			if (service != null) {
				service.register(context.getPackageName(), serviceStateListener,
						bundle);
			}
		} catch (RemoteException e) {
			CalendarLogger.exception("VoiceInteractor", "onRegister error ", e);
		}
	}

	/**
	 * STATE_ERROR doubles as the idle state, and start() accepts only this value.
	 */
	public int state = STATE_ERROR;
	public VoiceServiceInterface service;
	public VoiceServiceConnection connection;
	public VoiceStateCallback stateCallback;
	public final int privacy;

	/**
	 * Running interactions, keyed by the binder of their session.
	 */
	public final ArrayMap<IBinder, VoiceInteraction> interactors = new ArrayMap<>();
	/**
	 * Session codes start at 10, apart from the lifecycle codes, and the switch in messageCallback
	 * relies on every code being distinct.
	 */
	private static final int MSG_INTERNAL_STATE_CHANGE = 3;
	private static final int MSG_SERVICE_DIED = 4;
	private static final int MSG_DESTROY = 5;
	private static final int MSG_INITIALIZE = 1;
	protected static final int MSG_REGISTER = 2;
	private static final int MSG_SESSION_START = 10;
	private static final int MSG_SESSION_SELECT_OPTIONS = 11;
	private static final int MSG_SESSION_COMPLETE = 12;
	private static final int MSG_SESSION_ERROR = 13;
	private static final int MSG_SESSION_PROGRESS = 14;
	private static final int MSG_SESSION_RELEASE = 15;
	private static final int MSG_SESSION_FINISH = 16;

	private static final int STATE_ERROR = -1;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_INITIALIZING = 10;
	private static final int STATE_REGISTERING = 12;

	/**
	 * VaVoice service StateChange Listener to response Service's state Changed.
	 */
	public final ServiceStateListener.Stub serviceStateListener = new ServiceStateListener.Stub() {
		// Runs on a binder thread. The report is always posted, so state is updated even
		// without a stateCallback.
		@Override
		public void onServiceStateChanged(int state) {
			handler.obtainMessage(MSG_INTERNAL_STATE_CHANGE, state, 0)
					.sendToTarget();
		}
	};

	/**
	 * VaVoice Service died, we need to release all the VoiceInteractions
	 */
	public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
		// Runs on a binder thread, and the teardown happens in death() on the looper.
		@Override
		public void binderDied() {
			CalendarLogger.warn("VoiceInteractor", "Voice server died!");
			handler.sendEmptyMessage(MSG_SERVICE_DIED);
		}
	};

	/**
	 * All methods run on binder threads. isGlobal is passed as arg1, 1 for true and 0 for false,
	 * and the handlers test it with != 0.
	 */
	public final InteractionListener.Stub interactionListener = new InteractionListener.Stub() {

		@Override
		public void onStart(VoiceSession session, boolean isGlobal,
				Bundle extras) {
			final InteractionMessage im = new InteractionMessage();

			im.session = session;
			im.data = extras;

			handler.obtainMessage(MSG_SESSION_START, isGlobal ? 1 : 0, 0, im)
					.sendToTarget();
		}

		@Override
		public void onSelectOptions(VoiceSession session,
				boolean isGlobal, Option[] options, Bundle extras) {

			final InteractionMessage im = new InteractionMessage();

			im.session = session;
			im.data = options;
			im.extras = extras;

			handler.obtainMessage(MSG_SESSION_SELECT_OPTIONS, isGlobal ? 1 : 0,
					0, im).sendToTarget();
		}

		@Override
		public void onResult(VoiceSession session, boolean isGlobal,
				Bundle extras) {

			final InteractionMessage im = new InteractionMessage();

			im.session = session;
			im.data = extras;

			handler.obtainMessage(MSG_SESSION_FINISH, isGlobal ? 1 : 0, 0, im)
					.sendToTarget();
		}

		@Override
		public void onProgress(VoiceSession session,
				boolean isGlobal, Bundle extras) {
			final InteractionMessage im = new InteractionMessage();

			im.session = session;
			im.data = extras;

			handler.obtainMessage(MSG_SESSION_PROGRESS, isGlobal ? 1 : 0, 0, im)
					.sendToTarget();
		}

		@Override
		public void onRelease(VoiceSession session) {
			final InteractionMessage im = new InteractionMessage();

			im.session = session;

			handler.obtainMessage(MSG_SESSION_RELEASE, im).sendToTarget();
		}

		@Override
		public void onComplete(VoiceSession session, Bundle extras) {

			final InteractionMessage im = new InteractionMessage();

			im.session = session;
			im.data = extras;

			handler.obtainMessage(MSG_SESSION_COMPLETE, im).sendToTarget();
		}

		@Override
		public void onError(VoiceSession session, Bundle extras) {
			final InteractionMessage im = new InteractionMessage();

			im.session = session;
			im.data = extras;

			handler.obtainMessage(MSG_SESSION_ERROR, im).sendToTarget();
		}
	};

	/**
	 * Creates new VoiceInteractor with the appId and the given privacy mode.
	 *
	 * @see #create(Context, String, Looper)
	 */
	public static VoiceInteractor createWithPrivacy(Context context, String appId, int privacy, Looper looper) {
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null)");
		}

		return new VoiceInteractor(context, appId, privacy, looper);
	}

	/**
	 * Same as createWithPrivacy() with privacy 1.
	 */
	public static VoiceInteractor create(Context context, String appId, Looper looper) {

		return createWithPrivacy(context, appId, 1, looper);

	}

	public VoiceInteractor(Context context, String appId, int privacy, Looper looper) {
		this.context = context;
		this.appId = appId;
		this.privacy = privacy;
		this.looper = looper;
		// The handler and checkThread() use the same looper, so the private handlers may only be
		// reached through messages.
		this.handler = new Handler(looper, messageCallback);
	}

	public final void checkThread() {
		if (Looper.myLooper() != looper) throw new RuntimeException("should be used only from the initialized thread");
	}

	/**
	 * The callback fires even when the state is unchanged. Entering STATE_ERROR unregisters and
	 * unbinds, so it must happen on the looper after anything that still needs the service.
	 */
	public final void changeState(int newState) {
		CalendarLogger.info("VoiceInteractor", "changeState state=" + newState + ", cur=" + state);
		checkThread();

		if (state != newState) {
			state = newState;

			if (newState == STATE_ERROR) {
				unbind(false);
			}
		}

		if (stateCallback != null) {
			stateCallback.onStateChanged(newState);
		}
	}

	/**
	 * Pass true when the service is already gone, which skips unlinkToDeath and unregister. The
	 * connection and service are cleared only if unbindService() does not throw.
	 */
	public final void unbind(boolean keep_unregister) {
		if (!keep_unregister && service != null) {
			try {
				service.asBinder().unlinkToDeath(deathRecipient, 0);
			} catch (Exception e) {
				CalendarLogger.error("VoiceInteractor", "unlink watcher error", e);
			}
			try {
				service.unregister(context.getPackageName());
			} catch (Exception e) {
				CalendarLogger.error("VoiceInteractor", "unregister error", e);
			}
		}

		try {
			if (context != null && connection != null) {
				context.unbindService(connection);
				connection = null;
				service = null;
			}
		} catch (Exception e) {
			CalendarLogger.exception("VoiceInteractor", "unbindService error ", e);
		}
	}

	public final void releaseInteractors() {

        synchronized (interactors) {
            final int size = interactors.size();

            // Walks backwards so that removeAt(i) never shifts an index not yet visited.
            for (int i = size - 1; i >= 0; i--) {
                final VoiceInteraction interaction = interactors.valueAt(i);
                interactors.removeAt(i);
                // stop() is called only while a service exists and the interaction is active.
                // Otherwise the entry is just dropped.
                if (service != null && interaction.isActive()) {
                    interaction.stop();
                }
            }
        }
    }

	/**
	 * Unbinds the VaVoice Service and releases all the running VoiceInteractions.
	 * You cannot use the VoiceInteractor anymore after that.
     */
    public void destroy() {
        // Teardown happens later on the looper, so messages already queued before MSG_DESTROY
        // still run.
        this.handler.sendEmptyMessage(MSG_DESTROY);
    }

	/**
	 * Interactors are released before STATE_ERROR clears the service, so active ones still get
	 * stop(). Removing the queued messages then drops session callbacks that arrived before the
	 * death.
	 */
	private void death() {

        checkThread();
        releaseInteractors();
        changeState(STATE_ERROR);
        handler.removeCallbacksAndMessages(null);

    }

	/**
	 * Same order as death(). Clearing context means this instance cannot be started or used for
	 * interactions again.
	 */
	private void handleDestroy() {

        checkThread();
        releaseInteractors();
        changeState(STATE_ERROR);
        handler.removeCallbacksAndMessages(null);
        context = null;
        stateCallback = null;

    }

	/** Current State of the VoiceInteractor,
	 *
	 * @return a VoiceInteractor.STATE
	 *
	 * @see #STATE_ERROR
	 * @see #STATE_INITIALIZING
	 * @see #STATE_REGISTERING
	 * @see #STATE_RUNNING
	 */
	public int getState() {
		return state;
	}

	/**
	 * Binds the VaVoice service on the initialized looper. The state changes are reported
	 * to the {@link VoiceStateCallback}.
	 */
	public void start() {
		// Only an idle (STATE_ERROR) interactor starts, and an empty appId is refused. A missing
		// callback is only logged.
		if (getState() != STATE_ERROR) {
			CalendarLogger.warn("VoiceInteractor", "VaVoice service is initializing");
			return;
		}

		if (TextUtils.isEmpty(appId)) {
			CalendarLogger.error("VoiceInteractor", "appid cannot be null");
			return;
		}

		if (stateCallback == null) {
			CalendarLogger.warn("VoiceInteractor", "VoiceStateCallback is null");
		}

		this.handler.sendEmptyMessage(MSG_INITIALIZE);
	}

	/**
	 * VoiceInteractor has been destroyed
	 *
	 * @see #destroy()
	 */
	public boolean isDestroyed() {
		// Also true before the first connection, since it only tests whether a service is bound.
		return service == null;
	}

	public void register() {

        this.handler.sendEmptyMessage(MSG_REGISTER);

    }

	/**
     * Sets the state callback to VoiceInteractor.
     *
     * @param callback The callback will be triggered when the state changes.
     *
     * @see VoiceStateCallback
     */
    public void setStateCallback(VoiceStateCallback callback) {
        this.stateCallback = callback;
    }

    /**
     * Starts an voice interaction.
     *
     * @param interaction The voice interaction you created, <br> The given VoiceInteraction <em>MUSTN'T</em>
     *                    be active yet <br>
     * @return <em>true</em>, start interaction successfully VaVoice Service accepted your interact
     *         request.
     * <br>
     *         <em>false</em>, the interaction can not be started for some reason
     *         : <br>
     *         1. VaVoice server did not response<br>
     *         2. this VoiceInteractor has been released<br>
     *         3. VoiceInteractor state is not STATE_RUNNING<br>
     *         4. another interaction is already running<br>
     *
     * @throws IllegalStateException if the given interaction already has a session
     *
     * @see VoiceInteraction
     * @see VoiceStateCallback
     * @see #getState()
     * @see #isDestroyed()
     */
    public boolean interact(VoiceInteraction interaction) {

        return interactWithTarget(interaction,null);

    }

    /**
     * interact with target
     * @param interaction interaction
     * @param target The target of interaction, may be null
     */
    public boolean interactWithTarget(VoiceInteraction interaction, String target) {

        if (isDestroyed()) {

            CalendarLogger.warn("VoiceInteractor", "Cannot interact with a destroyed voice interactor");
            return false;
        }

        int state = getState();
        if (state != STATE_RUNNING) {

            CalendarLogger.warn("VoiceInteractor", "Cannot interact with a INACTIVE voice, initialize/register first!");
            return false;
        }

        try {

            // Each VoiceInteraction can hold one session, and only one interaction may be mapped
            // at a time.
            if (interaction.session != null) {

                throw new IllegalStateException("Given " + interaction + " is already active");
            }

            if (!interactors.isEmpty()) {

                CalendarLogger.warn("VoiceInteractor", "a Recognition is Running, you should cancel it first");
                return false;

            }

            // A RemoteException here leaves the interaction out of the map and returns false.
            final VoiceSession session = interaction.session = interaction
                .startSession(service, context.getPackageName(),
                    interactionListener);

            interaction.context = context;

            interaction.target = target;

            synchronized (interactors) {
                // Keyed by the session binder, which matches the lookup in removeInteractor().
                this.interactors.put(session.asBinder(), interaction);
                return true;
            }
        } catch (RemoteException e) {
            CalendarLogger.error("VoiceInteractor", "Remove voice interactor service died", e);
            return false;
        }
    }

	// --- VoiceServiceConnection ---------------------------------------------------------

	/**
	 * Connection between the {@link VoiceInteractor} and the VaVoice service.
	 */
	public class VoiceServiceConnection implements ServiceConnection {

		/**
		 * Called on the main thread. Registration is posted to the looper, and a failed
		 * linkToDeath is only logged.
		 */
		public void onServiceConnected(ComponentName className, IBinder service) {
			VoiceInteractor.this.service = VoiceServiceInterface.Stub
					.asInterface(service);

			try {
				service.linkToDeath(deathRecipient, 0);
			} catch (Exception e) {
				CalendarLogger.error("VoiceInteractor", "link watcher error", e);
			}

			register();
		}

		/**
		 * Called on the main thread. unbind(true) clears service first, so releaseInteractors()
		 * drops the entries without calling stop().
		 */
		public void onServiceDisconnected(ComponentName className) {
			CalendarLogger.info("VoiceInteractor", "Client - Voice server Disconnected!");

			unbind(true);
			releaseInteractors();
		}
	}
}
