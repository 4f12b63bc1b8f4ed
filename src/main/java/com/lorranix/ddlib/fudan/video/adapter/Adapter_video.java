/*
 * Adapter for the video shelf grid. An entry flagged as the add icon opens Activity_video_hot for
 * result. Other entries show cover, a new badge, download progress and pause, continue and delete
 * controls. Pause and continue send intents with typeid 87 to Service_download. Delete asks for
 * confirmation unless a saved preference skips it. It shows a progress dialog and pauses an active
 * download, then hands the database row to deleteThread. That thread posts to handler, which
 * removes the list entry on the UI thread. positionDelete and cancled are shared between these
 * steps. The context must be an Activity_video, since it is cast for dialogs and isSwing.
 */
package com.lorranix.ddlib.fudan.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.video.Activity_video;
import com.lorranix.ddlib.fudan.video.Activity_video_hot;
import com.lorranix.ddlib.fudan.video.bean.Bean_video;
import com.lorranix.ddlib.fudan.video.db.VideoDownloadTable;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.List;

public class Adapter_video extends BaseAdapter implements View.OnClickListener{
	/**
	 * Set on the UI thread when the progress dialog is cancelled and read by deleteThread, so it
	 * is volatile.
	 */
	private volatile boolean cancled=false;
	private Context context;
	private LayoutInflater inflater;
	private List<Bean_video> videolist;
	private VideoDownloadTable db;
	/**
	 * Index of the entry being deleted; set to -1 after removal so later messages for it are
	 * ignored.
	 */
	private int positionDelete;
	private SharedPreferences shared;
	private AsyncLoadImage loadimage;
	private SharedPreferences.Editor editor;
	public Adapter_video(Context context,List<Bean_video> videolist){
		this.context=context;
		this.videolist=videolist;
		inflater=LayoutInflater.from(context);
		db=new VideoDownloadTable(context);
		shared=PreferenceManager.getDefaultSharedPreferences(context);
		editor=shared.edit();
		loadimage=new AsyncLoadImage(context);
	}

	@Override
	public int getCount() {
		return videolist.size();
	}

	@Override
	public Object getItem(int position) {
		return videolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		Bean_video bean=videolist.get(position);
		// The add-icon entry gets its own layout, and this adapter handles its click in onClick.
		if(bean.isAddIcon()){
			view=inflater.inflate(R.layout.layout_bookshelf_add, null);
			Button addBtn=(Button)view.findViewById(R.id.layout_bookshelf_add);
			addBtn.setOnClickListener(this);
		}else{
			view=inflater.inflate(R.layout.layout_bookshelf_item, null);
			//封面
			ImageView cover=(ImageView)view.findViewById(R.id.layout_bookshelf_item_cover);
			String coverUrl=bean.getCoverDownloadurl();
			if(!Common.isNull(coverUrl)){
				// The URL is stored as the tag so the callback only applies an image to a view
				// still showing that URL.
				cover.setTag(coverUrl);
				Drawable drawable=loadimage.loadDrawable(coverUrl, cover, new AsyncLoadImage.ImageCallback() {
					@Override
					public void imageLoad(Drawable image, Object holder,String imageUrl) {
						if(imageUrl.equals(((ImageView)holder).getTag())){
							((ImageView)holder).setImageDrawable(image);
						}
					}
				});
				if(drawable!=null){
					cover.setImageDrawable(drawable);
				}
			}
			//new标识
			ImageView newTag=(ImageView)view.findViewById(R.id.layout_bookshelf_item_iv_newtag);
			// The badge shows only when the video is unwatched and its status is 0.
			if(bean.getWatched()==0&&bean.getStatus()==0){
				newTag.setVisibility(View.VISIBLE);
			}else{
				newTag.setVisibility(View.GONE);
			}
			//删除按钮
			ImageView deleteBtn=(ImageView)view.findViewById(R.id.layout_bookshelf_item_btn_delete);
			// The position travels on the view's tag and is read back when the delete button is
			// clicked.
			deleteBtn.setTag(position);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int po=(Integer)v.getTag();
					// When the user has ticked the dialog's checkbox before, deletion starts
					// without asking.
					boolean no_notify=shared.getBoolean("not_delete_notifiy_video", false);
					if(no_notify){
						delete(po);
					}else{
						String contentStr=String.format(context.getString(R.string.delete_notify_content), " "+videolist.get(po).getVideoname());
						((Activity_video)context).showAlertDialogWithCheckBox(context.getString(R.string.delete_notify), contentStr, 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((Activity_video)context).dialog.dismiss();
										delete(po);
									}
								},
								null,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((Activity_video)context).dialog.dismiss();
									}
								},
								null,
								new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										// The checkbox state is saved at once, so ticking it skips
										// the dialog on later deletes.
										editor.putBoolean("not_delete_notifiy_video", isChecked);
										editor.commit();
									}
								});
					}
				}
			});
			final TextView actionStr=(TextView)view.findViewById(R.id.layout_bookshelf_item_action);
			//暂停按钮
			ImageView pauseBtn=(ImageView)view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
			pauseBtn.setTag(position);
			pauseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is hidden and the label set to pausing right away; the row is
					// drawn again from its status on the next getView.
					v.setVisibility(View.GONE);
					Intent service=new Intent(context,Service_download.class);
					service.putExtra("typeid", 87);
					service.putExtra("action", "com.lorranix.ddlib.fudan.thread.video.pause");
					// Pausing names the download by its URL, while continuing below passes the
					// whole bean to the service.
					service.putExtra("downurl", videolist.get(position).getDownurl());
					context.startService(service);
					actionStr.setText(R.string.service_download_pauseing);
				}
			});
			//继续按钮
			ImageView continueBtn=(ImageView)view.findViewById(R.id.layout_bookshelf_item_menulay_download);
			continueBtn.setTag(position);
			continueBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					Intent service=new Intent(context,Service_download.class);
					service.putExtra("typeid", 87);
					service.putExtra("action", "com.lorranix.ddlib.fudan.thread.video.start");
					service.putExtra("data",videolist.get(position));
					context.startService(service);
					actionStr.setText(R.string.service_download_wait);
				}
			});
			//下载图标
			LinearLayout fatherLay=(LinearLayout)view.findViewById(R.id.layout_bookshelf_item_downlay);
			// Status 0 hides the download area; 1 shows a pause button and 2 shows a continue
			// button.
			if(bean.getStatus()!=0){
				fatherLay.setVisibility(View.VISIBLE);
				ProgressWheel pw=(ProgressWheel)view.findViewById(R.id.layout_bookshelf_item_downprogress);
				//计算百分比
				if(bean.getFilelenth()==0){
					pw.setText("0%");
				}else{
					long currentlength=bean.getCurrentlenth();
					long filelength=bean.getFilelenth();
					// The wheel's progress is in degrees: 25 of 100 bytes gives 90.
					long pr=(360*currentlength)/filelength;
					int progress=(int) pr;
					pw.setProgress(progress);
					// The percentage is capped at 100 and cut to five characters; 1 of 3 bytes
					// gives 33.333332, shown as "33.33%".
					float percent=Float.valueOf(currentlength)*100/Float.valueOf(filelength);
					if(percent>=100){
						percent=100;
					}
					String percentstr=percent+"";
					if(percentstr.length()>5){
						percentstr=percentstr.substring(0, 5);
					}
					pw.setText(percentstr+"%");
				}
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
				default:
					break;
				}
			}
			//书名
			TextView bookName=(TextView)view.findViewById(R.id.layout_bookshelf_item_name);
			bookName.setText(bean.getVideoname());
			//发布日期
			TextView publishDate=(TextView)view.findViewById(R.id.layout_bookshelf_item_publishDate);
			publishDate.setVisibility(View.GONE);
			// In swing mode every item cell gets the swing animation and shows its delete button.
			if(((Activity_video)context).isSwing){
				Animation animation=AnimationUtils.loadAnimation(context, R.anim.animation_swing);
				view.setAnimation(animation);
				animation.start();
				deleteBtn.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	private void delete(int position) {
		// The handler removes the entry at this index once deletion finishes, and cancled is reset
		// for the new delete.
		positionDelete=position;
		cancled=false;
		((Activity_video)context).showProgressDialog(R.string.deleteing, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling posts message 1 and then sets cancled, which deleteThread checks on
				// its next loop.
				handler.sendEmptyMessage(1);
				cancled=true;
			}
		}, null);
		Bean_video b=db.selectVideo(videolist.get(position).getVideocode());
		// A running download (status 1) is sent a pause first, and deleteThread waits for the
		// row's status to leave 1 before deleting.
		if(b.getStatus()==1){
			Intent service=new Intent(context,Service_download.class);
			service.putExtra("typeid", 87);
			service.putExtra("action", "com.lorranix.ddlib.fudan.thread.video.pause");
			service.putExtra("downurl", videolist.get(position).getDownurl());
			context.startService(service);
			new deleteThread(b).start();
		}else{
			new deleteThread(b).start();
		}
	}
	
	/**
	 * Rereads the row every 300 ms while its status is 1 and the delete is not cancelled. Then it
	 * removes the database row and the video's files, and posts message 0.
	 */
	class deleteThread extends Thread{
		private Bean_video b;
		public deleteThread(Bean_video b){
			this.b=b;
		}
		public void run() {
			while(b.getStatus()==1&&!cancled){
				try {
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Bean_video fresh=db.selectVideo(b.getVideocode());
				// If the row has already been removed from the database, polling stops.
				if(fresh==null){
					break;
				}
				b=fresh;
			}
			// Deletion is skipped only when the user cancelled while the download was still at
			// status 1.
			if(!cancled||b.getStatus()!=1){
				File file=new File(b.getFiledir());
				// A directory path also has its files removed; any other path only loses the
				// database row.
				if(file.isDirectory()){
					db.deleteVideo(b.getId());
					Common.delFiles(file);
					handler.sendEmptyMessage(0);
				}else{
					db.deleteVideo(b.getId());
					handler.sendEmptyMessage(0);
				}
			}
		}
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://删除完成
				// A message for an entry already removed does nothing, so a second message 0 is
				// harmless.
				if(positionDelete<0){
					break;
				}
				((Activity_video)context).dismissProgressDialog();
				Bean_video bean_video=videolist.get(positionDelete);
				videolist.remove(positionDelete);
				positionDelete=-1;
				notifyDataSetChanged();
				break;
			case 1://取消删除
				if(positionDelete<0){
					break;
				}
				// If the row is already gone when the user cancels, it is treated as finished and
				// message 0 removes the entry.
				Bean_video b=db.selectVideo(videolist.get(positionDelete).getVideocode());
				if(b==null){
					handler.sendEmptyMessage(0);
				}
				break;
			}
			// Once only one entry remains, swing mode is turned off.
			if(videolist.size()==1){
				((Activity_video)context).isSwing=false;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button opens Activity_video_hot with typeId 87 and request code 100.
		case R.id.layout_bookshelf_add:
			Intent intent=new Intent(context, Activity_video_hot.class);
			Bundle bundle=new Bundle();
			bundle.putInt("typeId", 87);
			intent.putExtras(bundle);
			((Activity)context).startActivityForResult(intent, 100);
			((Activity)context).overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
			break;
		default:
			break;
		}
	}
}
