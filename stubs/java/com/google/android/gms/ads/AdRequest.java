/* Stand-in for Google Mobile Ads (not the real SDK): just what AdmobManager calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Loads answer later on the main looper, as the real SDK does. */
    public static void answer(Runnable loaded) { new Handler(Looper.getMainLooper()).post(loaded); }

    public static class Builder {
        public Builder setRequestAgent(String agent) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
