/*
 * Broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package com.lorranix.ddlib.fudan.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 首选项偏好变化广播接收器
 */
public class SharedPreferencesChangeRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
