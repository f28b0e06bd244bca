// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here:
// an ad, as the listeners receive it.
package com.facebook.ads;

/**
 * Declares nothing here; the SDK's Ad declares methods such as destroy().
 */
public interface Ad {
}
