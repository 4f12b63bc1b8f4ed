/*
 * Binds a list of Bean_collection_old records to rows that show title, author, publish date and
 * publisher. Recycled rows are reused through a holder kept in the view's tag. For each row, every
 * field is first made visible again, and then each null or empty field is hidden. This way a
 * recycled row never keeps the hidden state of the item it showed before.
 */
package com.lorranix.ddlib.fudan.collections.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.collections.bean.Bean_collection_old;

import java.util.List;

public class Adapter_oldcollection extends BaseAdapter {
	private List<Bean_collection_old> data;
	private LayoutInflater inflater;

	public Adapter_oldcollection(Context context,  List<Bean_collection_old> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Finding views costs time, so the holder lets a recycled row skip the four findViewById
		// lookups.
		Viewholder holder;
		// Only a row that is not recycled is inflated and looked up. The holder is attached as its
		// tag so later calls can read it back with getTag.
		if (view == null) {
			holder = new Viewholder();
			view = inflater.inflate(R.layout.layout_collections_item, null);
			holder.author = (TextView) view.findViewById(R.id.layout_collections_item_textview_author);
			holder.bookname = (TextView) view.findViewById(R.id.layout_collections_item_textview_booknaem);
			holder.publishdate = (TextView) view.findViewById(R.id.layout_collections_item_textview_publishdate);
			holder.publisher = (TextView) view.findViewById(R.id.layout_collections_item_textview_publisher);
			view.setTag(holder);
		} else {
			holder = (Viewholder) view.getTag();
		}
		((View) holder.author.getParent()).setVisibility(View.VISIBLE);
		((View) holder.bookname.getParent()).setVisibility(View.VISIBLE);
		((View) holder.publishdate.getParent()).setVisibility(View.VISIBLE);
		((View) holder.publisher.getParent()).setVisibility(View.VISIBLE);
		// a recycled row may have the title view itself hidden
		holder.bookname.setVisibility(View.VISIBLE);
		// Each field is checked on its own, so any mix of missing values is allowed: a record with
		// only a title hides the author, date and publisher rows.
		Bean_collection_old bean = data.get(position);
		// Hiding the author's parent view also hides anything else inside that parent. The old
		// text is not cleared, but it stays hidden.
		if (bean.getAuthor() == null || bean.getAuthor().length() == 0) {
			((View) holder.author.getParent()).setVisibility(View.GONE);
		} else {
			holder.author.setText(bean.getAuthor());
		}
		if (bean.getBookName()== null || bean.getBookName().length() == 0) {
			// Only the title view is hidden here, not its parent, which is why the title view
			// itself is made visible again on every call.
			holder.bookname.setVisibility(View.GONE);;
		} else {
			// Html.fromHtml parses the title, so any tags in the stored name are rendered instead
			// of shown as text. The one-argument form is deprecated, which is why the warning is
			// suppressed on getView.
			holder.bookname.setText(Html.fromHtml(bean.getBookName()));
		}
		if (bean.getPublishDate() == null || bean.getPublishDate().length() == 0) {
			((View) holder.publishdate.getParent()).setVisibility(View.GONE);
		} else {
			holder.publishdate.setText(bean.getPublishDate());
		}
		if (bean.getPress() == null || bean.getPress().length() == 0) {
			((View) holder.publisher.getParent()).setVisibility(View.GONE);
		} else {
			holder.publisher.setText(bean.getPress());
		}
		return view;
	}

	/**
	 * Caches the four TextViews of one row. As a non-static inner class, each holder keeps a
	 * reference to its adapter.
	 */
	class Viewholder {
		public TextView bookname, author, publisher, publishdate;
	}
}
