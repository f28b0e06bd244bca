// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// an interstitial that loads when it has a placement id, answers later on the main thread, and
// logs one line when shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final long LOAD_DELAY_MS = 200;

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded = false;

    /**
     * The context is ignored here.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        answerLater(this, placementId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    /** Answers a load later on the main thread: it loads with a placement id, fails without. */
    static void answerLater(final Ad ad, final String placementId, final AdListener adListener, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(ad, AdError.NO_PLACEMENT);
                } else {
                    loaded.run();
                    adListener.onAdLoaded(ad);
                }
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i("AdStandIn", "Facebook interstitial shown: " + placementId);
        // Only onInterstitialDisplayed fires here; the SDK also calls onInterstitialDismissed when
        // the user closes the ad.
        adListener.onInterstitialDisplayed(this);
        return true;
    }
}
