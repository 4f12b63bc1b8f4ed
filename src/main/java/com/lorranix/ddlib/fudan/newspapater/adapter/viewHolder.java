/*
 * Caches one issue row's date text, download button and status label views.
 */
package com.lorranix.ddlib.fudan.newspapater.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * 创建viewholder
 * 
 */
class viewHolder {
	public TextView numTv;
	public Button downBtn;
	public TextView labelTv;
}
