package recognition;

import android.os.Bundle;

/**
 * Stand-in for the voice assistant client SDK: the listener of a speech recognition.
 */
public interface RecognitionListener {
    void onPartialResults(Bundle partialResults);

    void onReadyForSpeech(Bundle params);

    void onRmsChanged(float rmsdB);

    void onEndOfSpeech();

    void onBeginningOfSpeech();

    void onBufferReceived(byte[] buffer);
}
