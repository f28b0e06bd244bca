// Stand-in for the Unity Ads SDK (com.unity3d.ads.android), which is not rebuilt here: the
// events of a video.
package com.unity3d.ads.android;

public interface IUnityAdsListener {

    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String itemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
