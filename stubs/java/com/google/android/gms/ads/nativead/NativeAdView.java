/* Stand-in for Google Mobile Ads (not the real SDK): just what AdmobManager calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty view. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) { super(context); }

    /**
     * Empty here; the real view registers the ad for impressions and clicks.
     */
    public void setNativeAd(NativeAd nativeAd) {}

    public void destroy() {}
}
