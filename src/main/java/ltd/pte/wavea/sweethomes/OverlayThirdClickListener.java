/*
 * Forwards a click on the third button to the overlay's callback; clicks made before setListener
 * are dropped.
 */
package ltd.pte.wavea.sweethomes;

import android.view.View;

final class OverlayThirdClickListener implements View.OnClickListener {
	final OverlayMenu overlay;
	
	OverlayThirdClickListener(OverlayMenu overlay) {
		this.overlay = overlay;
	}
	
	public final void onClick(View v) {
		if (this.overlay.listener != null) {
			this.overlay.listener.onThirdClick();
		}
	}
}
