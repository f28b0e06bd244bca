// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// a banner view that loads when it has a placement id, answers later on the main thread, and
// then shows the network's name.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener adListener;

    /**
     * adSize is ignored here; the SDK sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        InterstitialAd.answerLater(this, placementId, adListener, new Runnable() {
            @Override
            public void run() {
                setText("Facebook");
            }
        });
    }
}
