/*
 * Runnable that refreshes the home's control bar when run.
 */
package ltd.pte.wavea.sweethomes;

final class RefreshTask implements Runnable {
	final SweetHome home;
	
	RefreshTask(SweetHome home) {
		this.home = home;
	}
	
	@Override
	public final void run() {
		home.controlBar.refresh();
	}
}
