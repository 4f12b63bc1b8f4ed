/*
 * Adapter that shows a list of comments, reading the caller's list directly. A reused row keeps
 * its two text views in a holder. The second line joins the author and the time.
 */
package com.lorranix.ddlib.fudan.person_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_discuss_detail;

import java.util.List;

/**
 * The comments on one item: the comment text, and below it who wrote it and when.
 */
public class Adapter_discuss_detail extends BaseAdapter {
	private List<Bean_discuss_detail> data;
	private LayoutInflater inflater;

	public Adapter_discuss_detail(Context context, List<Bean_discuss_detail> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null; changes the owner makes to it appear after
		// notifyDataSetChanged.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_discuss_detail_listitem, null);
			// The holder is built only for a freshly inflated row and found again through the tag
			// on reuse.
			h = new holer();
			h.content = (TextView) convertView
					.findViewById(R.id.layout_discuss_listitem_cotent);
			h.other = (TextView) convertView
					.findViewById(R.id.layout_discuss_listitem_other);
			convertView.setTag(h);
		} else {
			h = (holer) convertView.getTag();
		}
		Bean_discuss_detail bean = data.get(position);
		h.content.setText(bean.getContent());
		// A missing name or time leaves its part out rather than showing "null".
		String other = (bean.getUserName() == null ? "" : bean.getUserName()) + "  "
				+ (bean.getMsgTime() == null ? "" : bean.getMsgTime());
		// trim drops the two-space gap when one part is empty: with a name of "user" and no time,
		// the line shows "user" rather than "user  ".
		h.other.setText(other.trim());
		return convertView;
	}

	class holer {
		public TextView content;
		public TextView other;
	}

}
