/*
 * Binds a list of Bean_libary records to bookshelf grid cells, each either an "add" tile or a book
 * tile showing a cover, a progress wheel and pause/wait/continue controls. Control clicks send
 * intents to Service_download. The delete button leads, through an optional confirm dialog, to
 * delete(), which runs a deleteThread in the background; the thread posts to handler, which on the
 * main thread removes the entry from this list and from Activity_libary's task and recently-read
 * lists. positionDelete and cancled are shared by delete(), the thread and the handler, and
 * positionDelete holds only one index at a time. The context must be an Activity_libary, since
 * several paths cast it.
 */
package com.lorranix.ddlib.fudan.libary.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage.ImageCallback;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.Activity_libary;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_Navigation;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_onlineread;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.List;

/**
 * The adapter is itself the click listener, but onClick only reacts to the add tile's button.
 */
public class Adapter_libary extends BaseAdapter implements OnClickListener {

	private List<Bean_libary> bookShelflist;
	private LayoutInflater inflater;
	private Context context;
	private DB_libary_more db_more;
	/**
	 * Base size in pixels for every tile, button and progress control. It is one third of the
	 * device width, minus 20.
	 */
	private int width;
	/**
	 * Index of the entry being deleted. The handler reads it after the thread reports, so it must
	 * stay valid until then.
	 */
	private int positionDelete;

	/**
	 * Read from a boolean resource. It switches tiles to the narrower, shorter tablet proportions.
	 */
	private boolean isTable;

	/**
	 * Holds the "skip delete confirmation" flag and the "3G_IS_STOPLOAD" flag. The editor commits
	 * the confirmation checkbox state.
	 */
	private SharedPreferences shared;
	private Editor editor;

	public Adapter_libary(Context context, List<Bean_libary> bookShelflist) {
		this.bookShelflist = bookShelflist;
		this.context = context;
		inflater = LayoutInflater.from(context);
		db_more = new DB_libary_more(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		editor = shared.edit();
		// Example: on a screen 1080 pixels wide, 1080 / 3 - 20 = 340.
		width = Common.getDevicePix(context)[0] / 3 - 20;
		isTable = context.getResources().getBoolean(R.bool.isTable);
	}

	@Override
	public int getCount() {
		return bookShelflist.size();
	}

	@Override
	public Object getItem(int position) {
		return bookShelflist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final Bean_libary bean = bookShelflist.get(position);
		// Entries flagged as the add icon get the add tile instead of a book tile.
		if (bean.isAddIcon()) {
			view = inflater.inflate(R.layout.layout_bookshelf_add, null);
			Button addBtn = (Button) view
					.findViewById(R.id.layout_bookshelf_add);
			LinearLayout.LayoutParams paraBtn = (LinearLayout.LayoutParams) addBtn
					.getLayoutParams();
			// With width 340, (int)(34.0) / 2 gives a top margin of 17 pixels.
			paraBtn.setMargins(0, (int) (width * 0.1) / 2, 0, 0);
			AbsListView.LayoutParams para;
			if (!isTable) {
				// With width 340, the phone add tile is 340 x 544 with a 238-pixel button. On
				// tablets it is 306 x 476 with a 272-pixel button.
				para = new AbsListView.LayoutParams((int) (width * 1), (int) (1.6 * width));
				addBtn.getLayoutParams().width = (int) (width * 0.7);
				addBtn.getLayoutParams().height = (int) (width * 0.7);
			} else {
				para = new AbsListView.LayoutParams((int) (width * 0.9), (int) (1.4 * width));
				addBtn.getLayoutParams().width = (int) (width * 0.8);
				addBtn.getLayoutParams().height = (int) (width * 0.8);
			}
			view.setLayoutParams(para);
			addBtn.setOnClickListener(this);
		} else {
			view = inflater.inflate(R.layout.layout_bookshelf_item, null);
			final Viewholder holder = new Viewholder();
			holder.cover = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_cover);
			if (bean.getBookSavestatus() == 3 && bean.getCoveruir() != null) {
				holder.cover.setBackgroundDrawable(null);
			}
			holder.coverName = (TextView) view
					.findViewById(R.id.layout_bookshelf_item_cover_bookname);
			holder.newTag = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_iv_newtag);
			holder.onlineIcon = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_iv_online);
			holder.deleteBtn = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_btn_delete);
			holder.actionStr = (TextView) view
					.findViewById(R.id.layout_bookshelf_item_action);
			holder.pauseBtn = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_menulay_pause);
			holder.pauseBtn.getLayoutParams().height = width / 2;
			holder.pauseBtn.getLayoutParams().width = width / 2;
			holder.waitBtn = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_menulay_wait);
			holder.waitBtn.getLayoutParams().height = width / 2;
			holder.waitBtn.getLayoutParams().width = width / 2;
			holder.continueBtn = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_menulay_download);
			holder.continueBtn.getLayoutParams().height = width / 2;
			holder.continueBtn.getLayoutParams().width = width / 2;
			holder.fatherLay = (LinearLayout) view
					.findViewById(R.id.layout_bookshelf_item_downlay);
			holder.pw = (ProgressWheel) view
					.findViewById(R.id.layout_bookshelf_item_downprogress);
			holder.bookName = (TextView) view
					.findViewById(R.id.layout_bookshelf_item_name);
			holder.publishDate = (TextView) view
					.findViewById(R.id.layout_bookshelf_item_publishDate);

			String coverUrl = bean.getCoveruir();
			if (!Common.isNull(coverUrl)) {// 存在封面
				// The bean is stored on the cover so the async callback can check which book this
				// ImageView now shows.
				holder.cover.setTag(bean);
				AsyncLoadImage loadimage = new AsyncLoadImage(context);
				Drawable drawable = loadimage.loadDrawable(coverUrl, holder,
						new ImageCallback() {
							@Override
							public void imageLoad(Drawable image, Object holder,
									String imageUrl) {
								Bean_libary bean = (Bean_libary) ((Viewholder) holder).cover
										.getTag();
								// The image is applied only if the loaded URL still matches the
								// tagged bean's cover, so a late result never lands on a different
								// book.
								if (imageUrl.equals(bean.getCoveruir())) {
									if (image != null) {// 图片下载成功
										((Viewholder) holder).cover.setImageDrawable(image);
										((Viewholder) holder).coverName.setVisibility(View.GONE);
									} else {// 图片下载失败
										// A failed load removes the cached image file and falls
										// back to a default cover with the title drawn over it.
										Common.deleteImage(imageUrl, context);
										((Viewholder) holder).cover.setImageResource(Common.rodomDefaultCover());
										((Viewholder) holder).coverName.setText(bean.getBookName());
										((Viewholder) holder).coverName.setVisibility(View.VISIBLE);
									}
								}
							}
						});
				// A null return means the image is not yet available. The default cover and title
				// show until the callback replaces them.
				if (drawable == null) {// 内存中没有
					holder.cover.setImageResource(Common.rodomDefaultCover());
					holder.coverName.setText(bean.getBookName());
					holder.coverName.setVisibility(View.VISIBLE);
				} else {
					holder.cover.setImageDrawable(drawable);
					holder.coverName.setVisibility(View.GONE);
				}
			} else {
				holder.cover.setImageResource(Common.rodomDefaultCover());
				holder.coverName.setText(bean.getBookName());
				holder.coverName.setVisibility(View.VISIBLE);
			}

			// The position is stored on the button and read back in the click, so the dialog and
			// delete() act on that index.
			holder.deleteBtn.setTag(position);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					final int po = (Integer) v.getTag();
					// When the user earlier ticked the dialog checkbox, deletion starts at once
					// without confirmation.
					boolean no_notify = shared.getBoolean("not_delete_notifiy_libary", false);

					if (no_notify) {
						delete(po);
					} else {
						// 弹出对话框
						String contentStr = String.format(context.getString(R.string.delete_notify_content), 
								" " + bookShelflist.get(po).getBookName());
						((Activity_libary) context).showAlertDialogWithCheckBox(
							context.getString(R.string.delete_notify),
							contentStr, 
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									((Activity_libary) context).dialog.dismiss();
									delete(po);
								}
							}, 
							null, 
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									((Activity_libary) context).dialog.dismiss();
								}
							}, 
							null, 
							new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, 
										boolean isChecked) {
									// The checkbox state is committed as soon as it changes, even
									// if the dialog is then cancelled.
									editor.putBoolean("not_delete_notifiy_libary", isChecked).commit();
								}
							});
						
					}
				}
			});
			holder.pauseBtn.setTag(position);
			holder.pauseBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					Intent service = new Intent(context, Service_download.class);
					// Books with save status 3 are addressed to the service with
					// APIUrlList.OCF_TYPE_ID; all others use 46. The wait and continue buttons
					// make the same choice.
					if (bookShelflist.get(position).getBookSavestatus() == 3) {
						service.putExtra("typeid", APIUrlList.OCF_TYPE_ID);
					} else {
						service.putExtra("typeid", 46);
					}
					service.putExtra("action",
							"com.lorranix.ddlib.fudan.thread.libary.pause");
					service.putExtra("bookcode", bookShelflist.get(position)
							.getBookcode());
					context.startService(service);
					holder.actionStr.setVisibility(View.VISIBLE);
					holder.actionStr
							.setText(R.string.service_download_pauseing);
				}
			});

			holder.waitBtn.setTag(position);
			// The wait button sends the same pause action as the pause button and shows the same
			// "pausing" text.
			holder.waitBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					Intent service = new Intent(context, Service_download.class);
					if (bookShelflist.get(position).getBookSavestatus() == 3) {
						service.putExtra("typeid", APIUrlList.OCF_TYPE_ID);
					} else {
						service.putExtra("typeid", 46);
					}
					service.putExtra("action",
							"com.lorranix.ddlib.fudan.thread.libary.pause");
					service.putExtra("bookcode", bookShelflist.get(position)
							.getBookcode());
					context.startService(service);
					holder.actionStr.setVisibility(View.VISIBLE);
					holder.actionStr
							.setText(R.string.service_download_pauseing);
				}
			});

			holder.continueBtn.setTag(position);
			holder.continueBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int netStatus = NetWorkUtil.getNetWorkStatus(context);
					// The flag defaults to true, so on 3G downloading is refused until the user
					// clears it.
					boolean isStopLoad = shared.getBoolean("3G_IS_STOPLOAD", true);
					if (netStatus == NetWorkUtil.NET_WORK_WIFI
							|| (netStatus == NetWorkUtil.NET_WORK_3G && !isStopLoad)) {// 允许下载的网络环境
						v.setVisibility(View.GONE);
						Intent service = new Intent(context,
								Service_download.class);
						if (bookShelflist.get(position).getBookSavestatus() == 3) {
							service.putExtra("typeid", APIUrlList.OCF_TYPE_ID);
						} else {
							service.putExtra("typeid", 46);
						}
						service.putExtra("action",
								"com.lorranix.ddlib.fudan.thread.libary.start");
						// The record is reloaded from the database and set to status 3 both in the
						// bean sent to the service and in the database. A later rebind then shows
						// the wait button.
						Bean_libary b = db_more.selectOneByCode(bookShelflist.get(position).getBookcode());
						b.setStatus(3);
						db_more.upDownloadStatus(b.getBookcode(), 3);
						service.putExtra("data", b);
						context.startService(service);
						holder.waitBtn.setVisibility(View.VISIBLE);
						holder.actionStr.setVisibility(View.VISIBLE);
						holder.actionStr
								.setText(R.string.service_download_wait);
					} else {
						Toast.makeText(context, "已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG).show();
					}
				}
			});

			// Statuses 0, 4 and 5 leave the download overlay hidden. Only the other statuses show
			// progress and controls.
			if (bean.getStatus() != 0
					&& bean.getStatus() != 4
					&& bean.getStatus() != 5) {

				holder.fatherLay.setVisibility(View.VISIBLE);

				if (bean.getTotalLength() != 0
						&& bean.getCurrentlength() != 0) {
					long currentlength = bean.getCurrentlength();
					long filelength = bean.getTotalLength();
					// The wheel takes degrees. For 2500 of 10000 bytes, 360 * 2500 / 10000 = 90.
					long pr = (360 * currentlength / filelength);
					int progress = ((int) pr);
					holder.pw.setProgress(progress);
					// 下载进度显示
					float percent = Float.valueOf(currentlength) * 100
							/ Float.valueOf(filelength);
					if (percent >= 100) {
						percent = 100;
					}
					// The text is cut to five characters before "%". For example, 33.333332
					// becomes "33.33%" and 25.0 stays "25.0%".
					String percentstr = percent + "";
					holder.pw
							.setText(percentstr.length() > 5 ? percentstr
									.substring(0, 5)
									+ "" + "%" : percentstr
									+ "%");
				} else {
					// When either length is still zero, the wheel shows "0%" and the cover alpha
					// is set to 187.
					holder.pw.setVisibility(View.VISIBLE);
					holder.pw.setText("0%");
					holder.cover.setAlpha(100 + 87);
				}

				// Status -1 shows the red "failed" text and hides the controls. Status 3 shows the
				// wait button, status 2 the continue button and status 1 the pause button.
				switch (bean.getStatus()) {
				case -1: {// 下载失败
					String failedStr = context.getResources().getString(R.string.service_download_failed);
					holder.actionStr.setText(Html.fromHtml("<font color='red'>"
									+ failedStr + "</font>"));
					holder.actionStr.setVisibility(View.VISIBLE);
					holder.pauseBtn.setVisibility(View.GONE);
					holder.continueBtn.setVisibility(View.GONE);
					holder.pw.setVisibility(View.GONE);
				}
					break;
				case 3: {
					holder.actionStr.setVisibility(View.GONE);
					holder.actionStr
							.setText(R.string.service_download_wait);
					holder.continueBtn.setVisibility(View.GONE);
					holder.waitBtn.setVisibility(View.VISIBLE);
					holder.pauseBtn.setVisibility(View.GONE);
				}
					break;
				case 2: {
					holder.actionStr.setVisibility(View.GONE);
					holder.actionStr
							.setText(R.string.service_download_pause);
					holder.continueBtn.setVisibility(View.VISIBLE);
					holder.pauseBtn.setVisibility(View.GONE);
				}
					break;
				case 1: {
					holder.actionStr.setVisibility(View.GONE);
					holder.actionStr.setText(R.string.service_download_doing);
					holder.pauseBtn.setVisibility(View.VISIBLE);
					holder.continueBtn.setVisibility(View.GONE);
				}
					break;
				}
			}

			holder.bookName.setText(bean.getBookName());
			holder.publishDate.setVisibility(View.GONE);

			// The new tag needs readed 1, status 0 and downOrTry 1. downOrTry 2 instead shows the
			// online icon and hides the download overlay and controls.
			if (bean.getReaded() == 1
					&& bean.getStatus() == 0
					&& bean.getDownOrTry() == 1) {
				holder.newTag.setVisibility(View.VISIBLE);
			} else if (bean.getDownOrTry() == 2) {
				holder.newTag.setVisibility(View.GONE);
				holder.onlineIcon.setVisibility(View.VISIBLE);
				holder.fatherLay.setVisibility(View.GONE);
				holder.pauseBtn.setVisibility(View.GONE);
				holder.actionStr.setVisibility(View.GONE);
			}
			// While the activity's isSwing flag is set, every book tile is animated and shows its
			// delete button.
			if (((Activity_libary) context).isSwing) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.animation_swing);
				view.setAnimation(animation);
				animation.start();
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}
			// With width 340, book tiles are 340 x 578 on phones and 306 x 476 on tablets.
			AbsListView.LayoutParams para;
			if (!isTable) {
				para = new AbsListView.LayoutParams(
						(int) (width * 1), (int) (1.7 * width));
			} else {
				para = new AbsListView.LayoutParams(
						(int) (width * 0.9), (int) (1.4 * width));
			}
			view.setLayoutParams(para);
		}
		return view;
	}

	/**
	 * Starts one deletion: it records the index, shows a cancellable progress dialog, then hands a
	 * fresh database copy of the record to a background thread.
	 */
	private void delete(int position) {
		positionDelete = position;
		// Reset here so a cancel from an earlier deletion does not stop this one.
		cancled = false;
		((Activity_libary) context).showProgressDialog(
			R.string.deleteing,
			new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// On cancel, message 1 makes the handler check whether the record is already
					// gone from the database.
					handler.sendEmptyMessage(1);
					cancled = true;
				}
			},
			null);
		// The record is reread by id so the thread sees the current status, not the copy held in
		// the list.
		Bean_libary b = db_more.selectOneById(bookShelflist.get(position).getId());
		new deleteThread(context, b, position).start();
	}

	/**
	 * Waits in the background until the book is no longer in use, then deletes its database row
	 * and its file directory. It reports success to handler with message 0.
	 */
	class deleteThread extends Thread {

		private Bean_libary b;
		/**
		 * A separate database helper used only to poll the record's status from this thread.
		 */
		private DB_libary_more tempDb;
		private int position;

		public deleteThread(Context context, Bean_libary b, int position) {
			this.b = b;
			this.position = position;
			tempDb = new DB_libary_more(context);
		}

		@Override
		public void run() {
			// Entries whose downOrTry is not 1 are handled through Service_onlineread rather than
			// Service_download.
			if (b.getDownOrTry() != 1) {
				Intent service = new Intent(context, Service_onlineread.class);
				service.putExtra("type", 46);
				service.putExtra("action", "ddlib.lorranix.thread.lineread.clearall");
				context.startService(service);
				// Polls every 300 ms until the online-read service's task list is empty. This loop
				// does not check cancled.
				while (Service_onlineread.tastlist.size() != 0) {
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				File file = null;
				if (b.getPicBook() != null) {
					file = new File(b.getPicBook().getFiledir());
				} else if (b.getTxtBook() != null) {
					file = new File(b.getTxtBook().getFiledir());
				}
				// When there is no book directory, only the database row is removed. Otherwise the
				// row is removed and the directory contents are deleted.
				if (file == null || !file.isDirectory()) {
					db_more.deleteById(b.getId());
					handler.sendEmptyMessage(0);
				} else {
					db_more.deleteById(b.getId());
					Common.delFiles(file);
					handler.sendEmptyMessage(0);
				}
			} else {

				// A book in status 1 is first sent a pause action, so the loop below can wait for
				// its status to change.
				if (b.getStatus() == 1) {
					Intent service = new Intent(context,
							Service_download.class);
					service.putExtra("typeid", b.getBookSavestatus() == 3 ? APIUrlList.OCF_TYPE_ID : 46);
					service.putExtra("action",
							"com.lorranix.ddlib.fudan.thread.libary.pause");
					service.putExtra("bookcode",
							bookShelflist.get(position).getBookcode());
					context.startService(service);
				}

				// Every 300 ms the record is reloaded by book code until its status leaves 1 or
				// the dialog is cancelled.
				while (!cancled
						&& b.getStatus() == 1) {
					try {
						sleep(300);
						b = tempDb.selectOneByCode(b.getBookcode());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// After a cancel nothing is deleted and no message 0 is sent from this thread.
				if (!cancled
						&& b.getStatus() != 1) {
					File file = null;
					if (b.getPicBook() != null) {
						file = new File(b.getPicBook().getFiledir());
					} else if (b.getTxtBook() != null) {
						file = new File(b.getTxtBook().getFiledir());
					}

					if (file == null || !file.isDirectory()) {
						db_more.deleteById(b.getId());
						handler.sendEmptyMessage(0);
					} else {
						db_more.deleteById(b.getId());
						Common.delFiles(file);
						handler.sendEmptyMessage(0);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the add tile's button is handled here. It opens Activity_Navigation with typeid 46.
		switch (v.getId()) {
		case R.id.layout_bookshelf_add:
			Bundle extra = new Bundle();
			extra.putInt("typeid", 46);
			((BaseActivity) context).startActvity(context,
					Activity_Navigation.class, extra);
			break;
		}
	}

	/**
	 * Views of one book tile, captured in getView and used by that tile's click listeners and
	 * image callback.
	 */
	class Viewholder {
		public ImageView cover;
		public ImageView newTag;
		public ImageView onlineIcon;
		public TextView bookName;
		public TextView coverName;
		public TextView publishDate;
		public ImageView deleteBtn;
		public LinearLayout fatherLay;
		public ProgressWheel pw;
		public TextView actionStr;
		public ImageView pauseBtn;
		public ImageView waitBtn;
		public ImageView continueBtn;
	}

	/**
	 * Runs on the main thread. Message 0 applies a completed deletion and message 1 follows a
	 * cancel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// 从书架列表中移除
				((Activity_libary) context).dismissProgressDialog();
				// The entry is removed from this list and from the activity's task list. The
				// activity is told the position shifted, then the grid is refreshed.
				Bean_libary tb = bookShelflist.get(positionDelete);
				bookShelflist.remove(positionDelete);
				((Activity_libary) context).tastList.remove(tb
						.getBookcode());
				((Activity_libary) context).changePosition(-1, positionDelete);
				notifyDataSetChanged();
				// The loop finds the last recently-read entry with the same book code. Only that
				// entry is removed before the recently-read area is refilled.
				int p = -1;
				for (int i = 0; i < ((Activity_libary) context).recentlyList
						.size(); i++) {
					if (((Activity_libary) context).recentlyList.get(i)
							.getBookcode().equals(tb.getBookcode())) {
						p = i;
					}
				}
				if (p != -1) {
					((Activity_libary) context).recentlyList.remove(p);
					((Activity_libary) context).fillRecentlyRead();
				}
				break;
			}
			// If the row is already gone after a cancel, message 0 is sent so the entry still
			// leaves the shelf.
			case 1: {
				Bean_libary b = db_more
						.selectOneById(bookShelflist.get(
								positionDelete).getId());
				if (b == null) {
					handler.sendEmptyMessage(0);
				}
				break;
			}
			}
			// Runs after every message. When a single entry remains, shaking stops.
			if (bookShelflist.size() == 1) {// 书架只剩一项时，停止抖动
				((Activity_libary) context).isSwing = false;
			}
		};
	};

	/**
	 * Set when the progress dialog is cancelled and cleared by each delete(). deleteThread then
	 * stops polling and skips deletion.
	 */
	private volatile boolean cancled = false;
}
