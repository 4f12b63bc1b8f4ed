/*
 * Renders a list of plain strings as rows with a cycling icon and a title. Each string is used
 * directly as the title source, trimmed to the text before its first ";" and stripped of
 * backslashes, in the same way as the item adapter does with item keys.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;

import java.util.List;

public class Adapter_ocf extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;
	/**
	 * There are 22 icons, reused in order as positions exceed the array length.
	 */
	private int[] images = new int[] { R.drawable.ztfl_0, R.drawable.ztfl_1,
			R.drawable.ztfl_2, R.drawable.ztfl_3, R.drawable.ztfl_4,
			R.drawable.ztfl_5, R.drawable.ztfl_6, R.drawable.ztfl_7,
			R.drawable.ztfl_8, R.drawable.ztfl_9, R.drawable.ztfl_10,
			R.drawable.ztfl_11, R.drawable.ztfl_12, R.drawable.ztfl_13,
			R.drawable.ztfl_14, R.drawable.ztfl_15, R.drawable.ztfl_16,
			R.drawable.ztfl_17, R.drawable.ztfl_18, R.drawable.ztfl_19,
			R.drawable.ztfl_20, R.drawable.ztfl_21, };

	public Adapter_ocf(List<String> list, Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHOlder holder = null;
		String bean = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.layout_2_textview, null);
			holder = new ViewHOlder();
			holder.cover = (ImageView) view
					.findViewById(R.id.layout_newsitem_cover);
			holder.title = (TextView) view.findViewById(R.id.layout_textview_1);
			holder.content = (TextView) view
					.findViewById(R.id.layout_textview_2);
			view.setTag(holder);
		} else {
			holder = (ViewHOlder) view.getTag();
		}
		// Example: position 23 gives 23 % 22 = 1, so ztfl_1 is shown.
		holder.cover.setImageResource(images[position % images.length]);
		holder.cover.setVisibility(View.VISIBLE);
		String titleStr = bean;
		if (!Common.isNull(titleStr)) {
			// "X;Y" is cut to "X"; a string without ";" is kept whole.
			if (titleStr.indexOf(";") > -1) {
				String[] titleStrs = titleStr.split(";");
				titleStr = titleStrs[0];
			}
		}
		// Single backslashes are removed through the regex "\\\\", and a null entry shows empty
		// text.
		holder.title.setText(titleStr == null ? "" : titleStr.replaceAll("\\\\", ""));
		return view;
	}

	class ViewHOlder {
		public ImageView cover;
		public TextView title;
		public TextView content;
	}

}
