package com.lorranix.ddlib.fudan.periodical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_journal;

import java.util.List;

/**
 * Lists the issues of one year, one row each with the label.
 */
public class Adapter_periodical_period extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Bean_periodical_journal> journals;

	public Adapter_periodical_period(Context context, List<Bean_periodical_journal> journals) {
		inflater = LayoutInflater.from(context);
		this.journals = journals;
	}

	@Override
	public int getCount() {
		return journals == null ? 0 : journals.size();
	}

	@Override
	public Object getItem(int position) {
		return journals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_text_row, null);
			tv = (TextView) convertView.findViewById(R.id.layout_text_row_textview);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(journals.get(position).getKey());
		return convertView;
	}
}
