// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// the events of a banner.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
