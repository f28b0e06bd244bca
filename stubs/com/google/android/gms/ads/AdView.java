// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not rebuilt here: a banner
// view that loads when it has an ad unit id, answers later on the main thread, and then shows
// the network's name.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK needs a size set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        InterstitialAd.answerLater(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                setText("AdMob");
            }
        });
    }
}
