package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valrivo.pivotanimator.R;

/**
 * Base overlay popup added into a host ViewGroup. The static currentPopup tracks the top popup,
 * and lastPopup stores the one it covered, one level deep.
 */
public class PopupView extends FrameLayout {
    public static PopupView currentPopup;
    PopupView lastPopup;
    private final ViewTreeObserver.OnGlobalLayoutListener focus;
    protected Activity activity;

    public PopupView(Activity activity, int layoutId) {
        // The view uses the application context, while inflation and dialogs use the activity kept
        // in the activity field.
        super(activity.getApplicationContext());
        this.activity = activity;

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        layoutInflater.inflate(layoutId, this, true);
        // The view must take focus, including in touch mode, so the key listener receives BACK.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Setting a click listener, even null, makes the view clickable so taps do not fall
        // through to views underneath.
        setOnClickListener(null);
        setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                dismiss();
                return true;
            }
            return false;
        });

        // After every layout while shown, focus is pulled back to the popup unless an EditText
        // holds it, so BACK keeps working while typing is left alone.
        focus = () -> {
            if (!(activity.getCurrentFocus() instanceof EditText))
                this.requestFocus();
        };

        View botton_close = findViewById(R.id.btn_popup_closet);
        if (botton_close != null) setBottonClose(botton_close);
    }

    public void show(ViewGroup vista) {
        // Only the popup directly beneath is remembered, or none; after two nested popups, the
        // oldest is no longer restored.
        lastPopup = currentPopup;
        getViewTreeObserver().addOnGlobalLayoutListener(focus);
        vista.addView(this);
        this.bringToFront();
        this.requestFocus();
        currentPopup = this;
    }

    /**
     * Safe to call twice: removal is skipped once the view has no parent. Focus and currentPopup
     * then go back to lastPopup, if it is still shown.
     */
    public void dismiss() {
        getViewTreeObserver().removeOnGlobalLayoutListener(focus);
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);

        currentPopup = null;

        if (lastPopup != null && lastPopup.getParent() != null) {
            lastPopup.requestFocus();
            currentPopup = lastPopup;
        }
    }

    public void setBottonClose(View view) {
        view.setOnClickListener((v) -> {
            dismiss();
        });
    }
}
