/*
 * Feeds a grid of letter-category cells from a list of Fragment_first_Letter.Item, showing each
 * item's key in a layout_sexangle_item cell. Recycled cells are reused, but their text view is
 * found again on each call.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Fragment_first_Letter;

import java.util.List;

/**
 * 字母分类的格子：每格显示一项的key
 */
public class MainSexangleAdapter extends BaseAdapter {
	private List<Fragment_first_Letter.Item> list;
	private LayoutInflater inflater;

	public MainSexangleAdapter(Context context, List<Fragment_first_Letter.Item> list) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, not copied. getCount reads it live, so changes the caller
		// makes show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.layout_sexangle_item, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.layout_sexangle_item_text);
		tv.setText(list.get(position).getKey());
		return view;
	}

}
