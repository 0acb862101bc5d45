package app.view;

/**
 * Receives the options screen's how to play, back to main and exit choices.
 */
public interface OptionListener
{
	/**
	 * SweetHome also calls this for the opening menu's third choice.
	 */
	void onHowToPlay();

	void onBackToMain();

	void onExit();
}
