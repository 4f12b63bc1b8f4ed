/*
 * Shows one downloaded newspaper issue as a swipeable gallery of pages with a title bar and an
 * article-title list laid over it. onCreate reads the Bean_newspaper_my passed in the intent,
 * records the visit in DB_newspaper_my and binds the views. loadData then parses the issue's XML
 * into detailList and hands it to the gallery. Selecting a page swaps the article list and title,
 * and keeps that page's ZoomImageview. Taps, double taps, the label button and Back share the
 * isShowing flag and that image view to toggle the overlay or the zoom.
 */
package com.lorranix.ddlib.fudan.newspapater;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.newspapater.adapter.Adapter_newspaper_articles;
import com.lorranix.ddlib.fudan.newspapater.adapter.Adapter_newspaper_articles_titles;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaperdetail;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.view.MyGallery;
import com.lorranix.ddlib.fudan.view.ZoomImageview;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 报纸文章显示Activity
 */
public class Activity_newspaper_articles extends BaseActivity implements AdapterView.OnItemSelectedListener
{
	
	 	/**
	 	 * Fed only the touch events of the gallery, through the touch listener set in initWidget.
	 	 */
	 	private GestureDetector mGestureDetector;
	    //关于报纸文章的一些信息，用来打开xml文件
	    private Bean_newspaper_my bean;
	    /**
	     * Base download directory with a trailing slash, built in onCreate; loadData appends
	     * "newspaper/" and the issue's XML name to it.
	     */
	    private String downLoadFilePath;
	    
	    //存储解析出来的信息对象
	    private Bean_newspaperdetail detail;
	    /**
	     * One entry per paper element, in document order; the gallery position indexes straight
	     * into this list.
	     */
	    private List<Bean_newspaperdetail> detailList=new ArrayList<Bean_newspaperdetail>();
	    
	    //Gallery与List之间的适配器
	    private Adapter_newspaper_articles_titles titlesAdapter;
	    
	    //容器
	    private MyGallery mGallery;
	    private ListView mListview;
	    private LinearLayout lly_title;
	   
	    private Button btn_label;
	    
	    /**
	     * True while the title bar, article list and label are shown; each show or hide animation
	     * method flips it and the label text.
	     */
	    private boolean isShowing=true;
	    
	    /**
	     * Set only in onItemSelected, so the zoom checks in onBackPressed and the gesture listener
	     * rely on a page having been selected first.
	     */
	    private ZoomImageview imageview;
	    
	   /**
	    * Message 0 hides the overlay; loadData sends it 300 ms after the first page is bound.
	    */
	   private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					disappearAnimation();
					break;

			}
		}
	   };
	    
	    @Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_newspaper_articles);
			mGestureDetector=new GestureDetector(this, new GestureListener());
				// The intent must carry a Bean_newspaper_my under "bean"; its id keys the database
				// updates and its xml name is used in loadData.
				bean=(Bean_newspaper_my) getIntent().getSerializableExtra("bean");
				//更新读取状态
				DB_newspaper_my db=new DB_newspaper_my(this);
				// Sets the read state of this issue to 0 in the local record.
				db.upReadstate(0, bean.getId());
				//更新最后访问日期
				db.upVisitDate(Common.getTodayDate(), bean.getId());
				//获取报纸下载地址
		    iniTitleBar();
			// For example, a download path "/sdcard/lib" becomes "/sdcard/lib/".
			downLoadFilePath=new StringBuilder(String.valueOf(Common.getDownfilePath(this))).append("/").toString();
			initWidget();
		}
		
		@Override
		public void loadData()
		{		
			//首先解析xml文件，初始化数据集
			FileInputStream ins;
			// Continuing the example, an xml name "a.xml" gives "/sdcard/lib/newspaper/a.xml".
			String xmldir=new StringBuilder(String.valueOf(downLoadFilePath)).append("newspaper/").append(bean.getXmldir()).toString();
			try {
				ins = new FileInputStream(xmldir);
				// The buffer is sized from available() and filled with one read call.
				int length=ins.available();
				byte[] buffer=new byte[length];
				ins.read(buffer);
				// The file bytes are decoded as GBK, then the text is turned back into bytes for
				// the parser, which is told to read them as UTF-8.
				String content=new String(buffer,"GBK");
				ins.close();
				InputStream in=new ByteArrayInputStream(content.getBytes());
				// The callbacks built by getRootElement fill detailList while this call runs.
				android.util.Xml.parse(in, Xml.Encoding.UTF_8, getRootElement().getContentHandler());
			} catch (FileNotFoundException e) {
				// Any read or parse failure is only logged, and the method goes on with whatever
				// detailList holds.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (SAXException e) {
				e.printStackTrace();
			}
		
			//装载适配器，设置适配器
			Adapter_newspaper_articles adapter=new Adapter_newspaper_articles(this, detailList);
			mGallery.setAdapter(adapter);
			// With no papers the gallery is left empty and the title, list and auto-hide are
			// skipped.
			if(detailList.isEmpty())
				return;
			//显示第一份报纸的标题与文章列表
			title.setText(detailList.get(0).getName());
			titlesAdapter=new Adapter_newspaper_articles_titles(this, detailList.get(0).getArticles());
			mListview.setAdapter(titlesAdapter);
			// Shows the overlay briefly before it slides away on its own.
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					handler.sendEmptyMessage(0);					
				}
				
			}, 300);
		}
		
		private void initWidget()
		{
			btn_label=(Button) findViewById(R.id.layout_newspaper_articles_notifylabel);
			btn_label.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(isShowing)
					{
						disappearAnimation();
					}else{
						appearAnimation();
					}					
				}
				
			});
			//初始化Gallery
			mGallery=(MyGallery) findViewById(R.id.layout_newspaper_articles_gallery);		
			// Selection changes go to onItemSelected, which rebinds the article list.
			mGallery.setOnItemSelectedListener(this);
			mGallery.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning the detector's result lets the gesture listener consume taps and
					// double taps.
					return mGestureDetector.onTouchEvent(event);
				}
			});
			//初始化ListView
			mListview=(ListView) findViewById(R.id.layout_newspaper_articles_list);
			// The title bar layout, hidden and shown together with the list and the label.
			lly_title=(LinearLayout) findViewById(R.id.layout_titlebar_lay);
		}
		
		/**
		 * 返回一个解析xml的根标签
		 * @return
		 */
		private RootElement getRootElement()
		{
			// Maps the XML tree to callbacks: papers holds name, count and paper elements; each
			// paper holds a paperedtion with a briefpic and articles/article entries.
			RootElement root=new RootElement(Bean_newspaperdetail.papersE);
			root.getChild(Bean_newspaperdetail.nameE).setStartElementListener(new StartElementListener() {
				
				@Override
				public void start(Attributes attributes) {
					// A fresh detail is made only when a root-level name element starts, so each
					// paper needs its own preceding name element or the same object is added
					// again.
					detail=new Bean_newspaperdetail();
				}
			});
			root.getChild(Bean_newspaperdetail.nameE).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body){
					detail.setName(body);
				}
			});
			root.getChild(Bean_newspaperdetail.countE).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body){
					detail.setCount(body);
				}
			});
			Element paperElement=root.getChild(Bean_newspaperdetail.paperE);
			paperElement.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end(){
					// Appends whatever detail is current when a paper element closes.
					detailList.add(detail);
				}
			});
			Element paperedtionElement=paperElement.getChild(Bean_newspaperdetail.paperedtionE);
			paperedtionElement.setStartElementListener(new StartElementListener() {
				
				@Override
				public void start(Attributes attributes) {
					// The edition comes from an attribute on the paperedtion start tag, not from
					// its text.
					detail.setEdtion(attributes.getValue(Bean_newspaperdetail.paperedtion_param_edtionE));
				}
			});
			paperedtionElement.getChild(Bean_newspaperdetail.briefpicE).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body){
					detail.setBriefPic(body);
				}
			});
			Element articlesElement=paperedtionElement.getChild(Bean_newspaperdetail.articlesE);
			articlesElement.getChild(Bean_newspaperdetail.articleE).setStartElementListener(new StartElementListener() {
				
				@Override
				public void start(Attributes attributes) {
					// Each article becomes a map holding its title, file name and coordinates
					// attributes, keyed by the attribute names.
					Map<String, String> map=new HashMap<String, String>();
					map.put(Bean_newspaperdetail.article_param_titleE, attributes.getValue(Bean_newspaperdetail.article_param_titleE));
					map.put(Bean_newspaperdetail.article_param_filenameE, attributes.getValue(Bean_newspaperdetail.article_param_filenameE));
					map.put(Bean_newspaperdetail.article_param_coordsE, attributes.getValue(Bean_newspaperdetail.article_param_coordsE));
					detail.setArticles(map);
				}
			});
			return root;
		}

		/*=======================Event==========================*/
		
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		
			
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
				// Builds a new titles adapter for the selected paper's articles rather than
				// updating the old one.
				titlesAdapter=new Adapter_newspaper_articles_titles(this, detailList.get(position).getArticles());
				mListview.setAdapter(titlesAdapter);
				title.setText(detailList.get(position).getName());	
				// Each gallery item is a LinearLayout whose first child is the page image; later
				// zoom checks use it.
				imageview=(ZoomImageview) ((LinearLayout) view).getChildAt(0);
		}
		
	    /**
	     * 渐渐消失的动画
	     * 标题栏、文章列表和按钮一起消失
	     */
	    private void disappearAnimation()
	    {
	    	// Each animation gets its own end listener because the title bar ends INVISIBLE,
	    	// keeping its space, while the list ends GONE.
	    	Animation titleAni=AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_up);
	    	titleAni.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {}		
				@Override
				public void onAnimationRepeat(Animation animation) {}				
				@Override
				public void onAnimationEnd(Animation animation) {
					lly_title.setVisibility(View.INVISIBLE);
				}
			});	    	
	    	Animation titlelistAni=AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
	    	titlelistAni.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {	
				}					
				@Override
				public void onAnimationRepeat(Animation animation) {}				
				@Override
				public void onAnimationEnd(Animation animation) {
					mListview.setVisibility(View.GONE);
				}
			});	    
	    	Animation labelAni=AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
	    	// Any running animation on the three views is cancelled first, so a fast second toggle
	    	// starts from a clean state.
	    	if(lly_title.getAnimation()!=null&&!lly_title.getAnimation().hasEnded())
	    		lly_title.getAnimation().cancel();
	    	if(mListview.getAnimation()!=null&&!mListview.getAnimation().hasEnded())
	    		mListview.getAnimation().cancel();
	    	if(btn_label.getAnimation()!=null&&!btn_label.getAnimation().hasEnded())
	    		btn_label.getAnimation().cancel();	    	
	    	lly_title.startAnimation(titleAni);
	    	mListview.startAnimation(titlelistAni);
	    	btn_label.startAnimation(labelAni);
	    	isShowing=false;
    		btn_label.setText(R.string.newspaper_article_label_appear);
	    }
	    
	    /**
	     * 逐渐显示的动画
	     */
	    private void appearAnimation()
	    {
	    	Animation titleAni=AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_up);
	    	titleAni.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {}		
				@Override
				public void onAnimationRepeat(Animation animation) {}				
				@Override
				public void onAnimationEnd(Animation animation) {
					lly_title.setVisibility(View.VISIBLE);
				}
			});	    	
	    	Animation titlelistAni=AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
	    	Animation labelAni=AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
	    	if(lly_title.getAnimation()!=null&&!lly_title.getAnimation().hasEnded())
	    		lly_title.getAnimation().cancel();
	    	if(mListview.getAnimation()!=null&&!mListview.getAnimation().hasEnded())
	    		mListview.getAnimation().cancel();
	    	if(btn_label.getAnimation()!=null&&!btn_label.getAnimation().hasEnded())
	    		btn_label.getAnimation().cancel();
	    	// The list is made visible before its animation starts, since the hide path left it
	    	// GONE.
	    	mListview.setVisibility(View.VISIBLE);
	    	lly_title.startAnimation(titleAni);
	    	mListview.startAnimation(titlelistAni);
	    	btn_label.startAnimation(labelAni);
	    	isShowing=true;
	    	btn_label.setText(R.string.newspaper_article_label_disappear);
	    }
	    
	    @Override
	    public void onBackPressed()
	    {
	    	// Back first undoes a zoom and re-enables gallery paging, then hides a visible
	    	// overlay, and only then leaves the screen.
	    	if(imageview.isZooming()){
	    		imageview.zoomToRes();
	    		mGallery.setCanScrollOrFling(true);
	    	}else if(mListview.getVisibility()==View.VISIBLE){
	    		disappearAnimation();
	    	}else {
	    		super.onBackPressed();
			}
	    }
	   
		/*===========================================================
		 **********************内部类****************************
		************************************************************/
	  class GestureListener extends GestureDetector.SimpleOnGestureListener{
		  	/**
		  	 * Guards onDoubleTap; the zoom toggle runs only while it is false.
		  	 */
		  	private boolean lock=false;
	    
	    	//滑动事件
	    	@Override
	    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	    	{
	    		return super.onScroll(e1, e2, distanceX, distanceY);
	    	}
	    	
	    	//单击事件
	    	@Override
	    	public boolean onSingleTapConfirmed(MotionEvent e)
	    	{
	    		// While the page is zoomed a single tap does nothing extra; otherwise it toggles
	    		// the overlay.
	    		if(imageview.isZooming())
	    			return super.onSingleTapConfirmed(e);
	    		else
	    		{
		    		if(isShowing)
		    		{
		    			disappearAnimation();
		    		}else{
		    			appearAnimation();
		    		}
		    		return super.onSingleTapConfirmed(e);
	    		}
	    		
	    	}
	    	
	    	//双击事件
	    	
	    	@Override
	    	public boolean onDoubleTap(MotionEvent e)
	    	{
	    		if(!lock)
	    		{
	    			// Zooming in turns off gallery scroll and fling, and zooming back turns them
	    			// on, so the gallery and the zoom state stay in step.
	    			if(imageview.isZooming())
	    			{
	    				imageview.zoomToRes();
	    				mGallery.setCanScrollOrFling(true);
	    			}else{
	    				imageview.zoomToRealyBig();
	    				mGallery.setCanScrollOrFling(false);
	    			}
	    		}   		
	    		return super.onDoubleTap(e);
	    	}
	    	
	    	//快速滑动事件
	    	@Override
	    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	    	{
	    		
	    		return super.onFling(e1, e2, velocityX, velocityY);
	    	}
	    	
	    };
	    
}
