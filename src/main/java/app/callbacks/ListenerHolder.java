package app.callbacks;

import androidx.core.app.ActivityCompat;

public abstract class ListenerHolder extends ActivityCompat {
    /**
     * Always returns null, so callers must handle a missing listener.
     */
    public static Listener getListener() {
        return null;
    }

    public interface Listener {
    }
}
