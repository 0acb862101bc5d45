package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Bar at the bottom of the screen with a mark for the previous scene on the left and one for
 * the next scene on the right; each shows only while its flag is set.
 */
final class ControlBar extends FrameLayout {
	private final TextView previousMark;
	private final TextView nextMark;
	/**
	 * Both flags start false, so both marks start hidden.
	 */
	private boolean firstFlag;
	private boolean secondFlag;

	ControlBar(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		previousMark = addMark(context, "<", Gravity.LEFT);
		nextMark = addMark(context, ">", Gravity.RIGHT);
		refresh();
	}

	private TextView addMark(Context context, String mark, int gravity) {
		TextView view = new TextView(context);
		view.setText(mark);
		view.setTextColor(0xFFFFFFFF);
		// Text size in sp, padding in pixels.
		view.setTextSize(32);
		view.setPadding(24, 0, 24, 8);
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				gravity));
		return view;
	}

	/**
	 * Setters only store the flag; refresh() applies it.
	 */
	public final void setFirstFlag(boolean flag) {
		firstFlag = flag;
	}

	public final void setSecondFlag(boolean flag) {
		secondFlag = flag;
	}

	public final void refresh() {
		// INVISIBLE rather than GONE keeps the bar's height when both marks are hidden.
		previousMark.setVisibility(firstFlag ? View.VISIBLE : View.INVISIBLE);
		nextMark.setVisibility(secondFlag ? View.VISIBLE : View.INVISIBLE);
	}
}
