/*
 * Builds the whole settings screen from the preferences XML resource when the screen is created.
 * PreferenceActivity saves the values to the default shared preferences, which the tests also read
 * and write.
 */
package com.projects.mymodule.yementrack.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: server address, account, icons, refresh, zoom and record type.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
