/*
 * Turns raw battery values from the battery broadcast into display text, and reads the battery
 * capacity by reflection on the platform's internal PowerProfile class.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryInfoManager {

    protected static String getBatteryHealthString(int health) {

        // Any health code not listed below, including the 0 default the caller passes when the
        // extra is missing, returns this empty string.
        String healthString = "";

        if (health == BatteryManager.BATTERY_HEALTH_COLD) {
            healthString = "COLD";
        }
        else if(health == BatteryManager.BATTERY_HEALTH_DEAD) {
            healthString = "DEAD";
        }
        else if(health == BatteryManager.BATTERY_HEALTH_GOOD) {
            healthString = "GOOD";
        }
        else if(health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            healthString = "OVER HEAT";
        }
        else if(health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            healthString = "OVER VOLTAGE";
        }
        else if(health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            healthString = "UNKNOWN";
        }
        else if(health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            healthString = "UNSPECIFIED FAILURE";
        }

        return healthString;
    }

    public static double getBatteryCapacity(Context context) {

        // Both reflective steps swallow their exceptions. If the constructor fails, powerProfile
        // stays null, the invoke below throws, and 0 is returned.
        Object powerProfile=null;
        double batteryCapacity=0;

        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            // The (double) cast unboxes the returned Object; a result that is not a Double throws,
            // which is caught, and 0 is returned.
            batteryCapacity = (double)
                    Class.forName("com.android.internal.os.PowerProfile")
                            .getMethod("getAveragePower", java.lang.String.class)
                            .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    protected static String getPowerSource(int chargePlug) {


        // Any plug value other than the four checked, such as the -1 default the caller uses,
        // returns this empty string.
        String powerSource = "";
        boolean powerSourceUsb = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean powerSourceAc = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        boolean powerSourceWireless = false;

        // The wireless constant exists only from API 17, so on older versions the wireless branch
        // can never match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            powerSourceWireless = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }

        // 0 means nothing is plugged in, so the device runs on battery.
        boolean powerSourceBattery = chargePlug == 0;

        if(powerSourceUsb) {
            powerSource = "USB";
        }
        else if(powerSourceAc) {
            powerSource = "AC";
        }
        else if(powerSourceWireless) {
            powerSource = "Wireless";
        }
        else if(powerSourceBattery) {
            powerSource = "Battery";
        }

        return powerSource;
    }
}
