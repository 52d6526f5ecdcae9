/*
 * Builds a new map from six lower-case colour names to ARGB ints on every call, so a caller may
 * change the returned map without affecting later calls.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.graphics.Color;

import java.util.HashMap;

public class ColorManager {

    /**
     * Named colours, keyed by their lower-case names.
     */
    public HashMap<String, Integer> getHashMap() {

        HashMap<String, Integer> colors = new HashMap<>();

        colors.put("red", Color.RED);
        colors.put("green", Color.GREEN);
        colors.put("blue", Color.BLUE);
        colors.put("orange", Color.parseColor("#FFA500"));
        colors.put("white", Color.WHITE);
        colors.put("black", Color.BLACK);

        return colors;
    }
}
