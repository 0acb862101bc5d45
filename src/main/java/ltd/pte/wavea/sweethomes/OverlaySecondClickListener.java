/*
 * Forwards a click on the second button to the overlay's callback; clicks made before setListener
 * are dropped.
 */
package ltd.pte.wavea.sweethomes;

import android.view.View;

final class OverlaySecondClickListener implements View.OnClickListener {
	final OverlayMenu overlay;
	
	OverlaySecondClickListener(OverlayMenu overlay) {
		this.overlay = overlay;
	}
	
	public final void onClick(View v) {
		if (this.overlay.listener != null) {
			this.overlay.listener.onSecondClick();
		}
	}
}
