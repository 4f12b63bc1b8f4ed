/*
 * Adapter for a grid of video type items. Each cell shows a cover, title and introduction, and
 * reuses recycled views through ViewHOlder. A relative cover path is joined to a fixed host, and
 * the image is loaded through AsyncLoadImage. A random default cover is used when there is no path
 * or no image.
 */
package com.lorranix.ddlib.fudan.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_typeitem;

import java.util.List;

public class Adapter_hot_video_item extends BaseAdapter{

	private List<Bean_hot_video_typeitem> data;
	private LayoutInflater inflater;
	private AsyncLoadImage imageload;
	
	public Adapter_hot_video_item(Context context,List<Bean_hot_video_typeitem> data) {
		inflater=LayoutInflater.from(context);
		this.data=data;
		imageload=new AsyncLoadImage(context);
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
		Bean_hot_video_typeitem bean=data.get(position);
		ViewHOlder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.layout_hot_video_gridview_item, null);
			holder=new ViewHOlder();
			holder.cover=(ImageView) convertView.findViewById(R.id.layout_hot_video_gridview_item_cover);
			holder.title=(TextView)convertView.findViewById(R.id.layout_hot_video_gridview_item_title);
			holder.content=(TextView)convertView.findViewById(R.id.layout_hot_video_gridview_item_summary);
			convertView.setTag(holder);
		}else{
			holder=(ViewHOlder)convertView.getTag();
		}
		//封面
		String coverUrl=bean.getImageSrc();
		// A non-empty path is relative and is joined to the fixed host to form the full image URL.
		if(!Common.isNull(coverUrl)){
			coverUrl="http://library-host.example/"+coverUrl;//拼成完成路径
			// The URL is kept on the ImageView so the callback can tell whether this recycled cell
			// still shows the same item.
			holder.cover.setTag(coverUrl);
			Drawable d=imageload.loadDrawable(coverUrl, holder, new AsyncLoadImage.ImageCallback() {
				@Override
				public void imageLoad(Drawable image, Object holder,String imageUrl) {
					if(image!=null){
						if(((ViewHOlder)holder).cover.getTag()!=null){
							// Only a result whose URL equals the cell's current tag is applied; a
							// late image for an earlier item in a reused cell is dropped.
							if(imageUrl.equals(((ViewHOlder)holder).cover.getTag().toString())){
								((ViewHOlder)holder).cover.setImageDrawable(image);
								((ViewHOlder)holder).cover.setVisibility(View.VISIBLE);
							}
						}
					}else{
						((ViewHOlder)holder).cover.setVisibility(View.VISIBLE);
						((ViewHOlder)holder).cover.setImageResource(Common.rodomDefaultCover());
					}
				}
			});
			// A non-null return is shown at once; otherwise a default cover fills the cell until
			// the callback runs.
			if(d!=null){
				holder.cover.setImageDrawable(d);
			}else{
				holder.cover.setImageResource(Common.rodomDefaultCover());
			}
		}else{
			// Clearing the tag makes any pending callback for the cell's previous URL fail the tag
			// check.
			holder.cover.setTag(null);
			holder.cover.setVisibility(View.VISIBLE);
			holder.cover.setImageResource(Common.rodomDefaultCover());
		}
		//标题
		String titleStr=bean.getTitle();
		// Empty titles and introductions hide their view, so cells without text take less space.
		if(!Common.isNull(titleStr)){
			holder.title.setText(titleStr);
			holder.title.setVisibility(View.VISIBLE);
		}else{
			holder.title.setVisibility(View.GONE);
		}
		//描述
		String summary=bean.getIntroduction();
		if(!Common.isNull(summary)){
			holder.content.setText(summary);
			holder.content.setVisibility(View.VISIBLE);
		}else{
			holder.content.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the three child views found once per inflated cell and stored as the cell's tag.
	 */
	class ViewHOlder{
		public ImageView cover;
		public TextView title;
		public TextView content;
	}
}
