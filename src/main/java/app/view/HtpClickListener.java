package app.view;

import android.view.View;

/** Calls the listener's onHowToPlay() when one is set. */
final class HtpClickListener implements View.OnClickListener
{
	final OptionView owner;

	HtpClickListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		// With no listener set, the click does nothing.
		if (owner.listener != null)
		{
			owner.listener.onHowToPlay();
		}
	}
}
