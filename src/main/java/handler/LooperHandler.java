package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import statemachine.State;

/**
 * A state machine whose messages run on the given looper. The current state processes each
 * message; a transitionTo made while processing takes effect after it (exit of the old state,
 * then enter of the new one), and the messages deferred until then are put at the front of the
 * queue, in the order they were deferred, for the new state.
 */
public class LooperHandler {

    private final Handler handler;
    private final List<State> states = new ArrayList<>();
    private final List<Message> deferredMessages = new ArrayList<>();
    private State initialState;
    private State currentState;
    private State destState;

    public LooperHandler(String name, Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    public void addState(State state) {
        states.add(state);
    }

    public void setInitialState(State state) {
        initialState = state;
    }

    /**
     * Enters the initial state on the looper, before any message sent after this call.
     */
    public void start() {
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (currentState == null && initialState != null) {
                    currentState = initialState;
                    currentState.enter();
                    performTransitions();
                }
            }
        });
    }

    public State getCurrentState() {
        return currentState;
    }

    public void transitionTo(State state) {
        destState = state;
    }

    /**
     * Keeps a copy of the message for the state that the next transition enters.
     */
    public void deferMessage(Message message) {
        deferredMessages.add(Message.obtain(message));
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendDelayedMessage(int what, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
    }

    public void sendDelayedMessage(int what, int arg1, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delayMillis);
    }

    public void sendDelayedMessage(Message message, long delayMillis) {
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Drops the queued messages of this code; a deferred one stays for the next state.
     */
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Stops the machine: pending messages are dropped and the current state is exited.
     */
    public void cleanup() {
        handler.removeCallbacksAndMessages(null);
        deferredMessages.clear();
        destState = null;
        State state = currentState;
        currentState = null;
        if (state != null) {
            state.exit();
        }
    }

    private void processMessage(Message msg) {
        if (currentState == null) {
            return;
        }
        currentState.processMessage(msg);
        performTransitions();
    }

    private void performTransitions() {
        boolean moved = false;
        while (destState != null && currentState != null) {
            State next = destState;
            destState = null;
            currentState.exit();
            currentState = next;
            next.enter();
            moved = true;
        }
        if (moved) {
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferredMessages.get(i));
            }
            deferredMessages.clear();
        }
    }
}
