/*
 * Turns user moves of the volume bar into music stream volume changes, then has the owning
 * OptionView redraw its volume; changes made from code are skipped, so a refresh never sets the
 * volume again.
 */
package app.view;

import android.media.AudioManager;
import android.widget.SeekBar;

/** A move of the bar by the user sets the music stream volume. */
final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final OptionView owner;

	private final AudioManager audio;

	VolumeSeekBarListener(OptionView owner, AudioManager audio)
	{
		this.owner = owner;
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		if (fromUser)
		{
			// Flag 0 asks for no volume panel; the bar's progress is used directly as the stream
			// volume index.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			owner.refreshVolume();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
