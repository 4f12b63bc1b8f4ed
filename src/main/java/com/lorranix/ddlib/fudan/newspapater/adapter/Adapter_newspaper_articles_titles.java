/*
 * Lists a newspaper's article titles as numbered buttons. Each map in the list holds one article's
 * title and file name under the detail bean's keys. Tapping a button opens the article screen with
 * those two values and a slide transition. Rows are inflated fresh on each getView call.
 */
package com.lorranix.ddlib.fudan.newspapater.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.newspapater.Activity_newspaper_article;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaperdetail;

import java.util.List;
import java.util.Map;

/**
 * 列出报纸所有文章的titles
 * 
 */
public class Adapter_newspaper_articles_titles extends BaseAdapter {

	private Context context;
	/**
	 * Each map is read by the title key for display, and by both the title and file name keys when
	 * the article is launched.
	 */
	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	public Adapter_newspaper_articles_titles(Context context,
			List<Map<String, String>> list) {
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.layout_newspaper_article_button,
				null);

		Map<String, String> map = list.get(position);

		Button titleBtn = (Button) convertView
				.findViewById(R.id.layout_newspaper_article_btn);

		// Numbering is one-based, so position 0 shows "1、 " before the title; a map with no title
		// shows "null".
		titleBtn.setText((position + 1) + "、 "
				+ map.get(Bean_newspaperdetail.article_param_titleE));

		titleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map is fetched again at click time by the captured position, so it reflects
				// what the list holds when tapped, not when the row was bound.
				Map<String, String> map = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putString(Bean_newspaperdetail.article_param_titleE,
						map.get(Bean_newspaperdetail.article_param_titleE));
				bundle.putString(Bean_newspaperdetail.article_param_filenameE,
						map.get(Bean_newspaperdetail.article_param_filenameE));

				Intent intent = new Intent(context,
						Activity_newspaper_article.class);
				intent.putExtras(bundle);
				// The context is later cast to Activity for the transition, so this adapter must
				// be built with an Activity context or the click throws ClassCastException.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.left2center_translate,
						R.anim.center2right_translate);
			}
		});

		return convertView;
	}

}
