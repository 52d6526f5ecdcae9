/*
 * Tests the app's rules directly, without the activity: time and rate formatting in DateManager,
 * label mappings in BatteryInfoManager, and the two kill tasks, run synchronously by calling
 * doInBackground(). setUp installs one extra package and extracts the shadowed activity manager,
 * whose killed list shows which packages each task targeted.
 */
package com.lanvefen.me.superfastbatterycharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowKillingActivityManager.class)
public class RulesTest {

    private Context context;
    private ShadowKillingActivityManager activityManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        activityManager = Shadow.extract(context.getSystemService(ActivityManager.class));
        // The extra package gives the kill tasks one installed app besides this one.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(context.getPackageManager()).installPackage(other);
    }

    @Test
    public void dateManager() {
        assertEquals("1 hour 2 min 5 sec", DateManager.getReadableTime(3725));
        // 3605 seconds is 1 hour, 0 minutes and 5 seconds; the zero minute part is left out, and 0
        // seconds gives an empty string.
        assertEquals("1 hour 5 sec", DateManager.getReadableTime(3605));
        assertEquals("", DateManager.getReadableTime(0));
        // Uses Robolectric's shadowed clock, the same one the code under test sees, so the gap is
        // exactly 600 seconds.
        Date tenMinutesAgo = new Date(ShadowSystem.currentTimeMillis() - 600_000);
        // 600 seconds over 4% is 150 seconds per 1%, shown as 2 min 30 sec; 50% at that rate is
        // 7500 seconds, shown as 2 hours 5 minutes with the seconds dropped.
        assertEquals("2 min 30 sec", DateManager.getSpeed(tenMinutesAgo, 4));
        assertEquals("2 hour 5 min ", DateManager.getApproximateLife(tenMinutesAgo, 4, 50));
    }

    @Test
    public void batteryHealth() {
        int[] healths = {BatteryManager.BATTERY_HEALTH_COLD, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_HEALTH_OVERHEAT,
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_UNKNOWN,
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, 0};
        String[] labels = {"COLD", "DEAD", "GOOD", "OVER HEAT", "OVER VOLTAGE", "UNKNOWN",
                "UNSPECIFIED FAILURE", ""};
        for (int i = 0; i < healths.length; i++) {
            assertEquals(labels[i], BatteryInfoManager.getBatteryHealthString(healths[i]));
        }
    }

    @Test
    public void powerSource() {
        assertEquals("USB", BatteryInfoManager.getPowerSource(BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("AC", BatteryInfoManager.getPowerSource(BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals("Wireless", BatteryInfoManager.getPowerSource(BatteryManager.BATTERY_PLUGGED_WIRELESS));
        // 0 means unplugged and reads Battery; an unknown value such as -1 gives an empty string.
        assertEquals("Battery", BatteryInfoManager.getPowerSource(0));
        assertEquals("", BatteryInfoManager.getPowerSource(-1));
    }

    @Test
    public void killFromLollipopSkipsThisApp() {
        // Every installed app except this one is expected to be killed, so the count is the
        // installed total minus one.
        int others = context.getPackageManager().getInstalledApplications(0).size() - 1;
        assertEquals(others, (int) new KillBackgroundProcessesTaskFromLollipop(context).doInBackground());
        assertEquals(others, activityManager.killed.size());
        assertEquals(false, activityManager.killed.contains(context.getPackageName()));
    }

    @Test
    public void killBeforeLollipopSkipsEmptyOwnAndUnknownPackages() {
        // Four processes: one with no packages, this app's own, one naming a package that is not
        // installed, and one with the other package next to that unknown one.
        activityManager.setProcesses(Arrays.asList(process(), process(context.getPackageName()),
                process("com.example.unknown"), process("com.example.other", "com.example.unknown")));
        // Only the installed foreign package is killed, once, and the returned count matches.
        assertEquals(1, (int) new KillBackgroundProcessesTaskBeforeLollipop(context).doInBackground());
        assertEquals(Collections.singletonList("com.example.other"), activityManager.killed);
    }

    /**
     * With no arguments, pkgList is an empty array.
     */
    private static RunningAppProcessInfo process(String... packages) {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.pkgList = packages;
        return process;
    }
}
