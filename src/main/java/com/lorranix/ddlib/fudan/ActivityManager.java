package com.lorranix.ddlib.fudan;

import android.app.Activity;

import com.lorranix.ddlib.fudan.beans.Logo;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo;
import com.lorranix.ddlib.fudan.beans.User;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局状态: the current organization, the logged-in user and the unit logo, the new-notice badge,
 * and the open activities. Screens add themselves in onCreate and clear themselves in onDestroy;
 * exit() finishes the ones still held.
 */
public class ActivityManager {

	/** 当前机构信息 */
	public static OrganizationInfo info;
	/** 当前登录用户, null when nobody is logged in */
	public static User user;
	/** 当前机构图标 */
	public static Logo logo;
	/** 新消息数 */
	public static int newNoticCount;
	/** 是否有新消息 */
	public static boolean isHaveNewNotice;

	private static List<Activity> activityList = new LinkedList<Activity>();
	private static ActivityManager instance;

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/** 添加Activity */
	public static void addActivity(Activity activity) {
		synchronized (activityList) {
			if (!activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	/** 移除Activity */
	public static void clearActivity(Activity activity) {
		synchronized (activityList) {
			activityList.remove(activity);
		}
	}

	/** 退出: finishes every activity still held */
	public void exit() {
		List<Activity> held;
		synchronized (activityList) {
			held = new LinkedList<Activity>(activityList);
			activityList.clear();
		}
		for (Activity activity : held) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
