package animation;

/**
 * An animation that reports its progress to one listener; stop ends it without the end callback.
 */
public interface Animator2 {
    void setListener(AnimatorListener listener);

    void start();

    void stop();
}
