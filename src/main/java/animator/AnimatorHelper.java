/*
 * Collects one PropertyAnimator per property of a holder through chained calls, creating each on
 * its first mention. It starts them all in the order their properties were first configured. start
 * records weak references to the started springs in a static map keyed weakly by holder, and
 * cancel later empties that entry and cancels what is still reachable. Only the latest start on
 * each holder is recorded.
 */
package animator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import animation.AnimHolder;
import animation.PropertyAnimator;
import property.AnimProperty;

/**
 * Builds the springs of a holder, one per property, and starts them together:
 * {@code with(holder).setSpring(prop, 1f, 0.6f, 0f).setStartValue(prop, 0f)
 * .setMinimumVisibleChange(prop, 0.0001f).addUpdateListener(prop, listener).start()}.
 * cancel stops the springs last started on a holder. Runs on the main thread.
 */
public class AnimatorHelper {
    /**
     * Weak keys and weak references let holders and their springs be collected while they are
     * recorded here.
     */
    private static final Map<AnimHolder, List<WeakReference<PropertyAnimator>>> STARTED = new WeakHashMap<>();

    private final AnimHolder holder;
    /**
     * Insertion order fixes the start order, and there is at most one animator per property.
     */
    private final Map<AnimProperty, PropertyAnimator> animators = new LinkedHashMap<>();

    private AnimatorHelper(AnimHolder holder) {
        this.holder = holder;
    }

    public static AnimatorHelper with(AnimHolder holder) {
        return new AnimatorHelper(holder);
    }

    public static void cancel(AnimHolder holder) {
        // Removing the entry makes a second cancel on the same holder do nothing.
        List<WeakReference<PropertyAnimator>> started = STARTED.remove(holder);
        if (started != null) {
            for (WeakReference<PropertyAnimator> ref : started) {
                PropertyAnimator animator = ref.get();
                // A spring that has already been collected is skipped.
                if (animator != null) {
                    animator.cancel();
                }
            }
        }
    }

    public AnimatorHelper setSpring(AnimProperty property, float finalValue, float response, float bounce) {
        get(property).setSpring(finalValue, response, bounce);
        return this;
    }

    public AnimatorHelper setStartValue(AnimProperty property, float value) {
        get(property).setStartValue(value);
        return this;
    }

    public AnimatorHelper setMinimumVisibleChange(AnimProperty property, float change) {
        get(property).setMinimumVisibleChange(change);
        return this;
    }

    public AnimatorHelper addUpdateListener(AnimProperty property, PropertyAnimator.AnimatorUpdateListener listener) {
        get(property).addUpdateListener(listener);
        return this;
    }

    public AnimatorHelper addEndListener(AnimProperty property, PropertyAnimator.AnimatorEndListener listener) {
        get(property).addEndListener(listener);
        return this;
    }

    public void start() {
        List<WeakReference<PropertyAnimator>> started = new ArrayList<>();
        // Replaces any list from an earlier start on this holder. Those earlier springs keep
        // running, but cancel can no longer reach them; nothing is cancelled here.
        STARTED.put(holder, started);
        for (PropertyAnimator animator : animators.values()) {
            started.add(new WeakReference<>(animator));
            animator.start();
        }
    }

    /**
     * Creates the animator on first use, so every call naming the same property configures one
     * spring.
     */
    private PropertyAnimator get(AnimProperty property) {
        PropertyAnimator animator = animators.get(property);
        if (animator == null) {
            animator = new PropertyAnimator(holder, property);
            animators.put(property, animator);
        }
        return animator;
    }
}
