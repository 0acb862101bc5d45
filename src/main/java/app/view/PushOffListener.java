/*
 * Listens to the push off button. When it becomes checked, it logs the event and then disables
 * push through SweetHome, writing only if push is currently enabled. Unchecking is ignored.
 */
package app.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.sweethomes.SweetHome;

final class PushOffListener implements CompoundButton.OnCheckedChangeListener
{
	final OptionView owner;
	
	PushOffListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		if (isChecked)
		{
			Log.e("", "push_off");
			if (SweetHome.isPushEnabled(owner.getContext()))
			{
				SweetHome.setPushEnabled(owner.getContext(), false);
			}
		}
	}
}
