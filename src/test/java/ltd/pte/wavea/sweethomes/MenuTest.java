/*
 * Checks SweetHome's overlay menu and options screen: the volume bar and its label tied to the
 * music stream, the auto-save and push radio buttons and their saved state, the volume poll that
 * runs only while options show, the pressed image on overlay buttons, exit, leaving the app, and
 * how resume reads the music preference and ringer mode. Each test taps through Launcher, and each
 * click runs two frames so posted UI work settles before the asserts.
 */
package ltd.pte.wavea.sweethomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MenuTest extends HomeTest {

	private void click(String word) throws Exception {
		Launcher.click(Launcher.find(word));
		Launcher.frames(2);
	}

	private String volumeLabel() {
		return ((TextView) home.findViewById(R.id.txt_soundbar)).getText().toString();
	}

	@Test
	public void optionsKeepTheSettingsAndBackToMainShowsTheMenu() throws Exception {
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		// Starting at zero makes the label read Volume 0, so the tap on the bar must raise it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		click("Options");
		assertEquals(View.VISIBLE, home.optionView.getVisibility());
		assertEquals("Volume 0", volumeLabel());
		// The click lands at the bar's centre; the test only relies on the volume rising above
		// zero.
		click("skbar_soundbar");
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(volume > 0);
		assertEquals(volume, ((SeekBar) home.findViewById(R.id.skbar_soundbar)).getProgress());
		// The label is a rounded percentage of the stream maximum: with a maximum of 15 and a
		// volume of 7, 100 * 7 / 15 = 46.67 gives Volume 47.
		assertEquals("Volume " + Math.round(100f * volume / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), volumeLabel());
		click("rb_off");
		click("push_off");
		assertFalse(SweetHome.isAutoSave(home) || SweetHome.isPushEnabled(home));
		// A freshly inflated options layout shows both off choices checked, so they are restored
		// from saved state and not just held by the clicked views.
		View again = home.getLayoutInflater().inflate(R.layout.option, null);
		assertTrue(((RadioButton) again.findViewById(R.id.rb_off)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.push_off)).isChecked());
		// The menu is hidden first, so the later assert proves that back-to-main shows it again.
		home.overlayMenu.hide();
		click("txt_backtomain");
		assertEquals(View.GONE, home.optionView.getVisibility());
		assertTrue(home.menuVisible && home.overlayMenu.isShown());
	}

	@Test
	public void pollingFollowsTheVolumeOnlyWhileOptionsShow() throws Exception {
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		click("Options");
		// The volume changes after options open; 1100 ms of looper time lets the poll run and
		// relabel.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("Volume 0", volumeLabel());
		click("txt_backtomain");
		// With options closed, 3000 ms at full volume leave the label at Volume 0, so the poll has
		// stopped.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("Volume 0", volumeLabel());
	}

	@Test
	public void buttonsShowThePressedImageOnlyWhileTouchedAndActive() throws Exception {
		OverlayButton button = home.overlayMenu.secondButton;
		// Events go straight to the button: down shows the pressed image and up hides it.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, button.pressedImage.getVisibility());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.INVISIBLE, button.pressedImage.getVisibility());
		// An inactive button shows no pressed image when touched.
		home.overlayMenu.setSecondButtonActive(false);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.INVISIBLE, button.pressedImage.getVisibility());
		// With no listener, Start does nothing: the menu stays up and drawing stays off.
		home.overlayMenu.setListener(null);
		click("Start");
		assertTrue(home.menuVisible && !home.drawingEnabled);
	}

	@Test
	@Config(qualifiers = "w500dp-h800dp")
	public void theMenuDrawsOnAScreenAsWideAsItsImages() {
		assertTrue(home.overlayMenu.isShown());
		Launcher.screen();
	}

	@Test
	public void exitEndsTheActivity() throws Exception {
		click("Options");
		click("txt_exit");
		assertTrue(home.isFinishing());
	}

	@Test
	public void leavingReturnsToTheMenuOnlyWithAutoSaveOff() throws Exception {
		click("Options");
		click("rb_off");
		click("txt_backtomain");
		play();
		// userLeaving alone, with no pause or stop, triggers the return; two frames let it take
		// effect.
		Launcher.controller.userLeaving();
		Launcher.frames(2);
		assertTrue(home.menuVisible && home.overlayMenu.isShown());
		// With auto-save off the story state is cleared: drawState back to 1, registers and bitmap
		// items empty, typewriter text null.
		assertEquals(1, home.drawState);
		assertTrue(home.registers.isEmpty() && home.bitmapItems.isEmpty() && home.typewriter.getText() == null);
		click("Options");
		click("rb_on");
		click("txt_backtomain");
		play();
		Launcher.controller.userLeaving();
		Launcher.frames(2);
		// With auto-save on, the same leave keeps the story on screen.
		assertFalse(home.menuVisible);
	}

	@Test
	public void resumeTakesTheMusicSettingAndTheRingerMode() {
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(home.soundEnabled && !ToggleState.isMuted());
		// The music preference is written straight to the default preferences; a pause and resume
		// reloads it, and vibrate mode counts as muted.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("music", false).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		Launcher.controller.pause().resume();
		assertTrue(!home.soundEnabled && ToggleState.isMuted());
		// Silent mode also mutes, and normal mode unmutes on the next resume.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Launcher.controller.pause().resume();
		assertTrue(ToggleState.isMuted());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Launcher.controller.pause().resume();
		assertFalse(ToggleState.isMuted());
	}
}
