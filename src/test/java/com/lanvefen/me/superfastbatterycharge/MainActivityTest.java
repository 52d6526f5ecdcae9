/*
 * Drives MainActivity under Robolectric with battery broadcasts and a main-looper clock the tests
 * control, then checks the screen's texts, colours and progress bar, and which apps get killed.
 * Each test gets a fresh activity from start(). It feeds readings through battery() and moves time
 * with minutesPass() between readings, so the elapsed-time and rate texts change.
 * ShadowKillingActivityManager stands behind ActivityManager, so the packages the activity kills
 * can be read back.
 */
package com.lanvefen.me.superfastbatterycharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowKillingActivityManager.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // AsyncTasks run inline on the calling thread, so a kill task started by a charging
        // broadcast has finished before battery() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume, so it is on screen before
        // the first broadcast.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void battery(int level, int status, int plugged) {
        // Temperature 315 and voltage 4215 are fixed here, and showsStats reads them back as 31.5
        // °C and 4.2 V.
        Phone.battery(activity, level, status, plugged, 315, 4215, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    private void minutesPass(int minutes) {
        // Advances the paused main looper's clock and runs whatever falls due, so the activity
        // sees these minutes as elapsed charging or draining time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ProgressBar bar() {
        return activity.findViewById(R.id.pb);
    }

    private int progressColor() {
        ClipDrawable progress = (ClipDrawable) ((LayerDrawable) bar().getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress);
        // The progress layer is a ClipDrawable whose inner drawable carries the tint; a MULTIPLY
        // filter of the same colour compares equal, which tells which of the two colours is set.
        for (int color : new int[]{Color.parseColor("#c8ff0000"), Color.parseColor("#c800ff00")}) {
            if (new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
                    .equals(progress.getDrawable().getColorFilter())) {
                return color;
            }
        }
        // 0 means neither colour matched, so any assertion against a known colour fails.
        return 0;
    }

    private void assertColors(int background, int statusBar) {
        assertEquals(background, ((ColorDrawable) activity.findViewById(R.id.rl).getBackground()).getColor());
        assertEquals(statusBar, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void startsWithItsScreen() {
        assertFalse(activity.getSupportActionBar().isShowing());
        // AdView.loadAd keeps its request as the view's tag, so an AdRequest here shows that an ad
        // was requested at start.
        assertTrue(activity.findViewById(R.id.adView).getTag() instanceof AdRequest);
        for (int id : new int[]{R.id.cv_speed, R.id.cv_temperature, R.id.cv_voltage, R.id.cv_power_source,
                R.id.cv_health, R.id.cv_capacity, R.id.cv_life, R.id.cv_time_elapsed}) {
            float[] hsv = new float[3];
            Color.colorToHSV(((CardView) activity.findViewById(id)).getCardBackgroundColor().getDefaultColor(), hsv);
            // An HSV value of at most 0.6 matches the darker colours StaticDrawable picks, whose
            // value lies in 0.3 to 0.6.
            assertTrue(hsv[2] <= 0.6f);
        }
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The bar is sized from the screen width alone: on a 1080-pixel-wide screen it is 540 wide
        // and 864 tall.
        assertEquals(screenWidth * 50 / 100, bar().getLayoutParams().width);
        assertEquals(screenWidth * 80 / 100, bar().getLayoutParams().height);
        assertEquals(Color.parseColor("#c8ff0000"), progressColor());
        assertEquals(3, ((LayerDrawable) bar().getProgressDrawable()).getNumberOfLayers());
    }

    @Test
    public void levelSetsPercentProgressAndColour() {
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("45%", text(R.id.tv_percent));
        assertEquals(45, bar().getProgress());
        // At 45% the bar takes the second colour and at 15% the first, so the switch point lies
        // between these levels.
        assertEquals(Color.parseColor("#c800ff00"), progressColor());
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(Color.parseColor("#c8ff0000"), progressColor());
        // After the activity is destroyed, a reading of 80 leaves the text at 15%, so the activity
        // no longer reacts to broadcasts.
        controller.pause().stop().destroy();
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("15%", text(R.id.tv_percent));
    }

    @Test
    public void missingLevelAndScaleShowFull() {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", text(R.id.tv_percent));
    }

    @Test
    public void showsStats() {
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(BatteryInfoManager.getBatteryCapacity(activity) + " mAh", text(R.id.tv_capacity));
        assertEquals("31.5 °C", text(R.id.tv_temperature));
        assertEquals("4.2 V", text(R.id.tv_voltage));
        assertEquals("GOOD", text(R.id.tv_health));
        assertEquals("POWER SOURCE USB", text(R.id.tv_power_source));
        // With a German default locale the voltage keeps its decimal point, so this formatting
        // does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("4.2 V", text(R.id.tv_voltage));
    }

    @Test
    public void charging() {
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertColors(Color.parseColor("#ff98e698"), Color.parseColor("#FF7DC67D"));
        assertEquals("CHARGING ", text(R.id.tv_time_elapsed));
        assertEquals("CHARGING SPEED\nCALCULATING", text(R.id.tv_speed));
        assertEquals(View.GONE, activity.findViewById(R.id.cv_life).getVisibility());
        // The secondary progress starts one step above the level: 40 gives 41.
        assertEquals(41, bar().getSecondaryProgress());
        minutesPass(10);
        // A FULL status still counts as charging: 5% in 10 minutes gives 2 minutes per 1%, and the
        // secondary progress follows to 46.
        battery(45, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("CHARGING 10 MIN ", text(R.id.tv_time_elapsed));
        assertEquals("CHARGING SPEED\n2 MIN  PER 1%", text(R.id.tv_speed));
        assertEquals(46, bar().getSecondaryProgress());
    }

    @Test
    public void draining() {
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // Going from charging to discharging clears the secondary progress to 0 and shows the life
        // card.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertColors(Color.parseColor("#FFA500"), Color.parseColor("#FF4500"));
        assertEquals(0, bar().getSecondaryProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_life).getVisibility());
        assertEquals("CALCULATING APPROXIMATE LIFE", text(R.id.tv_life));
        assertEquals("DRAINING SPEED\nCALCULATING", text(R.id.tv_speed));
        minutesPass(20);
        // NOT_CHARGING counts as draining: 2% in 20 minutes is 10 minutes per 1%, and 48% left at
        // that rate is 480 minutes, shown as 8 hours.
        battery(48, BatteryManager.BATTERY_STATUS_NOT_CHARGING, 0);
        assertEquals("DRAINING 20 MIN ", text(R.id.tv_time_elapsed));
        assertEquals("DRAINING SPEED\n10 MIN  PER 1%", text(R.id.tv_speed));
        assertEquals("APPROXIMATE LIFE\n 8 HOUR ", text(R.id.tv_life));
    }

    @Test
    public void chargingKillsOtherAppsOnly() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        ShadowKillingActivityManager am = Shadow.extract(activity.getApplicationContext().getSystemService(ActivityManager.class));
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // A discharging reading kills nothing; only the charging reading makes the activity kill
        // other packages, and it never kills its own.
        assertTrue(am.killed.isEmpty());
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(am.killed.contains("com.example.other"));
        assertFalse(am.killed.contains(activity.getPackageName()));
    }

    @Test
    public void landscapeAsksForPortrait() {
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows that the activity takes the change itself instead of being recreated.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
