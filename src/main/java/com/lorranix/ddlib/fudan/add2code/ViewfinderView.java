/*
 * Draws the scanner overlay: it dims everything outside a centred rectangle, outlines the
 * rectangle, and on every other draw paints a thin laser line across its middle. It then schedules
 * a redraw of the rectangle 100 ms later, which makes the line blink.
 */
package com.lorranix.ddlib.fudan.add2code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorranix.ddlib.fudan.R;

/**
 * 取景框 over the camera preview of Activity_2code: a dimmed mask around a centred frame with a
 * blinking red laser line across it.
 */
public class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 100L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private boolean laserOn;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A wide frame for a one-dimensional code: 3/4 of the width, half as high.
		int w = width * 3 / 4;
		int h = w / 2;
		Rect frame = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
		paint.setColor(maskColor);
		// Four bands (above, left, right and below) cover the view without painting inside the
		// frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(frameColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		// Toggling the flag on every draw shows the line on one draw and hides it on the next, 100
		// ms apart.
		laserOn = !laserOn;
		if (laserOn) {
			paint.setColor(laserColor);
			int middle = frame.centerY();
			// The line is a band three pixels high, rows middle-1 to middle+1, kept inside the 2
			// px outline.
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
		}
		// Only the frame area is redrawn, because the mask outside it never changes.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
