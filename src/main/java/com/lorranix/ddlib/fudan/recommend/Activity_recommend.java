/*
 * Hosts a two-tab pager of Fragment_recommend pages, one per entry in datalist. A radio-button tab
 * strip sits inside a SyncHorizontalScrollView with a sliding indicator line under it. Swiping the
 * ViewPager clicks the matching radio button, and checking a button animates the indicator, sets
 * the pager's page and scrolls the strip, so both directions pass through the checked-change
 * listener. The radio button id, the datalist index and the page position are the same number
 * throughout. The title bar offers back navigation and, when a user is logged in, a name area that
 * opens the person center.
 */
package com.lorranix.ddlib.fudan.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;
import com.lorranix.ddlib.fudan.recommend.bean.Bean_Appcanche;
import com.lorranix.ddlib.fudan.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用新的滚动条 */
public class Activity_recommend extends Base_fragmentActivity {

	/* header */
	public TextView title;
	private Button left;
	public LinearLayout userLay;
	private TextView userName;

	/* isloading */
	public LinearLayout llay_isloadingNotify;// 等待页面

	/* fragment */
	private ImageView iv_nav_indicator;// 横线
	private ImageView iv_nav_left;// 箭头button
	private ImageView iv_nav_right;// 箭头button
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;// 自定义的HorizontalScrollView
	private RadioGroup rg_nav_content;// RadioGroup
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Half the screen width, one slot per tab, also used as each radio button's width.
	 */
	private int indicatorWidth;// 横线宽度
	/**
	 * The X offset the next indicator animation starts from, updated after each tab change.
	 */
	private int currentIndicatorLeft = 0;// 横线起始偏移位置
	private LayoutInflater mInflater;
	private DisplayMetrics dm;

	/* content */
	private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();// 整个数据list

	/* 推荐的应用缓存 */
	public Map<String, Bean_Appcanche> newsCanche = new HashMap<String, Bean_Appcanche>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flagCheckLogin = true;
		setContentView(R.layout.layout_recommend);
		// Order matters: initData hides the loading panel and shows views that initIsloadingNotify
		// and initWidget look up, and initView needs datalist filled before it builds the buttons
		// and the adapter.
		iniTitleBar();
		initIsloadingNotify();
		initWidget(); // 初始化一些控件
		initData();
	}

	private void initData() {
		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("name", "馆内应用");
		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("name", "馆外应用");
		datalist.add(item1);
		datalist.add(item2);

		// The tab list is fixed, so the loading panel is hidden at once and the tabs and pager are
		// shown.
		llay_isloadingNotify.setVisibility(View.GONE);
		rl_nav.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);

		initView();
	}

	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Two tabs share the screen, so on a 1080 px wide display each tab and the indicator are
		// 540 px.
		indicatorWidth = dm.widthPixels / 2;// 计算横线宽度

		// 设置横线宽度
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right,
				Activity_recommend.this);

		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 加载类别
		initNavigationHSV();

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		// ViewPager raises a limit below 1 to its default of 1, so the neighbouring page is still
		// kept alive.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapter);

	}

	// 动态加载类别
	private void initNavigationHSV() {
		rg_nav_content.removeAllViews();
		for (int i = 0; i < datalist.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id must equal the index because the checked-change listener uses checkedId both
			// for getChildAt and for setCurrentItem.
			rb.setId(i);
			rb.setText(datalist.get(i).get("name"));
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.FILL_PARENT));

			if (i == 0) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			rg_nav_content.addView(rb);
		}
	}

	// 初始化控件
	private void initWidget() {

		rl_nav = (RelativeLayout) findViewById(R.id.layout_news_rl_tab);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.layout_news_mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.layout_news_rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.layout_news_iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.layout_news_iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.layout_news_iv_nav_right);
		mViewPager = (ViewPager) findViewById(R.id.layout_news_mViewPager);

		// Keeps the tab strip in step with swipes by clicking the button at the selected index,
		// guarded against a position beyond the children.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > arg0) {
					((RadioButton) rg_nav_content.getChildAt(arg0))
							.performClick();
				}
				Log.v("asd", rg_nav_content.getCheckedRadioButtonId() + "___");
			}
		});

		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rg_nav_content.getChildAt(checkedId) != null) {
					Log.v("asd", "checkedId=" + checkedId);

					// Slides from the previous offset to the checked button's left edge in 100 ms,
					// and fillAfter keeps the line there because the animation does not move the
					// view's layout position.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId))
									.getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					// 执行位移动画
					iv_nav_indicator.startAnimation(animation);

					mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换

					// 记录当前 下标的距最左侧的 偏移量
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft();
					// Only ids above 1 scroll to the button's left minus the screen width; ids 0
					// and 1 target 0 minus that width, which the scroll view clamps to the start,
					// so with two tabs the strip returns to the left.
					mHsv.smoothScrollTo(
							(checkedId > 1 ? ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft() : 0)
									- dm.widthPixels, 0);

				}
			}
		});
		Log.v("asd", rg_nav_content.getCheckedRadioButtonId() + "___");
	}

	// 标题栏
	@Override
	public void iniTitleBar() {
		// 标题栏
		title = (TextView) findViewById(R.id.layout_title_title);
		// Uses the activity's own title and leaves the title view alone when Common.isNull reports
		// the title empty or when the view is missing.
		String titleStr = getTitle().toString();
		if (!Common.isNull(titleStr) && title != null) {
			title.setText(titleStr);
		}
		// 返回
		left = (Button) findViewById(R.id.layout_title_leftbtn);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.right2center_translate,
						R.anim.center2left_translate);
			}

		});
		// 用户
		userLay = (LinearLayout) findViewById(R.id.layout_title_lay_user);
		// Made visible here, then shown or hidden again below depending on the logged-in user.
		userLay.setVisibility(View.VISIBLE);
		userLay.setClickable(true);
		userLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Activity_recommend.this,
						Activity_person_center.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left2center_translate,
						R.anim.center2right_translate);
			}
		});
		userName = (TextView) findViewById(R.id.layout_title_user);
		// A logged-in user's name comes from its DdlibUser; with no user the area is hidden and
		// the name cleared.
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
		// The transition is overridden after the default back handling finishes the activity.
		super.onBackPressed();
		Activity_recommend.this.overridePendingTransition(
				R.anim.right2center_translate, R.anim.center2left_translate);
	}

	/**
	 * Builds each page as a new Fragment_recommend with its tab label as the "type" argument;
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for that position.
	 */
	class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = new Fragment_recommend();
			Bundle args = new Bundle();
			args.putString("type", datalist.get(position).get("name"));
			ft.setArguments(args);
			return ft;

		}

		@Override
		public int getCount() {
			return datalist.size();
		}
	}
}
