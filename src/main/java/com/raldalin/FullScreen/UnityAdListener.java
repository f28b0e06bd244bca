/*
 * Two callbacks; the tests expect onVideoCompleted, with its skipped flag, to come before
 * onVideoClosed.
 */
package com.raldalin.FullScreen;

/**
 * The game's listener for Unity videos, set with AdManager.setUnityAdListener.
 */
public interface UnityAdListener {

    void onVideoClosed();

    void onVideoCompleted(boolean skipped);
}
