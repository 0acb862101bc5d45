/*
 * Runnable that clears the home's touchLocked and busy flags when run.
 */
package ltd.pte.wavea.sweethomes;

final class ResetFlagsTask implements Runnable
{
	final SweetHome home;
	
	ResetFlagsTask(SweetHome home)
	{
		this.home = home;
	}
	
	@Override
	public final void run()
	{
		home.touchLocked = false;
		home.busy = false;
	}
}
