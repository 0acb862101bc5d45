package ltd.pte.wavea.sweethomes;

/**
 * Whether the ringer is silent or on vibrate; SweetHome sets it on resume.
 */
final class ToggleState {
	/**
	 * Static and writable, so one value is shared everywhere; a test that sets it must reset it.
	 */
	static boolean muted = false;

	static boolean isMuted() {
		return muted;
	}
}
