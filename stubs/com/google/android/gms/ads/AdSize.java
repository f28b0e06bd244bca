// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not rebuilt here: the banner
// size the library asks for.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
