/*
 * Keeps one AdMob banner view per adapter and drives its loading. On the first call, beforeLoad
 * builds the view and its listener, reading the unit id from saved ad data, and every call then
 * starts a load. The listener records success in isLoad and counts failures in loadTime, retrying
 * before it hands over. showAd sets isAllowShow, reloads while nothing has loaded, and returns the
 * view even before an ad arrives.
 */
package com.raldalin.AdBanner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FaildBannerListener;

/**
 * Banner adapter for AdMob. It keeps one 320x50 banner view, retries failed loads, and hands
 * over to another network only after showAd has been asked for.
 */
public class AdBannerAdmob extends AdBannerAdapter {
    private static final String TAG = "AdBannerAdmob";
    private AdView adView = null;
    /**
     * Set by the first successful load and never cleared here, so from then on showAd returns the
     * view without reloading.
     */
    private boolean isLoad = false;
    private boolean isAllowShow = false;
    /**
     * Failures since the last success or hand-over; both reset it to 0.
     */
    private int loadTime = 0;
    private FaildBannerListener faildBannerListener;

    @Override
    public void beforeLoad(Activity activity, FaildBannerListener faildBannerListener) {
        Log.i(TAG, "beforeLoad");
        this.faildBannerListener = faildBannerListener;
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(DataReadUtil.getAdData(activity, "AdmobBannerId", ""));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "onAdLoaded");
                    isLoad = true;
                    loadTime = 0;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.i(TAG, "onAdFailedToLoad: " + i);
                    loadTime++;
                    // Failures 1 to 3 reload; the fourth resets the counter and hands over to
                    // another network only once the banner has been asked for.
                    if (loadTime <= 3) {
                        adView.loadAd(new AdRequest.Builder().build());
                    } else {
                        loadTime = 0;
                        if (AdBannerAdmob.this.faildBannerListener != null && isAllowShow) {
                            AdBannerAdmob.this.faildBannerListener.showOtherBannerAd(AdBannerAdmob.this);
                        }
                    }
                }
            });
        }
        // Runs on every call, so a repeated beforeLoad asks for a fresh ad on the same view.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View showAd(Activity activity) {
        Log.i(TAG, "showAd");
        isAllowShow = true;
        if (!isLoad) {
            // Reuses the stored listener; if beforeLoad never ran it is null, and a later give-up
            // then hands over to no one.
            beforeLoad(activity, faildBannerListener);
        }
        return adView;
    }
}
