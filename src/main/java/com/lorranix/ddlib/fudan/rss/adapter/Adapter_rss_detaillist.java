/*
 * Binds a list of string maps to list rows, each row showing an optional cover image, title and
 * content text taken from the "cover", "title" and "content" keys. getView reuses rows through a
 * holder kept in the view's tag and hides any view whose key is absent. It asks AsyncLoadImage for
 * the cover and stores the URL as the ImageView's tag, so the asynchronous callback can check that
 * the row still belongs to the same item before it sets the image.
 */
package com.lorranix.ddlib.fudan.rss.adapter;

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

import java.util.List;
import java.util.Map;

public class Adapter_rss_detaillist extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * getCount and getItem index straight into this list, so positions always refer to the list
     * passed to the constructor.
     */
    private List<Map<String, String>> data;
    private AsyncLoadImage loadimage;

    public Adapter_rss_detaillist(Context context, List<Map<String, String>> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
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
        // Row ids are just positions, so an id is not tied to an item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHOlder holder = null;
        // The layout is inflated and its three child views looked up only when no recycled view is
        // passed in; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHOlder();
            convertView = inflater.inflate(R.layout.layout_2_textview, null);
            holder.content = (TextView) convertView.findViewById(R.id.layout_textview_2);
            holder.title = (TextView) convertView.findViewById(R.id.layout_textview_1);
            holder.cover = (ImageView) convertView.findViewById(R.id.layout_newsitem_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHOlder) convertView.getTag();
        }
        Map<String, String> temp = data.get(position);
        if (temp.containsKey("cover")) {
            String coverUrl = temp.get("cover");
            // The tag records which URL this ImageView currently wants, and a recycled row gets
            // its new tag before the load starts, so a late callback for the old URL fails the
            // comparison in the callback and is dropped.
            holder.cover.setTag(coverUrl);
            holder.cover.setVisibility(View.VISIBLE);
            Drawable drawable = loadimage.loadDrawable(coverUrl, holder, new AsyncLoadImage.ImageCallback() {

                @Override
                public void imageLoad(Drawable image, Object loadimageholder, String imageUrl) {
                    // The holder passed back is the one handed to loadDrawable, and reading its
                    // current tag rather than a captured URL is what lets the stale-image check
                    // work.
                    String cover = ((ViewHOlder) loadimageholder).cover.getTag().toString();
                    if (image != null && imageUrl.equals(cover)) {
                        ((ViewHOlder) loadimageholder).cover.setImageDrawable(image);
                    }
                }
            });
            // A non-null return is shown at once; a null return leaves the image to the callback.
            if (drawable != null) {
                holder.cover.setImageDrawable(drawable);
            }
        } else {
            holder.cover.setVisibility(View.GONE);
        }
        if (temp.containsKey("title")) {
            holder.title.setText(temp.get("title"));
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (temp.containsKey("content")) {
            holder.content.setText(temp.get("content"));
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Each inflated row keeps one holder in its tag, so findViewById runs once per row rather than
     * once per bind.
     */
    class ViewHOlder {
        public ImageView cover;
        public TextView title, content;
    }
}
