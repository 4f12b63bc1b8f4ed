package com.lorranix.ddlib.fudan.periodical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_onlineread;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The taps that the periodical, dissertation and library shelf tests share. */
public abstract class ShelfAppTest extends AppTest {

	@Before
	public void freshShelves() {
		// The task maps are statics that outlive one test's application.
		Service_download.tastlist.clear();
		Service_onlineread.tastlist.clear();
		Service_onlineread.periodicalTastlist.clear();
		Service_onlineread.dissertationTastlist.clear();
		// The readers' galleries select a page and hear of it after the layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void spinnersAsBefore() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Opens the shelf of a desk tile from the app's start; the shelves ask for the login first. */
	protected <T extends Activity> T shelf(int typeid) {
		T shelf = openTile(startApp(), typeid);
		login(shelf, "a1", "p1");
		return shelf;
	}

	/** Starts every service that the app asked for since the last call, as the host does. */
	@SuppressWarnings("unchecked")
	protected void runServices() {
		Intent sent;
		while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(sent.getComponent().getClassName());
				Robolectric.buildService(cls, sent).create().get().onStartCommand(sent, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		settle(50);
	}

	protected GridView grid(Activity shelf) {
		return (GridView) shelf.findViewById(R.id.layout_format_local_bookshelf);
	}

	/** The shelf's cell at a position, laid out anew. */
	protected View cell(Activity shelf, int i) {
		GridView g = grid(shelf);
		g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		g.layout(0, 0, 1080, 1920);
		return g.getChildAt(i);
	}

	protected boolean shown(View parent, int id) {
		View v = parent.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** Taps the shelf's "+" cell, then the hot item of that title; returns its detail screen. */
	protected Activity hotDetail(Activity shelf, String title) {
		click(cell(shelf, grid(shelf).getCount() - 1).findViewById(R.id.layout_bookshelf_add));
		return row(follow(shelf), R.id.layout_hotrecommend_listview, title);
	}

	/** Searches the shelf's box for the title and taps the hit; returns its detail screen. */
	protected Activity searchDetail(Activity shelf, final String title) {
		EditText k = (EditText) shelf.findViewById(R.id.layout_format_local_et_search);
		k.setText(title);
		k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		return row(follow(shelf), R.id.layout_periodical_dissertation_libary_listview, title);
	}

	/** Taps the row of that title in a screen's list and returns the detail screen it opens. */
	private Activity row(Activity list, int listId, final String title) {
		final ListView lv = (ListView) list.findViewById(listId);
		waitFor("the list", () -> lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains(title)) {
				lv.performItemClick(row, i, i);
				break;
			}
		}
		settle(50);
		final Activity detail = follow(list);
		waitFor("the detail", () -> text(detail.getWindow().getDecorView(), R.id.layout_periodicalanddissertationandlibary_detail_textview_bookname).contains(title));
		return detail;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static boolean has(List<String> texts, String part) {
		for (String t : texts) {
			if (t.contains(part)) {
				return true;
			}
		}
		return false;
	}
}
