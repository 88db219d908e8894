/*
 * Sets up the app's full-screen start screen and wires its buttons to the editor activities,
 * download and about popups, external profile pages and an ad-removal purchase. Ads are configured
 * from string resources, and the stored purchase flag decides whether banners and interstitials
 * run. A marker view is handed to the web service and hidden once the download popup is opened.
 * Storage permissions are requested at the end of onCreate. The lifecycle methods start, pause and
 * stop the banner.
 */
package com.valrivo.pivotanimator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrivo.library.manager.AdmobManager;
import com.valrivo.library.manager.BillingManager;
import com.valrivo.library.menuclose.DialogClose;
import com.valrivo.library.menuclose.ValrivoApps;
import com.valrivo.pivotanimator.animador.Animador;
import com.valrivo.pivotanimator.creador.Creador;
import com.valrivo.pivotanimator.popup.PopupAbout;
import com.valrivo.pivotanimator.popup.PopupDescargarPivots;
import com.valrivo.pivotanimator.webservice.PivotWeb;

public class Main extends Activity {
    /**
     * Set in onCreate before any listener is registered, so the anonymous listeners can reach the
     * activity through it.
     */
    private Main actividad;
    /**
     * Created once in onCreate with two product ids; the remove-ads button starts its purchase
     * flow.
     */
    public BillingManager billingManager;

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and setContentView must run before
		// any findViewById call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.main);
		actividad = this;
		Funciones.Init();

		AdmobManager.set(this, findViewById(R.id.layoutAdmob));
		AdmobManager.setKeyBanner(getResources().getString(R.string.admob_key_banner));
		AdmobManager.setKeyInterstitial(getResources().getString(R.string.admob_key_interstitial));
		AdmobManager.setKeyRewarded(getResources().getString(R.string.admob_key_reward_pivot_basic));
		// Both ad flags are the inverse of the stored purchase flag. A buyer (flag true) gets no
		// banner and no interstitial, and the remove-ads button is hidden.
		AdmobManager.activeBanner = !App.get().configuracion.getAdmobBuy();
		AdmobManager.activeInterstitial = !App.get().configuracion.getAdmobBuy();
		if(App.get().configuracion.getAdmobBuy())
			findViewById(R.id.btn_remove_adc).setVisibility(View.GONE);

		AdmobManager.loadInterstitial(false);

        // The first product id is the same resource that the remove-ads button passes to
        // launchPurchaseFlow.
        billingManager = new BillingManager(this, new String[]{ getResources().getString(R.string.BPI_ITEM_REMOVE_ADS), getResources().getString(R.string.BPI_ITEM_VIDEO) });
		ValrivoApps.downloader(actividad);

		LinearLayout btn_about = findViewById(R.id.btn_about);
		btn_about.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				new PopupAbout(actividad).show(findViewById(R.id.contenedor));
			}
		});

        LinearLayout btn_remove_adc = findViewById(R.id.btn_remove_adc);
		btn_remove_adc.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
                // The button stays disabled while the flow runs, so it cannot be started twice.
                // Only the second callback turns it back on. The first callback removes ads and
                // saves the purchase flag, so later launches skip ads from the start.
                v.setEnabled(false);
                billingManager.launchPurchaseFlow(getString(R.string.BPI_ITEM_REMOVE_ADS), new BillingManager.IEventBilling() {
                    @Override
                    public void event() {
                        AdmobManager.removeBanner();
                        AdmobManager.activeInterstitial = false;
                        App.get().configuracion.setAdmobBuy(true);
                    }
                }, new BillingManager.IEventBilling() {
                    @Override
                    public void event() {
                        v.setEnabled(true);
                    }
                });
			}
		});

		Button btn_fb = findViewById(R.id.btn_fb);
		btn_fb.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// ACTION_VIEW with an https URI lets the system pick an app that can show the
				// page.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio"));
				actividad.startActivity(browserIntent);
			}
		});
		Button btn_tw = findViewById(R.id.btn_tw);
		btn_tw.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplestudio"));
				actividad.startActivity(browserIntent);
			}
		});

		Button btn_ani = findViewById(R.id.btn_animador);
		btn_ani.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {					
				Intent intent = new Intent();
				// The target class is set explicitly. Starting it from the activity itself means
				// no new-task flag is needed.
				intent.setClass(actividad.getApplicationContext(), Animador.class);
				actividad.startActivity(intent);	
			}
		});

		Button btn_cre = findViewById(R.id.btn_creador);
		btn_cre.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {					
				Intent intent = new Intent();
				intent.setClass(actividad.getApplicationContext(), Creador.class);
				actividad.startActivity(intent);	
			}
		});

		// Declared final so both the download listener and the web-service call below can use the
		// same view.
		final View v_new = findViewById(R.id.nuevo);

		final Button btn_des = findViewById(R.id.btn_descargar_pivot);
		btn_des.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				new PopupDescargarPivots(actividad).show(actividad, actividad.findViewById(R.id.contenedor));
				// INVISIBLE hides the marker but keeps its layout space, so the surrounding
				// buttons do not shift.
				if(v_new.getVisibility() == View.VISIBLE){
					v_new.setVisibility(View.INVISIBLE);
				}
			}
		});

		// The marker view is passed along, so the web call gets the same view the download button
		// hides.
		new PivotWeb().getUltimoId(this, v_new);

        // Every permission request here uses request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // One request asks for both: a second request while one is pending would be cancelled.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Android 10, only WRITE_EXTERNAL_STORAGE is left to check here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 10 and later, both permissions are requested together whenever either one
            // is missing.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1);
            }
        }
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
        // Runs on each return to the foreground, pairing with the pause in onPause.
        AdmobManager.startBanner();
    }

	@Override
	protected void onPause() {
    	super.onPause();
        AdmobManager.setPauseBanner(true);
	}

	@Override
    public void onBackPressed() {
        // Shows a closing dialog in the activity's container instead of the default behaviour of
        // finishing the activity.
        new DialogClose(this).show(this, findViewById(R.id.contenedor));
    }

    @Override
    protected void onDestroy() {
    	System.gc();
        // The banner is stopped before super.onDestroy.
        AdmobManager.stopBanner();
    	super.onDestroy();
    }
}
