/*
 * Shows the about popup with the consent button hidden; its privacy-policy button opens the
 * address stored in the app_policy string.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.valrivo.pivotanimator.R;

public class PopupAbout extends PopupView {
    public PopupAbout(Activity activity){
        super(activity, R.layout.popup_about);

        Button btn = findViewById(R.id.btn_privacy_policy);
        btn.setOnClickListener(v -> {

            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getText(R.string.app_policy).toString()));
            // A null result means no installed app can open the link, so startActivity is skipped
            // instead of throwing ActivityNotFoundException.
            if(intentBrowser.resolveActivity(activity.getPackageManager()) != null){
                activity.startActivity(intentBrowser);
            }
        });

        findViewById(R.id.btn_consent).setVisibility(View.GONE);

    }
}
