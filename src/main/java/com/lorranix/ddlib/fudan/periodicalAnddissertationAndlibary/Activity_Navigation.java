/*
 * Shows a tabbed category browser whose tabs and pages depend on the int typeid passed in the
 * launching intent's extras: 46 gives three tabs, 24 and 2 give one each. onCreate sets up the
 * title bar and loading notice, reads typeid, finds the views, then fills datalist and builds the
 * tab strip and the pager from it. A RadioGroup of tabs and a ViewPager drive each other through
 * their listeners, and an indicator image slides under the checked tab. Each pager position gets a
 * new fragment with a Bundle holding a type name, a request URL and typeid.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.DdlibUser;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.view.SyncHorizontalScrollView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Navigation extends FragmentActivity {
	private DisplayMetrics dm;

	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;

	private LayoutInflater mInflater;
	private int indicatorWidth;
	/**
	 * Left edge, in pixels, where the indicator animation last ended; each new slide starts from
	 * it, so it is updated after every animation.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * One map per tab with its label under "name"; its order and size set the tab order, the tab
	 * width and the pager's page count, and must line up with the positions handled in getItem.
	 */
	private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
	private Request_noparse request;

	public LinearLayout llay_isloadingNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_navigation);

		iniTitleBar();
		initIsloadingNotify();

		// The launching intent must carry extras with an int typeid; getInt gives 0 when the key
		// is absent, which matches no case in initData.
		bundle = getIntent().getExtras();
		typeid = bundle.getInt("typeid");

		// initWidget must run before initData, which changes the visibility of rl_nav and
		// mViewPager and builds the tabs into the views found here.
		initWidget();
		initData();

	}

	public Map<String, String> naviCanche = new HashMap<String, String>();

	private void initData() {

		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("name", "字母分类");
		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("name", "中图分类");
		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("name", "热门分类");
		// Labels are added in pager order: for 46, item3 is position 0, item2 is position 1 and
		// item1 is position 2, matching the fragments getItem returns for those positions.
		switch (typeid) {
		case 46:
			title.setText(String.format(getString(R.string.label_navigation),
					"图书"));
			datalist.add(item3);
			datalist.add(item2);
			datalist.add(item1);
			Log.e("datalist.size()",
					new StringBuilder(String.valueOf(datalist.size()))
							.toString());
			break;
		case 24:
			title.setText(String.format(getString(R.string.label_navigation),
					"期刊"));
			datalist.add(item1);
			Log.e("datalist.size()",
					new StringBuilder(String.valueOf(datalist.size()))
							.toString());
			break;
		case 2:
			title.setText(String.format(getString(R.string.label_navigation),
					"论文"));
			datalist.add(item2);
			Log.e("datalist.size()",
					new StringBuilder(String.valueOf(datalist.size()))
							.toString());
			break;

		default:
			break;
		}

		// The loading notice is hidden and the tab bar shown before initView; with a single tab,
		// initNavigationHSV hides the tab bar again.
		llay_isloadingNotify.setVisibility(View.GONE);
		rl_nav.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);

		initView();
	}

	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Tabs share the screen width equally. For example, a 1080 px display with three tabs
		// gives 360 px per tab and for the indicator, and a single tab gets the full 1080 px.
		indicatorWidth = dm.widthPixels / datalist.size();
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapter);
	}

	private void initNavigationHSV() {
		rg_nav_content.removeAllViews();
		if (datalist.size() == 1) {
			rl_nav.setVisibility(View.GONE);
		}
		for (int i = 0; i < datalist.size(); i++) {

			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// Each button's id equals its index, so the checked id seen by the listener is both
			// the child index and the pager position.
			rb.setId(i);
			rb.setText(datalist.get(i).get("name"));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			// Only the first tab starts checked, matching the pager's first page.
			if (i == 0) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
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
		// Swiping to a page clicks the tab at that index, which runs the checked-change listener
		// below to move the indicator and scroll the strip.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The child-count check skips any position that has no tab.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
				}

				Log.v("asd", rg_nav_content.getCheckedRadioButtonId() + "___");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId works as an index because of the ids set in initNavigationHSV;
						// the null check ignores ids with no child at that index.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							Log.v("asd", "checkedId=" + checkedId);
							// Slides the indicator from its last left edge to the checked tab's
							// left edge over 100 ms. For example, going from tab 0 to tab 2 with
							// 360 px tabs moves it from 0 to 720. fillAfter keeps the image at the
							// end position, because the view itself is not moved.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							iv_nav_indicator.startAnimation(animation);
							// Tapping a tab moves the pager to the same index.
							mViewPager.setCurrentItem(checkedId);
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
							// For index 2 and up, the scroll target is the tab's left edge minus
							// the screen width; for lower indexes it is 0 minus the screen width.
							// For example, tab 2 at 720 px on a 1080 px screen gives -360.
							mHsv.smoothScrollTo(
									((checkedId > 1) ? ((RadioButton) rg_nav_content
											.getChildAt(checkedId))
											.getLeft() : 0)
											- dm.widthPixels, 0);
						}
					}
				});

		Log.v("asd", rg_nav_content.getCheckedRadioButtonId() + "___");
	}

	public TextView title;
	public LinearLayout userLay;
	private Button left;
	private TextView userName;

	/**
	 * The title is first set from the activity title when that is non-empty; initData later
	 * replaces it with the label formatted for typeid.
	 */
	public void iniTitleBar() {
		title = (TextView) findViewById(R.id.layout_title_title);
		String _title = getTitle().toString();
		if (!Common.isNull(_title) && title != null) {
			title.setText(_title);
		}
		left = (Button) findViewById(R.id.layout_title_leftbtn);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Navigation.this.finish();
				overridePendingTransition(R.anim.right2center_translate,
						R.anim.center2left_translate);
			}
		});
		userLay = (LinearLayout) findViewById(R.id.layout_title_lay_user);
		userLay.setVisibility(View.VISIBLE);
		userLay.setClickable(true);
		userLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Navigation.this,
						Activity_person_center.class);

				startActivity(intent);
				overridePendingTransition(R.anim.left2center_translate,
						R.anim.center2right_translate);

			}
		});
		userName = (TextView) findViewById(R.id.layout_title_user);
		// The user area shows the stored user's name only while ActivityManager.user is set;
		// otherwise the area is hidden and the name cleared.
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

	public void initIsloadingNotify() {
		llay_isloadingNotify = (LinearLayout) findViewById(R.id.layout_isloading_notify);
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same transition pair as the title bar's back button, so both ways of leaving
		// animate alike.
		overridePendingTransition(R.anim.right2center_translate,
				R.anim.center2left_translate);
	}

	/**
	 * Builds a new fragment for a position when the pager asks for one. The page count follows
	 * datalist, so positions 1 and 2 are reached only for typeid 46.
	 */
	class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			Bundle mBundle = null;
			switch (position) {
			case 0:
				mBundle = new Bundle();
				switch (typeid) {
				case 46:
					ft = new Fragment_ocf();
					mBundle.putString("type", "Ocf");
					// The OCF request puts a URL-encoded JSON query at the end of the base
					// address.
					mBundle.putString(
							"url",
							APIUrlList.OCF
									+ URLEncoder
											.encode("{\"JsonInfo\":{\"Interface\":\"分类接口\",\"Type\":\"图书\",\"From\":\"书生OCF\"}}"));

					break;
				case 24:
					ft = new Fragment_first_Letter();
					mBundle.putString("type", "letter");
					mBundle.putString("url", APIUrlList.Navi_journal + "letter");
					break;
				case 2:
					ft = new Fragment_zhongtu();
					mBundle.putString("type", "clc");
					mBundle.putString("url", APIUrlList.Navi_toPapers + "clc");
					break;
				default:
					break;
				}
				mBundle.putInt("typeid", typeid);
				ft.setArguments(mBundle);

				break;
			case 1:
				ft = new Fragment_zhongtu();
				mBundle = new Bundle();
				switch (typeid) {
				case 46:
					mBundle.putString("type", "clc");
					mBundle.putString("url", APIUrlList.Navi_book + "clc");
					break;
				default:
					break;
				}
				mBundle.putInt("typeid", typeid);
				ft.setArguments(mBundle);
				break;
			case 2:
				ft = new Fragment_first_Letter();
				mBundle = new Bundle();
				mBundle.putString("type", "letter");
				mBundle.putString("url", APIUrlList.Navi_book + "letter");
				mBundle.putInt("typeid", typeid);
				ft.setArguments(mBundle);
				break;
			default:
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

	}

	/**
	 * Set once in onCreate from the intent; read by initData and by the adapter's getItem.
	 */
	private int typeid;
	private Bundle bundle;
}
