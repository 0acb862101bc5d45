/*
 * Listens to the push on button. When it becomes checked, it logs the event and then enables push
 * through SweetHome, writing only if push is currently disabled. Unchecking is ignored.
 */
package app.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.sweethomes.SweetHome;

final class PushOnListener implements CompoundButton.OnCheckedChangeListener
{
	final OptionView owner;
	
	PushOnListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		if (isChecked)
		{
			Log.e("", "push_on");
			if (!SweetHome.isPushEnabled(owner.getContext()))
			{
				SweetHome.setPushEnabled(owner.getContext(), true);
			}
		}
	}
}
