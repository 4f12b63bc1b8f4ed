/*
 * Shows two newspaper list pages in a ViewPager, each a Fragment_newspaper_left told which list to
 * show. Both sides keep the radio buttons and the pager in step. Checking a button moves the
 * pager, and swiping checks the matching button, which runs onCheckedChanged again with the page
 * already current. Page 0 pairs with the city button and page 1 with the type button. The adapter
 * is attached only in loadData, so the pager has no pages until that runs.
 */
package com.lorranix.ddlib.fudan.newspapater;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorranix.ddlib.fudan.Base_fragmentActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_typelist;

import java.util.List;

public class Activity_newspapater extends Base_fragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	// 功能模块切换按钮
	private RadioGroup mRadioGroup;
	// 内容区域
	private ViewPager pager;
	private PagerAdapter_newspaper adapter;
	//按钮
	private RadioButton btn_type;
	private RadioButton btn_city;
	// 缓存
	public List<Bean_newspaper_typelist> cache_type;
	public List<Bean_newspaper_typelist> cache_citiy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newspapater);
		
		// 标题栏
		iniTitleBar();
		initWidget();
	}

	@Override
	public void loadData() {
		adapter = new PagerAdapter_newspaper(
				getSupportFragmentManager());
		// ViewPager raises limits below 1 to 1, so the neighbouring page is still kept alive.
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);
	}

	private void initWidget() {
		btn_type = (RadioButton) findViewById(R.id.layout_newspaper_btn_type);
		btn_city = (RadioButton) findViewById(R.id.layout_newspaper_btn_city);
		mRadioGroup = (RadioGroup) findViewById(R.id.layout_newspaper_rg_nav_content);
		mRadioGroup.setOnCheckedChangeListener(this);
		pager = (ViewPager) findViewById(R.id.layout_newspaper_mViewPager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Checking a button here fires onCheckedChanged, whose setCurrentItem targets the
				// page just selected.
				switch (arg0) {
				case 0:
					btn_city.setChecked(true);
					break;
				case 1:
					btn_type.setChecked(true);
					break;
				}
			}
		});
	}

	class PagerAdapter_newspaper extends FragmentPagerAdapter {

		public PagerAdapter_newspaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment f = new Fragment_newspaper_left();
			Bundle b=new Bundle();
			b.putInt("which", arg0+1);
			f.setArguments(b);
			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id, not checkedId. It recolours the two buttons and moves the
		// pager to the matching page.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.layout_newspaper_btn_city:
			btn_city.setTextColor(getResources().getColor(R.color.blue));
			btn_type.setTextColor(getResources().getColor(R.color.black));
			pager.setCurrentItem(0);
			break;
		case R.id.layout_newspaper_btn_type:
			btn_type.setTextColor(getResources().getColor(R.color.blue));
			btn_city.setTextColor(getResources().getColor(R.color.black));
			pager.setCurrentItem(1);
			break;

		}

	}

}
