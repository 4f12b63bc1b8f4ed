/*
 * Adds the notices tile through the plus screen and logs in. It then checks the category list, a
 * category that opens a web address, and a category whose list loads ten notices and then the
 * rest. Last, it opens one notice, whose title shows in a text view and whose body goes into a
 * WebView.
 */
package com.lorranix.ddlib.fudan.newsnotify;

import static com.lorranix.ddlib.fudan.newspapater.NewspaperTest.tapRow;
import static com.lorranix.ddlib.fudan.newspapater.NewspaperTest.all;
import static com.lorranix.ddlib.fudan.newspapater.NewspaperTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;

import org.junit.Test;

/** The notices, from the tile that "+" puts on the desk. */
public class NewsnotifyTest extends AppTest {

	/** Add the tile, log in, the categories (one a link), a category's list by tens, one notice. */
	@Test
	public void noticesListMoreAndDetail() {
		Activity main = startApp();
		addTile(main, "通知公告");
		Activity types = openTile(main, 11);
		login(types, "a1", "p1");
		View root = types.getWindow().getDecorView();
		waitFor("the categories", () -> textView(root, "开放时间") != null);

		// This category carries a link, so tapping it starts a VIEW intent for that address
		// instead of a list screen.
		tapRow(textView(root, "开放时间"));
		Intent link = shadowOf(types).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://library.example/hours.html", link.getDataString());

		tapRow(textView(root, "馆务通知"));
		Activity list = follow(types);
		ListView lv = (ListView) list.findViewById(R.id.layout_newsnotify_type_list);
		waitFor("the first page", () -> lv.getVisibility() == View.VISIBLE);
		// The extra settle lets the list fill before it is read; the adapter is wrapped, so the
		// wrapped count gives the ten loaded rows while the title bar shows the total of 12.
		settle(300);
		assertEquals(10, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("共检索到\u00a012\u00a0条", ((TextView) list.findViewById(R.id.titlebar_numbg_text)).getText().toString());
		click(list.findViewById(R.id.layout_button));
		// The button loads the rest, and the outer adapter's count is expected to reach 12 once
		// they arrive.
		waitFor("the second page", () -> lv.getAdapter().getCount() == 12);

		tapRow(textView(list.getWindow().getDecorView(), "关于寒假开馆时间的通知"));
		Activity notice = follow(list);
		waitFor("the notice", () -> ((TextView) notice.findViewById(R.id.layout_newsnotify_type_list_item_detail_title)).length() > 0);
		assertEquals("关于寒假开馆时间的通知", ((TextView) notice.findViewById(R.id.layout_newsnotify_type_list_item_detail_title)).getText().toString());
		WebView web = (WebView) notice.findViewById(R.id.layout_newsnotify_type_list_item_webview);
		// The body is checked in the data last loaded with a base URL, since the notice text goes
		// into the WebView rather than a TextView.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第1号通知的正文"));
	}
}
