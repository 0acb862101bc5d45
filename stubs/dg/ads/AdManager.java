/*
 * Stand-in for the ad service (not rebuilt): it keeps the ids it is given and logs them.
 */
package dg.ads;

import android.app.Activity;
import android.util.Log;

public final class AdManager {
	private static String[] ids;

	public static void reset() {
		ids = null;
	}

	public static void init(Activity activity, String id1, String id2, String id3) {
		ids = new String[] { id1, id2, id3 };
		Log.d("AdManager", "ads for " + activity.getClass().getSimpleName() + ": " + id1 + ", " + id2 + ", " + id3);
	}
}
