// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not rebuilt here: a request
// carries nothing, the ad unit id alone decides a load.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error a load with no ad unit id fails with. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * The SDK's Builder also adds keywords and test devices.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
