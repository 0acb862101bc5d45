/*
 * When an overlay view exists, detaches it from the root layout, releases it and removes the roma
 * button; otherwise it does nothing.
 */
package ltd.pte.wavea.sweethomes;

final class RemoveViewTask implements Runnable {
	final SweetHome home;
	
	RemoveViewTask(SweetHome home) {
		this.home = home;
	}
	
	@Override
	public final void run() {
		if (home.overlayView != null) {
			home.rootLayout.removeView(home.overlayView);
			home.overlayView.release();
			home.removeRomaButton();
		}
	}
}
