// Stand-in for the Chartboost SDK (com.chartboost.sdk), which is not rebuilt here: the errors its
// delegate receives.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND,
        IMPRESSION_ALREADY_VISIBLE
    }

    /**
     * Empty here, unlike the SDK's click-error enum.
     */
    public enum CBClickError {
    }
}
