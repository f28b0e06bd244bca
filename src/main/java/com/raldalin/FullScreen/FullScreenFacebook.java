/*
 * Loads Facebook interstitials and shows one when a show has been requested, following the same
 * retry and timeout flow as the other full-screen adapters. showAd sets isAllowShow, shows a
 * loaded ad at once, then calls beforeLoad. beforeLoad builds a new InterstitialAd from the id
 * stored under "Facebook", loads it and starts a four-second TimerTask. onAdLoaded, onError and
 * the timer share loadBeginTime, loadTime and isAllowShow; whichever meets a pending request first
 * either shows the ad or hands the request to showOtherAd. When no id is stored, beforeLoad loads
 * nothing and starts no timer.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenFacebook extends FullScreenAdapter {
    private InterstitialAd mInterstitialAd = null;
    private boolean isAdStop = false;
    private boolean isAllowShow = false;
    private static final String TAG="FullScreenFacebook";
    /**
     * Consecutive load errors; reset to 0 on a successful load or when the retries run out.
     */
    private int loadTime = 0;
    private String mId;


    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Time the current load began; callbacks set it to 0, so the timer acts only on a load that
     * has not answered.
     */
    private long loadBeginTime = 0;
    private FailAdListenter failAdListenter;
    @Override
    public void beforeLoad(final Activity activity, final FailAdListenter failAdListenter) {
        Log.i(TAG, "beforeLoad");
        this.failAdListenter = failAdListenter;
        loadBeginTime = System.currentTimeMillis();
        mId = DataReadUtil.getAdData(activity, "Facebook", "");
        if(mId != null && !mId.equals("")) {
            // A new ad object replaces the old one on each call, so showAd checks only the newest.
            mInterstitialAd = new InterstitialAd(activity, mId);
            mInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.i(TAG, "fb i onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.i(TAG, "fb i onInterstitialDismissed");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.i(TAG, "fb i onError:" + adError.getErrorMessage() + " " + adError.getErrorCode());

                    loadBeginTime = 0;
                    mTimer.cancel();
                    // loadTime values 1, 2 and 3 retry; the fourth straight error resets it and
                    // passes a pending show to another network.
                    loadTime++;
                    if (loadTime <= 3) {
                        beforeLoad(activity, FullScreenFacebook.this.failAdListenter);
                    } else {
                        loadTime = 0;
                        if (FullScreenFacebook.this.failAdListenter != null) {
                            if (isAllowShow) {
                                FullScreenFacebook.this.failAdListenter.showOtherAd(FullScreenFacebook.this);
                            }
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.i(TAG, "fb i onAdLoaded");
                    loadBeginTime = 0;
                    loadTime = 0;
                    mTimer.cancel();
                    // Shows the ad that loaded, even if a later beforeLoad has replaced the field.
                    if(!isAdStop && isAllowShow) {
                        ((InterstitialAd) ad).show();
                        isAllowShow = false;
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.i(TAG, "fb i onAdClicked");
                }
            });

            mInterstitialAd.loadAd();

            // Stop waiting for the ad if it has not loaded within 4 seconds
            if (mTimer != null) {
                // Only the newest load's timer is kept running.
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Above 0 only when no callback arrived within 4 seconds. A pending show
                    // request then passes to another network and is dropped here.
                    if (loadBeginTime > 0) {
                        if (FullScreenFacebook.this.failAdListenter != null) {
                            if (isAllowShow) {
                                FullScreenFacebook.this.failAdListenter.showOtherAd(FullScreenFacebook.this);
                            }
                        }
                        isAllowShow = false;
                    }
                }
            };
            mTimer.schedule(mTimerTask, 4000);
        }

    }

    @Override
    public void setAdStop(boolean stop) {
        Log.i(TAG, "showAd");
        // Blocks only the show in onAdLoaded; the next showAd clears it.
        isAdStop = true;
    }

    @Override
    public void showAd(Activity activity) {
        Log.i(TAG, "showAd");
        isAdStop = false;
        isAllowShow = true;
        // If nothing is loaded now, isAllowShow stays true so onAdLoaded or the fallback can serve
        // the request.
        if(mInterstitialAd != null
                &&mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            isAllowShow = false;
        }
        // Called even after a show, so the next interstitial begins loading straight away.
        beforeLoad(activity, failAdListenter);
    }
}
