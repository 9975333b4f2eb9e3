package br.ivo.mangaivodown.control.receivers;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import br.ivo.mangaivodown.R;

/**
 * Settings screen. The preferences are stored in the default SharedPreferences, where PrefsUtil
 * reads them.
 */
public class IvoConfiguration extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
