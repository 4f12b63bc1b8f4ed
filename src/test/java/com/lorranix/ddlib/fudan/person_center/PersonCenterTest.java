/*
 * Walks the person center, opened from the main screen's tile 8, through its rows: login state,
 * the 3G switch, cache clearing, update checks, choosing a library, backgrounds, favourites,
 * loans, reservations, comments, the profile, histories, subscriptions and notification switches.
 * The hub helper fills the main and hub fields, which later steps reuse to reopen rows or hand
 * results back up the screen chain. open, item and rows wrap tap-then-follow and wait-for-data
 * steps. Assertions read toasts, preferences, broadcast intents, the static ActivityManager user
 * and info, and the backend's state map.
 */
package com.lorranix.ddlib.fudan.person_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.OrganizationInfoTable;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The person center's jobs, each from the launcher through the hub's rows. */
public class PersonCenterTest extends AppTest {

	/**
	 * Set by hub(); tests reopen rows from hub and pass results back to main through them.
	 */
	private Activity main, hub;

	/** The person center from the main screen's tile, logged in as a1 (张三) when asked. */
	private void hub(boolean in) {
		main = startApp();
		hub = openTile(main, 8);
		if (in) {
			// Logs in from the hub's own login row; logged-out tests meet the login only where a
			// row demands it.
			click(hub.findViewById(R.id.layout_person_center_login));
			login(hub, "a1", "p1");
		}
	}

	/** Taps a row of an activity and returns the screen it starts. */
	private <T extends Activity> T open(Activity a, int row) {
		click(a.findViewById(row));
		return follow(a);
	}

	/** The data rows of a list once they show. */
	private int rows(final ListView lv) {
		// Waits until the list is shown with more items than footers, then settles so further
		// loading ends before the count, which leaves the footers out.
		waitFor("rows", () -> lv.isShown() && lv.getAdapter().getCount() > lv.getFooterViewsCount());
		settle(300);
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** Taps a row of a list and returns the screen it starts. */
	private <T extends Activity> T item(Activity a, ListView lv, int i) {
		// The row is built with getView, so it need not be laid out or on screen.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		settle(50);
		return follow(a);
	}

	private void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void restart(Activity a) {
		// Calls onRestart alone so a screen refreshes as on return, without running the rest of
		// the lifecycle.
		new Instrumentation().callActivityOnRestart(a);
	}

	@Test
	public void hubLogsInSwitchesClearsChecksAndLogsOut() throws Exception {
		hub(true);
		// The restart makes the hub re-read the login: the logout row shows and the title names
		// 张三.
		restart(hub);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.layout_person_center_logout).getVisibility());
		assertEquals("张三", ((TextView) hub.findViewById(R.id.layout_title_user)).getText().toString());
		// The 3G switch stores false under 3G_IS_STOPLOAD and broadcasts an intent whose what
		// extra names that key.
		click(hub.findViewById(R.id.layout_person_center_3GoffonBtn));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(hub).getBoolean("3G_IS_STOPLOAD", true));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("3G_IS_STOPLOAD", sent.get(sent.size() - 1).getStringExtra("what"));
		// A file under the cache path lets the test see that clearing really deletes.
		File cached = new File(Common.getCachefilePath(hub), "x");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		click(hub.findViewById(R.id.layout_person_center_clearCache));
		click(((BaseActivity) hub).dialog.getWindow().findViewById(R.id.layout_dialog_btn_submit));
		// Idles the main looper a second so the clearing's posted work runs before the toast is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		toast("清理缓存成功！");
		assertFalse(cached.exists());
		click(hub.findViewById(R.id.layout_person_center_upcheck));
		toast(hub.getString(R.string.apkisnewest));
		click(hub.findViewById(R.id.layout_person_center_logout));
		waitFor("logout", () -> hub.findViewById(R.id.layout_person_center_login).isShown());
		assertNull(ActivityManager.user);
	}

	@Test
	public void choosingALibraryChangesTheUnitAndOffersItsUpdate() {
		hub(true);
		// Choosing 样例大学图书馆 stores unit 43, finishes the picker and logs the user out.
		Activity sel = open(hub, R.id.layout_person_center_unitname);
		ListView lv = sel.findViewById(R.id.layout_select_organization_list);
		rows(lv);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString().equals("样例大学图书馆")) {
				lv.performItemClick(null, i, i);
			}
		}
		waitFor("the unit to be stored", () -> sel.isFinishing());
		// Results pass back up from picker to hub to main, and main's restart shows the new
		// library's name.
		returnResult(hub, sel);
		returnResult(main, hub);
		restart(main);
		assertEquals("43", ActivityManager.info.getUnitID());
		assertNull(ActivityManager.user);
		assertEquals("样例大学图书馆", ((TextView) main.findViewById(R.id.layout_main_appname_textview)).getText().toString());
		assertNotNull(new OrganizationInfoTable(main).selectInfo("43").getSearchModuleList().get(0).getSelectConditionMap_());
		// unit 43 has a newer version: the offer, then the download, whose package is not this app's
		hub = openTile(main, 8);
		click(hub.findViewById(R.id.layout_person_center_upcheck));
		waitFor("the offer", () -> ((BaseActivity) hub).dialog != null);
		click(((BaseActivity) hub).dialog.getWindow().findViewById(R.id.layout_dialog_btn_submit));
		toast(hub.getString(R.string.service_download_failed));
	}

	@Test
	public void backgroundFromSystemAndFromPhone() throws Exception {
		hub(false);
		Activity bg = open(hub, R.id.layout_person_center_background);
		Activity sys = open(bg, R.id.layout_background_systemfrom);
		// The system picture bj2 is stored by its drawable id, and its check mark shows.
		click(sys.findViewById(R.id.layout_background_fromsystem_imageview_bj2));
		assertEquals(R.drawable.bj2, PreferenceManager.getDefaultSharedPreferences(sys).getInt("background_system", 0));
		assertTrue(sys.findViewById(R.id.layout_background_fromsystem_imageview_duihao2).isShown());
		click(bg.findViewById(R.id.layout_background_phonefrom));
		File png = new File(bg.getCacheDir(), "bg.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Answers the picker's for-result request with a file URI to a 20 by 30 PNG, whose path is
		// then stored.
		shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		assertEquals(png.getPath(), PreferenceManager.getDefaultSharedPreferences(bg).getString("background_phone", null));
		restart(main);
		// On restart the main screen draws the stored picture as a bitmap background.
		assertTrue(main.findViewById(R.id.layout_bg).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void favouritesNeedLoginAndLoadOnce() {
		hub(false);
		Activity c = open(hub, R.id.layout_person_center_collection);
		// Favourites ask for login; the second open shows the same 3 rows without asking again.
		login(c, "a1", "p1");
		assertEquals(3, rows((ListView) c.findViewById(R.id.layout_periodical_dissertation_libary_listview)));
		c = open(hub, R.id.layout_person_center_collection);
		assertEquals(3, rows((ListView) c.findViewById(R.id.layout_periodical_dissertation_libary_listview)));
	}

	@Test
	public void loansAndRenewing() {
		hub(true);
		Activity b = open(hub, R.id.layout_person_center_currentborrow);
		ListView lv = b.findViewById(R.id.layout_borrow_listview);
		assertEquals(2, rows(lv));
		View row = lv.getAdapter().getView(0, null, lv); // no row button without a listener shows
		assertEquals(View.GONE, row.findViewById(R.id.layout_borrow_item_lay_xujie).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.layout_borrow_item_lay_yuyue).getVisibility());
		// Renewing the first loan shows the new due date and closes the item screen.
		Activity it = item(b, lv, 0);
		assertEquals("围城", ((TextView) it.findViewById(R.id.layout_advance_item_title)).getText().toString());
		click(it.findViewById(R.id.layout_advance_item_cancleadvance));
		toast("续借成功，应还日期：2014-07-30");
		assertTrue(it.isFinishing());
		// the other loan has been renewed twice: no renew button
		it = item(b, lv, 1);
		assertFalse(it.findViewById(R.id.layout_advance_item_cancleadvance).isShown());
		b = open(hub, R.id.layout_person_center_historyborrow);
		// The borrowing history has 3 entries.
		assertEquals(3, rows((ListView) b.findViewById(R.id.layout_borrow_listview)));
	}

	@Test
	public void reservationsAndCancelling() {
		hub(true);
		Activity a = open(hub, R.id.layout_person_center_advancelist);
		ListView lv = a.findViewById(R.id.layout_borrow_listview);
		assertEquals(2, rows(lv));
		Activity it = item(a, lv, 0);
		// Cancelling closes the item with a result; handing it back reloads the list, leaving one
		// reservation.
		click(it.findViewById(R.id.layout_advance_item_cancleadvance));
		toast("取消预约成功");
		returnResult(a, it);
		waitFor("the list again", () -> lv.getAdapter().getCount() == 1);
	}

	@Test
	public void commentsAndTheirPages() {
		hub(true);
		Activity d = open(hub, R.id.layout_person_center_discuss);
		ListView lv = d.findViewById(R.id.layout_select_organization_list);
		assertEquals(2, rows(lv));
		Activity det = item(d, lv, 1);
		ListView dl = det.findViewById(R.id.layout_discuss_detail_list);
		// Row 1's comment detail shows 5 of its 7 entries, as the title bar says; loading more
		// brings all 7 and drops the footer.
		assertEquals(5, rows(dl));
		assertTrue(((TextView) det.findViewById(R.id.titlebar_numbg_text)).getText().toString().contains("7"));
		click(det.findViewById(R.id.layout_button));
		waitFor("page 2", () -> dl.getAdapter().getCount() == 7 && dl.getFooterViewsCount() == 0);
	}

	@Test
	public void profileShowsAndSaves() {
		hub(true);
		final Activity c = open(hub, R.id.layout_person_center_changeinfo);
		final TextView school = c.findViewById(R.id.layout_changeinfo_et_school);
		TextView email = c.findViewById(R.id.layout_changeinfo_et_email);
		// Waits until the profile has arrived from the server before editing.
		waitFor("the profile", () -> school.getText().toString().equals("文学院"));
		email.setText("zhangsan");
		// An address with no @ fails the screen's own check, so nothing is sent.
		click(c.findViewById(R.id.layout_changeinfo_btn_submit));
		toast(c.getString(R.string.changeinfo_email_wrong));
		// passes the screen's own check, not the server's: the user is left as he was
		email.setText("zs@com");
		click(c.findViewById(R.id.layout_changeinfo_btn_submit));
		toast("邮箱格式不正确");
		assertEquals("zhangsan@library.example", ActivityManager.user.getDdlibUser().getEmail());
		email.setText("zs@mail.com");
		school.setText("历史学院");
		click(c.findViewById(R.id.layout_changeinfo_btn_submit));
		toast("更新用户信息成功");
		assertEquals("历史学院", ActivityManager.user.getDdlibUser().getCollege());
		final Activity again = open(hub, R.id.layout_person_center_changeinfo);
		waitFor("saved", () -> ((TextView) again.findViewById(R.id.layout_changeinfo_et_email)).getText().toString()
				.equals("zs@mail.com"));
		// an address whose domain does not end in com
		((TextView) again.findViewById(R.id.layout_changeinfo_et_email)).setText("zs@fudan.edu.cn");
		click(again.findViewById(R.id.layout_changeinfo_btn_submit));
		// Saving succeeds once the screen accepts the address, after which the stored user carries
		// it.
		waitFor("a .cn address saved", () -> "zs@fudan.edu.cn".equals(ActivityManager.user.getDdlibUser().getEmail()));
	}

	@Test
	public void browseHistoryPagesAndSearchHistory() {
		hub(true);
		Activity h = open(hub, R.id.layout_person_center_mybrowslist);
		ListView lv = h.findViewById(R.id.layout_newsnotify_type_list);
		// Ten rows a page; the second page brings the total to 12 and removes the footer.
		assertEquals(10, rows(lv));
		click(h.findViewById(R.id.layout_button));
		waitFor("page 2", () -> lv.getAdapter().getCount() == 12 && lv.getFooterViewsCount() == 0);
		Activity s = open(hub, R.id.layout_person_center_mysearchlist);
		assertEquals(3, rows((ListView) s.findViewById(R.id.layout_newsnotify_type_list)));
	}

	@Test
	public void subscriptionManagementShowsItsRows() {
		hub(false);
		Activity r = open(hub, R.id.layout_person_center_rssmanage);
		assertTrue(r instanceof Activity_rssmanage);
		assertTrue(texts(r.getWindow().getDecorView()).containsAll(List.of("资讯类别", "期刊订阅", "短信提醒", "意见回复提醒", "预约到书提醒")));
		// The SMS row starts no screen.
		click(r.findViewById(R.id.layout_rssmanage_smsnotify));
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void notificationSwitches() {
		hub(true);
		Activity n = open(hub, R.id.layout_person_center_msgnotify);
		CheckBox sms = n.findViewById(R.id.layout_msg_notify_checkbox_sms);
		// The switches load from the server with SMS and push both on.
		waitFor("the switches", () -> sms.isChecked());
		assertTrue(((CheckBox) n.findViewById(R.id.layout_msg_notify_checkbox_push)).isChecked());
		click(sms);
		toast(n.getString(R.string.submited_data_success));
		// Unchecking SMS sends it, and the backend keeps N as the SMS status.
		assertEquals("N", ((JsonObject) backend.state.get("notify.1001")).get("smsStatus").getAsString());
		n = open(hub, R.id.layout_person_center_msgnotify);
		// Settles so the reopened screen loads the stored switch state before the check.
		settle(1000);
		assertFalse(((CheckBox) n.findViewById(R.id.layout_msg_notify_checkbox_sms)).isChecked());
	}
}
