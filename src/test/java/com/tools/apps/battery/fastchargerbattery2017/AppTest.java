/*
 * Robolectric tests for the charging alarm flow, driving real broadcasts and activity or service
 * lifecycles and checking what gets started or stopped. The static AlarmActivity.activity and the
 * default SharedPreferences written by setOption are the state shared with the receivers, so each
 * test sets them before broadcasting. Broadcasts are sent and then the main looper is drained, so
 * receivers run before any assertion.
 */
package com.tools.apps.battery.fastchargerbattery2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.tools.apps.battery.fastchargerbattery2017.receivers.AlarmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The static field outlives a single test, so a value set in one test would otherwise
        // suppress the service start in the next.
        AlarmActivity.activity = null;
    }

    private void setOption(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the registered receivers
        // now, including ChargeStatus's battery receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpenedAsNewTask(Class<?> screen) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Screens opened from a receiver or service must carry FLAG_ACTIVITY_NEW_TASK, and this
        // checks that bit rather than exact flag equality.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void alarmAnimatesAndRingsUntilDismissed() {
        // Registers a 1000 ms duration for the raw alarm URI, so ShadowMediaPlayer can prepare and
        // start that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.alarm), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AnimationDrawable clock = (AnimationDrawable) alarm.findViewById(R.id.clockImage).getBackground();
        assertEquals(3, clock.getNumberOfFrames());
        assertTrue(clock.isRunning());
        assertFalse(clock.isOneShot());
        MediaPlayer player = ReflectionHelpers.getField(alarm, "mPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        // A full back press (down then up) must leave the alarm showing; only the dismiss button
        // closes it.
        alarm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        alarm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(alarm.isFinishing());

        alarm.findViewById(R.id.dismissButton).performClick();
        // Dismissing releases the player, which the shadow reports as the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(alarm.isFinishing());

        // A second instance destroyed without dismissing must still release its player and clear
        // the static activity reference.
        ActivityController<AlarmActivity> again = Robolectric.buildActivity(AlarmActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        player = ReflectionHelpers.getField(again.get(), "mPlayer");
        again.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(AlarmActivity.activity);
    }

    @Test
    public void powerConnectedStartsChargeWatchUnlessOffOrAlarmRecorded() {
        // With no options stored, connecting power starts ChargeStatus and opens no screen.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(ChargeStatus.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Any non-null recorded alarm activity is enough to skip starting the service.
        AlarmActivity.activity = new Activity();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());

        AlarmActivity.activity = null;
        // Turning alarmCheck off also skips the service, even with no alarm recorded.
        setOption("alarmCheck", false);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void powerDisconnectedStopsChargeWatch() {
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(ChargeStatus.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void chargeWatchOpensAlarmWhenFull() {
        ChargeStatus service = Robolectric.buildService(ChargeStatus.class).create().get();
        // Level 50 of scale 100 is not full, so no activity may start.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_LEVEL, 50);
        broadcast(battery);
        assertNull(shadowOf(app).getNextStartedActivity());

        // putExtra replaces the level with 100, now equal to the scale, which triggers the alarm
        // and stopSelf.
        broadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 100));
        assertOpenedAsNewTask(AlarmActivity.class);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void splashListsOptionsAndClickTurnsOneOn() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, Splash.class);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        ListView list = splash.getListView();
        // The preference list holds exactly the two options.
        assertEquals(2, list.getAdapter().getCount());

        // Clicking the second item turns openAppAtChargeConnect on, as read back with a false
        // default.
        shadowOf(list).performItemClick(1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("openAppAtChargeConnect", false));
    }

    @Test
    public void powerConnectedOpensSplashWhenOptionOn() {
        setOption("openAppAtChargeConnect", true);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertOpenedAsNewTask(Splash.class);
    }
}
