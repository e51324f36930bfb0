package sdkinit;

import android.content.Context;

/**
 * Stand-in for the maker's SDK initializer that the calendar SDK calls when it starts; the
 * calendar SDK needs nothing from it.
 */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
