/*
 * Lists the newspapers under one area or type, one row for each Bean_newspaper_onepaper, using the
 * same row layout as Adapter_newspaper_list. Each row's label comes from the first entry of that
 * item's getTypeValue list.
 */
package com.lorranix.ddlib.fudan.newspapater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_onepaper;

import java.util.List;

/**
 * 某地区或某类型下的报纸列表
 */
public class Adapter_newspaper_listitem extends BaseAdapter {

	private List<Bean_newspaper_onepaper> list;
	private LayoutInflater inflater;

	public Adapter_newspaper_listitem(Context context, List<Bean_newspaper_onepaper> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_newspaper_listitem, null);
		}
		// Precondition: each item's getTypeValue list must hold at least one entry. get(0) throws
		// IndexOutOfBoundsException on an empty list, and a null list throws as well.
		TextView text = (TextView) convertView.findViewById(R.id.layout_newspaper_listitem_text);
		// 每项显示其第一个子节点的报纸名称，与点击时取的名称一致
		text.setText(list.get(position).getTypeValue().get(0).getPaperName());
		return convertView;
	}
}
