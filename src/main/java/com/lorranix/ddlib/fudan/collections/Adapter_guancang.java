/*
 * Binds a list of Bean_guancang_item records to rows showing author, title, publish year and
 * publisher. Rows are recycled through a Viewholder stored as the view tag. Any missing value is
 * shown as "未知".
 */
package com.lorranix.ddlib.fudan.collections;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

import java.util.List;

/**
 * 馆藏列表adapter
 * 
 */
public class Adapter_guancang extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Bean_guancang_item> data;
	public Adapter_guancang(Context context, List<Bean_guancang_item> data) {
		super();
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}


	@Override
	public View getView(int pos, View view, ViewGroup v) {
		Viewholder viewholder;
		// A new row is inflated and its four text views are looked up only when no recycled view
		// is offered; otherwise the holder stored in the tag is reused.
		if (view == null) {
			viewholder = new Viewholder();
			view = inflater.inflate(R.layout.layout_collections_item, null);
			viewholder.author = (TextView) view
					.findViewById(R.id.layout_collections_item_textview_author);
			viewholder.bookname = (TextView) view
					.findViewById(R.id.layout_collections_item_textview_booknaem);
			viewholder.publishdate = (TextView) view
					.findViewById(R.id.layout_collections_item_textview_publishdate);
			viewholder.publisher = (TextView) view
					.findViewById(R.id.layout_collections_item_textview_publisher);
			view.setTag(viewholder);
		} else {
			viewholder = (Viewholder) view.getTag();
		}

		Bean_guancang_item bean = data.get(pos);
		// Only the author also counts an empty string as missing; the other fields fall back to
		// "未知" only when null, so an empty publisher shows as blank.
		boolean isauthornull = bean.getAuthor() == null
				|| bean.getAuthor().length() == 0;
		viewholder.author.setText(isauthornull ? "未知" : bean.getAuthor());
		// The title is parsed as HTML, so markup in the name is rendered rather than shown as
		// text.
		viewholder.bookname.setText(bean.getName() == null ? "未知" : Html.fromHtml(bean
				.getName()));
		viewholder.publishdate.setText(bean.getPublishYear() == null ? "未知" : bean
				.getPublishYear());
		viewholder.publisher
				.setText(bean.getPublisher() == null ? "未知" : bean
						.getPublisher());
		return view;
	}

	class Viewholder {
		public TextView author, publishdate, bookname, publisher;
	}

}
