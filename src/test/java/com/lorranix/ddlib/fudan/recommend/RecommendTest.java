package com.lorranix.ddlib.fudan.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.db.Icon8labelTable;

import java.util.concurrent.Callable;

import org.junit.Test;

public class RecommendTest extends AppTest {

	@Test
	public void anAppIsShownDownloadedAndGetsADeskTile() {
		final Activity main = startApp();
		addTile(main, "应用推荐");
		Activity rec = openTile(main, 18);
		login(rec, "a1", "p1");
		final ListView lv = (ListView) rec.findViewById(R.id.layout_news_nuit_list); // 馆内应用
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter holds one row per app plus a footer row, so 15 apps on the first
				// page give a count of 16.
				return lv.getAdapter().getCount() == 15 + 1;
			}
		});
		// a finger drags the list up to its footer and lifts: the next page
		long t = SystemClock.uptimeMillis();
		// The down, move and up events share one timestamp, and y falls from 350 by 40 per move to
		// below -2000. That drags the footer into view, and the finger lifts there.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
		for (int y = 340; y > -2000; y -= 40) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -2000, 0));
		waitFor("the second page", new Callable<Boolean>() {
			public Boolean call() {
				// After the second page the adapter counts 17 apps plus the footer, which makes
				// 18.
				return lv.getAdapter().getCount() == 17 + 1;
			}
		});
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_app_layout));
		Activity detail = follow(rec);
		assertEquals("移动图书馆", ((TextView) detail.findViewById(R.id.app_title)).getText().toString());
		click(detail.findViewById(R.id.button1));
		// The download button starts an activity whose data is the APK link; the test checks that
		// URI and does not follow it.
		Intent download = shadowOf(detail).getNextStartedActivity();
		assertEquals(Uri.parse("http://app.example/ddlib/apk/com.example.lib.app1.apk"), download.getData());
		// the browser installs it: the main screen's receiver puts it on the desk
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.lib.app1";
		// The package is registered with the shadow package manager before the broadcast, so a
		// receiver that looks it up finds it; settle lets earlier posted work land first.
		shadowOf(main.getPackageManager()).installPackage(p);
		settle(300);
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.lib.app1")));
		waitFor("the desk tile", new Callable<Boolean>() {
			public Boolean call() {
				// The icon table is read again on every poll, so the loop ends as soon as the
				// receiver's background write has stored a row with the new package name.
				for (Icon8label i : new Icon8labelTable(main).select("0", "y")) {
					if ("com.example.lib.app1".equals(i.getPackageName())) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
