/*
 * Measures the seconds elapsed since a Date and formats them as hour, min and sec text. Dividing
 * by a percentage change gives the time per percent and an approximate remaining life.
 */
package com.lanvefen.me.superfastbatterycharge;

import java.util.Date;

public class DateManager {

    protected static int getSecondsDifference(Date date) {

        Date now = new Date(System.currentTimeMillis());

        long dateDiff = now.getTime() - date.getTime();

        return (int) (dateDiff / 1000);
    }

    protected static String getReadableTime(int seconds) {

        String time = "";

        // Example: 3725 seconds gives 1 hour, 2 min and 5 sec. Zero parts are dropped, so 0
        // seconds gives an empty string.
        int hour = seconds / 3600;

        int mins = (seconds - hour * 3600) / 60;

        int secs = (seconds - hour * 3600) - mins * 60;

        if (hour > 0) {
            time = time + hour + " hour ";
        }
        if (mins > 0) {
            time = time + mins + " min ";
        }
        if (secs > 0) {
            time = time + secs + " sec";
        }

        return time;
    }

    protected static String getTimeDifference(Date date) {

        int seconds = getSecondsDifference(date);

        return getReadableTime(seconds);
    }

    protected static String getSpeed(Date date, int change) {

        int seconds = getSecondsDifference(date);

        // A change of zero makes this division throw; callers only call this when the change is
        // above zero.
        return getReadableTime(seconds/change);
    }

    protected static String getApproximateLife(Date date, int change, int currentChargePercentage) {

        int seconds = getSecondsDifference(date);

        // Example: 600 seconds over a 2% drop at 80% gives 300 × 80 = 24000 seconds, "6 hour 40
        // min".
        return getReadableTime((seconds/change)*currentChargePercentage);
    }

}
