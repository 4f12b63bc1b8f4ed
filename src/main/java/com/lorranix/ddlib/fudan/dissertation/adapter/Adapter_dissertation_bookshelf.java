/*
 * Backs the dissertation bookshelf view with locally stored dissertations, one freshly inflated
 * row per item showing name, cover, read tag, download progress and pause, continue and delete
 * buttons. Pause and continue send intents to Service_download with typeid 2. Delete goes through
 * delete(), which records positionDelete, shows a cancellable progress dialog, pauses a running
 * download and starts deleteThread. That thread polls the database until the download stops, then
 * deletes the row and files and posts message 0, so the handler can drop the item on its own
 * thread. The cancel path posts message 1 and raises the volatile cancled flag, which the thread
 * reads.
 */
package com.lorranix.ddlib.fudan.dissertation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.dissertation.Activity_dissertation;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_local;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.List;

public class Adapter_dissertation_bookshelf extends BaseAdapter {

	/**
	 * The caller's own list instance, so removals made in the handler are also seen by whoever
	 * passed it in.
	 */
	private List<Bean_dissertation_local> bookShelflist;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Index of the item being deleted. It is reset to -1 after a removal so later messages are
	 * ignored, but it starts at 0 by default.
	 */
	private int positionDelete;

	private DB_dissertation db;
	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter. Messages
	 * come from deleteThread (0) and the progress dialog's cancel listener (1).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// delete success
			case 0:
				if (positionDelete < 0) {
					break;
				}
				((Activity_dissertation) context).dismissProgressDialog();
				// The bean is read before removal because its download URL is needed to drop it
				// from the activity's tastList.
				Bean_dissertation_local tb = bookShelflist.get(positionDelete);
				bookShelflist.remove(positionDelete);
				((Activity_dissertation) context).tastList.remove(tb.getDownUrl());
				((Activity_dissertation) context).changePosition(-1,
						positionDelete);
				notifyDataSetChanged();
				// Without this reset, a second 0 message, for example from the cancel path, would
				// remove another row.
				positionDelete = -1;
				break;
			// canceled
			case 1:
				if (positionDelete < 0) {
					break;
				}
				// After a cancel, the thread may already have deleted the database row. In that
				// case the success path runs, so the list matches the database.
				Bean_dissertation_local b = db.selectById(
						bookShelflist.get(positionDelete).getId());
				if (b == null) {
					// already deleted
					handler.sendEmptyMessage(0);
				}
				break;
			}
			// Checked after every message: when one item is left, swing mode is switched off.
			if (bookShelflist.size() == 1)
				((Activity_dissertation) context).isSwing = false;
		}
	};
	/**
	 * Written by the cancel listener and read in deleteThread's loop. volatile makes the change
	 * visible across threads.
	 */
	private volatile boolean cancled = false;
	// SP
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	public Adapter_dissertation_bookshelf(Context context,
			List<Bean_dissertation_local> bookShelflist) {
		inflater = LayoutInflater.from(context);
		this.bookShelflist = bookShelflist;
		this.context = context;
		db = new DB_dissertation(context);
		//SP
		shared=PreferenceManager.getDefaultSharedPreferences(context);
		editor = shared.edit();
		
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
		// The id is the position, so it shifts when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position,  View convertView,
			ViewGroup parent) {
		final Bean_dissertation_local bean = bookShelflist.get(position);
		// convertView is ignored and a new row is inflated each call, so tags and listeners always
		// belong to this position.
		View view = inflater.inflate(R.layout.layout_bookshelf_item, null);

		// cover
		ImageView cover = (ImageView) view
				.findViewById(R.id.layout_bookshelf_item_cover);
		// bookname
		TextView coverBookName = (TextView) view
				.findViewById(R.id.layout_bookshelf_item_cover_bookname);
		coverBookName.setText(bean.getBookName());
		cover.setImageResource(Common.rodomDefaultCover());

		// read logo
		ImageView newTag = (ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_newtag);
		// The tag shows only when alreadyRead is 1 and status is 5. Unfinished items never get it.
		if (bean.getAlreadyRead() == 1 && bean.getStatus() == 5) {
			// already read
			newTag.setVisibility(View.VISIBLE);
		} else {
			newTag.setVisibility(View.GONE);
		}

		// delete Button
		ImageView deleteBtn = (ImageView) view
				.findViewById(R.id.layout_bookshelf_item_btn_delete);
		deleteBtn.setTag(position);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position stored by setTag above rather than the captured parameter.
				final int po = (Integer) v.getTag();
				// SP
				boolean no_notify =shared.getBoolean(
						"not_delete_notifiy_dissertation", false);
				// Once the user has ticked the dialog's checkbox, later deletes skip the
				// confirmation.
				if (no_notify) {
					delete(po);
				} else {
					String contentStr = String.format(
									context.getString(R.string.delete_notify_content),
									" "
											+ bookShelflist.get(po)
													.getBookName());
					((Activity_dissertation) context).showAlertDialogWithCheckBox(context
							.getString(R.string.delete_notify), contentStr,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((Activity_dissertation) context).dialog.dismiss();
									delete(po);
								}
							}, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// cancel
									((Activity_dissertation) context).dialog
											.dismiss();
								}
							}, null,
							new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// value=true,donotDeletenotify
									editor.putBoolean(
											"not_delete_notifiy_dissertation",
											isChecked);
									// Stored as soon as the box changes, even if the dialog is
									// then cancelled.
									editor.commit();
								}
							});
				}
			}
		});

		// progressbar pause Button
		final TextView actionStr = (TextView) view
				.findViewById(R.id.layout_bookshelf_item_action);
		ImageView pauseBtn = (ImageView) view
				.findViewById(R.id.layout_bookshelf_item_menulay_pause);
		pauseBtn.setTag(position);
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is hidden at once so it can't be tapped twice. The label reads
				// pausing until a later refresh shows the real state.
				v.setVisibility(View.GONE);
				Intent service = new Intent(context, Service_download.class);
				service.putExtra("typeid", 2);// 2:dissertation
				service.putExtra("action","com.lorranix.ddlib.fudan.thread.dissertation.pause");
				service.putExtra("downurl", bookShelflist.get(position).getDownUrl());
				context.startService(service);
				actionStr.setText(R.string.service_download_pauseing);
			}
		});

		// progressbar download Button
		ImageView continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download);
		continueBtn.setTag(position);
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1: wifi, 2: mobile network (only when mobile downloads are allowed)
				if (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_WIFI
						|| (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_3G && !shared.getBoolean("3G_IS_STOPLOAD", true))) {
					// Reached on wifi, or on mobile when 3G_IS_STOPLOAD is false. That preference
					// defaults to true, so mobile downloads stay blocked until it is set.
					v.setVisibility(View.GONE);
					Intent service = new Intent(context,
							Service_download.class);
					service.putExtra("typeid", 2);// 2:dissertation
					service.putExtra("action",
							"com.lorranix.ddlib.fudan.thread.dissertation.start");
					service.putExtra("data", bookShelflist.get(position));
					context.startService(service);
					actionStr.setText(R.string.service_download_wait);
				} else {
					Toast.makeText(context, "已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG)
					.show();
				}
			}
		});

		// download progress, unless finished
		LinearLayout fatherLay = (LinearLayout) view.findViewById(R.id.layout_bookshelf_item_downlay);
		if (bean.getStatus() != 5) {
			fatherLay.setVisibility(View.VISIBLE);
			ProgressWheel pw = (ProgressWheel) view.findViewById(R.id.layout_bookshelf_item_downprogress);
			if (bean.getTotlalLength() == 0) {
				pw.setText("0%");
			} else {
				long currentlength = bean.getCurrentLength();
				long filelength = bean.getTotlalLength();
				// The wheel takes degrees. For example, 50 of 200 bytes gives 360*50/200 = 90. The
				// product is computed in long before the division.
				long pr = 360 * currentlength / filelength;
				int progress = (int) pr;
				pw.setProgress(progress);

				// Percent is computed in float and capped at 100. Here 50/200 gives 25.0, shown as
				// "25.0%".
				float percent = (Float.valueOf(currentlength) * 100)
						/ Float.valueOf(filelength);
				if (percent >= 100)
					percent = 100;
				String percentstr = percent + "";
				// Keeps at most five characters, so 33.333332 becomes "33.33".
				if (percentstr.length() > 5)
					percentstr = percentstr.substring(0, 5);
				pw.setText(percentstr + "%");

			}
			// Statuses other than 1 and 2, except 5, leave both buttons as the layout declares
			// them.
			switch (bean.getStatus()) {
			case 1:
				actionStr.setText(R.string.service_download_doing);
				pauseBtn.setVisibility(View.VISIBLE);
				continueBtn.setVisibility(View.GONE);
				break;
			case 2:
				actionStr.setText(R.string.service_download_pause);
				continueBtn.setVisibility(View.VISIBLE);
				pauseBtn.setVisibility(View.GONE);
				break;
			}
		}

		// bookname
		TextView bookName = (TextView) view
				.findViewById(R.id.layout_bookshelf_item_name);
		bookName.setText(bean.getBookName());

		// publishdate
		TextView publishDate = (TextView) view
				.findViewById(R.id.layout_bookshelf_item_publishDate);
		publishDate.setVisibility(View.GONE);

		// ifSwing
		if (((Activity_dissertation) context).isSwing) {
			// In swing mode every row wobbles and shows its delete button.
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.animation_swing);
			view.setAnimation(animation);
			animation.start();
			deleteBtn.setVisibility(View.VISIBLE);

		}

		return view;
	}

	/**
	 * The dialog and positionDelete must be set before the thread starts, because the handler
	 * relies on both when message 0 arrives.
	 */
	private void delete(final int position) {
		positionDelete = position;
		cancled = false;
		((Activity_dissertation) context).showProgressDialog(
				R.string.deleteing, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.sendEmptyMessage(1);
						cancled = true;
					}
				}, null);
		// The status is re-read from the database because the list's bean may be stale.
		final Bean_dissertation_local b = db.selectById(bookShelflist.get(position).getId());
		// A running download is asked to pause first. deleteThread then waits for the database
		// status to leave 1.
		if (b.getStatus() == 1) {
			// pause the running download first
			Intent service = new Intent(context, Service_download.class);
			service.putExtra("typeid", 2);// 2:dissertation
			service.putExtra("action",
					"com.lorranix.ddlib.fudan.thread.dissertation.pause");
			service.putExtra("downurl",
					bookShelflist.get(position).getDownUrl());
			context.startService(service);
			new deleteThread(b).start();
		} else {
			new deleteThread(b).start();
		}
	}

	/**
	 * Instances share cancled and handler with the adapter. One is started per delete() call.
	 */
	class deleteThread extends Thread {

		private Bean_dissertation_local book;

		public deleteThread(Bean_dissertation_local book) {
			this.book = book;
		}

		@Override
		public void run() {
			// wait until the download has stopped
			while (book.getStatus() == 1 && !cancled) {
				try {
					this.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The row is refreshed every 300 ms. If it is missing, the last known copy is
				// kept, so the loop still ends once cancled is set.
				Bean_dissertation_local fresh = db.selectById(book.getId());
				if (fresh != null) {
					book = fresh;
				}
			}
			// delete once stopped, unless canceled
			if (!cancled && book.getStatus() != 1) {
				// Status 1 with a cancel skips deletion entirely, and no message is sent.
				File file = new File(book.getBookDir());
				// A directory has its files removed after the database row. Otherwise only the row
				// is deleted.
				if (file.isDirectory()) {
					// Deletebook
					db.deleteById(book.getId());
					Common.delFiles(file);
					handler.sendEmptyMessage(0);
				} else {
					// deletebook
					db.deleteById(book.getId());
					handler.sendEmptyMessage(0);
				}
			}
		}
	}
}
