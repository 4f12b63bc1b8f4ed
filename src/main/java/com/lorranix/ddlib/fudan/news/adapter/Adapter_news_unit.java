/*
 * Binds news beans to list rows, where each row shows an optional cover image fetched
 * asynchronously, a title and an optional digest. Rows are recycled through a holder kept in the
 * row view's tag. The cover view's tag holds the URL the row currently wants, so an image that
 * arrives late for a recycled row is dropped. The adapter keeps the caller's list itself, so the
 * caller adds items to that list and then calls notifyDataSetChanged.
 */
package com.lorranix.ddlib.fudan.news.adapter;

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
import com.lorranix.ddlib.fudan.news.bean.Bean_news;

import java.util.List;

/**
 * 资讯listview的item对应数据的adapter类
 *
 */
public class Adapter_news_unit extends BaseAdapter {

    /**
     * LayoutInflater对象，实例化listview的item的View
     */
    private LayoutInflater inflater;

    /**
     * 适配器对应的数据list，用于填充listview
     */
    private List<Bean_news> list;

    /**
     * 异步加载图片类
     */
    private AsyncLoadImage imageload;

    /**
     * 构造函数
     *
     * @param list    用于填充listviw的数据list
     * @param context 加载资源资产使用
     */
    public Adapter_news_unit(List<Bean_news> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list instead of a copy, so changes the caller makes appear after
        // notifyDataSetChanged.
        this.list = list;
        imageload = new AsyncLoadImage(context);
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
        // Row ids are simply positions, so they are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bean_news bean = list.get(position);
        ViewHOlder holder = null;
        // A new row is inflated only when there is no recycled view to reuse, and its holder is
        // stored in the tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_2_textview, null);
            holder = new ViewHOlder();
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.layout_newsitem_cover);
            holder.title = (TextView) convertView
                    .findViewById(R.id.layout_textview_1);
            holder.content = (TextView) convertView
                    .findViewById(R.id.layout_textview_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHOlder) convertView.getTag();
        }

        String coverUrl = bean.getImageSrc();
        if (!Common.isNull(coverUrl)) {
            // A non-empty image path is treated as relative and joined to the fixed base address,
            // for example "a/b.jpg" becomes the base plus "a/b.jpg".
            coverUrl = "http://library.example/" + coverUrl;
        }
        // The tag is set even when the URL is empty, so any callback still pending for this
        // recycled row's old URL no longer matches.
        holder.cover.setTag(coverUrl);

        if (!Common.isNull(coverUrl)) {
            // A non-null return is applied at once below; otherwise the cover is cleared until the
            // callback has an image.
            Drawable d = imageload.loadDrawable(coverUrl, holder,
                    new AsyncLoadImage.ImageCallback() {

                        @Override
                        public void imageLoad(Drawable image, Object holder,
                                              String imageUrl) {
                            if (image != null) {
                                // The image is applied only if the row still wants the same URL,
                                // since a recycled row may now show a different item.
                                if (((ViewHOlder) holder).cover.getTag() != null) {
                                    if (imageUrl.equals(((ViewHOlder) holder).cover
                                            .getTag().toString())) {
                                        (((ViewHOlder) holder).cover)
                                                .setImageDrawable(image);
                                        ((ViewHOlder) holder).cover
                                                .setVisibility(View.VISIBLE);
                                    }
                                }

                            } else if (((ViewHOlder) holder).cover.getTag() != null
                                    && ((ViewHOlder) holder).cover.getTag().toString().equals(imageUrl)) {
                                ((ViewHOlder) holder).cover
                                        .setVisibility(View.VISIBLE);
                                ((ViewHOlder) holder).cover
                                        .setImageDrawable(null);
                            }
                        }
                    });
            if (d != null) {
                holder.cover.setImageDrawable(d);
                holder.cover.setVisibility(View.VISIBLE);
            } else {
                holder.cover.setImageDrawable(null);
                holder.cover.setVisibility(View.VISIBLE);
            }
        } else {
            // Items without a cover path hide the image view entirely.
            holder.cover.setVisibility(View.GONE);
        }

        String titleStr = bean.getTitle();
        // Only the text before the first ";" is shown, for example "Notice;Extra" shows "Notice".
        if (!Common.isNull(titleStr) && titleStr.indexOf(";") > -1) {
            String[] titleStrs = titleStr.split(";");
            titleStr = titleStrs[0];
        }
        // The regex "\\\\" matches one literal backslash, so "It\'s" shows as "It's"; a null title
        // shows as empty text.
        holder.title.setText(titleStr == null ? "" : titleStr.replaceAll("\\\\", ""));
        String summary = bean.getDigest();
        // An empty digest hides the second text view instead of leaving a blank line.
        if (!Common.isNull(summary)) {
            summary = summary.replaceAll("\\\\", "");
            holder.content.setText(summary);
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Viewholder类
     *
     */
    class ViewHOlder {
        public TextView title;
        public TextView content;
        public ImageView cover;
    }
}
