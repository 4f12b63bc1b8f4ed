/*
 * Draws a ring progress indicator made of a filled circle, a full rim, an optional outer contour,
 * the progress arc and centered text. The constructor reads styled attributes over the field
 * defaults, and setupPaints then copies them into the paints once. onDraw works out the circle
 * from the current size and padding on each draw. setProgress and setText clamp or default their
 * input and call postInvalidate, so they can be called off the UI thread.
 */
package com.lorranix.ddlib.fudan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorranix.ddlib.fudan.R;

/**
 * 进度圈: a ring whose bar covers progress degrees (0-360, clockwise from the top), with a text
 * such as "45%" in its middle. The look comes from the ProgressWheel attributes.
 */
public class ProgressWheel extends View {

	/**
	 * ARGB values: 0xAA gives partial opacity, and circleColor 0x00000000 is fully transparent, so
	 * by default no fill shows.
	 */
	private int barColor = 0xAA000000;
	private int rimColor = 0xAADDDDDD;
	private int circleColor = 0x00000000;
	private int contourColor = 0xAA000000;
	private int textColor = 0xFF000000;
	private float barWidth = 6;
	private float rimWidth = 6;
	private float contourSize = 0;
	private float textSize = 20;
	/**
	 * Zero means no limit, because onDraw caps the radius only when this is positive.
	 */
	private float radius = 0;

	private Paint barPaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint contourPaint = new Paint();
	private Paint textPaint = new Paint();
	private RectF circleBounds = new RectF();

	/** 进度, in degrees */
	private int progress = 0;
	private String text = "";

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
			barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
			rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
			circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
			contourColor = a.getColor(R.styleable.ProgressWheel_contourColor, contourColor);
			textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
			barWidth = a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
			rimWidth = a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
			contourSize = a.getDimension(R.styleable.ProgressWheel_contourSize, contourSize);
			textSize = a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
			radius = a.getDimension(R.styleable.ProgressWheel_radius, radius);
			if (a.hasValue(R.styleable.ProgressWheel_text)) {
				setText(a.getString(R.styleable.ProgressWheel_text));
			}
			a.recycle();
		}
		// Must run after the attributes are read, because the paints take their values only at
		// this point.
		setupPaints();
	}

	private void setupPaints() {
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);

		contourPaint.setColor(contourColor);
		contourPaint.setAntiAlias(true);
		contourPaint.setStyle(Style.STROKE);
		contourPaint.setStrokeWidth(contourSize);

		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(barWidth, rimWidth);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the widest stroke is taken off so the ring stays inside the padded area; for
		// example, 100 by 80 content with strokes of 6 gives r = 40 - 3 = 37.
		float r = Math.min(w, h) / 2 - stroke / 2;
		if (radius > 0) {
			r = Math.min(r, radius);
		}
		float cx = getPaddingLeft() + w / 2;
		float cy = getPaddingTop() + h / 2;
		circleBounds.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, circlePaint);
		// A start angle of 360 is the same as 0, and a sweep of 360 draws the whole rim.
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		if (contourSize > 0) {
			canvas.drawCircle(cx, cy, r + stroke / 2, contourPaint);
		}
		// An angle of -90 is the top and the sweep runs clockwise, so a progress of 90 covers a
		// quarter turn ending at the right side.
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		// 文字居中
		float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, cx, textY, textPaint);
	}

	/** 设置进度, 0-360 degrees */
	public void setProgress(int progress) {
		// Clamped so the arc never passes a full turn; for example, 400 becomes 360 and -5 becomes
		// 0.
		this.progress = Math.max(0, Math.min(360, progress));
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** 设置中间的文字 */
	public void setText(String text) {
		// Null becomes an empty string, so drawText always gets a string.
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	public String getText() {
		return text;
	}
}
