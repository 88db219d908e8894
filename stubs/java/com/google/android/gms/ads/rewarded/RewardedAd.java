/* Stand-in for Google Mobile Ads (not the real SDK): just what AdmobManager calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Showing it calls shown, gives the reward, then calls dismissed, all at once. Like a real ad it
 * shows once; a second show fails.
 */
public class RewardedAd {
    /** The ad unit of each ad shown, in order, for tests to read. */
    public static final List<String> shown = new ArrayList<>();
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean spent;

    private RewardedAd(String adUnitId) { this.adUnitId = adUnitId; }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        AdRequest.answer(() -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback shownCallback = callback;
        if (spent) {
            if (shownCallback != null) shownCallback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
            return;
        }
        spent = true;
        shown.add(adUnitId);
        if (shownCallback != null) shownCallback.onAdShowedFullScreenContent();
        // Always rewards one "reward"; the real ad rewards only a finished view, with the unit's
        // own reward.
        listener.onUserEarnedReward(new RewardItem("reward", 1));
        if (shownCallback != null) shownCallback.onAdDismissedFullScreenContent();
    }
}
