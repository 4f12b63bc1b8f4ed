/*
 * Drives the periodical bookshelf grid. Each Bean_periodical_local becomes either an "add" tile or
 * a cover tile that shows download progress and has pause, continue and delete buttons. Pause and
 * continue send intents with typeid 24 to Service_download. Deletion runs on a deleteThread that
 * waits until the download stops, removes the database row and the book folder, then posts message
 * 0 so the handler removes the entry on the UI thread. positionDelete, cancled and the shared list
 * tie these steps together. The context is cast to Activity_periodical throughout, so the adapter
 * only works inside that activity.
 */
package com.lorranix.ddlib.fudan.periodical.adapter;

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
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_local;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_hotRecommend;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.List;

public class Adapter_periodical_bookshelf extends BaseAdapter implements OnClickListener{

	private LayoutInflater inflater;
	private Context context;
	private DB_periodical db;
	private SharedPreferences shared;
	private Editor editor;
	private int positionDelete;
	private List<Bean_periodical_local>bookShelflist;
	private AsyncLoadImage loadimage;
	/**
	 * Set by the progress dialog's cancel listener on the UI thread and read by deleteThread, so
	 * it is volatile to keep the two threads in step.
	 */
	private volatile boolean cancled = false;
	/**
	 * Message 0 finishes a deletion on the UI thread. Message 1 arrives when the progress dialog
	 * is cancelled and checks whether the row was already deleted.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// -1 means no deletion is pending, so a second message 0 that arrives after the
				// reset does nothing.
				if(positionDelete<0){
					break;
				}
				((Activity_periodical)context).dismissProgressDialog();
				
				// The bean is read before removal so its download URL can still be taken out of
				// the activity's tastList.
				Bean_periodical_local deleteBean = bookShelflist.get(positionDelete);
				
				bookShelflist.remove(positionDelete);
				((Activity_periodical)context).tastList.remove(deleteBean.getDownUrl());
				
				((Activity_periodical)context).changePosition(-1, positionDelete);
				
				notifyDataSetChanged();
				// The reset keeps a late message 0 or 1 from removing whatever entry now sits at
				// this index.
				positionDelete = -1;
				break;
				
			case 1:
				if(positionDelete<0){
					break;
				}
				// If the thread deleted the row just before the cancel, the list entry would stay
				// on screen, so message 0 is sent to remove it as well.
				Bean_periodical_local bean = db.selectById(bookShelflist.get(positionDelete).getId());
				if(bean==null){
					handler.sendEmptyMessage(0);
				}
				break;

			default:
				break;
			}
			
			// This runs after every message. When the list holds a single entry, the activity's
			// swing mode is switched off.
			if(bookShelflist.size()==1){
				((Activity_periodical)context).isSwing = false;
			}
			
		};
	};
	/**
	 * The caller's list is kept by reference, so removals in the handler change the caller's list
	 * too.
	 */
	public Adapter_periodical_bookshelf(Context context,List<Bean_periodical_local> bookShelflist) {
		inflater = LayoutInflater.from(context);
		this.bookShelflist = bookShelflist;
		this.context = context;
		db = new DB_periodical(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		editor = shared.edit();
		loadimage = new AsyncLoadImage(context);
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
		
		// convertView is ignored and every call inflates a new view. Each Viewholder and each set
		// of listeners therefore belongs to exactly one position.
		View view;
		final Bean_periodical_local bean = bookShelflist.get(position);
		if(bean.isAddIcon()){
			view = inflater.inflate(R.layout.layout_bookshelf_add, null);
			Button addBtn = (Button) view.findViewById(R.id.layout_bookshelf_add);
			addBtn.setOnClickListener(this);
		}else{
			 view = inflater.inflate(R.layout.layout_bookshelf_item, null);
			final Viewholder holder = new Viewholder();
			holder.cover = (ImageView) view.findViewById(R.id.layout_bookshelf_item_cover);
			holder.coverName = (TextView) view.findViewById(R.id.layout_bookshelf_item_cover_bookname);
			holder.newTag = (ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_newtag);
			holder.deleteBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_btn_delete);
			holder.actionStr = (TextView) view.findViewById(R.id.layout_bookshelf_item_action);
			holder.pauseBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
			holder.continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download);
			holder.fatherLay = (LinearLayout) view.findViewById(R.id.layout_bookshelf_item_downlay);
			holder.pw = (ProgressWheel) view.findViewById(R.id.layout_bookshelf_item_downprogress);
			
			holder.bookName = (TextView) view.findViewById(R.id.layout_bookshelf_item_name);
			holder.publishDate = (TextView) view.findViewById(R.id.layout_bookshelf_item_publishDate);
			
			String coverUrl = bean.getCoverDownLoadUrl();
			if(!Common.isNull(coverUrl)){
				// The bean is stored on the cover so the async callback can check that the view
				// still shows the bean whose image finished loading.
				holder.cover.setTag(bean);
				// A non-null return is shown at once. When null is returned, the default cover
				// stays until imageLoad is called.
				Drawable drawable = loadimage.loadDrawable(coverUrl, holder, new ImageCallback() {
					
					@Override
					public void imageLoad(Drawable imageDrawable, Object object,String downLoadUrl) {
						Bean_periodical_local tempBean = (Bean_periodical_local) ((Viewholder)object).cover.getTag();
						if(downLoadUrl.equals(tempBean.getCoverDownLoadUrl())){
							if(imageDrawable!=null){
								((Viewholder)object).cover.setImageDrawable(imageDrawable);
								((Viewholder)object).coverName.setText(tempBean.getBookName());
							}else{
								// A null drawable in the callback counts as a failed load:
								// Common.deleteImage is called for the URL and a default cover
								// with the book name is shown.
								Common.deleteImage(downLoadUrl,context);
								((Viewholder)object).cover.setImageResource(Common.rodomDefaultCover());
								((Viewholder)object).coverName.setText(tempBean.getBookName());
							}
						}
					}
				});
				if(drawable==null){
					holder.cover.setImageResource(Common.rodomDefaultCover());
					holder.coverName.setText(bean.getBookName());
				}else{
					holder.cover.setImageDrawable(drawable);
					// A real cover hides the name overlay, while default covers show the name on
					// top.
					holder.coverName.setVisibility(View.GONE);
				}
			}else{
				holder.cover.setImageResource(Common.rodomDefaultCover());
				holder.coverName.setText(bean.getBookName());
			}
			
			// Status 5 is the only status that skips the progress layout. The new tag appears only
			// when alreadyRead is 1 and status is 5.
			if(bean.getAlreadyRead()==1&&bean.getStatus()==5){
				holder.newTag.setVisibility(View.VISIBLE);
			}else{
				holder.newTag.setVisibility(View.GONE);
			}
			// The position is saved in the tag and read back in the click listener.
			holder.deleteBtn.setTag(position);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final int deletePosition = (Integer) v.getTag();
					// The flag is written by the checkbox in the confirmation dialog. When it is
					// true, delete runs without asking.
					boolean no_notify = shared.getBoolean("not_delete_notifiy_periodical", false);
					if(no_notify){
						delete(deletePosition);
					}else{
						String contentStr = String.format(context.getString(R.string.delete_notify_content), " "+bookShelflist.get(deletePosition).getBookName());
						((Activity_periodical)context).showAlertDialogWithCheckBox(context.getString(R.string.delete_notify), contentStr,
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								((Activity_periodical)context).dialog.dismiss();
								delete(deletePosition);
						}}, null, new OnClickListener() {
							@Override
							public void onClick(View v) {
								((Activity_periodical)context).dialog.dismiss();
							}
						},
						null, new OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								// Every toggle is committed at once, so the choice is kept even if
								// the dialog is then cancelled.
								editor.putBoolean("not_delete_notifiy_periodical", isChecked);
								editor.commit();
							}
						});
					}
				}
			});
			

			holder.pauseBtn.setTag(position);
			holder.pauseBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button hides right away and the label shows "pausing". The real status
					// change reaches the screen only when the list is redrawn from updated beans.
					v.setVisibility(View.GONE);
					Intent intent = new Intent(context, Service_download.class);
					intent.putExtra("typeid", 24);
					intent.putExtra("action", "com.lorranix.ddlib.fudan.thread.periodical.pause");
					// Pause tells the service which task to stop by its download URL, while
					// continue sends the whole bean under "data".
					intent.putExtra("downurl",bookShelflist.get(position).getDownUrl());
					context.startService(intent);
					holder.actionStr.setText(R.string.service_download_pauseing);
				}
			});	
			
			holder.continueBtn.setTag(position);
			holder.continueBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 1: wifi, 2: mobile network
					if(NetWorkUtil.getNetWorkStatus(context)==NetWorkUtil.NET_WORK_WIFI||(NetWorkUtil.getNetWorkStatus(context)==NetWorkUtil.NET_WORK_3G&&!shared.getBoolean("3G_IS_STOPLOAD", true))){
						v.setVisibility(View.GONE);
						Intent intent = new Intent(context, Service_download.class);
						intent.putExtra("typeid", 24);
						intent.putExtra("action", "com.lorranix.ddlib.fudan.thread.periodical.start");
						intent.putExtra("data",bookShelflist.get(position));
						context.startService(intent);
						holder.actionStr.setText(R.string.service_download_wait);
					}else{
						Toast.makeText(context, "已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG).show();
					}
				}
			});	
			
			if(bean.getStatus()!=5){
				holder.fatherLay.setVisibility(View.VISIBLE);
				// A total length of 0 is shown as 0% so the division below never runs with a zero
				// divisor.
				if(bean.getTotlalLength()==0){
					holder.pw.setText("0%");
				}else{
					long currentlength = bean.getCurrentLength();
					long filelength = bean.getTotlalLength();
					// ProgressWheel takes degrees from 0 to 360, and the long multiplication comes
					// before the division so small ratios are not cut to 0. For example, 250 of
					// 1000 gives 90 degrees and 25.0%, while 1 of 3 gives "33.33" after the string
					// is cut to five characters.
					int progress = (int) (360*currentlength/filelength);
					holder.pw.setProgress(progress);
					float percent = (float)currentlength * 100/(float)filelength;
					if(percent>=100)
						percent = 100;
					String percentstr = new StringBuilder().append(percent).toString();
					holder.pw.setText((percentstr.length()>5?(percentstr.substring(0, 5)):percentstr)+"%");
				}
				// Status 1 (downloading) offers pause and status 2 (paused) offers continue. Other
				// statuses other than 5 leave both buttons unchanged.
				switch (bean.getStatus()) {
				case 1:
					holder.actionStr.setText(R.string.service_download_doing);
					holder.pauseBtn.setVisibility(View.VISIBLE);
					holder.continueBtn.setVisibility(View.GONE);
					break;
					
				case 2:
					holder.actionStr.setText(R.string.service_download_pause);
					holder.continueBtn.setVisibility(View.VISIBLE);
					holder.pauseBtn.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
			holder.bookName.setText(bean.getBookName());
			holder.publishDate.setText(bean.getPubishDate());
			// In swing mode every cover tile gets the swing animation and its delete button is
			// shown.
			if(((Activity_periodical)context).isSwing){
				Animation a = AnimationUtils.loadAnimation(context, R.anim.animation_swing);
				view.setAnimation(a);
				a.start();
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	/**
	 * positionDelete and cancled are reset for this deletion before the progress dialog opens,
	 * because the dialog's cancel path reads both.
	 */
	private void delete(int position) {
		positionDelete = position;
		cancled = false;
		//显示删除进度条
		((Activity_periodical)context).showProgressDialog(R.string.deleteing, new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// The message is handled later on this same UI thread, so cancled is already true
				// by the time message 1 is processed.
				handler.sendEmptyMessage(1);
				cancled = true;
			}
		}, null);
		
		// The row is re-read from the database because the list's bean may hold an older status.
		// The code expects the row to exist.
		Bean_periodical_local local = db.selectById(bookShelflist.get(position).getId());
		// A running download (status 1) is first asked to pause, and the thread then waits for the
		// status to leave 1.
		if(local.getStatus()==1){
			Intent intent = new Intent(context, Service_download.class);
			intent.putExtra("typeid", 24);
			intent.putExtra("action", "com.lorranix.ddlib.fudan.thread.periodical.pause");
			intent.putExtra("downurl",bookShelflist.get(position).getDownUrl());
			context.startService(intent);
			new deleteThread(local).start();
		}else{
			new deleteThread(local).start();
		}
	}
	
	/**
	 * 删除文件夹线程
	 */
	class deleteThread extends Thread
	{
		private Bean_periodical_local bean;
		
		public deleteThread(Bean_periodical_local bean)
		{
			this.bean = bean;
		}
		
		@Override
		public void run() {
			// The status is re-read from the database every 300 ms until it is no longer 1 or the
			// dialog is cancelled. If the row disappears, the last bean is kept, so only a cancel
			// ends the loop.
			while(bean.getStatus()==1&&!cancled){
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Bean_periodical_local current = db.selectById(bean.getId());
					if(current!=null){
						bean = current;
					}
			}
			// After a cancel nothing is deleted here, and message 1 decides what the list shows.
			if(!cancled){
				if(bean.getStatus()!=1){
					File file = new File(bean.getBookDir());
					// In both branches the database row is deleted and message 0 is sent. The
					// branches differ only in whether the folder and its contents are deleted.
					if(file.isDirectory()){
						db.deleteById(bean.getId());
						Common.delFiles(file);
						handler.sendEmptyMessage(0);
					}else{
						db.deleteById(bean.getId());
						handler.sendEmptyMessage(0);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the add tile registers this adapter as its listener. Its button opens the
		// recommendation screen with typeId 24.
		switch (v.getId()) {
		case R.id.layout_bookshelf_add:
			Intent intent = new Intent(context,Activity_hotRecommend.class);
			Bundle bundle = new Bundle();
			bundle.putInt("typeId", 24);
			intent.putExtras(bundle);
			((Activity)context).startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Holds the views of one cover tile, and is passed to the image loader so its callback can
	 * update the same tile.
	 */
	class Viewholder{
		public TextView bookName;
		public TextView publishDate;
		public ProgressWheel pw;
		public LinearLayout fatherLay;
		public ImageView continueBtn;
		public ImageView pauseBtn;
		public TextView actionStr;
		public ImageView deleteBtn;
		public ImageView cover;
		public ImageView newTag;
		public TextView coverName;
	}
}
