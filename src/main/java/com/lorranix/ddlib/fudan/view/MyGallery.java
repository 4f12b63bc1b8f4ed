/*
 * Gallery whose scrolling and flinging can be switched off, and which also passes each touch to
 * the ZoomImageview in the selected item. A zoomed image follows the finger, and when the finger
 * lifts it springs back so no gap shows at its edges. Every event still reaches the Gallery's own
 * onTouchEvent, so paging and image dragging run on the same events.
 */
package com.lorranix.ddlib.fudan.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.LinearLayout;

/**
 * 自定义相册控件  控制是否可以滑动
 * */
public class MyGallery extends Gallery {

	/**
	 * When false, onScroll and onFling consume the gesture without moving the gallery.
	 */
	private boolean canScrollOrFling = true;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (!isCanScrollOrFling())
			return true;
		// The finger speed is replaced by a fixed 1000 or -1000 (zero counts as negative), so
		// every fling travels the same way however fast it was.
		return super.onFling(e1, e2, velocityX > 0 ? 1000 : -1000, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (!isCanScrollOrFling())
			return true;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public boolean isCanScrollOrFling() {
		return canScrollOrFling;
	}

	public void setCanScrollOrFling(boolean canScrollOrFling) {
		this.canScrollOrFling = canScrollOrFling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Requires each item view to be a LinearLayout whose first child is a ZoomImageview.
		LinearLayout father = (LinearLayout) getSelectedView();
		ZoomImageview view = (ZoomImageview) father.getChildAt(0);
		float baseValue = 0;
		Matrix ma;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 单点触摸
		case MotionEvent.ACTION_DOWN:
			// 多点触摸
		case MotionEvent.ACTION_POINTER_DOWN:
			view.setStartX(event.getX());
			view.setStartY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				float value = (float) Math.sqrt(x * x + y * y);
				if (baseValue != 0) {
					float scale = baseValue / value;
				}
			} else {
				// Drags by the delta since the last event, then moves the start point forward so
				// each move applies only its own increment.
				view.drag(event.getX() - view.getStartX(), event.getY() - view.getStartY());
				view.setStartX(event.getX());
				view.setStartY(event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			// Matrix values 0 and 4 are the x and y scale, and 2 and 5 are the translation, which
			// together give the drawn edges; any gap is closed over 200 ms, e.g. top = 30 calls
			// surePositionY(-30, 200).
			ma = view.getImageMatrix();
			float[] values = new float[9];
			ma.getValues(values);
			float height = values[4] * view.getDrawableHeight();
			float width = values[0] * view.getDrawableWidth();
			float top = values[5];
			float bottom = top + height;
			float left = values[2];
			float right = left + width;
			if (top > 0) {
				view.surePositionY(0 - top, 200);
			}
			if (bottom < view.getBottom()) {
				view.surePositionY(view.getBottom() - bottom, 200);
			}
			if (left > 0) {
				view.surePositionX(0 - left, 200);
			}
			if (right < view.getRight()) {
				view.surePositionX(view.getRight() - right, 200);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

}
