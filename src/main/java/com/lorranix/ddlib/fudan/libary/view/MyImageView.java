package com.lorranix.ddlib.fudan.libary.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorranix.ddlib.fudan.common.Common;

/**
 * 可缩放拖动的页面图片. The view draws through its image matrix (scale type MATRIX), which the
 * readers also set themselves; getScale is that matrix's scale. zoomTo scales about a point,
 * postTranslate moves the page, and the "Dur" forms do the same over some milliseconds.
 */
public class MyImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private int imageWidth;
	private int imageHeight;
	/** the scale last set by the gallery's pinch */
	private float scale;
	private int screenWidth;
	private int screenHeight;
	private Handler mHandler = new Handler();

	public MyImageView(Context context) {
		super(context);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		int[] wh = Common.getDevicePix(context);
		screenWidth = wh[0];
		screenHeight = wh[1];
	}

	/** 图片宽, as set, or else the drawable's own */
	public int getImageWidth() {
		Drawable d = getDrawable();
		return imageWidth > 0 || d == null ? imageWidth : d.getIntrinsicWidth();
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/** 图片高, as set, or else the drawable's own */
	public int getImageHeight() {
		Drawable d = getDrawable();
		return imageHeight > 0 || d == null ? imageHeight : d.getIntrinsicHeight();
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/** 当前缩放比例: the image matrix's scale */
	public float getScale() {
		float[] v = new float[9];
		getImageMatrix().getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/** Keeps the scale that the gallery last pinched to; the page is zoomed by zoomTo. */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/** 适应屏幕的比例: the scale at which the whole page fits the screen */
	public float getScaleRate() {
		int w = getImageWidth();
		int h = getImageHeight();
		if (w <= 0 || h <= 0) {
			return 1f;
		}
		return Math.min((float) screenWidth / w, (float) screenHeight / h);
	}

	/** 以(centerX, centerY)为中心缩放到scale, kept between the fitting scale and three times 1 */
	public void zoomTo(float scale, float centerX, float centerY) {
		float rate = getScaleRate();
		float min = Math.min(rate, 1f);
		float max = Math.max(rate, 1f) * MAX_ZOOM;
		if (scale > max) {
			scale = max;
		} else if (scale < min) {
			scale = min;
		}
		float oldScale = getScale();
		if (oldScale <= 0) {
			return;
		}
		float delta = scale / oldScale;
		Matrix m = new Matrix(getImageMatrix());
		m.postScale(delta, delta, centerX, centerY);
		setImageMatrix(m);
	}

	/** zoomTo over durationMs milliseconds */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			public void run() {
				float now = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * now, centerX, centerY);
				if (now < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}

	/** 移动图片 */
	public void postTranslate(float dx, float dy) {
		Matrix m = new Matrix(getImageMatrix());
		m.postTranslate(dx, dy);
		setImageMatrix(m);
	}

	/** 在durationMs毫秒内上下移动dy */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			float done = 0;

			public void run() {
				float now = Math.min(durationMs, System.currentTimeMillis() - startTime);
				float target = durationMs <= 0 ? dy : dy * now / durationMs;
				postTranslate(0, target - done);
				done = target;
				if (now < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}
}
