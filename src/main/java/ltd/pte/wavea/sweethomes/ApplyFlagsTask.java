/*
 * Runnable that applies two booleans to the home's control bar, first flag before second. The
 * values are fixed at construction, not read when the task runs.
 */
package ltd.pte.wavea.sweethomes;

final class ApplyFlagsTask implements Runnable {
	final SweetHome home;
	
	private final boolean firstFlag;
	private final boolean secondFlag;
	
	ApplyFlagsTask(SweetHome home, boolean firstFlag, boolean secondFlag) {
		this.home = home;
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
	}
	
	@Override
	public final void run() {
		home.controlBar.setFirstFlag(firstFlag);
		home.controlBar.setSecondFlag(secondFlag);
	}
}
