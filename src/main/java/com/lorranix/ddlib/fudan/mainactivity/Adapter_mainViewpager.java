/*
 * Serves a list of prebuilt page views to a ViewPager. instantiateItem attaches the view at a
 * position to the pager, and destroyItem detaches it again. Because getItemPosition answers
 * POSITION_NONE for every page, each notifyDataSetChanged drops all current pages and rebuilds
 * them from the list as it then stands.
 */
package com.lorranix.ddlib.fudan.mainactivity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主界面的分页适配器,每页是一个gridview。
 * The list is the caller's own: getViewList refills it, and notifyDataSetChanged then shows the new pages.
 */
public class Adapter_mainViewpager extends PagerAdapter {
	private List<View> list;
	private Context context;

	public Adapter_mainViewpager(List<View> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		// 页面可能仍挂在上一个适配器的pager上
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object that instantiateItem returns is the view itself, so comparing by identity
		// is enough to match a page to its view.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面每次都重新生成,旧页面一律作废
		return POSITION_NONE;
	}
}
