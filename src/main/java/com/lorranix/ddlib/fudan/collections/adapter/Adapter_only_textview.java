/*
 * Shows each string of an array as one multi-line TextView row. Color, padding, line spacing and
 * text size are all set in code, without a layout. The size given to the constructor is used as
 * raw pixels.
 */
package com.lorranix.ddlib.fudan.collections.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

public class Adapter_only_textview extends BaseAdapter {
	private String[] others;
	private Context context;
	private LayoutInflater inflater;
	private float size;

	public Adapter_only_textview(Context context, String[] others,float size) {
		this.others = others;
		this.context = context;
		this.size = size;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return others.length;
	}

	@Override
	public Object getItem(int position) {
		return others[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new TextView.
		TextView tv = new TextView(context);
		tv.setTextColor(context.getResources().getColor(R.color.cccccc));
		tv.setSingleLine(false);
		tv.setPadding(0, 3, 0, 0);
		tv.setText( others[position]);
		// COMPLEX_UNIT_PX takes size as pixels, so a caller passing 30f gets 30 px text on every
		// screen density. Any sp or dp conversion must be done before the constructor is called.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// Adds 3 pixels between lines, with a multiplier of 1 leaving normal line height
		// unchanged.
		tv.setLineSpacing(3,1);
		return tv;
	}
}
