/*
 * Shows Unity Ads video on request and passes close and completion events to one listener held in
 * a static field shared by every instance. beforeLoad calls UnityAds.init with the id stored under
 * "Unity" and a listener, then starts a four-second TimerTask. onFetchCompleted shows a pending
 * request, onFetchFailed retries, and the timer or the last failure hands a pending request to
 * showOtherAd on the FailAdListenter. showAd sets isAllowShow, shows straight away when
 * UnityAds.canShow reports true, and always calls beforeLoad afterward.
 */
package com.raldalin.FullScreen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.FailAdListenter;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenUnity extends FullScreenAdapter {
    private Context mAppContext;
    private String mGameId;
    private boolean isDebug = true;
    private boolean isAdStop = false;
    private boolean isAllowShow = false;
    private static final String TAG="FullScreenUnity";
    /**
     * Static, so the last listener set applies to every instance; while it is null, hide and
     * completion events are only logged.
     */
    private static UnityAdListener udListener = null;
    /**
     * Start time of the current fetch; the fetch callbacks set it to 0, so the timer acts only on
     * a fetch that has not answered.
     */
    private long loadBeginTime = 0;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private int loadTime = 0;
    private FailAdListenter failAdListenter;

    /**
     * Can be called before or after beforeLoad, since the callbacks read the field each time they
     * fire.
     */
    public static void setUnityListener(UnityAdListener listener) {
        Log.i(TAG, "setUnityListener");
        udListener = listener;
    }

    @Override
    public void beforeLoad(final Activity activity, final FailAdListenter failAdListenter) {
        Log.i(TAG, "beforeLoad");
        this.failAdListenter = failAdListenter;
        loadBeginTime = System.currentTimeMillis();
        mGameId = DataReadUtil.getAdData(activity, "Unity", "");
        // init runs on every beforeLoad, including each retry from onFetchFailed.
        UnityAds.init(activity, mGameId, new IUnityAdsListener() {
            @Override
            public void onFetchCompleted() {
                Log.i(TAG, "onFetchCompleted");
                loadTime = 0;
                loadBeginTime = 0;
                mTimer.cancel();
                if(isAllowShow && !isAdStop){

                    UnityAds.show();
                    isAllowShow = false;
                }
            }

            @Override
            public void onFetchFailed() {
                Log.i(TAG, "onFetchFailed");
                loadBeginTime = 0;
                mTimer.cancel();
                loadTime++;
                // loadTime values 1 to 3 retry; the fourth straight failure resets it and passes a
                // pending show to another network.
                if(loadTime <= 3) {
                    beforeLoad(activity, FullScreenUnity.this.failAdListenter);
                } else {
                    loadTime = 0;
                    if(FullScreenUnity.this.failAdListenter != null) {
                        if (isAllowShow){
                            FullScreenUnity.this.failAdListenter.showOtherAd(FullScreenUnity.this);
                        }
                    }
                }

            }

            @Override
            public void onShow() {
                Log.i(TAG, "onShow:");
            }

            @Override
            public void onHide() {
                Log.i(TAG, "onHide:");
                // Hands the SDK the activity captured by this beforeLoad call when the video is
                // hidden.
                UnityAds.changeActivity(activity);
                if(udListener != null){
                    udListener.onVideoClosed();
                    Log.i(TAG, " udListener.onVideoClosed();");
                }

            }

            @Override
            public void onVideoStarted() {
                Log.i(TAG, "onVideoStarted");
            }

            @Override
            public void onVideoCompleted(String itemKey, boolean skipped){
                Log.i(TAG, "onVideoCompleted" + skipped);
                if(udListener != null){
                    // Passes the SDK's skipped flag on unchanged.
                    udListener.onVideoCompleted(skipped);
                    Log.i(TAG, " udListener.onVideoCompleted(skip)");
                }
            }

        });

        // Stop waiting for the ad if it has not loaded within 4 seconds
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Cancelling first leaves only the newest fetch's timer able to fire.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Above 0 only when no fetch callback arrived within 4 seconds. A pending show
                // request then passes to another network and is dropped here.
                if (loadBeginTime > 0) {
                    if(FullScreenUnity.this.failAdListenter != null) {
                        if (isAllowShow){
                            FullScreenUnity.this.failAdListenter.showOtherAd(FullScreenUnity.this);
                        }
                    }
                    isAllowShow = false;
                }
            }
        };
        mTimer.schedule(mTimerTask, 4000);
    }

    @Override
    public void setAdStop(boolean stop) {
        Log.i(TAG, "setAdStop");
        // Blocks only the show in onFetchCompleted; showAd clears it again.
        isAdStop = true;
    }

    @Override
    public void showAd(Activity activity) {
        Log.i(TAG, "showAd");
        isAdStop = false;
        isAllowShow = true;

        // If no video can play now, isAllowShow stays set for onFetchCompleted or the fallback.
        if (UnityAds.canShow()){
            UnityAds.show();
            isAllowShow = false;
        }

        // Runs even after a show, so another fetch and timeout begin.
        beforeLoad(activity, failAdListenter);

    }
}
