/*
 * Preference activity that adds nothing to its superclass on create, together with a static helper
 * that reads the music switch.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Class used to help dealing with shared preferences.
 */
public class Prefs extends PreferenceActivity
{
	public static boolean isMusicEnabled(Context context)
	{
		final SharedPreferences sharedPreferences;
		sharedPreferences = PreferenceManager.
				getDefaultSharedPreferences(context);
		// Reads the default shared preferences; a missing "music" key counts as enabled.
		return sharedPreferences.getBoolean("music", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
