/*
 * Each time this runnable runs, it resets AdManager and then initialises it with the captured
 * activity and three fixed ids, in that order.
 */
package ltd.pte.wavea.sweethomes;

import android.app.Activity;

final class AdInitTask implements Runnable {
	final SweetHome home;

	private final Activity activity;

	AdInitTask(SweetHome home, Activity activity) {
		this.home = home;
		this.activity = activity;
	}

	@Override
	public final void run() {
		dg.ads.AdManager.reset();
		dg.ads.AdManager.init(activity, "YOUR_ID_1", "YOUR_ID_2",
				"YOUR_ID_3");
	}
}
