/*
 * Sets dialogVisible first, which blocks flings, then posts a ShowPopupTask built from SweetHome,
 * SweetHome again and its window to the handler.
 */
package ltd.pte.wavea.sweethomes;

import android.view.View;

/**
 * The roma button opens the alphabet popup.
 */
final class RomaClickListener implements View.OnClickListener {
	final SweetHome home;

	RomaClickListener(SweetHome home) {
		this.home = home;
	}

	public final void onClick(View v) {
		home.dialogVisible = true;
		home.handler.post(new ShowPopupTask(home, home, home.getWindow()));
	}
}
