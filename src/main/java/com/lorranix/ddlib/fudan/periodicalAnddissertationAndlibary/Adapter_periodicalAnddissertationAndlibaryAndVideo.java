/*
 * Renders search results as list rows, binding each Bean_search_list to a reused row whose views
 * are cached in a Viewholder. The list is held by reference, so the owner changes it and then
 * calls notifyDataSetChanged. typeid decides whether the cover block is shown and whether the
 * journal line is filled, and isNavi together with type 24 turns the date line into a publication
 * cycle. Covers come from AsyncLoadImage: a drawable returned at once is shown directly. Otherwise
 * a default cover with the title text is shown until the callback delivers the image, which is
 * applied only if the row still wants that URL.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_search_list;

import java.util.List;

public class Adapter_periodicalAnddissertationAndlibaryAndVideo extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; getCount and getView read it on every call.
     */
    private List<Bean_search_list> data;
    private LayoutInflater inflater;
    private AsyncLoadImage loadimage;
    private int typeid;
    private Context context;
    /**
     * Set only through the four-argument constructor; the three-argument one leaves it false.
     */
    private boolean isNavi = false;// 是否是期刊导航
    
    public Adapter_periodicalAnddissertationAndlibaryAndVideo(int typeid,Context context, List<Bean_search_list> data) {
        this.typeid=typeid;
    	this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadimage = new AsyncLoadImage(context);
    }

    public Adapter_periodicalAnddissertationAndlibaryAndVideo(int typeid,Context context, List<Bean_search_list> data, boolean isNavi) {
        this.typeid=typeid;
    	this.data = data;
        this.context = context;
        this.isNavi = isNavi;
        inflater = LayoutInflater.from(context);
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
        // The row position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Viewholder holder;
        // Rows are inflated once and then reused; the holder is stored in the tag so later calls
        // skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_periodicalanddissertationandlibaryandvideo_search_item, null);
            holder = new Viewholder();
            holder.coverAndBookname=(android.widget.RelativeLayout) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_imageview_bookcover_lay);
            holder.coverTv=(android.widget.TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_imageview_bookname);
            holder.author = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_author);
            holder.bookcover = (ImageView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_imageview_bookcover);
            holder.bookname = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_bookname);
            holder.journalname = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_journalname);
            holder.publisDate = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_publisdate);
            holder.summary = (TextView) view.findViewById(R.id.layout_periodicalanddissertationandlibaryandvideo_search_item_textview_summary);
            view.setTag(holder);
        } else {
            holder = (Viewholder) view.getTag();
        }
        
        //根据位置赋值
        holder.bookcover.setVisibility(View.VISIBLE);
    	holder.coverAndBookname.setVisibility(View.VISIBLE);
    	holder.bookname.setVisibility(View.VISIBLE);
    	Bean_search_list bean = data.get(position);
    	if (typeid==2) {
    		//论文检索没有封面
    		holder.coverAndBookname.setVisibility(View.GONE);
		}else{
            if (Common.isNull(bean.getCoverURL())) {
            	 // A row without a cover URL is tagged "--", so a late callback for an earlier
            	 // item's URL in this row no longer matches.
            	 holder.bookcover.setTag("--");
    			 holder.bookcover.setImageResource(Common.rodomDefaultCover());
    			 holder.coverTv.setText(bean.getTitle());
    			 holder.coverTv.setVisibility(View.VISIBLE);
    		}else{
    			// The tag records which URL this row currently wants; the callback compares
    			// against it because the row may be reused for another item before the image
    			// arrives.
    			holder.bookcover.setTag(bean.getCoverURL());
    			Drawable drawableFromUrl = loadimage.loadDrawable(bean.getCoverURL(),holder,new AsyncLoadImage.ImageCallback() {
					@Override
					public void imageLoad(Drawable image, Object holder,String imageUrl) {
						if (imageUrl.equals(((Viewholder) holder).bookcover.getTag().toString())) {
							if (image != null) {
								 Log.e("TAG", "---加载显示---"+position);
								((Viewholder) holder).bookcover.setImageDrawable(image);
								((Viewholder) holder).bookcover.setVisibility(View.VISIBLE);
								((Viewholder) holder).coverTv.setVisibility(View.GONE);
							}else{
								//图片加载失败：删除缓存并显示默认封面
								Log.e("TAG", "---真没有---"+position);
								Common.deleteImage(imageUrl, context);
				    			((Viewholder) holder).bookcover.setImageResource(Common.rodomDefaultCover());
				    			 ((Viewholder) holder).coverTv.setVisibility(View.VISIBLE);
							}
						}
					}
				});
    			// A drawable returned directly is shown at once; a null return shows the default
    			// cover and the title until the callback runs.
    			if (drawableFromUrl!=null) {
    				 Log.e("TAG", "直接显示"+position);
    				 holder.bookcover.setImageDrawable(drawableFromUrl);
    				 holder.coverTv.setVisibility(View.GONE);
				}else{
					 Log.e("TAG", "直接没有"+position);
					holder.bookcover.setImageResource(Common.rodomDefaultCover());
					 holder.coverTv.setText(bean.getTitle());
	    			 holder.coverTv.setVisibility(View.VISIBLE);
				}
            }
		}
    	
    	//根据位置赋值
        if (typeid == 24) {
        	// Only type 24 sets the journal line; for other types it keeps whatever visibility the
        	// layout or an earlier binding left.
        	String str_journalname = bean.getSource();
        	if (Common.isNull(str_journalname)) {
        		holder.journalname.setVisibility(View.GONE);
			}else{
				holder.journalname.setVisibility(View.VISIBLE);
				holder.journalname.setText(context.getString(R.string.journalname)+str_journalname);
			}
		}
    	
        String str_author = bean.getAuthor();
        // An empty author, date or summary hides its line instead of showing a bare label.
        if (Common.isNull(str_author)) {
        	holder.author.setVisibility(View.GONE);
		}else{
			holder.author.setVisibility(View.VISIBLE);
			holder.author.setText(context.getString(R.string.author)+str_author);
		}
        
        holder.bookname.setText(bean.getTitle());
        
        String str_publishdate = bean.getPublishDate();
        if (Common.isNull(str_publishdate)) {
        	holder.publisDate.setVisibility(View.GONE);
		}else{
			holder.publisDate.setVisibility(View.VISIBLE);
			// Type 24 with isNavi labels the value as a publication cycle; every other case labels
			// it as a publish date.
			holder.publisDate.setText((typeid==24&&isNavi)?(context.getString(R.string.publish_cycle)+str_publishdate):context.getString(R.string.publish_date)+str_publishdate);
		}
        
        if (Common.isNull(bean.getSummary())) {
        	holder.summary.setVisibility(View.GONE);
		}else{
			holder.summary.setVisibility(View.VISIBLE);
			// The summary text starts on a new line below its label.
			holder.summary.setText(context.getString(R.string.label_summary)+"\n"+bean.getSummary());
		}
        
        return view;
    }

    /**
     * Caches the views of one row so that getView can rebind them without looking them up again.
     */
    class Viewholder {
    	public android.widget.RelativeLayout coverAndBookname;
    	public android.widget.TextView coverTv;
    	
    	public TextView summary;
        public TextView journalname;
        public TextView publisDate;
        public ImageView bookcover;
        public TextView bookname;
        public TextView author;
    }

}
