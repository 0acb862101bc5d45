package app.view;

import android.view.View;

/** Calls the listener's onExit() when one is set. */
final class ExitClickListener implements View.OnClickListener
{
	final OptionView owner;

	ExitClickListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		// With no listener set, the click does nothing.
		if (owner.listener != null)
		{
			owner.listener.onExit();
		}
	}
}
