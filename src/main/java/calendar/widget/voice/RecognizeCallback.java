package calendar.widget.voice;

/**
 * Told once WidgetVoiceController has connected to the app's service, so a call that waited for
 * the connection can be made.
 */
public interface RecognizeCallback {
    void onConnected();
}
