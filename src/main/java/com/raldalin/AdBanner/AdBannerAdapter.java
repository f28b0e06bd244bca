/*
 * Declares the two calls each banner network answers: beforeLoad starts a load and keeps the
 * hand-over listener, and showAd returns the view to place.
 */
package com.raldalin.AdBanner;

import android.app.Activity;
import android.view.View;

import com.raldalin.Tools.FaildBannerListener;

/**
 * A banner network. AdManager makes one per name in "initBanner" by reflection and places the
 * view that showAd returns in its overlay.
 */
public abstract class AdBannerAdapter {

    public abstract void beforeLoad(Activity activity, FaildBannerListener faildBannerListener);

    public abstract View showAd(Activity activity);
}
