/*
 * Gets the banner adapter that gave up, so another network's banner can take its place.
 */
package com.raldalin.Tools;

import com.raldalin.AdBanner.AdBannerAdapter;

/**
 * Told by a banner adapter that gave up loading after its banner was asked for.
 */
public interface FaildBannerListener {

	void showOtherBannerAd(AdBannerAdapter bannerAdapter);
}
