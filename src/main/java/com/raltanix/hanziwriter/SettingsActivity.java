package com.raltanix.hanziwriter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the preferences that the app reads through Tools (res/xml/preferences.xml).
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
