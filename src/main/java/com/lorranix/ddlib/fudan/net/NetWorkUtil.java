/*
 * Maps the device's active network to one of three codes: unavailable, Wi-Fi or mobile.
 */
package com.lorranix.ddlib.fudan.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	public static final int NET_WORK_INVAILABLE = 0;
	public static final int NET_WORK_WIFI = 1;
	public static final int NET_WORK_3G = 2;


	/**
	 * The NET_WORK_WIFI start value is overwritten on every path. The result is
	 * NET_WORK_INVAILABLE when there is no active network, when it is unavailable or not
	 * connected, or when its type is neither Wi-Fi nor mobile.
	 */
	public static int getNetWorkStatus(Context context) {
		int status = NetWorkUtil.NET_WORK_WIFI;
		ConnectivityManager mConnectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo=mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
			status = NET_WORK_INVAILABLE;
		} else {
			if (mNetworkInfo.isConnected()) {
				// Any mobile connection, whatever its generation, maps to NET_WORK_3G. Ethernet or
				// other types fall to default and count as unavailable.
				switch (mNetworkInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					status = NET_WORK_WIFI;
					break;

				case ConnectivityManager.TYPE_MOBILE:
					status = NET_WORK_3G;
					break;

				default:
					status = NET_WORK_INVAILABLE;
					break;

				}

			} else {
				status = NET_WORK_INVAILABLE;
			}
		}
		return status;
	}

}
