/*
 * Shows either the newspaper area list or the type list using a single row layout. The which value
 * given at construction decides which field of each Bean_newspaper_typelist the row shows. Any
 * value other than Fragment_newspaper_left.area shows the type.
 */
package com.lorranix.ddlib.fudan.newspapater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.newspapater.Fragment_newspaper_left;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_typelist;

import java.util.List;

/**
 * 按地区或按类型的列表
 */
public class Adapter_newspaper_list extends BaseAdapter {

	private List<Bean_newspaper_typelist> list;
	private LayoutInflater inflater;
	/**
	 * Compared with Fragment_newspaper_left.area in getView. It is set once and stays fixed for
	 * the adapter's life.
	 */
	private int which;

	public Adapter_newspaper_list(Context context, List<Bean_newspaper_typelist> list, int which) {
		this.list = list;
		this.which = which;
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
		// Rows are recycled without a holder, so the text view is looked up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_newspaper_listitem, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.layout_newspaper_listitem_text);
		Bean_newspaper_typelist bean = list.get(position);
		// 地区显示地区名，类型显示类型名
		text.setText(which == Fragment_newspaper_left.area ? bean.getPapersArea() : bean.getPaperType());
		return convertView;
	}
}
