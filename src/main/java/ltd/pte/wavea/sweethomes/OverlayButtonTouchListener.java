package ltd.pte.wavea.sweethomes;

import android.view.MotionEvent;
import android.view.View;

final class OverlayButtonTouchListener implements View.OnTouchListener {
	final OverlayButton button;

	OverlayButtonTouchListener(OverlayButton button) {
		this.button = button;
	}

	/**
	 * Action 0 is DOWN, 1 is UP and 3 is CANCEL. Returning false lets the click still reach the
	 * click listener.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		if (this.button.enabled) {
			switch (event.getAction()) {
			case 0:
				this.button.pressedImage.setVisibility(0);
				break;
			case 1:
			case 3:
				this.button.pressedImage.setVisibility(4);
				break;
			}
		}
		return false;
	}
}
