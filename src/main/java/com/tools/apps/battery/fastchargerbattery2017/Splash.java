package com.tools.apps.battery.fastchargerbattery2017;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The launcher screen: the two options that PlugInControlReceiver reads from the default
 * SharedPreferences.
 */
public class Splash extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
