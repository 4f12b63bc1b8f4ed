/*
 * Fills a ListView with notice entries, one row for each item of the list it was given, showing
 * the item's title and publish date. Rows are reused through a view holder stored as the row's
 * tag, so the two findViewById lookups run only once for each inflated row.
 */
package com.lorranix.ddlib.fudan.newsnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.newsnotify.bean.Bean_newsnotify_type_list_item;

import java.util.List;

/**
 * 通知公告列表：标题与发布日期
 */
public class Adapter_newsnotify_list extends BaseAdapter {

	/**
	 * The list is held by reference, not copied, so changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	private List<Bean_newsnotify_type_list_item> data;
	private LayoutInflater inflater;

	public Adapter_newsnotify_list(Context context, List<Bean_newsnotify_type_list_item> data) {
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
		Viewholder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its two text
		// views are cached in the holder. Otherwise the holder set here earlier is read back from
		// the tag.
		if (convertView == null) {
			holder = new Viewholder();
			// Inflating with a null parent means the row root's layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.layout_newsnotify_type_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.layout_newsnotify_type_list_item_title);
			holder.publishDate = (TextView) convertView.findViewById(R.id.layout_newsnotify_type_list_item_publishdate);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		Bean_newsnotify_type_list_item bean = data.get(position);
		holder.title.setText(bean.getTitle());
		holder.publishDate.setText(bean.getPublishDate());
		return convertView;
	}

	class Viewholder {
		TextView title;
		TextView publishDate;
	}
}
