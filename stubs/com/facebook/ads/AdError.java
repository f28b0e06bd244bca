// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// the error a failed load reports.
package com.facebook.ads;

public class AdError {
    /** The error a load with no placement id fails with. */
    static final AdError NO_PLACEMENT = new AdError(1002, "No placement id");

    private final int errorCode;
    private final String errorMessage;

    /**
     * Package-private here; the SDK's constructor is public.
     */
    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
