/*
 * Exercises the library and periodical screens through the app's own taps, from a fresh app start
 * to search results, hot recommendations, classification browsing, detail menus, the OCF summary
 * and the OCF reader. The private helpers chain: search feeds bookDetail, hotDetail reaches a
 * periodical detail, ocfKind feeds ocfSummary, and read opens the reader from the library shelf,
 * so each test gets to its screen by the same path a user takes. Every check waits on adapters,
 * toasts or started intents rather than assuming loads finish at once, then asserts on list
 * counts, intent extras, the backend's state map or the local book database. The reader test
 * points the SAX factory lookup at a namespace-aware JDK factory through a system property, which
 * the class teardown clears.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.libary.Activity_libary;
import com.lorranix.ddlib.fudan.libary.Activity_libary_reader;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical_datelist;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_classifyItem;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_search_list;
import com.lorranix.ddlib.fudan.service.Service_download;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class SearchTest extends AppTest {

	/** Searches the library shelf (desk tile 1) for a keyword and returns the result list. */
	private Activity_periodicalAnddissertationAndlibary_searchlist search(String keyword) {
		// Unlike the shared base's shelf helper, no login follows the tile, so these searches run
		// logged out.
		Activity shelf = openTile(startApp(), 1);
		EditText k = (EditText) shelf.findViewById(R.id.layout_format_local_et_search);
		k.setText(keyword);
		// A single Enter release is what submits the search; the result list then opens as a new
		// screen that follow picks up from the shelf.
		k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		return follow(shelf);
	}

	private static String title(ListView lv, int row) {
		// Reads the title from the adapter's bean, not from the row's views, so the check does not
		// depend on the row layout.
		return ((Bean_search_list) lv.getAdapter().getItem(row)).getTitle();
	}

	@Test
	public void keywordSearchPagesAndSorts() {
		Activity_periodicalAnddissertationAndlibary_searchlist a = search("小说");
		final ListView lv = (ListView) a.findViewById(R.id.layout_periodical_dissertation_libary_listview);
		// Ten results plus the load-more footer make 11; the title bar then reports the total hit
		// count of 20.
		waitFor("a page", () -> lv.getAdapter().getCount() == 10 + 1); // and the footer
		assertTrue(((TextView) a.findViewById(R.id.titlebar_numbg_text)).getText().toString().contains("20"));
		assertEquals("红楼梦", title(lv, 0)); // the title hits first
		// The footer's button fetches the second and last page: 10 + 10 rows, and with nothing
		// left the footer is removed, so the count is exactly 20.
		click(lv.findViewById(R.id.layout_button));
		waitFor("the last page", () -> lv.getAdapter().getCount() == 20); // the footer gone
		// Sorting by date reloads from the first page, so the list falls back to 10 rows with 边城
		// on top.
		click(a.findViewById(R.id.titlebar_numbg_sort_date));
		waitFor("the newest first", () -> "边城".equals(title(lv, 0)));
		assertEquals(10, lv.getAdapter().getCount());
	}

	@Test
	public void noMatchSaysSoAndCloses() {
		Activity a = search("没有这本书");
		// With no hits the screen finishes itself instead of showing an empty list; the toast is
		// read only once finishing is seen, so it has been posted.
		waitFor("the notice", () -> a.isFinishing());
		assertEquals(a.getString(R.string.loaded_data_null), ShadowToast.getTextOfLatestToast());
	}

	/** The detail of the library's only book on 信息检索, from the search. */
	private Activity_periodicalAnddissertationAndlibary_detail bookDetail() {
		Activity_periodicalAnddissertationAndlibary_searchlist list = search("信息检索");
		final ListView lv = (ListView) list.findViewById(R.id.layout_periodical_dissertation_libary_listview);
		// Exactly one row and no footer: the search has a single short page.
		waitFor("a row", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final Activity_periodicalAnddissertationAndlibary_detail d = follow(list);
		final ListView fields = (ListView) d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_listview);
		// The fields list gets its adapter only once the detail has loaded, so this wait covers
		// the whole detail response.
		waitFor("the detail", () -> fields.getAdapter() != null);
		return d;
	}

	@Test
	public void detailShowsTheItemAndAddsToTheShelf() {
		Activity_periodicalAnddissertationAndlibary_detail d = bookDetail();
		ListView fields = (ListView) d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_listview);
		assertEquals("信息检索导论", text(d, R.id.layout_periodicalanddissertationandlibary_detail_textview_bookname));
		assertTrue(text(d, R.id.layout_periodicalanddissertationandlibary_detail_textview_subtext).startsWith("作者：王知津\n出版商：清华大学出版社"));
		// the detailMap without the fields shown above
		assertEquals(4, fields.getAdapter().getCount());
		// The items are preformatted label:value strings; index 0 holds the ISBN and index 3 the
		// keywords.
		assertEquals("ISBN:978-7-302-19871-3", fields.getAdapter().getItem(0));
		assertEquals("关键词:信息检索;检索语言", fields.getAdapter().getItem(3));
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_tuweunhunpai));
		assertEquals("TS0001", shadowOf(d).getNextStartedActivity().getStringExtra("dataId")); // mixed text and images

		// Favouriting asks for login first; after login the pending action runs, and its toast
		// confirms it.
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_shoucang));
		login(d, "a1", "p1");
		waitFor("the answer", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// Adding to the shelf both asks for the download service, with typeid 46 and the book
		// bean, and records the book locally, so the database lookup succeeds without the service
		// ever running.
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia));
		Intent down = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(46, down.getIntExtra("typeid", 0));
		assertEquals("TS0001", ((Bean_libary) down.getSerializableExtra("data")).getBookcode());
		assertNotNull(new DB_libary_more(d).selectOneByCode("TS0001"));
	}

	@Test
	public void onlineTrialOpensTheReader() {
		Activity_periodicalAnddissertationAndlibary_detail d = bookDetail();
		// Trial reading passes downOrTry 2 to Activity_libary_reader, where the downloaded book of
		// the reader test below has 1.
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_button_try));
		final Intent[] reader = new Intent[1];
		// Pulls started activities until the reader's appears, passing over any started before it;
		// the array keeps the last intent read for use after the lambda.
		waitFor("the reader", () -> (reader[0] = shadowOf(d).getNextStartedActivity()) != null
				&& reader[0].getComponent().getClassName().equals(Activity_libary_reader.class.getName()));
		assertEquals(2, ((Bean_libary) reader[0].getSerializableExtra("data")).getDownOrTry());
	}

	/** The periodical shelf's "+" cell: the hot periodicals; their first row's detail. */
	private Activity_periodicalAnddissertationAndlibary_detail hotDetail() {
		// Tile 2 is the periodical shelf, whose last grid cell is the "+" cell.
		Activity shelf = openTile(startApp(), 2);
		final GridView grid = (GridView) shelf.findViewById(R.id.layout_format_local_bookshelf);
		// Grid children exist only after layout, so this wait guards the getChildAt below.
		waitFor("the shelf", () -> grid.getChildCount() > 0);
		click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.layout_bookshelf_add));
		Activity_hotRecommend hot = follow(shelf);
		final ListView lv = (ListView) hot.findViewById(R.id.layout_hotrecommend_listview);
		waitFor("the list", () -> lv.getAdapter().getCount() == 9);
		assertEquals(hot.getString(R.string.label_periodicalhot), hot.title.getText().toString());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final Activity_periodicalAnddissertationAndlibary_detail d = follow(hot);
		// The journal name is filled only for a periodical, so a non-empty field marks the detail
		// as loaded.
		waitFor("the detail", () -> text(d, R.id.layout_periodicalanddissertationandlibary_detail_textview_journalName).length() > 0);
		return d;
	}

	@Test
	public void hotRecommendationsOpenTheDetail() {
		Activity_periodicalAnddissertationAndlibary_detail d = hotDetail();
		assertEquals("面向数字图书馆的元数据互操作研究", text(d, R.id.layout_periodicalanddissertationandlibary_detail_textview_bookname));
		assertEquals("刊名：图书情报工作", text(d, R.id.layout_periodicalanddissertationandlibary_detail_textview_journalName));
	}

	@Test
	public void periodicalMenuActionsNeedLoginAndShowTheAnswer() {
		Activity_periodicalAnddissertationAndlibary_detail d = hotDetail();
		// Subscribing asks for login; the backend then keeps QK0001 in the set under that state
		// key, and the later menu actions reuse the session with no further prompt.
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_dingyue));
		login(d, "a1", "p1");
		waitFor("the answer", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((Set<?>) backend.state.get("subscribe:1001:24")).contains("QK0001"));
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_tuijian));
		waitFor("the answer", () -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_fasongyouxiang));
		waitFor("the answer", () -> ShadowToast.getTextOfLatestToast().endsWith("已发送到zhangsan@library.example"));
		// Commenting opens a dialog rather than a screen; its submit button sends the typed text.
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_menu_pinglun));
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.layout_pinglun_content)).setText("很有用");
		click(comment.findViewById(R.id.layout_pinglun_btn_submit));
		waitFor("the answer", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The journal name opens the issue list of that journal, with the same url the letter
		// browse below passes on.
		click(d.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_textview_journalName));
		assertEquals("http://portal.example/ddlib/journalPeriod.json?id=J001", shadowOf(d).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void browseTheLibraryByClassPagesAndOpensTheDetail() {
		Activity shelf = openTile(startApp(), 1);
		// Settling lets the title bar lay out, so getLeft and getRight are real positions.
		settle(100);
		// logged out, the user area is gone: 分类 keeps to the right, clear of 返回
		assertTrue(shelf.findViewById(R.id.layout_title_rightbtn).getLeft() > shelf.findViewById(R.id.layout_title_leftbtn).getRight());
		click(shelf.findViewById(R.id.layout_title_rightbtn));
		Activity_Navigation nav = follow(shelf);
		RadioGroup tabs = (RadioGroup) nav.findViewById(R.id.layout_news_rg_nav_content);
		assertEquals("中图分类", ((TextView) tabs.getChildAt(1)).getText().toString());
		click(tabs.getChildAt(1));
		// The classification tab's list is found by its view tag.
		final ListView classes = (ListView) nav.getWindow().getDecorView().findViewWithTag("clc");
		// 22 top-level classes; row 8 is I 文学, built with getView because it may lie off screen.
		waitFor("the classes", () -> classes.getAdapter().getCount() == 22);
		classes.performItemClick(classes.getAdapter().getView(8, null, classes), 8, 8); // I 文学
		Activity_classifyItemList items = follow(nav);
		assertEquals("I 文学", items.title.getText().toString());
		final ListView lv = (ListView) items.findViewById(R.id.layout_newpaper_typeitem_list);
		// Twenty books a page plus the footer; the second page adds the last 4, making 24 with the
		// footer gone.
		waitFor("a page", () -> lv.getAdapter().getCount() == 20 + 1);
		click(lv.findViewById(R.id.layout_button));
		waitFor("the last page", () -> lv.getAdapter().getCount() == 24);
		// Row 23 is the last book; its detail intent carries typeid 46 and a detailURL ending in
		// the book's code.
		lv.performItemClick(lv.getAdapter().getView(23, null, lv), 23, 23);
		Intent detail = shadowOf(items).getNextStartedActivity();
		assertEquals(46, detail.getIntExtra("typeid", 0));
		assertTrue(detail.getStringExtra("detailURL").endsWith("queryDetail.json?id=TS0026"));
	}

	@Test
	public void browseJournalsByLetterOpensTheIssues() {
		Activity shelf = openTile(startApp(), 2);
		click(shelf.findViewById(R.id.layout_title_rightbtn));
		Activity_Navigation nav = follow(shelf);
		final ViewGroup letters = (ViewGroup) nav.findViewById(R.id.layout_customListView);
		// The test data has one letter group, so the first child is the only one.
		waitFor("the letters", () -> letters.getChildCount() == 1);
		click(letters.getChildAt(0));
		Activity_classifyItemList items = follow(nav);
		final ListView lv = (ListView) items.findViewById(R.id.layout_newpaper_typeitem_list);
		waitFor("the journal", () -> lv.getAdapter().getCount() == 1);
		assertTrue(texts(lv).contains("出版周期：半月刊"));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent issues = shadowOf(items).getNextStartedActivity();
		assertEquals(Activity_periodical_datelist.class.getName(), issues.getComponent().getClassName());
		assertEquals("http://portal.example/ddlib/journalPeriod.json?id=J001", issues.getStringExtra("url"));
	}

	/** The library shelf's classification, its first tab: the OCF categories; opens the one at that row. */
	private Activity_classifyItemList ocfKind(Activity shelf, int row) {
		click(shelf.findViewById(R.id.layout_title_rightbtn));
		Activity_Navigation nav = follow(shelf);
		// The first tab's list of OCF categories, found by tag; there are 3.
		final ListView kinds = (ListView) nav.getWindow().getDecorView().findViewWithTag("Ocf");
		waitFor("the categories", () -> kinds.getAdapter().getCount() == 3);
		kinds.performItemClick(kinds.getAdapter().getView(row, null, kinds), row, row);
		return follow(nav);
	}

	@Test
	public void ocfCategoryPagesItsBooks() {
		Activity_classifyItemList items = ocfKind(openTile(startApp(), 1), 0);
		assertEquals("文学", items.title.getText().toString());
		final ListView lv = (ListView) items.findViewById(R.id.layout_newpaper_typeitem_list);
		waitFor("a page", () -> lv.getAdapter().getCount() == 20 + 1);
		click(lv.findViewById(R.id.layout_button));
		waitFor("the last page", () -> lv.getAdapter().getCount() == 24);
		assertEquals("老残游记", ((Bean_classifyItem) lv.getAdapter().getItem(23)).getBookName());
	}

	/** The summary of the first book of the first OCF category, from the library shelf. */
	private Activity_ocfsummary ocfSummary(Activity_libary shelf) {
		Activity_classifyItemList items = ocfKind(shelf, 0);
		final ListView lv = (ListView) items.findViewById(R.id.layout_newpaper_typeitem_list);
		// More than one item means at least one book row besides the footer.
		waitFor("a page", () -> lv.getAdapter().getCount() > 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		final Activity_ocfsummary summary = follow(items);
		// The summary block turns visible only when its data has arrived.
		waitFor("the summary", () -> summary.findViewById(R.id.layout_ocfsummary_lay).getVisibility() == View.VISIBLE);
		return summary;
	}

	@Test
	public void ocfSummaryAddsTheBookAndItDownloads() {
		Activity_libary shelf = openTile(startApp(), 1);
		Activity_ocfsummary summary = ocfSummary(shelf);
		assertEquals("红楼梦", text(summary, R.id.layout_ocfsummary_bookname));
		assertEquals("曹雪芹\n人民文学出版社\n1982\n978-7-02-500001-1", text(summary, R.id.layout_ocfsummary_context));
		// Adding stores the book with bookSavestatus 3 under the code ocfOCF0001.
		click(summary.findViewById(R.id.layout_ocfsummary_jiarushujia));
		assertEquals(3, new DB_libary_more(summary).selectOneByCode("ocfOCF0001").getBookSavestatus());
		// The shelf shows the book and it completes only once the download service has run.
		startService(Service_download.class);
		final GridView grid = (GridView) shelf.findViewById(R.id.layout_format_local_bookshelf);
		waitFor("the book on the shelf", () -> "ocfOCF0001".equals(((Bean_libary) grid.getAdapter().getItem(0)).getBookcode()));
		waitFor("the download", () -> ((Bean_libary) grid.getAdapter().getItem(0)).getStatus() == 0);
		Bean_libary book = (Bean_libary) grid.getAdapter().getItem(0);
		// Completion check: the written file is exactly the total length recorded for the
		// download.
		assertEquals(book.getTotalLength(), new File(book.getFileDir()).length());
	}

	@Test
	public void pausedOcfDownloadContinuesAfterTheShelfReloads() {
		Service_download.tastlist.clear(); // a process's static: no downloads left from other tests
		Activity_libary shelf = openTile(startApp(), 1);
		click(ocfSummary(shelf).findViewById(R.id.layout_ocfsummary_jiarushujia));
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the download waits: it never runs
		// Rebuilding the shelf with the same intent reloads it from the database, as after a
		// restart.
		shelf = Robolectric.buildActivity(Activity_libary.class, shelf.getIntent()).setup().get();
		final GridView grid = (GridView) shelf.findViewById(R.id.layout_format_local_bookshelf);
		// More than one child: the book plus the "+" cell.
		waitFor("the shelf", () -> grid.getChildCount() > 1);
		// The wait item pauses the queued book, so running the service leaves it at status 2
		// rather than downloading.
		click(grid.getChildAt(0).findViewById(R.id.layout_bookshelf_item_menulay_wait));
		startService(Service_download.class);
		final DB_libary_more db = new DB_libary_more(shelf);
		assertEquals(2, db.selectOneByCode("ocfOCF0001").getStatus());
		// The download item resumes it; a second run of the service brings the status to 0.
		click(grid.getChildAt(0).findViewById(R.id.layout_bookshelf_item_menulay_download));
		startService(Service_download.class);
		waitFor("the download", () -> db.selectOneByCode("ocfOCF0001").getStatus() == 0);
	}

	@Test
	public void ocfReaderShowsTheChaptersAndKeepsThePlace() throws Exception {
		// SAXParserFactory.newInstance consults this property, so the reader's OCF parsing gets
		// the factory below.
		System.setProperty(SAXParserFactory.class.getName(), AndroidSaxParserFactory.class.getName());
		// a downloaded OCF book on the library shelf, as the download leaves it
		Bean_libary b = new Bean_libary();
		b.setBookcode("ocfOCF0001");
		b.setBookName("红楼梦");
		b.setBookSavestatus(3);
		b.setDownOrTry(1);
		b.setFileDir(context().getFilesDir() + "/ocf.zip");
		// Copies the archive from its conversion address into the file the bean names, so the
		// reader opens real content.
		Files.copy(new URL("http://convert.media.example:8085/UOMLConvert/ocf/OCF0001.zip").openStream(), Paths.get(b.getFileDir()));
		// Inserting the bean directly skips the download flow.
		new DB_libary_more(context()).insertBook(b);

		Activity_libary shelf = openTile(startApp(), 1);
		ActivityController<Activity_ocf_reader> c = read(shelf);
		Activity_ocf_reader r = c.get();
		final ListView toc = (ListView) r.findViewById(R.id.layout_ocf_reader_navList);
		// Four table-of-contents entries; the first page shown is the 内容简介 one.
		assertEquals(4, toc.getAdapter().getCount());
		assertTrue(page(r).contains("内容简介"));
		click(r.findViewById(R.id.layout_ocf_reader_catalog));
		toc.performItemClick(toc.getAdapter().getView(1, null, toc), 1, 1);
		assertTrue(page(r).contains("第一回"));
		click(r.findViewById(R.id.layout_ocf_reader_btnNight));
		// Night mode reloads the page with white text on a black body.
		assertTrue(page(r).contains("<body text=\"#FFFFFF\" bgcolor=\"#000000\">"));
		click(r.findViewById(R.id.layout_ocf_reader_zoom));
		SeekBar size = (SeekBar) r.findViewById(R.id.layout_ocf_reader_seekbar);
		size.setProgress(150);
		// setProgress does not fire the stop-tracking callback, so the listener is called directly
		// to apply the size.
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		// The full teardown comes before the reopen, which then finds the chapter, night mode and
		// zoom of 150 kept.
		c.pause().stop().destroy();

		r = read(shelf).get();
		assertTrue(page(r).contains("第一回"));
		assertTrue(page(r).contains("bgcolor=\"#000000\""));
		assertEquals(150, ((WebView) r.findViewById(R.id.layout_ocf_reader_webView)).getSettings().getTextZoom());
	}

	/** Taps the shelf's first book and waits until the reader shows a page. */
	private ActivityController<Activity_ocf_reader> read(Activity_libary shelf) {
		final GridView grid = (GridView) shelf.findViewById(R.id.layout_format_local_bookshelf);
		// More than one child: the book plus the "+" cell.
		waitFor("the shelf", () -> grid.getChildCount() > 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The shelf only records the started intent, so the reader is built from it explicitly.
		ActivityController<Activity_ocf_reader> c = Robolectric.buildActivity(Activity_ocf_reader.class,
				shadowOf(shelf).getNextStartedActivity()).setup();
		// page stays null until the WebView has been given content through loadDataWithBaseURL.
		waitFor("a page", () -> page(c.get()) != null);
		return c;
	}

	private static String page(Activity_ocf_reader r) {
		// Only loadDataWithBaseURL calls are seen here; content loaded another way reads as null.
		ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) r.findViewById(R.id.layout_ocf_reader_webView)).getLastLoadDataWithBaseURL();
		return d == null ? null : d.data;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@AfterClass
	public static void jdkSax() {
		// Clears the property so later test classes get the platform's default SAX factory.
		System.clearProperty(SAXParserFactory.class.getName());
	}

	/**
	 * Android's SAX parser reports local names (its reader processes namespaces unless told not
	 * to); the JDK's, which the host lends the app, does so only when namespace aware.
	 */
	public static class AndroidSaxParserFactory extends SAXParserFactory {
		/**
		 * The JDK default factory, set namespace aware in the constructor so elements arrive with
		 * local names, as on Android.
		 */
		private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

		public AndroidSaxParserFactory() {
			jdk.setNamespaceAware(true);
		}

		@Override
		public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
			// Parsers come from the delegate, so they carry its namespace setting.
			return jdk.newSAXParser();
		}

		@Override
		public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException,
				SAXNotSupportedException {
			// Features go to the delegate, so the parsers it creates see them.
			jdk.setFeature(name, value);
		}

		@Override
		public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
			return jdk.getFeature(name);
		}
	}
}
