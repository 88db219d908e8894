/*
 * Keeps process-wide static state for Google Mobile Ads: one reused banner AdView and one native
 * view that share a container, one cached interstitial, and a map of cached rewarded ads keyed by
 * ad unit ID. Call set first, because every load and show uses the stored Activity and container.
 * Each ad type has a public active flag that is checked on entry. Both show methods load on demand
 * when nothing is cached, and they refill the cache after a show. Ad unit IDs are read when a load
 * starts, so setKey calls affect only later loads; for the banner, that means only a newly built
 * AdView.
 */
package com.valrivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;
import java.util.TreeMap;

public class AdmobManager {
    /**
     * When false, startBanner collapses the container instead of loading, and setPauseBanner and
     * bannerAling return at once; removeBanner is what clears it.
     */
    public static boolean activeBanner = true;
    private static AdView adView;
    private static NativeAdView adViewNative;
    /**
     * Holds both the banner and the native view; startBanner uses it without a null check while
     * the banner is active.
     */
    private static ViewGroup bannerView;


    public static boolean activeInterstitial = true;
    /**
     * Holds at most one loaded interstitial, and null means none is cached; showInterstitial
     * clears it before asking for the next one.
     */
    private static InterstitialAd interstitial;


    public static boolean activeNative = true;
    /**
     * Maps ad unit ID to loaded rewarded ad; an entry is put when a load finishes and removed once
     * its ad has been shown.
     */
    private static Map<String, RewardedAd> rewardedAd = new TreeMap<>();


    public static boolean activeRewarded = true;
    /**
     * Serves as the context for every view and load and as the host for full-screen shows.
     */
    private static Activity activity;
    private static String admobAppID = "ca-app-pub-3940256099942544~3347511713"; // Sustituye con tu ID real
    private static String admobKeyBanner = "ca-app-pub-3940256099942544/6300978111"; // ID de prueba
    private static String admobKeyInterstitial = "ca-app-pub-3940256099942544/1033173712"; // ID de prueba
    private static String admobKeyNative = "ca-app-pub-3940256099942544/2247696110";
    private static String admobKeyRewarded = "ca-app-pub-3940256099942544/5224354917"; // ID de prueba


    /**
     * A new Activity replaces the old one for all later loads and shows, while an already built
     * banner AdView keeps the context it was created with.
     */
    public static void set(Activity act, ViewGroup bAdView) {
        activity = act;
        bannerView = bAdView;
    }

    /**
     * Read only when a new AdView is built, so once a banner exists the change shows up only after
     * stopBanner and the next startBanner.
     */
    public static void setKeyBanner(String key) {
        admobKeyBanner = key;
    }

    public static void setKeyInterstitial(String key) {
        admobKeyInterstitial = key;
    }

    public static void setKeyNative(String key) {
        admobKeyNative = key;
    }

    /**
     * Default key for the overloads without a key; ads already cached under earlier keys stay in
     * the map.
     */
    public static void setKeyRewarded(String key) {
        admobKeyRewarded = key;
    }


    //Banner
    public static void startBanner() {
        // AdSize.BANNER is the standard 320x50 dp banner.
        startBanner(AdSize.BANNER);
    }

    @SuppressLint("MissingPermission")
    public static void startBanner(AdSize sizeBanner) {
        // Inactive banner: nothing is built, and the container is shrunk so it takes no space.
        if (!activeBanner) {
            if (bannerView != null) {
                // The container keeps its parent's kind of layout params, only sized 0x0.
                ViewGroup.LayoutParams collapsed = bannerView.getLayoutParams();
                collapsed.width = collapsed.height = 0;
                bannerView.setLayoutParams(collapsed);
            }
            return;
        }

        Log.e("ADMOB", "startBanner");
        // The AdView is built once and reused until stopBanner. Later calls with a different size
        // keep the first size and unit ID, and only the container's minimum height follows the new
        // size.
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdSize(sizeBanner);
            adView.setAdUnitId(admobKeyBanner);
            // The load starts once per AdView, so moving it into another container later does not
            // request a new ad.
            adView.loadAd(createAdRequest());

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("ADMOB", "Ad failed to load: " + loadAdError.getMessage());
                }
            });
        }

        // A banner that is already attached, to this or any other container, is paused and
        // detached first, because a view can have only one parent.
        if ((adView).getParent() != null) {
            setPauseBanner(true);
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        AdSize adSize = sizeBanner;
        // Example: AdSize.BANNER is 50 dp tall, so at density 2.0 the container gets a 100 px
        // minimum height.
        bannerView.setMinimumHeight(adSize.getHeightInPixels(activity));

        // Clearing the container also drops any native view that startNative added, before the
        // banner goes in.
        bannerView.removeAllViews();
        bannerView.addView(adView);
        // Makes the banner visible and resumes it, undoing the pause from the detach step or from
        // an earlier setPauseBanner(true).
        setPauseBanner(false);
    }

    /**
     * Destroys the banner and drops it, so a later startBanner builds a new one.
     */
    public static void stopBanner() {
        try {
            if (adView != null) {
                adView.removeAllViews();
                adView.destroy();
                // Nulling lets the next startBanner rebuild with the current key and size; this
                // method does not touch the container.
                adView = null;
            }
        } catch (Exception e) {
            Log.e("Error: (Admob)", "[finishAdmobBanner]: " + e);
        }
    }

    /**
     * INVISIBLE keeps the banner's space in the layout while the view is paused; before the first
     * startBanner the call does nothing.
     */
    public static void setPauseBanner(boolean paused) {
        if (!activeBanner) return;
        if (adView != null) {
            if (paused) {
                adView.setVisibility(View.INVISIBLE);
                adView.pause();
            } else {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            }
        }
    }

    /**
     * Replaces the container's params with new FrameLayout params of the same width and height, so
     * the container must sit in a FrameLayout, and margins or other fields of the old params are
     * dropped. Example: Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL gives 80 | 1 = 81,
     * bottom-centred; with no flags gravity stays 0 and the container sits top-left.
     */
    public static void bannerAling(int... flags) {
        if (!activeBanner) return;
        if (bannerView != null) {
            FrameLayout.LayoutParams old = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(old.width, old.height);
            // start from no gravity; the default is UNSPECIFIED (-1), which would swallow every flag
            p.gravity = 0;
            for (int flag : flags) {
                p.gravity |= flag;
            }
            bannerView.setLayoutParams(p);
            bannerView.invalidate();
        }
    }

    public static void removeBanner() {
        stopBanner();
        // Once this is off, later startBanner calls collapse the container instead of showing an
        // ad, until activeBanner is set true again.
        activeBanner = false;
    }


    //Native
    public static void startNative() {
        if (!activeNative) return;
        // Without a container the call does nothing and no ad is requested.
        if (bannerView != null) {
            Log.e("ADMOB", "startNative");

            // Each call gets a fresh view, captured by the listener below and installed only if
            // the load succeeds.
            NativeAdView nAdViewNative = new NativeAdView(activity);
            AdLoader.Builder builder = new AdLoader.Builder(activity, admobKeyNative);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    // The previous native view is destroyed and taken out of the container.
                    if (adViewNative != null) {
                        stopNative();
                        bannerView.removeView(adViewNative);
                    }

                    adViewNative = nAdViewNative;
                    adViewNative.setNativeAd(nativeAd);

                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.VISIBLE);
                    // The native view is added next to whatever the container already holds, such
                    // as a banner; startBanner, by contrast, clears the container first.
                    bannerView.addView(adViewNative);
                }
            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("ADMOB", "NativeAd Failed to Load: " + loadAdError);
                }
            }).build();

            // Asynchronous: the view appears only in the listener above, and a failed load leaves
            // the container as it was.
            adLoader.loadAd(createAdRequest());
        }
    }

    /**
     * Destroys the current native view but keeps the reference, so the next successful startNative
     * still removes it from the container.
     */
    public static void stopNative() {
        try {
            if (adViewNative != null) {
                adViewNative.removeAllViews();
                adViewNative.destroy();
            }
        } catch (Exception e) {
            Log.e("ADMOB", "[finishAdmobBanner]: " + e);
        }
    }


    //Interstitials
    public static void loadInterstitial(boolean isDisplayed) {
        // A load starts only when no interstitial is cached; the loaded ad is stored and, if
        // isDisplayed is true, shown at once.
        if (!activeInterstitial) return;
        if (interstitial == null) {
            try {
                AdRequest adRequest = createAdRequest();
                InterstitialAd.load(activity, admobKeyInterstitial, adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitial = interstitialAd;
                                // showInterstitial clears the field and starts the next background
                                // load.
                                if (isDisplayed)
                                    showInterstitial();

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.e("ADMOB", "InterstitialAd Failed to Load: " + loadAdError);
                            }
                        }
                );
            } catch (Exception e) {
                Log.e("ADMOB", "[createAdInterstitialRequest]: " + e);
            }
        }
    }

    /**
     * With nothing cached, this triggers a load that shows on arrival. Otherwise it shows the
     * cached ad, which can be shown only once, and loads the next one.
     */
    public static void showInterstitial() {
        if (!activeInterstitial) return;
        if (interstitial == null)
            loadInterstitial(true);
        else {
            interstitial.show(activity);
            // Cleared before the reload because loadInterstitial does nothing while the field is
            // set.
            interstitial = null;
            loadInterstitial(false);
        }
    }


    //Rewarded
    public static void loadRewardedAd(boolean isDisplayed) {
        // Uses the key current at call time and passes no callbacks, so failures are only logged.
        loadRewardedAd(admobKeyRewarded, isDisplayed, null, null);
    }

    /**
     * Each call starts a new load even if the key already has an ad, and the result replaces that
     * map entry.
     */
    public static void loadRewardedAd(final String key, final boolean isDisplayed, final AdmobManager.IAdmob eventReward, final AdmobManager.IAdmob eventError) {
        if (!activeRewarded) return;
        RewardedAd.load(activity, key, createAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd.put(key, ad);

                // showRewardedAd sets an equivalent callback again just before showing, so this
                // one is replaced at that point.
                rewardedAd.get(key).setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("ADMOB", "Ad dismissed, loading a new one");
                        // Dismissal starts another load after the one already started in
                        // onAdShowedFullScreenContent, so the key can get two loads, and whichever
                        // finishes last stays in the map.
                        loadRewardedAd(key, false, null, null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // Errors reach eventError here, but rewards are reported only through the
                        // show call's reward listener.
                        if (eventError != null) eventError.event();
                        Log.e("ADMOB", "Failed to show rewarded ad: " + error.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("ADMOB", "Ad showed successfully");
                        // Removed at show time, so another showRewardedAd on this key starts a
                        // fresh load instead of reusing the shown ad.
                        rewardedAd.remove(key);
                        loadRewardedAd(key, false, null, null);
                    }
                });

                Log.d("ADMOB", "Rewarded Ad Loaded");
                // With isDisplayed true, the callbacks passed in are handed on, so the reward
                // listener fires for this show.
                if (isDisplayed)
                    showRewardedAd(key, eventReward, eventError);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // Load failures also reach eventError, so a show-on-demand caller hears about
                // failure whether the load or the show fails.
                if (eventError != null) eventError.event();
                Log.e("ADMOB", "Failed to load rewarded ad: " + error.getMessage());
            }
        });
    }


    public static void showRewardedAd(final AdmobManager.IAdmob eventReward, final AdmobManager.IAdmob eventError) {
        // Uses the default key current at call time.
        showRewardedAd(admobKeyRewarded, eventReward, eventError);
    }

    /**
     * If the key has no cached ad, the call loads one and shows it on arrival, passing the same
     * callbacks. The shown ad leaves the cache and a new one is loaded for the same key.
     */
    public static void showRewardedAd(final String key, final AdmobManager.IAdmob eventReward, final AdmobManager.IAdmob eventError) {
        if (!activeRewarded) return;
        if (!rewardedAd.containsKey(key)) {
            loadRewardedAd(key, true, eventReward, eventError);
        } else {
            rewardedAd.get(key).setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("ADMOB", "Ad dismissed, loading a new one");
                    loadRewardedAd(key, false, null, null);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    if (eventError != null) eventError.event();
                    Log.e("ADMOB", "Failed to show rewarded ad: " + error.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("ADMOB", "Ad showed successfully");
                    rewardedAd.remove(key);
                    loadRewardedAd(key, false, null, null);
                }
            });

            // eventReward runs only from this reward listener; the reward's type and amount are
            // logged but not passed on.
            rewardedAd.get(key).show(activity, rewardItem -> {
                if (eventReward != null) eventReward.event();
                Log.d("ADMOB", "User earned the reward: " + rewardItem.getType() + ", amount: " + rewardItem.getAmount());
            });
        }
    }


    //UTILS
    private static AdRequest createAdRequest() {
        // On a builder exception the error is logged and null is returned, and that null goes on
        // to the load call.
        AdRequest adRequest = null;
        try {
            adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template")
                    .build();
        } catch (Exception e) {
            Log.e("ERROR:", "createAdRequest");
        }
        return adRequest;
    }

    /**
     * No-argument callback used for rewarded-ad reward and error notices.
     */
    public interface IAdmob {
        void event();
    }
}
