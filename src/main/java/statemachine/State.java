package statemachine;

import android.os.Message;

/**
 * One state of a {@link handler.LooperHandler}: enter and exit run when the machine moves in and
 * out of it, and processMessage gets each message while it is the current state.
 */
public abstract class State {

    public void enter() {
    }

    public void exit() {
    }

    /**
     * Returns true when the message was handled; an unhandled message is dropped.
     */
    public abstract boolean processMessage(Message message);
}
