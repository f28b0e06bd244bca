/*
 * Keeps one Facebook Audience Network banner, 50 dp high, per adapter and drives its loading. The
 * first beforeLoad builds the view with the placement id from saved ad data and attaches a
 * listener, and every call then starts a load. onAdLoaded sets isLoad and clears the error count,
 * onError retries up to three times, and clicks are only logged. showAd marks the banner as
 * wanted, so a later give-up can hand over, and it reloads until one load has succeeded.
 */
package com.raldalin.AdBanner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FaildBannerListener;

/**
 * Banner adapter for Facebook Audience Network. It keeps one 320x50 banner view, retries failed
 * loads, and hands over to another network only after showAd has been asked for.
 */
public class AdBannerFacebook extends AdBannerAdapter {
    private static final String TAG = "AdBannerFacebook";
    private AdView adView = null;
    /**
     * Stays true after the first success, which stops showAd from reloading on later calls.
     */
    private boolean isLoad = false;
    private boolean isAllowShow = false;
    /**
     * Errors since the last success or hand-over; it never passes 4, because the fourth error
     * resets it.
     */
    private int loadTime = 0;
    private FaildBannerListener faildBannerListener;

    @Override
    public void beforeLoad(Activity activity, FaildBannerListener faildBannerListener) {
        Log.i(TAG, "beforeLoad");
        this.faildBannerListener = faildBannerListener;
        if (adView == null) {
            adView = new AdView(activity, DataReadUtil.getAdData(activity, "FacebookBannerId", ""), AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    Log.i(TAG, "onAdLoaded");
                    isLoad = true;
                    loadTime = 0;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.i(TAG, "onError:" + adError.getErrorMessage() + " " + adError.getErrorCode());
                    loadTime++;
                    // Errors 1 to 3 reload; the fourth resets the counter and hands over to
                    // another network only once the banner has been asked for.
                    if (loadTime <= 3) {
                        adView.loadAd();
                    } else {
                        loadTime = 0;
                        if (AdBannerFacebook.this.faildBannerListener != null && isAllowShow) {
                            AdBannerFacebook.this.faildBannerListener.showOtherBannerAd(AdBannerFacebook.this);
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.i(TAG, "onAdClicked");
                }
            });
        }
        // Also reached from showAd, so a show before any success starts another round of loads and
        // retries on the existing view.
        adView.loadAd();
    }

    @Override
    public View showAd(Activity activity) {
        Log.i(TAG, "showAd");
        isAllowShow = true;
        if (!isLoad) {
            beforeLoad(activity, faildBannerListener);
        }
        return adView;
    }
}
