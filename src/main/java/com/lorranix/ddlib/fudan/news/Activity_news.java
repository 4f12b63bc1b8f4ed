/*
 * Shows news categories as a horizontally scrolling strip of radio-button tabs above a ViewPager,
 * with one Fragment_news page per category. onCreate wires the views and posts a request for the
 * category list. The listener appends the parsed names to datalist and, only when that list is
 * non-empty, reveals the strip and pager and builds both from it; an error, a cancel or an empty
 * result closes the screen. datalist is the shared source, so a tab's view id, its child index and
 * its page position are all the same list index. Choosing a tab moves the pager, and swiping the
 * pager clicks the matching tab.
 */
package com.lorranix.ddlib.fudan.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.Base_fragmentActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.DdlibUser;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.news.bean.Bean_newscanche;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class Activity_news extends Base_fragmentActivity   {

	// 滚动条
	private SyncHorizontalScrollView mHsv;
	private RelativeLayout rl_nav;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	/** 引导线当前位置 */
	private int currentIndicatorLeft = 0;
	/** 布局填充器 */
	private LayoutInflater mInflater;

	// 数据显示
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;

	// 指示条宽度
	private int indicatorWidth;

	private Request_noparse request;

	/**
	 * One map per category, filled only by the request listener; its "name" entry is both the tab
	 * label and the page's category, and each list index serves as tab id, child index and page
	 * position.
	 */
	private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
	public Map<String, Bean_newscanche> newsCanche=new HashMap<String, Bean_newscanche>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news);
		iniTitleBar();
		initIsloadingNotify();

		initWidget();
		// Runs after initWidget and initIsloadingNotify, because the listener's end() uses rl_nav,
		// mViewPager and llay_isloadingNotify, which are all looked up there.
		loadData_();
		ActivityManager.addActivity(this);
	}
	@Override
	protected void onDestroy() {
		ActivityManager.clearActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A quarter of the screen width per tab, so four tabs fill one screen; on a 1080 px wide
		// display each tab and the indicator are 270 px.
		indicatorWidth = dm.widthPixels / 4;
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);

		/** 设置控件 */
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		// Must be set before initNavigationHSV, which uses it to inflate one radio button per
		// category.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/** 初始化标题 */
		initNavigationHSV();

		/** 初始化ViewPager */
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		// ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created.
		mViewPager.setOffscreenPageLimit(0);
		// The adapter's count reads datalist, which is already filled because initView runs only
		// from the listener's end().
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * 初始化标题
	 */
	private void initNavigationHSV() {
		// Clears the old tabs so that a repeated call does not add duplicates.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < datalist.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// The id equals the list index, so the checkedId received in onCheckedChanged is used
			// directly as the child index and the pager position.
			rb.setId(i);
			rb.setText(datalist.get(i).get("name"));
			// Same width as the indicator, so the indicator's left edge lines up with a tab's left
			// edge.
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.FILL_PARENT));
			rg_nav_content.addView(rb);
		}

	}

	private void initWidget() {

		rl_nav = (RelativeLayout) findViewById(R.id.layout_news_rl_tab);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.layout_news_mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.layout_news_rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.layout_news_iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.layout_news_iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.layout_news_iv_nav_right);
		mViewPager = (ViewPager) findViewById(R.id.layout_news_mViewPager);

		// Keeps the tab strip in step when the user swipes between pages.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Bounds check on the child count; performClick checks the tab, which runs the
				// group listener below to move the indicator and the strip, and that listener's
				// setCurrentItem targets the page already shown.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Drives the indicator, the pager and the strip's scroll whenever a different tab becomes
		// checked.
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// checkedId is -1 when the group is cleared, and getChildAt then returns null, so
				// nothing moves.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// Slides from the last recorded left to the new tab's left, for example from 0
					// to 540 when tab 2 of 270 px tabs is chosen; setFillAfter keeps the indicator
					// drawn at the end point because the animation does not move the view itself,
					// which is why currentIndicatorLeft is stored as the next start.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					// 执行位移动画
					iv_nav_indicator.startAnimation(animation);

					mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换

					// 记录当前 下标的距最左侧的 距离
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// Keeps the selected tab in the third slot. With 270 px tabs, choosing tab 4
					// (left 1080) minus tab 2 (left 540) scrolls to 540. Tabs 0 and 1 scroll to 0,
					// so fewer than three tabs never read the third.
					mHsv.smoothScrollTo(checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft() : 0, 0);

				}
			}
		});
	}
	/**
	 * 初始化获得数据
	 */
	private void loadData_() {
		// Posts an empty parameter list to the category-list URL; the result arrives in listener.
		request = new Request_noparse(this);
		request.setRequestUrl(new APIUrlList().getNEWS_KINDS());
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		request.postRequest(params);

	}
	/**
	 * 初始化请求数据监听事件
	 * 
	 */
	RequestListener<String> listener = new RequestListener<String>() {
		// Every outcome other than a non-empty category list finishes the activity with the same
		// slide-out transition used by the back button.
		@Override
		public void start() {
		}
		@Override
		public void error(String description) {
			finish();
			overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
		}
		@Override
		public void end(String body) {
			if (Common.isNull(body)) {
				finish();
				overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
			} else {
				// addAll appends, so the list grows rather than being replaced.
				datalist.addAll(Common.nameRows(body)); // the category names
			}
			// Only a non-empty list reveals the strip and the pager, and initView is deferred to
			// this point because the tabs and the adapter count are built from datalist.
			if (datalist.size() > 0) {
				llay_isloadingNotify.setVisibility(View.GONE);
				rl_nav.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.VISIBLE);
				initView();

			} else {
				finish();
				overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
			}
		}
		@Override
		public void cancel() {
			finish();
			overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
		}
	};
	/**
	 * Creates one Fragment_news per category. Position indexes datalist, and the url argument is
	 * NEWS_TYPE followed by the URL-encoded category name.
	 */
	class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only for a position that has no fragment held by
			// the fragment manager yet, so the arguments are fixed when the page is first created.
			Fragment ft = new Fragment_news();
			Bundle args = new Bundle();
			args.putString("url", APIUrlList.NEWS_TYPE + Uri.encode(datalist.get(position).get("name")));
			// type carries the raw name, unlike the encoded one inside url.
			args.putString("type", datalist.get(position).get("name"));
			ft.setArguments(args);
			return ft;
		}

		@Override
		public int getCount() {
			// The page count always equals the number of tabs built from the same list.
			return datalist.size();
		}
	}

	@Override
	public void iniTitleBar() {
		title = (TextView) findViewById(R.id.layout_title_title);
		String titleStr = getTitle().toString();
		// The activity title is shown only when it is non-empty and the title view exists.
		if (!Common.isNull(titleStr) && title != null) {
			title.setText(titleStr);
		}
		left = (Button) findViewById(R.id.layout_title_leftbtn);
		left.setOnClickListener(new View.OnClickListener() {// 返回

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
					}
				});
		userLay = (LinearLayout) findViewById(R.id.layout_title_lay_user);
		// Made visible here, then hidden again below when ActivityManager.user is null, so the
		// final state depends only on that field.
		userLay.setVisibility(View.VISIBLE);
		userLay.setClickable(true);
		userLay.setOnClickListener(new View.OnClickListener() {// 用户

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Activity_news.this, Activity_person_center.class);
						startActivity(intent);
						overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);

					}
				});
		userName = (TextView) findViewById(R.id.layout_title_user);
		if (ActivityManager.user != null) {
			userLay.setVisibility(View.VISIBLE);
			User user = ActivityManager.user;
			DdlibUser duser = user.getDdlibUser();
			userName.setText(duser.getUserName());
		} else {
			userLay.setVisibility(View.GONE);
			userName.setText("");
		}

	}
	@Override
	public void initIsloadingNotify() {
		llay_isloadingNotify = (LinearLayout) findViewById(R.id.layout_isloading_notify);
	}
	@Override
	public void onBackPressed() {
		// Adds the slide-out transition used by every other exit path in this activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
	}
	
	
	public TextView title;
	public LinearLayout userLay;
	private TextView userName;
	private Button left;
	/**
	 * Looked up in initIsloadingNotify and hidden once the categories arrive.
	 */
	public LinearLayout llay_isloadingNotify;

}
