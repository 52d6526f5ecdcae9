/*
 * Builds a vertical progress drawable from one battery bitmap: the plain bitmap as background,
 * plus two color-multiplied copies wrapped in bottom-anchored clip drawables for primary and
 * secondary progress. A ProgressBar given the returned LayerDrawable finds the three layers by the
 * standard background, progress and secondaryProgress ids and changes the clip levels as its
 * values move.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

public class BackupCode {

    public static Drawable createDrawable(Context context) {

        //the image to use
        int resource = R.drawable.battery;
        // The bitmap is decoded once and wrapped by three separate BitmapDrawables.
        Bitmap grayBitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        BitmapDrawable bgBmpDrawable = new BitmapDrawable(context.getResources(), grayBitmap);

        ShapeDrawable bgShapeDrawable = new ShapeDrawable(new RectShape());
        bgShapeDrawable.getPaint().setColor(Color.LTGRAY);
        bgShapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        LayerDrawable backgroundDrawable = new LayerDrawable(new Drawable[]{
                bgShapeDrawable
        });

        BitmapDrawable progressBmpDrawable =
                new BitmapDrawable(context.getResources(), grayBitmap);
        // MULTIPLY keeps the image's shading while tinting it: each pixel keeps only its red
        // share, so grays become shades of red.
        progressBmpDrawable.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        ShapeDrawable finalShapeDrawable = new ShapeDrawable(new RectShape());
        finalShapeDrawable.getPaint().setColor(Color.GREEN);
        finalShapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        LayerDrawable finalizedDrawable = new LayerDrawable(new Drawable[]{
                finalShapeDrawable
        });

        ShapeDrawable secondaryShapeDrawable = new ShapeDrawable(new RectShape());
        secondaryShapeDrawable.getPaint().setColor(Color.RED);
        secondaryShapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        BitmapDrawable secondaryProgressBmpDrawable =
                new BitmapDrawable(context.getResources(), grayBitmap);
        secondaryProgressBmpDrawable.setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);

        // Gravity.BOTTOM with VERTICAL keeps the lower part visible and grows it upward. The clip
        // level runs 0 to 10000, so progress 40 of 100 gives level 4000 and shows the bottom 40%.
        ClipDrawable progressClip = new ClipDrawable(progressBmpDrawable,
                Gravity.BOTTOM, ClipDrawable.VERTICAL);

        ClipDrawable secondaryProgressClip = new ClipDrawable(secondaryProgressBmpDrawable,
                Gravity.BOTTOM, ClipDrawable.VERTICAL);


        // Array order is drawing order: the background first, then the red progress, then the blue
        // secondary progress on top.
        LayerDrawable drawable = new LayerDrawable(
                new Drawable[]{bgBmpDrawable, progressClip, secondaryProgressClip});
        // The ProgressBar looks its layers up by these ids, so each index must match its position
        // in the array above.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        drawable.setId(2, android.R.id.secondaryProgress);

        return drawable;
    }
}
