/*
 * Builds an AlphabetView for the given context that shares the home's handler and uses the
 * window's default display. It wires a dismiss listener that removes the view on close, adds the
 * view to the root layout and shows it.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.view.Window;

final class ShowPopupTask implements Runnable {
	final SweetHome home;
	
	private final Context context;
	private final Window window;
	
	ShowPopupTask(SweetHome home, Context context, Window window) {
		this.home = home;
		
		this.context = context;
		this.window = window;
	}
	
	@Override
	public final void run() {
		final AlphabetView popup;
		popup = new AlphabetView(context, home.handler);
		popup.setDisplay(window.getWindowManager().getDefaultDisplay());
		popup.setOnCloseListener(new PopupDismissListener(this));
		// The popup is added to the layout before show is called.
		home.rootLayout.addView(popup);
		popup.show();
	}
}
