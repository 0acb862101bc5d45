package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Layer over the scene that holds the script's edit boxes; EditTextRegistry finds it by id 222.
 */
final class InputOverlay extends FrameLayout {
	InputOverlay(Context context) {
		super(context);
		setId(222);
	}

	/**
	 * Removes the edit boxes but leaves the overlay itself attached.
	 */
	public final void release() {
		removeAllViews();
	}
}
