/*
 * Shows a bookshelf grid of local newspaper issues, a strip of up to three recently read covers,
 * and placeholder entries for the newest issue of each subscribed paper not yet stored locally.
 * onCreate prepares the views, then a background thread reads the local database, fills
 * localBookList, records unfinished downloads in tastList keyed by download URL and merges in the
 * subscription placeholders. When that thread is done, message 0 on myhandler binds the adapter
 * and registers the broadcast receiver. The receiver follows the download service's broadcasts and
 * subscription changes, rewriting localBookList entries and patching visible grid cells. Beans in
 * tastList and subcriptionList carry a bookshelfPosition that indexes localBookList, so every
 * insertion or removal must be followed by a matching shift through upDatePosition or an
 * equivalent loop.
 */
package com.lorranix.ddlib.fudan.newspapater;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.login.db.DB_subcription;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.newspapater.adapter.Adapter_newspaper_bookshelf;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_search;
import com.lorranix.ddlib.fudan.service.Service_download_newspaper;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click, item-click and long-click listener; broadcasts sent before the first load
 * completes are missed because the receiver is registered only at the end of that load.
 */
public class Activity_newspaper_my extends BaseActivity implements OnClickListener,OnItemClickListener,OnItemLongClickListener{

	private RelativeLayout rl_uplay;
	private LinearLayout llay_search;
	private RelativeLayout rl_recently;
	/**
	 * Cover views for recentlyReadList entries 0, 1 and 2; onClick maps each view back to that
	 * index, and fillRecentlyRead hides the ones with no entry.
	 */
	private ImageView iv_recently1,iv_recently2,iv_recently3;
	private GridView bookshelf;
	private TextView tv_recently;
	/**所有最近阅读的报纸*/
	private List<Bean_newspaper_my> recentlyReadList = new ArrayList<Bean_newspaper_my>();
	/**所有本地（书架）报纸*/
	private List<Bean_newspaper_my> localBookList = new ArrayList<Bean_newspaper_my>();
	/**书架适配器*/
	private Adapter_newspaper_bookshelf adapter;
	
	/**正在下载的报纸列表*/
	public Map<String,Bean_newspaper_my> tastList = new HashMap<String, Bean_newspaper_my>();
	
	/**订阅的报纸列表*/
	public List<Bean_newspaper_my> subcriptionList = new ArrayList<Bean_newspaper_my>();
	
	/**
	 * Handled by rebuilding the subscription placeholders and refreshing the grid.
	 */
	public static final String ACTION_LOGIN_SUBCRIPTION="com.ddlib.lorranix.subcription.login";
	/**
	 * Carries the subscribed paper id in the "paperid" extra; the receiver adds a placeholder for
	 * that paper's newest issue at the front of the shelf unless the issue is already stored
	 * locally.
	 */
	public static final String ACTION_SUBCRIPTION = "com.ddblib.lorranix.subcription" ;
	/**
	 * Carries the "paperid" extra; the receiver removes that paper's placeholder and shifts later
	 * tracked positions down by one.
	 */
	public static final String ACTION_UNSUBCRIPTION = "com.ddblib.lorranix.unsubcription" ;
	
	/**书架是否处于删除（抖动）状态*/
	public static boolean isSwing = false ;
	
	/**广播*/
	private newspaperDownloadFinishBroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_format_local);
		iniTitleBar();
		// Views must be bound here before loadDataFormLocation, because the handler that finishes
		// loading writes to bookshelf and the cover views.
		initWidget();
		initIsloadingNotify();
		// Returns at once; the grid stays empty until the loader thread posts message 0.
		loadDataFormLocation();
	}
	/**注册广播*/
	private void mRegisterReceiver() {
		// Eleven service actions share one prefix and the three subscription actions use the class
		// constants; onReceive dispatches on the exact action string, so a string changed here
		// must change there too.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.failed");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.start");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.stop");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.success");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.upstate");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.pause");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.unzip.start");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.unzip.upprogress");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.unzip.finish");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.unzip.failed");
		filter.addAction("com.sursrn.ddlib.service.downloadnewspaper.unzip.interrupt");
		filter.addAction(ACTION_LOGIN_SUBCRIPTION);
		filter.addAction(ACTION_SUBCRIPTION);
		filter.addAction(ACTION_UNSUBCRIPTION);
		receiver = new newspaperDownloadFinishBroadcastReceiver();
		// Called once from the handler after loading, so onDestroy finds receiver null and skips
		// unregistering if the activity closes before loading ends.
		registerReceiver(receiver, filter);
	}
	/**
	 * Draws covers for the first one, two or three entries and hides the rest; each cover file is
	 * the download directory plus "/newspaper/" plus the entry's coverdir. Any size of three or
	 * more takes the default branch, so a list of five shows only entries 0 to 2. Both callers
	 * pass a non-empty list.
	 */
	private void fillRecentlyRead(List<Bean_newspaper_my> mylist){
		
		switch(mylist.size()){
		
		case 1:
			Drawable cover1 = Drawable.createFromPath(Common.getDownfilePath(this)+"/newspaper/"+mylist.get(0).getCoverdir());
			iv_recently1.setImageDrawable(cover1);
			iv_recently1.setVisibility(View.VISIBLE);
			iv_recently2.setVisibility(View.GONE);
			iv_recently3.setVisibility(View.GONE);
			break;
			
		case 2:
			Drawable cover2 = Drawable.createFromPath(Common.getDownfilePath(this)+"/newspaper/"+mylist.get(0).getCoverdir());
			iv_recently1.setImageDrawable(cover2);
			Drawable cover3 = Drawable.createFromPath(Common.getDownfilePath(this)+"/newspaper/"+mylist.get(1).getCoverdir());
			iv_recently2.setImageDrawable(cover3);
			iv_recently1.setVisibility(View.VISIBLE);
			iv_recently2.setVisibility(View.VISIBLE);
			iv_recently3.setVisibility(View.GONE);
			break;
			
		default:
			Drawable cover4 = Drawable.createFromPath(Common.getDownfilePath(this)+"/newspaper/"+mylist.get(0).getCoverdir());
			iv_recently1.setImageDrawable(cover4);
			
			Drawable cover5 = Drawable.createFromPath(Common.getDownfilePath(this)+"/newspaper/"+mylist.get(1).getCoverdir());
			iv_recently2.setImageDrawable(cover5);
			
			Drawable cover6 = Drawable.createFromPath(Common.getDownfilePath(this)+"/newspaper/"+mylist.get(2).getCoverdir());
			iv_recently3.setImageDrawable(cover6);
			
			iv_recently3.setVisibility(View.VISIBLE);
			iv_recently2.setVisibility(View.VISIBLE);
			iv_recently1.setVisibility(View.VISIBLE);
			break;
			
		}
	}
	
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views; the loader thread sends value 0 once, after it has finished filling the lists.
	 */
	private Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				/**弹出虚拟增加按钮*/
				Bean_newspaper_my add = new Bean_newspaper_my();
				add.setAddIcon(true);
				// The add entry is appended after positions were assigned and gets no
				// bookshelfPosition; later inserts at index 0 keep it last.
				localBookList.add(add);
				llay_isloadingNotify.setVisibility(View.GONE);
				bookshelf.setVisibility(View.VISIBLE);
				// The recent strip is switched on only when the loader found opened issues;
				// otherwise those views keep their layout state.
				if(recentlyReadList!=null&&recentlyReadList.size()>0){
					fillRecentlyRead(recentlyReadList);
					tv_recently.setVisibility(View.GONE);
					rl_recently.setVisibility(View.VISIBLE);
				}
				// The adapter is given localBookList itself, so the receiver's later edits to that
				// list show after notifyDataSetChanged.
				adapter = new Adapter_newspaper_bookshelf(Activity_newspaper_my.this, localBookList,bookshelf );
				bookshelf.setAdapter(adapter);
				/**注册接受广播*/
				mRegisterReceiver();
				Log.e("Tag", "childcount:"+bookshelf.getChildCount());
				break;
			}
		}

	};
	
	/**
	 * Runs the database reads on a new thread; the lists it fills are read on the main thread only
	 * after message 0 arrives, which the thread sends as its last step.
	 */
	private void loadDataFormLocation() {
		
		new Thread(){
			
			@Override
			public void run() {
				
				DB_newspaper_my db = new DB_newspaper_my(Activity_newspaper_my.this);
				
				
				localBookList.addAll(db.selectAll());
				if(localBookList!=null&&localBookList.size()>0){
					
					// Collects up to three entries whose isalreadyread is 0, the value onItemClick
					// sets after opening, in database order. With four or more entries the loop
					// ends early by setting i to the size once three are found; for example flags
					// 1,0,0,1,0,0 collect entries 1, 2 and 4. Shorter lists cannot exceed three
					// anyway.
					if(localBookList.size()<4){
						for(int i=0;i<localBookList.size();i++){
							Bean_newspaper_my b = localBookList.get(i);
							if(b.getIsalreadyread()==0)
								recentlyReadList.add(b);
						}
					}else{
						for(int i=0;i<localBookList.size();i++){
							Bean_newspaper_my b = localBookList.get(i);
							if(b.getIsalreadyread()==0)
								recentlyReadList.add(b);
							if(recentlyReadList.size()>=3)
								i=localBookList.size();
						}
					}
				}
				
				
				/**记录首次加载本地已有报纸的位置*/
				for (int i = 0; i < localBookList.size(); i++) {
					// Here positions equal list indexes; getSubcriptionList later moves them up by
					// the number of placeholders. Entries in a state this class sets while a task
					// is queued, running or paused (downstate 1, 2 or 3, unzipstate 2 or 3) go
					// into tastList under their URL, and a second bean with the same URL replaces
					// the first.
					Bean_newspaper_my bean = localBookList.get(i) ;
					bean.setBookshelfPosition(i);
					/**记录正在下载的任务*/
					if(bean.getDownstate()==1||bean.getDownstate()==3||bean.getDownstate()==2
							||bean.getUnzipstate()==2||bean.getUnzipstate()==3)
						tastList.put(bean.getDownloadurl(), bean);
				}
				// Runs on this thread after positions are assigned, because it inserts
				// placeholders at the front and shifts tastList positions by their count.
				getSubcriptionList();
				myhandler.sendEmptyMessage(0);
				
			}
			
		}.start();
		
		
	}

	private void initWidget() {
		// wh[0] drives widths and wh[1] heights. For wh[0] of 1080 the covers are 340 wide and 510
		// high, the first cover gets a 255 left margin, the third a 255 right margin, and the
		// middle one is 459 high.
		int [] wh = Common.getDevicePix(this);
		rl_uplay = (RelativeLayout) findViewById(R.id.layout_format_local_uplay);
		rl_uplay.getLayoutParams().height = (wh[1]/3);
		
		tv_recently = (TextView) findViewById(R.id.layout_format_local_tv_recently_read) ;
		
		llay_search = (LinearLayout) findViewById(R.id.layout_format_local_searchllay);
		// INVISIBLE keeps the search bar's space in the layout while hiding it.
		llay_search.setVisibility(View.INVISIBLE);
		rl_recently = (RelativeLayout) findViewById(R.id.layout_format_local_recentlyrlay);
		iv_recently1 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_1);
		iv_recently1.setOnClickListener(this);
		iv_recently2 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_2);
		iv_recently2.setOnClickListener(this);
		iv_recently3 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_3);
		iv_recently3.setOnClickListener(this);
		int newW = (wh[0]/3 - 20);
		int newH = (int) (newW * 1.5 );
		iv_recently1.getLayoutParams().height = newH;
		((RelativeLayout.LayoutParams)iv_recently1.getLayoutParams()).setMargins(newH-(newH/2), 0,  0, 0);
		iv_recently1.getLayoutParams().width = newW;
		
		iv_recently2.getLayoutParams().height = newH-(newH/10);
		iv_recently2.getLayoutParams().width = newW;
		
		iv_recently3.getLayoutParams().height =  newH;
		((RelativeLayout.LayoutParams)iv_recently3.getLayoutParams()).setMargins(0, 0,  newH-(newH/2), 0);
		iv_recently3.getLayoutParams().width = newW;
		
		bookshelf = (GridView) findViewById(R.id.layout_format_local_bookshelf);

		bookshelf.setOnItemLongClickListener(this);
		bookshelf.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Only the three cover views have this listener, so the switch sets position for each of
		// them; it indexes recentlyReadList in the order fillRecentlyRead drew it.
		int position = -1 ;
		
		switch(v.getId()){
		
		case R.id.layout_format_local_recentlyr_iv_1 :position = 0 ;break ;
		case R.id.layout_format_local_recentlyr_iv_2 :position = 1 ;break ;
		case R.id.layout_format_local_recentlyr_iv_3 :position = 2 ;break ;
		
		}
		
		startActvity(this, Activity_newspaper_articles.class,
				"bean", recentlyReadList.get(position));
	}
	/**
	 * Chooses by entry state: an unzipstate of 1 opens the issue; a subscription placeholder
	 * starts a download if network and settings allow; any other entry, such as one still
	 * downloading, does nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ImageView newtag ;
		final Bean_newspaper_my bean = localBookList.get(position);
		if(bean.getUnzipstate()==1){
			startActvity(this, Activity_newspaper_articles.class,
					"bean", bean);
			newtag = (ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_newtag);
			newtag.setVisibility(View.GONE);
			// Sets the in-memory flag to 0, the value this class treats as opened.
			bean.setIsalreadyread(0);
			
			// Opening an issue also leaves delete mode by hiding delete buttons and stopping
			// animations on the visible cells; a cell without a delete button ends the method at
			// once, before isSwing is reset and before the recent list is updated.
			if(isSwing){
				for (int i = 0; i < parent.getChildCount(); i++) {
					View child = parent.getChildAt(i) ;
					
					ImageView btn_delete = (ImageView) child.findViewById(R.id.layout_bookshelf_item_btn_delete);
					if(btn_delete==null)
						return;
					btn_delete.setVisibility(View.GONE);
					child.clearAnimation();
				}
				isSwing = false;
			}
			
			// Adds the issue to the front of the recent strip if it is not there yet.
			changeRecentlyReadList(bean);
			
		}else if(bean.isSubcrpition()){
			// 1 为wifi，2 为移动网络
			if(NetWorkUtil.getNetWorkStatus(this)==NetWorkUtil.NET_WORK_WIFI||(NetWorkUtil.getNetWorkStatus(this)==NetWorkUtil.NET_WORK_3G&&!shared.getBoolean("3G_IS_STOPLOAD", true))){
				// Reached on Wi-Fi, or on mobile data when 3G_IS_STOPLOAD is stored as false; its
				// default of true blocks mobile data. Once download_unnotify is ticked in the
				// dialog, later downloads start without asking.
				boolean download_unnotify = shared.getBoolean("download_unnotify", false);
				if(!download_unnotify){
					// dialog, shared and editor come from BaseActivity; the confirm listener
					// builds the download, the cancel listener just closes, and the checkbox
					// listener saves its state as soon as it changes.
					showAlertDialogWithCheckBox(getString(R.string.service_download_start), 
							getString(R.string.download_sure), new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.cancel();
									String numdate = bean.getNewspaperdate();
									String newsid = bean.getNewspaperid() ;
									
									// Paths come from the paper id and the issue number split
									// after four and six characters: id "7" with number "12345678"
									// gives "7/1234/56/78.zip" and
									// "7/1234/56/78/12345678_brief.xml". The issue number needs at
									// least six characters for these substrings.
									String url = newsid+"/"+ numdate.substring(0, 4)+"/"+ numdate.substring(4,6)+"/"+numdate.substring(6) +".zip" ;
									String xmlDir = newsid+"/"+ numdate.substring(0, 4)+"/"+ numdate.substring(4,6)+"/"+numdate.substring(6) +"/"+numdate+"_brief.xml" ;
									// 开启服务启动下载
									Bundle bundle = new Bundle();
									bundle.putString("action",
											"com.sursrn.ddlib.service.downloadnewspaper.start");
									bundle.putString("downLoadUrl",url);
									// A fresh bean describes the queued task: zero lengths and
									// progress, downstate and unzipstate 3 (queued values the
									// loader counts as in progress), and isalreadyread 1 so the
									// issue counts as not yet opened.
									Bean_newspaper_my newbean = new Bean_newspaper_my();
									newbean.setCurrentlenth(0);
									newbean.setFilelenth(0);
									newbean.setVisitdate(Common.getTodayDate());
									newbean.setDownstate(3);
									newbean.setUnzipstate(3);
									newbean.setZipnntries(0);
									newbean.setUnzipprogress(0);
									newbean.setIsalreadyread(1);
									/**设置下载链接*/
									newbean.setDownloadurl(url);
									/**设置报纸id*/
									newbean.setNewspaperid(newsid);
									/**设置xml路径*/
									newbean.setXmldir(xmlDir);
									/**设置报纸日期*/
									newbean.setNewspaperdate(numdate);
									newbean.setNewspapername(bean.getNewspapername());
									
									DB_newspaper_my db_search = new DB_newspaper_my(Activity_newspaper_my.this);
									// insertInfo's long result is narrowed to int and stored as
									// the bean id before the bean goes to the service in the
									// "bean" extra.
									int id = (int)db_search.insertInfo(newbean);
									
									newbean.setId(id);
									
									
									bundle.putSerializable("bean", newbean);
									
									Intent service = new Intent(
											Activity_newspaper_my.this,
											Service_download_newspaper.class);
									service.putExtras(bundle);
									// Lists are not changed here; the start broadcast handler
									// later finds the placeholder by issue number and paper id and
									// replaces it.
									startService(service);
									
								}

								
							} , null, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							}, null, new OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									// Both branches store the current checkbox state, so unticking
									// before confirming keeps the prompt for next time.
									if(isChecked){
										editor.putBoolean("download_unnotify", isChecked);
										editor.commit();
									}else{
										editor.putBoolean("download_unnotify", isChecked);
										editor.commit();
									}
									
								}
							});
				}else{
					// Same download setup as the dialog's confirm action, run at once because
					// asking was turned off.
					String numdate = bean.getNewspaperdate();
					String newsid = bean.getNewspaperid() ;
					
					String url = newsid+"/"+ numdate.substring(0, 4)+"/"+ numdate.substring(4,6)+"/"+numdate.substring(6) +".zip" ;
					String xmlDir = newsid+"/"+ numdate.substring(0, 4)+"/"+ numdate.substring(4,6)+"/"+numdate.substring(6) +"/"+numdate+"_brief.xml" ;
					// 开启服务启动下载
					Bundle bundle = new Bundle();
					bundle.putString("action",
							"com.sursrn.ddlib.service.downloadnewspaper.start");
					bundle.putString("downLoadUrl",url);
					Bean_newspaper_my newbean = new Bean_newspaper_my();
					newbean.setCurrentlenth(0);
					newbean.setFilelenth(0);
					newbean.setVisitdate(Common.getTodayDate());
					newbean.setDownstate(3);
					newbean.setUnzipstate(3);
					newbean.setZipnntries(0);
					newbean.setUnzipprogress(0);
					newbean.setIsalreadyread(1);
					/**设置下载链接*/
					newbean.setDownloadurl(url);
					/**设置报纸id*/
					newbean.setNewspaperid(newsid);
					/**设置xml路径*/
					newbean.setXmldir(xmlDir);
					/**设置报纸日期*/
					newbean.setNewspaperdate(numdate);
					newbean.setNewspapername(bean.getNewspapername());
					
					DB_newspaper_my db_search = new DB_newspaper_my(Activity_newspaper_my.this);
					int id1 = (int)db_search.insertInfo(newbean);
					
					newbean.setId(id1);
					
					
					bundle.putSerializable("bean", newbean);
					
					Intent service = new Intent(
							Activity_newspaper_my.this,
							Service_download_newspaper.class);
					service.putExtras(bundle);
					startService(service);
				}
			}else{
				// Shown for mobile data while mobile downloads are blocked, and also when neither
				// network type is reported.
				Toast.makeText(this, "已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG).show();
			}
			
		}
		
	}

	/**修改最近阅读记录*/
	public void changeRecentlyReadList(Bean_newspaper_my b){
		// Matches by id; an issue already in the list keeps its place, so only newly opened issues
		// change the strip. New issues go to the front and the strip is redrawn from the first
		// three, while older entries stay in the list beyond what is shown.
		int id = b.getId();
		int position = -1 ;
		for (int i = 0; i < recentlyReadList.size(); i++) {
			Bean_newspaper_my tempBean = recentlyReadList.get(i);
			if(tempBean.getId()==id){
				position=i;
				i = recentlyReadList.size();
			}
		}
		if(position==-1){
			recentlyReadList.add(0, b);
			tv_recently.setVisibility(View.GONE);
			rl_recently.setVisibility(View.VISIBLE);
			fillRecentlyRead(recentlyReadList);
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Maps visible child i to localBookList index getFirstVisiblePosition() + i; subscription
		// placeholders get no delete button or swing. isSwing becomes true only when at least one
		// other entry is visible, and a child lacking the delete button ends the loop early.
		for (int i = 0; i < parent.getChildCount(); i++) {
			
			Bean_newspaper_my b = localBookList.get(parent.getFirstVisiblePosition() + i);
			if(!b.isSubcrpition()){
				View child = parent.getChildAt(i) ;
				
				ImageView btn_delete = (ImageView) child.findViewById(R.id.layout_bookshelf_item_btn_delete);
				if(btn_delete==null)
					return true;
				btn_delete.setVisibility(View.VISIBLE);
				
				Animation animation = AnimationUtils.loadAnimation(
						this, R.anim.animation_swing);
				child.setAnimation(animation);
				animation.start();
				isSwing = true;
			}
			
		}
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}
	
	
	@Override
	protected void leftButtonClickAction() {
		// In delete mode the title bar's left button only leaves that mode; otherwise
		// BaseActivity's default action runs.
		if(isSwing){
			isSwing = false ;
			
			for (int i = 0; i < bookshelf.getChildCount(); i++) {
				View child = bookshelf.getChildAt(i);
				
				ImageView btn_delete = (ImageView) child.findViewById(R.id.layout_bookshelf_item_btn_delete);
				
				if(btn_delete==null)
					return;
				btn_delete.setVisibility(View.GONE);
				child.clearAnimation();
			}
			
			return;
		}
		super.leftButtonClickAction();
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves delete mode, and only a second press reaches the default behaviour.
		if(isSwing){
			isSwing = false ;
			for (int i = 0; i < bookshelf.getChildCount(); i++) {
				View child = bookshelf.getChildAt(i);
				ImageView btn_delete = (ImageView) child.findViewById(R.id.layout_bookshelf_item_btn_delete);
				if(btn_delete==null)
					return;
				btn_delete.setVisibility(View.GONE);
				child.clearAnimation();
			}
			

			return;
		}
		super.onBackPressed();
	}
	
	/**Activity销毁时候的处理事件*/
	@Override
	protected void onDestroy() {
		// receiver is null when loading never finished, since it is created only in
		// mRegisterReceiver.
		if(receiver!=null)
			unregisterReceiver(receiver);//注销广播
		super.onDestroy();
	}
	
	
	
	/**接收广播*/
	class newspaperDownloadFinishBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Subscription actions are handled first; then every intent passes through a second chain
		 * for the service actions, where a bean without a download URL ends handling with a
		 * failure toast. Service branches look up the entry by download URL in tastList and use
		 * its bookshelfPosition for localBookList; a cell is patched only when that position falls
		 * within the grid's currently shown children.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Null for intents that carry no "bean" extra, such as the subscription actions sent
			// with only "paperid".
			Bean_newspaper_my theBean = (Bean_newspaper_my) intent.getSerializableExtra("bean");
			if(action.equals(ACTION_LOGIN_SUBCRIPTION)){
				
				/**获取订阅报纸列表，并更新书架*/
				getSubcriptionList();
				// getSubcriptionList runs on the main thread here, unlike during the first load.
				adapter.notifyDataSetChanged();
			}else if(action.equals(ACTION_SUBCRIPTION)){
				String id = intent.getStringExtra("paperid");
				DB_newspaper_search db_search = new DB_newspaper_search(context);
				// The map gives the newest issue's newspaperNum, newspaperid and newspapername;
				// null means no issue is known and nothing is added.
				Map<String, String> map = db_search.getNewestPaper(id);
				
				DB_newspaper_my db_my = new DB_newspaper_my(context);
				Bean_newspaper_my b ;
				
				/**先判断该报纸是不是已经加入列表（下载）*/
				if(map!=null){
					// An issue already stored locally is left as is, so only a missing issue gets
					// a placeholder.
					b = db_my.findOnepaper(map.get("newspaperNum"), map.get("newspaperid"));
					if(b!=null){
					}else{
						b = new Bean_newspaper_my();
						b.setSubcrpition(true);
						b.setNewspaperdate(map.get("newspaperNum"));
						b.setNewspaperid(map.get("newspaperid"));
						b.setNewspapername(map.get("newspapername"));
						b.setXmldir("xxxxxxxxxxxxxxxxx");
						b.setBookshelfPosition(0);
						localBookList.add(0,b);
						
						// upDatePosition runs before b joins subcriptionList, so b keeps position
						// 0 while every other tracked bean moves up one; a download at 2 moves to
						// 3.
						upDatePosition(1,-1);
						
						subcriptionList.add(b);
						adapter.notifyDataSetChanged();
					}
				}
				
			}else if(action.equals(ACTION_UNSUBCRIPTION)){
				
				String unpaperid = intent.getStringExtra("paperid");
				/**去除报纸*/
				int position = -1 ;
				
				Bean_newspaper_my tb ;
				for (int i = 0; i < subcriptionList.size(); i++) {
					tb = subcriptionList.get(i);
					// Ids are compared as integers, so "07" matches "7"; the first match is
					// removed and the loop ends.
					if(Integer.parseInt(tb.getNewspaperid())==Integer.parseInt(unpaperid)){
						position = tb.getBookshelfPosition();
						subcriptionList.remove(i);
						i = subcriptionList.size();
					}
					
				}
				if(position!=-1){
					// Only the placeholder is removed; a downloaded issue of the same paper stays.
					// Later tracked positions then drop by one: removing position 1 moves a
					// download at 4 to 3.
					localBookList.remove(position);
					/***更新适配器*/
					adapter.notifyDataSetChanged();
					
					upDatePosition(-1, position);
				}
				
			}
			// Placed ahead of the service branches so a bean with no URL never reaches the
			// tastList lookups below.
			if(theBean!=null&&theBean.getDownloadurl()==null){
				showToast(R.string.service_download_failed, 500);
				Log.e("TAG", "从登录回来是空");
				return ;
				
			}else if (action.equals("com.sursrn.ddlib.service.downloadnewspaper.failed")) {

				// Failure marks the entry with downstate -1, hides its action buttons, shows the
				// failure text and stops tracking it, so later broadcasts for this URL find no
				// position.
				Toast.makeText(context,
						R.string.service_download_failed, Toast.LENGTH_SHORT).show();
				/**判断内存中有着下载链接*/
				if(tastList.containsKey(theBean.getDownloadurl())){
					/**更改数据*/
					int position = tastList.get(theBean.getDownloadurl()).getBookshelfPosition() ;
					localBookList.get(position).setDownstate(-1);
					// The cell index is the list position minus the first visible position;
					// getChildAt gives null past the end, and the second check rejects positions
					// scrolled above the top.
					View view = bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition());
					if (view != null && position - bookshelf.getFirstVisiblePosition() >= 0) {// 在显示范围之内
						
						ImageView continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download) ;
						if(continueBtn!=null){
							continueBtn.setVisibility(View.GONE);
						}
						
						ImageView pauseBtn =  (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause) ;
						if(pauseBtn!=null){
							pauseBtn.setVisibility(View.GONE);
						}
						
						ImageView waitBtn =  (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_wait) ;
						if(waitBtn!=null){
							waitBtn.setVisibility(View.GONE);
						}
						
						TextView actionStr =  (TextView) view.findViewById(R.id.layout_bookshelf_item_action) ;
						if(actionStr!=null){
							actionStr.setText(R.string.service_download_failed);
						}
					}
					/**从列表中移除*/
					tastList.remove(theBean.getDownloadurl());
					adapter.notifyDataSetChanged();
				}
				

			} else if (action.equals("com.sursrn.ddlib.service.downloadnewspaper.start")) {
				
				// An untracked URL is either a subscription placeholder now being downloaded or a
				// download started elsewhere; a tracked URL is a task already on the shelf.
				if(!tastList.containsKey(theBean.getDownloadurl())){
					Toast.makeText(context,
							R.string.service_download_start, Toast.LENGTH_SHORT).show();
					/**判断这个是不是订阅的报纸*/
					boolean isSubcription = false;
					int subPosition = -1;
					
					// Issue number and paper id are compared as integers against every placeholder
					// to find the one this download replaces.
					int date = Integer.parseInt(theBean.getNewspaperdate());
					int paperid = Integer.parseInt(theBean.getNewspaperid());
					int subDate; 
					int subPaperid;
					
					
					for (int i = 0; i < subcriptionList.size(); i++) {
						subDate = Integer.parseInt(subcriptionList.get(i).getNewspaperdate());
						subPaperid = Integer.parseInt(subcriptionList.get(i).getNewspaperid());
						if(date==subDate&&paperid==subPaperid){
							isSubcription=true;
							subPosition = i;
							i=subcriptionList.size();
						}
					}
					
					// A placeholder is replaced in place at its position and leaves
					// subcriptionList, since tastList now tracks it; no other positions change.
					if(isSubcription){
						theBean.setBookshelfPosition(subcriptionList.get(subPosition).getBookshelfPosition());
						
						tastList.put(theBean.getDownloadurl(), theBean);
						
						localBookList.remove(theBean.getBookshelfPosition());
						localBookList.add(theBean.getBookshelfPosition(),theBean);
						subcriptionList.remove(subPosition);
					}else{
						
						// A new entry goes to the front: every tracked bean moves up one first,
						// then theBean is added with position 0 so it is not shifted itself.
						Set<String> set = tastList.keySet();
						for(String string:set){
							Bean_newspaper_my tempb = tastList.get(string);
							tempb.setBookshelfPosition(tempb.getBookshelfPosition()+1);
							
						}
						/**修改所有已订阅报纸的位置*/
						for (int i = 0; i < subcriptionList.size(); i++) {
							Bean_newspaper_my bm = subcriptionList.get(i); 
							bm.setBookshelfPosition(bm.getBookshelfPosition()+1);
						}
						
						theBean.setBookshelfPosition(0);
						tastList.put(theBean.getDownloadurl(), theBean);
						localBookList.add(0, theBean);
						adapter.notifyDataSetChanged();
					}
					
				}else{
					// The incoming bean replaces the tracked one at the same position with
					// downstate 1, and the visible cell switches to the wait button.
					int position = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
					theBean.setBookshelfPosition(position);
					theBean.setDownstate(1);
					tastList.remove(theBean.getDownloadurl());
					tastList.put(theBean.getDownloadurl(), theBean);
					
					localBookList.remove(position);
					localBookList.add(position,theBean);
					
					int childcount = bookshelf.getChildCount();
					int index = -1;
					if(tastList.get(theBean.getDownloadurl())!=null){
						index = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
					}
					Log.e("TAG", "index:"+index);
					// index minus the first visible position must lie between 0 and the child
					// count for the cell to be on screen.
					if(index>=0&&index-bookshelf.getFirstVisiblePosition()<childcount){
						if(index-bookshelf.getFirstVisiblePosition()>=0){
							View fatherlay =  bookshelf.getChildAt(index-bookshelf.getFirstVisiblePosition());
							LinearLayout downlay = (LinearLayout) fatherlay.findViewById(R.id.layout_bookshelf_item_downlay);
							
							if(downlay!=null){
								downlay.setVisibility(View.VISIBLE);
							}
							ImageView btn_pause = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_pause);
							ImageView btn_continue = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_download);
							ImageView btn_wait = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_wait);
							
							if(btn_pause!=null){
								btn_pause.setVisibility(View.GONE);
							}
							if(btn_continue!=null){
								btn_continue.setVisibility(View.GONE);
							}
							
							if(btn_wait!=null){
								btn_wait.setVisibility(View.VISIBLE);
								
							}
						}
					}
					
				}

			} else if (action.equals("com.sursrn.ddlib.service.downloadnewspaper.stop")) {
				// Stop only shows a toast; the entry and its tracking are unchanged.
				Toast.makeText(context,
						R.string.service_download_stop, Toast.LENGTH_SHORT).show();

			} else if (action.equals("com.sursrn.ddlib.service.downloadnewspaper.success")) {
				// Here childcount is an absolute bound, first visible plus child count, so index
				// must lie in that visible range. Success only hides the pause button; the entry
				// stays tracked until unzipping finishes.
				int childcount = bookshelf.getFirstVisiblePosition()+bookshelf.getChildCount();
				int index = -1;
				if(tastList.get(theBean.getDownloadurl())!=null){
					index = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
				}

				if(index>=0&&index<childcount){
					if(index-bookshelf.getFirstVisiblePosition()>=0){
						View fatherlay =  bookshelf.getChildAt(index-bookshelf.getFirstVisiblePosition());
						if(fatherlay!=null){
							ImageView btn_pause = (ImageView) fatherlay
									.findViewById(R.id.layout_bookshelf_item_menulay_pause);
							
							if (btn_pause != null){
								btn_pause.setVisibility(View.GONE);
								
							}
						}
						
					}
				}
				

			}else if(action.equals("com.sursrn.ddlib.service.downloadnewspaper.upstate")){
				// Progress updates replace the tracked bean with downstate 1, refresh the grid,
				// then patch the visible cell.
				int childcount = bookshelf.getFirstVisiblePosition()+bookshelf.getChildCount();
				int index = -1;
				if(tastList.get(theBean.getDownloadurl())!=null){
					index = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
					theBean.setDownstate(1);
					theBean.setBookshelfPosition(index);
					tastList.remove(theBean.getDownloadurl());
					tastList.put(theBean.getDownloadurl(), theBean);
					
					localBookList.remove(index);
					localBookList.add(index,theBean);
					adapter.notifyDataSetChanged();
				}

				if(index>=0&&index<childcount){
					if(index-bookshelf.getFirstVisiblePosition()>=0){
						View fatherlay =  bookshelf.getChildAt(index-bookshelf.getFirstVisiblePosition());
						if(fatherlay!=null){
							LinearLayout downlay = (LinearLayout) fatherlay.findViewById(R.id.layout_bookshelf_item_downlay);
							
							if(downlay!=null){
								downlay.setVisibility(View.VISIBLE);
							}
								
							ProgressWheel progress =  (ProgressWheel) fatherlay.findViewById(R.id.layout_bookshelf_item_downprogress);
							TextView actiontv = (TextView) fatherlay.findViewById(R.id.layout_bookshelf_item_action);
							if(actiontv!=null){
								actiontv.setText(R.string.service_download_doing);
								actiontv.setVisibility(View.GONE);
							}
							int filelength = theBean.getFilelenth();
							int currentLength = theBean.getCurrentlenth();
							int progressl = 0;
							// The wheel runs from 0 to 360: with a 7200-byte file and 1800 bytes
							// done, 7200/360 is 20 and the wheel is at 90, while the text reads
							// 25.0%. Files under 360 bytes leave the wheel at 0 because the
							// integer step is 0.
							if(filelength/360!=0){
								progressl  = currentLength/(filelength/360);
							}
							
							float percent = 0 ;
							if(filelength != 0){
								percent =( (Float.valueOf(currentLength)*100)/Float.valueOf(filelength));
							}
							if(percent>=100){
								percent = 100 ;
							}
							
							String percentstr = percent + "";
							
							if(currentLength == 0 || filelength == 0){
								percentstr = "0" ;
							}
							
							if(progress!=null){
								
								// The percent string is cut to five characters, so 33.333332 shows
								// as 33.33.
								if(percentstr.length()>5){
									percentstr = percentstr.substring(0, 5);
								}
								progress.setText(percentstr+"%");
							}
							if(progress!=null){
								progress.setProgress(progressl);
								
							}
							// Lengths are also copied to the adapter's item at index.
							Bean_newspaper_my itemBean = (Bean_newspaper_my) adapter.getItem(index);
							/**更新报纸进度 以及总大小*/
							itemBean.setCurrentlenth(theBean.getCurrentlenth());
							itemBean.setFilelenth(theBean.getFilelenth());
							
							
							// While progress arrives the pause button is shown and the wait button
							// hidden.
							ImageView btn_pause = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_pause);
							
							if(btn_pause!=null){
								if(btn_pause.getVisibility()==View.GONE){
									btn_pause.setVisibility(View.VISIBLE);
								}
								
							}
							
							ImageView waitBtn = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_wait);
							
							if(waitBtn!=null){
								if(waitBtn.getVisibility()==View.VISIBLE){
									waitBtn.setVisibility(View.GONE);
								}
								
							}
						}
					}
				}
			}else if(action.equals("com.sursrn.ddlib.service.downloadnewspaper.pause")){
				
				// Pause calls setCanExecute(true) on the adapter, stores downstate 2 in the
				// tracked and listed bean, and leaves only the continue button showing on the
				// visible cell.
				adapter.setCanExecute(true) ;
				
				int childcount = bookshelf.getChildCount();
				int index = -1;
				if(tastList.get(theBean.getDownloadurl())!=null){
					index = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
					tastList.remove(theBean.getDownloadurl());
					theBean.setBookshelfPosition(index);
					theBean.setDownstate(2);
					tastList.put(theBean.getDownloadurl(), theBean);
					
					localBookList.remove(index);
					localBookList.add(index,theBean);
				}
				if(index>=0&&index-bookshelf.getFirstVisiblePosition()<childcount){
					if(index-bookshelf.getFirstVisiblePosition()>=0){
						Log.e("暂停", "位置："+index);
						View fatherlay =  bookshelf.getChildAt(index-bookshelf.getFirstVisiblePosition());
						if(fatherlay!=null){
							TextView tv_action = (TextView) fatherlay.findViewById(R.id.layout_bookshelf_item_action);
							tv_action.setText(R.string.service_download_pause);
							tv_action.setVisibility(View.GONE);
							ImageView btn_continue = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_download);
							
							if(btn_continue!=null){
								btn_continue.setVisibility(View.VISIBLE);
							}
							Bean_newspaper_my itemBean = (Bean_newspaper_my) adapter.getItem(index);
							itemBean.setDownstate(2);
							
							ImageView waitBtn = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_wait);
							
							if(waitBtn!=null){
								waitBtn.setVisibility(View.GONE);
								
							}
							
							ImageView btn_pause = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_pause);
							
							if(btn_pause!=null){
								btn_pause.setVisibility(View.GONE);
							}
						}
					}
				}
			
			}else if(action.equals("com.sursrn.ddlib.service.downloadnewspaper.unzip.start")){
				// 开始解压时不做处理
			}else if(action.equals("com.sursrn.ddlib.service.downloadnewspaper.unzip.upprogress")){
				// Unzip progress sets downstate 0 on the replaced bean and drives the wheel with
				// zip entry counts in place of bytes.
				int childcount = bookshelf.getFirstVisiblePosition()+bookshelf.getChildCount();
				int index = -1;
				if(tastList.get(theBean.getDownloadurl())!=null){
					index = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
					
					
					theBean.setBookshelfPosition(index);
					theBean.setDownstate(0);
					tastList.remove(theBean.getDownloadurl());
					tastList.put(theBean.getDownloadurl(), theBean);
					
					localBookList.remove(index);
					localBookList.add(index,theBean);
					adapter.notifyDataSetChanged();
					
				}

				if(index>=0&&index<childcount){
					if(index-bookshelf.getFirstVisiblePosition()>=0){
						View fatherlay =  bookshelf.getChildAt(index-bookshelf.getFirstVisiblePosition());
						if(fatherlay!=null){
							LinearLayout downlay = (LinearLayout) fatherlay.findViewById(R.id.layout_bookshelf_item_downlay);
							
							if(downlay!=null){
								downlay.setVisibility(View.VISIBLE);
								ProgressWheel progress =  (ProgressWheel) fatherlay.findViewById(R.id.layout_bookshelf_item_downprogress);
								progress.setVisibility(View.VISIBLE);
								TextView actiontv = (TextView) fatherlay.findViewById(R.id.layout_bookshelf_item_action);
								actiontv.setText(R.string.service_unzip_doing);
								actiontv.setVisibility(View.VISIBLE);
								int filelength = theBean.getZipnntries();
								int currentLength = theBean.getUnzipprogress();
								int progressl = 0;
								// Float division avoids a zero step: 90 entries give 0.25 entries
								// per degree, so 45 done is 180 of 360 and 50.0%.
								float dividend = filelength/360f;
								if(dividend!=0){
									float temp = currentLength/dividend;
									progressl = (int) temp ;
									
								}
								
								
								float percent = 0 ;
								if(filelength != 0){
									percent =( (Float.valueOf(currentLength)*100)/Float.valueOf(filelength));
								}
								if(percent>=100){
									percent = 100 ;
								}
								
								String percentstr = percent+"";
								
								if(percentstr.length()>5){
									percentstr = percentstr.substring(0, 5);
								}
								progress.setText(percentstr+"%");
								
								// A count equal to the total fills the wheel to 360 directly
								// rather than using the computed value.
								if(filelength==currentLength){
									progress.setProgress(360);
								}else{
									progress.setProgress(progressl);
								}
								
							}
						}
					}
				}
			}else if(action.equals("com.sursrn.ddlib.service.downloadnewspaper.unzip.finish")){
				// Relies on the URL still being in tastList. The visible cell drops its download
				// overlay, loads the cover from coverdir and shows the new tag unless
				// isalreadyread is 0.
				int index = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
				if(index>=0&&index-bookshelf.getFirstVisiblePosition()>=0){
					View fatherlay =  bookshelf.getChildAt(index-bookshelf.getFirstVisiblePosition());
					if(fatherlay!=null){
						LinearLayout downlay = (LinearLayout) fatherlay.findViewById(R.id.layout_bookshelf_item_downlay);
						
						if(downlay!=null){
							downlay.setVisibility(View.GONE);
							
							ImageView cover = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_cover);
							TextView bookName = (TextView) fatherlay.findViewById(R.id.layout_bookshelf_item_name);
							ImageView newtag = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_iv_newtag);
							Drawable drawable = Drawable.createFromPath(Common.getDownfilePath(context)+"/newspaper/"+theBean.getCoverdir());
							cover.setImageDrawable(drawable);
							bookName.setText(theBean.getNewspapername());
							ImageView pause = (ImageView) fatherlay.findViewById(R.id.layout_bookshelf_item_menulay_pause);
							pause.setVisibility(View.GONE);
							
							if(theBean.getIsalreadyread()==0)
								newtag.setVisibility(View.GONE);
							else
								newtag.setVisibility(View.VISIBLE);
						}
					}
				}
				
				// The list entry is marked unzipped with unzipstate 1, so a click now opens it,
				// and tracking of this URL then stops.
				Bean_newspaper_my localbean =  localBookList.get(index);
				localbean.setUnzipstate(1);/*解压完成*/
				localbean.setDownstate(0);
				localbean.setCoverdir(theBean.getCoverdir());
				
				Bean_newspaper_my itemBean = (Bean_newspaper_my) adapter.getItem(index);
				itemBean.setDownstate(0);
				itemBean.setUnzipstate(1);/*解压完成*/
				
				tastList.remove(theBean.getDownloadurl());
				// The notification id is the numeric paper id.
				canNotify(Integer.parseInt(theBean.getNewspaperid()));
				
			}else if(action.equals("com.sursrn.ddlib.service.downloadnewspaper.unzip.failed")){
				// Unzip failure keeps the entry tracked and writes the failure text onto the wheel
				// at its current integer-step progress, computed as in the download branch.
				Toast.makeText(context, R.string.service_unzip_failed, Toast.LENGTH_SHORT).show();
				int childcount = bookshelf.getFirstVisiblePosition()+bookshelf.getChildCount();
				int index = -1;
				if(tastList.get(theBean.getDownloadurl())!=null){
					index = tastList.get(theBean.getDownloadurl()).getBookshelfPosition();
				}

				if(index>=0&&index<childcount){
					if(index-bookshelf.getFirstVisiblePosition()>=0){
						View fatherlay =  bookshelf.getChildAt(index-bookshelf.getFirstVisiblePosition());
						if(fatherlay!=null){
							LinearLayout downlay = (LinearLayout) fatherlay.findViewById(R.id.layout_bookshelf_item_downlay);
							
							if(downlay!=null){
								downlay.setVisibility(View.VISIBLE);
								ProgressWheel progress =  (ProgressWheel) fatherlay.findViewById(R.id.layout_bookshelf_item_downprogress);
								
								
								int filelength = theBean.getZipnntries();
								int currentLength = theBean.getUnzipprogress();
								
								
								int progressl = 0;
								if(filelength/360!=0){
									progressl = currentLength/(filelength/360);
								}
								
								
								float percent = 0 ;
								if(filelength != 0){
									percent =( (Float.valueOf(currentLength)*100)/Float.valueOf(filelength));
								}
								if(percent>=100){
									percent = 100 ;
								}
								
								progress.setText(getString(R.string.service_unzip_failed));
								progress.setProgress(progressl);
								
								// Entry count and unzip progress are copied to the adapter's item.
								Bean_newspaper_my itemBean = (Bean_newspaper_my) adapter.getItem(index);
								/**更新解压进度 以及文件总数*/
								itemBean.setZipnntries(theBean.getZipnntries());
								itemBean.setUnzipprogress(theBean.getUnzipprogress());
								
							}
						}
					}
				}
				
			}else if(action.equals("com.sursrn.ddlib.service.downloadnewspaper.unzip.interrupt")){
				// Interrupt only calls setCanExecute(true) on the adapter; entries and tracking
				// stay as they are.
				adapter.setCanExecute(true);
			}
			
		}

	}

	/**根据下标更新报纸位置*/
	public void upDatePosition(int add,int position){
		// Adds add to the bookshelfPosition of every tracked bean whose position is above
		// position; localBookList itself is not touched. Callers use (1, -1) after inserting at
		// the front, (-1, p) after removing at p, and a negative count with -1 when clearing front
		// placeholders.
		Bean_newspaper_my tempb ;
		/**修改所有正在下载或暂停的报纸的位置*/
		Set<String> set = tastList.keySet();
		for(String string:set){
			tempb = tastList.get(string);
			if(tempb.getBookshelfPosition()>position)
				tempb.setBookshelfPosition(tempb.getBookshelfPosition()+add);
		}
		/**修改所有已订阅报纸的位置*/
		for (int i = 0; i < subcriptionList.size(); i++) {
			Bean_newspaper_my temp = subcriptionList.get(i);
			if(temp.getBookshelfPosition()>position)
				temp.setBookshelfPosition(temp.getBookshelfPosition()+add);
			
		}
	}
	
	/**取消正在下载的通知*/
	public void canNotify(int id){
		
		// Cancels the notification with the given id.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(id);
		
	}
	
	/**把订阅报纸中尚未在本地的最新一期加到书架前部*/
	private void getSubcriptionList() {
		
		/**重新获取时先去掉书架上原有的订阅项*/
		upDatePosition(-subcriptionList.size(), -1);
		// Runs on the loader thread and again on a login broadcast. The old placeholders sat at
		// the front, so the shift above moved every tracked position down by their count before
		// they are removed here.
		localBookList.removeAll(subcriptionList);
		subcriptionList.clear();
		DB_subcription db_subcription = new DB_subcription(this);
		// When no ids come back the placeholders stay cleared and the tracking shift at the end is
		// skipped.
		String[] paperIds = db_subcription.selectDataIds();
		if(paperIds!=null){
			
			
			DB_newspaper_search db_search = new DB_newspaper_search(this);
			for (int i = 0; i < paperIds.length; i++) {
				// Each subscribed id contributes its newest issue, if one is known.
				Map<String, String> map =  db_search.getNewestPaper(paperIds[i]);
				if(map!=null){
					Bean_newspaper_my b = new Bean_newspaper_my();
					b.setSubcrpition(true);
					b.setNewspaperdate(map.get("newspaperNum"));
					b.setNewspaperid(map.get("newspaperid"));
					b.setNewspapername(map.get("newspapername"));
					/**设置默认书架xml路径*/
					b.setXmldir("xxxxxxxxxxxxxxxxx");
					
					
					subcriptionList.add(b);
				}
			}
			DB_newspaper_my db_my = new DB_newspaper_my(this);
			List<Bean_newspaper_my> locallist = db_my.selectAll();
			Bean_newspaper_my bean_my ;
			// Placeholders whose issue number and paper id match a locally stored issue, compared
			// as integers, are dropped.
			for (int i = 0; i < locallist.size(); i++) {
				
				bean_my = locallist.get(i);
				for (int j = 0; j < subcriptionList.size(); j++) {
					Bean_newspaper_my b = subcriptionList.get(j); 
					if(Integer.parseInt(b.getNewspaperdate())==Integer.parseInt(bean_my.getNewspaperdate())&&
							Integer.parseInt(b.getNewspaperid())==Integer.parseInt(bean_my.getNewspaperid())){
						subcriptionList.remove(j);
					}
				}
			}
			
			// The remaining placeholders go to the front in subscription order with positions 0 to
			// n-1, pushing existing entries back by n.
			for (int i = 0; i < subcriptionList.size(); i++) {
				Bean_newspaper_my b = subcriptionList.get(i);
				b.setBookshelfPosition(i);/** 标记书架位置 */
				localBookList.add(i,b);
			}
			
			
			/**修改所有下载任务的位置*/
			Set<String> set = tastList.keySet();
			// Tracked downloads move up by the same n: with two placeholders a download at 0 moves
			// to 2.
			for(String string:set){
				Bean_newspaper_my tempb = tastList.get(string);
				tempb.setBookshelfPosition(tempb.getBookshelfPosition()+subcriptionList.size());
			}
			
			
			Log.e("TAG", "subcriptionList.size():"+subcriptionList.size());
			
		}
		
	}
	
	
}
