package app.view;

/** Refreshes the volume shown, then again after a second while polling is active. */
final class PollTask implements Runnable
{
	final OptionView owner;

	PollTask(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.refreshVolume();
		if (owner.pollingActive)
		{
			// Posts itself again every 1000 ms; clearing pollingActive ends the chain after one
			// more refresh.
			owner.handler.postDelayed(this, 1000);
		}
	}
}
