package ltd.pte.wavea.sweethomes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part only: Robolectric builds SweetHome, this hands SceneView its surface, draws the
 * frames under the window's own drawing, and performs the user's actions of -Dactions (split by
 * spaces): click:Start|Options|Help|ID|WORD, wait:FRAMES, tap:X,Y, dtap:X,Y, swipe:X1,Y1,X2,Y2,
 * type:TEXT (then Done), leave (the home key, then back). A PNG of the screen after each goes to
 * target/screens. The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static ActivityController<SweetHome> controller;
	static SweetHome home;
	static SceneView scene;
	static Bitmap frame;

	static SweetHome start() {
		controller = Robolectric.buildActivity(SweetHome.class).setup().windowFocusChanged(true);
		home = controller.get();
		scene = (SceneView) home.rootLayout.getChildAt(0);
		// Frames are drawn at the root layout's size.
		frame = Bitmap.createBitmap(home.rootLayout.getWidth(), home.rootLayout.getHeight(), Bitmap.Config.ARGB_8888);
		// Robolectric gives no real surface, so the surface callback is called by hand here, which
		// starts the draw thread.
		scene.surfaceCreated(scene.getHolder());
		return home;
	}

	static void stop() {
		scene.surfaceDestroyed(scene.getHolder());
	}

	/** Draws a frame as the draw thread does with a canvas, lets the thread run, runs the UI work. */
	static void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// beforeDraw and afterDraw bracket the draw under the holder's lock, in that order, as
			// on the draw thread.
			synchronized (home.surfaceHolder) {
				home.beforeDraw();
				scene.onDraw(new Canvas(frame));
				home.afterDraw();
			}
			// The sleep lets the draw thread run; the idle then runs 16 ms of main-looper work,
			// about one frame at 60 Hz.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	static void touch(View root, long down, int delay, int action, float x, float y) {
		// Both events share the down time; delay sets each event's time after it.
		MotionEvent event = MotionEvent.obtain(down, down + delay, action, x, y, 0);
		root.dispatchTouchEvent(event);
		// Recycled once dispatched, as obtain takes events from a pool.
		event.recycle();
	}

	/** A finger down at time t and up 50 ms later. */
	static void tap(View root, long t, float x, float y) {
		touch(root, t, 0, MotionEvent.ACTION_DOWN, x, y);
		touch(root, t, 50, MotionEvent.ACTION_UP, x, y);
	}

	static void tap(float x, float y) {
		tap(root(), SystemClock.uptimeMillis(), x, y);
	}

	static void doubleTap(float x, float y) {
		tap(x, y);
		// The second down is set 150 ms on, past the first tap's up at 50 ms.
		tap(root(), SystemClock.uptimeMillis() + 150, x, y);
	}

	static void swipe(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		touch(root(), t, 0, MotionEvent.ACTION_DOWN, x1, y1);
		// Three moves and an up, 25 ms apart, each a quarter further: 400 to 100 gives x 325, 250,
		// 175, 100 over 100 ms, 3000 px/s.
		for (int i = 1; i <= 4; i++) {
			touch(root(), t, 25 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
	}

	static void click(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Taps the view's centre in window coordinates, sent to its own root, so views in a dialog
		// work too.
		tap(view.getRootView(), SystemClock.uptimeMillis(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** Types into the focused box with key events, then presses the keyboard's Done. */
	static void type(String text) {
		// The virtual keyboard map turns each character into its key down and up events.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			home.dispatchKeyEvent(key);
		}
		((TextView) root().findFocus()).onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	static View root() {
		return home.getWindow().getDecorView();
	}

	/** A menu button, a view by id name, or a view showing the word, in the app or its dialog. */
	static View find(String word) {
		switch (word) {
		case "Start":
			return home.overlayMenu.firstButton;
		case "Options":
			return home.overlayMenu.secondButton;
		case "Help":
			return home.overlayMenu.thirdButton;
		}
		// getIdentifier returns 0 when no such id exists; the word is then matched as shown text.
		int id = home.getResources().getIdentifier(word, "id", home.getPackageName());
		if (id != 0) {
			return home.findViewById(id);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = find(root(), word);
		// The app's window is searched first, the latest dialog only when nothing there matches.
		return found == null && dialog != null ? find(dialog.getWindow().getDecorView(), word) : found;
	}

	private static View find(View view, String word) {
		// Only shown views match; the search is depth-first and returns the first hit.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(word)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), word);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The scene with the window's own drawing, and any dialog, over it. */
	static Bitmap screen() {
		Bitmap shot = frame.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(shot);
		Bitmap window = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
		home.rootLayout.draw(new Canvas(window));
		canvas.drawBitmap(window, 0, 0, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View panel = dialog.getWindow().getDecorView();
			// Black at alpha 0x80, about half, dims the screen under the centred dialog.
			canvas.drawColor(0x80000000);
			canvas.translate((shot.getWidth() - panel.getWidth()) / 2f, (shot.getHeight() - panel.getHeight()) / 2f);
			panel.draw(canvas);
		}
		return shot;
	}

	static void perform(String action) throws Exception {
		// Split at the first colon only, so the text of type: may hold colons; numbers split on
		// commas.
		String[] words = action.split(":", 2);
		String[] n = words.length > 1 ? words[1].split(",") : new String[0];
		switch (words[0]) {
		case "click":
			click(find(words[1]));
			break;
		case "wait":
			frames(Integer.parseInt(words[1]));
			break;
		case "tap":
			tap(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
			break;
		case "dtap":
			doubleTap(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
			break;
		case "swipe":
			swipe(Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]));
			break;
		case "type":
			type(words[1]);
			break;
		case "leave":
			// leave runs the lifecycle of pressing home and coming back.
			controller.userLeaving().pause().stop().restart().start().resume();
			break;
		default:
			throw new IllegalArgumentException("unknown action " + action);
		}
		// Three frames after each action let its effect show before the shot.
		frames(3);
	}

	@Test
	public void launch() throws Exception {
		start();
		frames(3);
		new File("target/screens").mkdirs();
		// The leading start entry gives shot 00 before any action and is never performed; type
		// text cannot hold spaces.
		String[] actions = ("start " + System.getProperty("actions", "")).trim().split("\\s+");
		for (int i = 0; i < actions.length; i++) {
			if (i > 0) {
				perform(actions[i]);
			}
			// e.g. the fourth entry swipe:400,400,100,400 is saved as
			// 03-swipe_400_400_100_400.png.
			String name = String.format("target/screens/%02d-%s.png", i, actions[i].replaceAll("\\W+", "_"));
			try (FileOutputStream out = new FileOutputStream(name)) {
				screen().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(name + " | row " + home.scriptAnalysisRow + " | text " + home.typewriter.getText()
					+ " | registers " + home.registers);
		}
		stop();
	}
}
