package ltd.pte.wavea.sweethomes;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts SweetHome and its draw thread, as the launcher does, before each test; stops it after. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HomeTest {
	/**
	 * The first text of the story; play() and several tests wait for it.
	 */
	static final String FIRST = "Welcome to Sweet Homes.\nTap to read on.";
	SweetHome home;

	@Before
	public void startHome() {
		home = Launcher.start();
	}

	@After
	public void stopHome() {
		Launcher.stop();
	}

	/** Runs frames until the condition holds, at most 400. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each step draws one frame, so 400 bounds the wait; the assert fails the test if the
		// condition never held.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Launcher.frames(1);
		}
		assertTrue(condition.getAsBoolean());
	}

	void waitForText(String text) throws InterruptedException {
		waitFor(() -> text.equals(home.typewriter.getText()));
	}

	/** Start on the opening menu, then the first text of the story. */
	void play() throws InterruptedException {
		Launcher.click(Launcher.find("Start"));
		waitForText(FIRST);
	}
}
