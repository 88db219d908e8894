/* Stand-in for Google Mobile Ads (not the real SDK): just what AdmobManager calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty view: it loads nothing and shows nothing. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String id) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        // Always loads; the real view can fail.
        AdRequest.answer(() -> { if (listener != null) listener.onAdLoaded(); });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
