/*
 * Loads AdMob interstitials and shows one when the caller has asked for it, with a retry limit and
 * a timeout that hand a pending request to another network. showAd sets isAllowShow, shows at once
 * if an ad is already loaded, and then always calls beforeLoad, so each show request also starts
 * the next load. beforeLoad, the load callbacks and a four-second TimerTask share loadBeginTime,
 * loadTime and isAllowShow. Whichever of them sees the request still pending first either shows
 * the ad or calls showOtherAd on the FailAdListenter, and then clears the flag.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenAdmob extends FullScreenAdapter {


    private InterstitialAd interstitial = null;
    private String mUnitId;
    private boolean isAdStop = false;
    private boolean isAllowShow = false;

    /**
     * Counts consecutive failed loads; it is reset to 0 on a successful load or when the retries
     * run out.
     */
    private int loadTime = 0;

    private String log_tag = "FullScreenAdmob";

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start time of the current load; 0 means a load callback has already arrived, which is how
     * the timer task tells a finished load from a stalled one.
     */
    private long loadBeginTime = 0;
    private FailAdListenter failAdListenter;
    @Override
    public void beforeLoad(final Activity activity, final FailAdListenter failAdListenter) {
        this.failAdListenter = failAdListenter;
        loadBeginTime = System.currentTimeMillis();
        Log.i(log_tag, "beforeLoad");

        interstitial = new InterstitialAd(activity);
        // Captured so that the listener shows the ad it was attached to, not whatever interstitial
        // holds when the callback runs.
        final InterstitialAd loadingAd = interstitial;
        // The unit id comes from the app's stored ad data under the key "Admob".
        mUnitId = DataReadUtil.getAdData(activity, "Admob", "");
        Log.i(log_tag, mUnitId);
        interstitial.setAdUnitId(mUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(log_tag, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.i(log_tag, "onAdFailedToLoad: " + i);

                loadBeginTime = 0;
                mTimer.cancel();
                // Up to three retries follow the first failure. loadTime values 1, 2 and 3 retry,
                // and the fourth straight failure makes it 4, which resets it and, if a show is
                // still pending, passes the request to another network.
                loadTime++;
                if(loadTime <= 3) {
                    beforeLoad(activity, FullScreenAdmob.this.failAdListenter);
                } else {
                    loadTime = 0;
                    if(FullScreenAdmob.this.failAdListenter != null) {
                        if (isAllowShow){
                            FullScreenAdmob.this.failAdListenter.showOtherAd(FullScreenAdmob.this);
                        }
                    }
                }
            }


            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(log_tag, "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(log_tag, "onAdLoaded");
                loadBeginTime = 0;
                loadTime = 0;
                mTimer.cancel();
                // Shows the ad that loaded, even if a later beforeLoad has replaced the field, only
                // if showAd asked for it and setAdStop has not been called since. Clearing the
                // flag stops a later load from showing again by itself.
                if(!isAdStop && isAllowShow && interstitial!=null) {
                    loadingAd.show();
                    isAllowShow = false;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(log_tag, "onAdOpened");
            }
        });
        interstitial.loadAd(adRequest);

        // Stop waiting for the ad if it has not loaded within 4 seconds
        if (mTimer != null) {
            // Cancelling first means only the timer for the newest load can fire.
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Still above 0 only if no load callback arrived within the delay. A pending
                // show request then passes to another network and is dropped here.
                if (loadBeginTime > 0) {
                    if(FullScreenAdmob.this.failAdListenter != null && isAllowShow) {
                        FullScreenAdmob.this.failAdListenter.showOtherAd(FullScreenAdmob.this);
                    }
                    isAllowShow = false;
                }
            }
        };
        mTimer.schedule(mTimerTask, 4000);
    }

    @Override
    public void setAdStop(boolean stop) {
        // Blocks only the show inside onAdLoaded; the next showAd clears it again.
        isAdStop = true;
    }

    @Override
    public void showAd(Activity activity) {
        Log.i(log_tag, "showAd");
        // Clearing the stop flag and setting isAllowShow lets a later onAdLoaded show the ad if
        // none is ready now.
        isAdStop = false;
        isAllowShow = true;

        if(interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            isAllowShow = false;
        }

        // Runs even after a show, so the next interstitial starts loading at once and its timer
        // replaces the old one.
        beforeLoad(activity, FullScreenAdmob.this.failAdListenter);
    }
}
