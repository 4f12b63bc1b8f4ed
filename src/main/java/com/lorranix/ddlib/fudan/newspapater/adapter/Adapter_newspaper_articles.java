/*
 * Supplies a list view with one full-screen, zoomable page image for each article entry. Each
 * image is loaded from a downloaded file whose path is built from the entry's brief picture field.
 */
package com.lorranix.ddlib.fudan.newspapater.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaperdetail;
import com.lorranix.ddlib.fudan.view.ZoomImageview;

import java.util.List;

/**
 * 报纸每篇文章的内容
 * 
 */
public class Adapter_newspaper_articles extends BaseAdapter {

	private List<Bean_newspaperdetail> detailList;
	private Context context;
	private LayoutInflater inflater;

	public Adapter_newspaper_articles(Context context,
			List<Bean_newspaperdetail> detailList) {
		this.context = context;
		this.detailList = detailList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Bean_newspaperdetail bean = detailList.get(position);

		// A new row is inflated on every call and convertView is not reused, so each call builds a
		// fresh image view.
		convertView = inflater.inflate(
				R.layout.layout_newspaper_articles_item, null);

		ZoomImageview iv = (ZoomImageview) convertView
				.findViewById(R.id.layout_newspaper_articles_iv);

		// 调整宽高
		int[] pixs = Common.getDevicePix(context);
		// The image view is sized to the device's pixel dimensions, with index 0 as width and
		// index 1 as height. MATRIX scale type lets the image be placed by a matrix rather than a
		// fixed fit.
		iv.getLayoutParams().height = pixs[1];
		iv.getLayoutParams().width = pixs[0];
		iv.setScaleType(ImageView.ScaleType.MATRIX);

		// Every occurrence of "Papers" is removed from the brief picture path, so "Papers/a.jpg"
		// becomes "<download dir>/newspaper/a.jpg".
		Drawable drawable = Drawable.createFromPath(Common
				.getDownfilePath(context)
				+ "/newspaper" + bean.getBriefPic().replace("Papers", ""));

		// createFromPath returns null when the file is missing or cannot be decoded; the image
		// then stays empty and scal is not called.
		if (drawable != null) {
			iv.setImageDrawable(drawable);
			iv.scal();
		}

		return convertView;
	}
}
