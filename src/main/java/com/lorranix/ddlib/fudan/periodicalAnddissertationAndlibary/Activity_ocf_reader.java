/*
 * Opens a zipped book, extracts it into a folder named by the archive path minus its last four
 * characters, and shows its chapters one at a time in a WebView. onCreate reads the Bean_libary
 * extra and stored preferences, builds the widgets, then initData either calls readBook at once or
 * starts UnzipThread. UnzipThread and unZip post messages to handler, which drives the progress
 * dialog and calls readBook when extraction ends. readBook parses META-INF/book.ncx into
 * catalogueList and loads the current chapter. Navigation then moves currentIdRead, a 1-based
 * position in catalogueList, and currentPageRead, the playOrder count checked against totalPage.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter.Adapter_nav;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Activity_ocf_reader extends BaseActivity implements View.OnClickListener {
	private Bean_libary bean;
	private DB_libary_more db_libary;
	
	/** Zip解压文件 */
	private final int HANDLER_UNZIP_FAILE = -1;
	private final int HANDLER_UNZIP_START = 1;
	private final int HANDLER_UNZIP_FINISH = 2;
	private final int HANDLER_UNZIP_UP = 3;
	/**
	 * Number of zip entries, set by UnzipThread before HANDLER_UNZIP_START and used as the dialog
	 * maximum; unZip sends one HANDLER_UNZIP_UP per entry, directory or file, so the bar reaches
	 * this value.
	 */
	private int zipfileLength;
	private UnzipThread mUnzipThread;
	/**
	 * Created with the activity, so its messages run on that thread; this is how UnzipThread's
	 * progress, finish and failure reports reach UI code. Cancelling the dialog sets it to null,
	 * which sendFailHandler and the delayed runnable in onCreate check for.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UNZIP_FAILE:
				showToast(R.string.fail,Toast.LENGTH_SHORT);
				finishActivity();
				break;
			case HANDLER_UNZIP_START:
				showProgressDialog(new iDialogOnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler = null;
						mUnzipThread.interrupt();
						finishActivity();
					}
				}, null, 0, zipfileLength);
				break;
			case HANDLER_UNZIP_UP:
				upProgressDialog(1);
				break;
			case HANDLER_UNZIP_FINISH:
				if (dialog != null) dialog.dismiss();
				readBook();
				break;
			// Sent once, 500 ms after onCreate, to hide the title and bottom bars.
			case 0:
				disappearAnimation();
				break;
			default:
				break;
			}
		}
	};
	
	/** 文本浏览 */
	private int currentPageRead;
	private int currentIdRead;
	private WebView mWebView;
	private int totalPage;
	private List<Map<String, String>> catalogueList = new ArrayList<Map<String,String>>();
	private ListView navListview;
	private Adapter_nav adapter;
	private String html;
	private final int MODE_READ_DAY = 1;
	private final int MODE_READ_NIGHT = 2;
	private final String MODE_READ = "MODE_READ";
	private int dayOrNight = MODE_READ_DAY;
	
	private void readBook() {
		
		// A stored bookmark of 0 lets XMLContentHandler pick the entry with playOrder 1 while
		// parsing.
		currentIdRead = bean.getBookMark();
		parseCatalogue();

		// The catalogue must be parsed before the adapter and setWeb, both of which index
		// catalogueList with currentIdRead.
		adapter = new Adapter_nav(this,catalogueList,currentIdRead);
		navListview.setAdapter(adapter);
		setWeb();
	}
	
	private void setWeb(){
		try {
			// Builds the chapter path from the extracted folder; for example "/sdcard/book.zip"
			// with url "ch1.html" gives "/sdcard/book/oebps/ch1.html".
			String webDir = bean.getFileDir().substring(0,bean.getFileDir().length() - 4) + "/" + "oebps/"+catalogueList.get(currentIdRead-1).get("url");
			
			FileInputStream fis = new FileInputStream(webDir);  
			// The whole file is read in one call, sized by available().
			int length = fis.available();   
			byte [] buffer = new byte[length];   
			fis.read(buffer);       
			html = new String(buffer, "utf-8");
			fis.close();
			
			// A positive tag loads the page without the extra reload.
			setProperty(100);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailHandler();
		}
	}
	
	private void setProperty(int tag){
		String str = "";
		// Only a bare "<body>" tag is rewritten, and only its first occurrence, so a body tag that
		// already has attributes keeps the page's own colours.
		switch (dayOrNight) {
		case 1:
			str = html.replaceFirst("<body>", "<body text=\"#000000\" bgcolor=\"#FFFFFF\">");
			break;
		case 2:
			str = html.replaceFirst("<body>", "<body text=\"#FFFFFF\" bgcolor=\"#000000\">");
			break;
		}
		
		// The chapter file itself is the base URL so relative links and images inside it resolve
		// against its folder.
		String baseUrl = "file://" + bean.getFileDir().substring(0,bean.getFileDir().length() - 4) + "/" + "oebps/"+catalogueList.get(currentIdRead-1).get("url");
		mWebView.loadDataWithBaseURL(baseUrl, str, "text/html", "utf-8", null);

		// Day and night switches pass -1 to force a reload of the recoloured page.
		if(tag<=0)
			mWebView.reload();
	}
	
	/** 解析子目录 */
	private void parseCatalogue(){
		try {
			// The table of contents is read from META-INF/book.ncx inside the extracted folder.
			File xmlFile = new File(bean.getFileDir().substring(0,bean.getFileDir().length() - 4) + "/" + "META-INF/book.ncx");
			
			FileInputStream fis = new FileInputStream(xmlFile);  
			
			//创建一个工厂实例
			SAXParserFactory spf = SAXParserFactory.newInstance();
			//不解析外部实体
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			//创建一个解析器
			SAXParser saxParser = spf.newSAXParser();
			//创建事件处理实例
			XMLContentHandler handler = new XMLContentHandler();
			//开始解析
			saxParser.parse(fis, handler);
			fis.close();
			List<Map<String, String>> temp = handler.getData();
			// Entries are appended, so catalogueList holds whatever it held before plus this
			// parse.
			catalogueList.addAll(temp);
			// The page count is the number of content elements seen, not the size of
			// catalogueList.
			totalPage = handler.getTotalPages();
		} catch (Exception e) {
			e.printStackTrace();
			sendFailHandler();
		}
	}
	
	private void sendFailHandler(){
		// Skipped when the progress dialog was cancelled, since that sets handler to null.
		if(handler!=null){
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_UNZIP_FAILE;
			handler.sendMessage(msg);
		}
	}
	
	private File entryFile(String localDir, String name) throws IOException{
		// Resolves the entry against the target folder and rejects any entry whose canonical path
		// is neither the folder nor inside it; for example "../x.html" resolves to a sibling of
		// the folder and throws, which ends extraction through UnzipThread's catch.
		String basePath = new File(localDir).getCanonicalPath();
		File file = new File(localDir + name);
		String path = file.getCanonicalPath();
		if(!path.equals(basePath) && !path.startsWith(basePath + File.separator))
			throw new IOException("Invalid zip entry: " + name);
		return file;
	}
	
	/**
	 * Walks every entry in archive order, creating directories and copying files in 1024-byte
	 * chunks, then marks the book with status 4 and sends HANDLER_UNZIP_FINISH. localDir must end
	 * with a separator because entry names are appended to it directly.
	 */
	private void unZip(ZipFile zipfile,String localDir) throws IOException{
		Enumeration<? extends ZipEntry> zList = zipfile.entries();			//得到压缩文档里的所有文件条目 
		ZipEntry zip = null;			//创建一个压缩文件条目实例
		OutputStream os = null;			//创建一个文件输出流
		byte[] buffer = new byte[1024];		//创建缓冲池
		int readLen = 0;			//创建缓冲池数组指针
		while(zList.hasMoreElements()){			//循环处理压缩文档中的各个文件
			zip = (ZipEntry)zList.nextElement();	//如果是文件夹，那么原文件夹也是文件条目
			if(zip.isDirectory()){
				File dirFile = entryFile(localDir, zip.getName());		//从压缩文档中查找该文件
				dirFile.mkdirs();			//创建该文件夹
				
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_UNZIP_UP;
				handler.sendMessage(msg);
				continue;
			} 
			File file = entryFile(localDir, zip.getName());		//得到压缩文档里对应的类文件
			// Parent folders are created here because an archive need not list directory entries
			// before the files inside them.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			os = new BufferedOutputStream(new FileOutputStream(file));		//得到解压后的类文件的输出流
			InputStream is = new BufferedInputStream(zipfile.getInputStream(zip));		//该压缩文件所用的输入流 
			while(true){			//不断在缓冲池中写入数据
				readLen = is.read(buffer, 0, 1024);		//读取新数据
				if(readLen == -1)			//读取完毕，则返回结束
					break;
				os.write(buffer, 0, readLen);		//写入文件类文件中
			}
			is.close();			//读写完毕
			os.close();
			
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_UNZIP_UP;
			handler.sendMessage(msg);
		}
		// Status 4 is what initData checks, together with an existing folder, to skip extraction
		// next time.
		db_libary.upDownloadStatus(bean.getId(), 4);
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_UNZIP_FINISH;
		handler.sendMessage(msg);
	}
	
	private void initData(){
		// Extraction is repeated unless the folder exists and the stored status is 4; status 5 is
		// written before the thread starts.
		File dirFile = new File(bean.getFileDir().substring(0,bean.getFileDir().length() - 4));

		if(dirFile.isDirectory() && bean.getStatus()==4)
			readBook();
		else{
			db_libary.upDownloadStatus(bean.getId(), 5);
			mUnzipThread = new UnzipThread();
			mUnzipThread.start();
		}
	}
	
	private void initWidget() {
		// Gestures are fed from the WebView touch listener below, so taps and flings work
		// alongside pinch zoom.
		ocfGesture = new GestureDetector(this,new OcfGesture());
		navListview = (ListView)findViewById(R.id.layout_ocf_reader_navList);
		navListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
				Map<String, String> tMap = catalogueList.get(position);
				String url = tMap.get("url");
				// Entries without a url are headings and are not opened.
				if (!TextUtils.isEmpty(url)) {
					currentIdRead = Integer.parseInt(tMap.get("id"));
					currentPageRead = Integer.parseInt(tMap.get("playOrder"));
					setWeb();
					disappearAnimOfNav(navListview);
				}
			}
		});
		mWebView = (WebView) findViewById(R.id.layout_ocf_reader_webView);
		ws = mWebView.getSettings();
		ws.setDefaultTextEncodingName("utf-8");
		ws.setTextZoom(zoomText);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				ocfGesture.onTouchEvent(event);
				// Masking with 0xff drops the pointer index so second-finger events match
				// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
				switch (event.getAction()&0xff) {
				case MotionEvent.ACTION_DOWN:
					mode = DRAG;
					savedMatrix.set(matrix);
					start.set(event.getX(),event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					// Pinch changes the WebView text zoom percentage. Spreading adds the
					// whole-number part of the scale, up to 300; pinching in subtracts the
					// whole-number part of the inverse ratio, down to 1. For example fingers going
					// from 100 px to 250 px apart give scale 2.5, so a zoom of 100 becomes 102,
					// and each further move event adds again.
					if(mode != DRAG && mode == ZOOM){
						float newDis = spacing(event);
						// Very close finger positions are ignored so the division stays well away
						// from tiny distances.
						if (newDis > 10f) {
							matrix.set(savedMatrix);
							float scale = newDis / oldDist;
							int zoom = 0;
							if (scale > 1) {
								zoom = ((int) scale) + ws.getTextZoom();
								if (zoom > 300) {
									zoom = 300;
								}
							} else {
								scale = oldDist / newDis;
								zoom = ws.getTextZoom() - ((int) scale);
								if (zoom < 1) {
									zoom = 1;
								}
							}
							ws.setTextZoom(zoom);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// A pinch only starts when the two fingers are more than 15 px apart.
					if (oldDist > 15f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				}
				// Returning false leaves the event to the WebView so it still scrolls.
				return false;
			}
		});

		
		tvSize = (TextView)findViewById(R.id.layout_ocf_reader_seekbar_tvsize);
		layZoom = (RelativeLayout)findViewById(R.id.layout_ocf_reader_textzoomlay);
		mSeekBar = (SeekBar)findViewById(R.id.layout_ocf_reader_seekbar);
		// The zoom is applied only when the thumb is released; while dragging only the label
		// changes.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int p = seekBar.getProgress();
				ws.setTextZoom(p);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser) {
				if(fromUser)
					tvSize.setText(progress+"%");
			}
		});
		mSeekBar.setProgress(ws.getTextZoom());
		tvSize.setText(ws.getTextZoom()+"%");
		
		btn_zoom  = (ImageView)findViewById(R.id.layout_ocf_reader_zoom);
		btn_zoom.setOnClickListener(this);
		
		llay_bottom = (LinearLayout)findViewById(R.id.layout_ocf_reader_bottom);
		llay_title = (LinearLayout)findViewById(R.id.layout_titlebar_lay);
		btn_left = (ImageView)findViewById(R.id.layout_ocf_reader_btnLeft);
		btn_left.setOnClickListener(this);

		btn_day = (ImageView)findViewById(R.id.layout_ocf_reader_btnDay);
		btn_day.setOnClickListener(this);
		btn_night = (ImageView)findViewById(R.id.layout_ocf_reader_btnNight);
		btn_night.setOnClickListener(this);
		
		btn_catalog = (ImageView)findViewById(R.id.layout_ocf_reader_catalog);
		btn_catalog.setOnClickListener(this);

		btn_right = (ImageView)findViewById(R.id.layout_ocf_reader_btnRight);
		btn_right.setOnClickListener(this);
	}
	
	/**
	 * Stores the midpoint of the first two pointers; needs at least two pointers on the event.
	 */
	private void midPoint(PointF point,MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
	}
	/**
	 * Distance between the first two pointers, used as the pinch span.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Single tap toggles the title and bottom bars and closes the zoom panel; a mostly horizontal
	 * fling turns the page.
	 */
	class OcfGesture extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(llay_bottom.getVisibility()==View.VISIBLE)
				disappearAnimation();
			else 
				appearAnimation();
			if(layZoom.getVisibility()==View.VISIBLE)
				disappearAnimOfNav(layZoom);
			return super.onSingleTapUp(e);
		}
		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY) {
			// Horizontal speed above 1900 px/s with vertical speed below that counts as a page
			// turn; a right-to-left swipe has e1 to the right of e2 and goes forward.
			if (Math.abs(velocityX) > 1900.0F && Math.abs(velocityY) < 1900) {
				if (e1.getX() - e2.getX() > 0) {
					if(totalPage==currentPageRead)
						showToast(R.string.libary_islast, Toast.LENGTH_SHORT);
					else
						NextPage();
				} else {
					if(currentPageRead==1)
						showToast(R.string.libary_isfirst, Toast.LENGTH_SHORT);
					else 
						PreviousPage();
				}
			}
			return true;
		}
	}
	
	/**
	 * Advances to the next catalogue entry, recursing past entries with no url, so currentPageRead
	 * counts only readable entries. Callers check totalPage against currentPageRead first.
	 */
	private void NextPage(){
		currentIdRead++;
		String content = catalogueList.get(currentIdRead-1).get("url");
		if(content==null || content.length()<=0){
			NextPage();
		}else{
			if(navListview.getVisibility()==View.VISIBLE)
				disappearAnimOfNav(navListview);
			currentPageRead++;
			setWeb();
		}
	}
	
	/**
	 * Mirror of NextPage: steps back, skipping entries without a url.
	 */
	private void PreviousPage(){
		currentIdRead--;
		String content = catalogueList.get(currentIdRead-1).get("url");
		if(content==null || content.length()<=0){
			PreviousPage();
		}else{
			if(navListview.getVisibility()==View.VISIBLE)
				disappearAnimOfNav(navListview);
			currentPageRead--;
			setWeb();
		}
	}
	
	/**
	 * The title ends INVISIBLE and the bottom bar GONE. Any running animation on either bar is
	 * cancelled first so the new one starts from a clean state.
	 */
	private void disappearAnimation(){
		Animation titleAni = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_up);
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				llay_title.setVisibility(View.INVISIBLE);
				llay_title.clearAnimation();
			}
		});
		Animation titlelistAni = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
		titlelistAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				llay_bottom.setVisibility(View.GONE);
				llay_bottom.clearAnimation();
			}
		});
		if(llay_title.getAnimation()!=null && !llay_title.getAnimation().hasEnded())
			llay_title.getAnimation().cancel();
		if(llay_bottom.getAnimation()!=null && !llay_bottom.getAnimation().hasEnded())
			llay_bottom.getAnimation().cancel();
		
		llay_title.startAnimation(titleAni);
		llay_bottom.startAnimation(titlelistAni);
	}
	private void appearAnimation(){
		Animation titleAni = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_up);
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				llay_title.setVisibility(View.VISIBLE);
			}
		});
		Animation titlelistAni = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
		if(llay_title.getAnimation()!=null && !llay_title.getAnimation().hasEnded())
			llay_title.getAnimation().cancel();
		if(llay_bottom.getAnimation()!=null && !llay_bottom.getAnimation().hasEnded())
			llay_bottom.getAnimation().cancel();
		
		// The bottom bar is shown before its animation starts so the slide-in is visible; the
		// title becomes visible when its animation ends.
		llay_bottom.setVisibility(View.VISIBLE);
		llay_title.startAnimation(titleAni);
		llay_bottom.startAnimation(titlelistAni);
	}
	private void appearAnimOfNav(View view){
		Animation navAni = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(navAni);
	}
	/**
	 * The view is set GONE only after the slide-out ends, so visibility checks during the
	 * animation still see it as visible.
	 */
	private void disappearAnimOfNav(final View view){
		Animation navAni = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
		navAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				view.clearAnimation();
			}
		});
		view.startAnimation(navAni);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_ocf_reader_btnLeft:
			if(currentPageRead==1)
				showToast(R.string.libary_isfirst,Toast.LENGTH_SHORT);
			else 
				PreviousPage();
			break;
		case R.id.layout_ocf_reader_btnDay:
			// The chosen mode is saved so onCreate restores it next time.
			editor.putInt(MODE_READ, MODE_READ_DAY);
			editor.commit();
			dayOrNight = 1;
			setProperty(-1);
			btn_day.setVisibility(View.GONE);
			btn_night.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_ocf_reader_btnNight:
			editor.putInt(MODE_READ, MODE_READ_NIGHT);
			editor.commit();
			dayOrNight = 2;
			setProperty(-1);
			btn_night.setVisibility(View.GONE);
			btn_day.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_ocf_reader_catalog:
			// Before opening, the adapter is told the current entry and the list scrolls to it;
			// the zoom panel is closed so only one panel shows at a time.
			if(navListview.getVisibility()==View.GONE){
				adapter.setCurrentPage(currentIdRead);
				adapter.notifyDataSetChanged();
				navListview.setSelection(currentIdRead-1);
				if(layZoom.getVisibility()==View.VISIBLE)
					disappearAnimOfNav(layZoom);
				appearAnimOfNav(navListview);
			}else disappearAnimOfNav(navListview);
			break;
		case R.id.layout_ocf_reader_zoom:
			if(layZoom.getVisibility()==View.GONE){
				// The slider is synced with the current zoom, which pinching may have changed.
				mSeekBar.setProgress(ws.getTextZoom());
				tvSize.setText(mSeekBar.getProgress()+"%");
				if(navListview.getVisibility()==View.VISIBLE)
					disappearAnimOfNav(navListview);
				appearAnimOfNav(layZoom);
			}else disappearAnimOfNav(layZoom);
			break;
		case R.id.layout_ocf_reader_btnRight:
			if(totalPage==currentPageRead)
				showToast(R.string.libary_islast,Toast.LENGTH_SHORT);
			else
				NextPage();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ocf_reader);
		// The intent must carry a Bean_libary under "data"; without it this line throws.
		bean = (Bean_libary) getIntent().getExtras().getSerializable("data");
		flag = false;
		
		
		dayOrNight = shared.getInt(MODE_READ, MODE_READ_DAY);
		// Loaded before initWidget, which applies it to the WebView settings.
		zoomText = shared.getInt(ZOOM_TEXT, ZOOM_TEXT_DEFAULT);
		
		db_libary = new DB_libary_more(this);
		
		iniTitleBar();
		title.setText(bean.getBookName());

		// Widgets must exist before initData, because readBook may run at once and uses
		// navListview and mWebView.
		initWidget();
		initData();
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dialog cancel path sets handler to null.
				if (handler == null) return;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}, 500);
	}
	
	private ImageView btn_left,btn_right;
	private TextView tvSize;
	private RelativeLayout layZoom;
	private SeekBar mSeekBar;
	private ImageView btn_zoom;
	private LinearLayout llay_bottom;
	private LinearLayout llay_title;
	private ImageView btn_day,btn_night,btn_catalog;
	
	
	/**
	 * Touch modes: a first finger sets DRAG, a second finger more than 15 px away sets ZOOM, and
	 * lifting any finger resets to NONE.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger span when the pinch began; each move's scale is measured against it.
	 */
	private float oldDist = 1f;
    
    private WebSettings ws;
    private GestureDetector ocfGesture;
    
    private final String ZOOM_TEXT = "ZOOM_TEXT";
	private final int ZOOM_TEXT_DEFAULT = 100;

    private int zoomText = ZOOM_TEXT_DEFAULT;
    
	/**
	 * Runs extraction off the calling thread: opens the archive, reports its entry count, deletes
	 * and recreates the target folder, then extracts. Any exception sends the failure message, and
	 * the archive is closed in every case.
	 */
	class UnzipThread extends Thread{
		@Override
		public void run(){
			ZipFile zipfile = null;
			try {
				zipfile = new ZipFile(bean.getFileDir());
				zipfileLength = zipfile.size();
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_UNZIP_START;
				msg.arg1 = zipfileLength;
				handler.sendMessage(msg);
				
				File oldFile = new File(bean.getFileDir().substring(0,bean.getFileDir().length() - 4));
				if (oldFile.isDirectory()) Common.delFiles(oldFile);
				oldFile.mkdirs();
				
				unZip(zipfile,bean.getFileDir().substring(0,bean.getFileDir().length() - 4)+"/");
			} catch (Exception e) {
				e.printStackTrace();
				sendFailHandler();
			} finally {
				Common.closeQuietly(zipfile);
			}
		}
	}
	
	/**
	 * Builds one map per navPoint with keys playOrder, id, url and text, counts content elements,
	 * and sets currentIdRead and currentPageRead from the bookmark as it goes.
	 */
	class XMLContentHandler extends DefaultHandler{
		private List<Map<String, String>> data;
		private Map<String, String> map = null;
		private String tag;
		private int totalPages = 0;
		
		public List<Map<String, String>> getData(){
			return data;
		}
		
		public int getTotalPages() {
			return totalPages;
		}

		/**接收文档开头的通知 */
		@Override
		public void startDocument() throws SAXException {
			data = new ArrayList<Map<String,String>>(); 
		}
		
		/**接收元素开头的通知 */
		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			
			// Remembered so characters only collects text inside a text element.
			tag = localName;
			if (localName.equals("navPoint")) {
				map = new HashMap<String, String>();
				String po = attributes.getValue("playOrder");
				String id = attributes.getValue("id");
				map.put("playOrder", po);
				map.put("id", id);
				
				if(po!=null && po.length()>0){
					// With no bookmark, the entry whose playOrder is 1 becomes the start;
					// otherwise the bookmarked id's playOrder becomes the current page.
					if(currentIdRead==0 && Integer.parseInt(po)==1){
						currentIdRead = Integer.parseInt(id);
						currentPageRead = 1;
					}else if(currentIdRead == Integer.parseInt(id)){
						currentPageRead = Integer.parseInt(po);
					}
				}
			} else if (localName.equals("content")) {
				// Each content element gives the current navPoint its chapter url and counts as
				// one page.
				map.put("url", attributes.getValue("src"));
				totalPages ++;
			}
		}
		
		/**接收元素结尾的通知 */
		@Override
		public void endElement(String uri, String localName,
				String qName) throws SAXException {
			
			tag = null;
			if (localName.equals("navPoint")) {
				// The contains check stops entries added earlier by characters from being added
				// twice; maps with equal contents also count as the same entry.
				if (map != null && !data.contains(map)) 
					data.add(map);
				map = null;
			}
		}
		
		/**接收字符数据的通知 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String str = new String(ch, start, length);
			
			if (tag != null && tag.equals("text") && map!=null) {
				String old = map.get("text");
				// Text can arrive in several chunks, so it is appended to what is already stored.
				map.put("text", old == null ? str : old + str);
				// Entries without a playOrder are added as soon as their text arrives, which puts
				// headings in the list before their child entries.
				if ((map.get("playOrder") == null || map.get("playOrder").length() == 0) && !data.contains(map))
					data.add(map);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Saves the current catalogue position as the bookmark and the text zoom for next time.
		db_libary.upMark(currentIdRead, bean.getId());
		editor.putInt(ZOOM_TEXT, ws.getTextZoom());
		editor.commit();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes, in order, the catalogue list if not mid-animation, the zoom panel, then the
		// bars, and only leaves the activity when none is showing.
		if(navListview.getVisibility()==View.VISIBLE && navListview.getAnimation()==null)
			disappearAnimOfNav(navListview);
		else if(layZoom.getVisibility()==View.VISIBLE)
			disappearAnimOfNav(layZoom);
		else if(llay_title.getVisibility()==View.VISIBLE && llay_title.getAnimation()==null)
			disappearAnimation();
		else super.onBackPressed();
	}
}
