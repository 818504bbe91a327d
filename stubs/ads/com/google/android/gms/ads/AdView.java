/*
 * Stand-in for Google's mobile ads SDK, which is not served: a banner view that never gets an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements AdLoad.Source {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
