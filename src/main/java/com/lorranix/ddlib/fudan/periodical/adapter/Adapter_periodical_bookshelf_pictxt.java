/*
 * Shows the periodical bookshelf as a grid: an "add" cell that opens the recommendation screen,
 * and cover cells with download progress, pause/continue/wait controls and a delete button.
 * getView builds each cell from a Bean_periodical_info in the shared list and wires click handlers
 * that start Service_download or Service_onlineread with intents. Deleting runs in steps. delete()
 * stores the index in positionDelete and shows a cancellable progress dialog. deleteThread then
 * stops any download or online reading, removes the database row and local files, and posts
 * message 0. The handler then removes the item from the list, the activity's task and recent
 * lists, and refreshes the grid.
 */
package com.lorranix.ddlib.fudan.periodical.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_hotRecommend;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_onlineread;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.List;

/**
 * Acts both as the grid's adapter and as the click listener for the "add" cell's button.
 */
public class Adapter_periodical_bookshelf_pictxt extends BaseAdapter implements
		OnClickListener {
	/**
	 * Indexes used by getView, delete and the handler all point into this list, so removing an
	 * entry shifts the position of every later entry.
	 */
	private List<Bean_periodical_info> bookShelflist;
	private LayoutInflater inflater;
	private Context context;
	private AsyncLoadImage loadimage;
	private DB_periodical_info db_more;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Index of the entry being deleted. The handler ignores messages while it is negative and sets
	 * it to -1 after a removal.
	 */
	private int positionDelete;
	/**
	 * Cell width in pixels: one third of the first value from Common.getDevicePix, minus 20; a
	 * value of 1080 gives 340.
	 */
	private int width;
	/**
	 * Read from a boolean resource; when true, the smaller tablet proportions are used for cell
	 * sizes.
	 */
	private boolean isTable;
	/**
	 * Groups the views of one cover cell. It is also handed to the image loader and comes back in
	 * the callback, where cover's tag gives the bean it was built for.
	 */
	class Viewholder {
		public ImageView cover;
		public TextView coverName;
		public ImageView newTag;
		public ImageView onlineIcon;
		public ImageView deleteBtn;
		public TextView actionStr;
		public LinearLayout fatherLay;
		public ImageView waitBtn;
		public ImageView pauseBtn;
		public ImageView continueBtn;
		public ProgressWheel pw;
		public TextView bookName;
		public TextView publishDate;
	}
	/**
	 * Created with the constructing thread's looper, so deleteThread's messages are handled there.
	 * Message 0 finishes a removal in the UI; message 1 comes from cancelling the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A repeated 0, for example one sent by case 1 after the thread already finished,
				// is ignored once positionDelete is -1.
				if (positionDelete < 0) {
					break;
				}
				((Activity_periodical) context).dismissProgressDialog();
				// The bean is read before removal so its bookcode is still available for the task
				// and recent-read cleanup below.
				Bean_periodical_info tb = bookShelflist.get(positionDelete);
				bookShelflist.remove(positionDelete);
				((Activity_periodical)context).tastList.remove(tb.getBookcode());
				((Activity_periodical) context).changePosition(-1,
						positionDelete);
				notifyDataSetChanged();
				// Reset so later messages cannot remove a second entry at the same index.
				positionDelete = -1;
				// p ends as the last index in recentlyList with the same bookcode, or -1 when the
				// book was never in it.
				int p = -1;
				for (int i = 0; i < ((Activity_periodical) context).recentlyList
						.size(); i++) {
					if (((Activity_periodical) context).recentlyList.get(i)
							.getBookcode().equals(tb.getBookcode())) {
						p = i;
					}
				}
				if (p != -1) {
					((Activity_periodical) context)
							.deleteRecentlyRead(((Activity_periodical) context).recentlyList
									.get(p).getBookcode());
					((Activity_periodical) context).recentlyList.remove(p);
					
				}
				break;
			// On cancel, the row may already be gone from the database; if so, the removal is
			// completed in the UI by posting 0 to this same handler.
			case 1:
				if (positionDelete < 0) {
					break;
				}
				Bean_periodical_info b = db_more.selectOne(bookShelflist.get(
						positionDelete).getBookcode());
				if (b == null) {
					handler.sendEmptyMessage(0);
				}
				break;
			}
			// Runs after either case: once only one entry remains, the activity's swing (edit)
			// mode is switched off.
			if(bookShelflist.size()==1){
				((Activity_periodical)context).isSwing = false;
			}
		}
	};
	/**
	 * Written by the dialog's cancel listener and read in deleteThread's polling loop, so it is
	 * volatile to make the change visible across threads.
	 */
	private volatile boolean cancled = false;

	public Adapter_periodical_bookshelf_pictxt(Context context,
			List<Bean_periodical_info> bookShelflist) {
		this.bookShelflist = bookShelflist;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		db_more = new DB_periodical_info(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		editor = shared.edit();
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

	/**
	 * A new view is inflated on every call and convertView is not reused. The add entry and book
	 * entries use different layouts.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		Bean_periodical_info bean = bookShelflist.get(position);
		// 加号显示
		if (bean.isAddIcon()) {
			view = inflater.inflate(R.layout.layout_bookshelf_add, null);
			Button addBtn = (Button) view
					.findViewById(R.id.layout_bookshelf_add);
			// 设置"+"按钮的边距和大小
			((LinearLayout.LayoutParams) addBtn.getLayoutParams()).setMargins(
					0, (int) (width * .1) / 2, 0, 0);
			AbsListView.LayoutParams para;
			// On a phone with width 340 the cell is 340 by 544 and the button 238 square; on a
			// tablet the cell is 306 by 476 and the button 272.
			if (!isTable) {
				para = new AbsListView.LayoutParams((int) (width * 1),
						(int) (width * 1.6));
				addBtn.getLayoutParams().width = (int) (width * .7);
				addBtn.getLayoutParams().height = (int) (width * .7);
			} else {
				para = new AbsListView.LayoutParams((int) (width * 0.9),
						(int) (width * 1.4));
				addBtn.getLayoutParams().width = (int) (width * .8);
				addBtn.getLayoutParams().height = (int) (width * .8);
			}
			view.setLayoutParams(para);
			addBtn.setOnClickListener(this);
		} else {
			view = inflater.inflate(R.layout.layout_bookshelf_item, null);
			Viewholder holder = new Viewholder();
			holder.cover = (ImageView) view
					.findViewById(R.id.layout_bookshelf_item_cover);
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
			// 设置图片
			String coverUrl = bean.getCoverUrl();
			if (!Common.isNull(coverUrl)) {
				// 图片url不为空，加载封面
				holder.cover.setTag(bean);
				// A non-null return is shown at once. When it returns null, the default cover is
				// shown now, and the image may arrive later through the callback.
				Drawable drawable = loadimage.loadDrawable(coverUrl, holder,
						new ImageCallback() {

							@Override
							public void imageLoad(Drawable image,
									Object holder, String imageUrl) {
								Bean_periodical_info bean = (Bean_periodical_info) ((Viewholder) holder).cover
										.getTag();
								// The callback can run after the cell was rebuilt, so it only
								// applies the image if the URL still matches the bean in the
								// cover's tag.
								if (imageUrl.equals(bean.getCoverUrl())) {
									if (image != null) {// 不为空，意味着加载成功
										((Viewholder) holder).cover
												.setImageDrawable(image);
										((Viewholder) holder).coverName
												.setVisibility(View.GONE);
									} else {// 为空，意味着删除本地无用图片
										// A null image leads to the local copy being deleted and
										// the default cover with the book name being shown.
										Common.deleteImage(imageUrl, context);
										((Viewholder) holder).cover
												.setImageResource(Common
														.rodomDefaultCover());
										((Viewholder) holder).coverName
												.setText(bean.getBookName());
									}
								}
							}
						});
				if (drawable == null) {// 为空，先显示默认封面
					holder.cover.setImageResource(Common.rodomDefaultCover());
					holder.coverName.setText(bean.getBookName());
				} else {//不为空
					holder.cover.setImageDrawable(drawable);
					holder.coverName.setVisibility(View.GONE);
				}
			} else {
				// 图片url为空，意味着没有定义图片
				holder.cover.setImageResource(Common.rodomDefaultCover());
				holder.coverName.setText(bean.getBookName());
			}
			// The position is stored on the button and read back in the click, so the dialog
			// callbacks use that index.
			holder.deleteBtn.setTag(position);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final int po = (Integer) v.getTag();
					// When the checkbox in the confirmation dialog was ticked, the flag is true
					// and deletion starts without asking.
					boolean no_notify = shared.getBoolean(
							"not_delete_notifiy_libary", false);
					if (no_notify) {
						delete(po);
					} else {
						String contentStr = String.format(context
								.getString(R.string.delete_notify_content), " "
								+ bookShelflist.get(po).getBookName());
						((Activity_periodical) context)
								.showAlertDialogWithCheckBox(
										context.getString(R.string.delete_notify),
										contentStr, new OnClickListener() {
											@Override
											public void onClick(View v) {
												((Activity_periodical) context).dialog
														.dismiss();
												delete(po);
											}
										}, null, new OnClickListener() {
											@Override
											public void onClick(View v) {
												((Activity_periodical) context).dialog
														.dismiss();
											}
										}, null,
										new OnCheckedChangeListener() {
											@Override
											public void onCheckedChanged(
													CompoundButton buttonView,
													boolean isChecked) {
												editor.putBoolean(
														"not_delete_notifiy_libary",
														isChecked);
												editor.commit();
											}
										});
					}
				}
			});
			// Sends the same pause action and bookcode as the pause button, then shows the
			// "pausing" text.
			holder.waitBtn.setTag(position);
			holder.waitBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					Intent service = new Intent(context,
							Service_download.class);
					service.putExtra("typeid", 24);
					service.putExtra(
							"action",
							"com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down");
					service.putExtra("bookcode",
							bookShelflist.get(position).getBookcode());
					context.startService(service);
					holder.actionStr.setVisibility(View.VISIBLE);
					holder.actionStr.setText(R.string.service_download_pauseing);
				}
			});
			holder.pauseBtn.setTag(position);
			holder.pauseBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					Intent service = new Intent(context,
							Service_download.class);
					service.putExtra("typeid", 24);
					service.putExtra(
							"action",
							"com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down");
					service.putExtra("bookcode",
							bookShelflist.get(position).getBookcode());
					context.startService(service);
					holder.actionStr.setVisibility(View.VISIBLE);
					holder.actionStr.setText(R.string.service_download_pauseing);
				}
			});
			holder.continueBtn.setTag(position);
			holder.continueBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Downloading is allowed on wifi, or on 3G only when 3G_IS_STOPLOAD is false.
					// With the default true, a 3G connection is refused, as is any other network
					// state.
					if (NetWorkUtil.getNetWorkStatus(context) != NetWorkUtil.NET_WORK_WIFI
							&& (NetWorkUtil.getNetWorkStatus(context) != NetWorkUtil.NET_WORK_3G || shared
									.getBoolean("3G_IS_STOPLOAD", true))) {
						Toast.makeText(
								context,
								"已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置",
								Toast.LENGTH_LONG).show();
					} else {
						v.setVisibility(View.GONE);
						Intent service = new Intent(context,
								Service_download.class);
						service.putExtra("typeid", 24);
						service.putExtra(
								"action",
								"com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down");
						// The bean is re-read from the database and set to status 3 both in memory
						// and in the table before it is passed to the service as "data".
						Bean_periodical_info b = db_more.selectOne(bookShelflist
								.get(position).getBookcode());
						b.setStatus(3);
						db_more.upDonwState(3, b.getBookcode());
						service.putExtra("data", b);
						context.startService(service);
						holder.waitBtn.setVisibility(View.GONE);
						holder.actionStr.setVisibility(View.VISIBLE);
						holder.actionStr.setText(R.string.service_download_wait);
					}
				}
			});
			// 设置下载描述内容
			// 0未下载，1下载中，2暂停， 3等待下载,-1下载错误
			if (bean.getStatus() != 0) {
				holder.fatherLay.setVisibility(View.VISIBLE);
				// A zero total or current page count shows 0% and avoids dividing by zero below.
				if (bean.getTotalpages() == 0 || bean.getCurrentpage() == 0) {
					holder.pw.setVisibility(View.VISIBLE);
					holder.pw.setText("0%");
				} else {
					long currentlength = bean.getCurrentpage();
					long filelength = bean.getTotalpages();
					// Progress is in degrees of the wheel: 50 of 200 pages gives 50*360/200 = 90.
					long pr = currentlength * 360 / filelength;
					int progress = (int) pr;
					holder.pw.setProgress(progress);
					String percentstr;
					// Percent as a float, capped at 100: 50 of 200 gives "25.0". For 1 of 3,
					// "33.333332" is cut to 5 characters, giving "33.33%".
					float percent = Float.valueOf(currentlength) * 100
							/ Float.valueOf(filelength);
					if (percent >= 100) {
						percent = 100;
					}
					percentstr = percent + "";
					if (percentstr.length() > 5) {
						percentstr = percentstr.substring(0, 5);
					}
					holder.pw.setText(percentstr + "%");
				}
				// In states 1, 2 and 3 the status text is set but hidden, and only the matching
				// control button is shown.
				switch (bean.getStatus()) {
				case -1:
					holder.actionStr.setVisibility(View.VISIBLE);
					String failedStr = context.getResources().getString(
							R.string.service_download_failed);
					holder.actionStr.setText(Html.fromHtml("<font color='red'>"
							+ failedStr + "</font>"));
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
			// 设置其他描述内容
			holder.bookName.setText(bean.getBookName());
			holder.publishDate.setVisibility(View.GONE);
			// The new tag appears only for an entry with readed 1, status 0 and downOrTry 1. A
			// downOrTry of 2 hides all download controls and shows the online icon.
			if (bean.getReaded() == 1
					&& bean.getStatus() == 0
					&& bean.getDownOrTry() == 1) {
				holder.newTag.setVisibility(View.VISIBLE);
			} else if (bean.getDownOrTry() == 2) {
				holder.newTag.setVisibility(View.GONE);
				holder.onlineIcon.setVisibility(View.VISIBLE);
				holder.fatherLay.setVisibility(View.GONE);
				holder.waitBtn.setVisibility(View.GONE);
				holder.pauseBtn.setVisibility(View.GONE);
				holder.actionStr.setVisibility(View.GONE);
			}
			// In the activity's swing mode every book cell animates and shows its delete button.
			if (((Activity_periodical) context).isSwing) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.animation_swing);
				view.setAnimation(animation);
				animation.start();
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}
			// Book cells are 1.7 widths tall on a phone, while the add cell is 1.6.
			AbsListView.LayoutParams para;
			if (!isTable) {
				para = new AbsListView.LayoutParams((int) (width * 1),
						(int) (width * 1.7));
			} else {
				para = new AbsListView.LayoutParams((int) (width * 0.9),
						(int) (width * 1.4));
			}
			view.setLayoutParams(para);
		}
		return view;
	}

	/**
	 * Must run on the handler's thread because it shows a dialog; the file and database work is
	 * then done off that thread by deleteThread.
	 */
	private void delete(int position) {
		positionDelete = position;
		// Cleared so a cancel from an earlier deletion does not stop this one.
		cancled = false;
		((Activity_periodical) context).showProgressDialog(R.string.deleteing,
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.sendEmptyMessage(1);
						cancled = true;
					}
				}, null);
		Bean_periodical_info b = db_more.selectOne(bookShelflist.get(position)
				.getBookcode());
		new deleteThread(context, b, position).start();
	}

	/**
	 * Only the add button is handled: it opens the recommendation screen with typeId 24 and a
	 * slide transition.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bookshelf_add:
			Intent intent = new Intent(context, Activity_hotRecommend.class);
			Bundle bundle = new Bundle();
			bundle.putInt("typeId", 24);
			intent.putExtras(bundle);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.left2center_translate, R.anim.center2right_translate);// 动画效果
			break;
		}
	}

	/**
	 * Background removal of one entry. Its two branches depend on downOrTry, and each success path
	 * ends by posting message 0.
	 */
	class deleteThread extends Thread {
		private Bean_periodical_info b;
		private DB_periodical_info tempDB;
		private int position;

		public deleteThread(Context context, Bean_periodical_info b, int position) {
			this.b = b;
			// A separate database helper is used for the polling reads done on this thread.
			tempDB = new DB_periodical_info(context);
			this.position = position;
		}

		@Override
		public void run() {
			// An entry whose downOrTry is not 1 asks the online-reading service to clear
			// everything. The thread then polls its static task list every 300 ms until it is
			// empty; cancelling the dialog does not stop this wait.
			if (b.getDownOrTry() != 1) {
				Intent service = new Intent(context, Service_onlineread.class);
				service.putExtra("type", 24);
				service.putExtra("action",
						"ddlib.lorranix.periodical.thread.lineread.clearall");
				context.startService(service);
				while (Service_onlineread.tastlist.size() != 0) {
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The picture directory is preferred; the text directory is used only when there
				// is no picture data.
				File file = null;
				if (b.getPic() != null) {
					file = new File(b.getPic().getFileDir());
				} else if (b.getTxt() != null) {
					file = new File(b.getTxt().getFileDir());
				}
				// Both branches delete the database row and post 0; files are removed only when
				// the path is an existing directory.
				if (file != null && file.isDirectory()) {
					db_more.deleteOne(b.getBookcode());
					Common.delFiles(file);
					handler.sendEmptyMessage(0);
				} else {
					db_more.deleteOne(b.getBookcode());
					handler.sendEmptyMessage(0);
				}
				return;
			}
			// An active download is paused through the service using the bookcode at the saved
			// position, so its files are not in use when they are deleted.
			if (b.getStatus() == 1) {
				Intent service = new Intent(context, Service_download.class);
				service.putExtra("typeid", 24);
				service.putExtra(
						"action",
						"com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down");
				service.putExtra("bookcode", bookShelflist.get(position)
						.getBookcode());
				context.startService(service);
			}
			// Polls every 300 ms until the database no longer reports status 1 or the dialog is
			// cancelled.
			while (b.getStatus() == 1
					&& !cancled) {
				try {
					sleep(300);
					// Re-reading the row is what lets the loop see the status change written by
					// the download service.
					b = tempDB.selectOne(b.getBookcode());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After a cancel nothing is deleted here; handler case 1 has already decided whether
			// the entry leaves the list.
			if (!cancled && b.getStatus() != 1) {
				File file = null;
				if (b.getPic() != null) {
					file = new File(b.getPic().getFileDir());
				} else if (b.getTxt() != null) {
					file = new File(b.getTxt().getFileDir());
				}
				// Same cleanup as the online branch: the database row is always deleted, local
				// files only when the path is a directory, then message 0 updates the grid.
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
