/*
 * Receives clicks on the overlay menu's three buttons, from top to bottom.
 */
package ltd.pte.wavea.sweethomes;

public interface OverlayCallback {
	void onFirstClick();

	void onSecondClick();

	void onThirdClick();
}
