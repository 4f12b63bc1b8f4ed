/*
 * Lists search fields as rows, each with a name and a check box. setSelectedPosition moves the
 * check and redraws, so at most one row is checked, and a position outside the array leaves no row
 * checked.
 */
package com.lorranix.ddlib.fudan.collections.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

/**
 * 检索参数列表: one row per search field (its name and a check box), the row at the selected
 * position checked. A null array makes an empty list.
 */
public class Adapter_paramlist extends BaseAdapter {

	private String[] params;
	private LayoutInflater inflater;
	/**
	 * Index into params of the checked row.
	 */
	private int selectedPosition;

	public Adapter_paramlist(String[] params, Context context, int selectedPosition) {
		this.params = params;
		this.inflater = LayoutInflater.from(context);
		this.selectedPosition = selectedPosition;
	}

	/** 设置选中的行 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Rebinds the visible rows so the old check clears and the new one appears.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return params == null ? 0 : params.length;
	}

	@Override
	public Object getItem(int position) {
		return params[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated only when none is passed in, and its views are
		// kept in a ViewHolder tag so findViewById runs once per row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_textview_checkbox, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.layout_textview);
			holder.check = (CheckBox) convertView.findViewById(R.id.layout_textview_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(params[position]);
		// This is set on every bind, because a recycled row may still carry the check from its
		// previous position.
		holder.check.setChecked(position == selectedPosition);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		CheckBox check;
	}
}
