/* Stand-in for Google Mobile Ads (not the real SDK): just what AdmobManager calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width, height;

    public AdSize(int width, int height) { this.width = width; this.height = height; }

    public int getHeightInPixels(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density);
    }
}
