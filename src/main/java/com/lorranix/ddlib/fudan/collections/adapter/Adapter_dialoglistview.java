/*
 * Shows one text row per map in the list, taking each row's text from the map's "name" entry. The
 * adapter keeps the list it was given rather than a copy, so count and items follow that list. No
 * row is recycled.
 */
package com.lorranix.ddlib.fudan.collections.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

import java.util.ArrayList;
import java.util.Map;

public class Adapter_dialoglistview extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Map<String, String>> bookIDArrayList;
	public Adapter_dialoglistview(Context context, ArrayList<Map<String, String>> bookIDArrayList) {
		this.bookIDArrayList = bookIDArrayList;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return bookIDArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookIDArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A map with no "name" key passes null to setText, and the row shows no text.
		Map<String, String> map = bookIDArrayList.get(position);
		// convertView is ignored, so every call inflates a new row from the layout.
		View v = inflater.inflate(R.layout.layout_dialog_listview_textview, null);
		TextView tv = (TextView) v.findViewById(R.id.layout_dialog_listview_textview);
		tv.setText(map.get("name"));
		return v;
	}
}
