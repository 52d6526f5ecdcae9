package com.lanvefen.me.superfastbatterycharge;

import android.graphics.Color;

import java.util.Random;

public class StaticDrawable {

    private static Random mRandom = new Random();

    /**
     * A random hue at a darker value, so that white text on it stays readable.
     */
    public static int getRandomDarkerHSVColor() {

        float hue = mRandom.nextInt(360);
        float saturation = 0.5f + mRandom.nextFloat() * 0.5f;
        float value = 0.3f + mRandom.nextFloat() * 0.3f;

        return Color.HSVToColor(new float[]{hue, saturation, value});
    }
}
