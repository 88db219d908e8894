/*
 * Shows an overlay, inflated from mc_popup, that asks whether to leave the activity and lists
 * other apps from the catalog ValrivoApps has stored. show attaches it to the given parent and
 * takes focus. It then builds one row per app with a decoded logo, a title and a Download button;
 * Download reports the app's id on a background thread and opens its link. The yes button finishes
 * the activity, while the no button and the back key call close. close detaches the overlay and
 * returns focus, and it relies on show having added the view to a parent first.
 */
package com.valrivo.menuclose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrivo.library.menuclose.DataListVO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class DialogClose extends RelativeLayout {

	/**
	 * View that held focus when show ran; null when nothing was focused, in which case close
	 * restores no focus.
	 */
	View lastFocused;
	
	public DialogClose(final Activity activity) {
		super(activity.getApplicationContext());
		LayoutInflater.from(activity).inflate(R.layout.mc_popup, this, true);
		// Both focus flags let requestFocus in show succeed in touch mode, and the key listener
		// below only receives the back key while this view has focus.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		// Setting even a null listener marks the view clickable, so taps on the overlay are
		// consumed instead of reaching the views beneath it.
		this.setOnClickListener(null);
		
		// captura el botón back del móvil
		this.setOnKeyListener(new OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	// cerrar el dialogo al darle al botón back
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
		        	close();
		            return true;
		        }
		        return false;
		    }
		});
	}

	
	public void show(final Activity activity, final ViewGroup layout_main) {
		// Read before requestFocus below, or the overlay itself would be recorded.
		lastFocused = activity.getCurrentFocus();
		layout_main.addView(this);
		bringToFront();
		requestFocus();
		
		// Searched from layout_main after addView, so the lookup reaches the buttons inflated into
		// this overlay.
		Button btn_yes = layout_main.findViewById(R.id.mcp_btn_yes);
		Button btn_no = layout_main.findViewById(R.id.mcp_btn_no);
		
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		
		LinearLayout list_view				= layout_main.findViewById(R.id.mcp_list_view);
		
		List<DataListVO> apps = ValrivoApps.getApps(activity);
		
		// Casts truncate: at density 1.5, 1 dp gives 1.5 and becomes 1 px, and 1.5 dp gives 2.25
		// and becomes 2 px.
		final int padding = (int)dpToPx(activity, 1);
		
		final int border = (int)dpToPx(activity, 1.5F);
		// One params object is shared by every row: 52 dp tall with a 1.5 dp gap below each.
		LinearLayout.LayoutParams lparams_data	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)dpToPx(activity, 52));
		
		lparams_data.setMargins(0, 0, 0, border);
		
		RelativeLayout.LayoutParams lparams_app_logo	= new RelativeLayout.LayoutParams((int)dpToPx(activity, 50), (int)dpToPx(activity, 50));
		
		RelativeLayout.LayoutParams lparams_app_name	= new RelativeLayout.LayoutParams((int)dpToPx(activity, 135), (int)dpToPx(activity, 50));
		// The name starts 53 dp from the left, 3 dp past the 50 dp logo.
		lparams_app_name.setMargins((int)dpToPx(activity, 53), 0, 0, 0);
		
		RelativeLayout.LayoutParams lparams_app_button	= new RelativeLayout.LayoutParams((int)dpToPx(activity, 100), (int)dpToPx(activity, 36));
		lparams_app_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparams_app_button.addRule(RelativeLayout.CENTER_VERTICAL);
		
		
		// An empty list adds no rows; the yes and no buttons still work.
		for (final DataListVO app : apps) {
			
			RelativeLayout data = new RelativeLayout(activity.getApplicationContext());
			data.setLayoutParams(lparams_data);
			data.setBackgroundColor(Color.parseColor("#DDDDDD"));
			data.setPadding(padding, padding, padding, padding);
			list_view.addView(data);
			
			ImageView app_logo = new ImageView(activity);
			app_logo.setLayoutParams(lparams_app_logo);
			// Logos are stored as Base64 text; BitmapFactory returns null for bytes it cannot
			// decode, which leaves the image view blank.
			byte[] decodedString = Base64.decode(app.getImage(), Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			app_logo.setImageBitmap(decodedByte);
			data.addView(app_logo);
			
			TextView app_name = new TextView(activity);
			app_name.setTextAppearance(activity.getApplicationContext(), R.style.mc_texto);
			app_name.setText(app.getTitle());
			app_name.setGravity(Gravity.CENTER_VERTICAL);
			app_name.setLayoutParams(lparams_app_name);
			data.addView(app_name);
			
			Button app_button = new Button(activity);
			app_button.setTextAppearance(activity.getApplicationContext(), R.style.mc_boton);
			app_button.setText("Download");
			app_button.setGravity(Gravity.CENTER);
			app_button.setPadding(0, 0, 0, 0);
			app_button.setLayoutParams(lparams_app_button);
			app_button.setBackgroundResource(R.drawable.dra_mc_boton);
			data.addView(app_button);
			
			app_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offset of 100 on the catalog id: app 3 is reported as 103.
					int idApp = 100 + app.getId(); // ID de la aplicación
					sendRank(idApp);
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink()));
					activity.startActivity(intent);
				}
			});
		}
	}
	
	
	/**
	 * Runs the request on a new thread because Android does not allow network access on the main
	 * thread; the method returns at once, and failures are only printed, never reported to the
	 * caller.
	 */
	private void sendRank(final int idApp) {
		Thread task_rank = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url_action 			= "http://www.ranking-service.example/android/service/android_ranking_apps.php?action=view&application="+idApp;
					URL url_app 				= new URL(url_action);
					HttpURLConnection conexion 	= (HttpURLConnection) url_app.openConnection();
					// Caching is turned off so each call reaches the server.
					conexion.setUseCaches(false);
					// Opening the input stream is what sends the request; the response body is
					// never read, and the stream is closed at once.
					conexion.getInputStream().close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		task_rank.start();
	}
	
	
	void close() {
		// The parent is whatever layout_main was passed to show.
		ViewGroup vg = (ViewGroup) this.getParent();
		vg.removeView(this);
		if (lastFocused != null) {
			lastFocused.requestFocus();
		}
	}
	
	
	// De DP a pixel
	public float dpToPx(Activity activity, float dp) {
	    Resources r = activity.getResources();
	    // Multiplies by the screen density: 52 dp at density 2.0 gives 104 px.
	    return dp * r.getDisplayMetrics().density;
	}
}
