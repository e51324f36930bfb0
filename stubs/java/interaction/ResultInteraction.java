package interaction;

import android.os.Bundle;

import voice.interactor.VoiceInteraction;

/**
 * Stand-in for the voice assistant client SDK: an interaction that gets results; isGlobal marks
 * the final one.
 */
public abstract class ResultInteraction extends VoiceInteraction {
    public abstract void onResult(boolean isGlobal, Bundle result);
}
