package com.lanvefen.me.superfastbatterycharge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: plays the phone under Robolectric. It opens MainActivity, delivers the battery
 * readings given in -Dreadings ("level,status,plugged,temperature,voltage,health" each, apart by
 * spaces, -Dminutes between them), prints the texts on screen after each and writes
 * target/screen.png. Run it as the README says; a plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int minutes = Integer.parseInt(System.getProperty("minutes", "10"));
        String[] readings = System.getProperty("readings", "40,2,1,315,4215,2").trim().split("\\s+");
        for (int i = 0; i < readings.length; i++) {
            if (i > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
            }
            String[] r = readings[i].split(",");
            activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(r[0]))
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(r[1]))
                    .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.parseInt(r[2]))
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(r[3]))
                    .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.parseInt(r[4]))
                    .putExtra(BatteryManager.EXTRA_HEALTH, Integer.parseInt(r[5])));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("--- reading " + readings[i] + (i > 0 ? " (" + minutes + " min later)" : ""));
            print(activity.getWindow().getDecorView());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- screen written to target/screen.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
