package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;

/**
 * Popup of the letter keys A to Z and a close key, at the bottom of the screen. A letter key
 * appends its letter to the focused EditText; the close key posts the listener's onClose.
 */
final class AlphabetView extends GridLayout implements View.OnClickListener, Runnable {
	/**
	 * The 26 letters and Close make 27 keys: three rows of 7 and a last row of 6.
	 */
	private static final int COLUMNS = 7;
	private final Handler handler;
	private final Button closeKey;
	private AlphabetViewListener listener;

	AlphabetView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setColumnCount(COLUMNS);
		setBackgroundColor(0xFF303030);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		// Starts hidden; show() makes it visible.
		setVisibility(View.INVISIBLE);
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			addKey(context, String.valueOf(letter));
		}
		closeKey = addKey(context, "Close");
	}

	private Button addKey(Context context, String word) {
		Button key = new Button(context);
		key.setText(word);
		key.setOnClickListener(this);
		addView(key);
		return key;
	}

	public final void setOnCloseListener(AlphabetViewListener listener) {
		this.listener = listener;
	}

	/** Sizes the keys so that a row of them fills the display's width. */
	public final void setDisplay(Display display) {
		// Integer division: a 1080 pixel display gives 154 pixel keys and leaves 2 pixels. Call
		// this after the keys exist.
		int size = display.getWidth() / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			View key = getChildAt(i);
			key.getLayoutParams().width = size;
			key.getLayoutParams().height = size;
		}
	}

	public final void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public final void onClick(View key) {
		if (key == closeKey) {
			// Posted, so onClose runs after this click returns.
			handler.post(this);
			return;
		}
		// The letter goes to whichever EditText in the window has focus; any other focus ignores
		// it.
		View focused = getRootView().findFocus();
		if (focused instanceof EditText) {
			((EditText) focused).append(((Button) key).getText());
		}
	}

	@Override
	public final void run() {
		if (listener != null) {
			listener.onClose(this);
		}
	}
}
