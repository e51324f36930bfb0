/*
 * Drives an Animator2 with a platform ValueAnimator that runs from 0 to 1 over the given duration.
 * It passes each frame's animated value, and the end of the run, to the one listener that was set.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Progress from 0 to 1 over a fixed time, on the platform's ValueAnimator.
 */
public class DurationAnimator implements Animator2 {
    private final ValueAnimator animator;

    public DurationAnimator(long durationMillis) {
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
    }

    @Override
    public void setListener(final AnimatorListener listener) {
        // Clears the adapters of any previous listener, so only the latest listener is called.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onUpdate(animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }
        });
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        // ValueAnimator.cancel also fires onAnimationEnd, so the end adapter is removed first and
        // stop never reports an end.
        animator.removeAllListeners();
        animator.cancel();
    }
}
