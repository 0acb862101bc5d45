package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * One short sound loaded into a SoundPool, played at the volume last set.
 */
public final class SoundPlayer {
	/**
	 * One stream at a time, on the music stream that the volume bar sets.
	 */
	final SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private final int soundId;
	private float volume = 1f;

	SoundPlayer(Context context, int resId) {
		// Loading is asynchronous; play() before it finishes can be silent.
		soundId = pool.load(context, resId, 1);
	}

	public final void play() {
		// Same volume on both channels, played once at normal rate.
		pool.play(soundId, volume, volume, 1, 0, 1f);
	}

	public final void setVolume(float volume) {
		this.volume = volume;
	}
}
