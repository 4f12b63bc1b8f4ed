/*
 * Shows a horizontally swipeable carousel of captioned bitmaps as a custom View. It draws the
 * current item plus the neighbour that the shared offset OffX drags into view, with a caption band
 * and a row of position dots. Touch events move OffX. On release the gesture either fires the item
 * click listener or changes current through showPrevious/showNext, and startTranslate then
 * animates OffX back to 0 through a Handler. Elements built from a URL fetch their bitmap on their
 * own thread, optionally through a file cache, and hand it back through handler1, which applies it
 * only if the same element still sits at that index.
 */
package com.lorranix.ddlib.fudan.subject;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class TextGallery extends View
{
	private Paint paint= new Paint();
	
	private ArrayList<TextGalleryElement> elements= new ArrayList<TextGalleryElement>();
	/**
	 * Index of the displayed element, or -1 while nothing is selected; onDraw draws nothing at -1,
	 * and addElement moves it to 0 on the first add into an empty list.
	 */
	private int current= -1;
	
	/**
	 * Horizontal pixel shift of the current image: positive reveals the previous item from the
	 * left, negative the next item from the right. Drags change it, showPrevious/showNext shift it
	 * by one view width, and runnable_translate decays it to 0.
	 */
	public float OffX= 0;
	private AdapterView.OnItemClickListener oicl= null;
	
	/**
	 * Drawn stretched over the whole view in place of any element whose img is still null, for
	 * example while its download is pending.
	 */
	private Bitmap imgNull= null;
	
	private float textSize= 0;
	private float textPadding= 0;
	private int textColor= 0;
	private int textBGColor= 0;
	private int textBGLineColor= 0;
	
	/**
	 * State for runnable_translate: startTranslate captures the offset and time, the duration is
	 * in milliseconds, and a touch-down clears translating to halt the slide where it is.
	 */
	private Handler handler_translate= new Handler();
	private long translateStartTime= 0;
	private float translateStartOffX= 0;
	private float translateDuration= 0;
	private boolean translating= false;
	
	/**
	 * Point sizes are kept in pixels; their setters convert from dp through dp2px.
	 */
	private float pointRadius= 0;
	private int pointColor= 0;
	private float pointSpacing= 0;
	
	private Handler handler_switch= new Handler();
	private long switchDelay= 0;
	private boolean switching= false;

	/**
	 * Set only when an ACTION_MOVE actually shifts OffX, and cleared at the start of every touch
	 * event.
	 */
	public boolean isTouched=false;

	private boolean isDrawTxt=true;
	private boolean isDrawPoi=true;
	public Context context;
	private SharedPreferences shared;
	
	public TextGallery(Context context)
	{
		super(context);
		this.context=context;
		init();
	}
	
	public TextGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
		init();
	}
	
	public TextGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	/**
	 * Keeps the given list by reference and clamps current to its last index, so an empty list
	 * gives -1; a non-empty list leaves a current of -1 unchanged, and nothing is drawn until it
	 * is set.
	 */
	public void setElements(ArrayList<TextGalleryElement> elements)
	{
		this.elements = elements;
		if(this.current > elements.size()-1)
			this.current= elements.size()-1;
	}
	
	public ArrayList<TextGalleryElement> getElements()
	{
		return elements;
	}
	
	/**
	 * Needs the context field, so each constructor assigns context before calling it.
	 */
	private void init()
	{
		shared=PreferenceManager.getDefaultSharedPreferences(context);

		paint.setAntiAlias(true);
		
		setTextSize(16);
		setTextPadding(4);
		setTextColor(Color.argb(255, 0, 0, 0));
		setTextBGColor(Color.argb(64, 255, 255, 255));
		setTextBGLineColor(Color.argb(255, 255, 255, 255));
		
		setPointRadius(4);
		setPointColor(Color.argb(255, 255, 255, 255));
		setPointSpacing(1);
		
		// Auto-advance interval and slide-back length, both in milliseconds.
		setSwitchDelat(3000);
		
		setTeanslateDuration(200);
	}
	
	public void clear()
	{
		elements.clear();
		this.current= -1;
	}
	
	/**
	 * Passes the width spec through unchanged. When the height is AT_MOST, it asks for the tallest
	 * bitmap's height times the factor that fits the widest bitmap to the view width. With the
	 * widest image 360 px wide and a 720 px view, the scale is 2, so a 200 px tall image asks for
	 * up to 400 px.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int measureWidth, measureHeight;
		
		{
			int maxItemWidth= 0, maxItemHeight= 0;
			
			int widthMode= MeasureSpec.getMode(widthMeasureSpec);
			// The width must come from an exact or unspecified spec; an AT_MOST spec
			// (wrap_content) raises IllegalArgumentException.
			if(widthMode == MeasureSpec.AT_MOST)
				throw new IllegalArgumentException("TextGallery的width属性应设置为“fill_parent”");
			
			for(int i= 0; i < this.elements.size(); ++i)
				if(elements.get(i).img != null  &&  elements.get(i).img.getWidth() > maxItemWidth)
					maxItemWidth= elements.get(i).img.getWidth();
			
			if(imgNull != null  &&  imgNull.getWidth() > maxItemWidth)
				maxItemWidth= imgNull.getWidth();
			
			float scale= MeasureSpec.getSize(widthMeasureSpec) / (float)maxItemWidth;
			
			measureWidth= widthMeasureSpec;
			
			int heightMode= MeasureSpec.getMode(heightMeasureSpec);
			if(heightMode == MeasureSpec.AT_MOST)
			{
				for(int i= 0; i < this.elements.size(); ++i)
					if(elements.get(i).img != null  &&  elements.get(i).img.getHeight() > maxItemHeight)
						maxItemHeight= elements.get(i).img.getHeight();
				
				if(imgNull != null  &&  imgNull.getHeight() > maxItemHeight)
					maxItemHeight= imgNull.getHeight();
				// maxItemHeight is an int, so the compound multiplication truncates the scaled
				// height.
				if(scale != 1)
					maxItemHeight*= scale;
				
				measureHeight= MeasureSpec.makeMeasureSpec(maxItemHeight, MeasureSpec.AT_MOST);
			}
			
			else
				measureHeight= heightMeasureSpec;
		}
		
		super.onMeasure(measureWidth, measureHeight);
	}
	
	public boolean isDrawTxt() {
		return isDrawTxt;
	}

	public void setDrawTxt(boolean isDrawTxt) {
		this.isDrawTxt = isDrawTxt;
	}

	public boolean isDrawPoi() {
		return isDrawPoi;
	}

	public void setDrawPoi(boolean isDrawPoi) {
		this.isDrawPoi = isDrawPoi;
	}

	/**
	 * Draws the current image at OffX, then the neighbour on the side OffX uncovers, one view
	 * width away and wrapping around the list ends, so a drag shows both images side by side; the
	 * caption and dots go on top.
	 */
	protected void onDraw(Canvas canvas)
	{
		if(this.current != -1)
		{
			drawImage(canvas, this.current, OffX);
			
			if(OffX > 0)
				drawImage(canvas, this.current-1<0?this.elements.size()-1:this.current-1, OffX-getWidth());
			else if(OffX < 0)
				drawImage(canvas, this.current+1>this.elements.size()-1?0:this.current+1, OffX+getWidth());
			
			if(this.isDrawTxt)
				drawText(canvas, current);
			if(this.isDrawPoi)
				drawPoint(canvas);
		}
	}
	
	/**
	 * Fits the bitmap into a view-sized rectangle that starts at x. An image smaller than the view
	 * in both dimensions is centred at its natural size. Otherwise it fills the height if it is
	 * relatively taller than the view, or else the width, and is centred along the other axis.
	 */
	private void drawImage(Canvas canvas, int postion, float x)
	{
		Bitmap img= null;

		img= this.elements.get(postion).img;
		if(img == null  &&  this.imgNull != null)
	  {
	  	Rect src= new Rect(0, 0, this.imgNull.getWidth(), this.imgNull.getHeight());
			RectF dst= new RectF(x, 0, x + getWidth(), getHeight());
			canvas.drawBitmap(this.imgNull, src, dst, paint);
	  }
		else if(img != null)
		{
			float scale_src=(float)img.getHeight()/(float)img.getWidth();

			float scale_dst=(float)(getHeight())/(float) (getWidth());

			int cha_w=img.getWidth()-getWidth();
			int cha_h=img.getHeight()-getHeight();

			Rect src= new Rect(0, 0, img.getWidth(), img.getHeight());
			RectF dst=null;
			
			if(cha_w<0&&cha_h<0)
			{
				dst= new RectF(x-cha_w/2, 0-cha_h/2, x + getWidth()+cha_w/2, getHeight()+cha_h/2);
			}
			else if(scale_src>scale_dst)
			{
				// Example: a 720x400 view and a 600x600 image give a fitted width of 400/1 = 400,
				// an inset of (720-400)/2 = 160, and a destination from x+160 to x+560, 400 px
				// tall.
				dst= new RectF(x+Math.abs(getWidth()-getHeight()/scale_src)/2, 0, x + getWidth()-Math.abs(getWidth()-getHeight()/scale_src)/2, getHeight());
			}
			else if(scale_src<=scale_dst)
			{
				// For a relatively wider image: full width, height width*scale_src, centred
				// vertically.
				dst= new RectF(x, Math.abs(getHeight()-getWidth()*scale_src)/2, x + getWidth(), getHeight()-Math.abs(getHeight()-getWidth()*scale_src)/2);
			}
			else
			{	
				dst= new RectF(x, 0, x + getWidth(), getHeight());
			}		
			
			canvas.drawBitmap(img, src, dst, paint);
		}
	}
	
	/**合成一张图片 */
	public Bitmap toConformBitmap(Bitmap background, Bitmap foreground )  
	{        
		if( background == null )  
		{  
			return null;  
		}  
		int bgWidth = background.getWidth();  
		int bgHeight = background.getHeight();  
		int fgWidth = foreground.getWidth();  
		int fgHeight = foreground.getHeight();  
		Bitmap newbmp = Bitmap.createBitmap(bgWidth+fgWidth, bgHeight, Bitmap.Config.ARGB_8888);  
		Canvas cv = new Canvas(newbmp);  
		cv.drawBitmap( background, 0, 0, null );  
		cv.drawBitmap( foreground, bgWidth, 0, null );  
		cv.save( Canvas.ALL_SAVE_FLAG );  
		cv.restore();  
		return newbmp;  
	}
	
	/**
	 * Fills a bottom band textSize plus twice textPadding tall and draws a line along its top
	 * edge. It then writes the element's caption, shifted by its text bounds so the text starts
	 * textPadding from the left.
	 */
	private void drawText(Canvas canvas, int postion)
	{
		paint.setColor(this.textBGColor);
		canvas.drawRect((float)0, this.getHeight()-this.textSize-this.textPadding*2, this.getWidth(), this.getHeight(), paint);
		
		paint.setColor(this.textBGLineColor);
		canvas.drawLine((float)0, this.getHeight()-this.textSize-this.textPadding*2,this.getWidth(), this.getHeight()-this.textSize-this.textPadding*2,paint);
		
		paint.setTextSize(this.textSize);
		paint.setColor(this.textColor);
		
		Rect bounds= new Rect();
		paint.getTextBounds(this.elements.get(postion).text, 0, this.elements.get(postion).text.length(), bounds);
		canvas.drawText(this.elements.get(postion).text, (0-bounds.left)+this.textPadding, this.getHeight()-bounds.bottom-bounds.left-this.textPadding, paint);
	}
	
	/**
	 * Draws one dot per element, right-aligned on a line inside the caption band. The current dot
	 * has full radius at rest and shrinks toward radius/1.5 as OffX approaches one width, while
	 * the neighbour being revealed grows by the same rule. At OffX equal to half the width, both
	 * dots are radius/1.25.
	 */
	private void drawPoint(Canvas canvas)
	{
		paint.setColor(this.pointColor);
		// n slots of 2*pointRadius+pointSpacing minus the spacing after the last dot; x then
		// leaves one pointSpacing of margin at the right edge.
		float width= (this.pointRadius*2+this.pointSpacing)*this.elements.size()-this.pointSpacing;
		float x= this.getWidth()-width-this.pointSpacing;
		float y= this.getHeight()-this.textSize/2-this.textPadding;

		// previous and next wrap around the list ends, matching the neighbours onDraw chooses.
		int previous= 0;
		if(this.current-1 < 0)
			previous= this.elements.size()-1;
		else
			previous= this.current-1;
		
		int next= 0;
		if(this.current+1 > this.elements.size()-1)
			next= 0;
		else
			next= this.current+1;
		
		for(int i= 0; i < this.elements.size(); ++i)
		{
			if(i == this.current)
				canvas.drawCircle(this.pointRadius+x+(this.pointRadius*2+this.pointSpacing)*i, y, this.pointRadius/(1+0.5f*Math.abs(OffX/getWidth())), paint);
			else if(OffX > 0  &&  i == previous)
				canvas.drawCircle(this.pointRadius+x+(this.pointRadius*2+this.pointSpacing)*i, y, this.pointRadius/(1.5f-0.5f*OffX/getWidth()), paint);
			else if(OffX < 0  &&  i == next)
				canvas.drawCircle(this.pointRadius+x+(this.pointRadius*2+this.pointSpacing)*i, y, this.pointRadius/(1.5f+0.5f*OffX/getWidth()), paint);
			else
				canvas.drawCircle(this.pointRadius+x+(this.pointRadius*2+this.pointSpacing)*i, y, this.pointRadius/1.5f, paint);
		}
	}
	
	public void setNullImage(Bitmap imgNull)
	{
		this.imgNull= imgNull;
	}
	
	/**
	 * Returns true for down, move, up and cancel, so the view receives the whole gesture. While
	 * OffX is still 0, moves under 4 px only update lastX, so small jitter does not start a drag.
	 * A release within 10 px of the down point on both axes is a tap: it reports current to the
	 * listener and settles any offset.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bRet= true;
		
		isTouched = false;
		float eX= event.getX();
		float eY= event.getY();
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.translating= false;
			this.eventDownTime= System.currentTimeMillis();
			this.lastX= eX;
			this.eventDownX= eX;
			this.eventDownY= eY;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if(OffX == 0  &&  Math.abs(eX - this.lastX) < 4)
			{
				this.lastX= eX;
			}
			else
			{
				this.OffX+= eX-this.lastX;
				this.lastX= eX;
				invalidate();
				isTouched =true;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP
				||  event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			//点击事件监听
			if(Math.abs(eX-this.eventDownX) < 10  &&  Math.abs(eY-this.eventDownY) < 10)
			{
				if(this.oicl != null)
					this.oicl.onItemClick(null, this, this.current, this.current);
				if(this.OffX != 0)
					startTranslate();
			}
			else
			{
				// Speed is in pixels per millisecond since the down event; above 0.75 the sign of
				// OffX alone picks the neighbour. For example, 300 px in 200 ms is 1.5.
				if(Math.abs(this.eventDownX-eX)/(System.currentTimeMillis()-this.eventDownTime) > 0.75f)
				{
					if(this.OffX > 0)
						showPrevious();
					else if(this.OffX < 0)
						showNext();
				}
				else if(this.OffX > getWidth()>>1)
					showPrevious();
				else if(this.OffX < -getWidth()>>1)
					showNext();
				else
					startTranslate();
			}
		}
		else
			bRet= super.onTouchEvent(event);
		
		return bRet;
	}

	/**
	 * Positions outside 0..size-1 are ignored.
	 */
	public void showPisiton(int position)
	{
		if(position>=0&&position<this.elements.size())
		{
			// Shifts the offset so the newly selected item starts where it sat on screen and then
			// slides to rest. With width 720, going from item 0 to item 2 adds 1440 to
			// OffX.
			OffX+=getWidth()*(position-current);
			current=position;
			startTranslate();
		}

	}
	
	/**
	 * Decrements current and subtracts one width from OffX, so the new current image is drawn
	 * exactly where it sat and then slides to rest. At the first element, or with an empty list,
	 * it only animates OffX back to 0, so swipes stop at the ends.
	 */
	public void showPrevious()
	{
		if(this.elements.size() == 0  ||  this.current-1 < 0)
		{
			startTranslate();
			return;
		}
		
		--this.current;
		if(this.current < 0)
			this.current= this.elements.size()-1;
		OffX-= getWidth();
		startTranslate();
	}
	
	/**
	 * Mirror of showPrevious: at the last element it only slides back to 0. Otherwise it advances
	 * and adds one width to OffX.
	 */
	public void showNext()
	{
		if(this.elements.size() == 0  ||  this.current+1 > this.elements.size()-1)
		{
			startTranslate();
			return;
		}
		++this.current;
		if(this.current > this.elements.size()-1)
			this.current= 0;	
		OffX+= getWidth();
		startTranslate();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener oicl)
	{
		this.oicl= oicl;
	}
	
	public void setOnItemClickListener()
	{
		this.oicl= this.oicl;
	}

	/**
	 * Touch state kept between onTouchEvent calls: lastX feeds incremental move deltas, and the
	 * down point and time feed the tap and swipe-speed tests.
	 */
	private float lastX= -1;
	private long eventDownTime= 0;
	private float eventDownX= 0;
	private float eventDownY= 0;
	
	/**
	 * Moves OffX linearly from the captured start value to 0 over translateDuration and reposts
	 * itself until done. With a start of 300 and a duration of 200, after 50 ms cur is 0.25 and
	 * OffX is 225. Once translating is cleared, the next run exits and leaves OffX as it is.
	 */
	private Runnable runnable_translate= new Runnable()
	{
		public void run()
		{
			if(translating)
			{
				float cur= (float)(System.currentTimeMillis()-translateStartTime)/translateDuration;
				if(cur < 1)
				{
					OffX= translateStartOffX*(1-cur);
					
					invalidate();
					handler_translate.post(this);
				}
				else
				{
					OffX= 0;
					
					translating= false;
					invalidate();
				}
			}
		}
	};
	
	private Runnable runnable_switch= new Runnable()
	{
		public void run()
		{
			if(switching)
			{
				showNext();
				
				// Reposts itself while switching is set. stopSwitch only clears the flag, so a
				// pending post still runs once and then ends. startSwitch drops any pending post
				// before it starts a new chain.
				handler_switch.postDelayed(this, switchDelay);
			}
		}
	};
	
	/**
	 * Maximum age in milliseconds of a cached image file before getBitmap downloads it again; 0 or
	 * less turns the age test off.
	 */
	private long mCacheLiveTime = 1800000000L;
	/**
	 * Restarts the slide from the current OffX and time. Each call posts another run, and any
	 * chain already running keeps reposting, but all chains read the same shared start values.
	 */
	private void startTranslate()
	{
		this.translating= true;
		this.translateStartOffX= OffX;
		translateStartTime= System.currentTimeMillis();
		handler_translate.post(runnable_translate);
	}
	
	public void startSwitch()
	{
		this.switching= true;
		
		handler_switch.removeCallbacks(runnable_switch);
		handler_switch.postDelayed(runnable_switch, this.switchDelay);
	}
	
	public void stopSwitch()
	{
		this.switching= false;
	}
	
	public void setSwitchDelat(long switchDelay)
	{
		this.switchDelay= switchDelay;
	}
	
	public void setTeanslateDuration(float translateDuration)
	{
		this.translateDuration= translateDuration;
	}
	
	public void setTextSize(float textSize)
	{
		this.textSize=context.getResources().getDimensionPixelSize(R.dimen.hint_size);
	}
	
	public void setTextColor(int textColor)
	{
		this.textColor= textColor;
	}
	
	public void setTextPadding(float textPadding)
	{
		this.textPadding= textPadding;
	}
	
	public void setTextBGColor(int textBGColor)
	{
		this.textBGColor= textBGColor;
	}
	
	public void setTextBGLineColor(int textBGLineColor)
	{
		this.textBGLineColor= textBGLineColor;
	}
	
	public void setPointRadius(float pointRadius)
	{
		this.pointRadius= dp2px(pointRadius);
	}
	
	public void setPointColor(int pointColor)
	{
		this.pointColor= pointColor;
	}
	
	public void setPointSpacing(float pointSpacing)
	{
		this.pointSpacing= dp2px(pointSpacing);
	}
	
	public void addElement(String text, int imgID)
	{
		TextGalleryElement e= new TextGalleryElement(text, imgID);
		this.elements.add(e);
		if(this.current == -1)
			this.current= 0;
	}
	
	public void addElement(String text, Bitmap img)
	{
		TextGalleryElement e= new TextGalleryElement(text, img);
		this.elements.add(e);
		if(this.current == -1)
			this.current= 0;
	}
	
	/**
	 * Both URL overloads start the element's download thread inside its constructor. Passing
	 * elements.size() from before the add as position gives the index handler1 checks for.
	 */
	public void addElement(String text, int position, String url)
	{
		TextGalleryElement e= new TextGalleryElement(text, position, url);
		this.elements.add(e);
		if(this.current == -1)
			this.current= 0;
	}
	
	/**
	 * A non-empty filename turns on the file cache in getBitmap.
	 */
	public void addElement(String text, int position, String filename,String url)
	{
		TextGalleryElement e= new TextGalleryElement(text, position, filename,url);
		this.elements.add(e);
		if(this.current == -1)
			this.current= 0;
	}
	
	/**
	 * Replaces the bitmap, and updateImg recycles the old one. If the view has no size yet, it
	 * requests layout so onMeasure sees the new dimensions. It redraws only when the updated
	 * element is the current one.
	 */
	public void updateElementImg(int postion, Bitmap img)
	{
		this.elements.get(postion).updateImg(img);
		
		if(this.getWidth() == 0  ||  this.getHeight() == 0)
			this.requestLayout();
		if(postion == this.current)
			invalidate();
	}	
	
	/**
	 * Holds one caption and its bitmap; as an inner class it reaches the view's resources,
	 * context, shared preferences and handler1.
	 */
	class TextGalleryElement
	{
		public String text= "";			
		public Bitmap img= null;
		public String url= "";
		public String filename="";//使用它在进行图片缓存判断
		/**
		 * Created with every element but started only by the URL constructors, after url, filename
		 * and position are set. It runs off the handler's thread and posts the result, possibly
		 * null, to handler1.
		 */
		Thread loadImg= new Thread(new Runnable()
		{
			public void run()
			{
				Bitmap bmp = null;
				try {
					bmp=getBitmap(url,filename);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				 
				
				Message msg = new Message();
				Bundle data= new Bundle();
				data.putParcelable("img", bmp);
				// The key is spelled "postion" here and in handler1. The value is the position
				// given by the caller, so it must equal the element's index in the list, or the
				// image is dropped.
				data.putInt("postion", position);
				msg.setData(data);
				msg.obj= TextGalleryElement.this;
				handler1.sendMessage(msg);
			}
		});
		
		public int position;
		
		public TextGalleryElement(String text, int imgID)
		{
			this.text= text;
			this.img= BitmapFactory.decodeResource(getResources(), imgID);
		}
		
		public TextGalleryElement(String text, int position, String url)
		{
			this.text= text;
			this.url= url;
			this.position= position;
			this.loadImg.start();
		}
		
		public TextGalleryElement(String text, int position, String filename,String url)
		{
			this.text= text;
			this.url= url;
			this.position= position;
			this.filename=filename;
			this.loadImg.start();
		}
		
		public TextGalleryElement(String text, Bitmap img)
		{
			this.text= text;
			this.img= img;
		}
		
		/**
		 * Recycles the previous bitmap before replacing it, so the old one must not be drawn
		 * afterwards.
		 */
		public void updateImg(Bitmap img)
		{
			if(this.img != null)
				this.img.recycle();
			
			this.img= img;
		}
		
		/**
		 * Downloads and decodes a URL with no timeouts or cache; any exception yields null.
		 */
		public Bitmap getImage(String url)
		{
			try
			{
				URL aURL= new URL(url);
				URLConnection conn= aURL.openConnection();
				InputStream is= conn.getInputStream();
				BufferedInputStream bis= new BufferedInputStream(is);
				Bitmap bName= BitmapFactory.decodeStream(bis);
				return bName;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		
		/**
		 * With an empty filename it decodes straight from the network. Otherwise the cache path is
		 * the cache directory plus subjectimages/, then Common.md5 of the filename plus its
		 * extension if it has one. For example, photo.jpg keeps the .jpg suffix. A missing or
		 * stale file is downloaded into that path first, and the bitmap is then decoded from the
		 * file.
		 */
		private Bitmap getBitmap(String urlString,String fileName) throws IOException 
		{
			Bitmap bitmap = null;
			String filePath=fileName.length() == 0 ? "" : Common.getCachefilePath(context)+"/subjectimages/"+Common.md5(fileName)+(fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf(".")));

				if (filePath == null || filePath.trim().equals(""))//缓存地址为空
				{
					InputStream in = getBitmapInputStreamFromUrl(urlString);   
					bitmap = BitmapFactory.decodeStream(in);
					if (in != null)
						in.close();
					return bitmap;
				}

				File file = new File(filePath);
				Log.v("测试", "这句有木有?");
				// Refetches when there is no regular file yet or its last-modified time is older
				// than mCacheLiveTime.
				if (!file.isFile() || (mCacheLiveTime > 0 && System.currentTimeMillis() - file.lastModified() > mCacheLiveTime))
				{// 不是文件或者缓存时间不对
					InputStream in = getBitmapInputStreamFromUrl(urlString);//获取流
					try
					{
						file = saveImage(in, filePath);//保存图片到本地
						Log.v("测试", "缓存本地");
						if (file == null || !file.exists() || !file.canWrite()|| !file.canRead())//保存失败
						{
							bitmap = BitmapFactory.decodeStream(in);
							return bitmap;
						}
					}
					finally
					{
						if (in != null)
							in.close();
					}
				}

				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());//从本地获取bitmap
	
			return bitmap;

		}
		//获取网络图片流
		private InputStream getBitmapInputStreamFromUrl(String urlString) throws IOException{  
			// Connects only when NetWorkUtil reports NET_WORK_WIFI, or NET_WORK_3G with the
			// 3G_IS_STOPLOAD_pic preference false. That preference defaults to true, which blocks
			// loading on 3G. Otherwise it returns null. Connect and read timeouts are 25 s and 90
			// s.
			if((NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_WIFI)||(NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_3G&&!shared.getBoolean("3G_IS_STOPLOAD_pic", true)))
			{
				URL url = new URL(urlString);
				URLConnection con = url.openConnection();
				con.setConnectTimeout(25000);
				con.setReadTimeout(90000);
				InputStream in = con.getInputStream();  
				return in;
			}
			return null;
		}
		
		//保存图片到本地
		private File saveImage(InputStream from, String filePath) {
			File file = null;
			Log.v("测试", "缓存文件目录"+filePath);
			if (!filePath.trim().equals("") && from != null) {
				file = new File(filePath);
				OutputStream to = null;
				try {
					file.getParentFile().mkdirs();
					// Replaces any existing file. Returns null if the file cannot be created or
					// written.
					if (file.exists() && file.isFile()) {
						file.delete();
					}
					if (file.createNewFile()) {
						to = new FileOutputStream(file);
						byte buf[] = new byte[1024 * 4];
						int c;
						while ((c = from.read(buf)) != -1)
							to.write(buf, 0, c);
						to.flush();
						return file;
					} else {
						file = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
					file = null;
				} finally {
					try {
						to.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace(); 
					}
				}

			}
			return file;
		}
	}
	/**
	 * Runs on the thread whose looper the Handler was created with. It compares the element
	 * object, not just the index, so results for elements dropped by clear or setElements are
	 * discarded.
	 */
	private Handler handler1=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		Bundle data=msg.getData();
		int postion=data.getInt("postion");
		Bitmap img=data.getParcelable("img");
		if(postion < elements.size()  &&  elements.get(postion) == msg.obj)
			updateElementImg(postion, img);
	}
};
	/**
	 * Multiplies by display density and adds 0.5; at density 2, a 4 dp radius becomes 8.5 px.
	 */
	private float dp2px(float dp)
	{
		float scale= this.getResources().getDisplayMetrics().density;
		return dp*scale + 0.5f;
	}
}
