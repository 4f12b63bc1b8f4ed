/*
 * Runs a GridView bookshelf of saved newspaper issues for an Activity_newspaper_my host, which the
 * handler and the add tile cast the context to. getView builds either an add tile that opens
 * Activity_newspapater, or an issue tile whose buttons, progress wheel, labels and cover follow
 * the bean's download and unzip state. The pause, continue and wait buttons send action intents to
 * Service_download_newspaper and patch the visible cell at once. A delete goes through an optional
 * confirmation dialog, then a deleteThread that waits on the canExecute gate, removes the database
 * row and files, and reports through the handler, which drives a progress dialog and finally drops
 * the entry from the list.
 */
package com.lorranix.ddlib.fudan.newspapater.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.newspapater.Activity_newspapater;
import com.lorranix.ddlib.fudan.newspapater.Activity_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.service.Service_download_newspaper;
import com.lorranix.ddlib.fudan.thread.ThreadPoolManager;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_newspaper_bookshelf extends BaseAdapter {

	private ViewHolder holder = null;
	private Context context;
	private LayoutInflater inflater;
	private List<Bean_newspaper_my> localBookList;
	/**
	 * Cell size base: a third of the device pixel width minus 20. For a 1080-pixel-wide screen
	 * this is 1080 / 3 - 20 = 340, and every tile and button size below scales from it.
	 */
	private int width;
	private GridView bookshelf;
	/**
	 * Read from a resource boolean; true switches tiles to the tablet proportions.
	 */
	private boolean isTable;

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	private DB_newspaper_my dbNews;
	/**
	 * Ends in a slash so deleteThread can append "newspaper/..." directly.
	 */
	private String downloadFilePath;

	/** 删除进度对话框 */
	private TextView content;
	/**
	 * These dialog views are assigned by delete() and read by the handler. Each showAlertDialog or
	 * delete call replaces dialog, so the handler always dismisses and updates the most recently
	 * built one.
	 */
	private TextView progressNum;
	private ProgressBar progress;
	private AlertDialog dialog;
	private View dialogView;
	/**
	 * Cover cache keyed by full file path. Soft references let the garbage collector drop the
	 * bitmaps, and getView reloads a cover when its reference has been cleared.
	 */
	private Map<String, SoftReference<Drawable>> drawables = new HashMap<String, SoftReference<Drawable>>();

	public Adapter_newspaper_bookshelf(Context context, List<Bean_newspaper_my> localBooke, GridView bookshelf) {
		this.bookshelf = bookshelf;
		this.downloadFilePath = Common.getDownfilePath(context) + "/";
		this.context = context;
		localBookList = localBooke;
		inflater = LayoutInflater.from(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		editor = shared.edit();
		// Also reads the two flags that stay fixed for the adapter's life: the tablet switch and
		// the database helper used by the continue button.
		width = Common.getDevicePix(context)[0] / 3 - 20;
		isTable = context.getResources().getBoolean(R.bool.isTable);
		dbNews = new DB_newspaper_my(context);
	}

	/**
	 * Opens or closes the gate that deleteThread.run polls before it removes anything.
	 */
	public void setCanExecute(boolean falg) {
		this.canExecute = falg;
	}

	@Override
	public int getCount() {
		return localBookList.size();
	}

	@Override
	public Object getItem(int position) {
		return localBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so ids shift when an entry is removed.
		return position;
	}

	/*
	 * 单独处理添加图标
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh local per call; it is set only from a reused view's tag or a new inflation.
		ViewHolder holder = null;
		final Bean_newspaper_my bean = localBookList.get(position);

		// The add tile is always inflated anew and given no ViewHolder tag. When such a view is
		// later passed back for an issue, the tag check below finds null and inflates the issue
		// layout instead.
		if (bean.isAddIcon()) {
			convertView = inflater.inflate(R.layout.layout_bookshelf_add, null);
			Button addBtn = (Button) convertView.findViewById(R.id.layout_bookshelf_add);
			((LinearLayout.LayoutParams) addBtn.getLayoutParams()).setMargins(0, (int) (width * 0.1) / 2, 0, 0);
			if (!isTable) {
				addBtn.getLayoutParams().width = (int) (width * 0.7);
				addBtn.getLayoutParams().height = (int) (width * 0.7);
			} else {
				addBtn.getLayoutParams().width = (int) (width * 0.8);
				addBtn.getLayoutParams().height = (int) (width * 0.8);
			}
			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 100 tags the result that comes back to the hosting activity
					// from the picker.
					Intent intent = new Intent(context, Activity_newspapater.class);
					((Activity) context).startActivityForResult(intent, 100);
					((Activity) context).overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
				}
			});

			AbsListView.LayoutParams para;
			if (!isTable) {
				// Phone cells are width by 1.8 × width (340 × 612 for width 340). Tablet cells are
				// 0.9 × width by 1.4 × width (306 × 476).
				para = new AbsListView.LayoutParams((int) (width * 1), (int) (1.8 * width));
			} else {
				para = new AbsListView.LayoutParams((int) (width * 0.9), (int) (1.4 * width));
			}
			convertView.setLayoutParams(para);
		} else {

			// A recycled view is reused only when its tag holds a ViewHolder.
			if (convertView != null) {
				Object obj = convertView.getTag();
				if (obj != null)
					holder = (ViewHolder) obj;
			}

			if (holder == null || convertView == null) {
				convertView = inflater.inflate(R.layout.layout_bookshelf_item, null);
				holder = new ViewHolder();
				holder.action = (TextView) convertView.findViewById(R.id.layout_bookshelf_item_action);

				/** 暂停按钮 */
				holder.btn_pause = (ImageView) convertView.findViewById(R.id.layout_bookshelf_item_menulay_pause);
				// The pause, continue and wait buttons are each half the cell width square, for
				// example 170 × 170.
				holder.btn_pause.getLayoutParams().height = width / 2;
				holder.btn_pause.getLayoutParams().width = width / 2;

				/** 继续下载按钮 */
				holder.btn_continue = (ImageView) convertView.findViewById(R.id.layout_bookshelf_item_menulay_download);
				holder.btn_continue.getLayoutParams().height = width / 2;
				holder.btn_continue.getLayoutParams().width = width / 2;

				/** 等待按钮 */
				holder.btn_wait = (ImageView) convertView.findViewById(R.id.layout_bookshelf_item_menulay_wait);
				holder.btn_wait.getLayoutParams().height = width / 2;
				holder.btn_wait.getLayoutParams().width = width / 2;

				/** 下载进度条父 */
				holder.downlay = (LinearLayout) convertView.findViewById(R.id.layout_bookshelf_item_downlay);
				holder.progress = (ProgressWheel) convertView.findViewById(R.id.layout_bookshelf_item_downprogress);
				holder.cover = (ImageView) convertView.findViewById(R.id.layout_bookshelf_item_cover);
				holder.newtag = (ImageView) convertView.findViewById(R.id.layout_bookshelf_item_iv_newtag);

				/** 删除按钮 **/
				holder.btn_delete = (ImageView) convertView.findViewById(R.id.layout_bookshelf_item_btn_delete);
				holder.bookName = (TextView) convertView.findViewById(R.id.layout_bookshelf_item_name);
				holder.bookName.setLines(1);
				holder.publishDate = (TextView) convertView.findViewById(R.id.layout_bookshelf_item_publishDate);
				convertView.setTag(holder);
			}

			// Recycled cells keep the previous issue's visibilities and progress, so everything is
			// reset to defaults before the state-specific settings below.
			holder.btn_pause.setVisibility(View.GONE);
			holder.bookName.setVisibility(View.VISIBLE);
			holder.publishDate.setVisibility(View.VISIBLE);
			holder.btn_continue.setVisibility(View.GONE);
			holder.btn_wait.setVisibility(View.GONE);
			holder.cover.setImageBitmap(null);
			holder.newtag.setVisibility(View.GONE);
			holder.downlay.setVisibility(View.GONE);
			holder.progress.setProgress(0);
			holder.progress.setText("0%");
			holder.progress.setVisibility(View.VISIBLE);

			// 继续按钮
			holder.btn_continue.setTag(holder);
			// The listeners are set again on every bind, so each one captures the current position
			// and bean.
			holder.btn_continue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Continuing is allowed only on Wi-Fi, or on 3G when the "3G_IS_STOPLOAD"
					// preference is false. That preference defaults to true, so 3G is blocked
					// until the user changes it; any other network status is always refused.
					if (NetWorkUtil.getNetWorkStatus(context) != NetWorkUtil.NET_WORK_WIFI && (NetWorkUtil.getNetWorkStatus(context) != NetWorkUtil.NET_WORK_3G || shared.getBoolean("3G_IS_STOPLOAD", true))) {
						Toast.makeText(context, "已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG).show();
					} else {

						// The bean is read from the list at click time. It is marked state 3 in
						// memory and in the database before the service starts, so a redraw shows
						// the waiting look.
						Bean_newspaper_my currentBean = localBookList.get(position);
						currentBean.setDownstate(3);
						dbNews.upDonwloadSatate(3, currentBean.getId());
						Log.e("TAG", "继续:" + position);
						Intent service = new Intent(context, Service_download_newspaper.class);
						Bundle bundle = new Bundle();
						// The start action carries the URL and the whole serialized bean; pause,
						// by contrast, sends the URL and id.
						bundle.putString("action", "com.sursrn.ddlib.service.downloadnewspaper.start");
						bundle.putString("downLoadUrl", currentBean.getDownloadurl());
						bundle.putSerializable("bean", currentBean);
						service.putExtras(bundle);
						context.startService(service);
						// getChildAt takes an index relative to the first visible cell. This works
						// only while the cell is on screen, and the redraw from state 3 later
						// replaces this quick patch.
						v.setVisibility(View.GONE);
						((ImageView) bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_item_menulay_wait)).setVisibility(View.VISIBLE);
						((TextView) bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_item_action)).setText(R.string.service_download_wait);
					}

				}
			});

			// 暂停按钮
			holder.btn_pause.setTag(holder);
			// Pause sends the service the pause action but leaves downstate unchanged here. Only
			// the label switches to the pausing text until the list is rebound.
			holder.btn_pause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Log.e("TAG", "暂停:" + position);
					Bean_newspaper_my currentBean = localBookList.get(position);
					Intent service = new Intent(context, Service_download_newspaper.class);
					Bundle bundle = new Bundle();
					bundle.putString("action", "com.sursrn.ddlib.service.downloadnewspaper.pause");
					bundle.putString("downLoadUrl", currentBean.getDownloadurl());
					bundle.putInt("id", currentBean.getId());
					service.putExtras(bundle);
					context.startService(service);
					v.setVisibility(View.GONE);
					TextView action = (TextView) bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_item_action);
					action.setVisibility(View.VISIBLE);
					action.setText(R.string.service_download_pauseing);
				}
			});
			// 等待按钮
			holder.btn_wait.setTag(holder);
			// The wait button sends the same pause action as the pause button, so a queued issue
			// can be withdrawn while it is still waiting.
			holder.btn_wait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("TAG", "暂停:" + position);
					Bean_newspaper_my currentBean = localBookList.get(position);
					Intent service = new Intent(context, Service_download_newspaper.class);
					Bundle bundle = new Bundle();
					bundle.putString("action", "com.sursrn.ddlib.service.downloadnewspaper.pause");
					bundle.putString("downLoadUrl", currentBean.getDownloadurl());
					bundle.putInt("id", currentBean.getId());
					service.putExtras(bundle);
					context.startService(service);
					v.setVisibility(View.GONE);
					TextView action = (TextView) bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_item_action);
					action.setVisibility(View.VISIBLE);
					action.setText(R.string.service_download_pauseing);
				}
			});

			// Picks which control is visible from downstate: 1 shows pause, 2 shows continue, and
			// 3 shows wait with a zeroed wheel and the wait label. -1 shows the red failed label
			// and hides the wheel; any other value keeps the defaults set above.
			switch (bean.getDownstate()) {
			case -1:
				String failedStr = context.getResources().getString(R.string.service_download_failed);
				holder.action.setText(Html.fromHtml("<font color='red'>" + failedStr + "</font>"));
				holder.action.setVisibility(View.VISIBLE);
				holder.btn_continue.setVisibility(View.GONE);
				holder.btn_pause.setVisibility(View.GONE);
				holder.progress.setVisibility(View.GONE);
				holder.btn_wait.setVisibility(View.GONE);
			case 0:
				holder.downlay.setVisibility(View.GONE);
				holder.btn_continue.setVisibility(View.GONE);
				holder.btn_pause.setVisibility(View.GONE);
				holder.btn_wait.setVisibility(View.GONE);
				break;
			case 1:
				holder.btn_continue.setVisibility(View.GONE);
				holder.btn_pause.setVisibility(View.VISIBLE);
				holder.btn_wait.setVisibility(View.GONE);
				break;
			case 2:
				holder.btn_pause.setVisibility(View.GONE);
				holder.btn_continue.setVisibility(View.VISIBLE);
				holder.btn_wait.setVisibility(View.GONE);
				break;
			case 3:
				holder.btn_wait.setVisibility(View.VISIBLE);
				holder.btn_pause.setVisibility(View.GONE);
				holder.btn_continue.setVisibility(View.GONE);
				holder.progress.setText("0%");
				holder.progress.setProgress(0);
				holder.action.setText(R.string.service_download_wait);
				holder.action.setVisibility(View.VISIBLE);
			default:
				break;
			}

			// Branch order matters: subscription, then failed, downloading, unzipping (unzipstate
			// 2), done (0), then paused or waiting. A bean that is downloading while also marked
			// unzipping is drawn as downloading.
			if (bean.isSubcrpition()) {
				holder.cover.setImageResource(R.drawable.subcription);
			} else if (bean.getDownstate() == -1) {
				holder.downlay.setVisibility(View.VISIBLE);
				// The failed view shows unzip counts (entries done out of zip entries), not bytes.
				int filelength = bean.getZipnntries();
				int progressl = 0;
				String percentstr = "";
				if (filelength != 0) {
					int currentLength = bean.getUnzipprogress();
					// The wheel runs over 360 steps. With 7200 entries and 3600 done, the step
					// size is 7200 / 360 = 20, giving 3600 / 20 = 180 steps, half the wheel. Below
					// 360 entries the step size is 0, so progress stays 0.
					if (filelength / 360 != 0) {
						progressl = currentLength / (filelength / 360);
					}
					// 3600 × 100 / 7200 = 50.0, which reads "50.0"; anything above 100 is clamped
					// to 100.
					float percent = Float.valueOf(currentLength) * 100 / Float.valueOf(filelength);
					if (percent >= 100)
						percent = 100;
					percentstr += percent;
					if (currentLength == 0 || filelength == 0)
						percentstr = "0";
				}
				// Long floats are cut to five characters, so 33.333332 shows as "33.33%". With
				// zero entries the text stays "" and shows "%".
				holder.progress.setText((percentstr.length() > 5 ? percentstr.substring(0, 5) : percentstr) + "%");
				holder.progress.setProgress(progressl);
				holder.action.setText(R.string.service_download_failed);
				holder.action.setVisibility(View.VISIBLE);
				holder.btn_continue.setVisibility(View.GONE);
				holder.btn_pause.setVisibility(View.GONE);
				holder.btn_wait.setVisibility(View.GONE);
			} else if (bean.getDownstate() == 1) {
				holder.downlay.setVisibility(View.VISIBLE);
				int filelength = bean.getFilelenth();
				int currentLength = bean.getCurrentlenth();
				int progressl = 0;
				if (filelength / 360 != 0) {
					progressl = currentLength / (filelength / 360);
				}
				// A zero length gives 0% rather than a float divide by zero.
				float percent = filelength == 0 ? 0 : Float.valueOf(currentLength) * 100 / Float.valueOf(filelength);
				if (percent >= 100)
					percent = 100;
				String percentstr = "" + percent;
				holder.progress.setText((percentstr.length() > 5 ? percentstr.substring(0, 5) : percentstr) + "%");
				holder.progress.setProgress(progressl);
				holder.action.setText(R.string.service_download_doing);
				holder.action.setVisibility(View.GONE);
			} else if (bean.getUnzipstate() == 2) {
				holder.downlay.setVisibility(View.VISIBLE);
				int filelength = bean.getZipnntries();
				int currentLength = bean.getUnzipprogress();
				int progressl = 0;
				if (filelength / 360 != 0) {
					progressl = currentLength / (filelength / 360);
				}
				float percent = filelength == 0 ? 0 : Float.valueOf(currentLength) * 100 / Float.valueOf(filelength);
				if (percent >= 100)
					percent = 100;
				String percentstr = percent + "";
				holder.progress.setText((percentstr.length() > 5 ? percentstr.substring(0, 5) : percentstr) + "%");
				holder.progress.setProgress(progressl);
				holder.action.setText(R.string.service_unzip_doing);
				holder.action.setVisibility(View.VISIBLE);
			} else if (bean.getDownstate() == 0) {
				Log.e("-df--", "" + bean.getCoverdir());
				if (!Common.isNull(bean.getCoverdir())) {
					Drawable drawable = null;
					// Covers are read from <download dir>/newspaper/<coverdir>. An empty coverdir
					// leaves the cover blank, as reset above.
					String coverdir = Common.getDownfilePath(context) + "/newspaper/" + bean.getCoverdir();
					// The file is decoded only when the path is not cached or its soft reference
					// has been cleared. createFromPath yields null for an undecodable file, and
					// that null is cached too.
					if (!drawables.containsKey(coverdir) || drawables.get(coverdir).get() == null) {
						drawable = Drawable.createFromPath(coverdir);
						SoftReference<Drawable> sd = new SoftReference<Drawable>(drawable);
						drawables.put(coverdir, sd);
					} else {
						drawable = drawables.get(coverdir).get();
					}

					holder.cover.setImageDrawable(drawable);
				}
				// The new tag shows whenever getIsalreadyread() is nonzero.
				if (bean.getIsalreadyread() != 0) {
					holder.newtag.setVisibility(View.VISIBLE);
				} else {
					holder.newtag.setVisibility(View.GONE);
				}
			} else if (bean.getDownstate() == 2 || bean.getDownstate() == 3) {
				holder.downlay.setVisibility(View.VISIBLE);
				int filelength = bean.getFilelenth();
				int currentLength = bean.getCurrentlenth();
				int progressl = 0;
				// Both a zero length and one below 360 give a step size of 0, so the wheel stays
				// empty.
				if (filelength == 0 || filelength / 360 == 0) {
					progressl = 0;
				} else {
					progressl = currentLength / (filelength / 360);
				}
				float percent = 0;
				// With nothing downloaded the percent stays 0, avoiding 0/0. A nonzero count over
				// a zero length gives Infinity, which the clamp turns into 100.
				if (currentLength != 0) {
					percent = Float.valueOf(currentLength) * 100 / Float.valueOf(filelength);
				}
				if (percent >= 100)
					percent = 100;
				String percentstr = percent + "";
				if (percent != 0) {
					holder.progress.setText((percentstr.length() > 5 ? percentstr.substring(0, 5) : percentstr) + "%");
					holder.progress.setProgress(progressl);
				} else {
					holder.progress.setText("0%");
					holder.progress.setProgress(0);
				}

				holder.action.setText(R.string.service_download_pause);
				// State 3 overrides the pause label, shows the wait button, and hides pause.
				if (bean.getDownstate() == 3) {
					holder.action.setText(R.string.service_download_wait);
					holder.btn_pause.setVisibility(View.GONE);
					holder.btn_wait.setVisibility(View.VISIBLE);
				}

				// For both states 2 and 3 the label is hidden again, so only the buttons and wheel
				// show.
				holder.action.setVisibility(View.GONE);
			}

			// Empty names and dates hide their views, but the text is still set. The date gets the
			// " 期" suffix either way.
			if (TextUtils.isEmpty(bean.getNewspapername())) {
				holder.bookName.setVisibility(View.GONE);
			}
			holder.bookName.setText(bean.getNewspapername());
			if (TextUtils.isEmpty(bean.getNewspaperdate())) {
				holder.publishDate.setVisibility(View.GONE);
			}
			holder.publishDate.setText(bean.getNewspaperdate() + " 期");

			// Before deleting, a running unzip or download is stopped through the service. Only an
			// idle entry opens the gate at once.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Once the user has ticked the dialog checkbox, deletes go straight to the
					// progress dialog.
					boolean delete_notify = shared.getBoolean("not_delete_notifiy", false);
					int downloadState = bean.getDownstate();
					// Unzipping takes precedence over download state; the interrupt action carries
					// the bean under "data".
					if (bean.getUnzipstate() == 2) {
						Intent service = new Intent(context, Service_download_newspaper.class);
						Bundle bundle = new Bundle();
						bundle.putString("action", "com.sursrn.ddlib.service.downloadnewspaper.unzip.interrupt");
						bundle.putString("downLoadUrl", bean.getDownloadurl());
						bundle.putSerializable("data", bean);
						service.putExtras(bundle);
						context.startService(service);
					} else if (downloadState == 1) {
						Intent service = new Intent(context, Service_download_newspaper.class);
						Bundle bundle = new Bundle();
						bundle.putString("action", "com.sursrn.ddlib.service.downloadnewspaper.pause");
						bundle.putString("downLoadUrl", bean.getDownloadurl());
						service.putExtras(bundle);
						context.startService(service);
						TextView action = (TextView) bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_item_action);
						ImageView btn_pause = (ImageView) bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_item_menulay_pause);
						ImageView btn_continue = (ImageView) bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_item_menulay_download);
						btn_pause.setVisibility(View.GONE);
						btn_continue.setVisibility(View.GONE);
						action.setText(R.string.service_download_pauseing);
						action.setVisibility(View.VISIBLE);
					} else {
						// Nothing is running, so deleteThread may proceed without waiting.
						canExecute = true;
					}

					if (delete_notify) {
						delete(bean, position);
					} else {
						showAlertDialog(bean, position);
					}

				}
			});
			// The static isSwing flag on Activity_newspaper_my puts the shelf into edit mode:
			// every non-subscription tile swings and shows its delete button.
			if (Activity_newspaper_my.isSwing && !bean.isSubcrpition()) {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.animation_swing);
				convertView.setAnimation(animation);
				animation.start();
				holder.btn_delete.setVisibility(View.VISIBLE);
			} else {
				convertView.clearAnimation();
				holder.btn_delete.setVisibility(View.GONE);
			}

			// Issue tiles use the same cell proportions as the add tile, so the grid stays
			// aligned.
			AbsListView.LayoutParams para;
			if (!isTable) {
				para = new AbsListView.LayoutParams((int) (width * 1), (int) (1.8 * width));
			} else {
				para = new AbsListView.LayoutParams((int) (width * 0.9), (int) (1.4 * width));
			}
			convertView.setLayoutParams(para);
		}
		return convertView;
	}

	/**
	 * Asks before deleting. Its only effects are saving the checkbox choice and either starting
	 * delete() or closing the gate.
	 */
	private void showAlertDialog(final Bean_newspaper_my bean, final int position) {
		dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_alert_delete_newspaper, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled, so only its two buttons close it.
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();

		// The content is replaced after show(), so views are looked up through the window rather
		// than dialogView.
		window.setContentView(R.layout.layout_dialog_alert_delete_newspaper);

		TextView content = (TextView) window.findViewById(R.id.layout_dialog_alert_delete_content);
		// The name and date are inserted, each preceded by a space, into the delete_notify_content
		// format string.
		String contentStr = String.format(context.getString(R.string.delete_notify_content), " "+bean.getNewspapername() + " " + bean.getNewspaperdate());
		content.setText(contentStr);
		final CheckBox cBox = (CheckBox) window.findViewById(R.id.layout_dialog_alert_delete_cb_preference);

		Button btn_delete = (Button) window.findViewById(R.id.layout_dialog_alert_delete_btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A ticked box makes later deletes skip this dialog through the
				// "not_delete_notifiy" check in the delete listener.
				boolean isCheck = cBox.isChecked();
				editor.putBoolean("not_delete_notifiy", isCheck);
				editor.commit();

				dialog.dismiss();
				delete(bean, position);
			}
		});

		Button btn_cancle = (Button) window.findViewById(R.id.layout_dialog_alert_delete_btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the gate keeps any already-waiting deleteThread from proceeding.
				canExecute = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opens the progress dialog and queues a deleteThread. Its cancel button and the thread's
	 * finish step synchronize on the task, so exactly one of handler cases 2 and 3 removes the
	 * entry.
	 */
	private void delete(final Bean_newspaper_my bean, final int position) {

		dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_delete_progress, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();

		window.setContentView(R.layout.layout_dialog_delete_progress);

		content = (TextView) window.findViewById(R.id.layout_dialog_delete_progress_content);
		progressNum = (TextView) window.findViewById(R.id.layout_dialog_delete_progress_num);
		progress = (ProgressBar) window.findViewById(R.id.layout_dialog_delete_progress_progress);

		// The task is created before the cancel listener so the listener can lock on it and set
		// its flags.
		final deleteThread task = new deleteThread(bean, context, position);
		Button btn_cancle = (Button) window.findViewById(R.id.layout_dialog_delete_progress_hand);
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unless the delete has finished, cancel closes the dialog and sends case 3, which
				// removes the entry from the list at once; a delete thread still waiting for the
				// gate then gives up.
				synchronized (task) {
					if (task.finished)
						return;
					task.cancelled = true;
				}
				dialog.dismiss();
				Bundle bundle1 = new Bundle();
				Message msg1 = new Message();
				bundle1.putInt("case", 3);
				bundle1.putInt("location", position);
				msg1.setData(bundle1);
				handler.sendMessage(msg1);
			}
		});
		// The thread is handed to ThreadPoolManager and not started here.
		ThreadPoolManager.getInstance().addTask(task);
	}

	/**
	 * Shared delete gate. It is set true by the delete listener for idle entries or by
	 * setCanExecute, and false by the dialog's cancel and by handler cases 2 and 3.
	 */
	public boolean canExecute = false;

	/**
	 * Waits for the gate, then deletes one issue's database row and its date folder, reporting
	 * progress and completion as handler messages.
	 */
	class deleteThread extends Thread {
		Bean_newspaper_my bean;
		int position;
		DB_newspaper_my db;
		/**
		 * cancelled is volatile so the polling loop sees the UI thread's write. finished is read
		 * and written only under this object's monitor.
		 */
		volatile boolean cancelled;
		boolean finished;

		public deleteThread(Bean_newspaper_my bean, Context context, int position) {
			this.bean = bean;
			db = new DB_newspaper_my(context);
			this.position = position;
		}

		@Override
		public void run() {

			/** 报纸删除 */
			while (!canExecute && !cancelled) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (cancelled)
				return;
			// The database row goes first, before any file work.
			db.deleteById(bean.getId());

			Bundle bundle = new Bundle();
			Message msg = new Message();
			String newspaperDate = bean.getNewspaperdate();
			// The newspaper date must be at least six characters: its first four, next two and
			// remaining characters become the year, month and day folders under
			// newspaper/<newspaperid>/.
			File f = new File(downloadFilePath + "newspaper/" + bean.getNewspaperid() + "/" + newspaperDate.substring(0, 4) + "/" + newspaperDate.substring(4, 6) + "/" + newspaperDate.substring(6));
			// The file count becomes the progress bar's maximum through case 0, sent before any
			// deletion.
			int filecount = Common.getFilesCount(f);
			bundle.putInt("case", 0);
			bundle.putInt("max", filecount);
			msg.setData(bundle);
			handler.sendMessage(msg);
			// The handler is passed along, so progress messages can reach the dialog while files
			// are removed.
			Common.delFiles(f, handler);
			// A cancel has already dropped the entry from the list.
			synchronized (this) {
				if (cancelled)
					return;
				finished = true;
			}

			// Case 2 carries the position captured when the delete started.
			Bundle bundle1 = new Bundle();
			Message msg1 = new Message();
			bundle1.putInt("case", 2);
			bundle1.putInt("location", position);
			msg1.setData(bundle1);
			handler.sendMessage(msg1);
		}
	}

	/**
	 * The handler's messages update dialog views and the list, so they are handled on the thread
	 * that created the adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch (bundle.getInt("case")) {
			case 0:
				// Sets the bar maximum to the file count from deleteThread.
				progress.setMax(bundle.getInt("max"));
				break;
			case 1:
				// Shows the current directory and the done count. For 25 of 80 files the percent
				// is 31.25, shown as "31.25%"; 1 of 3 gives "33.333%", cut to six characters.
				String dir = bundle.getString("dir");
				content.setText(dir);
				int progress_ = bundle.getInt("progress");
				progress.setProgress(progress_);
				int max = progress.getMax();
				float percent = (float) progress_ / (float) max * 100;
				String percentstr = percent + "";
				progressNum.setText(percentstr.subSequence(0, percentstr.length() >= 6 ? 6 : percentstr.length()) + "%");
				break;
			case 2: {
				// Successful delete: the dialog is dismissed and the entry is looked up by its
				// original position.
				dialog.dismiss();
				int posi = bundle.getInt("location");
				Bean_newspaper_my bena = localBookList.get(posi);
				// Any task keyed by the entry's download URL in the host's tastList is removed
				// too.
				if (((Activity_newspaper_my) context).tastList.containsKey(bena.getDownloadurl())) {
					((Activity_newspaper_my) context).tastList.remove(bena.getDownloadurl());
				}
				localBookList.remove(posi);
				((Activity_newspaper_my) context).upDatePosition(-1, posi);
				Adapter_newspaper_bookshelf.this.notifyDataSetChanged();
				// When a single entry is left, edit mode (isSwing) is switched off.
				if (localBookList.size() == 1) {
					Activity_newspaper_my.isSwing = false;
				}
				// The gate is closed so the next delete has to open it again.
				canExecute = false;
				break;
			}
			case 3: {

				// The gate is closed first; the cancelled delete thread stops polling.
				canExecute = false;
				// Cancelled delete: same removal as case 2, but the dialog was already dismissed
				// by the cancel button.
				int posi = bundle.getInt("location");
				Bean_newspaper_my bena = localBookList.get(posi);
				if (((Activity_newspaper_my) context).tastList.containsKey(bena.getDownloadurl())) {
					((Activity_newspaper_my) context).tastList.remove(bena.getDownloadurl());
				}

				localBookList.remove(posi);
				((Activity_newspaper_my) context).upDatePosition(-1, posi);
				Adapter_newspaper_bookshelf.this.notifyDataSetChanged();
				break;
			}
			}
		}
	};

	/**
	 * Cached child views of an issue tile, stored as the tile's tag and also set as the tag of
	 * each action button.
	 */
	class ViewHolder {
		public TextView bookName;
		public TextView publishDate;
		public TextView action;
		public ImageView btn_pause;
		public ImageView btn_continue;
		public ImageView btn_wait;
		public ProgressWheel progress;
		public LinearLayout downlay;
		public ImageView cover;
		public ImageView newtag;
		public ImageView btn_delete;
	}

}
