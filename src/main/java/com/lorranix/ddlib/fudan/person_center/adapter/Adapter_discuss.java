/*
 * Turns a list of discussion items into rows showing each item's book name and type name. Recycled
 * rows are reused through a holder kept in the view tag.
 */
package com.lorranix.ddlib.fudan.person_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Bean_discuss_listitem;

import java.util.List;

public class Adapter_discuss extends BaseAdapter {
	private List<Bean_discuss_listitem> data;
	private LayoutInflater inflater;

	public Adapter_discuss(Context context, List<Bean_discuss_listitem> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holer h;
		// On first use, the row is inflated and its two TextViews are cached in a holer stored as
		// the tag. Recycled rows read the holer back, so findViewById runs only once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_discuss_listitem,
					null);
			h = new holer();
			h.bookName = (TextView) convertView
					.findViewById(R.id.layout_discuss_bookname);
			h.typeName = (TextView) convertView
					.findViewById(R.id.layout_discuss_typename);
			convertView.setTag(h);
		} else {
			h = (holer) convertView.getTag();
		}
		Bean_discuss_listitem bean = data.get(position);
		h.bookName.setText(bean.getBookName());
		h.typeName.setText(bean.getTypeName());
		return convertView;
	}

	/**
	 * The per-row view cache. Because it is a non-static inner class, each instance also holds a
	 * reference to the adapter.
	 */
	class holer {
		public TextView bookName;
		public TextView typeName;
	}

}
