/*
 * Starts a background task that asks the system to kill other apps' background processes, choosing
 * one task class for API 21 and later and another for older versions.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.content.Context;
import android.os.Build;

public class BoostCharge {

    private Context mContext;

    public BoostCharge(Context context) {
        mContext = context;
    }

    protected void killProcesses() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new KillBackgroundProcessesTaskFromLollipop(mContext).execute();
        }
        else {
            new KillBackgroundProcessesTaskBeforeLollipop(mContext).execute();
        }
    }
}
