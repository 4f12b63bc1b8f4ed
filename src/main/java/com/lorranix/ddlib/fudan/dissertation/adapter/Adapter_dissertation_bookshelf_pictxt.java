/*
 * Fills a bookshelf grid with dissertation entries, each showing a cover, its download state and
 * the controls for that state. A final "add" tile opens the recommendation screen. Pause, wait and
 * continue clicks send requests to the download service, and continue first writes the waiting
 * state to the database. A delete click may ask for confirmation, then runs a background thread
 * that stops the download or online reading for that book, removes its database row and files, and
 * posts back to a main-thread handler. The handler updates the shared list, the host activity's
 * task and recently-read lists, and the shelf display.
 */
package com.lorranix.ddlib.fudan.dissertation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage.ImageCallback;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.dissertation.Activity_dissertation;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_hotRecommend;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_onlineread;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.List;

/**
 * The context must be an Activity_dissertation, because many click and handler paths cast it and
 * use that activity's dialogs, lists and isSwing flag.
 */
@SuppressLint("HandlerLeak")
public class Adapter_dissertation_bookshelf_pictxt extends BaseAdapter implements OnClickListener {
	/**
	 * Shared with the host activity; the delete handler removes entries from it by position, so
	 * positions stay valid only until a delete finishes.
	 */
	private List<Bean_dissertation_info> bookShelflist;
	/**
	 * Used on the main thread by the click listeners and the handler, and also by deleteThread for
	 * its deleteOne calls.
	 */
	private DB_dissertation_info db_more;
	private LayoutInflater inflater;
	private Context context;
	private AsyncLoadImage loadimage;
	/**
	 * Cell width in pixels, a third of the screen width minus 20, so a 1080-pixel-wide screen
	 * gives 340; every tile size below scales from it.
	 */
	private int width;
	private SharedPreferences shared;
	private Editor editor;
	/**
	 * Read from the isTable boolean resource; true selects the narrower, shorter tile ratios.
	 */
	private boolean isTable;

	public Adapter_dissertation_bookshelf_pictxt(Context context, List<Bean_dissertation_info> bookShelflist) {
		super();
		this.bookShelflist = bookShelflist;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.db_more = new DB_dissertation_info(context);
		this.shared = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = shared.edit();
		loadimage = new AsyncLoadImage(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final Viewholder holder;
		final Bean_dissertation_info bean = bookShelflist.get(position);
		if (bean.isAddIcon()) {
			view = inflater.inflate(R.layout.layout_bookshelf_add, null);
			Button addBtn = (Button) view.findViewById(R.id.layout_bookshelf_add);
			android.widget.LinearLayout.LayoutParams temp_para = (android.widget.LinearLayout.LayoutParams) addBtn.getLayoutParams();
			// The top margin is 5% of the cell width, for example 17 pixels when width is 340.
			temp_para.setMargins(0, (int) (width * 0.1) / 2, 0, 0);
			AbsListView.LayoutParams para = null;
			// With width 340 a phone add tile is 340 by 544 and its button 238 square; a tablet
			// tile is 306 by 476 with a 272-square button.
			if (!isTable) {
				para = new AbsListView.LayoutParams((int) (width * 1.0), (int) (1.6 * width));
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
			holder = new Viewholder();
			holder.cover = (ImageView) view.findViewById(R.id.layout_bookshelf_item_cover);
			holder.coverName = (TextView) view.findViewById(R.id.layout_bookshelf_item_cover_bookname);
			holder.newTag = (ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_newtag);
			holder.onlineIcon = (ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_online);
			holder.deleteBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_btn_delete);
			holder.actionStr = (TextView) view.findViewById(R.id.layout_bookshelf_item_action);
			holder.pauseBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
			holder.pauseBtn.getLayoutParams().height = width / 2;
			holder.pauseBtn.getLayoutParams().width = width / 2;
			holder.waitBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_wait);
			holder.waitBtn.getLayoutParams().height = width / 2;
			holder.waitBtn.getLayoutParams().width = width / 2;
			holder.continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download);
			holder.continueBtn.getLayoutParams().height = width / 2;
			holder.continueBtn.getLayoutParams().width = width / 2;
			holder.fatherLay = (LinearLayout) view.findViewById(R.id.layout_bookshelf_item_downlay);
			holder.pw = (ProgressWheel) view.findViewById(R.id.layout_bookshelf_item_downprogress);
			holder.bookName = (TextView) view.findViewById(R.id.layout_bookshelf_item_name);
			holder.publishDate = (TextView) view.findViewById(R.id.layout_bookshelf_item_publishDate);

			// 图片
			String coverUrl = bean.getCoverUrl();
			if (!Common.isNull(coverUrl)) {
				// The cover's tag records which entry this tile shows, so the async callback can
				// check that its result still applies.
				holder.cover.setTag(bean);
				Drawable drawable = loadimage.loadDrawable(coverUrl, holder, new ImageCallback() {

					@Override
					public void imageLoad(Drawable image, Object holder, String imageUrl) {

						// Reads the entry from the tag rather than the captured bean, and applies
						// the image only when the loaded URL still matches that entry's cover URL;
						// a stale load is ignored.
						Bean_dissertation_info bean = (Bean_dissertation_info) ((Viewholder) holder).cover.getTag();
						if (imageUrl.equals(bean.getCoverUrl())) {
							if (image != null) {
								((Viewholder) holder).cover.setImageDrawable(image);
								((Viewholder) holder).coverName.setVisibility(View.GONE);
							} else {
								// A null image means the load failed, so the cached image for that
								// URL is removed and the tile falls back to a default cover with
								// the book name written over it.
								Common.deleteImage(imageUrl, context);
								((Viewholder) holder).cover.setImageResource(Common.rodomDefaultCover());
								((Viewholder) holder).coverName.setText(bean.getBookName());
							}
						}
					}
				});
				// A non-null return is an image that can be shown at once; a null return shows a
				// default cover until the callback runs.
				if (drawable == null) {
					holder.cover.setImageResource(Common.rodomDefaultCover());
					holder.coverName.setText(bean.getBookName());
				} else {
					holder.cover.setImageDrawable(drawable);
					holder.coverName.setVisibility(View.GONE);
				}
			} else {// 无封面URL
				holder.cover.setImageResource(Common.rodomDefaultCover());
				holder.coverName.setText(bean.getBookName());
			}

			// 删除
			holder.deleteBtn.setTag(position);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read back from the tag set just above.
					final int po = (Integer) v.getTag();
					// When the user has ticked the "do not ask again" box, deletion starts at
					// once; otherwise a dialog with a check box asks first.
					boolean no_notify = shared.getBoolean("not_delete_notifiy_libary", false);
					if (no_notify) {// 不在提示删除
						delete(po);
					} else {
						String contentStr = String.format(context.getString(R.string.delete_notify_content), " "
								+ bookShelflist.get(po).getBookName());
						((Activity_dissertation) context).showAlertDialogWithCheckBox(
								context.getString(R.string.delete_notify), contentStr,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										((Activity_dissertation) context).dialog.dismiss();
										delete(po);
									}
								}, null, new OnClickListener() { // 取消
									@Override
									public void onClick(View v) {
										((Activity_dissertation) context).dialog.dismiss();
									}
								}, null, new OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										// Ticking or unticking the box saves the preference
										// immediately, even if the user then cancels.
										editor.putBoolean("not_delete_notifiy_libary", isChecked);
										editor.commit();
									}
								});
					}
				}
			});

			// 暂停
			holder.pauseBtn.setTag(position);
			// Hides the pause button, asks the download service to pause this book by its
			// bookcode, and shows the "pausing" text until the next redraw shows the real status.
			holder.pauseBtn.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			 v.setVisibility(View.GONE); Intent service = new Intent(context,
			 Service_download.class); service.putExtra("typeid", 2);
			 service.putExtra("action",
			 "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down"
			 ); service.putExtra("bookcode", bookShelflist.get(position).getBookcode()); context.startService(service); holder.actionStr.setVisibility(View.VISIBLE); holder.actionStr.setText(R.string.service_download_pauseing); } });
			
			// 待下
			holder.waitBtn.setTag(position);
			// Sends the same pause action as the pause button, so tapping a waiting book also
			// shows the "pausing" text.
			holder.waitBtn.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			 v.setVisibility(View.GONE); Intent service = new Intent(context,
			 Service_download.class); service.putExtra("typeid", 2);
			 service.putExtra("action",
			 "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down"
			 ); service.putExtra("bookcode", bookShelflist.get(position).getBookcode()); context.startService(service); holder.actionStr.setVisibility(View.VISIBLE); holder.actionStr.setText(R.string.service_download_pauseing); }
			 });

			// 继续
			holder.continueBtn.setTag(position);
			holder.continueBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Downloads may start on Wi-Fi, or on 3G only when 3G_IS_STOPLOAD is false;
					// that preference defaults to true, so 3G is blocked unless the user changed
					// it.
					if (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_WIFI // WIFI
							|| (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_3G && !shared.getBoolean("3G_IS_STOPLOAD", true))) {// 为3g网络，但是允许3g环境下下载
						v.setVisibility(View.GONE);
						Intent service = new Intent(context, Service_download.class);
						service.putExtra("typeid", 2);
						service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down");
						// Reloads the full record from the database, sets status 3 (waiting) in
						// both the row and the copy, and passes that copy to the service as
						// "data".
						Bean_dissertation_info b = db_more.selectOne(bookShelflist.get(position).getBookcode());
						b.setStatus(3);
						db_more.upDonwState(3, b.getBookcode());
						service.putExtra("data", b);
						context.startService(service);
						holder.waitBtn.setVisibility(View.VISIBLE);
						holder.actionStr.setVisibility(View.VISIBLE);
						holder.actionStr.setText(R.string.service_download_wait);
					} else {
						Toast.makeText(context, "已禁止“非wifi环境下下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG).show();
					}
				}

			});

			// Status 0 shows no download overlay; every other status shows the progress wheel and
			// picks its buttons in the switch below.
			if (bean.getStatus() != 0) {// 下载中、等待、暂停或失败
				holder.fatherLay.setVisibility(View.VISIBLE);
				// 进度
				int progress = 0;
				// Progress needs both page counts; if either is 0 the wheel shows "0%" and is left
				// at its current progress.
				if (bean.getTotalpages() != 0 && bean.getCurrentpage() != 0) {
					long currentlength = bean.getCurrentpage();
					long filelength = bean.getTotalpages();
					// The wheel works in degrees: 30 of 120 pages gives 360 * 30 / 120 = 90.
					progress = (int) (360 * currentlength / filelength);
					holder.pw.setProgress(progress);
					float percent = (Float.valueOf(currentlength) * 100) / Float.valueOf(filelength);
					if (percent >= 100f) {
						percent = 100f;
					}
					// The percent is cut to five characters, so 33.333332 shows as "33.33%" and
					// 25.0 as "25.0%"; values above 100 are capped first.
					String percentstr = percent + "";
					holder.pw.setText((percentstr.length() > 5 ? percentstr.substring(0, 5) : percentstr) + "%");
				} else {
					holder.pw.setVisibility(View.VISIBLE);
					holder.pw.setText("0%");
				}
				// -1 is failed (red text, no buttons, no wheel), 1 downloading (pause shown), 2
				// paused (continue shown), 3 waiting (wait shown). In states 1 to 3 the text is
				// set but hidden, ready for a click to reveal it.
				switch (bean.getStatus()) {
				case -1:
					holder.actionStr.setVisibility(View.VISIBLE);
					String failedStr = context.getResources().getString(R.string.service_download_failed);
					holder.actionStr.setText(Html.fromHtml("<font color='red'>" + failedStr + "</font>"));
					holder.continueBtn.setVisibility(View.GONE);
					holder.pauseBtn.setVisibility(View.GONE);
					holder.pw.setVisibility(View.GONE);
					holder.waitBtn.setVisibility(View.GONE);
					break;
				case 1:
					holder.actionStr.setVisibility(View.GONE);
					holder.actionStr.setText(R.string.service_download_doing);
					holder.pauseBtn.setVisibility(View.VISIBLE);
					holder.continueBtn.setVisibility(View.GONE);
					holder.waitBtn.setVisibility(View.GONE);
					break;
				case 2:
					holder.actionStr.setVisibility(View.GONE);
					holder.actionStr.setText(R.string.service_download_pause);
					holder.continueBtn.setVisibility(View.VISIBLE);
					holder.pauseBtn.setVisibility(View.GONE);
					holder.waitBtn.setVisibility(View.GONE);
					break;
				case 3:
					holder.actionStr.setVisibility(View.GONE);
					holder.actionStr.setText(R.string.service_download_wait);
					holder.continueBtn.setVisibility(View.GONE);
					holder.waitBtn.setVisibility(View.VISIBLE);
					holder.pauseBtn.setVisibility(View.GONE);
					break;
				}
			}

			// -------书名、出版日期---------
			holder.bookName.setText(bean.getBookName());
			holder.publishDate.setVisibility(View.GONE);

			// -----书籍状态------------
			if (bean.getReaded() == 1 && bean.getStatus() == 0 && bean.getDownOrTry() == 1) {// NEW新标
				holder.newTag.setVisibility(View.VISIBLE);
			} else if (bean.getDownOrTry() == 2) {// 在线阅读
				holder.newTag.setVisibility(View.GONE);
				holder.onlineIcon.setVisibility(View.VISIBLE);
				holder.fatherLay.setVisibility(View.GONE);
				holder.pauseBtn.setVisibility(View.GONE);
				holder.actionStr.setVisibility(View.GONE);
			}

			// While the activity is in swing mode, each tile starts the swing animation and shows
			// its delete button.
			if (((Activity_dissertation) context).isSwing) {// 摇摆
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.animation_swing);
				view.setAnimation(animation);
				animation.start();
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}

			// 是否平板
			AbsListView.LayoutParams para = null;
			// With width 340 a phone book tile is 340 by 578 and a tablet tile 306 by 476.
			if (!isTable) {
				para = new AbsListView.LayoutParams((int) (width * 1.0), (int) (1.7 * width));
			} else {
				para = new AbsListView.LayoutParams((int) (width * 0.9), (int) (1.4 * width));
			}
			view.setLayoutParams(para);
		}
		return view;
	}

	/**
	 * Holds the views of one cover tile; the async image callback receives it as its holder so it
	 * can update the right views.
	 */
	class Viewholder {
		// cover_item-------
		public TextView coverName;
		public ImageView cover;
		public ImageView newTag;// new标：提醒用户未读
		public ImageView onlineIcon;// 在线阅读
		public ImageView deleteBtn;// 删除按钮
		// item_cover
		public TextView actionStr;// 下载等状态
		public ProgressWheel pw;// 进度圈
		public ImageView pauseBtn;// 下载停止
		public ImageView waitBtn;// 下载等待
		public ImageView continueBtn;// 继续下载
		public LinearLayout fatherLay;// 上方剩余空间填充

		// item_bottom
		public TextView bookName;// 书名
		public TextView publishDate;// 发行日期

	}

	/**
	 * Records the target position and clears the cancel flag before the thread starts, because the
	 * handler and thread read both.
	 */
	private void delete(int position) {
		positionDelete = position;
		cancled = false;
		// progressDialog仿真
		((Activity_dissertation) context).showProgressDialog(R.string.deleteing, new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				handler.sendEmptyMessage(1);
				cancled = true;
			}
		}, null);

		// The thread receives a fresh database copy, so it sees the stored download status and
		// file directories.
		Bean_dissertation_info b = db_more.selectOne(bookShelflist.get(position).getBookcode());
		new deleteThread(context, b, position).start();

	}

	/**
	 * Position of the delete in progress, or -1 once the handler has applied it; the handler's
	 * guards use -1 to skip a second removal.
	 */
	private int positionDelete;
	/**
	 * Runs on the main thread. Message 0 applies a finished delete to the lists and views; message
	 * 1, sent on cancel, posts 0 only when the database row is already gone.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bean_dissertation_info b;
			int p = -1;
			switch (msg.what) {
			case 0:
				// Skips the message when no delete is pending, so a second 0 message cannot remove
				// another entry.
				if (positionDelete < 0) {
					break;
				}
				((Activity_dissertation) context).dismissProgressDialog();
				b = bookShelflist.get(positionDelete);
				// The entry is removed from the adapter list and the activity's task list, and the
				// activity is told the position shifted, before the grid redraws.
				bookShelflist.remove(positionDelete);
				((Activity_dissertation) context).tastList.remove(b.getBookcode());
				((Activity_dissertation) context).changePosition(-1, positionDelete);
				notifyDataSetChanged();
				// Marks the delete as applied so later messages do nothing.
				positionDelete = -1;

				// 删除已阅读
				for (int i = 0; i < ((Activity_dissertation) context).recentlyList.size(); i++) {
					if (((Activity_dissertation) context).recentlyList.get(i).getBookcode().equals(b.getBookcode())) {
						p = i;
					}
				}
				if (p != -1) {
					((Activity_dissertation) context).recentlyList.remove(p);
					((Activity_dissertation) context).fillRecentlyRead();
				}

				// This is the activity's own bookShelflist; when it is empty the shelf is hidden,
				// the description shown, and swing mode turned off.
				if (((Activity_dissertation) context).bookShelflist.size() == 0) {// 书架为空
					((Activity_dissertation) context).recentlyDescription.setVisibility(View.VISIBLE);
					((Activity_dissertation) context).bookshelf.setVisibility(View.GONE);
					((Activity_dissertation) context).isSwing = false;
				}
				break;
			case 1:
				// Same guard as message 0: only a pending delete is checked.
				if (positionDelete < 0) {
					break;
				}
				// A null row means the thread already deleted the record, so message 0 finishes
				// the list update.
				b = db_more.selectOne(bookShelflist.get(positionDelete).getBookcode());
				if (b == null) {
					handler.sendEmptyMessage(0);
				}
				break;
			}
			// Runs after either message: when one entry is left, swing mode is turned off.
			if (bookShelflist.size() == 1) {
				((Activity_dissertation) context).isSwing = false;
			}
		};
	};
	/**
	 * Volatile because the main thread sets it and deleteThread reads it while polling.
	 */
	private volatile boolean cancled = false;

	/**
	 * Deletes one book off the main thread. It must first stop any work using the book's files,
	 * then remove the database row and the pic or txt directory, and then post message 0.
	 */
	class deleteThread extends Thread {
		private Bean_dissertation_info b;
		private int position;
		private DB_dissertation_info tempDB;

		public deleteThread(Context context, Bean_dissertation_info b, int position) {
			this.b = b;
			this.position = position;
			tempDB = new DB_dissertation_info(context);
		}

		@Override
		public void run() {
			// 在线状态
			if (b.getDownOrTry() != 1) {
				// 清除队列
				Intent service = new Intent(context, Service_onlineread.class);
				// Any entry that is not a download (downOrTry not 1) is treated as online reading:
				// the service is asked to clear its whole queue, and the thread waits until that
				// queue is empty.
				service.putExtra("type", 2);
				service.putExtra("action", "ddlib.lorranix.dissertation.thread.lineread.clearall");
				context.startService(service);
				// Polls every 300 ms with no time limit and does not check cancled, so this path
				// ends only when the online-read queue is empty.
				while (Service_onlineread.tastlist.size() != 0) {
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The book's folder comes from its pic data if present, else its txt data; without
				// either, only the database row is removed.
				File file = null;
				if (b.getPic() != null) {
					file = new File(b.getPic().getFileDir());
				} else if (b.getTxt() != null) {
					file = new File(b.getTxt().getFileDir());
				}
				// Files are deleted only when the path is an existing directory; either way the
				// row is deleted and message 0 posted.
				if (file != null && file.isDirectory()) {
					db_more.deleteOne(b.getBookcode());
					Common.delFiles(file);
					handler.sendEmptyMessage(0);
				} else {
					db_more.deleteOne(b.getBookcode());
					handler.sendEmptyMessage(0);
				}
			} else {
				// A book that is downloading is asked to pause, using the bookcode at the stored
				// position in the adapter list.
				if (b.getStatus() == 1) {
					Intent service = new Intent(context, Service_download.class);
					service.putExtra("typeid", 2);
					service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down");
					service.putExtra("bookcode", bookShelflist.get(position).getBookcode());
					context.startService(service);
				}
				// Re-reads the status from the database every 300 ms until it leaves 1 or the user
				// cancels the progress dialog.
				while (b.getStatus() == 1) {
					if (cancled) {
						break;
					}
					try {
						sleep(300);
						// Uses the thread's own database helper to refresh b, so the loop sees
						// status changes the download service writes.
						b = tempDB.selectOne(b.getBookcode());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// After a cancel, nothing is deleted; the handler's message 1 decides whether the
				// row is already gone.
				if (!cancled && b.getStatus() != 1) {
					File file = null;
					if (b.getPic() != null) {
						file = new File(b.getPic().getFileDir());
					} else if (b.getTxt() != null) {
						file = new File(b.getTxt().getFileDir());
					}
					if (file != null && file.isDirectory()) {
						db_more.deleteOne(b.getBookcode());
						Common.delFiles(file);
						handler.sendEmptyMessage(0);
					} else {
						db_more.deleteOne(b.getBookcode());
						handler.sendEmptyMessage(0);
					}
				}
			}

		}
	}

	/**
	 * Handles only the add tile's button; the delete, pause, wait and continue buttons use their
	 * own listeners set in getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bookshelf_add:
			Intent intent = new Intent(context, Activity_hotRecommend.class);
			Bundle bundle = new Bundle();
			// typeId 2 is passed in the bundle to the recommendation screen, the same value sent
			// as typeid to the download service for these books.
			bundle.putInt("typeId", 2);
			intent.putExtras(bundle);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
			break;
		default:
			break;
		}
	}

}
