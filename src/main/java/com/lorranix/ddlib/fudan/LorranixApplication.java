package com.lorranix.ddlib.fudan;

import android.app.Application;

/**
 * The application class named in the manifest. debugable switches logutil.Log on.
 */
public class LorranixApplication extends Application {

	/** 是否输出日志 */
	public static boolean debugable = BuildConfig.DEBUG;

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
