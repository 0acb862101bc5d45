/*
 * Drives SweetHome through the HomeTest fixture. One test plays the script with real swipes and a
 * double-tap; the others call HomeGestureListener's onFling and onDoubleTapEvent directly and read
 * the flags and registers these change.
 */
package ltd.pte.wavea.sweethomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;

public class GestureTest extends HomeTest {

	@Test
	public void swipesChangeScenesAndADoubleTapSelectsAnArea() throws Exception {
		play();
		// A left swipe goes to the next scene and a right swipe goes back.
		Launcher.swipe(400, 400, 100, 400);
		waitForText("Which flower grows by the door?\nType it in the box, press Done.");
		Launcher.swipe(100, 400, 400, 400);
		waitForText(FIRST);
		Launcher.swipe(400, 400, 100, 400);
		waitFor(() -> home.keyWait && home.areasLoaded());
		Launcher.doubleTap(30, 30);
		waitForText("You chose a box.\nSwipe left to the study.");
		assertEquals("1", home.registers.get("R3"));
		assertEquals("0", home.registers.get("R4"));
		Launcher.frames(1);
		assertEquals(Color.rgb(110, 198, 255), Launcher.frame.getPixel(30, 30));
		assertEquals(Color.RED, Launcher.frame.getPixel(30, 60));
		Launcher.swipe(240, 300, 240, 600);
		waitForText("It is cold down here.\nThe end of the tour.");
	}

	/** Whether a fling from (240, 400) by (dx, dy) at speed v changes the scene. */
	private boolean flings(float dx, float dy, float v) {
		home.sceneChanged = false;
		// Times 0 and 9, actions down and up; v is passed as both velocities.
		new HomeGestureListener(home).onFling(MotionEvent.obtain(0, 0, 0, 240, 400, 0), MotionEvent.obtain(0, 9, 1, 240 + dx, 400 + dy, 0), v, v);
		return home.sceneChanged;
	}

	@Test
	public void swipesNeedLengthAndSpeedAndNoBlock() {
		home.menuVisible = false;
		home.nextScene = 15;
		home.previousScene = 0;
		home.downSwipeLocked = true;
		// A fling of 121 pixels at 201 changes the scene, while 120 at 500 and 300 at 200 do not,
		// so both length and speed must pass their mark.
		assertTrue(flings(-121, 0, 201));
		// locked is cleared after each change, because a locked home refuses flings.
		home.locked = false;
		assertTrue(flings(121, 0, -201));
		home.locked = false;
		assertFalse(flings(-120, 0, 500));
		assertFalse(flings(-300, 0, 200));
		// A down fling fails while downSwipeLocked is set and succeeds once it is cleared.
		assertFalse(flings(0, 300, 500));
		home.downSwipeLocked = false;
		assertTrue(flings(0, 300, 500));
		home.locked = false;
		// No next scene, a next lock, an open menu, dialog or text input, any R39 other than "0",
		// or locked each block a left fling.
		home.nextScene = null;
		assertFalse(flings(-300, 0, 500));
		home.nextScene = 15;
		home.nextSwipeLocked = true;
		assertFalse(flings(-300, 0, 500));
		home.nextSwipeLocked = false;
		home.menuVisible = true;
		assertFalse(flings(-300, 0, 500));
		home.menuVisible = false;
		home.dialogVisible = true;
		assertFalse(flings(-300, 0, 500));
		home.dialogVisible = false;
		home.textInputActive = true;
		assertFalse(flings(-300, 0, 500));
		home.textInputActive = false;
		home.registers.put("R39", "1");
		assertFalse(flings(-300, 0, 500));
		home.registers.put("R39", "x");
		assertFalse(flings(-300, 0, 500));
		home.registers.put("R39", "0");
		home.locked = true;
		assertFalse(flings(-300, 0, 500));
		home.locked = false;
		assertTrue(flings(-300, 0, 500));
	}

	/** The R3 that a double-tap at (x, y) selects, null for none. */
	private String selects(float x, float y) {
		home.registers.remove("R3");
		new HomeGestureListener(home).onDoubleTapEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		return home.registers.get("R3");
	}

	@Test
	public void doubleTapSelectsTheLowestAreaWithAValueOfOneToNine() {
		home.prepareScenes();
		// prepareScenes fills only scenes, but jumpToScript reads sortedScenes.
		home.sortedScenes = home.scenes;
		home.areaTouchEnabled = true;
		home.menuVisible = false;
		assertNull(selects(30, 30));
		home.analyzeScript("area 151 0 100 0 100 0 0".getBytes());
		home.analyzeScript("area 152 0 100 0 100 0 0".getBytes());
		home.analyzeScript("area 200 0 100 0 100 0 0".getBytes());
		// With I1 at 0 and I2 at 10 nothing is chosen; with I1 at 1 and I2 at 9 the tap selects 2
		// and sets R4 to 1.
		home.registers.put("I50", "1");
		home.registers.put("I1", "0");
		home.registers.put("I2", "10");
		assertNull(selects(30, 30));
		home.registers.put("I2", "9");
		home.registers.put("I1", "1");
		// The corner (100, 100) counts as inside, while x 101 is outside.
		assertEquals("2", selects(100, 100));
		assertEquals("1", home.registers.get("R4"));
		assertNull(selects(101, 30));
		home.keyWait = true;
		// A miss during a key wait still clears keyWait.
		assertNull(selects(30, 121));
		assertFalse(home.keyWait);
		home.scriptAnalysisRow = 20;
		// With no g5 mark in the scene around row 20, the row stays as it was; g2 is found at row
		// 37 and ends the key wait.
		home.jumpToScript("g5", 20);
		assertEquals(20, home.scriptAnalysisRow);
		home.keyWait = true;
		home.jumpToScript("g2", 20);
		assertEquals(37, home.scriptAnalysisRow);
		assertFalse(home.keyWait);
	}
}
