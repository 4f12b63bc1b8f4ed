/*
 * Image view that shows a drawable through two matrices: resMatrix, the fitted view, and matrix,
 * the working transform that is zoomed and dragged. setImageDrawable records the drawable size and
 * a base scale that fits the screen. scal, zoomToRealyBig and zoomToRes switch between fitted and
 * enlarged display. drag and the surePosition animations move the working matrix only while
 * isZooming is set.
 */
package com.lorranix.ddlib.fudan.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorranix.ddlib.fudan.common.Common;

/**
 * 自定义放大拖动组件
 * */
public class ZoomImageview extends ImageView{
	
	private int width;
	private int height;
	private boolean isZooming = false;
	private Matrix resMatrix = new Matrix();
	private Matrix matrix = new Matrix();
	private int drawableWidth;
	private int drawableHeight;
	/**
	 * Smaller of screen/drawable ratios, e.g. a 720x1280 screen with a 1000x1000 image gives
	 * min(0.72, 1.28) = 0.72.
	 */
	private float baseScale;// 根据屏幕分辨率算出的基本缩放值
	private float maxScale = baseScale * 2;
	private float currentScale;
	private float[] centerXY = new float[2];
	
	private float startX = 0;
	private float startY = 0;
	
	/**
	 * Bound to the looper of the thread that builds the view, so animation frames run on that
	 * thread.
	 */
	private Handler mHandler = new Handler();

	public ZoomImageview(Context context) {
		super(context);
		// Index 0 is taken as the screen width and index 1 as the height.
		int[] wh = Common.getDevicePix(context);
		width = wh[0];
		height = wh[1];
		
		centerXY[0] = Float.valueOf(width) / 2;
		centerXY[1] = Float.valueOf(height) / 2;
	}
	
	public ZoomImageview(Context context, AttributeSet attrs){
		super(context,attrs);	
		int[] wh = Common.getDevicePix(context);
		width = wh[0];
		height = wh[1];
		
		centerXY[0] = Float.valueOf(width) / 2;
		centerXY[1] = Float.valueOf(height) / 2;
		// The superclass constructor can set a drawable before this class's fields exist, so the
		// drawable is applied again here once resMatrix and the size fields are ready.
		if (getDrawable() != null) {
			setImageDrawable(getDrawable());
		}
	}
	
	public ZoomImageview(Context context, AttributeSet attrs,int defaultStyle) {
		super(context, attrs, defaultStyle);
		int[] wh = Common.getDevicePix(context);
		width = wh[0];
		height = wh[1];
		
		centerXY[0] = Float.valueOf(width) / 2;
		centerXY[1] = Float.valueOf(height) / 2;
		if (getDrawable() != null) {
			setImageDrawable(getDrawable());
		}
	}
	

	

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Null only when called from inside the superclass constructor, before field initialisers
		// have run.
		if (resMatrix == null) {
			return;
		}
		resMatrix.set(getImageMatrix());
		matrix.set(resMatrix);
	
		this.drawableWidth = drawable.getMinimumWidth();
		this.drawableHeight = drawable.getMinimumHeight();
		
		baseScale = Math.min(Float.valueOf(width) / Float.valueOf(drawableWidth),
				Float.valueOf(height) / Float.valueOf(drawableHeight));
		maxScale = baseScale + 3;
	}


	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public int getDrawableWidth() {
		return drawableWidth;
	}

	public void setDrawableWidth(int drawableWidth) {
		this.drawableWidth = drawableWidth;
	}

	public int getDrawableHeight() {
		return drawableHeight;
	}

	public void setDrawableHeight(int drawableHeight) {
		this.drawableHeight = drawableHeight;
	}

	public float getBaseScale() {
		return baseScale;
	}

	public void setBaseScale(float baseScale) {
		this.baseScale = baseScale;
	}
	
	/**
	 * 按基本比例显示画面*/
	public void scal() {
		// Scales on top of the current resMatrix and centres vertically, e.g. (1280 - 0.72 * 1000)
		// / 2 = 280 px down; it expects resMatrix to still hold the matrix copied in
		// setImageDrawable.
		resMatrix.postScale(baseScale, baseScale);
		resMatrix.postTranslate(0, (height - baseScale * drawableHeight) / 2);
		setImageMatrix(resMatrix);
		matrix.set(resMatrix);
	}
	
	/**
	 * 放大显示画面*/
	public void zoomToRealyBig() {
		// Starts from the fitted matrix each time, so repeated calls give the same result rather
		// than compounding.
		matrix.set(resMatrix);
		currentScale = baseScale + 1;
		matrix.postScale(baseScale + 1, baseScale + 1, drawableWidth * (baseScale + 1) / 2, drawableHeight * (baseScale + 1) / 2);
		matrix.postTranslate((drawableWidth * (baseScale + 1) - width) / 2, (drawableHeight * (baseScale + 1)  - height) / 2);
		setImageMatrix(matrix);
		isZooming = true;
	}
	
	/**
	 * 按基本比例显示画面*/
	public void zoomToRes() {
		setImageMatrix(resMatrix);
		isZooming = false;
	}
	
	public void zoomTo(float scale,float x,float y) {
	}
	
	/**
	 * 拖动
	 * */
	public void drag(float dx,float dy){
		
		
		// Without a zoom the image stays put.
		if (isZooming) {
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}

	}
	
	/**
	 * The offset the latest animation has applied so far. Each animation also keeps its own copy,
	 * so its frames add only the difference.
	 */
	float _dy = 0;
	float _dx = 0;
	/**
	 * 上下回弹
	 * */
	public void surePositionY(final float dy,final float durationMs){
		
		if (isZooming) {
			_dy = 0;
			// Each frame computes the total offset due at the elapsed time, capped at the
			// duration, and applies only what is not yet applied, so the sum is exactly dy. E.g.
			// dy -30 over 200 ms moves -7.5 by 50 ms and -18 by 120 ms, then reposts until 200 ms
			// has passed.
			final float incrementPerMs = dy / durationMs;
			final long startTime = System.currentTimeMillis(); 
			mHandler.post(new Runnable(){
				private float appliedDy = 0;

				@Override
				public void run() {
					final long now = System.currentTimeMillis(); 
					final float currentMs = Math.min( durationMs, now - startTime ); 
					matrix.postTranslate(0, incrementPerMs * currentMs - appliedDy);
					setImageMatrix(matrix);
					appliedDy = _dy = incrementPerMs * currentMs;
					if (currentMs < durationMs) { 
						mHandler.post(this);
					}
				}
				
			});
		}
		
	}
	
	/**
	 * 左右回弹
	 * */
	public void surePositionX(final float dx,final float durationMs){
		
		if (isZooming) {
			_dx = 0;
			// Same scheme as surePositionY, applied to the horizontal translation.
			final float incrementPerMs = dx / durationMs;
			final long startTime = System.currentTimeMillis(); 
			mHandler.post(new Runnable(){
				private float appliedDx = 0;

				@Override
				public void run() {

					final long now = System.currentTimeMillis(); 
					final float currentMs = Math.min( durationMs, now - startTime ); 
					matrix.postTranslate(incrementPerMs * currentMs - appliedDx , 0);
					
					setImageMatrix(matrix);
					appliedDx = _dx = incrementPerMs * currentMs;
					if (currentMs < durationMs) { 
						mHandler.post(this);
					}
				}
				
			});
		}
		
	}

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public boolean isZooming() {
		return isZooming;
	}

	public void setZooming(boolean isZooming) {
		this.isZooming = isZooming;
	}
}
