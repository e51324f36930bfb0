package animation;

/**
 * The object whose value the springs of {@link animator.AnimatorHelper} move.
 */
public class AnimHolder {
    private float value;

    public AnimHolder(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
