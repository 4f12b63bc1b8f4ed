/*
 * Builds the rssmanage screen from five rows that all use this activity as their click listener;
 * onClick switches on the tapped view's id, but only its default branch exists, so a tap returns
 * without action.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;

public class Activity_rssmanage extends BaseActivity implements OnClickListener {
	private RelativeLayout layout_rssmanage_infokind, layout_rssmanage_periodical,
			layout_rssmanage_smsnotify, layout_rssmanage_advicenotify,
			layout_rssmanage_ordernotify;

	@SuppressWarnings("unused")
	private String TAG = Activity_rssmanage.class.getSimpleName();

	/**
	 * setContentView runs before initWidget because the row lookups need the inflated layout;
	 * setBackground and iniTitleBar are inherited from BaseActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rssmanage);
		setBackground();
		iniTitleBar();
		initWidget();
	}

	/**
	 * Looks up each of the five rows by id and sets this activity as its listener.
	 */
	private void initWidget() {
		layout_rssmanage_infokind = (RelativeLayout) findViewById(R.id.layout_rssmanage_infokind);
		layout_rssmanage_infokind.setOnClickListener(this);

		layout_rssmanage_periodical = (RelativeLayout) findViewById(R.id.layout_rssmanage_periodical);
		layout_rssmanage_periodical.setOnClickListener(this);

		layout_rssmanage_smsnotify = (RelativeLayout) findViewById(R.id.layout_rssmanage_smsnotify);
		layout_rssmanage_smsnotify.setOnClickListener(this);

		layout_rssmanage_advicenotify = (RelativeLayout) findViewById(R.id.layout_rssmanage_advicenotify);
		layout_rssmanage_advicenotify.setOnClickListener(this);

		layout_rssmanage_ordernotify = (RelativeLayout) findViewById(R.id.layout_rssmanage_ordernotify);
		layout_rssmanage_ordernotify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
