/*
 * Builds one list row per Icon8label, with an icon decoded from the entry's stored bytes, its
 * label, and an arrow whose image reflects in-desk or out-desk status. Entries whose must flag
 * equals "y", ignoring case, are disabled for clicks and have the arrow hidden. Each row carries
 * its Icon8label as the view tag, which Activity_add reads on click.
 */
package com.lorranix.ddlib.fudan.add2code;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;

import java.util.List;

public class Adapter_add extends BaseAdapter {

	private List<Icon8label> list;
	private LayoutInflater inflater;

	public Adapter_add(Context context, List<Icon8label> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
	public boolean isEnabled(int position) {
		// Required entries report disabled, so the ListView delivers no item clicks for them.
		return !list.get(position).getIsMust().equalsIgnoreCase("y");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Icon8label i8l = list.get(position);

		// A fresh row is inflated on every call and convertView is ignored, so a hidden arrow
		// never carries over from a recycled required row.
		View view = inflater.inflate(R.layout.layout_add_listview_item, null);
		ImageView arrows = (ImageView) view.findViewById(R.id.layout_add_listview_item_image_arrows);
		if (i8l.getStatus() == Icon8label.STATUS_IN_DESK_) {
			arrows.setImageResource(R.drawable.btn_bg_add_off);
		} else {
			arrows.setImageResource(R.drawable.btn_bg_add_on);
		}
		//如果必需，那么不能点击
		if(i8l.getIsMust().equalsIgnoreCase("y")){
			arrows.setVisibility(View.INVISIBLE);
		}
		
		
		ImageView icon = (ImageView) view.findViewById(R.id.layout_add_listview_item_image);
		// The whole stored byte array is decoded; decodeByteArray returns null for data it cannot
		// decode, which leaves the icon empty.
		icon.setImageBitmap(BitmapFactory.decodeByteArray(i8l.getIconRes(),0, i8l.getIconRes().length));
		
		TextView label = (TextView) view.findViewById(R.id.layout_add_listview_item_text);
		label.setText(i8l.getLabel());
		
		//传对象
		view.setTag(i8l);
		return view;
	}
}
