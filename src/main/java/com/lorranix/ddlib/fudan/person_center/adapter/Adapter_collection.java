/*
 * Adapter that shows a list of favourites, reading the caller's list directly. A row view is
 * inflated once and then reused, with its three text views kept in a holder set as the view's tag.
 */
package com.lorranix.ddlib.fudan.person_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Bean_collection_listitem;

import java.util.List;

/**
 * 我的收藏: a row shows the title, the resource type and the date the favourite was added.
 */
public class Adapter_collection extends BaseAdapter {
	private List<Bean_collection_listitem> data;
	private LayoutInflater inflater;

	public Adapter_collection(Context context, List<Bean_collection_listitem> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null. Because it is held by reference, the owner's changes show
		// after notifyDataSetChanged.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position; it does not identify the favourite.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holer h;
		if (convertView == null) {
			// The holder is made only with a new view; a recycled view brings its holder back
			// through getTag.
			convertView = inflater.inflate(R.layout.layout_collection_item, null);
			h = new holer();
			h.title = (TextView) convertView.findViewById(R.id.layout_collection_title);
			h.typeName = (TextView) convertView.findViewById(R.id.layout_collection_typeName);
			h.createDate = (TextView) convertView.findViewById(R.id.layout_collection_createDate);
			convertView.setTag(h);
		} else {
			h = (holer) convertView.getTag();
		}
		Bean_collection_listitem bean = data.get(position);
		h.title.setText(bean.getTitle());
		h.typeName.setText(bean.getTypeName());
		h.createDate.setText(bean.getCreateDate());
		return convertView;
	}

	class holer {
		public TextView title;
		public TextView typeName;
		public TextView createDate;
	}

}
