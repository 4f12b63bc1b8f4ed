package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.collections.HoldingsAppTest;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_search_list;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends HoldingsAppTest {

	/** Searches the library shelf (desk tile 1) for a keyword and returns the result list. */
	private Activity_periodicalAnddissertationAndlibary_searchlist search(String keyword) {
		Activity shelf = tile(startApp(), 1);
		EditText k = (EditText) shelf.findViewById(R.id.layout_format_local_et_search);
		k.setText(keyword);
		k.requestFocus();
		click(shelf.findViewById(R.id.layout_format_local_butto_search_touming));
		return follow(shelf);
	}

	private static String title(ListView lv, int row) {
		return ((Bean_search_list) lv.getAdapter().getItem(row)).getTitle();
	}

	@Test
	public void keywordSearchPagesAndSorts() {
		Activity_periodicalAnddissertationAndlibary_searchlist a = search("小说");
		final ListView lv = (ListView) a.findViewById(R.id.layout_periodical_dissertation_libary_listview);
		waitFor("a page", () -> lv.getAdapter().getCount() == 10 + 1); // and the footer
		assertTrue(((TextView) a.findViewById(R.id.titlebar_numbg_text)).getText().toString().contains("20"));
		assertEquals("红楼梦", title(lv, 0)); // the title hits first
		click(lv.findViewById(R.id.layout_button));
		waitFor("the last page", () -> lv.getAdapter().getCount() == 20); // the footer gone
		click(a.findViewById(R.id.titlebar_numbg_sort_date));
		waitFor("the newest first", () -> "倾城之恋".equals(title(lv, 0)));
		assertEquals(10, lv.getAdapter().getCount());
	}

	@Test
	public void noMatchSaysSoAndCloses() {
		Activity a = search("没有这本书");
		waitFor("the notice", () -> a.isFinishing());
		assertEquals(a.getString(R.string.loaded_data_null), ShadowToast.getTextOfLatestToast());
	}
}
