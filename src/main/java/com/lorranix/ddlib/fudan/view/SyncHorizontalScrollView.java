package com.lorranix.ddlib.fudan.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 导航标签栏: a HorizontalScrollView over the tab strip that shows the left arrow while tabs are
 * hidden on the left and the right arrow while tabs are hidden on the right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private Activity mContext;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param view       the tab strip inside this view
	 * @param leftImage  the arrow shown while the strip is scrolled away from its start
	 * @param rightImage the arrow shown while the strip goes on past the right edge
	 * @param context    the screen that holds them
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showAndHideArrow(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow(l);
	}

	/** 显示或隐藏左右箭头 */
	private void showAndHideArrow(int scrollX) {
		if (mContext == null || mContext.isFinishing() || view == null || leftImage == null || rightImage == null) {
			return;
		}
		int visible = getWidth();
		int content = view.getWidth();
		if (content <= visible) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(scrollX + visible < content ? View.VISIBLE : View.GONE);
	}
}
