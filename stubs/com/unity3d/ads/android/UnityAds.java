// Stand-in for the Unity Ads SDK (com.unity3d.ads.android), which is not rebuilt here: init
// fetches a video when it has a game id and answers later on the main thread; a shown video logs
// one line, plays to its end unskipped and is used up.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class UnityAds {
    private static final long LOAD_DELAY_MS = 200;
    private static final String VIDEO_KEY = "video";

    private static String gameId;
    private static IUnityAdsListener listener;
    private static boolean fetched = false;

    private UnityAds() {
    }

    public static void init(Activity activity, final String id, final IUnityAdsListener unityAdsListener) {
        gameId = id;
        listener = unityAdsListener;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    unityAdsListener.onFetchFailed();
                } else {
                    fetched = true;
                    unityAdsListener.onFetchCompleted();
                }
            }
        }, LOAD_DELAY_MS);
    }

    public static boolean canShow() {
        return fetched;
    }

    public static boolean show() {
        if (!fetched) {
            return false;
        }
        fetched = false;
        Log.i("AdStandIn", "Unity video shown: " + gameId);
        // All four events fire before show returns here; the SDK spreads them over the video's
        // playback.
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(VIDEO_KEY, false);
        listener.onHide();
        return true;
    }

    /**
     * Empty here; the SDK moves its ads to the given activity.
     */
    public static void changeActivity(Activity activity) {
    }
}
