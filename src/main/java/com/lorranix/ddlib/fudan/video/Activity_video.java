/*
 * Shows the user's recently watched videos as a grid shelf, plus a carousel of up to three of them
 * with indicator dots and a caption. onCreate builds the widgets and loads every row from
 * DB_videorecently on a worker thread. Message 0 to the handler then adds a trailing add-icon
 * entry, attaches the grid adapter and fills the carousel. Grid clicks, the broadcast receiver and
 * the flipper callbacks all share recentlyShelfList, recentlyThree and viewFlipperPosition, and
 * each of them changes the carousel through fillRecentlyWatched. The search field opens the shared
 * search list activity.
 */
package com.lorranix.ddlib.fudan.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_periodicalAnddissertationAndlibary_searchlist;
import com.lorranix.ddlib.fudan.video.adapter.Adapter_video_recently;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently;
import com.lorranix.ddlib.fudan.video.db.DB_videorecently;

import java.util.ArrayList;
import java.util.List;

public class Activity_video extends BaseActivity {

	private EditText search_et;
	private GridView videoShelf;
	private RelativeLayout recommendLay;
	private ViewFlipper viewFlipper;
	private LinearLayout pointslay;
	private TextView tv_videoName;
	private GestureDetector gesture;
	/**
	 * Kept so that onDestroy can unregister the same instance that resgistReceiverPeriodical
	 * registered.
	 */
	private videoReceiver receiver;
	private DB_videorecently db_recently;
	/**
	 * Index into recentlyThree of the image that viewFlipper shows. The animation callbacks set it
	 * from the displayed child, and a single tap reads it to pick the video to open.
	 */
	private int viewFlipperPosition = 0;
	private RelativeLayout layout_video_uplay;
	/**
	 * True while a long click has made the shelf items show delete buttons and swing. The next
	 * item click or back press hides them.
	 */
	public boolean isSwing = false;
	/**
	 * Entries match viewFlipper children by index, because fillRecentlyWatched adds one image per
	 * entry in list order.
	 */
	public List<Bean_video_recently> recentlyThree = new ArrayList<Bean_video_recently>();
	/**
	 * Backs the shelf adapter. After loading, its last entry is a placeholder bean with addIcon
	 * set, which the click and receiver code skip.
	 */
	public List<Bean_video_recently> recentlyShelfList = new ArrayList<Bean_video_recently>();
	/**
	 * Stays null until message 0 is handled, yet the receiver calls notifyDataSetChanged on it.
	 */
	private Adapter_video_recently adapter_recently;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video);
		iniTitleBar();
		initIsloadingNotify();
		initWidget();
		// Must exist before loadBookShelf starts its thread, which calls selectAll on it.
		db_recently = new DB_videorecently(this);
		gesture = new GestureDetector(new Myges());
		loadBookShelf();
		resgistReceiverPeriodical();
	}

	private void resgistReceiverPeriodical() {
		IntentFilter filter = new IntentFilter();
		// The receiver gets only broadcasts carrying exactly this action string.
		filter.addAction("com.ddlib.lorranix.videorecntly");
		receiver = new videoReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Queries the database off the main thread, then posts message 0 so the handler builds the
	 * views on the thread that created it.
	 */
	private void loadBookShelf() {
		new Thread() {
			@Override
			public void run() {
				List<Bean_video_recently> temprecently = db_recently.selectAll();
				if (temprecently != null && temprecently.size() > 0) {
					recentlyShelfList.addAll(temprecently);
					// The first three rows, in selectAll's order, seed the carousel. For example,
					// five rows give entries 0, 1 and 2.
					if (temprecently.size() <= 3) {
						recentlyThree.addAll(temprecently);
					} else {
						for (int i = 0; i < 3; i++) {
							recentlyThree.add(temprecently.get(i));
						}
					}
				}
				// Sent even when the table is empty, so the loading notice is still hidden and the
				// add icon still appears.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Appended after the loaded rows, so the placeholder is the last grid cell.
				Bean_video_recently add = new Bean_video_recently();
				add.setAddIcon(true);
				recentlyShelfList.add(add);
				adapter_recently = new Adapter_video_recently( Activity_video.this,
						recentlyShelfList);
				videoShelf.setAdapter(adapter_recently);

				// 复原主界面二级界面的排列形式
				llay_isloadingNotify.setVisibility(View.GONE);
				videoShelf.setVisibility(View.VISIBLE);

				// 判断是否最近看过，决定是否显示“继续观看”界面
				if (recentlyThree.size() > 0) {
					// fillRecentlyWatched reads element 0, so it is called only when at least one
					// recent video exists.
					fillRecentlyWatched();
				}

				break;
			}
		}
	};

	private void initWidget() {
		layout_video_uplay = (RelativeLayout) findViewById(R.id.layout_video_uplay);
		// The second value from Common.getDevicePix, minus 46, sets a third of the top area. For
		// example, 1280 gives 1234 / 3 = 411 by integer division.
		int heigh = Common.getDevicePix(this)[1] - 46;
		layout_video_uplay.getLayoutParams().height = heigh / 3;

		recommendLay = (RelativeLayout) findViewById(R.id.layout_video_recommend);
		viewFlipper = (ViewFlipper) findViewById(R.id.layout_video_viewflipper);
		pointslay = (LinearLayout) findViewById(R.id.layout_video_llay_ponits);
		tv_videoName = (TextView) findViewById(R.id.layout_video_videoname);
		search_et = (EditText) findViewById(R.id.layout_video_et_search);
		search_et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_UP acts once per Enter press instead of on both key events, and
				// returning true consumes the key.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					String keyword = search_et.getEditableText().toString();
					// Input made only of spaces, such as "   ", shrinks to an empty string and is
					// rejected with a toast.
					if (keyword == null || keyword.replaceAll(" ", "").length() <= 0) {
						showToast(R.string.keyword_isnull, 500);
						return true;
					}
					// The videos' search: the search list with the fixed field "all", as for typeID 87.
					Bundle bundle = new Bundle();
					bundle.putInt("titleFlag", 87);
					bundle.putString("k", keyword);
					bundle.putString("f", "all");
					bundle.putBoolean("isFast", false);
					startActvity(Activity_video.this, Activity_periodicalAnddissertationAndlibary_searchlist.class, bundle);
					return true;
				}
				return false;
			}
		});

		videoShelf = (GridView) findViewById(R.id.layout_video_bookshelf);
		videoShelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> p, View view, int position, long id) {

				// Hides the delete buttons on the visible children first. If any child lacks the
				// button, the whole click returns right there and isSwing stays true.
				if (isSwing) {
					for (int i = 0; i < p.getChildCount(); i++) {
						View v = p.getChildAt(i);
						ImageView btn_d = (ImageView) v.findViewById(R.id.layout_bookshelf_item_btn_delete);
						if (btn_d == null) {
							return;
						} else {
							btn_d.setVisibility(View.GONE);
							v.clearAnimation();
						}
					}
					isSwing = false;
				}

				Bean_video_recently b = recentlyShelfList.get(position);
				// Tapping the add placeholder does nothing beyond hiding the buttons.
				if (b.isAddIcon()) {
					return;
				}

				// 数据库最近观看表更新对应数据
				db_recently.upVisitDate(b.getVideoCode(), Common.getTodayDate());

				// 查看该视频是否在“最近观看”焦点视频中了
				boolean inThere = false;
				// Matches by video code and scans the whole list without breaking early.
				for (int i = 0; i < recentlyThree.size(); i++) {
					Bean_video_recently temp = recentlyThree.get(i);
					if (temp.getVideoCode().equals(b.getVideoCode())) {
						inThere = true;
					}
				}

				// 如果不在，则刷新焦点视频及其数据库数据
				if (!inThere) {
					// With fewer than three entries, the bean is inserted into the table, given
					// the returned id and appended. With three, the oldest entry is dropped and
					// the new one appended without an insert, so [A,B,C] plus D gives [B,C,D].
					switch (recentlyThree.size()) {
					case 0:
					case 1:
					case 2:
						long _id = db_recently.insertOne(b);
						b.setId((int) _id);
						recentlyThree.add(b);
						break;
					case 3:
						recentlyThree.remove(0);
						recentlyThree.add(b);
						break;
					}
				}
				// Rebuilds the carousel from the updated list before the detail screen opens.
				fillRecentlyWatched();

				// 进入详细界面
				Bundle bundle = new Bundle();
				// The same "dataShelf" key and Serializable bean are used by the carousel tap.
				bundle.putSerializable("dataShelf", b);
				startActvity(Activity_video.this, Activity_video_detail.class,
						bundle);
			}
		});
		videoShelf
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> p, View view,
							int position, long id) {
						// Stops one short of the child count, so the last visible child gets no
						// delete button or animation. With four visible children, only indexes 0
						// to 2 are marked.
						for (int i = 0; i < p.getChildCount() - 1; i++) {
							View v = p.getChildAt(i);
							ImageView btn_d = (ImageView) v
									.findViewById(R.id.layout_bookshelf_item_btn_delete);
							if (btn_d == null) {
								return true;
							} else {
								btn_d.setVisibility(View.VISIBLE);
								// 启动摇晃动画
								Animation animation = AnimationUtils
										.loadAnimation(Activity_video.this,
												R.anim.animation_swing);
								v.setAnimation(animation);
								animation.start();
								isSwing = true;
							}
						}
						// Returning true consumes the long press, so no item click follows it.
						return true;

					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (recommendLay.getVisibility() == View.VISIBLE) {
				viewFlipper.stopFlipping();
				viewFlipper.setAutoStart(false);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			Log.e("TAG", "onTouchEvent");
			if (recommendLay.getVisibility() == View.VISIBLE) {
				viewFlipper.setAutoStart(true);
				viewFlipper.setFlipInterval(2000);
				viewFlipper.startFlipping();
			}
			break;
		}
		}
		if (recommendLay.getVisibility() == View.VISIBLE) {
			result = gesture.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Precondition: recentlyThree is non-empty. Rebuilds the dots and images from scratch, selects
	 * the first dot and resets the position to 0.
	 */
	public void fillRecentlyWatched() {
		recommendLay.setVisibility(View.VISIBLE);
		pointslay.removeAllViews();
		viewFlipper.removeAllViews();
		viewFlipperPosition = 0;
		AsyncLoadImage image = new AsyncLoadImage(this);
		for (int i = 0; i < recentlyThree.size(); i++) {
			ImageView point = new ImageView(this);
			if (i == 0) {
				point.setImageResource(R.drawable.radiobutton_selected);
			} else {
				point.setImageResource(R.drawable.radiobutton_unselected);
			}
			pointslay.addView(point);

			ImageView iv = new ImageView(this);
			if (recentlyThree.get(i).getCoverUrl() != null) {
				// The URL tag lets the callback check that this view still expects that image.
				iv.setTag(recentlyThree.get(i).getCoverUrl());
				Drawable drawable = image.loadDrawable(recentlyThree.get(i)
						.getCoverUrl(), iv, new AsyncLoadImage.ImageCallback() {
					@Override
					public void imageLoad(Drawable image, Object holder,
							String imageUrl) {
						// Ignores a late result for a view whose tag has since changed, and shows
						// Common.rodomDefaultCover when the download gave nothing.
						if (imageUrl.equals(((ImageView) holder).getTag())) {
							if (image != null) {
								((ImageView) holder).setImageDrawable(image);
							} else {
								((ImageView) holder)
										.setImageResource(Common
												.rodomDefaultCover());
							}
						}
					}
				});
				// A non-null return is shown at once. Otherwise the default cover shows until the
				// callback replaces it.
				if (drawable != null) {
					iv.setImageDrawable(drawable);
				} else {
					iv.setImageResource(Common.rodomDefaultCover());
				}
			} else {
				iv.setImageResource(Common.rodomDefaultCover());
			}
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			viewFlipper.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		// Flipping starts at child 0, so the first entry's name is shown first.
		tv_videoName.setText(recentlyThree.get(0).getVideoName());

		Animation lInAnim = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		Animation lOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		// After each left-in animation ends, reads the displayed child and redraws the caption and
		// dots. With three entries, moving on from child 2 wraps to child 0.
		lInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewFlipperPosition = viewFlipper.getDisplayedChild();
				tv_videoName.setText(recentlyThree.get(
						viewFlipperPosition).getVideoName());
				pointslay.removeAllViews();
				for (int i = 0; i < recentlyThree.size(); i++) {
					ImageView iv = new ImageView(Activity_video.this);
					if (i == viewFlipperPosition) {
						iv.setImageResource(R.drawable.radiobutton_selected);
					} else {
						iv.setImageResource(R.drawable.radiobutton_unselected);
					}
					pointslay.addView(iv);
				}
			}
		});
		viewFlipper.setInAnimation(lInAnim);
		viewFlipper.setOutAnimation(lOutAnim);
		viewFlipper.setAutoStart(true);
		viewFlipper.setFlipInterval(2000);
		// Avoids restarting a flipper that is already running.
		if (viewFlipper.isAutoStart() && !viewFlipper.isFlipping()) {
			viewFlipper.startFlipping();
		}
	}

	class Myges extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// 点击观看大视频介绍
			Bean_video_recently temp = recentlyThree.get(viewFlipperPosition);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dataShelf", temp);
			startActvity(Activity_video.this, Activity_video_detail.class,
					bundle);

			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Horizontal travel in pixels decides direction. A fling from x=300 to x=450 gives
			// 150, over 120, so the previous image is shown; 450 to 300 gives -150 and the next.
			if (e2.getX() - e1.getX() > 120) {
				Animation rInAnim = AnimationUtils.loadAnimation(
						Activity_video.this, R.anim.push_right_in);
				Animation rOutAnim = AnimationUtils.loadAnimation(
						Activity_video.this, R.anim.push_right_out);
				rInAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Updated at the start of the animation, so the caption and dots change as
						// the image slides in.
						viewFlipperPosition = viewFlipper.getDisplayedChild();
						tv_videoName.setText(recentlyThree.get(
								viewFlipperPosition).getVideoName());
						pointslay.removeAllViews();
						for (int i = 0; i < recentlyThree.size(); i++) {
							ImageView iv = new ImageView(Activity_video.this);
							if (i == viewFlipperPosition) {
								iv.setImageResource(R.drawable.radiobutton_selected);
							} else {
								iv.setImageResource(R.drawable.radiobutton_unselected);
							}
							pointslay.addView(iv);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Resumes automatic flipping once the manual slide is done, if auto-start
						// is still on.
						if (viewFlipper.isAutoStart()
								&& !viewFlipper.isFlipping()) {
							viewFlipper.startFlipping();
						}
					}
				});
				// These animations stay in place for later automatic flips, until another fling or
				// fillRecentlyWatched replaces them.
				viewFlipper.setInAnimation(rInAnim);
				viewFlipper.setOutAnimation(rOutAnim);
				viewFlipper.showPrevious();
			} else if (e2.getX() - e1.getX() < -120) {
				Animation lInAnim = AnimationUtils.loadAnimation(
						Activity_video.this, R.anim.push_left_in);
				Animation lOutAnim = AnimationUtils.loadAnimation(
						Activity_video.this, R.anim.push_left_out);
				lInAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						viewFlipperPosition = viewFlipper.getDisplayedChild();
						tv_videoName.setText(recentlyThree.get(
								viewFlipperPosition).getVideoName());
						pointslay.removeAllViews();
						for (int i = 0; i < recentlyThree.size(); i++) {
							ImageView iv = new ImageView(Activity_video.this);
							if (i == viewFlipperPosition) {
								iv.setImageResource(R.drawable.radiobutton_selected);
							} else {
								iv.setImageResource(R.drawable.radiobutton_unselected);
							}
							pointslay.addView(iv);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (viewFlipper.isAutoStart()
								&& !viewFlipper.isFlipping()) {
							viewFlipper.startFlipping();
						}
					}
				});
				viewFlipper.setInAnimation(lInAnim);
				viewFlipper.setOutAnimation(lOutAnim);
				viewFlipper.showNext();
			}
			// Consumes every fling, including ones of 120 pixels or less that change nothing.
			return true;
		}

	}

	@Override
	public void onBackPressed() {
		// While the items are swinging, Back hides the delete buttons instead of leaving. As with
		// the item click, the loop stops at the first child that has no button.
		if (isSwing) {
			isSwing = false;
			for (int i = 0; i < videoShelf.getChildCount(); i++) {
				View v = videoShelf.getChildAt(i);
				ImageView btn_d = (ImageView) v.findViewById(R.id.layout_bookshelf_item_btn_delete);
				if (btn_d == null) {
					return;
				} else {
					btn_d.setVisibility(View.GONE);
					v.clearAnimation();
				}
			}
		} else {
			super.onBackPressed();
		}
	};

	class videoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra, or one of another type, fails instanceof and is ignored.
			Object extra = intent.getSerializableExtra("data");
			if (!(extra instanceof Bean_video_recently)) {
				return;
			}
			Bean_video_recently temp = (Bean_video_recently) extra;
			if (temp.isAddIcon() || temp.getVideoCode() == null) {
				return;
			}

			// 如果不在“最近收藏”中
			boolean in = false;
			for (int i = 0; i < recentlyShelfList.size(); i++) {
				Bean_video_recently t = recentlyShelfList.get(i);
				// Skips the placeholder before comparing codes. Setting i to the size ends the
				// loop at the first match.
				if (!t.isAddIcon() && t.getVideoCode().equals(temp.getVideoCode())) {
					in = true;
					i = recentlyShelfList.size();
				}
			}
			if (!in) {
				// A new video goes to the front of the shelf, ahead of older entries and the
				// trailing add icon.
				recentlyShelfList.add(0, temp);
				adapter_recently.notifyDataSetChanged();
			}

			// 重绘最近三个被访问的焦点视频界面信息
			for (int i = 0; i < recentlyThree.size(); i++) {
				if (temp.getVideoCode().equals(recentlyThree.get(i).getVideoCode())) {
					fillRecentlyWatched();
					return;
				}
			}
			if (recentlyThree.size() == 3) {
				recentlyThree.remove(0);
				recentlyThree.add(temp);
			} else {
				recentlyThree.add(temp);
			}
			fillRecentlyWatched();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
