/*
 * Fills a grid of recently watched videos for an Activity_video host and handles removing entries
 * from it. getView builds one of two tiles. An add tile opens Activity_video_hot with request code
 * 100. A video tile shows a cover loaded asynchronously, the title and a delete button. Deleting
 * asks for confirmation unless the not_delete_notifiy_video preference is set, then removes the
 * entry from DB_videorecently, tops the host's recentlyThree list back up from the following
 * entry, and removes it from the host's recentlyShelfList. The context must be an Activity_video
 * for video tiles, since both getView and delete cast it.
 */
package com.lorranix.ddlib.fudan.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.video.Activity_video;
import com.lorranix.ddlib.fudan.video.Activity_video_hot;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently;
import com.lorranix.ddlib.fudan.video.db.DB_videorecently;

import java.util.List;

public class Adapter_video_recently extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Bean_video_recently> recentlyList;
	private AsyncLoadImage loadimage;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private DB_videorecently db_recently;
	/**
	 * Base tile size in pixels, set once in the constructor; every tile, cover and add-button
	 * dimension in getView is a multiple of it.
	 */
	private int width;
	private boolean isTable;

	public Adapter_video_recently(Context context, List<Bean_video_recently> recentlyList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.recentlyList = recentlyList;
		loadimage = new AsyncLoadImage(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		editor = shared.edit();
		db_recently = new DB_videorecently(context);
		// If the first value from Common.getDevicePix is 1080, width is 1080/3 - 20 = 340.
		width = Common.getDevicePix(context)[0]/3 -20;
		// Selects the tablet ratios (1.1 by 0.9 tiles, 0.7 button) over the phone ratios (1.2 by 1
		// tiles, 0.8 button) in getView.
		isTable = context.getResources().getBoolean(R.bool.isTable);
	}

	@Override
	public int getCount() {
		return recentlyList.size();
	}

	@Override
	public Object getItem(int position) {
		return recentlyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new view on every call and ignores convertView, so each tile gets its own
	 * listeners and its own position tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Bean_video_recently bean = recentlyList.get(position);
		View view;
		ImageView cover;

		if (bean.isAddIcon()) {
			view = inflater.inflate(R.layout.layout_bookshelf_add, null);
			Button addBtn = (Button) view.findViewById(R.id.layout_bookshelf_add);
			AbsListView.LayoutParams para;
			if(isTable) {
				((android.widget.LinearLayout.LayoutParams) addBtn.getLayoutParams()).setMargins((int)(width*0.1)/2, 0, (int)(width*0.1)/2, 0);
				para = new AbsListView.LayoutParams((int)(width*1.1),(int)(width*0.9));
				addBtn.getLayoutParams().width = (int)(width*0.7);
				addBtn.getLayoutParams().height = (int)(width*0.7);
			} else {
				((android.widget.LinearLayout.LayoutParams) addBtn.getLayoutParams()).setMargins((int)(width*0.1)/2, 0, (int)(width*0.1)/2, 0);
				// With width 340 the phone tile is 408 by 340 pixels, the add button 272 by 272,
				// and each side margin (int)(34.0)/2 = 17.
				para = new AbsListView.LayoutParams((int)(width*1.2),(int)(width*1));
				addBtn.getLayoutParams().width = (int)(width*0.8);
				addBtn.getLayoutParams().height = (int)(width*0.8);
			}
			view.setLayoutParams(para);
			addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Activity_video_hot.class);
					Bundle bundle = new Bundle();
					// The bundle carries no extras; the result comes back to the host activity
					// with request code 100.
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 100);
					((Activity) context).overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
				}
			});
		} else {
			view = inflater.inflate(R.layout.layout_video_recently_item, null);
			cover = (ImageView) view.findViewById(R.id.layout_video_recently_item_cover);
			cover.getLayoutParams().height = (int) (width*0.8);
			cover.getLayoutParams().width = width;
			String coverPath = bean.getCoverUrl();
			// The URL tag lets the load callback check that this ImageView still belongs to the
			// same cover before setting the image.
			cover.setTag(coverPath);
			if (!Common.isNull(coverPath)) {
				Drawable cachedImage = loadimage.loadDrawable(coverPath, cover,
						new AsyncLoadImage.ImageCallback() {

							@Override
							public void imageLoad(Drawable image,Object holder, String imageUrl) {
								// Drops failed loads and images whose URL no longer matches the
								// view's tag.
								if (image!=null&&imageUrl.equals(((ImageView)holder).getTag().toString())) {
									((ImageView)holder).setImageDrawable(image);
									((ImageView)holder).setVisibility(View.VISIBLE);
								}
							}
						});
				// A non-null return is shown at once; otherwise a default cover from
				// Common.rodomDefaultCover stays until the callback sets the loaded image.
				if (cachedImage != null) {
					cover.setImageDrawable(cachedImage);
				} else {
					cover.setImageResource(Common.rodomDefaultCover());
				}
			} else {
				cover.setImageResource(Common.rodomDefaultCover());
			}
			ImageView deleteBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_btn_delete);
			// The position is stored on the button and read back from the tag in the click
			// handler.
			deleteBtn.setTag(position);
			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int po = (Integer) v.getTag();
					// The preference defaults to false, so the confirmation dialog appears until
					// the user ticks its checkbox.
					boolean no_notify = shared.getBoolean("not_delete_notifiy_video",false);
					if(no_notify) {
						delete(po);
					} else {
						String contentStr = String.format(context.getString(R.string.delete_notify_content_common), " "+recentlyList.get(po).getVideoName());
						((Activity_video) context).showAlertDialogWithCheckBox(context.getString(R.string.delete_notify), contentStr, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								((Activity_video) context).dialog.dismiss();
								delete(po);
							}
						}, null, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								((Activity_video) context).dialog.dismiss();
							}
						}, null, new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Stores the checkbox state on every toggle, even if the dialog is
								// then cancelled, so a later delete click skips the dialog
								// whenever it was left checked.
								editor.putBoolean("not_delete_notifiy_video", isChecked);
								editor.commit();
							}
						});
					}

				}
			});
			
			TextView title = (TextView) view.findViewById(R.id.layout_video_recently_item_title);
			title.setText(bean.getVideoName());
			
			// While the host's isSwing flag is set, each video tile runs the swing animation and
			// shows its delete button; otherwise the button keeps its layout visibility.
			if(((Activity_video) context).isSwing) {
				Animation swingAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_swing);
				view.setAnimation(swingAnimation);
				swingAnimation.start();
				deleteBtn.setVisibility(View.VISIBLE);
			}
			// Same tile sizes as the add tile, so both kinds of tile line up in the grid.
			AbsListView.LayoutParams para;
			if(isTable) {
				para = new AbsListView.LayoutParams((int)(width*1.1),(int)(width*0.9));
			} else {
				para = new AbsListView.LayoutParams((int)(width*1.2),(int)(width*1));
			}
			view.setLayoutParams(para);
		}
		return view;
	}
	
	/**
	 * Deletes the entry at positon from the database, the host's recentlyThree list and the host's
	 * shelf list, then refreshes the grid.
	 */
	private void delete(int positon) {
		db_recently.deleteOne(recentlyList.get(positon).getVideoCode());
		// The next entry is used only when at least two entries follow, so position+1 exists and
		// is not the last entry. With size 5, position 2 qualifies but 3 does not.
		boolean hasNext = recentlyList.size()-2 > positon;
		boolean in = false;
		// Removes every recentlyThree item with the deleted code and, in the same pass, notes
		// whether the entry after it is already present.
		for (int i = 0; i < ((Activity_video) context).recentlyThree.size(); i++) {
			Bean_video_recently temp = ((Activity_video) context).recentlyThree.get(i);
			if (temp.getVideoCode().equals(recentlyList.get(positon).getVideoCode())) {
				((Activity_video) context).recentlyThree.remove(i);
				// the next element has shifted into index i
				i--;
			}
			// temp was read before any removal, so this still checks the element just removed;
			// hasNext guards the positon+1 read.
			if (hasNext && temp.getVideoCode().equals(recentlyList.get(positon+1).getVideoCode())) {
				in = true;
			}
		}
		// Backfills with the following entry only when recentlyThree has room and does not already
		// hold it. Example: with size 5, deleting position 1 from a three-item list that held it
		// leaves two, so entry 2 is added unless present.
		if (hasNext && ((Activity_video) context).recentlyThree.size()<3&&!in) {
			((Activity_video) context).recentlyThree.add(recentlyList.get(positon+1));
		}
		// When no items are left in recentlyThree, the host's layout_video_recommend section is
		// hidden instead of refilled.
		if (((Activity_video) context).recentlyThree.size() > 0) {
			((Activity_video) context).fillRecentlyWatched();
		} else {
			((Activity_video) context).findViewById(R.id.layout_video_recommend).setVisibility(View.GONE);
		}
		((Activity_video) context).recentlyShelfList.remove(positon);
		// Runs after every read of recentlyList at positon and positon+1 and after the shelf
		// removal, so the grid redraws from the updated data.
		notifyDataSetChanged();
	}
}
