/*
 * Backs the period article list as a BaseAdapter over a list shared by reference with its caller,
 * so the caller's additions appear after notifyDataSetChanged. Each row shows an index, author and
 * title, with its views cached in a ViewHolderArticle stored as the row's tag.
 */
package com.lorranix.ddlib.fudan.periodical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_journalsArticle;

import java.util.List;

public class Adapter_periodical_article extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The list is not copied, so getCount and getView read the caller's list live.
	 */
	private List<Bean_periodical_journalsArticle> articles;

	public Adapter_periodical_article(Context context,
			List<Bean_periodical_journalsArticle> articles) {
		inflater = LayoutInflater.from(context);
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderArticle holder = null;
		// A row is inflated only when the ListView offers no recycled view, and otherwise the
		// holder cached in its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_periodcial_article,
					null);
			holder = new ViewHolderArticle();
			holder.no = (TextView) convertView
					.findViewById(R.id.layout_periodical_article_no);
			holder.author = (TextView) convertView
					.findViewById(R.id.layout_periodical_article_author);
			holder.name = (TextView) convertView
					.findViewById(R.id.layout_periodical_article_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderArticle) convertView.getTag();
		}

		// Recycled rows keep their old text, so all three fields are cleared before filling.
		holder.no.setText("");
		holder.author.setText("");
		holder.name.setText("");
		Bean_periodical_journalsArticle bean = articles.get(position);

		// The author view must be set VISIBLE again because a recycled row may have been hidden
		// for an article without an author.
		if (!Common.isNull(bean.getAuthor())) {
			holder.author.setVisibility(View.VISIBLE);
			holder.author.setText(bean.getAuthor());
		} else {
			holder.author.setVisibility(View.GONE);
		}

		// An empty title leaves the name blank from the clear above.
		if (!Common.isNull(bean.getTitle())) {
			holder.name.setText(bean.getTitle());
		}

		// position is zero-based, so the first row reads "0." and the second "1.".
		holder.no.setText("" + (position) + ".");
		return convertView;
	}

	class ViewHolderArticle {
		public TextView no;
		public TextView author;
		public TextView name;
	}

}
