// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// a banner view that loads when it has a placement id, answers later on the main thread, and
// then shows the network's name.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    adListener.onError(AdView.this, AdError.NO_PLACEMENT);
                } else {
                    setText("Facebook");
                    adListener.onAdLoaded(AdView.this);
                }
            }
        }, InterstitialAd.LOAD_DELAY_MS);
    }
}
