/*
 * Adapter that binds each app's icon, name and summary. A reused row keeps its views in a holder.
 * The icon is loaded asynchronously and matched by tag. Both the row and its button open the
 * detail page with the app as an extra.
 */
package com.lorranix.ddlib.fudan.recommend.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.recommend.Activity_app_detail;

import java.util.List;

/**
 * 应用推荐列表: icon, name and summary of each app; a tap opens its page.
 */
public class Adapter_App_unit extends BaseAdapter {
	private List<AppProductInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private AsyncLoadImage loadimage;

	public Adapter_App_unit(List<AppProductInfo> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// One image loader serves every row of this adapter.
		loadimage = new AsyncLoadImage(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_app_list, null);
			holder.lay = convertView.findViewById(R.id.item_app_layout);
			holder.cover = (ImageView) convertView.findViewById(R.id.item_app_newsitem_cover);
			holder.title = (TextView) convertView.findViewById(R.id.item_app_textview_1);
			holder.content = (TextView) convertView.findViewById(R.id.item_app_textview_2);
			holder.button = (Button) convertView.findViewById(R.id.item_app_button1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AppProductInfo app = list.get(position);
		holder.title.setText(app.getTitle());
		// The summary is HTML; it is rendered and converted back to plain text so no markup shows.
		// An empty summary gives blank text.
		holder.content.setText(Common.isNull(app.getContent()) ? "" : Html.fromHtml(app.getContent()).toString().trim());
		// 已安装的应用不再提示下载
		boolean installed = !Common.isNull(app.getAkpName()) && Common.apkIsInstalled(context, app.getAkpName());
		holder.button.setText(installed ? "已安装" : "下载");
		// The tag is set before loading starts so the callback can see whether this row now wants
		// a different icon.
		holder.cover.setTag(app.getLogoUrl());
		// A placeholder is set first so a recycled row never keeps showing the previous app's
		// icon.
		holder.cover.setImageResource(R.drawable.app);
		if (!Common.isNull(app.getLogoUrl())) {
			Drawable drawable = loadimage.loadDrawable(app.getLogoUrl(), holder.cover, new AsyncLoadImage.ImageCallback() {

				@Override
				public void imageLoad(Drawable image, Object cover, String imageUrl) {
					// a recycled row may want another icon by now
					if (image != null && imageUrl.equals(((ImageView) cover).getTag())) {
						((ImageView) cover).setImageDrawable(image);
					}
				}
			});
			// A drawable returned at once is shown now; otherwise the callback sets it when the
			// load ends.
			if (drawable != null) {
				holder.cover.setImageDrawable(drawable);
			}
		}
		// A new listener on each bind captures this row's app. The context passed in must be an
		// Activity for the transition cast below.
		View.OnClickListener open = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_app_detail.class);
				intent.putExtra("data", app);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
			}
		};
		holder.lay.setOnClickListener(open);
		// The button opens the detail page too; it starts no download itself.
		holder.button.setOnClickListener(open);
		return convertView;
	}

	class ViewHolder {
		View lay;
		ImageView cover;
		TextView title, content;
		Button button;
	}
}
