/*
 * A ViewGroup that creates one child per adapter row and places the children in wrapped lines. An
 * observer on the adapter rebuilds every child whenever the data changes. onMeasure and onLayout
 * each run the same wrapping pass, so a change to the wrap test must be made in both.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 流式排列的列表: the adapter's rows laid out left to right, wrapping onto the next line when a
 * row no longer fits, dividerWidth apart across and dividerHeight apart down. A tap on a row goes
 * to the OnItemClickListener (with no AdapterView, as this is none).
 */
public class CustomListView extends ViewGroup {

	private BaseAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private int dividerWidth = 0;
	private int dividerHeight = 0;

	/**
	 * Any change or invalidation rebuilds every child from scratch; there is no partial update.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}

		@Override
		public void onInvalidated() {
			bindViews();
		}
	};

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(BaseAdapter adapter) {
		// The old adapter is unregistered first; otherwise its later changes would still rebuild
		// this view. A null adapter leaves the view empty.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindViews();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** 横向间距(px) */
	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		requestLayout();
	}

	/** 纵向间距(px) */
	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
		requestLayout();
	}

	private void bindViews() {
		// Every child is dropped and getView is called with a null convertView, so no row view is
		// reused and each rebuild inflates all rows again.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// The index is captured per child, so a click reports the row's position as it was at
			// the last rebuild.
			final int position = i;
			final View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
					}
				}
			});
			addView(child);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width nothing wraps: all children go on one line and the width comes
		// from their sum.
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// x > 0 keeps a child wider than the line on a line of its own instead of breaking
			// before it. x includes the divider after the previous child, so with maxWidth 300,
			// divider 10 and children 100, 150, 100: x becomes 110, then 270, and 270+100 > 300
			// wraps the third child.
			if (x > 0 && !unbounded && x + cw > maxWidth) {
				height += lineHeight + dividerHeight;
				x = 0;
				lineHeight = 0;
			}
			x += cw + dividerWidth;
			// The trailing divider is taken off, so the last child on a line adds no gap to the
			// width.
			widest = Math.max(widest, x - dividerWidth);
			lineHeight = Math.max(lineHeight, ch);
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// With a bounded width the view takes the whole width offered, however little the rows
		// need.
		int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : widthSize;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The wrap test here uses the width actually laid out; it matches the measured lines
		// because measure used the same width, or the content width when unbounded.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > maxWidth) {
				y += lineHeight + dividerHeight;
				x = 0;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + cw, y + ch);
			x += cw + dividerWidth;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
