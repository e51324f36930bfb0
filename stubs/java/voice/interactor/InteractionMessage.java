package voice.interactor;

/**
 * Stand-in for the voice assistant client SDK: what a binder callback posts to VoiceInteractor's
 * looper.
 */
public class InteractionMessage {
    public Object session;
    public Object data;
    public Object extras;
}
