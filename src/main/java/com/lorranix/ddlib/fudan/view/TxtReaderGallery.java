/*
 * Gallery of text pages that stops forward paging past the last page a stored book has reached and
 * lets a pinch on the page text change its font size. Touch interception separates mostly
 * horizontal drags, which page the gallery, from other moves, which stay with the child. onScroll
 * and onFling ask canGo before moving forward, using the mode set by setLibaryOrDissertation and
 * the page given to setCurrentPage. Font changes go to the current TextView and to the adapter's
 * static size.
 */
package com.lorranix.ddlib.fudan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader_txt;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;

public class TxtReaderGallery extends Gallery {
	private float gTouchStartX, gTouchStartY;
	private Context context;
	
    private TextView tv;  
    /**
     * Pinch state of the text listener: NONE, DRAG after a first finger, ZOOM once two fingers
     * start more than 10 px apart.
     */
    private int mode = NONE;  
    float oldDist;
    /**
     * -1 until setLibaryOrDissertation runs; 0 reads the library table and 1 the dissertation
     * table.
     */
    private int currentStatue = -1;
    private DB_libary_more db_lib;
    private DB_dissertation_info db_diss;
    private String idcode;
    public static final float MAX_TEXT_SIZE = 100f;
    public static final float MIN_TEXT_SIZE = 10f;
    private int currentPage = -1;
    
    float scale = 0.7f;
    float textSize = 18f;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
	public TxtReaderGallery(Context context) {
		super(context);
		this.context = context;
	}
	
	

	public TxtReaderGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}



	public TxtReaderGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Must be called before paging forward with witch 0 or 1, because canGo reads the table opened
	 * here; for 0, idcode must parse as an int.
	 */
	public void setLibaryOrDissertation(int witch,String idcode){
		currentStatue = witch;
		this.idcode = idcode;
		switch (currentStatue) {
		case 0:
			db_lib = new DB_libary_more(context);
			break;
		case 1:
			db_diss = new DB_dissertation_info(context);
			break;
		default:
			break;
		}
	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}
	
	/**
	 * The limit is the stored current page: the picture book's alone when the save status is 1,
	 * and the smaller of picture and text when it is 2. E.g. pic 10 and txt 7 give a limit of 7,
	 * so currentPage 5 passes (7 - 5 = 2) and currentPage 7 is blocked. Any other status leaves
	 * the limit at -1, which blocks every page from -1 up. With no mode set, the result is always
	 * true.
	 */
	private boolean canGo(){
		boolean result = true;
		int maxPage = -1;
		if(currentStatue != -1){
			switch (currentStatue) {
			case 0:
				Bean_libary beanLib = db_lib.selectOneById(Integer.parseInt(idcode));
				switch (beanLib.getBookSavestatus()) {
				case 1:
					maxPage = beanLib.getPicBook().getCurrentpage();
					break;
				case 2:
					maxPage = Math.min(beanLib.getPicBook().getCurrentpage(), beanLib.getTxtBook().getCurrentpage());
					break;
				default:
					break;
				}
				Log.e("TAG", "=="+(maxPage - currentPage));
				if(maxPage - currentPage <= 0){
					result = false;
				}
				break;
			case 1:
				Bean_dissertation_info beanDiss = db_diss.selectOne(idcode);
				switch (beanDiss.getBookSavestatus()) {
				case 1:
					maxPage = beanDiss.getPic().getCurrentpage();
					break;
				case 2:
					maxPage = Math.min(beanDiss.getPic().getCurrentpage(), beanDiss.getTxt().getCurrentpage());
					break;
				default:
					break;
				}
				if(maxPage - currentPage <= 0){
					result = false;
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View view = getSelectedView();
		if(view instanceof RelativeLayout){
			tv = ((Adapter_libary_reader_txt.ViewHolder)view.getTag()).content;
			// Runs on every intercept check and replaces the listener on the selected page's
			// TextView. The listener returns true for all events, so the text view keeps the whole
			// gesture.
			tv.setOnTouchListener(new OnTouchListener() {  
			    @Override  
			    public boolean onTouch(View v, MotionEvent event) { 
			    	
			    	System.out.println(22);
			    	switch (event.getAction() & MotionEvent.ACTION_MASK) {  
			        case MotionEvent.ACTION_DOWN:  
			            mode = DRAG;  
			            break;  
			        case MotionEvent.ACTION_POINTER_DOWN:  
			            oldDist = spacing(event);  
			            // Stops the parents, this gallery included, from intercepting the rest of
			            // the gesture while two fingers are down.
			            mRequestDisallowInterceptTouchEvent();//缩放时不允许上一级滚动  
			            if (oldDist > 10f) {  
			                mode = ZOOM;  
			            }  
			            break;  
			        case MotionEvent.ACTION_POINTER_UP:  
			        case MotionEvent.ACTION_UP:  
			            mode = NONE;  
			            mRequestDisallowInterceptTouchEvent();  
			            break;  
			        case MotionEvent.ACTION_MOVE:  
			            // oldDist stays at its value from when the second finger went down, so
			            // each move event while the fingers are wider apart grows the text by
			            // another step.
			            if (mode == ZOOM) {  
			                mRequestDisallowInterceptTouchEvent(); 
			                float newDist = spacing(event);  
			                if (newDist > oldDist) {  
			                    zoomOut();  
			                }  
			                if (newDist < oldDist) {  
			                    zoomIn();  
			                }  
			            }  
			            break;  
			        
			    	}
					return true;   
			    }           
			    private float spacing(MotionEvent event) {//两只手指头的距离
			        float x = event.getX(0) - event.getX(1);  
			        float y = event.getY(0) - event.getY(1);  
			        return FloatMath.sqrt(x * x + y * y);  
			    } 
			    
			    private void mRequestDisallowInterceptTouchEvent(){
			    	ViewGroup view = (ViewGroup)tv.getParent();
			    	view.requestDisallowInterceptTouchEvent(true);
			    }
			 });
		}
		boolean result;
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			gTouchStartX = ev.getX();
			gTouchStartY = ev.getY();
			// The Gallery's own handler gets the down event here; if a later move is intercepted,
			// its scroll logic then has a starting point. Returning false leaves the down with the
			// child.
			super.onTouchEvent(ev);
			result = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only when the horizontal distance exceeds twice the vertical one: dx 50
			// with dy 20 (40 < 50) is taken, while dy 30 (60 >= 50) stays with the child.
			float touchDistancesX = (float) Math
					.abs(ev.getX() - gTouchStartX);
			float touchDistancesY = (float) Math
					.abs(ev.getY() - gTouchStartY);
			// 滑动距离Y方向比较大就不拦截
			if ((touchDistancesY * 2) >= touchDistancesX) {
				// 不拦截 属于上下滑动,默认交给子View来处理.
				result = false;
			} else {
				// 拦截 左右滑动,交给自己的onTouchEvent来处理
				result = true;
			}
			break;
		default:
			result = false;
		}
		return result;
		
		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A finger moving right, toward earlier pages, always scrolls; the other direction scrolls
		// only while canGo allows it, and otherwise the scroll is consumed with no movement.
		if(isScrollingLeft(e1, e2)){
			return super.onScroll(e1, e2, distanceX, distanceY);
		}else{
			if(canGo()){
				return super.onScroll(e1, e2, distanceX, distanceY);
			}else{
				return true;
			}
		}
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		if (isScrollingLeft(e1, e2)) {
			Log.e("TAG", "left");
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			if (!canGo()) {
				return false;
			}
			Log.e("TAG", "right");
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// The fling becomes a single left or right key press, so it moves exactly one item
		// whatever its speed.
		onKeyDown(kEvent, null);
		return false;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

    /**
     * Grows the text by 0.7 up to 100, and passes the new size to the adapter's static setter as
     * well as to the current TextView.
     */
    protected void zoomOut() {  
        textSize += scale;  
        if (textSize > MAX_TEXT_SIZE) {  
        	textSize = MAX_TEXT_SIZE;  
        }  
        tv.setTextSize(textSize);  
        Adapter_libary_reader_txt.setMTextSize(textSize);
    }  
    
    protected void zoomIn() {  
        textSize -= scale;  
        if (textSize < MIN_TEXT_SIZE) {  
            textSize = MIN_TEXT_SIZE;  
        }  
        tv.setTextSize(textSize);  
        Adapter_libary_reader_txt.setMTextSize(textSize);
    }
}
