package animation;

/**
 * Callbacks of an {@link Animator2}: each frame's progress (a Float from 0 to 1), and the end.
 */
public interface AnimatorListener {
    void onEnd();

    void onUpdate(Object progress);
}
