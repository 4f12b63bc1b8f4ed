/*
 * Shows a periodical issue page by page, as downloaded page pictures in a picture gallery or, for
 * text-only issues, in a text gallery. Each page's picture URL is built from the issue's sample
 * URL, and fetching is requested from Service_onlineread in batches of loadCount pages as the
 * reader moves. A broadcast receiver then puts the finished picture into the page view that is on
 * screen. The title and bottom bars fade out through handler messages, and the last page read is
 * stored as a bookmark on destroy and restored on create.
 */
package com.lorranix.ddlib.fudan.periodical;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImageFromFile;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader_txt;
import com.lorranix.ddlib.fudan.libary.view.LibaryReadGallery;
import com.lorranix.ddlib.fudan.libary.view.MyImageView;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_onlineread;
import com.lorranix.ddlib.fudan.view.TxtReaderGallery;

public class Activity_periodical_reader extends BaseActivity implements View.OnClickListener{
	private Bean_periodical_info bean;
	/**
	 * Page source for this screen: the issue's picture part, or its text part when the picture
	 * part is null.
	 */
	private Bean_periodical_info_pictxt picBook;
	
	
	/**
	 * Pages fetched per batch, clamped in onCreate to the total page count when the issue has
	 * fewer pages.
	 */
	private int loadCount=5;
	/**
	 * One-based number of the page shown, kept in step by both galleries' selection listeners and
	 * saved as the bookmark.
	 */
	private int currentPage=1;
	/**
	 * Picture URL of the selected page; broadcasts are matched against it so only the page on
	 * screen is updated.
	 */
	private String currentPageDownUrl;
	private LibaryReadGallery gallery;
	private ReaderReceivier receivier;
	private TextView tv_page;
	private TxtReaderGallery gallery_textread;
	/**
	 * Device pixels as {width, height}; index 0 feeds the gallery's screen width and index 1 its
	 * height.
	 */
	private int[]wh;
	private LinearLayout btn_jump;
	private LinearLayout btn_textRead;
	private LinearLayout btn_donwload;
	
	private LinearLayout rly_title,lly_bottom;
	
	private DB_periodical_info db_lib;
	private Adapter_libary_reader_txt adapter_txt;
	@SuppressWarnings("rawtypes")
	private AsyncLoadImageFromFile loadimage;
	private Adapter_libary_reader adapter;
	/**
	 * View holder of the selected picture page, the target of the receiver and the scaling
	 * helpers.
	 */
	private Adapter_libary_reader.ViewHolder currentView;
	//缩放等级
	private float oneScan=1;
	private float twoScan=1.5f;
	private float sourceScan;
	
	private Matrix sourceMatrix;//初始的matrix
	
	private PointF prev = new PointF();
	public int MODE_DRAG=1;
	public int MODE_SCROLL=2;
	public int MODE_NONE=-1;
	
	public int screenHeight;
	public int screenWidth;
	private int mode = MODE_NONE;
	private boolean isDoubleTrap=false;
	private GestureDetector gesture;
	
	private float downX=0;
	
	/**
	 * Message 1 hides both bars, 2 toggles each bar on its own current visibility, and 3 sets the
	 * text-mode button's visibility to the View constant carried in arg1. The gallery and its
	 * adapter both receive this handler.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				disAppearBottom(lly_bottom);
				disAppearTitle(rly_title);
				break;
			case 2:
				if(rly_title.getVisibility()==View.VISIBLE){
					disAppearTitle(rly_title);
				}else{
					appearTitle(rly_title);
				}
				
				if(lly_bottom.getVisibility()==View.VISIBLE){
					disAppearBottom(lly_bottom);
				}else{
					appearBottom(lly_bottom);
				}
				break;
			case 3:
				btn_textRead.setVisibility(msg.arg1);
				break;
				

			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_libary_reader);
		db_lib=new DB_periodical_info(Activity_periodical_reader.this);
		flag=false;
		// The issue comes in the "data" extra; picBook must end up non-null, since the page count
		// and URLs are read from it below.
		bean=(Bean_periodical_info) getIntent().getExtras().getSerializable("data");
		picBook=bean.getPic();
		// a book with text only: its text part gives the pages, read in text mode
		if (picBook == null) {
			picBook = bean.getTxt();
		}
		int totalP=picBook.getTotalpages();
		if(totalP<=loadCount){
			loadCount=totalP;
		}
		
		iniTitleBar();
		initWidget();
		Message msg=new Message();
		msg.what=1;
		// Hides the bars one second after opening.
		handler.sendMessageDelayed(msg, 1000);
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("ddlib.lorranix.periodical.thread.lineread.finish");
		filter.addAction("ddlib.lorranix.periodical.thread.lineread.failed");
		receivier=new ReaderReceivier();
		registerReceiver(receivier, filter);
		
		// A bookmark of n selects index n-1, so a stored 0 leaves the reader on page 1; the text
		// gallery follows only for text-only issues.
		Bean_periodical_info newBean=db_lib.selectOne(bean.getBookcode());
		if(newBean.getBookMark()>0){
			gallery.setSelection(newBean.getBookMark()-1);
			if(bean.getPic()==null){
				gallery_textread.setSelection(newBean.getBookMark()-1);
			}
		}
		// Created after the initial page requests; the receiver is the only shown user of this
		// loader.
		loadimage=new AsyncLoadImageFromFile(Activity_periodical_reader.this);
	}
	
	private void initWidget(){
		tv_page=(TextView) findViewById(R.id.titlebar_littleContent);
		tv_page.setVisibility(View.VISIBLE);
		title.setText(bean.getBookName());
		
		rly_title=(LinearLayout) findViewById(R.id.layout_titlebar_lay);
		lly_bottom=(LinearLayout) findViewById(R.id.layout_libary_reader_bottom);
		gallery=(LibaryReadGallery) findViewById(R.id.layout_libary_reader_gallery);
		wh=Common.getDevicePix(Activity_periodical_reader.this);
		gallery.setScreenWidth(wh[0]);
		gallery.setScreenHeight(wh[1]);
		gallery.setCallBack(handler);
		
		// A text-only issue gives the picture adapter zero pages, so the picture gallery stays
		// empty.
		adapter=new Adapter_libary_reader(this, bean.getPic() == null ? 0 : picBook.getTotalpages(), bean.getFileDir(),picBook.getDonwUrl(),24,handler);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Keeps the sample URL up to its last slash, then adds the page number, the
				// literal "_1000_1330" and the sample's extension; for "dir/p.jpg" and position 4
				// this gives "dir/5_1000_1330.jpg". It must match the URL built in loadData, or
				// the receiver's comparison never succeeds.
				String str = picBook.getDonwUrl().substring(0,picBook.getDonwUrl().lastIndexOf("/") + 1)
						+ (position+1) + "_1000_1330"
						+ picBook.getDonwUrl().substring(picBook.getDonwUrl().lastIndexOf("."));

				currentPageDownUrl = str;
				currentView = (Adapter_libary_reader.ViewHolder) view.getTag();
				currentPage = position+1;
				tv_page.setText(currentPage + "页");

				// With loadCount 5 and 30 pages, reaching page 10 requests pages 10 to 15, while
				// page 25 requests 25 to 30 because 25+5 reaches the end.
				if (currentPage % loadCount == 0) {
					if ((currentPage + loadCount) >= picBook
							.getTotalpages()) {
						for (int i = currentPage; i <= picBook
								.getTotalpages(); i++) {
							loadData(i);
						}
					} else {
						for (int i = currentPage; i <= currentPage + loadCount; i++) {
							loadData(i);
						}
					}
				} else {
					// a page reached by a jump or a bookmark, between the batches
					loadData(currentPage);
				}
				// 记录初始的matrix
				sourceMatrix = currentView.content.getImageMatrix();
				float[] d = new float[9];
				sourceMatrix.getValues(d);
				// Index 0 of the matrix values is the x scale.
				sourceScan = d[0];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		// First batch: pages 1 to loadCount, since currentPage is still 1 here.
		for(int i=this.currentPage;i<=loadCount;i++){
			loadData(i);
		}
		
		btn_jump=(LinearLayout) findViewById(R.id.layout_libary_reader_btn_jump);
		btn_jump.setOnClickListener(this);
		
		btn_textRead=(LinearLayout) findViewById(R.id.layout_libary_reader_btn_txt);
		btn_textRead.setOnClickListener(this);
		
		btn_donwload=(LinearLayout) findViewById(R.id.layout_libary_reader_btn_down);
		btn_donwload.setOnClickListener(this);
		
		// Value 1 is what the download button sets, so once it is set the download button is
		// hidden and the text button shows only when the save status is not 1.
		if(bean.getDownOrTry()==1){
			if(bean.getBookSavestatus()==1){
				btn_textRead.setVisibility(View.GONE);
			}
			btn_donwload.setVisibility(View.GONE);
		}else{
			
			btn_textRead.setVisibility(View.GONE);
		}
		
		
		gallery_textread=(TxtReaderGallery) findViewById(R.id.layout_libary_reader_gallery_txt);
		// Sized from picBook, so for a text-only issue it holds every page while the picture
		// gallery is empty.
		adapter_txt=new Adapter_libary_reader_txt(Activity_periodical_reader.this, picBook.getTotalpages(), bean.getFileDir());
		gallery_textread.setAdapter(adapter_txt);
		if (bean.getPic() == null) {
			gallery_textread.setVisibility(View.VISIBLE);
		}
		gallery_textread.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only tracks the page, so back from text mode can move the picture gallery to the
				// same page.
				currentPage=position+1;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_libary_reader_btn_jump:
			showGopageDialoge();
			break;
		case R.id.layout_libary_reader_btn_txt:
			String txtDir=bean.getFileDir()+"/"+currentPage+".txt";
			if(gallery_textread.getVisibility()==View.VISIBLE){
				disappearTextRead();
			}else{
				gallery_textread.setVisibility(View.VISIBLE);
				// Opens text mode on the page shown in the picture gallery and hides the bars
				// through message 1.
				gallery_textread.setSelection(currentPage-1);
				handler.sendEmptyMessage(1);
				appearTextRead(txtDir);
			}
			break;
		case R.id.layout_libary_reader_btn_down:
			// Blocked unless on Wi-Fi, or on 3G with the "3G_IS_STOPLOAD" preference set to false;
			// an unset preference counts as true, so 3G is blocked by default.
			if(NetWorkUtil.getNetWorkStatus(Activity_periodical_reader.this)!=NetWorkUtil.NET_WORK_WIFI&&(NetWorkUtil.getNetWorkStatus(Activity_periodical_reader.this)!=NetWorkUtil.NET_WORK_3G||shared.getBoolean("3G_IS_STOPLOAD", true))){
				showToast("已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG);
				return;
			}
			db_lib.upDownOrTryToDown(bean.getBookcode());
			Intent intent=new Intent(Activity_periodical_reader.this,Service_download.class);
			intent.putExtra("typeid", 24);
			intent.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down");
			// Set before the bean is put in the intent, so the download service receives it with
			// the value 1.
			bean.setDownOrTry(1);
			intent.putExtra("data", bean);
			startService(intent);
			finishActivity();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Saved before the receiver is unregistered and the online-read service is sent its
		// clear-all action; onCreate reads this value back as the bookmark.
		db_lib.upMark(currentPage,bean.getBookcode());
		unregisterReceiver(receivier);
		Intent intent=new Intent(Activity_periodical_reader.this,Service_onlineread.class);
		intent.putExtra("type", 24);
		intent.putExtra("action", "ddlib.lorranix.periodical.thread.lineread.clearall");
		startService(intent);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back first closes text mode and moves the picture gallery to the page the text gallery
		// reached; only a second back leaves the screen.
		if(gallery_textread.getVisibility()==View.VISIBLE){
			disappearTextRead();
			gallery.setSelection(currentPage-1);
		}else{
			super.onBackPressed();
		}
	}
	
	class ReaderReceivier extends BroadcastReceiver{

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts for any page other than the one on screen are ignored.
			String url=intent.getStringExtra("downUrl");
			
			if (action.equals("ddlib.lorranix.periodical.thread.lineread.finish")) {
				if (url.equals(currentPageDownUrl)) {
					// Local file of the finished page, built with the same number and suffix as
					// the download URL.
					String dir = bean.getFileDir() + "/" + currentPage
							+ "_1000_1330"
							+ picBook.getDonwUrl().substring(picBook.getDonwUrl().lastIndexOf("."));
					// The loader either returns the bitmap at once or calls back later; both paths
					// fill the view and fit it with scancleCenter.
					Bitmap pic = loadimage.loadDrawable(dir, currentView, new AsyncLoadImageFromFile.ImageCallback() {

						@Override
						public void imageLoad( Bitmap image,Object view, String url) {
							// The tag check makes sure the view still shows the page this image
							// belongs to before it is filled or marked as failed.
							if(image!=null&&((Adapter_libary_reader.ViewHolder)view).content.getTag()!=null&&((Adapter_libary_reader.ViewHolder)view).content.getTag().toString().equals(url)){
								((Adapter_libary_reader.ViewHolder)view).content.setImageBitmap(image);
								((Adapter_libary_reader.ViewHolder)view).progress.setVisibility(View.GONE);
								((Adapter_libary_reader.ViewHolder)view).page.setVisibility(View.GONE);
								scancleCenter(((Adapter_libary_reader.ViewHolder)view).content);
							}else if(image==null&&((Adapter_libary_reader.ViewHolder)view).content.getTag()!=null&&((Adapter_libary_reader.ViewHolder)view).content.getTag().toString().equals(url)){
								((Adapter_libary_reader.ViewHolder)view).progress.setVisibility(View.GONE);
								((Adapter_libary_reader.ViewHolder)view).page.setText(R.string.libary_loadfaile);
								((Adapter_libary_reader.ViewHolder)view).reload.setVisibility(View.VISIBLE);
							}
							
						}
					});
					if(pic!=null&&url.equals(currentPageDownUrl)){
						MyImageView content=currentView.content;
						content.setImageBitmap(pic);
						ProgressBar progress=currentView.progress;
						progress.setVisibility(View.GONE);
						TextView page=currentView.page;
						page.setVisibility(View.GONE);
						scancleCenter(content);
					}
				}
			}else if(action.equals("ddlib.lorranix.periodical.thread.lineread.failed")){
				// A failed fetch of the page on screen hides the spinner and shows the load-failed
				// text and the reload control.
				if(url.equals(currentPageDownUrl)){
					ProgressBar progress=currentView.progress;
					progress.setVisibility(View.GONE);
					TextView page=currentView.page;
					page.setText(R.string.libary_loadfaile);
					currentView.reload.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	private void showGopageDialoge(){
		View convertView=LayoutInflater.from(Activity_periodical_reader.this).inflate(R.layout.layout_dialog_gotopage, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(Activity_periodical_reader.this);
		builder.setCancelable(true);
		builder.setView(convertView);
		dialog=builder.create();
		dialog.show();
		Window window=dialog.getWindow();
		// The window's content is set again, so every lookup below goes through the window.
		window.setContentView(R.layout.layout_dialog_gotopage);
		TextView title=(TextView) window.findViewById(R.id.layout_dialog_pagecount);
		// Shows "current/total" above the input.
		title.setText(currentPage+"/"+picBook.getTotalpages());
		final EditText editText=(EditText) window.findViewById(R.id.layout_dialog_title_edit);
		Button button=(Button) window.findViewById(R.id.layout_dialog_btn_submit);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String edt=editText.getEditableText().toString();
				if(!Common.isNull(edt)){
					goToPageAndDismiss(Common.parsePage(edt));
				}
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action 0 is EditorInfo.IME_ACTION_UNSPECIFIED; returning true consumes the
				// action only when the field is not empty, otherwise the default handling runs.
				if(actionId==0||actionId==EditorInfo.IME_ACTION_DONE){
					String edt=editText.getEditableText().toString();
					if(!Common.isNull(edt)){
						goToPageAndDismiss(Common.parsePage(edt));
						return true;
					}
				}
				
				return false;
			}
		});
		Button cancleBtn=(Button) window.findViewById(R.id.layout_dialog_cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	private void goToPageAndDismiss(int num){
		// Accepts pages 1 to total; out-of-range input shows a short toast (duration 0 is
		// Toast.LENGTH_SHORT) and keeps the dialog open. The new selection fires onItemSelected,
		// which requests the page.
		if(num<=picBook.getTotalpages()&&num>=1){
			gallery.setSelection(num-1);
			dialog.dismiss();
		}else{
			showToast("请输入有效的页数，有效页为1-"+picBook.getTotalpages(), 0);
		}
	}
	
	/**
	 * Fits the whole bitmap on screen and centres it along the other axis.
	 */
	private void scancleCenter(MyImageView iv){
		Matrix matrix = iv.getImageMatrix();
		BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();  
		Bitmap bitmap = drawable.getBitmap();
		
		int bitmapHeight=bitmap.getHeight();
		int bitmapWidth=bitmap.getWidth();
		// For a 720×1280 screen and a 1000×1330 bitmap the scales are 0.72 and about 0.962, so
		// 0.72 wins and the image is shifted down by (1280-957.6)/2 = 161.2 pixels.
		float scan=Math.min((float)wh[0]/bitmapWidth, (float)wh[1]/bitmapHeight);
		// postScale applies this on top of whatever the view's matrix already holds.
		matrix.postScale(scan, scan);
		
		if(scan==(float)wh[0]/bitmapWidth){
			matrix.postTranslate(0, (wh[1]-bitmapHeight*scan)/2);
		}else{
			matrix.postTranslate((wh[0]-bitmapWidth*scan)/2, 0);
		}
		iv.setImageMatrix(matrix);
	}
	/**
	 * Requests page num from Service_onlineread; its finish or failed broadcast carries back the
	 * same downUrl.
	 */
	public void loadData(int num){
		// Text-only issues return here, so no picture requests are made for them.
		if(bean.getPic()==null){// a book with text only has no page pictures to fetch
			return;
		}
		String str = picBook.getDonwUrl().substring(0,picBook.getDonwUrl().lastIndexOf("/") + 1)
				+ num + "_1000_1330"
				+ picBook.getDonwUrl().substring(picBook.getDonwUrl().lastIndexOf("."));
		Intent intent=new Intent(Activity_periodical_reader.this,Service_onlineread.class);
		intent.putExtra("type", 24);
		intent.putExtra("sourceUrl", picBook.getSourceUrl());
		intent.putExtra("downUrl", str);
		intent.putExtra("fileDir", bean.getFileDir());
		intent.putExtra("page", num);
		// Value 1 marks a picture request.
		intent.putExtra("txtOrPic", 1);
		intent.putExtra("action", "ddlib.lorranix.periodical.thread.lineread.start");
		startService(intent);
	}
	
	/**
	 * The view stays visible while the animation plays and turns GONE only at its end, so a toggle
	 * during that time still sees it as visible.
	 */
	private void disAppearBottom(final View view){
		Animation Ani = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
		Ani.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				
			}
		});
		// Clearing first cancels any running bar animation before the new one starts.
		view.clearAnimation();
		view.startAnimation(Ani);
	}
	
	private void appearBottom(final View view){
		Animation Ani = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
		view.clearAnimation();
		// Made visible before the animation starts so the entering animation can be seen.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(Ani);
	}
	
	private void disAppearTitle(final View view){
		
		Animation Ani = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_up);
		Ani.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				
			}
		});
		view.clearAnimation();
		view.startAnimation(Ani);
	}
	
	private void appearTitle(final View view){
		
		Animation Ani = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_up);
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		view.startAnimation(Ani);
	}
	
	/**
	 * Same pattern as the bar hiding: the text gallery turns GONE only when the animation ends.
	 */
	private void disappearTextRead(){
		Animation titleAni=AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
		
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				gallery_textread.setVisibility(View.GONE);
				
			}
		});
		gallery_textread.clearAnimation();
		gallery_textread.startAnimation(titleAni);
	}
	
	private void appearTextRead(String fileDir){
		Animation titleAni=AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		gallery_textread.clearAnimation();
		gallery_textread.startAnimation(titleAni);
	}
	
	/**
	 * True when the current page view holds a bitmap to scale.
	 */
	private boolean canScancle(){
		//获取bitmap信息
		BitmapDrawable d = (BitmapDrawable) currentView.content.getDrawable();
		Bitmap b = d.getBitmap();
		if(b==null){
			return false;
		}
		return true;
		
		
	}
	
	private void scancleCenter(float scan){
		if (canScancle()) {
			Matrix matrix = currentView.content.getImageMatrix();

			matrix.setScale(scan, scan);

			currentView.content.setImageMatrix(matrix);
			currentView.content.postInvalidate();
			center(currentView.content);
		}
	}
	
	private void setResMatrix(){
		if (canScancle()) {
			Matrix matrix = currentView.content.getImageMatrix();
			// 缩小或者放大到初始
			matrix.setScale(1/twoScan,1/twoScan);
			matrix.setScale(sourceScan, sourceScan);
			currentView.content.setImageMatrix(matrix);
			currentView.content.postInvalidate();
			
			BitmapDrawable drawable = (BitmapDrawable) currentView.content.getDrawable();  
			Bitmap bitmap = drawable.getBitmap();
			int bitmapHeight=bitmap.getHeight();
			int bitmapWidth=bitmap.getWidth();
			float[] d = new float[9];
			matrix.getValues(d);
			Log.e("TAG", "bitmapHeight:"+bitmapHeight+"----bitmapWidth:"+bitmapWidth+"\nMSCALE_X:"+d[0]);
			matrix.postTranslate((wh[0]-sourceScan*bitmapWidth) / 2,
					(wh[1] - sourceScan*bitmapHeight) / 2);
			
			currentView.content.setImageMatrix(matrix);
			currentView.content.postInvalidate();
			
		}
	}

	/**
	 * Centres using the x scale for both axes, so it relies on uniform scaling; at scale 0.72 a
	 * 1000-pixel width on a 720-pixel screen shifts by (720-720)/2 = 0.
	 */
	private void center(MyImageView iv) {
		if (canScancle()) {
			Matrix matrix = iv.getImageMatrix();
			BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();  
			Bitmap bitmap = drawable.getBitmap();
			int bitmapHeight=bitmap.getHeight();
			int bitmapWidth=bitmap.getWidth();
			float[] d = new float[9];
			matrix.getValues(d);
			Log.e("TAG", "bitmapHeight:"+bitmapHeight+"----bitmapWidth:"+bitmapWidth+"\nMSCALE_X:"+d[0]);
			// Adds the shift to the existing translation.
			matrix.postTranslate((wh[0] - d[0] * bitmapWidth) / 2,
					(wh[1] - d[0] * bitmapHeight) / 2);
			iv.setImageMatrix(matrix);
			iv.postInvalidate();
		}
	}

}
