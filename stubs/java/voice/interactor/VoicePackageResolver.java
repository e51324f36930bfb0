package voice.interactor;

import android.content.Context;

/**
 * Stand-in for the voice assistant client SDK: the package of the assistant that serves the voice
 * skill action.
 */
public final class VoicePackageResolver {
    private VoicePackageResolver() {
    }

    public static String resolve(Context context) {
        return "com.vivo.agent";
    }
}
