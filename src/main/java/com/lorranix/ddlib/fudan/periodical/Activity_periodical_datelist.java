/*
 * Shows the periods at a URL as swipeable year tabs. loadData posts an empty form to the URL taken
 * from the intent extras. The listener parses the reply with Gson into datelist, and if it holds
 * periods, initView builds one radio button per period in the scrolling tab bar and a pager with
 * one page per period. Tab ids equal page indexes, so selecting a tab moves the pager. Swiping the
 * pager clicks the matching tab, which slides the indicator and scrolls the bar.
 */
package com.lorranix.ddlib.fudan.periodical;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.Base_fragmentActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_datelist;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Activity_periodical_datelist extends Base_fragmentActivity {
	private Request_noparse request;
	private int currentIndicatorLeft = 0;
	private int indicatorWidth;
	private LayoutInflater mInflater;
	private PagerAdapter mAdapter;

	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ViewPager mViewPager;
	private ImageView iv_nav_indicator;

	/**
	 * Set only after a reply with at least one period parses; the tab bar and PagerAdapter both
	 * read it and assume it is non-null.
	 */
	private Bean_periodical_datelist datelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_video);
		iniTitleBar();
		initIsloadingNotify();
		initWidget();
	}

	@Override
	public void loadData() {
		Bundle bundle = this.getIntent().getExtras();
		// A missing extras bundle or url ends the screen at once with a failure toast.
		if (bundle != null && bundle.getString("url") != null) {
			request = new Request_noparse(this);
			request.setRequestUrl(bundle.getString("url"));
			request.setRequestListener(listener);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			request.postRequest(params);
		} else {
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			finishActivity();
		}
	}

	@Override
	protected void onDestroy() {
		if (request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String des) {
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			finishActivity();
		}

		@Override
		public void end(String body) {
			// An empty reply, a reply without periods and a malformed reply all toast and close
			// the screen; only the no-periods case uses the no-data message.
			if (!Common.isNull(body)) {
				Gson gson = new Gson();
				try {
					datelist = gson.fromJson(body, new TypeToken<Bean_periodical_datelist>() {
					}.getType());
					if (datelist != null && datelist.getPeriod() != null && datelist.getPeriod().size() != 0) {
						initView();
					} else {
						showToast(R.string.loaded_data_null, Toast.LENGTH_SHORT);
						finishActivity();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// Reuses the error path, which ignores its argument and shows the failure
					// toast.
					error(body);
				}
			} else {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
				finishActivity();

			}
		}

		@Override
		public void cancel() {

		}
	};

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab is a quarter of the screen width, so four fit at once; on a 1080 px wide screen
		// the indicator and every tab are 270 px.
		indicatorWidth = dm.widthPixels / 4;
		LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		// ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * 初始化导航条
	 */
	private void initNavigationHSV() {
		// Clears old tabs first so a repeated call does not add duplicates.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < datelist.getPeriod().size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// The id is the period's index, which the checked-change listener relies on to find
			// both the button and the page.
			rb.setId(i);
			rb.setTextSize(18);
			rb.setText(datelist.getPeriod().get(i).getYear());
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		// The loading notice is hidden and the pager and tab bar are shown only once the tabs
		// exist.
		llay_isloadingNotify.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		rl_nav.setVisibility(View.VISIBLE);
	}

	private void initWidget() {

		rl_nav = (RelativeLayout) findViewById(R.id.layout_hot_video_rl_tab);

		mHsv = (SyncHorizontalScrollView) findViewById(R.id.layout_hot_video_mHsv);

		rg_nav_content = (RadioGroup) findViewById(R.id.layout_hot_video_rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.layout_hot_video_iv_nav_indicator);

		iv_nav_left = (ImageView) findViewById(R.id.layout_hot_video_iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.layout_hot_video_iv_nav_right);
		mViewPager = (ViewPager) findViewById(R.id.layout_hot_video_mViewPager);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clicking the tab keeps the bar in step with a swipe; the resulting
				// setCurrentItem targets the page already shown.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// The indicator slides in 100 ms from the last selected tab's left edge to the
					// new one's, and fill-after keeps it there.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					// Recorded so the next slide starts here. From the third tab on, the bar
					// scrolls so the chosen tab sits where the third tab starts: with 270 px tabs,
					// choosing index 4 at 1080 px scrolls to 1080 − 540 = 540.
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// the first two tabs keep the bar at its start
					mHsv.smoothScrollTo(
							checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft()
									- ((RadioButton) rg_nav_content.getChildAt(2)).getLeft() : 0, 0);
				}
			}
		});

	}

	class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Bundle bundle = new Bundle();
			// Each page receives its period bean under the key data, which the item fragment reads
			// back.
			bundle.putSerializable("data", datelist.getPeriod().get(position));
			Fragment f = new Activity_periodical_datelist_item();
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getCount() {
			// The page count matches the tab count because both come from the same period list.
			return datelist.getPeriod().size();
		}

	}

}
