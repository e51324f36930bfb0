package voice.interactor;

/**
 * Receives the state changes of a VoiceInteractor.
 *
 */
public interface VoiceStateCallback {
	/**
	 * Processing when the corresponding state comes
	 *
	 * @param state the new state
	 */
	void onStateChanged(int state);
}
