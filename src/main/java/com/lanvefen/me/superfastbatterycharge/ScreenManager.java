package com.lanvefen.me.superfastbatterycharge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ScreenManager {

    public static int getScreenWidthInPixels(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The status bar's colour can be set from Lollipop. Before that, nothing changes.
     */
    public static void changeStatusBarColor(Activity activity, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
