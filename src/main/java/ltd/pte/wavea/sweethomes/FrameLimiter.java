package ltd.pte.wavea.sweethomes;

/**
 * Class used to limit frames. 
 * 
 */
final class FrameLimiter
{
	private double frameDelay;

	/**
	 * At 120 fps, frameDelay is 1/120, about 0.00833 s.
	 */
	private int fps = 120;

	private double timeDebt;

	private long lastTime;

	public FrameLimiter()
	{
		reset();
	}

	private void reset()
	{
		frameDelay = 1.0 / fps;
		lastTime = System.currentTimeMillis();
		timeDebt = 0;
	}

	/**
	 * Advances the frame timing, sleeping when ahead of schedule.
	 * @return False if running behind by no more than one frame, true otherwise.
	 */
	public final boolean tryAdvanceFrame()
	{
		final long currentTime = System.currentTimeMillis();
		final long delta = currentTime - lastTime;
		lastTime = currentTime;
		// timeDebt is in seconds. After subtracting one frame, a positive value means behind
		// schedule and a negative one means ahead.
		timeDebt += delta / 1000.0;

		timeDebt -= frameDelay;
		if (timeDebt > 0.0)
		{
			// More than one frame behind: the debt is dropped rather than caught up, and the call
			// counts as on time.
			if (timeDebt > frameDelay)
			{
				reset();
				return true;
			}
			return false;
		}

		try
		{
			// Ahead of schedule: sleep off the surplus. A debt of -0.005 sleeps 5 ms, and
			// fractions of a millisecond are truncated.
			Thread.sleep((long) (-timeDebt * 1000));
		}
		catch (final InterruptedException e)
		{
		}
		return true;
	}
}
