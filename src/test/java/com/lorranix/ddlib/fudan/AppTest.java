package com.lorranix.ddlib.fudan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.beans.Icon8label;
import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.stub.Backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app as a user does: the backend stand-in, the launcher intent, the splash's result,
 * then the screens that each tap starts, with the main looper idled while background threads work.
 */
@RunWith(AppTest.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS on both sides of the stand-in's HTTPS
public abstract class AppTest {

	/** Robolectric's runner, with the Apache client taken whole from the class path: android-all's
	 * few legacy org.apache.http classes don't fit it, and its HTTPS needs its own SSLSocketFactory. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start();
	}

	/** Classes that run in different sandboxes each start their own server: free the ports. */
	@AfterClass
	public static void stopBackend() {
		Backend.stop();
	}

	@Before
	public void freshApp() throws Exception {
		// The app keeps its session and its database helper in statics, which outlive one test in
		// Robolectric's sandbox, while each test has its own files.
		ActivityManager.info = null;
		ActivityManager.user = null;
		ActivityManager.logo = null;
		Field db = DataBaseHelper.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		db.set(null, null);
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the active network: a ConnectivityManager type, or -1 for none. */
	protected void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Idles the main looper until the condition holds, while background threads go on. */
	protected void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(40);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Idles the main looper for a while, so that background work posted back has landed. */
	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the app from the manifest's launcher intent, runs the splash that the main screen
	 * starts for a result, hands its result back and returns the main screen.
	 */
	protected <T extends Activity> T startApp() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertNotNull("launcher intent", launch);
		T main = start(launch);
		finishSplash(main);
		return main;
	}

	/** Runs the splash that the main screen started, until it finishes, and hands its result back. */
	protected void finishSplash(Activity main) {
		final Activity splash = follow(main);
		waitFor("the splash to finish", new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		returnResult(main, splash);
	}

	/** Builds and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		return (T) start(next);
	}

	/** Builds and shows an activity from an intent, as the host does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
			settle(50);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the service that the app asked for last, as the host does, and returns it. */
	protected <T extends Service> T startService(Class<T> cls) {
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no service started", sent);
		T service = Robolectric.buildService(cls, sent).create().get();
		service.onStartCommand(sent, 0, 1);
		return service;
	}

	/** Hands a finished activity's result to the one that started it for a result. */
	protected void returnResult(Activity caller, Activity callee) {
		Intent started = callee.getIntent();
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle(50);
	}

	/**
	 * Taps the main screen's tile of a typeid (turning the pages until it shows) and returns the
	 * screen that it starts.
	 */
	protected <T extends Activity> T openTile(Activity main, int typeid) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.layout_main_viewpager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			settle(50);
			for (int c = 0; c < pager.getChildCount(); c++) {
				GridView grid = grid(pager.getChildAt(c));
				for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
					Object tag = grid.getChildAt(i).getTag();
					if (tag instanceof Icon8label && !((Icon8label) tag).isAddBtn() && ((Icon8label) tag).getTypeid() == typeid) {
						grid.performItemClick(grid.getChildAt(i), i, i);
						settle(50);
						return follow(main);
					}
				}
			}
		}
		throw new AssertionError("no tile with typeid " + typeid);
	}

	private static GridView grid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = grid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/**
	 * Logs in on the login screen that the given screen started for a result, as a user does, and
	 * hands the result back.
	 */
	protected void login(Activity from, String uid, String pw) {
		final Activity login = follow(from);
		((EditText) login.findViewById(R.id.layout_login_edit_username)).setText(uid);
		((EditText) login.findViewById(R.id.layout_login_edit_password)).setText(pw);
		click(login.findViewById(R.id.layout_login_btn_login));
		waitFor("the login to finish", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		returnResult(from, login);
	}

	/** Puts an off-desk tile on the desk through the "+" tile (Activity_add), as a user does. */
	protected void addTile(Activity main, String label) {
		GridView gv = addButtonGrid(main.getWindow().getDecorView());
		ListAdapter a = gv.getAdapter();
		gv.performItemClick(a.getView(a.getCount() - 1, null, gv), a.getCount() - 1, 0);
		settle(50);
		Activity add = follow(main);
		ListView out = (ListView) add.findViewById(R.id.layout_add_listview_outdesk);
		for (int i = 0; i < out.getAdapter().getCount(); i++) {
			View row = out.getAdapter().getView(i, null, out);
			if (((Icon8label) row.getTag()).getLabel().equals(label)) {
				out.performItemClick(row, i, i);
			}
		}
		click(((BaseActivity) add).dialog.findViewById(R.id.layout_dialog_btn_submit));
		add.finish();
		returnResult(main, add);
	}

	/** The desk page that ends with the "+" tile. */
	private static GridView addButtonGrid(View v) {
		if (v instanceof GridView) {
			ListAdapter a = ((GridView) v).getAdapter();
			return ((Icon8label) a.getItem(a.getCount() - 1)).isAddBtn() ? (GridView) v : null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = addButtonGrid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/** Clicks a view, then lets the main looper run. */
	protected void click(View v) {
		assertNotNull("view to click", v);
		v.performClick();
		settle(50);
	}

	/** The texts of the visible text views under a view, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
