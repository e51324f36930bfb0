package scroll;

/**
 * Stand-in for the spring kit's scroll settings: DEFAULT holds a value that the caller sets before
 * a motion text change. Its use inside the kit is not known, and nothing here reads it.
 */
public final class ScrollUtils {
    public static final Setting DEFAULT = new Setting();

    private ScrollUtils() {
    }

    public static final class Setting {
        private float value;

        public void setValue(float value) {
            this.value = value;
        }
    }
}
