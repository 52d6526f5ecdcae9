package com.lanvefen.me.superfastbatterycharge;

import android.widget.ProgressBar;

public class ProgressManager {

    /**
     * Raises the secondary progress one step from where it was, or from the progress if it was
     * below it. Past the bar's max it starts again from the progress.
     */
    public void updateSecondaryProgress(ProgressBar progressBar) {

        int secondaryProgress =
                Math.max(progressBar.getSecondaryProgress(), progressBar.getProgress()) + 1;

        if (secondaryProgress > progressBar.getMax()) {
            secondaryProgress = progressBar.getProgress();
        }

        progressBar.setSecondaryProgress(secondaryProgress);
    }
}
