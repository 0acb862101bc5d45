/*
 * Runnable that forwards to the home's runDelegatedAction when run.
 */
package ltd.pte.wavea.sweethomes;

final class DelegateTask implements Runnable {
	final SweetHome home;
	
	DelegateTask(SweetHome home) {
		this.home = home;
	}
	
	@Override
	public final void run() {
		home.runDelegatedAction();
	}
}
