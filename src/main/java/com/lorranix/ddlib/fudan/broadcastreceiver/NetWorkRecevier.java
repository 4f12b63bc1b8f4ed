/*
 * On each broadcast it looks up the active network and shows a short toast with its type name, or
 * a no-network message when none is active or available.
 */
package com.lorranix.ddlib.fudan.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.R;

/**
 * 网络状态广播接收器
 */
public class NetWorkRecevier extends BroadcastReceiver {
	/**
	 * Both fields are refilled on every onReceive call.
	 */
	private ConnectivityManager connManager;
	private NetworkInfo info;

	@Override
	public void onReceive(Context context, Intent intent) {
		connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = connManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			String name = info.getTypeName();
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(context, "当前的网络为" + name, 0).show();
		} else {
			Toast.makeText(context, R.string.netinvisiable, 0).show();
		}
	}
}
