/*
 * Shows a popup grid of downloadable pivots that pages in from the web service as the user
 * scrolls. show loads the first page; after that, both the scroll listener and the success
 * callback call getPivotList. The downloadIsLoading flag keeps that to one request at a time,
 * while downloadPage counts successfully loaded pages.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ScrollView;

import com.valrivo.pivotanimator.Main;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.webservice.PivotWeb;

public class PopupDescargarPivots extends PopupView {
    private PivotWeb pivotWeb;
    private boolean downloadIsLoading = false;
    private int downloadPage = 0;
    private ViewTreeObserver.OnScrollChangedListener onScroll;

    public PopupDescargarPivots(Activity activity){
        super(activity, R.layout.popup_descargar_pivots);
        pivotWeb = new PivotWeb();
        // Measure one item template to fit as many columns as the screen width allows
        View template = View.inflate(activity, R.layout.template_pivot_downloader, null);
        template.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        GridLayout lista = findViewById(R.id.pivot_lista);
        // Integer division truncates: a 1080-pixel screen and a 300-pixel template give 3 columns.
        lista.setColumnCount(Resources.getSystem().getDisplayMetrics().widthPixels / template.getMeasuredWidth());
        ScrollView scroll = findViewById(R.id.scroll);
        ViewTreeObserver vto = scroll.getViewTreeObserver();
        // Load the next page once the list is scrolled to the bottom
        onScroll = () -> {
            if(getScrollDiff() <= 0){
                getPivotList();
            }
        };
        vto.addOnScrollChangedListener(onScroll);
    }

    public int getScrollDiff() {
        ScrollView scroll = findViewById(R.id.scroll);
        View view = scroll.getChildAt(scroll.getChildCount() - 1);
        // Pixels of content still below the visible area; with bottom 2000, height 800 and scrollY
        // 1200 it is 0, meaning the list is scrolled to the end.
        return view.getBottom() - (scroll.getHeight() + scroll.getScrollY());
    }

    public void getPivotList() {
        // Repeated scroll events while a page is loading would otherwise start duplicate requests
        // for the same page.
        if (downloadIsLoading) {
            return;
        }
        downloadIsLoading = true;
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        GridLayout lista = findViewById(R.id.pivot_lista);
        pivotWeb.getLista(lista, (Main) activity, downloadPage, () -> {
            downloadIsLoading = false;
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            // The page advances only on success, so after a failure the next scroll retries the
            // same page.
            downloadPage++;
            // If the new items still don't fill the view, no scroll event can fire, so the next
            // page is fetched directly.
            if (getScrollDiff() <= 0) {
                getPivotList();
            }
        }, () -> {
            downloadIsLoading = false;
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
        });
    }

    /** The listener sits on the window's observer, so it leaves with the popup. */
    @Override
    public void dismiss() {
        getViewTreeObserver().removeOnScrollChangedListener(onScroll);
        super.dismiss();
    }

    public void show(Main mainActivity, ViewGroup background) {
        super.show(background);
        getPivotList();
    }
}
