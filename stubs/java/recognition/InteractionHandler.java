package recognition;

import android.os.Bundle;
import android.os.RemoteException;

import interaction.ResultInteraction;
import voice.interactor.InteractionListener;
import voice.interactor.VoiceServiceInterface;
import voice.interactor.VoiceSession;

/**
 * Stand-in for the voice assistant client SDK: a speech recognition. It starts a session with its
 * options; a result before the final one is a partial recognition and goes to the listener too.
 */
public abstract class InteractionHandler extends ResultInteraction {
    private final RecognitionListener listener;
    private final Bundle options;

    public InteractionHandler(RecognitionListener listener, Bundle options) {
        this.listener = listener;
        this.options = options;
    }

    @Override
    public VoiceSession startSession(VoiceServiceInterface service, String packageName,
            InteractionListener interactionListener) throws RemoteException {
        return service.startSession(packageName, interactionListener, options);
    }

    @Override
    public void onResult(boolean isGlobal, Bundle result) {
        if (!isGlobal && listener != null) {
            listener.onPartialResults(result);
        }
        onRecognitionResult(isGlobal, result);
    }

    @Override
    public void onStart(Bundle extras) {
        if (listener != null) {
            listener.onReadyForSpeech(extras);
        }
    }

    /**
     * A failed recognition ends like a final result that carries the error code.
     */
    @Override
    public void onError(Bundle extras) {
        onRecognitionResult(true, extras);
    }

    public abstract void onRecognitionResult(boolean isCompleted, Bundle result);
}
