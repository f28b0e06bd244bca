/*
 * Gets the adapter that gave up, so the receiver can choose a different network.
 */
package com.raldalin.Tools;

import com.raldalin.FullScreen.FullScreenAdapter;

/**
 * Told by an interstitial adapter that gave up loading while a show was pending.
 */
public interface FailAdListenter {

	void showOtherAd(FullScreenAdapter failAd);
}
