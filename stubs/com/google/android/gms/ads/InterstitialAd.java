// Stand-in for the ad service's interstitial ad, which is not rebuilt here: it holds only what the
// app calls, and it never has an ad loaded, so nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
