/*
 * Takes the layered battery drawable from BackupCode and tints its progress and secondary-progress
 * layers by multiplying their pixels with the given colours, returning that same drawable.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ProgressDrawableManager {

    /**
     * BackupCode's battery drawable, with its progress and secondary progress layers tinted by
     * the given colours.
     */
    public static Drawable createDrawable(Context context, int progressColor,
                                          int secondaryProgressColor) {

        // The cast requires BackupCode to return a LayerDrawable, and both layer ids must be
        // present, since findDrawableByLayerId returns null for an id it lacks.
        LayerDrawable drawable = (LayerDrawable) BackupCode.createDrawable(context);

        drawable.findDrawableByLayerId(android.R.id.progress)
                .setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        drawable.findDrawableByLayerId(android.R.id.secondaryProgress)
                .setColorFilter(secondaryProgressColor, PorterDuff.Mode.MULTIPLY);

        return drawable;
    }
}
