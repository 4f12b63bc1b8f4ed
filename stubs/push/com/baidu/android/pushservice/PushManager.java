/*
 * Stand-in for the push service's client library, which can't be had here: the app only starts it
 * with its api key. It starts nothing; no push message arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
