/*
 * Feeds a GridView with Icon8label items, building either an add-button cell or an icon cell with
 * a label and an optional notice badge. Every cell's height comes from theHeight, which
 * setThehight must set before the grid draws its cells. getView inflates a fresh view on each call
 * and does not reuse convertView. The isUped flag is only stored and returned here.
 */
package com.lorranix.ddlib.fudan.mainactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;

import java.util.List;

public class Adapter_mainGrigview extends BaseAdapter {
	private LayoutInflater inflater;
	public List<Icon8label> list;
	/**
	 * Stays 0 until setThehight runs, which makes every cell fall back to WRAP_CONTENT.
	 */
	private int theHeight = 0;
	private boolean isUped = false;
	private GridView listview;

	public Adapter_mainGrigview(List<Icon8label> list, Context context, GridView listview) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.listview = listview;
	}

	public boolean isUped() {
		return isUped;
	}

	public void setIsUped(boolean isUped) {
		this.isUped = isUped;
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

	/**
	 * 动态设定gridview的每一项的高度
	 * 
	 * @param theHight
	 */
	public void setThehight(int theHight) {
		// Splits the given height over three rows less 20 px; e.g. 900 gives 280.
		this.theHeight = theHight / 3 - 20;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final Icon8label i8l = list.get(position);

		if (i8l.isAddBtn()) {
			view = inflater.inflate(R.layout.layout_add_item, null);

			RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.layout_add_item);
			ImageView btn = (ImageView) view.findViewById(R.id.layout_add_item_btn_add);
			final View view1 = view;
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Forwards the tap as a grid item click with the position as the id, so the
					// grid's own item listener handles the add button.
					listview.performItemClick(view1, position, position);

				}
			});
			TextView label = (TextView) view.findViewById(R.id.text_add_item_btn_add);
			view.setTag(i8l);

			// Falls back to WRAP_CONTENT when theHeight is smaller than the icon's intrinsic
			// height plus the label text size; e.g. 280 against 96 + 40 keeps 280.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					theHeight < btn.getDrawable().getIntrinsicHeight()
							+ label.getTextSize() ? AbsListView.LayoutParams.WRAP_CONTENT
							: theHeight);
			ll.setLayoutParams(params);
		} else {
			view = inflater.inflate(R.layout.layout_main_gridview_item, null);
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.layout_main_gridview_item);
			view.setTag(i8l);
			ImageView icon = (ImageView) view
					.findViewById(R.id.layout_main_gridview_item_imageview);
			// The icon is decoded from the item's bytes on every getView call.
			Bitmap bitmapRes = BitmapFactory.decodeByteArray(i8l.getIconRes(),
					0, i8l.getIconRes().length);
			icon.setImageBitmap(null);
			icon.setImageBitmap(bitmapRes);
			//如果没有新的通知，那么久不设置
			if (i8l.isShowPoint()&&ActivityManager.newNoticCount!=0) {
				TextView ponitTv=(TextView) view
						.findViewById(R.id.layout_main_newNotice_btn);
				ponitTv.setText(ActivityManager.newNoticCount+"");
				ponitTv.setVisibility(View.VISIBLE);
			}
			TextView label = (TextView) view
					.findViewById(R.id.layout_main_gridview_item_label);
			label.setText(i8l.getLabel());

			// Uses the same rule as the add cell, but measures the decoded bitmap's height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					theHeight < bitmapRes.getHeight() + label.getTextSize() ? AbsListView.LayoutParams.WRAP_CONTENT
							: theHeight);
			rl.setLayoutParams(params);
		}

		return view;
	}

}
