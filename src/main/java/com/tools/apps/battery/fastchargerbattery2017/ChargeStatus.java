package com.tools.apps.battery.fastchargerbattery2017;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.tools.apps.battery.fastchargerbattery2017.receivers.AlarmActivity;

/**
 * Started by PlugInControlReceiver while charging. Watches battery updates and, once the level
 * reaches the scale, opens AlarmActivity and stops itself. PlugOutControlReceiver stops it.
 */
public class ChargeStatus extends Service {

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && level == scale) {
                // A service is not an activity, so a new task is required.
                startActivity(new Intent(context, AlarmActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
