package ltd.pte.wavea.sweethomes;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done keeps the typed text for the script's input id and lets the script go on.
 */
final class InputDoneListener implements TextView.OnEditorActionListener {
	final SweetHome home;
	private final int id;
	/**
	 * 1 means the number keyboard.
	 */
	private final int keyboard;

	InputDoneListener(SweetHome home, int id, int keyboard) {
		this.home = home;
		this.id = id;
		this.keyboard = keyboard;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false, so the editor handles them as usual.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		// The text is stored before keyWait is released.
		home.textInputs.addText(id, v.getText().toString(), keyboard);
		home.keyWait = false;
		return true;
	}
}
