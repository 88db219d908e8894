/* Stand-in for Google Mobile Ads (not the real SDK): just what AdmobManager calls. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
