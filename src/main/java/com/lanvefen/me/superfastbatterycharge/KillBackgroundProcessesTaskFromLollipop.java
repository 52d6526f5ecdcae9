/*
 * Background task that asks ActivityManager to kill the background processes of every installed
 * application except this one, and returns the number of kill requests made.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class KillBackgroundProcessesTaskFromLollipop extends AsyncTask<Void, Integer, Integer> {

    private Context mContext;

    public KillBackgroundProcessesTaskFromLollipop(Context context) {
        mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = mContext.getPackageManager();

        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        int killedProcesses = 0;

        for (ApplicationInfo applicationInfo : packages) {
            // This app's own package is skipped so it does not kill itself.
            if (applicationInfo.packageName.equals(mContext.getPackageName()))
                continue;
            activityManager.killBackgroundProcesses(applicationInfo.packageName);

            // This counts requests, not processes that ended: an app with nothing running still
            // adds one.
            killedProcesses = killedProcesses + 1;
        }

        return killedProcesses;
    }

    @Override
    protected void onPostExecute(Integer integer) {
    }

}
