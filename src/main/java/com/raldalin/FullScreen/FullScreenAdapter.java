/*
 * Declares what each interstitial network answers: beforeLoad starts a load and keeps the fallback
 * listener, setAdStop takes a stop flag, and showAd asks for the ad.
 */
package com.raldalin.FullScreen;

import android.app.Activity;

import com.raldalin.Tools.FailAdListenter;

/**
 * An interstitial network. AdManager makes one per name in "initAds" by reflection, so each
 * subclass keeps a public no-argument constructor.
 */
public abstract class FullScreenAdapter {

    public abstract void beforeLoad(Activity activity, FailAdListenter failAdListenter);

    public abstract void setAdStop(boolean stop);

    public abstract void showAd(Activity activity);
}
