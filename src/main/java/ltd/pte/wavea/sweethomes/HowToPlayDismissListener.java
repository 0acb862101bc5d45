/*
 * Clears SweetHome's dialogVisible however the how to play dialog is closed, so flings, which a
 * visible dialog blocks, work again.
 */
package ltd.pte.wavea.sweethomes;

import android.content.DialogInterface;

final class HowToPlayDismissListener implements DialogInterface.OnDismissListener {
	final SweetHome home;

	HowToPlayDismissListener(SweetHome home) {
		this.home = home;
	}

	public final void onDismiss(DialogInterface dialog) {
		home.dialogVisible = false;
	}
}
