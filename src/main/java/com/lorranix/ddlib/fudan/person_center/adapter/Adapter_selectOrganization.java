/*
 * Adapter that shows each unit's name in a single-text row.
 */
package com.lorranix.ddlib.fudan.person_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo;

import java.util.List;

/**
 * The units to choose from, one name a row. It reads the list it was given, so the owner adds to
 * that list and notifies.
 */
public class Adapter_selectOrganization extends BaseAdapter {
	private List<OrganizationInfo> data;
	private LayoutInflater inflater;

	public Adapter_selectOrganization(Context context, List<OrganizationInfo> data) {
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
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_select_organization_item, null);
			name = (TextView) convertView
					.findViewById(R.id.layout_select_organization_item_textview);
			// The row has only one field, so the TextView itself is the tag instead of a holder
			// object.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// getView reads the list live, so positions must stay within the list's size at the moment
		// it is drawn.
		name.setText(data.get(position).getUnitName());
		return convertView;
	}

}
