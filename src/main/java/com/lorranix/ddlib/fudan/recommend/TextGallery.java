/*
 * Shows a swipeable, auto-advancing carousel of captioned images. Each page draws one element's
 * bitmap on the left half and the following element's bitmap on the right, with a caption strip
 * and a row of indicator dots on top. Elements are appended through addElement. URL-based elements
 * start a background thread that reads a cached file or downloads the image, then hand the bitmap
 * to handler1, which applies it only if that element still sits at its index. Dragging builds a
 * horizontal offset OffX; on release the code either changes current or keeps it, and
 * runnable_translate animates OffX back to 0. startSwitch calls showNext repeatedly through
 * runnable_switch until stopSwitch clears the flag.
 */
package com.lorranix.ddlib.fudan.recommend;

import android.content.Context;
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lorranix.ddlib.fudan.common.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 带文字说明的图片播放器，wrap_content时高度按图片比例自适应，图片为空时显示setNullImage设置的图片。
 * <ul>
 * <li>setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT ,
 * Gallery.LayoutParams.WRAP_CONTENT))；</li>
 * <li>TextGallery gallery1 = (TextGallery) findViewById(R.id.gallery1);</li>
 * <li>gallery1.setNullImage(mBitmap);</li>
 * <li>gallery1.addElement("图片说明", mBitmap);</li>
 * <li>gallery1.startSwitch();</li>
 * </ul>
 */
public class TextGallery extends View {
	/**
	 * Shared by every drawing step; drawText and drawPoint set its color, and drawText its text
	 * size, each time before they draw.
	 */
	private Paint paint = new Paint();
	private ArrayList<TextGalleryElement> elements = new ArrayList<TextGalleryElement>();
	/**
	 * -1 until the first element is added, and again after clear. The add methods set it to 0.
	 */
	private int current = -1;
	/**
	 * Horizontal drag offset of the shown page, in pixels. A positive value reveals the previous
	 * element on the left and a negative value reveals the next one. runnable_translate decays it
	 * to 0.
	 */
	public float OffX = 0;
	private AdapterView.OnItemClickListener oicl = null;
	private Bitmap imgNull = null;
	private float textSize = 0, textPadding = 0;
	private int textColor = 0, textBGColor = 0, textBGLineColor = 0;
	private Handler handler_translate = new Handler();
	/**
	 * startTranslate captures these so runnable_translate can interpolate from translateStartOffX
	 * to 0 over translateDuration milliseconds.
	 */
	private long translateStartTime = 0;
	private float translateStartOffX = 0, translateDuration = 0;
	private boolean translating = false;
	
	/**
	 * Radius and spacing are stored in pixels; their setters convert from dp.
	 */
	private float pointRadius = 0;
	private int pointColor = 0;
	private float pointSpacing = 0;
	
	private Handler handler_switch = new Handler();
	private long switchDelay = 0;
	private boolean switching = false;
	
	/**
	 * Every event resets this; only an ACTION_MOVE that actually shifts OffX sets it to true.
	 */
	public boolean isTouched = false;
	private float lastX = -1;
	private long eventDownTime = 0;
	private float eventDownX = 0;
	private float eventDownY = 0;
	public Context context;

	public TextGallery(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public TextGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public TextGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;

		init();
	}
	public ArrayList<TextGalleryElement> getElements(){
		return elements;		
	}
	/**
	 * Text size, dot radius and dot spacing are given in dp and converted by their setters; text
	 * padding is stored as raw pixels. The switch delay is 3000 ms and the snap-back animation
	 * lasts 200 ms.
	 */
	private void init() {
		paint.setAntiAlias(true);
		setTextSize(16);
		setTextPadding(4);
		setTextColor(Color.argb(255, 0, 0, 0));
		setTextBGColor(Color.argb(64, 255, 255, 255));
		setTextBGLineColor(Color.argb(255, 255, 255, 255));
		setPointRadius(4);
		setPointColor(Color.argb(255, 255, 255, 255));
		setPointSpacing(1);
		setSwitchDelat(3000);
		setTeanslateDuration(200);
	}
	public void clear(){
		elements.clear();
		current = -1;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int measureWidth = 0, measureHeight = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// A width of wrap_content (AT_MOST) is rejected, so the width always comes from the
		// parent.
		if (widthMode == MeasureSpec.AT_MOST)
			throw new IllegalArgumentException("TextGallery的width属性应设置为“fill_parent”");

		// The widest bitmap among the elements and the null image sets the scale that the height
		// follows.
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i).img != null
					&& elements.get(i).img.getWidth() > measureWidth) {
				measureWidth = elements.get(i).img.getWidth();
			}
		}

		if (imgNull != null && imgNull.getWidth() > measureWidth) {
			measureWidth = imgNull.getWidth();
		}
		// Example: a spec width of 1080 and a widest bitmap of 540 give scaleRate 2.0, so a
		// tallest bitmap of 300 yields a height bound of 600.
		float scaleRate=(float)MeasureSpec.getSize(widthMeasureSpec) / (float) measureWidth;
		// From here measureWidth holds the incoming width spec, which is passed to super
		// unchanged.
		measureWidth = widthMeasureSpec;
		
		// Only a wrap_content height is replaced by the scaled tallest bitmap; an exact height
		// passes through.
		if (heightMode == MeasureSpec.AT_MOST) {
			for (int i = 0; i < elements.size(); i++) {
				if (elements.get(i).img != null
						&& elements.get(i).img.getHeight() > measureHeight) {
					measureHeight = elements.get(i).img.getHeight();
				}
			}

			if (imgNull != null && imgNull.getHeight() > measureHeight) {
				measureHeight = imgNull.getHeight();
			}
			if(scaleRate!=(float)1){
				 measureHeight=(int) (measureHeight*scaleRate);
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight,
					MeasureSpec.AT_MOST);			
		}
		// Default View measuring takes the spec size for both AT_MOST and EXACTLY, so the bound
		// computed above becomes the view's height.
		super.onMeasure(measureWidth, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until an element exists.
		if (current != -1) {
			drawImage(canvas, current, OffX);
			// The neighbour being revealed sits one view width away, wrapping at both ends.
			// Example: with width 720 and OffX 200, current is drawn at x=200 and the previous
			// element at x=-520.
			if (OffX > 0) {
				drawImage(canvas, current - 1 < 0 ? elements.size() - 1
						: current - 1, OffX - this.getWidth());
			} else if (OffX < 0) {
				drawImage(canvas, current + 1 > elements.size() - 1 ? 0
						: current + 1, OffX + this.getWidth());
			}
			// The caption and dots are drawn last and ignore OffX, so they stay fixed over the
			// sliding images.
			drawText(canvas, current);
			drawPoint(canvas);
		}
	}

	/**
	 * Height of the bitmap when it is scaled to (width - 30) / 2 with its aspect ratio kept.
	 * Example: a 400x300 bitmap in a view 730 wide gives 0.75 * 350 = 262.
	 */
	private int warpHeight(Bitmap bm){
		return (int) ((bm.getHeight() / (double) bm.getWidth()) * ((getWidth() - 30.0) / 2));
	}

	// 每页并排绘制两张图片：当前元素在左半边，下一个元素在右半边
	private void drawImage(Canvas canvas, int postion, float x) {
		Bitmap bm1 = elements.get(postion).img;
		// The element after postion, wrapping to 0, so a single element fills both halves.
		Bitmap bm2 = elements.get(postion + 1 >= elements.size() ? 0 : 1 + postion).img;

		Rect src1 = null;
		RectF dst1 = null;
		Rect src2= null;
		RectF dst2= null;

		// A missing bitmap, such as a URL element still loading, falls back to imgNull; if both
		// are null, that half stays blank.
		if (bm1 == null && imgNull != null) {
			src1 = new Rect(0, 0, imgNull.getWidth(), imgNull.getHeight());
			warpHeight(imgNull);
			// The left half spans 10+x to width/2+x-5 at full view height, and the bitmap is
			// stretched to fit. Example: width 720 and x 0 give 10 to 355.
			dst1 = new RectF(10+x, 0, getWidth() / 2 + x - 5, getHeight());
			canvas.drawBitmap(imgNull, src1, dst1, paint);
		} else if (bm1 != null) {
			src1 = new Rect(0, 0, bm1.getWidth(), bm1.getHeight());			
			warpHeight(bm1);
			dst1 = new RectF(10+x, 0, getWidth() / 2 + x - 5, getHeight());
			canvas.drawBitmap(bm1, src1, dst1, paint);
		}
		if (bm2 == null && imgNull != null) {
			src1 = new Rect(0, 0, imgNull.getWidth(), imgNull.getHeight());			
			warpHeight(imgNull);
			// The right half mirrors the left, from width/2+x+5 to width+x-10. Example: width 720
			// and x 0 give 365 to 710.
			dst2 = new RectF(getWidth() / 2 + x + 5, 0, getWidth() + x - 10, getHeight());
			canvas.drawBitmap(imgNull, src1, dst2, paint);
		} else if (bm2 != null) {
			warpHeight(bm2);
			src2 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());			
			dst2 = new RectF(getWidth() / 2 + x + 5, 0, getWidth() + x - 10, getHeight());
			canvas.drawBitmap(bm2, src2, dst2, paint);
		} 		
	}

	private void drawText(Canvas canvas, int postion) {
		// The strip at the bottom is textSize + 2*textPadding tall, with a line along its top
		// edge.
		paint.setColor(textBGColor);
		canvas.drawRect(0, (getHeight() - textSize - textPadding * 2),
				getWidth(), getHeight(), paint);
		paint.setColor(textBGLineColor);
		canvas.drawLine(0, (getHeight() - textSize - textPadding * 2),
				getWidth(), getHeight() - textSize - textPadding * 2, paint);

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		Rect rect = new Rect();
		// The measured bounds offset the drawing by -rect.left and lift it by rect.bottom, so the
		// glyphs sit textPadding inside the strip's left and bottom edges.
		paint.getTextBounds(elements.get(postion).text, 0,
				elements.get(postion).text.length(), rect);
		canvas.drawText(elements.get(postion).text, -rect.left + textPadding,
				getHeight() - rect.bottom - rect.left - textPadding, paint);
	}

	private void drawPoint(Canvas canvas) {
		paint.setColor(pointColor);
		// The row has one dot of diameter 2r per element, with spacing between dots. Example: r=9,
		// spacing 3 and 5 elements give (18+3)*5-3 = 102. The row starts at width-102-3,
		// right-aligned with one spacing as margin.
		float w = (pointRadius * 2 + pointSpacing) * elements.size() - pointSpacing;
		float x = this.getWidth() - w - pointSpacing;
		float y = this.getHeight() - textSize / 2 - textPadding;
		int pre = (current - 1 < 0) ? elements.size() - 1 : current - 1;
		int next = (current + 1 > elements.size() - 1) ? 0 : current + 1;
		for (int i = 0; i < elements.size(); i++) {
			if (i == current)
			{
				// The current dot shrinks from r toward r/1.5 as |OffX| approaches the width,
				// while the revealed neighbour grows from r/1.5 toward r. Example: at OffX =
				// width/2, both are r/1.25. All other dots stay at r/1.5.
				canvas.drawCircle(x + pointRadius + (pointRadius * 2 + pointSpacing) * i, y, pointRadius / (1 + 0.5f * Math.abs(OffX / this.getWidth())), paint);
			}
			else if(OffX > 0 && i == pre)
			{
				canvas.drawCircle(x + pointRadius + (pointRadius * 2 + pointSpacing) * i, y, pointRadius / (1.5f - 0.5f * OffX / this.getWidth()), paint);
			}
			else if(OffX < 0 && i == next)
			{
				canvas.drawCircle(x + pointRadius + (pointRadius * 2 + pointSpacing) * i, y, pointRadius / (1.5f + 0.5f * OffX / this.getWidth()), paint);
			}
			else
			{
				canvas.drawCircle(x + pointRadius + (pointRadius * 2 + pointSpacing) * i, y, pointRadius / 1.5f, paint);
			}
		}
	}

	/**
	 * Used for any element whose bitmap is null, and counted by onMeasure when it sizes the view.
	 */
	public void setNullImage(Bitmap imgNull) {
		this.imgNull = imgNull;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isTouched = false;

		float eX = event.getX();
		float eY = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			// Clearing translating makes a running snap-back stop on its next run, so the finger
			// takes over the page where it is.
			translating = false;
			eventDownTime = System.currentTimeMillis();
			lastX = eX;
			eventDownX = eX;
			eventDownY = eY;
		} 
		else if (event.getAction() == MotionEvent.ACTION_MOVE) 
		{
			// While OffX is still 0, moves under 4 px only advance lastX, so small jitter never
			// starts a drag. Once OffX is non-zero, every move shifts it.
			if (OffX == 0 && Math.abs(eX - lastX) < 4) 
			{
				lastX = eX;
			} 
			else 
			{
				OffX = OffX + (eX - lastX);
				lastX = eX;
				invalidate();  
				isTouched = true;
			}
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
		{
			// A tap means the finger stayed within 10 px of the down point on both axes. The
			// listener gets a null parent and current as both position and id.
			if (Math.abs(eX - eventDownX) < 10 && Math.abs(eY - eventDownY) < 10) 
			{
				if(oicl != null)
				{
					oicl.onItemClick(null, this, current, current);
				}
				if (OffX != 0)
					startTranslate();
			}
			else if (Math.abs((eventDownX-eX)/(System.currentTimeMillis()-eventDownTime)) > 0.75f)
			{
				if(OffX > 0)
				{
					showPrevious();
				}
				else if(OffX < 0)
				{
					showNext();
				}
			}
			else if (OffX > this.getWidth() >> 1)
			{
				showPrevious();
			}
			else if (OffX < -this.getWidth() >> 1)
			{
				showNext();
			}
			else 
			{
				startTranslate();
			}
		} 
		else 
		{
			// Other actions go to View's default handling and are not consumed here.
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Does not wrap: at the first element, or with no elements, it only animates OffX back to 0.
	 */
	public void showPrevious() {
		if (elements.size() == 0 || current - 1 < 0) {
			this.startTranslate();
			return;
		}
		current = (--current < 0) ? elements.size() - 1 : current;
		// Subtracting the width keeps the new current drawn where it was as the neighbour, so
		// there is no jump. Example: width 720 and OffX 400 become -320, which then animates to 0.
		OffX -= this.getWidth();
		this.startTranslate();
	}

	public void showNext() {
		// At the last element it only animates back, so the repeated calls from runnable_switch
		// leave the last element showing.
		if (elements.size() == 0 || current + 1 > elements.size() - 1) {
			this.startTranslate();
			return;
		}
		current = (++current > elements.size() - 1) ? 0 : current;
		OffX += this.getWidth();
		this.startTranslate();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener oicl) {
		this.oicl = oicl;
	}

	/**
	 * Restarts the interpolation from wherever OffX is now.
	 */
	private void startTranslate() {
		translating = true;
		translateStartOffX = OffX;
		translateStartTime = System.currentTimeMillis();
		handler_translate.post(runnable_translate);
	}

	public void startSwitch() {
		switching = true;
		// Removing any pending post keeps repeated calls from stacking several switch chains.
		handler_switch.removeCallbacks(runnable_switch);
		handler_switch.postDelayed(runnable_switch, switchDelay);
	}

	/**
	 * Only clears the flag; any post already queued runs once more, sees the flag and ends its
	 * chain. startSwitch drops any pending post before it starts a new chain.
	 */
	public void stopSwitch() {
		switching = false;
	}

	public void setSwitchDelat(long switchDelay) {
		this.switchDelay = switchDelay;
	}

	private Runnable runnable_translate = new Runnable() {
		public void run() {
			if (translating) {
				// Linear decay. Example: a start of 300, a duration of 200 and 50 ms elapsed give
				// rate 0.25, so OffX is 225. The runnable re-posts itself until the rate reaches
				// 1, then pins OffX at 0.
				float rate = (System.currentTimeMillis() - translateStartTime)
						/ translateDuration;
				if (rate < 1) {
					OffX = translateStartOffX * (1 - rate);
					invalidate();
					handler_translate.post(this);
				} else {
					OffX = 0;
					translating = false;
					invalidate();
				}
			}
		}
	};

	private Runnable runnable_switch = new Runnable() {
		public void run() {
			if (switching) {
				// Each tick advances once and schedules the next tick after switchDelay.
				showNext();
				handler_switch.postDelayed(this, switchDelay);
			}
		}
	};

	public void setTeanslateDuration(float translateDuration) {
		this.translateDuration = translateDuration;
	}

	public void setTextSize(float textSize) {
		// dp2px gives dp * density + 0.5. Example: density 2 turns 16 dp into 32.5 px.
		this.textSize = dp2px(textSize);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextPadding(float textPadding) {
		this.textPadding = textPadding;
	}

	public void setTextBGColor(int textBGColor) {
		this.textBGColor = textBGColor;
	}

	public void setTextBGLineColor(int textBGLineColor) {
		this.textBGLineColor = textBGLineColor;
	}

	public void setPointRadius(float pointRadius) {
		this.pointRadius = dp2px(pointRadius);
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}

	public void setPointSpacing(float pointSpacing) {
		this.pointSpacing = dp2px(pointSpacing);
	}

	public void addElement(String text, int imgID) 
	{
		// The bitmap is decoded from resources synchronously. The first element added becomes
		// current.
		TextGalleryElement e = new TextGalleryElement(text, imgID);
		elements.add(e);
		if (current == -1)
		{
			current = 0;
		}
		
	}

	public void addElement(String text, Bitmap img) 
	{
		TextGalleryElement e = new TextGalleryElement(text, img);
		elements.add(e);
		if (current == -1)
		{
			current = 0;
		}
	}
	public void addElement(String text,int position, String url)
	{
		// Loading starts in the constructor. position must be the index this element ends up at,
		// because handler1 applies the bitmap only when elements.get(position) is this same
		// element.
		TextGalleryElement e = new TextGalleryElement(text,position,url);
		elements.add(e);
		if (current == -1)
		{
			current = 0;
		}
	}
	public void addElement(String text,int position, String filename, String url)
	{
		// filename picks the cache file; an empty filename means the image is downloaded without
		// caching.
		TextGalleryElement e=new TextGalleryElement(text,position,filename,url);
		elements.add(e);
		if (current == -1)
		{
			current = 0;
		}
	}
	/**
	 * Maximum age of a cached file in milliseconds, measured from its lastModified time. A value
	 * of 0 or less disables expiry.
	 */
	private long mCacheLiveTime = 1800000000L;
	/**
	 * Inner class, so it uses the outer view's resources, context, handler1 and mCacheLiveTime.
	 */
	class TextGalleryElement 
	{
		public String text = "";
		public Bitmap img = null;
		public String url="";
		public int position;
		public String filename="";

		public TextGalleryElement(String text, int imgID) 
		{
			this.text = text;
			img = BitmapFactory.decodeResource(getResources(), imgID);
		}

		public void addElementS(List<String> pictureUrlList, String text) 
		{

		}

		public TextGalleryElement(String text, Bitmap img) 
		{
			this.text = text;
			this.img = img;
		
		}

		public void updateImg(Bitmap img) {
			// The old bitmap is recycled, so nothing else may keep drawing it after the
			// replacement.
			if (this.img != null) 
			{
				this.img.recycle();
			}
			this.img = img;
		}

		/**
		 * Plain download with default timeouts; any exception is printed and null is returned.
		 */
		public Bitmap getImage(String url) {
			URL myFileUrl = null;
			Bitmap bitmap = null;
			try {
				myFileUrl = new URL(url);

				URLConnection conn = myFileUrl.openConnection();

				InputStream in = conn.getInputStream();

				BufferedInputStream bis = new BufferedInputStream(in);

				bitmap = BitmapFactory.decodeStream(bis);
			} catch (Exception e) {
				// 网络异常
				e.printStackTrace();
			}

			return bitmap;
		}
		public TextGalleryElement(String text,int position,String url)
		{
			this.text=text;
			this.url=url;
			this.position=position;
			// The loadImg Thread is built by its field initializer before this body runs, but
			// start() comes after url and position are set, so run() reads them assigned.
			loadImg.start();
		}
		public TextGalleryElement(String text,int position,String filename,String url)
		{
			this.text=text;
			this.url=url;
			this.position=position;
			this.filename=filename;
			loadImg.start();
		}
		// 后台加载图片，完成后通过handler1交回主线程更新
		Thread loadImg=new Thread(new Runnable(){
			public void run()
			{
				Bitmap bmp=null;
				try {
					// bmp stays null when loading fails and is sent anyway. The element itself
					// goes in obj so handler1 can check identity.
					bmp=getBitmap(url,filename);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg=new Message();
				Bundle b=new Bundle();
				b.putParcelable("img", bmp);
				b.putInt("postion", position);
				msg.setData(b);
				msg.obj=TextGalleryElement.this;
				// handler1 belongs to the thread that constructed the view, so the bitmap is
				// applied there, not on this loader thread.
				handler1.sendMessage(msg);
				
				
			}
		});
		
		// 优先读取本地缓存，缓存不存在或过期时从网络下载并保存
		private Bitmap getBitmap(String urlString,String fileName) throws IOException{
			InputStream in = null;
			File file =null;
			Bitmap bmp =null;
			// The cache path is the cache directory + "/subjectimages/" + the md5 of fileName +
			// the extension from its last '.', if any. An empty fileName gives an empty path and
			// takes the uncached branch.
			String cacheFilePath = fileName.length() == 0 ? "" : Common.getCachefilePath(context)+"/subjectimages/"+Common.md5(fileName)+(fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf(".")));
			try {
			if(cacheFilePath!=null&&!cacheFilePath.trim().equals("")){
				file =new  File(cacheFilePath);	
				Log.v("测试", "这句有木有?");
				// The image is downloaded when no cache file exists or when the file is older than
				// mCacheLiveTime.
				if(!file.isFile()||((mCacheLiveTime>0)&&(System.currentTimeMillis()-file.lastModified()>mCacheLiveTime))){
					System.out.println("嘟嘟嘟嘟嘟嘟嘟嘟读网了？？？？？？？？");
					in = getBitmapInputStreamFromUrl(urlString);
					file = saveImage(in, cacheFilePath);
					Log.v("测试", "缓存本地");
					if (file == null||!file.exists()||!file.canWrite()||!file.canRead()) {
						bmp=BitmapFactory.decodeStream(in);
					}else{
						bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
					}
				} else {
				
					bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			}else{
				in = getBitmapInputStreamFromUrl(urlString);
				bmp=BitmapFactory.decodeStream(in);
			}						
			
			} finally {
				// The network stream is closed on every path, including exceptions.
				Common.closeQuietly(in);
			}
			return bmp;
			
		}
		
		private InputStream getBitmapInputStreamFromUrl(String urlString) throws IOException {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			// The connect timeout is 25000 ms; the read timeout is 30*3000 = 90000 ms.
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(30 * 3000);

			return connection.getInputStream();
		}
		
		/**
		 * Returns null for an empty name or a null stream. It replaces any existing file, copies
		 * in 4096-byte chunks and leaves closing the input to the caller.
		 */
		private File saveImage(InputStream in, String fileName) {
			Log.v("测试","缓存文件目录"+fileName);
			if (fileName.trim().equals("") || in == null) {

				return null;
			}

			File mFile = new File(fileName);
			OutputStream o = null;
			try {
				File directory = mFile.getParentFile();
				directory.mkdirs();

				if (mFile.exists() && mFile.isFile()) {
					mFile.delete();
				}

				// If createNewFile returns false, the method returns null without writing.
				if (mFile.createNewFile()) {
					o = new FileOutputStream(mFile);
					byte[] b = new byte[4096];
					int count = -1;
					while ((count = in.read(b)) != -1) {
						o.write(b, 0, count);
					}
					o.flush();

					return mFile;
				}
				return null;
			} catch (Exception e) {
				// On any failure the partial file is deleted and null is returned.
				e.printStackTrace();
				mFile.delete();
				mFile = null;
			} finally {
				try {
					if (o != null) {
						o.close();
						o = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return mFile;
		}
		
		
	}
	private float dp2px(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}
	/**
	 * The identity check drops results for elements that clear removed or that another element
	 * replaced at that index.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int postion = b.getInt("postion");
			Bitmap bmp=b.getParcelable("img");
			if (postion >= 0 && postion < elements.size() && elements.get(postion) == msg.obj)
				updateElementImg(postion,bmp);
		}
	};
	public void updateElementImg(int postion, Bitmap img){
		// Out-of-range positions are ignored.
		if (postion < 0 || postion >= elements.size()) {
			return;
		}
		elements.get(postion).updateImg(img);
		// A bitmap arriving before layout asks for a new measure, so onMeasure can size the view
		// from it.
		if(getWidth()==0||getHeight()==0){
			requestLayout();
		}
		// Only a change to the current element triggers a redraw.
		if(postion==current){
			invalidate();
		}
	}
}
