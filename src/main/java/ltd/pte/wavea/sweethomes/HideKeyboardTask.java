/*
 * Runnable that maps a logical id through the home's textInputs to a view id. If that EditText is
 * found, it hides the soft keyboard for it, and then it drops the text entry for the logical id.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardTask implements Runnable {
	final SweetHome home;
	
	private final int viewId;
	
	HideKeyboardTask(SweetHome home, int viewId) {
		this.home = home;
		this.viewId = viewId;
	}
	
	@Override
	public final void run() {
		int id = home.textInputs.getViewId(viewId);
		
		EditText box = (EditText) home.findViewById(id);
		
		if (box != null) {
			InputMethodManager imm = (InputMethodManager) 
									home.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(box.getWindowToken(), 0);
		}
		
		// Runs even when no view was found, so the entry is removed either way.
		home.textInputs.removeText(viewId);
	}
}
