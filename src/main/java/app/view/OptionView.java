/*
 * Options panel. Once inflated, it attaches listener objects to its child controls. It keeps the
 * radio buttons and seek bar in step with the stored auto save and push settings and with the
 * music stream volume. While visible, it posts a poll task on a one-second delay. schedulePoll and
 * cancelPoll share the pollingActive flag, so repeated schedule calls do not post pollTask again
 * until it has been cancelled. Becoming visible refreshes the controls and restarts polling; any
 * other visibility stops it.
 */
package app.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ltd.pte.wavea.sweethomes.R;
import ltd.pte.wavea.sweethomes.SweetHome;

public class OptionView extends RelativeLayout
{
	/**
	 * The same instance is both posted and removed, which removeCallbacks needs in order to find
	 * it.
	 */
	Runnable pollTask = new PollTask(this);

	/**
	 * True from schedulePoll until cancelPoll; it guards against double posting and against
	 * needless removal.
	 */
	boolean pollingActive = false;

	public OptionView(Context context)
	{
		super(context);
	}

	public OptionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// For callbacks
	OptionListener listener = null;

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public final void setListener(OptionListener listener)
	{
		this.listener = listener;
	}

	// Handler and runnable.

	Handler handler = new Handler();

	/** Start the polling task. */
	private void schedulePoll()
	{
		if (!pollingActive)
		{
			pollingActive = true;
			// The first run comes one second after scheduling.
			handler.postDelayed(pollTask, 1000);
		}
	}

	/** Stop the polling task. */
	public final void cancelPoll()
	{
		if (pollingActive)
		{
			pollingActive = false;
			// Removes only pending posts of this same pollTask instance.
			handler.removeCallbacks(pollTask);
		}
	}

	/**
	 * Checks one of the two auto save buttons from the stored setting. The listeners this triggers
	 * find the stored value already matching, so they write nothing.
	 */
	private void refreshAutoSaveState()
	{
		RadioButton rButtonOn = (RadioButton) findViewById(R.id.rb_on);
		RadioButton rButtonOff = (RadioButton) findViewById(R.id.rb_off);
		boolean isAuto = SweetHome.isAutoSave(getContext());
		if (!isAuto)
		{
			rButtonOff.setChecked(true);
		}
		else
		{
			rButtonOn.setChecked(true);
		}
	}

	/** Sets the seek bar according to current volume. */
	public final void refreshVolume()
	{
		AudioManager audio = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audio
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		SeekBar skbar_soundbar = (SeekBar) findViewById(R.id.skbar_soundbar);
		// The max is set before the progress so the progress is not clamped to an older, smaller
		// maximum.
		skbar_soundbar.setMax(maxVolume);
		skbar_soundbar.setProgress(currentVolume);

		// Example: max 15 and current 7 give 7/15 ≈ 0.467, which rounds to 47 percent, so
		// typeSound gets 0.47 and the label ends in 47. A max of 0 gives NaN, which Math.round
		// turns into 0.
		float floatVolume = (float) currentVolume / (float) maxVolume;
		final int volumePercent = Math.round(floatVolume * 100);
		final float newVolume = volumePercent * 0.01f;
		SweetHome.typeSound.setVolume(newVolume);
		TextView txt_soundbar = (TextView) findViewById(R.id.txt_soundbar);
		txt_soundbar.setText(getContext()
				.getString(R.string.sound_volume)
				+ " " + Integer.toString(volumePercent));

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Initialize various controls.
		final AudioManager audio = 
				(AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		final SeekBar skbar_soundbar = (SeekBar) findViewById(R.id.skbar_soundbar);

		// The listener is handed the AudioManager fetched here rather than looking it up itself.
		skbar_soundbar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this, audio));

		final RadioButton rButtonOn = (RadioButton) findViewById(R.id.rb_on);
		rButtonOn.setOnCheckedChangeListener(new AutoSaveOnListener(this));

		final RadioButton rButtonOff = (RadioButton) findViewById(R.id.rb_off);
		rButtonOff.setOnCheckedChangeListener(new AutoSaveOffListener(this));

		final RadioButton rButtonPushOn = (RadioButton) findViewById(R.id.push_on);
		rButtonPushOn.setOnCheckedChangeListener(new PushOnListener(this));
		final RadioButton rButtonPushOff = (RadioButton) findViewById(R.id.push_off);
		rButtonPushOff.setOnCheckedChangeListener(new PushOffListener(this));

		final View htpBtn = findViewById(R.id.txt_htp);
		htpBtn.setOnClickListener(new HtpClickListener(this));

		// ホーム画面へボタン
		final View backtomainBtn = findViewById(R.id.txt_backtomain);
		backtomainBtn.setOnClickListener(new BackToMainClickListener(this));

		final View exitBtn = findViewById(R.id.txt_exit);
		exitBtn.setOnClickListener(new ExitClickListener(this));

		// The initial state is set after the listeners are attached, so these setChecked calls
		// reach them; their guards leave the stored values unchanged.
		refreshAutoSaveState();
		if (!SweetHome.isPushEnabled(this.getContext()))
		{
			rButtonPushOff.setChecked(true);
		}
		else
		{
			rButtonPushOn.setChecked(true);
		}

		refreshVolume();
		// pollingActive stops a later visibility event from posting a second poll.
		schedulePoll();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// changedView may be this view or one of its ancestors; only the reported visibility is
		// checked.
		if (visibility == View.VISIBLE)
		{
			// Starting to be visible, start working.
			refreshAutoSaveState();
			refreshVolume();
			schedulePoll();
		}
		else
		{
			// No longer visible, do not update anything.
			cancelPoll();
		}
	}
}
