/*
 * Drives the story to the hall's flower question and checks the input box that opens there: typing
 * an answer and pressing Done, the letter popup, and the EditTextRegistry that splits a box's
 * accepted answers and gives out view ids. The first two tests go through HomeTest's play and
 * Launcher's gestures and frames. The registry test builds its own registry against the running
 * activity.
 */
package ltd.pte.wavea.sweethomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

public class InputTest extends HomeTest {

	/** Plays on to the hall's question and taps, which opens input box 3. */
	private EditText openBox() throws Exception {
		play();
		// The swipe runs right to left at one height, from x 400 to x 100, to move past the first
		// text.
		Launcher.swipe(400, 400, 100, 400);
		waitForText("Which flower grows by the door?\nType it in the box, press Done.");
		Launcher.tap(240, 400);
		// The box appears on a later frame, so the test waits for id 3 rather than looking it up
		// right after the tap.
		waitFor(() -> home.findViewById(3) != null);
		return (EditText) home.findViewById(3);
	}

	@Test
	public void aRightAnswerTakesTheCheckJumpAndCloseRemovesTheBox() throws Exception {
		EditText box = openBox();
		assertTrue(box.isFocused());
		// Id 222 and romaButton must show together with the box; after a right answer all three
		// are detached.
		assertTrue(home.findViewById(222).isShown() && home.romaButton.isShown());
		Launcher.type("rose");
		waitForText("Yes, a rose!\nSwipe left to the study.");
		// The box keeps the typed word even after it has left the layout.
		assertEquals("rose", box.getText().toString());
		assertNull(home.findViewById(3));
		assertNull(home.findViewById(222));
		assertNull(home.romaButton.getParent());
	}

	@Test
	public void popupTypesALetterAndClosesAndDoneOnAnEmptyBoxFailsTheCheck() throws Exception {
		EditText box = openBox();
		Launcher.click(Launcher.find("ABC"));
		// Two frames let the dialog show before dialogVisible is read.
		Launcher.frames(2);
		assertTrue(home.dialogVisible);
		Launcher.click(Launcher.find("R"));
		Launcher.frames(1);
		assertEquals("R", box.getText().toString());
		// The popup is held through the Close button's parent, so its removal can be checked after
		// closing.
		View popup = (View) Launcher.find("Close").getParent();
		assertTrue(popup instanceof AlphabetView);
		Launcher.click(Launcher.find("Close"));
		Launcher.frames(2);
		assertFalse(home.dialogVisible);
		assertNull(popup.getParent());
		// Clearing the text and typing nothing sends Done on an empty box, which takes the failing
		// branch.
		box.setText("");
		Launcher.type("");
		waitForText("That is not it.\nSwipe down to the cellar.");
		assertNull(home.findViewById(3));
	}

	@Test
	public void registryMatchesItemsAndKeepsTheFirstViewIdAndKeyboard() {
		EditTextRegistry registry = new EditTextRegistry(home);
		// From " a,\tb / c" only a and b count as items; c, the empty string and the joined "a,b"
		// do not.
		registry.addText(1, " a,\tb / c", 0);
		assertTrue(registry.containsItem(1, "a") && registry.containsItem(1, "b"));
		assertFalse(registry.containsItem(1, "c") || registry.containsItem(1, "") || registry.containsItem(1, "a,b"));
		// A leading comma adds no empty item, and new text for id 2 replaces its items; id 9 was
		// never added and matches nothing.
		registry.addText(2, ",x", 0);
		assertTrue(registry.containsItem(2, "x"));
		registry.addText(2, "", 0);
		assertFalse(registry.containsItem(2, "x") || registry.containsItem(9, "x"));

		// Ids 5 and 6 are taken in the root layout, so the registry's first free view id is 7.
		for (int id = 5; id <= 6; id++) {
			View taken = new EditText(home);
			taken.setId(id);
			home.rootLayout.addView(taken);
		}
		registry.addText(5, "one", 0);
		assertEquals(7, registry.getViewId(5));
		home.rootLayout.removeViewAt(home.rootLayout.getChildCount() - 1);
		// Re-adding key 5 after view 6 is gone keeps view id 7 and the first tag 0, while the text
		// becomes "two".
		registry.addText(5, "two", 1);
		assertEquals(7, registry.getViewId(5));
		assertEquals(0, registry.getTag(5));
		assertTrue(registry.containsItem(5, "two"));
	}
}
