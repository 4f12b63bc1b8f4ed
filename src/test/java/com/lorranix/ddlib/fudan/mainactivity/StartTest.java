/*
 * Exercises the app's start-up and its main desk. It covers the first and later starts with their
 * unit refresh, the splash screen's network dialogs and each desk tile. It also covers adding and
 * removing tiles, the update dialog with its download, the intro pager, the about and exit
 * dialogs, the network banner and the notice badge. Tests share the default shared preferences and
 * the backend request log, so they reset what they read, for example by clearing the log before
 * the start under test or removing the update check flag. Tests that change static ActivityManager
 * fields or stop the backend restore them in finally blocks.
 */
package com.lorranix.ddlib.fudan.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.Activity_dialog_upapk;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.WelcomeActivity;
import com.lorranix.ddlib.fudan.add2code.Activity_add;
import com.lorranix.ddlib.fudan.index.IndexActivity;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.stub.Backend;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, splash, main screen, tiles, update box, intro, about and exit, network. */
public class StartTest extends AppTest {

	@Test
	public void firstRunSeedsUnitAndShowsTheDesk() {
		Level1Activity main = startApp();
		// A first start seeds unit 66 and writes the first-run flag, so the default true given to
		// getBoolean survives only if the flag was never written.
		assertEquals("66", ActivityManager.info.getUnitID());
		assertFalse(prefs().getBoolean(IndexActivity.FIRST_COME_FLAG, true));
		// The labels are read from the whole desk, app name first, so the list fixes the default
		// tile order; a single child in the points row means the default tiles fit on one pager
		// page.
		assertEquals(Arrays.asList("示例单位", "二维码", "图书", "期刊", "论文", "我的报纸", "馆藏", "视频", "个人中心", "添加"),
				texts(main.findViewById(R.id.layout_bg)));
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.layout_main_points)).getChildCount());
	}

	@Test
	public void laterRunRefreshesUnitAndLogoOncePerDay() {
		startApp();
		// Overwriting the saved refresh day makes the next start treat the unit data as stale; the
		// log is cleared first so only that start's requests are matched.
		prefs().edit().putInt(IndexActivity.ORGANIZATION_UPDATA_DATE_FALG, 20130101).commit();
		backend.log.clear();
		startApp();
		assertTrue(logged("/ddlib/unitNew.json?unitid=66"));
		assertTrue(logged("library.example/ddlib/images/desktop/114_aleph_66.png"));
		backend.log.clear();
		// The third start follows the second one's refresh on the same day, so it must not request
		// the unit again.
		startApp();
		assertFalse(logged("unitNew.json"));
	}

	@Test
	public void laterRunWithServerOutOfReachGoesOnWithTheSavedUnit() throws Exception {
		Activity center = openTile(startApp(), 8);
		click(center.findViewById(R.id.layout_person_center_login));
		// The login keeps the auto-login box, so the later start tries to log in against the
		// stopped backend.
		login(center, "a1", "p1"); // auto-login kept
		ActivityManager.user = null;
		prefs().edit().putInt(IndexActivity.ORGANIZATION_UPDATA_DATE_FALG, 20130101).commit();
		// With the backend stopped, both the due unit refresh and the auto-login fail; the start
		// must still show the saved unit name and the auto-login failure toast. The finally block
		// starts a new backend and stores it in the shared field for the tests that follow.
		Backend.stop();
		try {
			Level1Activity main = startApp();
			assertEquals(main.getString(R.string.login_autologin_fail), ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			assertEquals("示例单位", ((TextView) main.findViewById(R.id.layout_main_appname_textview)).getText());
		} finally {
			backend = Backend.start();
		}
	}

	@Test
	public void splashAsksForSettingsWithoutNetworkAndLeavesOnFirstRun() {
		// With -1 passed to setNetwork the splash finds no network; cancelling its dialog on a
		// first run and handing the splash result back makes the main screen finish.
		setNetwork(-1);
		Level1Activity main = start(launcher());
		IndexActivity splash = follow(main);
		assertEquals(main.getString(R.string.noNetWork), dialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_cancle));
		returnResult(main, splash);
		assertTrue(main.isFinishing());
	}

	@Test
	public void splashWarnsOnMobileDataAndGoesOnWhenConfirmed() {
		// On mobile data the splash asks first; confirming lets it finish, and once its result
		// reaches main, main shows the unit name.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		Level1Activity main = start(launcher());
		IndexActivity splash = follow(main);
		assertEquals(main.getString(R.string.net_3g), dialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		finished(splash);
		returnResult(main, splash);
		assertEquals("示例单位", ((TextView) main.findViewById(R.id.layout_main_appname_textview)).getText());
	}

	@Test
	public void eachDefaultTileOpensItsModule() {
		Level1Activity main = startApp();
		String[] screens = { "libary.Activity_libary", "periodical.Activity_periodical", "dissertation.Activity_dissertation",
				"newspapater.Activity_newspaper_my", "collections.Activity_collections", "video.Activity_video",
				"person_center.Activity_person_center" };
		// Typeids and class names pair up by index, with the names relative to the app package;
		// each screen is finished so that the next tile opens from the main screen.
		int[] typeids = { 1, 2, 3, 5, 6, 7, 8 };
		for (int i = 0; i < typeids.length; i++) {
			Activity screen = openTile(main, typeids[i]);
			assertEquals("com.lorranix.ddlib.fudan." + screens[i], screen.getClass().getName());
			screen.finish();
		}
	}

	@Test
	public void plusTileAddsTilesAndLongPressRemovesOne() {
		Level1Activity main = startApp();
		// Cell 7 of the first page is the plus tile, after the code tile and the seven module
		// tiles.
		grid(main, 0).getChildAt(7).findViewById(R.id.layout_add_item_btn_add).performClick();
		Activity_add add = follow(main);
		ListView off = (ListView) add.findViewById(R.id.layout_add_listview_outdesk);
		// RSS (15) is offered only to unit 43
		assertEquals(4, off.getAdapter().getCount());
		// Each of the four offered entries is clicked and confirmed in its dialog, so the last
		// toast names the fourth one added.
		for (int i = 0; i < 4; i++) {
			off.performItemClick(off.getAdapter().getView(i, null, off), i, i);
			click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		}
		assertEquals(String.format(add.getString(R.string.add_added), "专题"), ShadowToast.getTextOfLatestToast());
		add.finish();
		// Finishing the add screen and returning its result to main puts the four new typeids on
		// the desk, and each of them then opens its screen.
		returnResult(main, add);
		String[] screens = { "suggest.Activity_suggest", "newsnotify.Activity_newsnotify", "recommend.Activity_recommend",
				"subject.Activity_subject" };
		int[] typeids = { 10, 11, 18, 19 };
		for (int i = 0; i < typeids.length; i++) {
			Activity screen = openTile(main, typeids[i]);
			assertEquals("com.lorranix.ddlib.fudan." + screens[i], screen.getClass().getName());
			screen.finish();
		}
		((ViewPager) main.findViewById(R.id.layout_main_viewpager)).setCurrentItem(0);
		settle(50);
		GridView grid = grid(main, 0);
		assertEquals("意见建议", ((TextView) grid.getChildAt(7).findViewById(R.id.layout_main_gridview_item_label)).getText());
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(7), 7, 7);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		settle(50);
		assertEquals("通知公告", ((TextView) grid(main, 0).getChildAt(7).findViewById(R.id.layout_main_gridview_item_label)).getText());
	}

	@Test
	public void dailyCheckOffersTheUpdateAndDownloadsIt() {
		// unit 43, whose stand-in offers version 2, is chosen in the person center
		Level1Activity main = startApp();
		// The unit list fills asynchronously, so the test waits until it holds more than one row
		// before picking the row at index 1.
		Activity center = openTile(main, 8);
		click(center.findViewById(R.id.layout_person_center_unitname));
		Activity select = follow(center);
		final ListView units = (ListView) select.findViewById(R.id.layout_select_organization_list);
		waitFor("the units", new Callable<Boolean>() {
			public Boolean call() {
				return units.getCount() > 1;
			}
		});
		units.performItemClick(units.getAdapter().getView(1, null, units), 1, 1);
		finished(select);
		// Removing check_tag lets the next start run the update check that the following wait
		// depends on.
		prefs().edit().remove("check_tag").commit();
		final Level1Activity next = startApp();
		waitFor("the update box", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(next).peekNextStartedActivity() != null;
			}
		});
		Activity_dialog_upapk up = follow(next);
		assertTrue(texts(up.getWindow().getDecorView()).contains("1. 新增报纸订阅提醒\n2. 修正登录后偶尔闪退的问题"));
		// Confirming the box finishes it and starts an install intent of the package-archive type;
		// a non-empty file at its data path shows the download finished before install.
		click(up.findViewById(R.id.layout_dialog_upapk_submit));
		finished(up);
		Intent install = shadowOf(up).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void introShowsFivePagesAndTheEnterButtonByItsExtra() {
		// With the extra passed as false, the fifth page's button is present and opens the main
		// screen; started without the extra, the same button is GONE.
		WelcomeActivity intro = start(new Intent(context(), WelcomeActivity.class).putExtra(WelcomeActivity.BUTTON_VISIBLE_TAG, false));
		ViewPager pager = (ViewPager) intro.findViewById(R.id.layout_welcom_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		settle(50);
		click(intro.findViewById(R.id.layout_welcom_item4_btn));
		assertEquals(Level1Activity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		intro = start(new Intent(context(), WelcomeActivity.class));
		((ViewPager) intro.findViewById(R.id.layout_welcom_viewpager)).setCurrentItem(4);
		settle(50);
		assertEquals(View.GONE, intro.findViewById(R.id.layout_welcom_item4_btn).getVisibility());
	}

	@Test
	public void aboutShowsTheVersionAndBackAsksBeforeClosing() {
		Level1Activity main = startApp();
		// Menu item 1 opens the about box, which ends with the version; after it closes, back asks
		// first, and the activity finishes only once that is confirmed.
		shadowOf(main).clickMenuItem(1);
		assertTrue(dialogText().endsWith("当前版本号为：1.0"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		main.onBackPressed();
		assertEquals(main.getString(R.string.level1activity_closeapp), dialogText());
		assertFalse(main.isFinishing());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		assertTrue(main.isFinishing());
	}

	@Test
	public void networkChangeShowsTheBannerAndPausesDownloadsOnMobileData() {
		Level1Activity main = startApp();
		View banner = main.findViewById(R.id.layout_main_network_invalid_textview);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// A stored book row with status 1 gives the switch to mobile data something to pause; the
		// pause service intent names its bookcode.
		Bean_libary book = new Bean_libary();
		book.setBookcode("b1");
		book.setStatus(1);
		new DB_libary_more(main).insertBook(book);
		setNetwork(-1);
		// Each change is announced by the connectivity broadcast: losing the network shows the
		// banner and a toast, and moving to mobile data hides it and starts the pause service.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(50);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(main.getString(R.string.netinvisiable), ShadowToast.getTextOfLatestToast());
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(50);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Intent pause = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals("com.lorranix.ddlib.fudan.thread.libary.pause", pause.getStringExtra("action"));
		assertEquals("b1", pause.getStringExtra("bookcode"));
	}

	@Test
	public void newNoticeBadgeShowsOnThePersonCenterTile() {
		Level1Activity main = startApp();
		// The static flag and count are set before the broadcast reaches main; cell 6 is the
		// person center tile, whose badge should show the count. Both are reset in finally so
		// later tests see no notice.
		ActivityManager.isHaveNewNotice = true;
		ActivityManager.newNoticCount = 3;
		try {
			main.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.havenew"));
			settle(50);
			TextView badge = (TextView) grid(main, 0).getChildAt(6).findViewById(R.id.layout_main_newNotice_btn);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals("3", badge.getText().toString());
		} finally {
			ActivityManager.isHaveNewNotice = false;
			ActivityManager.newNoticCount = 0;
		}
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	private Intent launcher() {
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	/**
	 * Reads the log while holding its monitor, so any writer that synchronizes on the same object
	 * cannot change it during the read.
	 */
	private boolean logged(String part) {
		synchronized (backend.log) {
			return backend.log.toString().contains(part);
		}
	}

	/**
	 * Polls until the activity is finishing, for screens that close only after an asynchronous
	 * step.
	 */
	private void finished(final Activity a) {
		waitFor("the screen to finish", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_content)).getText().toString();
	}

	/**
	 * Takes the grid from the pager's child view at that index, which follows the views the pager
	 * currently holds.
	 */
	private static GridView grid(Level1Activity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.layout_main_viewpager);
		return (GridView) pager.getChildAt(page).findViewById(R.id.layout_main_gridview_gridview);
	}
}
