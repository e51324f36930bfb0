package scroll;

/**
 * Stand-in for the spring kit's scroll constants.
 */
public final class ScrollConfig {
    /**
     * Factor on the velocity of a rebound at an edge; 1 keeps it as it is.
     */
    public static final float DEFAULT_EDGE_REBOUND_FACTOR = 1.0f;

    private ScrollConfig() {
    }
}
