/*
 * Stops the ChargeStatus service on each broadcast it receives. The intent's contents are not
 * checked, and stopping a service that is not running has no effect.
 */
package com.tools.apps.battery.fastchargerbattery2017.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tools.apps.battery.fastchargerbattery2017.ChargeStatus;

public class PlugOutControlReceiver extends BroadcastReceiver {
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;



    @Override
    public void onReceive(Context context, Intent intent) {

        context.stopService(new Intent(context, ChargeStatus.class));


    }



}
