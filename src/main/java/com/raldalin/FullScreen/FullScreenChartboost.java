/*
 * Shows Chartboost interstitials at the "Default" location on request, following the same load,
 * retry and timeout flow as the other full-screen adapters. beforeLoad reads an appId and
 * signature pair, starts the SDK with it, installs a delegate, caches an interstitial and starts a
 * four-second TimerTask. The delegate's cache and failure callbacks, the timer and showAd share
 * isAllowShow, loadBeginTime and loadTime. A pending show is served by whichever of them sees it
 * first, either by showing the ad or by calling showOtherAd on the FailAdListenter. Nothing loads
 * when the ad data is null or empty or the Chartboost SDK class cannot be found.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenChartboost extends FullScreenAdapter {
    private static final String TAG = "FullScreenChartboost";
    private boolean isAdStop = false;
    private boolean isAllowShow = false;
    /**
     * Set once any interstitial has cached; showAd needs it as well as hasInterstitial before
     * showing directly.
     */
    private boolean isLoad = false;
    private String mAppId, mAppsignatures;


    /**
     * Counts consecutive load failures, including ones that do not lead to a retry.
     */
    private int loadTime = 0;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Start time of the current cache attempt; the callbacks set it to 0, so the timer acts only
     * on an attempt that has not answered.
     */
    private long loadBeginTime = 0;
    private FailAdListenter failAdListenter;
    @Override
    public void beforeLoad(final Activity activity, FailAdListenter failAdListenter) {
        this.failAdListenter = failAdListenter;
        loadBeginTime = System.currentTimeMillis();
        Log.i(TAG, "beforeLoad");

        String adId = DataReadUtil.getAdData(activity, "Chartboost", "");
        if(adId != null && !adId.equals("")) {

            try {
                // Checks that the SDK is on the classpath; if it is not, beforeLoad returns before
                // any load or timer is started.
                Class.forName("com.chartboost.sdk.Chartboost");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Exception:"+e.getMessage());
                return;
            }

            // Ad data is "appId&appSignature"
            mAppId = adId.split("&")[0];
            mAppsignatures = adId.split("&")[1];
            // The SDK is started, given a new delegate and sent onCreate and onStart on every
            // beforeLoad, including each retry.
            Chartboost.startWithAppId(activity, mAppId, mAppsignatures);
            Chartboost.setDelegate(new ChartboostDelegate(){
                // Returning true from both hooks lets the SDK request and display interstitials
                // without further checks here.
                @Override
                public boolean shouldDisplayInterstitial(String s) {
                    Log.e(TAG, "shouldDisplayInterstitial");
                    return true;
                }

                @Override
                public boolean shouldRequestInterstitial(String s) {
                    Log.e(TAG, "shouldRequestInterstitial");
                    return true;
                }

                @Override
                public void didCacheInterstitial(String s) {
                    isLoad = true;
                    Log.e(TAG, "didCacheInterstitial");

                    loadBeginTime = 0;
                    loadTime = 0;
                    mTimer.cancel();
                    // The hasInterstitial check guards against showing when the cache callback
                    // arrives but nothing is available. Clearing the flag stops a later cache from
                    // showing again by itself.
                    if(!isAdStop && isAllowShow && Chartboost.hasInterstitial("Default")) {
                        Chartboost.showInterstitial("Default");
                        isAllowShow = false;
                    }
                }

                @Override
                public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
                    // The count rises before the error is checked, so failures that are ignored
                    // below still move it toward the limit of three retries.
                    loadTime++;
                    Log.e(TAG, "didFailToLoadInterstitial " + s + " " + cbImpressionError);

                    loadBeginTime = 0;
                    mTimer.cancel();
                    // A failure because an ad is already on screen neither retries nor hands off,
                    // and isAllowShow keeps its value.
                    if(cbImpressionError != CBError.CBImpressionError.IMPRESSION_ALREADY_VISIBLE) {
                        // loadTime values 1 to 3 retry through beforeLoad; the fourth straight
                        // failure resets it and, if a show is pending, passes the request to
                        // another network.
                        if(loadTime <= 3) {
                            beforeLoad(activity, FullScreenChartboost.this.failAdListenter);
                        } else {
                            loadTime = 0;
                            if(FullScreenChartboost.this.failAdListenter != null) {
                                if (isAllowShow) {
                                    Log.e(TAG, "showOtherAd ");
                                    FullScreenChartboost.this.failAdListenter.showOtherAd(FullScreenChartboost.this);
                                }
                            }
                        }
                    }
                }

                @Override
                public void didDismissInterstitial(String s) {
                    Log.e(TAG, "didDismissInterstitial ");
                }

                @Override
                public void didCloseInterstitial(String s) {
                    Log.e(TAG, "didCloseInterstitial ");
                }

                @Override
                public void didClickInterstitial(String s) {
                    Log.e(TAG, "didClickInterstitial ");
                }

                @Override
                public void didDisplayInterstitial(String s) {
                    Log.e(TAG, "didDisplayInterstitial ");
                }

                @Override
                public void didFailToRecordClick(String s, CBError.CBClickError cbClickError) {
                    Log.e(TAG, "didFailToRecordClick ");
                }
            });

            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            // Starts caching the interstitial; the result arrives through didCacheInterstitial or
            // didFailToLoadInterstitial.
            Chartboost.cacheInterstitial("Default");

            // Stop waiting for the ad if it has not loaded within 4 seconds
            if (mTimer != null) {
                // Cancelling first leaves only the newest load's timer able to fire.
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Above 0 only if neither cache callback arrived within 4 seconds. A pending
                    // show request then passes to another network and is dropped here.
                    if (loadBeginTime > 0) {
                        if(FullScreenChartboost.this.failAdListenter != null && isAllowShow) {
                            Log.e(TAG, "showOtherAd ");
                            FullScreenChartboost.this.failAdListenter.showOtherAd(FullScreenChartboost.this);
                        }
                        isAllowShow = false;
                    }
                }
            };
            mTimer.schedule(mTimerTask, 4000);
        } else {
            Log.e(TAG, "adId is null");
        }
    }

    @Override
    public void setAdStop(boolean stop) {
        Log.e(TAG, "setAdStop");
        // Only the show in didCacheInterstitial checks this flag; showAd clears it.
        isAdStop = true;
    }

    @Override
    public void showAd(Activity activity) {
        Log.e(TAG, "showAd");
        isAdStop = false;
        isAllowShow = true;

        // Shows at once only when an ad is cached; otherwise isAllowShow stays true so the next
        // didCacheInterstitial can show it.
        if (Chartboost.hasInterstitial("Default") && isLoad) {
            Chartboost.showInterstitial("Default");
            isAllowShow = false;
        }
        // Always starts another cache, which also restarts the timeout for a request not served
        // above.
        beforeLoad(activity, FullScreenChartboost.this.failAdListenter);
    }

}
