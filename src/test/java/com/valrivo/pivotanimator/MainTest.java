/*
 * Drives Main, the start screen, under Robolectric with the test server running. A fresh install
 * seeds a figure and an animation. The menu buttons start the animator and the creator, About
 * opens its policy link, and remove-ads is tried both unpaid and paid. Both ad managers are also
 * called directly to check how their views are rebuilt and how many ads are shown.
 */
package com.valrivo.pivotanimator;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valrivo.library.manager.AdmobManager;
import com.valrivo.pivotanimator.animador.Animador;
import com.valrivo.pivotanimator.creador.Creador;
import com.valrivo.pivotanimator.creador.PivotCreador;
import com.valrivo.pivotanimator.popup.PopupAbout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    Main main;

    @Before
    public void start() throws Exception {
        // server() runs before the activity is built because it sets the system properties that
        // point the app's URLs at the server.
        server();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void freshInstallSeedsTheFigureAndTheAnimation() {
        // seeded waits until the seeding thread has written "A1", its last row, so the figure read
        // next is complete.
        seeded();
        PivotCreador stickman = App.get().dbfunciones.openPivot("Stickman1", 3, App.get().funciones);
        assertEquals(20, stickman.vectores.size());
        // Sizes and positions are compared through staticSizeBaseH and staticSizeBaseW, the same
        // scaling the stored base values go through, rather than through raw pixels.
        assertEquals(Funciones.staticSizeBaseH(12f), stickman.vectores.get(0).getTamano(), 0.01f);
        assertEquals(Funciones.staticSizeBaseW(50f), stickman.x, 0.01f);
        assertEquals(5, App.get().configuracion.getDBVersion());
        assertTrue(main.findViewById(R.id.btn_animador).isShown());
        // The storage read permission must be among those Main requested.
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void menuButtonsStartTheAnimatorAndTheCreator() {
        main.findViewById(R.id.btn_animador).performClick();
        assertEquals(Animador.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_creador).performClick();
        assertEquals(Creador.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensItsPolicyLinkAndCloses() throws Exception {
        browserInstalled();
        main.findViewById(R.id.btn_about).performClick();
        PopupAbout about = find(main.findViewById(R.id.contenedor), PopupAbout.class);
        assertNotNull(about);
        View contenedor = main.findViewById(R.id.contenedor);
        // Width and height are only final once no layout is pending; the popup must then exactly
        // fill the container.
        idleUntil(() -> !about.isLayoutRequested());
        assertArrayEquals(new int[] {contenedor.getWidth(), contenedor.getHeight()}, new int[] {about.getWidth(), about.getHeight()});
        assertEquals(View.GONE, about.findViewById(R.id.btn_consent).getVisibility());
        about.findViewById(R.id.btn_privacy_policy).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The policy link comes from the app_policy string resource, so the test compares against
        // that rather than a literal.
        assertEquals(main.getString(R.string.app_policy), browser.getDataString());
        about.findViewById(R.id.btn_popup_closet).performClick();
        assertNull(about.getParent());
    }

    @Test
    public void unpaidRemoveAdsKeepsTheAdsAndEnablesTheButtonAgain() {
        // Without payNextFlow the purchase flow does not pay: the button ends up enabled again,
        // the banner flag stays on and nothing is stored as bought.
        View button = main.findViewById(R.id.btn_remove_adc);
        button.performClick();
        assertTrue(button.isEnabled());
        assertTrue(AdmobManager.activeBanner);
        assertFalse(App.get().configuracion.getAdmobBuy());
    }

    @Test
    public void paidRemoveAdsRemovesTheBannerAndHidesTheButtonNextStart() {
        ViewGroup banner = main.findViewById(R.id.layoutAdmob);
        assertEquals(1, banner.getChildCount());
        // payNextFlow makes the next purchase flow pay, which turns both ad flags off and stores
        // the purchase.
        BillingClient.payNextFlow();
        main.findViewById(R.id.btn_remove_adc).performClick();
        assertFalse(AdmobManager.activeBanner);
        assertFalse(AdmobManager.activeInterstitial);
        assertTrue(App.get().configuracion.getAdmobBuy());

        // A new Main reads the stored purchase: the remove-ads button is gone and no banner view
        // is added.
        Main next = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.btn_remove_adc).getVisibility());
        assertEquals(0, ((ViewGroup) next.findViewById(R.id.layoutAdmob)).getChildCount());
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        main.findViewById(R.id.btn_fb).performClick();
        assertEquals("https://www.facebook.com/examplestudio", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.btn_tw).performClick();
        assertEquals("https://twitter.com/examplestudio", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsShowOnceEachAndStoppedViewsMakeWayForNewOnes() {
        // The app's manager: a stopped banner is built anew, a new native ad replaces the last one.
        ViewGroup banner = main.findViewById(R.id.layoutAdmob);
        View first = banner.getChildAt(0);
        // Stopping then starting must build a new banner view rather than reuse the first, hence
        // assertNotSame.
        AdmobManager.stopBanner();
        AdmobManager.startBanner();
        assertNotSame(first, banner.getChildAt(0));
        AdmobManager.startNative();
        AdmobManager.startNative();
        shadowOf(Looper.getMainLooper()).idle();
        // After two startNative calls the layout holds two children, the banner and one native ad,
        // because the second native ad replaces the first.
        assertEquals(2, banner.getChildCount());

        // The other manager, in a frame layout: banners off collapse the box and it still measures.
        FrameLayout frame = new FrameLayout(main), box = new FrameLayout(main);
        frame.addView(box);
        com.valrivo.AdmobManager.set(main, box);
        com.valrivo.AdmobManager.activeBanner = false;
        com.valrivo.AdmobManager.startBanner();
        // Both measure specs of 0 are UNSPECIFIED; with banners off the box still measures and
        // gets a height of 0.
        frame.measure(0, 0);
        assertEquals(0, box.getMeasuredHeight());
        com.valrivo.AdmobManager.activeBanner = true;
        com.valrivo.AdmobManager.startBanner();
        first = box.getChildAt(0);
        com.valrivo.AdmobManager.stopBanner();
        com.valrivo.AdmobManager.startBanner();
        assertNotSame(first, box.getChildAt(0));

        // Each show takes a fresh ad, of the key asked for.
        int interstitials = InterstitialAd.shown;
        com.valrivo.AdmobManager.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        com.valrivo.AdmobManager.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(interstitials + 2, InterstitialAd.shown);
        // The callbacks count into an array because a lambda cannot assign a captured local; index
        // 0 counts rewards and index 1 errors.
        int[] rewardsAndErrors = {0, 0};
        int shown = RewardedAd.shown.size();
        for (int i = 0; i < 2; i++) {
            com.valrivo.AdmobManager.showRewardedAd("custom", () -> rewardsAndErrors[0]++, () -> rewardsAndErrors[1]++);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // RewardedAd.shown records the key of each shown ad; only the entries added by this loop
        // are compared.
        assertEquals(java.util.Arrays.asList("custom", "custom"), RewardedAd.shown.subList(shown, RewardedAd.shown.size()));
        assertArrayEquals(new int[] {2, 0}, rewardsAndErrors);
    }
}
