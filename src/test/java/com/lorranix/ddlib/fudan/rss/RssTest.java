/*
 * Checks the RSS tile, which is offered only after the user switches to unit 43 in the person
 * center. It lists three entries and opens an entry's link with its url and title as extras. The
 * shared open helper runs twice: once online, and once after setNetwork(-1), when the same first
 * title must still show.
 */
package com.lorranix.ddlib.fudan.rss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo;
import com.lorranix.ddlib.fudan.AppTest;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class RssTest extends AppTest {

	/** Opens the RSS tile and waits for its 3 entries. */
	private Activity open(Activity main) {
		Activity rss = openTile(main, 15);
		final ListView lv = (ListView) rss.findViewById(R.id.layout_rss_listview);
		waitFor("the entries", new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once all three entries are in the adapter.
				return lv.getAdapter().getCount() == 3;
			}
		});
		return rss;
	}

	@Test
	public void entriesOpenTheirLinkAndStayForNoNetwork() {
		final Activity main = startApp();
		// RSS is offered to unit 43 only: the person center changes the unit
		final Activity pc = openTile(main, 8);
		click(pc.findViewById(R.id.layout_person_center_unitname));
		final Activity sel = follow(pc);
		final ListView units = (ListView) sel.findViewById(R.id.layout_select_organization_list);
		waitFor("the units", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is checked for null first, because the units arrive from a
				// background load.
				return units.getAdapter() != null && units.getAdapter().getCount() > 1;
			}
		});
		for (int i = 0; i < units.getAdapter().getCount(); i++) {
			if (((OrganizationInfo) units.getAdapter().getItem(i)).getUnitID().equals("43")) {
				// The click passes a null view, so it relies on the list's item handler working
				// from the position alone.
				units.performItemClick(null, i, i);
			}
		}
		waitFor("unit 43", new Callable<Boolean>() {
			public Boolean call() {
				return sel.isFinishing();
			}
		});
		// Results unwind in order: the unit selector hands back to the person center, then the
		// person center to the main screen. After that the session's unit id reads 43.
		returnResult(pc, sel);
		returnResult(main, pc);
		assertEquals("43", ActivityManager.info.getUnitID());
		addTile(main, "RSS");
		Activity rss = open(main);
		ListView lv = (ListView) rss.findViewById(R.id.layout_rss_listview);
		Map<?, ?> first = (Map<?, ?>) lv.getAdapter().getItem(0);
		lv.performItemClick(null, 0, 0);
		Intent link = shadowOf(rss).getNextStartedActivity();
		assertEquals(first.get("url"), link.getStringExtra("MAP_URL"));
		assertEquals("图书馆暑期开放时间调整", link.getStringExtra("title"));
		// With no active network the reopened screen must show the same first title, taken from
		// its stored list.
		setNetwork(-1); // kept: the list from DB_rss
		lv = (ListView) open(main).findViewById(R.id.layout_rss_listview);
		assertEquals(first.get("title"), ((Map<?, ?>) lv.getAdapter().getItem(0)).get("title"));
	}
}
