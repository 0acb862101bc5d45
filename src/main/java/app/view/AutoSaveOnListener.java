/*
 * Listens to the on button. When it becomes checked and auto save is currently off, it passes 1 to
 * SweetHome.setAutoSave; the check avoids a write when the stored state already matches.
 */
package app.view;

import android.widget.CompoundButton;

import ltd.pte.wavea.sweethomes.SweetHome;

final class AutoSaveOnListener implements CompoundButton.OnCheckedChangeListener
{
	final OptionView owner;
	
	AutoSaveOnListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		if (isChecked)
		{
			if (!SweetHome.isAutoSave(owner.getContext()))
			{
				SweetHome.setAutoSave(owner.getContext(), 1);
			}
		}
	}
}
