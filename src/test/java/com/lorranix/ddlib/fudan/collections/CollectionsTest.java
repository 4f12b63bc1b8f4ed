/*
 * Tests the holdings search screen against the backend. The search helper opens the holdings from
 * the desk tile, logs in, types a keyword and taps search. Results arrive through background work
 * posted to the main looper, so each test polls the list adapter until the expected rows show.
 * Other tests open a title's holdings page to check its copies, the shelf map and the two-step
 * reservation dialog. The rest cover a search module with no default field, an empty keyword and a
 * keyword with no match.
 */
package com.lorranix.ddlib.fudan.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;
import com.lorranix.ddlib.fudan.collections.bean.Bean_collection_old;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CollectionsTest extends AppTest {

	/** Opens the holdings from the desk (logging in) and searches a keyword. */
	private Activity_collections search(Activity main, String keyword) {
		// openTile taps the desk tile with typeid 6 and returns the screen it starts, and login
		// then completes the login screen that this screen started for a result.
		Activity_collections a = openTile(main, 6);
		login(a, "a1", "p1");
		EditText k = (EditText) a.findViewById(R.id.layout_collections_edittext_keyword);
		k.setText(keyword);
		shadowOf(a).setCurrentFocus(k); // the host's focus: the box was tapped
		click(a.findViewById(R.id.layout_collections_butto_search_touming));
		return a;
	}

	private void waitRows(final ListView lv, final int rows, final int footers) {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count includes footers. Five rows plus the load-more footer give a
				// count of 6, and so does a six-row last page with no footer. Checking the footer
				// count as well is what tells these two cases apart.
				return lv.getAdapter().getCount() == rows + footers && lv.getFooterViewsCount() == footers;
			}
		});
	}

	@Test
	public void searchPagesThroughTheOpac() {
		Activity_collections a = search(startApp(), "鲁迅");
		ListView lv = (ListView) a.findViewById(R.id.layout_collections_listview);
		waitRows(lv, 5, 1); // 5 rows and the "load more" footer
		// The count banner should show the total of 6 hits, one more than the first page lists.
		assertTrue(((TextView) a.findViewById(R.id.layout_collections_numbg_text)).getText().toString().contains("6"));
		// The load-more button sits inside the list. Tapping it fetches the second page, after
		// which the footer is expected to go.
		click(lv.findViewById(R.id.layout_button));
		waitRows(lv, 6, 0); // the second page, the footer gone
		// Position 5 is the sixth row, which is the single book that the second page appended.
		assertEquals("鲁迅全集", ((Bean_collection_old) lv.getAdapter().getItem(5)).getBookName());
	}

	@Test
	public void aSearchAfterAWholeAnswerPagesAgain() {
		Activity_collections a = search(startApp(), "围城");
		ListView lv = (ListView) a.findViewById(R.id.layout_collections_listview);
		waitRows(lv, 1, 0); // the one book: the footer goes
		((EditText) a.findViewById(R.id.layout_collections_edittext_keyword)).setText("鲁迅");
		shadowOf(a).setCurrentFocus(null); // the finished search left no view focused
		click(a.findViewById(R.id.layout_collections_butto_search_touming));
		// Seeing the footer again shows that a new search resets paging after an answer that had
		// come back whole.
		waitRows(lv, 5, 1); // "load more" is back
	}

	/** Searches a title and opens the first row's holdings. */
	private Activity_collection_summary_old detail(String keyword) {
		Activity_collections a = search(startApp(), keyword);
		ListView lv = (ListView) a.findViewById(R.id.layout_collections_listview);
		waitRows(lv, 1, 0);
		// The row view is passed as null, and position 0 selects the only result.
		lv.performItemClick(null, 0, 0);
		final Activity_collection_summary_old d = follow(a);
		waitFor("the holdings", new Callable<Boolean>() {
			public Boolean call() {
				// The holdings scroll view becoming visible marks the end of the detail load.
				return d.findViewById(R.id.layout_collections_summary_sv).getVisibility() == View.VISIBLE;
			}
		});
		return d;
	}

	/** A copy's row of the holdings list (the adapter's view: its listeners are the row's). */
	private View copy(Activity d, int i) {
		ListView lv = (ListView) d.findViewById(R.id.layout_collections_summary_opacLibraryList);
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void holdingsShowTheCopiesAndTheShelfMap() {
		Activity_collection_summary_old d = detail("围城");
		assertEquals("作者：钱锺书", ((TextView) d.findViewById(R.id.layout_collections_summary_author)).getText().toString());
		// texts lists a row's visible texts in order, and the first one is the copy's summary
		// line.
		String first = texts(copy(d, 0)).get(0), second = texts(copy(d, 1)).get(0);
		assertTrue(first, first.contains("所属馆:文科图书馆") && first.contains("状态:在馆"));
		assertTrue(second, second.contains("状态:借出") && second.contains("单册可以预约"));
		// The second copy's map button starts the map screen, whose web view should load map.do
		// with that copy's barcode.
		click(copy(d, 1).findViewById(R.id.layout_collections_summary_item_jiaweixiangtu));
		Activity map = follow(d);
		assertTrue(shadowOf((WebView) map.findViewById(R.id.layout_jiaweixiangtu_webview)).getLastLoadedUrl()
				.endsWith(":8080/ddlibopac/map.do?barcode=30000012"));
	}

	@Test
	public void reserveTakesTwoStepsAndOnce() {
		final Activity_collection_summary_old d = detail("红楼梦");
		// This runs two rounds against the same copy: the first reservation succeeds and the
		// second is answered that the copy is already reserved.
		for (String said : new String[] { "预约成功，请到理科图书馆取书", "该册已被预约" }) {
			click(copy(d, 1).findViewById(R.id.layout_collections_summary_item__yuyueguancang));
			waitFor("the pickup places", new Callable<Boolean>() {
				public Boolean call() {
					// The dialog changes between steps, so the test waits until the showing dialog
					// holds the pickup place list.
					return d.dialog != null && d.dialog.isShowing() && d.dialog.findViewById(R.id.layout_dialog_listview_list) != null;
				}
			});
			ListView places = (ListView) d.dialog.findViewById(R.id.layout_dialog_listview_list);
			assertEquals(2, places.getAdapter().getCount()); // each place once, the second time too
			places.performItemClick(null, 1, 1); // 理科图书馆
			waitFor("the answer", new Callable<Boolean>() {
				public Boolean call() {
					// The content view appears only once the place list has given way to the
					// answer.
					return d.dialog.findViewById(R.id.layout_dialog_content) != null;
				}
			});
			assertEquals(said, ((TextView) d.dialog.findViewById(R.id.layout_dialog_content)).getText().toString());
			// Submitting leaves the answer so that the next round starts again from the reserve
			// button.
			click(d.dialog.findViewById(R.id.layout_dialog_btn_submit));
		}
	}

	@Test
	public void aModuleWithoutDefaultFieldSearchesTheFirst() {
		Activity main = startApp();
		// ActivityManager.info is filled during startApp, so its modules are changed after the app
		// starts and before the holdings screen reads them.
		for (OrganizationInfo_searchModuleList m : ActivityManager.info.getSearchModuleList()) {
			m.setSelectDefault(null); // a unit that names no default field
		}
		Activity_collections a = search(main, "沈从文");
		waitRows((ListView) a.findViewById(R.id.layout_collections_listview), 1, 0); // 所有字段 (WRD) finds the author
	}

	@Test
	public void emptyKeywordIsRefusedAndNoMatchIsSaid() {
		// A single space counts as empty, just as Common.isNull treats blank text in CommonTest,
		// so the search is refused with a toast.
		Activity_collections a = search(startApp(), " ");
		assertEquals(a.getString(R.string.keyword_isnull), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.layout_collections_edittext_keyword)).setText("没有这本书");
		click(a.findViewById(R.id.layout_collections_butto_search_touming));
		final View none = a.findViewById(R.id.layout_collections_isnull);
		waitFor("no match", new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		// A keyword with no match shows both the empty view and a toast.
		assertEquals(a.getString(R.string.loaded_data_null), ShadowToast.getTextOfLatestToast());
	}
}
