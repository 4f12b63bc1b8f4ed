/*
 * Binds a list of Bean_classifyItem entries to rows showing a cover, a title drawn over the cover,
 * the author, the title and the publication year. Each call to getView reuses a row through a
 * ViewHolder kept in the row's tag and asks AsyncLoadImage for the cover. If a drawable comes back
 * at once, it is shown directly. Otherwise the book name is written over a default cover until the
 * callback delivers the image. The cover ImageView's tag holds the URL the row last asked for,
 * which lets a late callback for a recycled row be ignored.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter;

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
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_classifyItem;

import java.util.List;

public class Adapter_classifyItemList extends BaseAdapter {
	private List<Bean_classifyItem> data;
	private LayoutInflater inflater;
	private AsyncLoadImage imageLoad;
	public Adapter_classifyItemList(Context context,List<Bean_classifyItem> data){
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoad = new AsyncLoadImage(context);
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
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_periodicalanddissertationandlibaryandvideo_search_item, null);
			holder = new ViewHolder();
			holder.iv_bookcover = (ImageView) convertView.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_imageview_bookcover);
			holder.tv_oncoverName = (TextView) convertView.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_imageview_bookname);
			holder.tv_bookAuthor = (TextView) convertView.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_author);
			holder.tv_bookName = (TextView) convertView.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_bookname);
			holder.tv_publish = (TextView) convertView.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_publisdate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Bean_classifyItem bean = data.get(position);
		String coverUrl = bean.getCoverUrl();
		// The tag is set before the load starts so the callback can compare it with the path it
		// finished. It is set even for an empty URL, which replaces any URL a recycled row still
		// carried.
		holder.iv_bookcover.setTag(coverUrl);
		if(!Common.isNull(coverUrl)){
			// The holder is passed as the callback object, so the callback reaches whichever row
			// currently owns that holder.
			Drawable cover = imageLoad.loadDrawable(coverUrl, holder, new AsyncLoadImage.ImageCallback() {
				
				@Override
				public void imageLoad(Drawable image, Object object, String path) {
					ViewHolder holder = (ViewHolder) object;
					// The image is applied only while the row still wants this URL; a row reused
					// for another item has a different tag, so the result is dropped. A null image
					// leaves the default cover and name in place.
					if(holder.iv_bookcover.getTag()!= null && holder.iv_bookcover.getTag().toString().equals(path)){
						if(image != null){
							holder.iv_bookcover.setImageDrawable(image);
							holder.tv_oncoverName.setText("");
							return;
						}
					}
				}
			});
			// Null here means the image was not ready yet, so the placeholder and the on-cover
			// name fill the row until the callback replaces them.
			if(cover != null){
				holder.tv_oncoverName.setText("");
				holder.iv_bookcover.setImageDrawable(cover);
			}else{
				holder.tv_oncoverName.setText(bean.getBookName());
				holder.iv_bookcover.setImageResource(Common.rodomDefaultCover());
			}
		}else{
			holder.tv_oncoverName.setText(bean.getBookName());
			holder.iv_bookcover.setImageResource(Common.rodomDefaultCover());
		}
		holder.tv_bookAuthor.setText(bean.getAuthor());
		holder.tv_bookName.setText(bean.getBookName());
		holder.tv_publish.setText(bean.getPubYear());
		return convertView;
	}
	public class ViewHolder{
		public ImageView iv_bookcover;
		public TextView tv_bookAuthor;
		public TextView tv_bookName;
		public TextView tv_publish;
		public TextView tv_oncoverName;
	}

}
