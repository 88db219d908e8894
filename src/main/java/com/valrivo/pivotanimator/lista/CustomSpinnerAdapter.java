/*
 * Supplies a spinner with two kinds of rows built from parallel arrays. The closed spinner shows
 * only the icon for the selected position. Each drop-down row shows that position's label beside
 * its icon. A new TextView is built on every call, so convertView is never reused.
 */
package com.valrivo.pivotanimator.lista;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomSpinnerAdapter extends ArrayAdapter<Object>
{
	private Activity activity = null;
	private String[] textos = null;
	/**
	 * Drawable ids indexed by the same position as textos. The superclass takes its row count from
	 * textos, so this array needs at least that many entries.
	 */
	private int[] imgs = null;
	private AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
	private AbsListView.LayoutParams params_item = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	
	public CustomSpinnerAdapter(Activity activity, int textViewResourceId, String[] textos,int[] imgs)
	{
		super(activity, textViewResourceId, textos);
		this.activity = activity;						
		this.textos = textos;
		this.imgs = imgs;
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent)
	{	
		TextView texto = new TextView(activity);		
		// Zero padding keeps the closed spinner as tight as the icon itself, since this view holds
		// no text.
		texto.setPadding(0, 0, 0, 0);		
		texto.setCompoundDrawablesWithIntrinsicBounds(imgs[position], 0, 0, 0);
		texto.setLayoutParams(params); 
		return texto;
	}
	
	public View getCustomViewItem(int position, View convertView, ViewGroup parent)
	{	
		TextView texto = new TextView(activity);
		
		texto.setText(textos[position]);
		texto.setCompoundDrawablesWithIntrinsicBounds(imgs[position], 0, 0, 0);
		// With setTextSize(float), 18 is in scaled pixels, so it follows the user's font-size
		// setting.
		texto.setTextSize(18);
		texto.setLayoutParams(params_item);
		
		return texto;
	}
	
	@Override
	public  View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return getCustomViewItem(position, convertView,parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return getCustomView(position, convertView,parent);
	}
}
