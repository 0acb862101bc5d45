/*
 * Runnable that calls reload on the home when run.
 */
package ltd.pte.wavea.sweethomes;

final class ReloadTask implements Runnable {
	final SweetHome home;
	
	ReloadTask(SweetHome home) {
		this.home = home;
	}
	
	@Override
	public final void run() {
		home.reload();
	}
}
