/*
 * Builds a full-screen overlay that asks the user to confirm leaving, attaches it over a parent
 * view and fills its list with the apps ValrivoApps has cached. show has to run before close: it
 * records focus, adds the overlay and wires the buttons, and close detaches the overlay and
 * returns focus. Yes finishes the activity, and no or the back key closes the overlay. A download
 * click reports a hit on a background thread and opens the app's link.
 */
package com.valrivo.library.menuclose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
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

import com.valrivo.menuclose.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Full-screen overlay that asks the user to confirm leaving. It also lists the cached apps from
 * ValrivoApps, each with a download button.
 */
public class DialogClose extends RelativeLayout {
  public DialogClose(Activity activity) {
    super(activity.getApplicationContext());
    LayoutInflater.from(activity).inflate(R.layout.mc_popup, this, true);
    // Focus lets the key listener below receive the back key; setOnClickListener with null still
    // marks the view clickable, so taps on the overlay are consumed instead of reaching views
    // beneath it.
    this.setFocusable(true); this.setFocusableInTouchMode(true);
    this.setOnClickListener(null);
    this.setOnKeyListener((v, keyCode, event) -> {
      // Acting only on ACTION_UP closes once per press, and returning true keeps the back press
      // from reaching the activity.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        close(); return true;
      } return false;
    });
  } View lastFocused;

  public void show(final Activity activity, ViewGroup parent) {
    lastFocused = activity.getCurrentFocus();
    parent.addView(DialogClose.this);
    // bringToFront puts the overlay above siblings already in parent, and requestFocus lets it
    // receive the back key.
    DialogClose.this.bringToFront();
    DialogClose.this.requestFocus();
    Button btnYes = parent.findViewById(R.id.mcp_btn_yes);
    Button btnNo = parent.findViewById(R.id.mcp_btn_no);
    btnYes.setOnClickListener(new OnClickListener() { public void onClick(View v) { activity.finish(); } });
    btnNo.setOnClickListener(new OnClickListener() { public void onClick(View v) { close(); } });
    LinearLayout listview = parent.findViewById(R.id.mcp_list_view);
    List<DataListVO> dataList = ValrivoApps.getApps(activity);
    // Sizes are given in dp and scaled by density; at density 2.0 the 1.5dp margin becomes 3px and
    // the 52dp row height becomes 104px.
    final int margin = (int)dpToPx(activity, 1.5f), padding = (int)dpToPx(activity, 1f);
    // These LayoutParams are built once and shared by every row below.
    LinearLayout.LayoutParams listRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)dpToPx(activity, 52f));
    listRow.setMargins(0,0,0, margin);
    RelativeLayout.LayoutParams image = new RelativeLayout.LayoutParams((int)dpToPx(activity, 50f), (int)dpToPx(activity, 50f));
    RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams((int)dpToPx(activity, 135f), (int)dpToPx(activity, 50f));
    // The 53dp left margin places the title 3dp to the right of the 50dp icon.
    title.setMargins((int)dpToPx(activity, 53f), 0, 0, 0);
    RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams((int)dpToPx(activity, 100f), (int)dpToPx(activity, 36f));
    button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); button.addRule(RelativeLayout.CENTER_VERTICAL);
    for (final DataListVO dt : dataList){
      RelativeLayout rl = new RelativeLayout(activity.getApplicationContext());
      rl.setLayoutParams(listRow); rl.setBackgroundColor(Color.parseColor("#DDDDDD"));
      rl.setPadding(padding, padding, padding, padding);
      listview.addView(rl);
      ImageView img = new ImageView(activity);
      // The image is the Base64 JPEG string stored by ValrivoApps, decoded back to bytes and then
      // to a Bitmap.
      img.setLayoutParams(image); byte[] decodedString = Base64.decode(dt.getImage(), Base64.DEFAULT);
      Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
      img.setImageBitmap(decodedByte);
      rl.addView(img);
      TextView tit = new TextView(activity);
      tit.setTextAppearance(activity.getApplicationContext(), R.style.mc_texto);
      tit.setText(dt.getTitle());
      tit.setGravity(Gravity.CENTER_VERTICAL);
      tit.setLayoutParams(title); rl.addView(tit);
      Button buttonDownload = new Button(activity); buttonDownload.setTextAppearance(activity.getApplicationContext(), R.style.mc_boton);
      buttonDownload.setText("Download"); buttonDownload.setGravity(Gravity.CENTER);
      buttonDownload.setPadding(0, 0, 0, 0); buttonDownload.setLayoutParams(button);
      buttonDownload.setBackgroundResource(R.drawable.dra_mc_boton); rl.addView(buttonDownload);
      buttonDownload.setOnClickListener(new OnClickListener() { public void onClick(View v){
        // Reports the hit with the app's id plus 100, so the app in slot 3 sends 103.
        sendRank(dt.getId()+100);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dt.getLink()));
        // The link is started only when some activity resolves the intent, which avoids
        // ActivityNotFoundException for a link nothing can open.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
          activity.startActivity(intent);
        }
      }});
    }
  }
  /**
   * Fire-and-forget hit counter. Opening the input stream sends the request; the response is
   * never read, and the stream is closed at once.
   */
  private void sendRank(final int id){
    new Thread(new Runnable() { public void run(){
      try {
        // The ranking.url system property can override the base, and the id is passed as the
        // application query value.
        String stringUrl = System.getProperty("ranking.url", "http://www.app-ranking.example") + "/android/service/android_ranking_apps.php?action=view&application=" + id;

        URL finalUrl = new URL(stringUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) finalUrl.openConnection();
        urlConnection.setUseCaches(false);

        urlConnection.getInputStream().close();
      } catch (MalformedURLException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace(); }
    }}).start();
  }

  /**
   * Detaches the overlay from the parent it was added to in show and restores the focus saved
   * there; lastFocused is null when nothing had focus.
   */
  void close(){
    ((ViewGroup)DialogClose.this.getParent()).removeView(DialogClose.this);
    if (lastFocused != null) { lastFocused.requestFocus(); }
  }

  /**
   * Multiplies by density; callers cast the result to int, which truncates, so 1.5dp at density
   * 3.0 gives 4.5 and then 4.
   */
  public float dpToPx(Activity activity, float valueInDp) {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    return valueInDp * metrics.density;
  }
}
