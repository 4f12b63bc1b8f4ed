package com.lorranix.ddlib.fudan.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.stub.Backend;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, splash, main screen, tiles, update box, intro, about and exit, network. */
public class StartTest extends AppTest {

	@Test
	public void firstRunSeedsUnitAndShowsTheDesk() {
		Level1Activity main = startApp();
		assertEquals("66", ActivityManager.info.getUnitID());
		assertFalse(prefs().getBoolean(IndexActivity.FIRST_COME_FLAG, true));
		assertEquals(Arrays.asList("示例单位", "二维码", "图书", "期刊", "论文", "我的报纸", "馆藏", "视频", "个人中心", "添加"),
				texts(main.findViewById(R.id.layout_bg)));
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.layout_main_points)).getChildCount());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_main_network_invalid_textview).getVisibility());
	}

	@Test
	public void laterRunRefreshesUnitAndLogoOncePerDay() {
		startApp();
		prefs().edit().putInt(IndexActivity.ORGANIZATION_UPDATA_DATE_FALG, 20130101).commit();
		backend.log.clear();
		startApp();
		assertTrue(logged("/ddlib/unitNew.json?unitid=66"));
		assertTrue(logged("library.example/ddlib/images/desktop/114_aleph_66.png"));
		backend.log.clear();
		startApp();
		assertFalse(logged("unitNew.json"));
	}

	@Test
	public void laterRunWithServerOutOfReachCloses() {
		startApp();
		prefs().edit().putInt(IndexActivity.ORGANIZATION_UPDATA_DATE_FALG, 20130101).commit();
		Backend.stop();
		try {
			Level1Activity main = startApp();
			assertEquals(main.getString(R.string.loaded_data_fail), ShadowToast.getTextOfLatestToast());
			assertTrue(main.isFinishing());
		} finally {
			backend = restart();
		}
	}

	@Test
	public void splashAsksForSettingsWithoutNetworkAndLeavesOnFirstRun() {
		setNetwork(-1);
		Level1Activity main = start(launcher());
		IndexActivity splash = follow(main);
		assertEquals(main.getString(R.string.noNetWork), dialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_cancle));
		assertTrue(splash.isFinishing());
		returnResult(main, splash);
		assertTrue(main.isFinishing());
	}

	@Test
	public void splashWarnsOnMobileDataAndGoesOnWhenConfirmed() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		Level1Activity main = start(launcher());
		final IndexActivity splash = follow(main);
		assertEquals(main.getString(R.string.net_3g), dialogText());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		finished(splash);
		returnResult(main, splash);
		assertEquals("66", ActivityManager.info.getUnitID());
	}

	@Test
	public void eachDefaultTileOpensItsModule() {
		Level1Activity main = startApp();
		String[] screens = { "libary.Activity_libary", "periodical.Activity_periodical", "dissertation.Activity_dissertation",
				"newspapater.Activity_newspaper_my", "collections.Activity_collections", "video.Activity_video",
				"person_center.Activity_person_center" };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = follow(tap(main, i));
			assertEquals("com.lorranix.ddlib.fudan." + screens[i], screen.getClass().getName());
			screen.finish();
		}
	}

	@Test
	public void plusTileAddsTilesAndLongPressRemovesOne() {
		Level1Activity main = startApp();
		View plus = grid(main).getAdapter().getView(7, null, grid(main));
		plus.findViewById(R.id.layout_add_item_btn_add).performClick();
		Activity_add add = follow(main);
		ListView off = (ListView) add.findViewById(R.id.layout_add_listview_outdesk);
		// RSS (15) is offered only to unit 43
		assertEquals(Arrays.asList("意见建议", "通知公告", "应用推荐", "专题"), labels(off));
		String[] screens = { "suggest.Activity_suggest", "newsnotify.Activity_newsnotify", "recommend.Activity_recommend",
				"subject.Activity_subject" };
		for (int i = 0; i < 4; i++) {
			off.performItemClick(off.getAdapter().getView(i, null, off), i, i);
			click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		}
		assertEquals(String.format(add.getString(R.string.add_added), "专题"), ShadowToast.getTextOfLatestToast());
		add.finish();
		returnResult(main, add);
		assertEquals(3, grid(main, 1).getCount());
		for (int i = 0; i < 4; i++) {
			Activity screen = follow(tap(main, i / 2, 7 * (1 - i / 2) + i % 2));
			assertEquals("com.lorranix.ddlib.fudan." + screens[i], screen.getClass().getName());
			screen.finish();
		}
		GridView grid = grid(main, 0);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(7, null, grid), 7, 7);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_btn_submit));
		assertEquals(2, grid(main, 1).getCount());
	}

	@Test
	public void dailyCheckOffersTheUpdateAndDownloadsIt() {
		// switch to unit 43, whose stand-in offers version 2, through the person center
		Level1Activity main = startApp();
		Activity center = follow(tap(main, 6));
		click(center.findViewById(R.id.layout_person_center_unitname));
		final Activity select = follow(center);
		final ListView units = (ListView) select.findViewById(R.id.layout_select_organization_list);
		waitFor("the units", new Callable<Boolean>() {
			public Boolean call() {
				return units.getCount() > 1;
			}
		});
		units.performItemClick(units.getAdapter().getView(1, null, units), 1, 1);
		finished(select);
		prefs().edit().remove("check_tag").commit();
		main = startApp();
		final Level1Activity m = main;
		waitFor("the update box", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(m).peekNextStartedActivity() != null;
			}
		});
		final Activity_dialog_upapk up = follow(main);
		assertTrue(texts(up.getWindow().getDecorView()).contains("1. 新增报纸订阅提醒\n2. 修正登录后偶尔闪退的问题"));
		click(up.findViewById(R.id.layout_dialog_upapk_submit));
		finished(up);
		Intent install = shadowOf(up).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void introShowsFivePagesAndTheEnterButtonByItsExtra() {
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
		Bean_libary book = new Bean_libary();
		book.setBookcode("b1");
		book.setStatus(1);
		new DB_libary_more(main).insertBook(book);
		setNetwork(-1);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(50);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_network_invalid_textview).getVisibility());
		assertEquals(main.getString(R.string.netinvisiable), ShadowToast.getTextOfLatestToast());
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(50);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_main_network_invalid_textview).getVisibility());
		Intent pause = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(Service_download.class.getName(), pause.getComponent().getClassName());
		assertEquals("com.lorranix.ddlib.fudan.thread.libary.pause", pause.getStringExtra("action"));
		assertEquals("b1", pause.getStringExtra("bookcode"));
	}

	@Test
	public void newNoticeBadgeShowsOnThePersonCenterTile() {
		Level1Activity main = startApp();
		ActivityManager.isHaveNewNotice = true;
		ActivityManager.newNoticCount = 3;
		try {
			main.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.havenew"));
			settle(50);
			View tile = grid(main).getAdapter().getView(6, null, grid(main));
			assertEquals("3", ((TextView) tile.findViewById(R.id.layout_main_newNotice_btn)).getText().toString());
		} finally {
			ActivityManager.isHaveNewNotice = false;
			ActivityManager.newNoticCount = 0;
		}
	}

	// ---- helpers ----

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	private Intent launcher() {
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	private static Backend restart() {
		try {
			return Backend.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private boolean logged(String part) {
		synchronized (backend.log) {
			for (String line : backend.log) {
				if (line.contains(part)) {
					return true;
				}
			}
		}
		return false;
	}

	private void finished(final Activity a) {
		waitFor(a.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog", d);
		return ((TextView) d.findViewById(R.id.layout_dialog_content)).getText().toString();
	}

	/** The grid of a page of the main screen. */
	public static GridView grid(Level1Activity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.layout_main_viewpager);
		return (GridView) pager.getChildAt(page).findViewById(R.id.layout_main_gridview_gridview);
	}

	static GridView grid(Level1Activity main) {
		return grid(main, 0);
	}

	/** Taps a tile, as the grid does. */
	static Level1Activity tap(Level1Activity main, int page, int position) {
		GridView grid = grid(main, page);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return main;
	}

	public static Level1Activity tap(Level1Activity main, int position) {
		return tap(main, 0, position);
	}

	private static List<String> labels(ListView list) {
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.layout_add_listview_item_text)).getText().toString();
		}
		return Arrays.asList(out);
	}
}
