/*
 * Checks the story engine inside SweetHome: the first scene after Start, reading on by tap, a door
 * block that shades the door, the typewriter's reveal rate, sound and line breaks, when the
 * backlit composite is rebuilt, the draw order of items, echo rectangles and the R3 outline, and
 * script rows. Scene tests go through play and Launcher's frames and read pixels of the frame
 * bitmap. The others set fields of the activity directly and then run frames.
 */
package ltd.pte.wavea.sweethomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class StoryTest extends HomeTest {

	@Test
	public void startPlaysTheFirstScene() throws Exception {
		play();
		assertFalse(home.menuVisible);
		assertEquals(2, home.bitmapItems.size());
	}

	@Test
	public void aTapReadsOnToTheNextText() throws Exception {
		play();
		// The tap comes only after the whole first text is revealed.
		waitFor(() -> home.typewriterIndex == FIRST.length());
		Launcher.tap(240, 400);
		waitForText("Swipe left to go inside,\nor tap the door.");
	}

	@Test
	public void tappingTheDoorRunsItsBlockWhichShadesIt() throws Exception {
		play();
		Launcher.tap(240, 400);
		waitForText("Swipe left to go inside,\nor tap the door.");
		Launcher.tap(240, 400);
		// Five frames let the scene settle before the door colour is sampled as a reference.
		Launcher.frames(5);
		int door = Launcher.frame.getPixel(340, 460);
		Launcher.tap(330, 450);
		waitForText("The door is locked.\nTry the hall instead.");
		Launcher.frames(1);
		// The shaded door's red channel is half the sampled one, within 2 for rounding: a red of
		// 200 must read between 98 and 102.
		assertEquals(Color.red(door) / 2, Color.red(Launcher.frame.getPixel(340, 460)), 2);
	}

	@Test
	public void typewriterRevealsAtHalfRateWithSoundOnlyWhileGrowing() throws Exception {
		ShadowSoundPool pool = shadowOf(SweetHome.typeSound.pool);
		home.soundEnabled = true;
		home.typewriter.setLines("abc");
		// Two frames reveal one character and eight reveal all three, so the index grows by one
		// every two frames and stops at the text length.
		Launcher.frames(2);
		assertEquals(1, home.typewriterIndex);
		Launcher.frames(6);
		assertEquals(3, home.typewriterIndex);
		assertEquals(2, pool.getResourcePlaybacks(R.raw.type_sound).size());
		// Neither sound off nor a muted ToggleState plays the type sound; muted is reset before
		// the assert so it does not carry into later tests.
		pool.clearPlayed();
		home.soundEnabled = false;
		home.typewriter.setLines("abc");
		home.typewriterIndex = 0;
		Launcher.frames(4);
		home.soundEnabled = true;
		ToggleState.muted = true;
		Launcher.frames(4);
		ToggleState.muted = false;
		assertFalse(pool.wasResourcePlayed(R.raw.type_sound));
	}

	/** The number of bands of white rows that the full typewriter text covers. */
	private int textLines(String text) throws Exception {
		// Reveals the whole text at once and draws one frame before scanning the rows.
		home.typewriter.setLines(text);
		home.typewriterIndex = text.length();
		Launcher.frames(1);
		int bands = 0;
		for (int y = 0, inked = 0; y < Launcher.frame.getHeight(); y++) {
			int ink = 0;
			// A row counts as inked once it holds a pure white pixel; the scan of that row stops
			// there.
			for (int x = 0; x < Launcher.frame.getWidth() && ink == 0; x++) {
				ink = Launcher.frame.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
			// A new band starts on each change from an uninked row to an inked one.
			bands += ink > inked ? 1 : 0;
			inked = ink;
		}
		return bands;
	}

	@Test
	public void typewriterBreaksAtStarsAndWrapsToTheWidth() throws Exception {
		assertEquals(1, textLines("a"));
		// Stars break lines, so three words give three lines; ninety a's with no star wrap to
		// three lines at the screen width.
		assertEquals(3, textLines("ace*vex*sun"));
		assertEquals(3, textLines(new String(new char[90]).replace('\0', 'a')));
	}

	/** Whether a frame rebuilds the backlit composite. */
	private boolean rebuilds() throws Exception {
		home.backlitPending = true;
		Launcher.frames(1);
		return !home.backlitPending;
	}

	@Test
	public void compositeIsRebuiltOnlyWhenTheRulesAskForIt() throws Exception {
		// Setting R21 alone holds back the rebuild, and setting R22 as well lets it through again.
		home.keyWait = true;
		assertTrue(rebuilds());
		home.keyWait = false;
		assertTrue(rebuilds());
		home.registers.put("R21", "1");
		assertFalse(rebuilds());
		home.registers.put("R22", "1");
		assertTrue(rebuilds());
		// With keyWait on and nothing pending, a frame does not set the flag by itself.
		home.keyWait = true;
		home.backlitPending = false;
		Launcher.frames(1);
		assertFalse(home.backlitPending);
		home.keyWait = false;
		// skipFrame suppresses one rebuild, and the frame after it rebuilds.
		home.skipFrame = true;
		assertFalse(rebuilds());
		assertTrue(rebuilds());
	}

	@Test
	public void drawItemsGoByZOrderWithTheHigherLayerFirst() {
		TreeSet<DrawItem> items = new TreeSet<DrawItem>();
		items.add(new DrawItem(home, null, 0, 0, 2, 1, "a"));
		items.add(new DrawItem(home, null, 0, 0, 1, 5, "b"));
		items.add(new DrawItem(home, null, 0, 0, 1, 7, "c"));
		// Both layer 7 items stay in the set, so equal layers are not treated as duplicates, and
		// the order runs from the highest layer down: 7, 7, 5, 1.
		items.add(new DrawItem(home, null, 0, 0, 1, 7, "d"));
		ArrayList<Integer> layers = new ArrayList<Integer>();
		for (DrawItem item : items) {
			layers.add(item.getLayer());
		}
		assertEquals("[7, 7, 5, 1]", layers.toString());
	}

	@Test
	public void echoEndsAtXPlusWidthAndR3OutlinesTheEighthColumnOfRowTwo() throws Exception {
		// An echo at x 100, y 300, 50 wide and 20 high: red at x 140 and none at x 75 show the
		// rectangle starting at x and ending at x + width.
		home.echoDetails.add("100,300,50,20,255,255,0,0");
		home.registers.put("R3", "16");
		Launcher.frames(1);
		assertEquals(Color.RED, Launcher.frame.getPixel(140, 310));
		assertNotEquals(Color.RED, Launcher.frame.getPixel(75, 310));
		// With R3 at 16, red appears at x 450 on rows 60 and 120.
		assertEquals(Color.RED, Launcher.frame.getPixel(450, 60));
		assertEquals(Color.RED, Launcher.frame.getPixel(450, 120));
	}

	@Test
	public void sceneRowEndsTheSceneAndUnknownOrEmptyRowsDoNothing() {
		// With drawState at 3, an unknown command and an empty row leave every flag unset, while a
		// scene row pauses the script and ends the loop.
		home.drawState = 3;
		home.analyzeScript("dance 1 2".getBytes());
		home.analyzeScript(new byte[0]);
		assertFalse(home.scriptPaused || home.exitLoop || home.keyWait);
		home.analyzeScript("scene".getBytes());
		assertTrue(home.scriptPaused && home.exitLoop);
	}
}
