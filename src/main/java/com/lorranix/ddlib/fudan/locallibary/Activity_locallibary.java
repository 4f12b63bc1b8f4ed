/*
 * Shows the local library screen by loading its layout and applying the background and title bar
 * helpers inherited from BaseActivity.
 */
package com.lorranix.ddlib.fudan.locallibary;

import android.os.Bundle;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;

public class Activity_locallibary extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_locallibrary);
		setBackground();
		iniTitleBar();
	}
}
