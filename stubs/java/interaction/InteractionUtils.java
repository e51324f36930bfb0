package interaction;

import java.util.Objects;

import snap.FlingSnapHelper;

/**
 * Stand-in for the small helpers of the voice assistant client and the spring kit: a null check
 * that throws, and stopping a snap helper's settling scroll.
 */
public final class InteractionUtils {

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }

    public static void stopFlingSnap(FlingSnapHelper helper) {
        if (helper != null) {
            helper.stopSnap();
        }
    }
}
