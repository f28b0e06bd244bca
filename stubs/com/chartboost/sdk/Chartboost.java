// Stand-in for the Chartboost SDK (com.chartboost.sdk), which is not rebuilt here: a cache
// request succeeds when the app was started with an app id and signature, answers later on the
// main thread, and a shown interstitial logs one line and is used up.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final long LOAD_DELAY_MS = 200;

    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static final Set<String> cached = new HashSet<String>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /**
     * Empty here; the Chartboost SDK ties itself to the activity's lifecycle in onCreate and
     * onStart.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        if (!delegate.shouldRequestInterstitial(location)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else {
                    cached.add(location);
                    delegate.didCacheInterstitial(location);
                }
            }
        }, LOAD_DELAY_MS);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!cached.contains(location) || !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        cached.remove(location);
        Log.i("AdStandIn", "Chartboost interstitial shown: " + appId);
        // Only didDisplayInterstitial fires here; the SDK also calls didDismissInterstitial and
        // didCloseInterstitial once the user closes the ad.
        delegate.didDisplayInterstitial(location);
    }
}
