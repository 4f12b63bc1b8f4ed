/*
 * Shows five inflated welcome pages in a ViewPager, with a button on the last page that opens
 * Level1Activity and closes this screen. An intent extra decides whether that button appears. The
 * back key follows the same choice: it opens Level1Activity only when the button is shown, and it
 * always closes this screen.
 */
package com.lorranix.ddlib.fudan;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorranix.ddlib.fudan.mainactivity.Level1Activity;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {
	/**
	 * A true value under this key hides the button on the last page; false shows it.
	 */
	public static final String BUTTON_VISIBLE_TAG = "button";// 用于指定button是否显示

	private ViewPager pager;
	/**
	 * Stays true, hiding the button, when there are no extras; a non-empty bundle without the key
	 * gives false from getBoolean, so the button shows.
	 */
	private boolean isHiddenButton = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcom);
		// 设定页卡
		pager = (ViewPager) findViewById(R.id.layout_welcom_viewpager);
		// 获取传递的参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !bundle.isEmpty()) {
			isHiddenButton = bundle.getBoolean(BUTTON_VISIBLE_TAG);
		}
		// 载入五个页卡的数据
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Pages are inflated without a parent; Myadapter attaches them to the pager when they are
		// needed.
		View v0 = inflater.inflate(R.layout.layout_welcom_item_0, null);
		View v1 = inflater.inflate(R.layout.layout_welcom_item_1, null);
		View v2 = inflater.inflate(R.layout.layout_welcom_item_2, null);
		View v3 = inflater.inflate(R.layout.layout_welcom_item_3, null);
		View v4 = inflater.inflate(R.layout.layout_welcom_item_4, null);
		Button btn = (Button) v4.findViewById(R.id.layout_welcom_item4_btn);
		if (isHiddenButton) {
			btn.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WelcomeActivity.this.startActvity(WelcomeActivity.this,
						Level1Activity.class, new Bundle());
				finish();
			}
		});

		views.add(v0);
		views.add(v1);
		views.add(v2);
		views.add(v3);
		views.add(v4);
		// 填充适配器
		Myadapter adapter = new Myadapter(views);
		pager.setAdapter(adapter);
	}
	
	@Override
	protected void onRestart() {
		flag = false;
		super.onRestart();
	}

	/**
	 * 页卡自定义适配器
	 */
	class Myadapter extends PagerAdapter {
		/**
		 * Holds the pages inflated up front; each position indexes straight into this list, so the
		 * pager reuses these five views and never creates new ones.
		 */
		private ArrayList<View> views;

		public Myadapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same View instance that instantiateItem added, so the page can be added
			// again when the user scrolls back.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			// The page View itself serves as the key object, which is why isViewFromObject
			// compares by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onBackPressed() {
		if (!isHiddenButton) {//按钮显示时，返回后进入主界面
			startActvity(this, Level1Activity.class, new Bundle());
		} 
		// Runs in both cases; when the button is hidden, back just leaves the welcome pages
		// without opening another screen.
		finishActivity();
	}

}
