// Stand-in for the ad service's banner (not the real ads SDK): an empty view that keeps the
// request it was asked to load as its tag, and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setTag(adRequest);
    }
}
