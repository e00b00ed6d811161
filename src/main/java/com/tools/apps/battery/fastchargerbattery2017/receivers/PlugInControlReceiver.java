/*
 * Reads two settings from the default shared preferences on each broadcast it receives. When
 * openAppAtChargeConnect is true, it launches Splash. When alarmCheck is true or unset, it starts
 * the ChargeStatus service, but only while no AlarmActivity instance is alive.
 */
package com.tools.apps.battery.fastchargerbattery2017.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tools.apps.battery.fastchargerbattery2017.ChargeStatus;
import com.tools.apps.battery.fastchargerbattery2017.Splash;

public class PlugInControlReceiver extends BroadcastReceiver {
    SharedPreferences.Editor editor;
    private boolean showAlarm;
    SharedPreferences pref;

    @Override
    public void onReceive(Context context, Intent intent) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean openApp = pref.getBoolean("openAppAtChargeConnect", false);
        if (openApp) {
            Intent launchIntent = new Intent(context, Splash.class);
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }

        showAlarm = pref.getBoolean("alarmCheck", true);

        if (showAlarm) {
            // While an alarm screen is showing, this check keeps the receiver from starting
            // ChargeStatus again.
            if (AlarmActivity.activity == null)
                context.startService(new Intent(context, ChargeStatus.class));

        }

    }

}
