// Stand-in for Google Mobile Ads (an ad service): a banner that shows nothing and, empty,
// takes no room from the layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing here; the real AdView requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
