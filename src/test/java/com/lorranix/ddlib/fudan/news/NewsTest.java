/*
 * Opens campus news through a typeid 4 tile and checks paging, tabs and the article screen. Each
 * tab's list sits in a pager page and carries its category name as a tag, and list finds it by
 * that tag instead of by child index. The first tab loads 15 rows plus a footer, a touch-up with
 * the footer in view adds three more, and the article screen shows the title, source line, text
 * and one image.
 */
package com.lorranix.ddlib.fudan.news;

import static com.lorranix.ddlib.fudan.newspapater.NewspaperTest.tapRow;
import static com.lorranix.ddlib.fudan.newspapater.NewspaperTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;
import com.lorranix.ddlib.fudan.mainactivity.Level1Activity;
import com.lorranix.ddlib.fudan.news.bean.Bean_news;

import org.junit.Test;

/** Campus news, one tab a category. */
public class NewsTest extends AppTest {

	/** The tabs, a tab's list of 15 and more at its footer, the second tab, then one article. */
	@Test
	public void newsTabsMoreAndArticle() {
		Level1Activity main = startApp();
		// the tile that a unit's icons offer for news
		Icon8label tile = new Icon8label();
		tile.setTypeid(4);
		View v = new View(main);
		v.setTag(tile);
		main.onItemClick(null, v, 0, 0);
		Activity news = follow(main);
		View root = news.getWindow().getDecorView();
		// Each count includes one extra adapter row for the footer, so 15 + 1 is a full first
		// page.
		waitFor("the first page", () -> list(news, 0) != null && list(news, 0).getAdapter().getCount() == 15 + 1);

		ListView first = list(news, 0);
		// the user scrolls to the end, the footer in view
		for (int i = 0; i < 10 && first.getLastVisiblePosition() < 15; i++) {
			first.scrollListBy(first.getHeight());
		}
		assertEquals(15, first.getLastVisiblePosition());
		first.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor("the second page", () -> first.getAdapter().getCount() == 18 + 1);

		// Tapping the second tab's label moves the pager to position 1, and that tab's list loads
		// five rows plus its footer.
		textView(root, "学术动态").performClick();
		settle(50);
		assertEquals(1, ((ViewPager) news.findViewById(R.id.layout_news_mViewPager)).getCurrentItem());
		waitFor("the second tab", () -> list(news, 1) != null && list(news, 1).getAdapter().getCount() == 5 + 1);

		// The first row of the first tab opens the article, whose view is waited for because its
		// content arrives after a load.
		tapRow(textView(root, "校园新闻第1条：新学期开学典礼举行"));
		Activity article = follow(news);
		waitFor("the article", () -> article.findViewById(R.id.layout_news_detail_sv).getVisibility() == View.VISIBLE);
		assertEquals("校园新闻第1条：新学期开学典礼举行", ((TextView) article.findViewById(R.id.layout_news_detail_title)).getText().toString());
		assertEquals("2024-01-20  新闻中心", ((TextView) article.findViewById(R.id.layout_news_detail_resource)).getText().toString());
		assertEquals("校园新闻第1条正文的第一段。\r\n第二段介绍了更多细节。",
				((TextView) article.findViewById(R.id.layout_news_detail_content)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) article.findViewById(R.id.layout_news_detail_image)).getChildCount());
	}

	/** An article that comes without a title opens with an empty title and its text. */
	@Test
	public void untitledArticleOpens() {
		startApp();
		// The bean is built from JSON that holds only the detail address, so its title is unset
		// and the screen shows an empty title.
		Bean_news bean = new Gson().fromJson("{'detailUrl':'http://portal.example/ddlib/lorranixNewsDetail.json?id=2'}", Bean_news.class);
		Activity article = start(new Intent(context(), Activity_news_detail.class).putExtra("data", bean));
		waitFor("the article", () -> article.findViewById(R.id.layout_news_detail_sv).getVisibility() == View.VISIBLE);
		assertEquals("", ((TextView) article.findViewById(R.id.layout_news_detail_title)).getText().toString());
		assertTrue(((TextView) article.findViewById(R.id.layout_news_detail_content)).getText().toString().startsWith("校园新闻第2条正文"));
	}

	/** The list of the pager's page at that position, once its fragment has loaded. */
	private static ListView list(Activity news, int page) {
		ViewPager pager = (ViewPager) news.findViewById(R.id.layout_news_mViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			ListView l = (ListView) child.findViewById(R.id.layout_news_nuit_list);
			// Only two tabs are handled: page 0 maps to the first category and any other page to
			// the second. Null comes back while no loaded page has that tag, which the wait
			// conditions check before counting.
			String type = page == 0 ? "校园新闻" : "学术动态";
			if (l != null && type.equals(l.getTag())) {
				return l;
			}
		}
		return null;
	}
}
