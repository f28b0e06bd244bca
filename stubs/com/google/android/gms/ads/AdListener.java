// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not rebuilt here: the ad
// events that the library's AdMob adapters listen to.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
