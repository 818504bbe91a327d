/*
 * Stand-in for Google's mobile ads SDK, which is not served: no ad is ever served, so a load
 * reports a failed load to the listener set by then, on the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoad {
    interface Source {
        AdListener listener();
    }

    private AdLoad() {
    }

    static void fail(final Source source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
