package com.valrivo.library.manager;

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

/**
 * Clase para gestionar anuncios de AdMob, incluyendo banners, intersticiales, nativos y anuncios con recompensa.
 * Permite la inicialización, carga de anuncios, gestión de eventos y control de visibilidad.
 */
public class AdmobManager {

    // Instancias de las vistas y anuncios de AdMob
    private static AdView adView;
    private static NativeAdView adViewNative;
    private static InterstitialAd interstitial;

    // Mapa de anuncios con recompensa
    private static Map<String, RewardedAd> rewardedAd = new TreeMap<>();

    // Contexto y vista de banner
    private static Activity activity;
    private static ViewGroup bannerView;

    // Configuración de claves de AdMob
    private static String admobAppID = "ca-app-pub-3940256099942544~3347511713";
    private static String admobKeyBanner = "ca-app-pub-3940256099942544/6300978111";
    private static String admobKeyInterstitial = "ca-app-pub-3940256099942544/1033173712";
    private static String admobKeyNative = "ca-app-pub-3940256099942544/2247696110";
    private static String admobKeyRewarded = "ca-app-pub-3940256099942544/5224354917";

    // Banderas para activar/desactivar tipos de anuncios
    public static boolean activeBanner = true;
    public static boolean activeInterstitial = true;
    public static boolean activeNative = true;
    public static boolean activeRewarded = true;

    // Interfaz para manejar eventos de AdMob
    public interface IAdmob {
        void event();
    }

    // ---------------------------------- INICIALIZACIÓN ----------------------------------

    /**
     * Inicializa la actividad principal y el contenedor para el banner.
     *
     * @param activity   Actividad para asociar el manager.
     * @param bannerView Vista donde se insertará el banner.
     */
    public static void set(Activity activity, ViewGroup bannerView) {
        AdmobManager.activity = activity;
        AdmobManager.bannerView = bannerView;
    }

    // ---------------------------------- CONFIGURACIÓN DE CLAVES ----------------------------------

    /**
     * Configura la clave para banners.
     */
    public static void setKeyBanner(String key) {
        // This only takes effect when a new AdView is created, meaning on the first startBanner or
        // the first one after stopBanner.
        admobKeyBanner = key;
    }

    /**
     * Configura la clave para intersticiales.
     */
    public static void setKeyInterstitial(String key) {
        admobKeyInterstitial = key;
    }

    /**
     * Configura la clave para anuncios nativos.
     */
    public static void setKeyNative(String key) {
        admobKeyNative = key;
    }

    /**
     * Configura la clave para anuncios con recompensa.
     */
    public static void setKeyRewarded(String key) {
        admobKeyRewarded = key;
    }

    // ---------------------------------- CONTROL DE BANNER ----------------------------------

    /**
     * Inicia un banner con el tamaño predeterminado.
     */
    public static void startBanner() {
        startBanner(AdSize.BANNER);
    }

    /**
     * Inicia un banner con un tamaño específico.
     *
     * @param size Tamaño del banner.
     */
    public static void startBanner(AdSize size) {
        // With banners off, the container is collapsed to 0x0 rather than removed. This needs
        // bannerView to already have layout params, for example from being attached to a parent.
        if (!activeBanner) {
            if (bannerView != null) {
                // The container keeps its parent's kind of layout params, only sized 0x0.
                ViewGroup.LayoutParams collapsed = bannerView.getLayoutParams();
                collapsed.width = collapsed.height = 0;
                bannerView.setLayoutParams(collapsed);
            }
            return;
        }

        Log.e("ADMOB", "[Banner] start");

        // Only the first call, or the first call after stopBanner, creates the AdView. Later calls
        // only reload, so their size argument changes the container's minimum height but not the
        // ad's size or unit ID.
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdSize(size);
            adView.setAdUnitId(admobKeyBanner);
            adView.loadAd(createAdRequest());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.e("ADMOB", "[Banner] Ad failed to load: " + adError.getMessage());
                }

                @Override
                public void onAdLoaded() {
                    Log.d("ADMOB", "[Banner] Banner cargado con éxito.");
                }
            });
        } else {
            adView.loadAd(createAdRequest());
        }

        // A View can have only one parent. Without this detach, addView below would throw
        // IllegalStateException when the same AdView is moved into a container.
        if (adView.getParent() != null) {
            setPauseBanner(true);
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        // The minimum height is the size's height converted to pixels. For example, a height of 50
        // dp at density 3.0 gives 150 px.
        bannerView.setMinimumHeight(size.getHeightInPixels(activity));
        // The container is shared with the native ad, so this also drops any native view shown in
        // it.
        bannerView.removeAllViews();
        bannerView.addView(adView);

        setPauseBanner(false);
    }

    /**
     * Detiene y destruye el banner; el siguiente startBanner crea uno nuevo.
     */
    public static void stopBanner() {
        // Clearing adView makes the next startBanner build a new AdView with the current key. If
        // removeAllViews or destroy throws, the error is only logged and adView stays set.
        // activeBanner is not touched.
        try {
            if (adView != null) {
                adView.removeAllViews();
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            Log.e("ADMOB", "[Banner] [finishAdmobBanner] Error: " + e);
        }
    }

    /**
     * Pausa o reanuda el banner.
     *
     * @param enable Si es verdadero, pausa el banner; de lo contrario, lo reanuda.
     */
    public static void setPauseBanner(boolean enable) {
        // This does nothing when banners are off or no AdView exists. INVISIBLE keeps the banner's
        // space in the layout.
        if (activeBanner && adView != null) {
            if (enable) {
                adView.setVisibility(View.INVISIBLE);
                adView.pause();
            } else {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            }
        }
    }

    /**
     * Ajusta la posición del banner.
     *
     * @param pos Posiciones gravitacionales.
     */
    public static void bannerAling(int... pos) {
        if (!activeBanner || bannerView == null) return;

        // The cast requires the container's parent to be a FrameLayout, or ClassCastException is
        // thrown. Only width and height are copied, so margins on the old params are lost. An
        // empty pos adds no gravity flags.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(params.width, params.height);
        for (int i : pos) {
            newParams.gravity |= i;
        }
        bannerView.setLayoutParams(newParams);
        bannerView.invalidate();
    }

    /**
     * Detiene y desactiva el banner.
     */
    public static void removeBanner() {
        // After this call, startBanner only collapses the container and setPauseBanner does
        // nothing, until activeBanner is set to true again.
        stopBanner();
        activeBanner = false;
    }

    // ---------------------------------- CONTROL DE ANUNCIOS NATIVOS ----------------------------------

    /**
     * Inicia un anuncio nativo.
     */
    public static void startNative() {
        if (!activeNative) return;

        // Native ads are shown in the banner container, so set must have been called first.
        // Otherwise the call does nothing.
        if (bannerView != null) {
            Log.e("ADMOB", "[Native] start");

            // A new view is created on every call, but it is only attached if the load succeeds.
            final NativeAdView nativeAdView = new NativeAdView(activity);
            AdLoader adLoader = new AdLoader.Builder(activity, admobKeyNative).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            // The previous native view is destroyed and detached before the new
                            // one takes its place. stopNative alone leaves adViewNative set.
                            if (adViewNative != null) {
                                stopNative();
                                bannerView.removeView(adViewNative);
                            }

                            adViewNative = nativeAdView;
                            adViewNative.setNativeAd(nativeAd);

                            bannerView.setVisibility(View.VISIBLE);
                            bannerView.setVisibility(View.VISIBLE);
                            bannerView.addView(adViewNative);

                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e("ADMOB", "[Native] NativeAd Failed to Load: " + loadAdError);
                        }
                    }).build();

            adLoader.loadAd(createAdRequest());

        }
    }

    /**
     * Detiene y destruye el anuncio nativo.
     */
    public static void stopNative() {
        try {
            if (adViewNative != null) {
                adViewNative.removeAllViews();
                adViewNative.destroy();
            }
        } catch (Exception e) {
            Log.e("ADMOB", "[Native] [finishAdmobBanner]: " + e);
        }
    }

    // ---------------------------------- CONTROL DE ANUNCIOS INTERSTICIALES ----------------------------------

    /**
     * Carga un anuncio intersticial y opcionalmente lo muestra.
     *
     * @param isShow Si es verdadero, muestra el anuncio tras cargarlo.
     */
    public static void loadInterstitial(boolean isShow) {
        if (!activeInterstitial) return;

        // This does nothing while an ad is loaded, so loadInterstitial(true) then shows nothing;
        // showInterstitial covers that case. Calls made before a pending load completes each start
        // another request.
        if (interstitial == null) {
            try {
                AdRequest adRequest = createAdRequest();
                InterstitialAd.load(activity, admobKeyInterstitial, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;

                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("ADMOB", "[Interstitial] Interstitial dismissed, setting to null");
                                // After the ad is dismissed, or fails to show, it is dropped and
                                // the next one is preloaded without showing it.
                                interstitial = null;
                                loadInterstitial(false);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e("ADMOB", "[Interstitial] Interstitial failed to show: " + adError.getMessage());
                                interstitial = null;
                                loadInterstitial(false);
                            }
                        });

                        // The field is read when the Runnable runs on the UI thread, not when it
                        // is posted.
                        if (isShow)
                            activity.runOnUiThread(() -> interstitial.show(activity));

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitial = null;
                        Log.e("ADMOB", "[Interstitial] InterstitialAd Failed to Load: " + loadAdError);
                    }
                });
            } catch (Exception e) {
                Log.e("ADMOB", "[Interstitial] [createAdInterstitialRequest]: " + e);
            }
        }
    }

    /**
     * Muestra un anuncio intersticial si está cargado; de lo contrario, lo carga.
     */
    public static void showInterstitial() {
        if (!activeInterstitial) return;

        if (interstitial == null) {
            loadInterstitial(true);
        } else {
            activity.runOnUiThread(() -> interstitial.show(activity));
        }
    }

    // ---------------------------------- CONTROL DE ANUNCIOS CON RECOMPENSA ----------------------------------

    /**
     * Carga un anuncio con recompensa y opcionalmente lo muestra.
     *
     * @param isShow Si es verdadero, muestra el anuncio tras cargarlo.
     */
    public static void loadRewardedAd(boolean isShow) {
        loadRewardedAd(admobKeyRewarded, isShow, null, null);
    }

    /**
     * Carga un anuncio con recompensa con una clave personalizada.
     *
     * @param admobKeyRewarded Clave del anuncio con recompensa.
     * @param isShow Si es verdadero, muestra el anuncio tras cargarlo.
     */
    public static void loadRewardedAd(String admobKeyRewarded, boolean isShow) {
        loadRewardedAd(admobKeyRewarded, isShow, null, null);
    }

    /**
     * Carga un anuncio con recompensa, con manejadores de eventos de éxito y error.
     *
     * @param admobKeyRewarded Clave del anuncio con recompensa.
     * @param isShow Si es verdadero, muestra el anuncio tras cargarlo.
     * @param onEvent Manejador de eventos para recompensas.
     * @param onEventFailed Manejador de eventos para errores.
     */
    public static void loadRewardedAd(String admobKeyRewarded, boolean isShow, IAdmob onEvent, IAdmob onEventFailed) {
        if (!activeRewarded) return;

        // The admobKeyRewarded parameter shadows the field. The one-argument overloads pass the
        // field's current value.
        RewardedAd.load(activity, admobKeyRewarded, createAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {

                rewardedAd.put(admobKeyRewarded, ad);

                rewardedAd.get(admobKeyRewarded).setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("ADMOB", "[Reward] Ad dismissed, loading a new one");
                        rewardedAd.remove(admobKeyRewarded);
                        loadRewardedAd(admobKeyRewarded, false, onEvent, onEventFailed);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // When the ad fails to show, onEventFailed runs and the entry is dropped,
                        // but no reload is started.
                        if (onEventFailed != null) {
                            onEventFailed.event();
                        }
                        Log.e("ADMOB", "[Reward] Failed to show rewarded ad: " + adError.getMessage());
                        rewardedAd.remove(admobKeyRewarded);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("ADMOB", "[Reward] Ad showed successfully");
                        // As soon as the ad is on screen, its entry is removed and the next ad is
                        // preloaded with the same callbacks.
                        rewardedAd.remove(admobKeyRewarded);
                        loadRewardedAd(admobKeyRewarded, false, onEvent, onEventFailed);
                    }

                });

                Log.d("ADMOB", "[Reward] Rewarded Ad Loaded");

                if (isShow) {
                    showRewardedAd(admobKeyRewarded, onEvent, onEventFailed);
                }

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // When loading fails, onEventFailed runs and no retry is made.
                if (onEventFailed != null) {
                    onEventFailed.event();
                }
                rewardedAd.remove(admobKeyRewarded);
                Log.e("ADMOB", "[Reward] Failed to load rewarded ad: " + loadAdError.getMessage());
            }
        });
    }


    /**
     * Muestra un anuncio con recompensa con la clave predeterminada.
     *
     * @param onEvent       Manejador para el evento de recompensa.
     * @param onEventFailed Manejador para el evento de fallo.
     */
    public static void showRewardedAd(IAdmob onEvent, IAdmob onEventFailed) {
        showRewardedAd(admobKeyRewarded, onEvent, onEventFailed);
    }


    /**
     * Muestra un anuncio con recompensa con una clave personalizada.
     *
     * @param admobKeyRewarded Clave personalizada para el anuncio con recompensa.
     * @param onEvent          Manejador para el evento de recompensa.
     * @param onEventFailed    Manejador para el evento de fallo.
     */
    public static void showRewardedAd(String admobKeyRewarded, IAdmob onEvent, IAdmob onEventFailed) {
        if (!activeRewarded) return;

        // With no loaded ad for this key, it is loaded with isShow true, so it is shown from the
        // load callback.
        if (!rewardedAd.containsKey(admobKeyRewarded)) {
            loadRewardedAd(admobKeyRewarded, true, onEvent, onEventFailed);
        } else {

            if (rewardedAd.get(admobKeyRewarded) != null) {
                // onEvent runs only when the user earns the reward, not when the ad is merely
                // closed.
                rewardedAd.get(admobKeyRewarded).show(activity, rewardItem -> {

                    if (onEvent != null) {
                        onEvent.event();
                    }

                    Log.d("ADMOB", "[Reward] User earned the reward: " + rewardItem.getType() + ", amount: " + rewardItem.getAmount());
                    rewardedAd.remove(admobKeyRewarded);

                });
            }

        }
    }


    // ---------------------------------- CREAR SOLICITUDES DE ANUNCIO ----------------------------------

    /**
     * Crea una solicitud de anuncio predeterminada.
     *
     * @return AdRequest Solicitud de anuncio.
     */
    private static AdRequest createAdRequest() {

        // On any exception the error is logged and null is returned to the caller.
        AdRequest adRequest = null;
        try {
            adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template").build();
        } catch (Exception e) {
            Log.e("ADMOB:", "Error createAdRequest");
        }

        return adRequest;
    }
}
