/*
 * Drives the login screen through the person center and checks what each outcome leaves behind:
 * the toast, the stored user row, the request log, the names in the title bars and the
 * subscription table. openLogin starts the app, keeps the new main screen in the main field and
 * opens the login screen from the person center's login row. The assertions then use that main
 * screen as the context for the database helpers. type and bind fill a form and press its button,
 * and toast waits for a message that only appears after a backend reply.
 */
package com.lorranix.ddlib.fudan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.UserTable;
import com.lorranix.ddlib.fudan.login.db.DB_subcription;
import com.lorranix.ddlib.fudan.mainactivity.Level1Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login from the person center, auto-login at the next start, and the phone binding. */
public class LoginTest extends AppTest {

	/**
	 * Holds the main screen of the latest start, assigned by openLogin or by the tests that
	 * restart the app before they read it.
	 */
	private Level1Activity main;

	@Test
	public void loginStoresTheUserAndTitleBarsShowTheName() {
		Activity center = openLogin();
		login(center, "a1", "p1");
		assertEquals(main.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals("a1", new UserTable(main).selecUser().getAccountId());
		// The expected query is rebuilt with the same key because the request log should carry the
		// credentials only in encrypted form; unitid=66 is the unit seeded on the first start.
		String param = AESUtil.aesEncrypt("uid=a1&pw=p1", Common.getKey());
		assertTrue(backend.log.toString().contains("/ddlib/login.json?param=" + param + "&unitid=66"));
		// Each title bar is read only after its screen is restarted, the point at which the test
		// expects it to show the logged-in user's name.
		new Instrumentation().callActivityOnRestart(center);
		assertEquals("张三", text(center, R.id.layout_title_user));
		new Instrumentation().callActivityOnRestart(main);
		assertEquals("张三", text(main, R.id.layout_main_textview_username));
	}

	@Test
	public void aKeptAutoLoginBoxLogsInAtTheNextStart() {
		login(openLogin(), "a1", "p1");
		// Clearing the in-memory user leaves only what login stored, so a name on the fresh main
		// screen shows that the auto-login at start ran.
		ActivityManager.user = null;
		main = startApp();
		assertEquals("张三", text(main, R.id.layout_main_textview_username));
	}

	@Test
	public void emptyFieldsAndARefusedPasswordShowTheirMessages() {
		Login login = follow(openLogin());
		// Only one message shows per press, and an empty account is reported before the password,
		// so the next call fills the account to reach the password message.
		type(login, "", "");
		assertEquals(login.getString(R.string.login_writ_username), ShadowToast.getTextOfLatestToast());
		type(login, "a1", "");
		assertEquals(login.getString(R.string.login_writ_password), ShadowToast.getTextOfLatestToast());
		type(login, "a1", "wrong");
		// A refused password is answered by the backend, so its toast is waited for rather than
		// read at once, and no user may be set afterwards.
		toast(login.getString(R.string.login_fail));
		assertNull(ActivityManager.user);
	}

	@Test
	public void aUserWithoutPhoneBindsOneAfterLoginAndAtTheNextStart() {
		final Login login = follow(openLogin());
		type(login, "b2", "p2");
		// b2 logs in without a phone on record, so login reports this and starts the binding
		// screen; after the user is cleared, the next start is expected to open that screen again.
		toast(login.getString(R.string.login_success_nophone));
		assertEquals(Activity_bundPhone.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		ActivityManager.user = null;
		main = startApp();
		final Activity_bundPhone bind = follow(main);
		// The ten-digit number is answered with the format message straight away; the two
		// eleven-digit numbers get their replies asynchronously, and the screen is expected to
		// close after the bundphone_1 message.
		bind(bind, "1380000000");
		assertEquals(bind.getString(R.string.bundphone_write_wrong), ShadowToast.getTextOfLatestToast());
		bind(bind, "13800000001");
		toast(bind.getString(R.string.bundphone_2));
		bind(bind, "13900000002");
		toast(bind.getString(R.string.bundphone_1));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void theNextUserDoesNotGetTheLastOnesPapers() {
		// Gives a1 one subscribed paper in the backend state; the finally block removes the entry
		// so that other tests start without it.
		backend.state.put("subscribe:1001:99", new HashSet<String>(Arrays.asList("101"))); // a1 took a paper
		try {
			Activity center = openLogin();
			login(center, "a1", "p1");
			assertEquals("101", new DB_subcription(main).selectDataIds()[0]);
			// Pressing the login row again reopens login for a second account; b2 has no papers,
			// so a null id array shows that a1's rows did not carry over.
			click(center.findViewById(R.id.layout_person_center_login));
			login(center, "b2", "p2"); // no papers
			assertNull(new DB_subcription(main).selectDataIds());
		} finally {
			backend.state.remove("subscribe:1001:99");
		}
	}

	/** From the start: the main screen, the person center tile, its login row. */
	private Activity openLogin() {
		// Typeid 8 is the person center tile, as eachDefaultTileOpensItsModule checks.
		main = startApp();
		Activity center = openTile(main, 8);
		click(center.findViewById(R.id.layout_person_center_login));
		return center;
	}

	private void type(Login login, String account, String password) {
		((EditText) login.findViewById(R.id.layout_login_edit_username)).setText(account);
		((EditText) login.findViewById(R.id.layout_login_edit_password)).setText(password);
		click(login.findViewById(R.id.layout_login_btn_login));
	}

	private void bind(Activity_bundPhone bind, String phone) {
		((EditText) bind.findViewById(R.id.layout_bundl_phone_number)).setText(phone);
		click(bind.findViewById(R.id.layout_bundl_phone_btn));
	}

	/**
	 * Polls until the latest toast equals the text, for messages that appear only after a reply;
	 * the text also serves as the description of what is awaited.
	 */
	private void toast(final String text) {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
