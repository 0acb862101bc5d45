/*
 * Shows a button's pressed image while a finger is down on it and hides it on release or cancel;
 * buttons whose enabled flag is false get no pressed feedback.
 */
package ltd.pte.wavea.sweethomes;

import android.view.MotionEvent;
import android.view.View;

final class OverlayButtonTouchListener implements View.OnTouchListener {
	final OverlayButton button;

	OverlayButtonTouchListener(OverlayButton button) {
		this.button = button;
	}

	/**
	 * Returning false lets the click still reach the click listener.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		if (this.button.enabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.button.pressedImage.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.button.pressedImage.setVisibility(View.INVISIBLE);
				break;
			}
		}
		return false;
	}
}
