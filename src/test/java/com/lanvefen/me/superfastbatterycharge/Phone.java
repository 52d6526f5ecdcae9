/*
 * Reads the readings and the gap in minutes from system properties and feeds each reading to a
 * fresh MainActivity through battery(). It advances the main looper between readings and prints
 * every visible text after each one. Finally it renders the decor view into a bitmap and saves it
 * as PNG. MainActivityTest sends its readings through the same battery() helper.
 */
package com.lanvefen.me.superfastbatterycharge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import java.util.Arrays;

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
        // The default is a single reading with the same temperature and voltage MainActivityTest
        // uses; readings are split on any run of whitespace after trimming.
        String[] readings = System.getProperty("readings", "40,2,1,315,4215,2").trim().split("\\s+");
        for (int i = 0; i < readings.length; i++) {
            // The clock moves only between readings, so the first reading arrives with no time
            // elapsed.
            if (i > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
            }
            // Each reading needs six comma-separated integers: fewer throw
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            int[] r = Arrays.stream(readings[i].split(",")).mapToInt(Integer::parseInt).toArray();
            battery(activity, r[0], r[1], r[2], r[3], r[4], r[5]);
            System.out.println("--- reading " + readings[i] + (i > 0 ? " (" + minutes + " min later)" : ""));
            print(activity.getWindow().getDecorView());
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- screen written to target/screen.png");
    }

    /** Sends a sticky battery broadcast as the system does, and lets the main looper deliver it. */
    static void battery(Context context, int level, int status, int plugged, int temperature,
                        int voltage, int health) {
        // Scale is fixed at 100, so the level reads directly as the percentage, e.g. 45 shows 45%.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_HEALTH, health));
        // idle() runs the queued delivery, so receivers have handled the reading by the time this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A multi-line text prints on one line, with " | " in place of each line break.
            System.out.println(((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
