package com.lorranix.ddlib.fudan.logutil;

import com.lorranix.ddlib.fudan.LorranixApplication;

public class Log {
	public static void e(String TAG, String msg) {
		// Only prints when LorranixApplication.debugable is set; otherwise the message is dropped.
		if (LorranixApplication.debugable) {
			android.util.Log.e(TAG, msg);
		}
	}
}
