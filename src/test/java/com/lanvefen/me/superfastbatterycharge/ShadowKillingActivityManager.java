/*
 * Replaces killBackgroundProcesses so that tests can read the package names back from killed. It
 * also drops every running process whose pkgList names that package, via a filtered copy stored
 * back through setProcesses, so later getRunningAppProcesses calls no longer show it.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records every package whose background processes are killed, and ends its processes. */
@Implements(ActivityManager.class)
public class ShadowKillingActivityManager extends ShadowActivityManager {

    /**
     * A package killed twice appears twice.
     */
    final List<String> killed = new ArrayList<>();

    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(getRunningAppProcesses());
        running.removeIf(process -> Arrays.asList(process.pkgList).contains(packageName));
        setProcesses(running);
    }
}
