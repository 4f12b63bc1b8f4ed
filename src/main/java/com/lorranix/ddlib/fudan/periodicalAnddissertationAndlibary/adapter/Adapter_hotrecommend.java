/*
 * Binds hot-recommendation beans to the same row layout plus a summary line. The typeid passed in
 * changes cover handling: with 87, a missing or pending cover never gets the default placeholder
 * or the on-cover title. The cover ImageView's tag holds the bean itself, and the load callback
 * compares the finished path with that bean's cover URL before touching the row. A failed load
 * deletes the image at that path through Common.deleteImage and falls back to a default cover with
 * the title. Author, title, date and summary are each hidden when Common.isNull reports them
 * empty.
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
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_hotrecommend;

import java.util.List;

public class Adapter_hotrecommend extends BaseAdapter{
	private List<Bean_hotrecommend> data;
	/**
	 * The context is kept because the load callback needs it to delete a failed image.
	 */
	private Context context;
	private int typeid;
	private LayoutInflater inflater;
	private AsyncLoadImage loadimage;
	public Adapter_hotrecommend(int typeid,Context context,List<Bean_hotrecommend> data){
		inflater = LayoutInflater.from(context);
		this.typeid = typeid;
		this.data = data;
		this.context = context;
		loadimage = new AsyncLoadImage(context);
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
	public View getView(int position, View view, ViewGroup parent) {
		Viewholder holder = null;
		if(view == null){
			view = inflater.inflate(R.layout.layout_periodicalanddissertationandlibaryandvideo_search_item, null);
			holder = new Viewholder();
			holder.author = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_author);
			holder.bookcover = (ImageView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_imageview_bookcover);
			holder.coverTv = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_imageview_bookname);
			holder.bookname = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_bookname);
			holder.publisDate = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_publisdate);
			holder.summary = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_summary);
			view.setTag(holder);
		}else{
			holder = (Viewholder) view.getTag();
		}
		Bean_hotrecommend bean = data.get(position);
		String coverurl = bean.getCoverURL();
		if(!Common.isNull(coverurl)){
			// The bean is tagged so the callback can learn which item the row shows by the time
			// the image arrives.
			holder.bookcover.setTag(bean);
			Drawable drawable  = loadimage.loadDrawable(coverurl, holder, new AsyncLoadImage.ImageCallback() {
				
				@Override
				public void imageLoad(Drawable image, Object object, String path) {
					Viewholder holder = (Viewholder)object;
					Bean_hotrecommend bean = (Bean_hotrecommend) holder.bookcover.getTag();
					// If the row was recycled for another bean, that bean's cover URL differs from
					// the path, so the stale result is skipped.
					if(path.equals(bean.getCoverURL())){
						
						if(image != null){
							holder.bookcover.setImageDrawable(image);
							holder.bookcover.setVisibility(View.VISIBLE);
							holder.coverTv.setVisibility(View.GONE);
						}else{
							// A null image means the load failed, so the stored file for that path
							// is removed and the placeholder with the title is shown instead.
							Common.deleteImage(path, context);
							holder.bookcover.setImageResource(Common.rodomDefaultCover());
							holder.coverTv.setText(bean.getTitle());
							holder.coverTv.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			// With typeid 87, the drawable is set even when it is null, which leaves the cover
			// empty and the on-cover title hidden until the callback fills it.
			if(drawable != null || typeid == 87){
				holder.bookcover.setImageDrawable(drawable);
				holder.coverTv.setVisibility(View.GONE);
			}else{
				holder.bookcover.setImageResource(Common.rodomDefaultCover());
				holder.coverTv.setText(bean.getTitle());
				holder.coverTv.setVisibility(View.VISIBLE);
			}
		}else{
			holder.bookcover.setTag(bean);
			// With typeid 87 and no cover URL, the cover and the on-cover title are not touched
			// here.
			if(typeid != 87){
				holder.bookcover.setImageResource(Common.rodomDefaultCover());
				String covertitle = bean.getTitle();
				// Question marks are removed from the on-cover title, so "Title?" becomes "Title".
				// A null title gives empty text.
				holder.coverTv.setText(covertitle == null ? "" : covertitle.replace("?", ""));
				holder.coverTv.setVisibility(View.VISIBLE);
			}
		}
		String author = bean.getAuthor();
		String bookname = bean.getTitle();
		String publishdate = bean.getPublishDate();
		String summary = bean.getSummary();
		// Each text field collapses with GONE when empty, so a row without author, date or summary
		// takes less height.
		if(!Common.isNull(author)){
			holder.author.setText(author);
			holder.author.setVisibility(View.VISIBLE);
		}else{
			holder.author.setVisibility(View.GONE);
		}
		if(!Common.isNull(bookname)){
			 // The same "?" stripping is applied to the title in the text column.
			 holder.bookname.setText(bookname.replace("?", ""));
			 holder.bookname.setVisibility(View.VISIBLE);
		}else{
			holder.bookname.setVisibility(View.GONE);
		}
		if(!Common.isNull(publishdate)){
			holder.publisDate.setText(publishdate);
			holder.publisDate.setVisibility(View.VISIBLE);
		}else{
			holder.publisDate.setVisibility(View.GONE);
		}
		if(!Common.isNull(summary)){
			holder.summary.setText(summary);
			holder.summary.setVisibility(View.VISIBLE);
		}else{
			holder.summary.setVisibility(View.GONE);
		}
		return view;
	}
	class Viewholder{
		public ImageView bookcover;
		public TextView author;
		public TextView bookname;
		public TextView publisDate;
		public TextView summary;
		public TextView coverTv;
	}
}
