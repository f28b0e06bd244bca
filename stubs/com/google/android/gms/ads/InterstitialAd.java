// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not rebuilt here: an
// interstitial that loads when it has an ad unit id, answers later on the main thread, and logs
// one line when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd {
    private static final long LOAD_DELAY_MS = 200;

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        answerLater(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    /** Answers a load later on the main thread: it loads with an ad unit id, fails without. */
    static void answerLater(final String adUnitId, final AdListener adListener, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no ad unit id this stub reports a failed load, while the SDK's loadAd
                // throws IllegalStateException.
                if (TextUtils.isEmpty(adUnitId)) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    loaded.run();
                    adListener.onAdLoaded();
                }
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AdStandIn", "Admob interstitial shown: " + adUnitId);
        // The SDK also calls onAdClosed on dismissal; this stub never does.
        adListener.onAdOpened();
    }
}
