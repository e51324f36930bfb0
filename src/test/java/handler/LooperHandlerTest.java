/*
 * Runs the LooperHandler state machine on Robolectric's main looper and checks how deferred and
 * delayed messages are ordered. The first state handles message 5 by moving to the next state and
 * deferring that same message. The log shows exit and enter in between, and then the deferred 5
 * reaches the next state before the 7 that was already queued. The delayed 9 waits for its full
 * 1000 ms. After cleanup(), a pending delayed message is never handled.
 */
package handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import statemachine.State;

@RunWith(RobolectricTestRunner.class)
public class LooperHandlerTest {
    private final List<String> log = new ArrayList<>();

    /** Like the voice manager's creating state: a timeout moves on and defers itself. */
    @Test
    public void deferredMessageReachesTheNextStateBeforeQueuedOnesAndDelaysWait() {
        LooperHandler machine = new LooperHandler("test", Looper.getMainLooper());
        State next = new State() {
            @Override
            public void enter() {
                log.add("enter next");
            }

            @Override
            public boolean processMessage(Message message) {
                log.add("next " + message.what);
                return true;
            }
        };
        State first = new State() {
            @Override
            public void exit() {
                // Removing pending copies of 5 on exit leaves the deferred 5 in place, since the
                // log still shows "next 5".
                machine.removeMessages(5);
                log.add("exit first");
            }

            @Override
            public boolean processMessage(Message message) {
                log.add("first " + message.what);
                machine.transitionTo(next);
                machine.deferMessage(message);
                return true;
            }
        };
        machine.addState(first);
        machine.addState(next);
        machine.setInitialState(first);
        machine.start();
        machine.sendMessage(5);
        machine.sendMessage(7);
        machine.sendDelayedMessage(9, 3, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Plain idle runs only due messages, so the delayed 9 has not yet been handled.
        assertEquals(List.of("first 5", "exit first", "enter next", "next 5", "next 7"), log);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("next 9", log.get(5));
        machine.sendDelayedMessage(2, 1000);
        machine.cleanup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The log stays at six entries, so the message sent just before cleanup() never reached a
        // state.
        assertEquals(6, log.size());
    }
}
