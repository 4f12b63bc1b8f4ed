package com.lorranix.ddlib.fudan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.UserTable;
import com.lorranix.ddlib.fudan.mainactivity.Level1Activity;
import com.lorranix.ddlib.fudan.mainactivity.StartTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login from the person center, auto-login at the next start, and the phone binding. */
public class LoginTest extends AppTest {

	private Level1Activity main;
	private Activity center;

	@Test
	public void loginStoresTheUserAndTitleBarsShowTheName() {
		Login login = login("a1", "p1");
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals("a1", new UserTable(login).selecUser().getAccountId());
		String param = AESUtil.aesEncrypt("uid=a1&pw=p1", Common.getKey());
		assertTrue(backend.log.toString().contains("/ddlib/login.json?param=" + param + "&unitid=66"));
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(center);
		assertEquals("张三", text(center, R.id.layout_title_user));
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		assertEquals("张三", text(main, R.id.layout_main_textview_username));
	}

	@Test
	public void aKeptAutoLoginBoxLogsInAtTheNextStart() {
		login("a1", "p1");
		ActivityManager.user = null;
		main = startApp();
		assertEquals("张三", text(main, R.id.layout_main_textview_username));
	}

	@Test
	public void emptyFieldsAndARefusedPasswordShowTheirMessages() {
		Login login = login("", "");
		assertEquals(login.getString(R.string.login_writ_username), ShadowToast.getTextOfLatestToast());
		type(login, "a1", "");
		assertEquals(login.getString(R.string.login_writ_password), ShadowToast.getTextOfLatestToast());
		type(login, "a1", "wrong");
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "登录失败，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(null, ActivityManager.user);
	}

	@Test
	public void aUserWithoutPhoneBindsOneAfterLoginAndAtTheNextStart() {
		Login login = login("b2", "p2");
		assertEquals(login.getString(R.string.login_success_nophone), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity_bundPhone.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		ActivityManager.user = null;
		main = startApp();
		final Activity_bundPhone bind = follow(main);
		bind(bind, "1380000000");
		assertEquals(bind.getString(R.string.bundphone_write_wrong), ShadowToast.getTextOfLatestToast());
		bind(bind, "13800000001");
		waitFor("number taken", new Callable<Boolean>() {
			public Boolean call() {
				return bind.getString(R.string.bundphone_2).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		bind(bind, "13900000002");
		waitFor("bound", new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		assertEquals(bind.getString(R.string.bundphone_1), ShadowToast.getTextOfLatestToast());
	}

	/** From the start: main screen, person center tile, its login row, then the account typed in. */
	private Login login(String account, String password) {
		main = startApp();
		center = follow(StartTest.tap(main, 6));
		click(center.findViewById(R.id.layout_person_center_login));
		final Login login = follow(center);
		type(login, account, password);
		if (account.length() > 0 && password.length() > 0) {
			waitFor("the login", new Callable<Boolean>() {
				public Boolean call() {
					return login.isFinishing();
				}
			});
		}
		return login;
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
