/*
 * Stand-in for Google's mobile ads SDK, which is not served: an interstitial that never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements AdLoad.Source {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdLoad.fail(this);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
