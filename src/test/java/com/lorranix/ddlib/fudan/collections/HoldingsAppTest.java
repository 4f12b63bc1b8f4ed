package com.lorranix.ddlib.fudan.collections;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;

import java.util.concurrent.Callable;

/** The taps that the holdings, scan, recommend and RSS tests share: a desk tile, the login. */
public abstract class HoldingsAppTest extends AppTest {

	/** Taps the main screen's tile of a typeid and returns the screen it starts. */
	protected <T extends Activity> T tile(Activity main, int typeid) {
		GridView gv = grid(main.getWindow().getDecorView(), typeid);
		if (gv == null) {
			fail("no tile " + typeid);
		}
		ListAdapter a = gv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, gv);
			if (((Icon8label) v.getTag()).getTypeid() == typeid) {
				gv.performItemClick(v, i, i);
			}
		}
		settle(50);
		return follow(main);
	}

	private static GridView grid(View v, int typeid) {
		if (v instanceof GridView) {
			ListAdapter a = ((GridView) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				Object o = a.getItem(i);
				if (o instanceof Icon8label && ((Icon8label) o).getTypeid() == typeid) {
					return (GridView) v;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = grid(((ViewGroup) v).getChildAt(i), typeid);
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/** Logs in as a1 on the login screen that the given one started, and hands its result back. */
	protected void login(Activity from) {
		final Activity login = follow(from);
		((EditText) login.findViewById(R.id.layout_login_edit_username)).setText("a1");
		((EditText) login.findViewById(R.id.layout_login_edit_password)).setText("p1");
		click(login.findViewById(R.id.layout_login_btn_login));
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		returnResult(from, login);
	}
}
