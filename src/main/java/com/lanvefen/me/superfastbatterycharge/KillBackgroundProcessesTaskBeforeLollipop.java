/*
 * Background task that walks the running app processes and asks ActivityManager to kill the
 * background processes of each one's first package, skipping this app's own package. It returns
 * how many fewer processes are listed afterwards than before.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class KillBackgroundProcessesTaskBeforeLollipop extends AsyncTask<Void, Integer, Integer> {

    private Context mContext;

    public KillBackgroundProcessesTaskBeforeLollipop(Context context) {

        mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        PackageManager pm = mContext.getPackageManager();

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        PackageInfo pack;

        // The count is taken before the loop so it can be compared with the count taken after it.
        int initialRunningProcessesSize = list.size();

        for (ActivityManager.RunningAppProcessInfo process : list) {

            // Processes with an empty package list are skipped, since they have no name to kill
            // by.
            if (process.pkgList.length != 0) {
                try {

                    // The lookup gives back the same name. A name with no installed package throws
                    // NameNotFoundException, and that process is skipped.
                    pack = pm.getPackageInfo(
                            process.pkgList[0], PackageManager.GET_ACTIVITIES);

                    if (!pack.packageName.equals(mContext.getPackageName())) {
                        am.killBackgroundProcesses(pack.packageName);
                    }

                }
                catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        int currentRunningProcessesSize = am.getRunningAppProcesses().size();

        // Example: 40 processes before and 33 after returns 7. onPostExecute does nothing with the
        // result.
        int killedProcessesSize = initialRunningProcessesSize - currentRunningProcessesSize;

        return killedProcessesSize;
    }

    @Override
    protected void onPostExecute(Integer integer) {
    }
}
