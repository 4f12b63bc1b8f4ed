/*
 * A Gallery for paging through reader pages, where the selected item is a RelativeLayout whose tag
 * holds a zoomable image view. It adds pinch zoom, double-tap zoom, panning of an enlarged page
 * and a vertical snap-back when the finger lifts. Touches reach the listener from the attribute
 * constructor first, which stores the pinch scale in mScale. onTouchEvent then feeds the
 * GestureDetector, and the onScroll and onFling overrides decide between panning the image and
 * turning the page. Forward page turns are gated by canGo, which compares currentPage with a page
 * limit read from the store chosen in setLibaryOrDissertation.
 */
package com.lorranix.ddlib.fudan.libary.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;

public class LibaryReadGallery extends Gallery{

	/**
	 * Receives message 2 after a confirmed single tap. It stays null until setCallBack is called.
	 */
	private Handler mHandler;
	/**
	 * Screen size in pixels, compared against the scaled image size. Both stay 0 until their
	 * setters are called.
	 */
	private int screenWidth;
	private int screenHeight;
	private MyImageView imageView;
	private Context context;
	private DB_dissertation_info db_diss;
	private DB_libary_more db_lib;
	private String idcode;
	/**
	 * -1 means no source has been chosen, and canGo then always allows paging. 0 selects the
	 * library store and 1 the dissertation store.
	 */
	private int currentStatue=-1;
	/**
	 * Scale captured at touch-down and updated while pinching. onScroll re-applies it so a drag
	 * keeps the pinched zoom.
	 */
	private float mScale;
	private GestureDetector gestureScanner;
	private int currentPage=-1;
	private boolean isShow=false;
	
	public LibaryReadGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only double taps and confirmed single taps are handled by this detector.
		gestureScanner=new GestureDetector(new MySimpleGesture());
		setOnTouchListener(new OnTouchListener() {
			float originalScale;//第一次手指按下的时候获得的缩放的初始值
			// Finger distance at the first two-finger move of a gesture. A value of 0 means it has
			// not been captured yet.
			float baseValue = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("MotionEvent", event.getAction()+"");
				View view=getSelectedView();
				if(view instanceof RelativeLayout){
					imageView=((Adapter_libary_reader.ViewHolder)view.getTag()).content;
					// Reset on each press so every pinch is measured against its own starting
					// distance and starting scale.
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						baseValue=0;
						originalScale = imageView.getScale();
						mScale = originalScale;
					}
					if(event.getAction()==MotionEvent.ACTION_MOVE && event.getPointerCount()==2){
						float value=0;
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						value=(float)Math.sqrt(x*x+y*y);
						System.out.println("value:" + value);
						if (baseValue == 0) {
							baseValue = value;
						}
						else {
								System.out.println("baseValue:" + baseValue);
								// Example: fingers start 200 px apart and are now 300 px apart, so
								// scale is 1.5. With originalScale 2, the image zooms to 3.
								float scale = value/baseValue;
								System.out.println("scale:" + scale);
								mScale = originalScale*scale;
								System.out.println("mScale:" + mScale);
								// event.getX(1)+x equals event.getX(0), so the zoom is centred on
								// the first pointer.
								imageView.zoomTo(originalScale*scale, event.getX(1)+x, event.getY(1)+y);
							}
					}
				}
				// Returning false lets the event continue to onTouchEvent and the Gallery's own
				// handling.
				return false;
			}
		});
	}
	
	public LibaryReadGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public LibaryReadGallery(Context context) {
		super(context);
		this.context=context;
	}
	
	public void setLibaryOrDissertation(int witch,String idcode){
		currentStatue=witch;
		this.idcode=idcode;
		switch (currentStatue) {
		case 0:
			db_lib=new DB_libary_more(context);
			break;
		case 1:
			db_diss=new DB_dissertation_info(context);
			break;
		default:
			break;
		}
	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage=currentPage;
	}
	
	/**
	 * Example: with save status 2, picture page 10 and text page 8, maxPage is 8. currentPage 8
	 * returns false, while 7 returns true. A save status other than 1 or 2 leaves maxPage at -1,
	 * which blocks every currentPage from -1 upwards. For the library case, idcode must parse as
	 * an int.
	 */
	private boolean canGo(){
		boolean v=true;
		if(currentStatue!=-1){
			int maxPage=-1;
			switch (currentStatue) {
			case 0:
				Bean_libary beanLib=db_lib.selectOneById(Integer.parseInt(idcode));
				switch (beanLib.getBookSavestatus()) {
				case 1:
					maxPage=beanLib.getPicBook().getCurrentpage();
					break;
				case 2:
					maxPage=Math.min(beanLib.getPicBook().getCurrentpage(), beanLib.getTxtBook().getCurrentpage());
					break;
				default:
					break;
				}
				if(maxPage-currentPage<=0)
					v=false;
				break;
			case 1:
				Bean_dissertation_info beanDiss=db_diss.selectOne(idcode);
				switch (beanDiss.getBookSavestatus()) {
				case 1:
					maxPage=beanDiss.getPic().getCurrentpage();
					break;
				case 2:
					maxPage=Math.min(beanDiss.getPic().getCurrentpage(), beanDiss.getTxt().getCurrentpage());
					break;
				default:
					break;
				}
				if(maxPage-currentPage<=0)
					v=false;
				break;
			default:
				break;
			}
		}
		return v;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View view=getSelectedView();
		System.out.println(21);
		if(view instanceof RelativeLayout){
			System.out.println(22);
			imageView=((Adapter_libary_reader.ViewHolder)view.getTag()).content;
			// Matrix values index 2 and 5 hold the x and y translation, which are the page's left
			// and top edges on screen.
			float [] v = new float[9]; 
		    Matrix m = imageView.getImageMatrix(); 
		    m.getValues(v);
			float width=imageView.getScale()*imageView.getImageWidth();
			float height=imageView.getScale()*imageView.getImageHeight();
			Log.v("width",width+"");
			Log.v("height",height+"");
			Log.v("Activity_periodical_reader.screenWidth",screenWidth+"");
			Log.v("Activity_periodical_reader.screenHeight",screenHeight+"");
			imageView.setScale(mScale);
			// When the whole page fits, the Gallery scrolls normally, except that a positive
			// distanceX is ignored unless canGo allows it.
			if((int)width<=screenWidth && (int)height<=screenHeight){
				if(!(distanceX>0) || canGo() ){
					super.onScroll(e1, e2, distanceX, distanceY);
				}
			}else{
				System.out.println("chuqu");
				float left = v[2];
				float right = left+width;
				Rect r = new Rect();
				imageView.getGlobalVisibleRect(r);
				// When the page is larger than the screen, the scroll goes to the Gallery only
				// when the view is already partly shifted or the image edge has reached the screen
				// edge. Otherwise the image is panned by the drag. A positive distanceX with canGo
				// false does nothing at all.
				if(distanceX>0 && canGo()){
					if(r.left > 0){
						Log.e("libaryReadGallery", "往左 上一页");
						super.onScroll(e1, e2, distanceX, distanceY);
					}else if(right <= screenWidth){
						Log.e("libaryReadGallery", "往左 上一页2");
						super.onScroll(e1, e2, distanceX, distanceY);
					}else{
						Log.e("libaryReadGallery", "图片左移");
						imageView.postTranslate(-distanceX,-distanceY);
					}
				}else if(distanceX<0){
					if(r.right < screenWidth){
						Log.e("libaryReadGallery", "往右 下一页");
						super.onScroll(e1, e2, distanceX, distanceY);
					}else if(left > 0){
						Log.e("libaryReadGallery", "往右 下一页2");
						super.onScroll(e1, e2, distanceX, distanceY);
					}else{
						Log.e("libaryReadGallery", "图片右移");
						imageView.postTranslate(-distanceX,-distanceY);
					}
				}
			}
		}else{
			Log.e("libaryReadGallery", "直接走");
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		// Always reports the scroll as unhandled, whichever branch ran.
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.e("velocityX", velocityX+"");
		// Flings at 400 px/s or less either way are ignored. Faster flings become a single DPAD
		// step, so one page turns; a forward one only when canGo allows it.
		if (velocityX > 400 || velocityX < -400) {
            int kEvent;
            // A finger moving right maps to DPAD_LEFT, and that direction is never checked against
            // canGo.
            if (isScrollingLeft(e1, e2)) {
            	kEvent=KeyEvent.KEYCODE_DPAD_LEFT;
            } else {
            	kEvent=KeyEvent.KEYCODE_DPAD_RIGHT;
            }
            if(kEvent==KeyEvent.KEYCODE_DPAD_LEFT || canGo()){
            	onKeyDown(kEvent, null);
            }
        }
		// The fling is always consumed, even when it was too slow to turn a page.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event passes through the detector first, so double and single taps are seen before
		// the lift handling below.
		gestureScanner.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			System.out.println(31);
			//抬起手时，如果图片大于屏幕，把上下边缘移回屏幕内
			View view=getSelectedView();
			if(view instanceof RelativeLayout){
				System.out.println(22);
				imageView=((Adapter_libary_reader.ViewHolder)view.getTag()).content;
				float width=imageView.getScale()*imageView.getImageWidth();
				float height=imageView.getScale()*imageView.getImageHeight();
				Log.v("center", imageView.getWidth()+","+imageView.getHeight());
				Log.v("center1", imageView.getScale()+".");
				if((int)width<=screenWidth && (int)height<=screenHeight){
					//图片未超出屏幕，不需调整
				}else{
					float [] v = new float[9]; 
					Matrix m = imageView.getImageMatrix(); 
					m.getValues(v);
					float top=v[5];
					Log.v("top", top+"");
					// The break skips both corrections, and the event still reaches
					// super.onTouchEvent.
					if(Float.isInfinite(top) || Float.isNaN(top))
						break;
					Log.v("top1", top+"");
					float bottom=top+height;
					// Example: top 30 moves the page up by 30 over 200 ms. With screenHeight 800,
					// top -500 and height 1200, bottom is 700, so the page moves down by 100.
					if(top>0){
						imageView.postTranslateDur(-top,200);
					}
					Log.i("manga", "bottom:" + bottom);
					if(bottom<screenHeight){
						imageView.postTranslateDur(screenHeight-bottom,200);
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Reports true when no RelativeLayout is selected or when the scaled width is below
	 * screenWidth.
	 */
	private boolean isSmall(){
		View view=getSelectedView();
		boolean iS=true;
		if(view instanceof RelativeLayout){
			System.out.println(22);
			imageView=((Adapter_libary_reader.ViewHolder)view.getTag()).content;
			float width=imageView.getScale()*imageView.getImageWidth();
			if((int)width<screenWidth){
				iS=true;
			}else{
				iS=false;
			}
		}
		return iS;
	}
	
	/**
	 * True when the finger ended to the right of where it started.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
	
	public void setCallBack(Handler handler){
		this.mHandler=handler;
	}
	/**
	 * Waits 300 ms on a new thread, then posts message 2 through the handler, so setCallBack must
	 * be called first.
	 */
	public void singleTapUp(){
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(2);
			}
		}.start();
	}
	
	
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}



	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View view=getSelectedView();
			if(view instanceof RelativeLayout){
				System.out.println(22);
				imageView=((Adapter_libary_reader.ViewHolder)view.getTag()).content;
				Log.e("imageView.getScale() > imageView.getScaleRate()", imageView.getScale()+","+imageView.getScaleRate());
				// Example: with getScaleRate 0.8, a scale of 2 zooms back to 0.8, and a scale of
				// 0.8 zooms to 1. Both zooms centre on the screen and last 200 ms.
				if(imageView.getScale() > imageView.getScaleRate()){
					imageView.zoomTo(imageView.getScaleRate(),screenWidth/2,screenHeight/2,200);
				}else{
					imageView.zoomTo(1,screenWidth/2,screenHeight/2,200);
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Confirmed taps arrive only after the double-tap window has passed, so a double tap
			// never triggers this callback.
			singleTapUp();
			return super.onSingleTapConfirmed(e);
		}
	}
}
