/*
 * Robolectric tests for the periodical shelf and its download service, deleting from the shelf,
 * browsing a journal's issues and articles, the mixed text-and-image view and the page reader.
 * They build on ShelfAppTest helpers such as shelf, hotDetail, cell, grid and runServices. Tests
 * either add a book through its detail screen or seed one with keep, which writes the row the
 * download would leave. After each action that queues service work they call runServices, then
 * poll the row through stored(code). As the assertions show, status 0 means finished, 2 paused and
 * -1 failed.
 */
package com.lorranix.ddlib.fudan.periodical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.view.LibaryReadGallery;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_journal;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_journalsArticle;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info_pic;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_periodicalAnddissertationAndlibary_searchlist;
import com.lorranix.ddlib.fudan.service.Service_onlineread;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PeriodicalTest extends ShelfAppTest {

	/**
	 * Returns null once the row is deleted, which the delete test relies on.
	 */
	private Bean_periodical_info stored(String code) {
		return new DB_periodical_info(context()).selectOne(code);
	}

	@Test
	public void addedToTheShelfItDownloadsToTheEnd() {
		final Activity_periodical shelf = shelf(2);
		Activity detail = hotDetail(shelf, "面向数字图书馆的元数据互操作研究");
		click(detail.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia));
		runServices();
		// The shelf's list reaches two entries once the added book shows up.
		waitFor("the book on the shelf", () -> shelf.bookShelflist.size() == 2);
		waitFor("the end", () -> stored("QK0001").getStatus() == 0);
		settle(300);
		Bean_periodical_info b = stored("QK0001");
		// Nine pages in all, matching the nine files checked at the end.
		assertEquals(9, b.getTotalpages());
		assertEquals(shelf.getString(R.string.service_download_success), ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the book's download date cast to int, and a finished download's
		// notification closes itself when tapped.
		assertTrue((shadowOf(nm).getNotification((int) b.getDownDate()).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		View c = cell(shelf, 0);
		assertFalse(shown(c, R.id.layout_bookshelf_item_downlay));
		String[] files = new File(b.getFileDir()).list();
		Arrays.sort(files);
		// Three text pages plus six page images named page_1000_1330.jpg, sorted so the order is
		// stable.
		assertEquals("[1.txt, 1_1000_1330.jpg, 2.txt, 2_1000_1330.jpg, 3.txt, 3_1000_1330.jpg, 4_1000_1330.jpg, 5_1000_1330.jpg, 6_1000_1330.jpg]", Arrays.toString(files));
	}

	@Test
	public void pausedItContinuesFromTheShelf() {
		final Activity_periodical shelf = shelf(2);
		click(hotDetail(shelf, "面向数字图书馆的元数据互操作研究").findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia));
		runServices();
		// Waits until a page has been saved and the pause control is showing, so the pause lands
		// mid-download.
		waitFor("progress", () -> shelf.bookShelflist.get(0).getCurrentpage() > 0 && shown(cell(shelf, 0), R.id.layout_bookshelf_item_menulay_pause));
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_menulay_pause));
		runServices();
		waitFor("the pause", () -> shown(cell(shelf, 0), R.id.layout_bookshelf_item_menulay_download));
		assertEquals(2, stored("QK0001").getStatus());
		int done = stored("QK0001").getCurrentpage();
		// The pause keeps the pages done so far: more than none, fewer than all nine.
		assertTrue(done > 0 && done < 9);
		View c = cell(shelf, 0);
		click(c.findViewById(R.id.layout_bookshelf_item_menulay_download));
		// Before the services run, the resumed cell only shows the waiting label.
		assertEquals(shelf.getString(R.string.service_download_wait), text(c, R.id.layout_bookshelf_item_action));
		runServices();
		waitFor("the end", () -> stored("QK0001").getStatus() == 0);
		assertEquals(9, new File(stored("QK0001").getFileDir()).list().length);
	}

	/** A periodical kept on the shelf as an earlier download left it, with its picture part. */
	private Bean_periodical_info keep(String code, String name, int status, int current, int readed, long visit, int texts, String ext) {
		// downOrTry is 1 and every kept book has 3 pages.
		Bean_periodical_info b = new Bean_periodical_info();
		b.setBookcode(code);
		b.setBookName(name);
		b.setStatus(status);
		b.setDownOrTry(1);
		b.setCurrentpage(current);
		b.setTotalpages(3);
		b.setReaded(readed);
		b.setVisitDate(visit);
		// The folder name is the md5 of the code, the same folder the tests later list or expect
		// to be deleted.
		b.setFileDir(Common.getDownfilePath(context()) + "/periodical/" + Common.md5(code));
		// Save status is 1 for a picture-only book and 2 when it has a text part; for example
		// texts 3 gives 2 and a three-page text part.
		b.setBookSavestatus(texts == 0 ? 1 : 2);
		Bean_periodical_info_pictxt pic = new Bean_periodical_info_pictxt();
		pic.setBookcode(code);
		pic.setCurrentpage(current);
		pic.setTotalpages(3);
		pic.setFileDir(b.getFileDir());
		// ext sets the picture type, so the reader tests pass jpg and the shelf tests png.
		pic.setDonwUrl("http://portal.example/ddlib/pageImage/" + code + "/1_1000_1330." + ext);
		pic.setSourceUrl("http://portal.example/ddlib/viewFullText.json?id=" + code + "&t=24&rp=1&rt=1000*1330&unitID=66");
		b.setPic(pic);
		if (texts > 0) {
			Bean_periodical_info_pictxt txt = new Bean_periodical_info_pictxt();
			txt.setBookcode(code);
			txt.setTotalpages(texts);
			txt.setFileDir(b.getFileDir());
			b.setTxt(txt);
		}
		new DB_periodical_info(context()).insertOne(b);
		return b;
	}

	@Test
	public void theShelfShowsItsBooksAndLeadsOn() {
		// Three books: finished, paused on page 1 of 3, and failed (status -1). Their visit dates
		// are 3, 2 and 1, and the cells appear in that descending order.
		keep("QK0002", "高校图书馆移动服务调查", 0, 3, 0, 3, 0, "png");
		keep("QK0005", "数字资源长期保存策略", 2, 1, 0, 2, 0, "png");
		keep("QK0006", "阅读推广活动的效果评估", -1, 0, 1, 1, 0, "png");
		Activity_periodical shelf = shelf(2);
		// Three books plus the trailing add cell.
		waitFor("the shelf", () -> grid(shelf).getCount() == 4);
		View d = shelf.getWindow().getDecorView();
		assertTrue(shown(d, R.id.layout_format_local_recentlyr_iv_1) && shown(d, R.id.layout_format_local_recentlyr_iv_2));
		assertFalse(shown(d, R.id.layout_format_local_recentlyr_iv_3));
		assertFalse(shown(cell(shelf, 0), R.id.layout_bookshelf_item_downlay));
		View paused = cell(shelf, 1);
		assertTrue(shown(paused, R.id.layout_bookshelf_item_menulay_download));
		// One page of three gives 33.33%.
		assertEquals("33.33%", ((ProgressWheel) paused.findViewById(R.id.layout_bookshelf_item_downprogress)).getText());
		assertEquals(shelf.getString(R.string.service_download_failed), text(cell(shelf, 2), R.id.layout_bookshelf_item_action));
		EditText k = (EditText) shelf.findViewById(R.id.layout_format_local_et_search);
		k.setText("元数据");
		// Enter on the search box starts the search list with the keyword and type flag 24.
		k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent search = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Activity_periodicalAnddissertationAndlibary_searchlist.class.getName(), search.getComponent().getClassName());
		assertEquals("元数据", search.getStringExtra("k"));
		assertEquals(24, search.getIntExtra("titleFlag", 0));
		click(shelf.findViewById(R.id.layout_title_rightbtn));
		assertEquals(24, shadowOf(shelf).getNextStartedActivity().getIntExtra("typeid", 0));
		// The add cell is the fourth, after the three books.
		click(cell(shelf, 3).findViewById(R.id.layout_bookshelf_add));
		assertEquals(24, shadowOf(shelf).getNextStartedActivity().getIntExtra("typeId", 0));
	}

	@Test
	public void deletedItLeavesNoRowNorFolder() throws Exception {
		Bean_periodical_info b = keep("QK0002", "高校图书馆移动服务调查", 0, 3, 1, 3, 0, "png");
		// A file is written into the book's folder so the delete has a non-empty folder to remove.
		Common.writeSDFile(b.getFileDir() + "/1_1000_1330.png", "x");
		keep("QK0005", "数字资源长期保存策略", 0, 3, 1, 2, 0, "png");
		final Activity_periodical shelf = shelf(2);
		waitFor("the shelf", () -> grid(shelf).getCount() == 3);
		grid(shelf).getOnItemLongClickListener().onItemLongClick(grid(shelf), cell(shelf, 0), 0, 0);
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_btn_delete));
		Window w = shelf.dialog.getWindow();
		((CheckBox) w.findViewById(R.id.layout_dialog_alert_delete_cb_preference)).setChecked(true);
		click(w.findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		waitFor("the first gone", () -> grid(shelf).getCount() == 2);
		assertNull(stored("QK0002"));
		assertFalse(new File(b.getFileDir()).exists());
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_btn_delete)); // not asked again
		waitFor("the second gone", () -> grid(shelf).getCount() == 1);
		assertNull(stored("QK0005"));
	}

	@Test
	public void aJournalsIssuesLeadToItsArticles() {
		Activity detail = hotDetail(shelf(2), "面向数字图书馆的元数据互操作研究");
		click(detail.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_textview_journalName));
		final Activity dates = follow(detail);
		// Two year tabs, the first being 2013.
		waitFor("the years", () -> ((RadioGroup) dates.findViewById(R.id.layout_hot_video_rg_nav_content)).getChildCount() == 2);
		assertEquals("2013", ((RadioButton) ((RadioGroup) dates.findViewById(R.id.layout_hot_video_rg_nav_content)).getChildAt(0)).getText());
		ListView issues = (ListView) dates.findViewById(R.id.layout_periodical_period_list);
		assertEquals("第2期", ((Bean_periodical_journal) issues.getAdapter().getItem(1)).getKey());
		// The click goes through the list with a null view, straight to the item at position 0.
		issues.performItemClick(null, 0, 0);
		final Activity period = follow(dates);
		assertTrue(texts(period.getWindow().getDecorView()).contains("2013年第1期"));
		final ListView lv = (ListView) period.findViewById(R.id.layout_newpaper_typeitem_list);
		// Each page of articles is followed by a load-more footer, so 5 articles give 6 entries
		// and the next page 7 + 1.
		waitFor("a page", () -> lv.getAdapter().getCount() == 5 + 1);
		click(lv.findViewById(R.id.layout_button));
		waitFor("the next", () -> lv.getAdapter().getCount() == 7 + 1);
		click(lv.findViewById(R.id.layout_button));
		// The footer goes away once no more articles remain.
		waitFor("the end", () -> lv.getFooterViewsCount() == 0);
		// Item 6 is the seventh article, on the second page.
		assertEquals("图书馆空间再造实践", ((Bean_periodical_journalsArticle) lv.getAdapter().getItem(6)).getTitle());
		lv.performItemClick(null, 6, 6);
		final Activity article = follow(period);
		waitFor("the article", () -> text(article.getWindow().getDecorView(), R.id.layout_periodicalanddissertationandlibary_detail_textview_bookname).contains("图书馆空间再造实践"));
	}

	private Activity mixed(Activity shelf, String title) {
		Activity detail = hotDetail(shelf, title);
		click(detail.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_tuweunhunpai));
		return follow(detail);
	}

	@Test
	public void mixedTextAndImagesShowTheContentOrTheServersMessage() {
		Activity shelf = shelf(2);
		final Activity a = mixed(shelf, "面向数字图书馆的元数据互操作研究");
		// The text from the server shows in the content view.
		waitFor("the content", () -> text(a.getWindow().getDecorView(), R.id.layout_news_detail_content).contains("互操作依赖于映射规则与统一的标识。"));
		final Activity none = mixed(shelf, "高校图书馆移动服务调查");
		// When the server has no such content the screen closes and shows the server's message as
		// a toast.
		waitFor("the message", () -> none.isFinishing());
		assertEquals("该文献暂无图文混排内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReaderFetchesPagesGoesToAPageShowsTextAndKeepsTheBookmark() throws Exception {
		// A finished book with three text pages; its text files are written to disk, but of its
		// pictures only what the service fetches will exist.
		Bean_periodical_info b = keep("QK0001", "面向数字图书馆的元数据互操作研究", 0, 3, 0, 1, 3, "jpg");
		for (int i = 1; i <= 3; i++) {
			Common.writeSDFile(b.getFileDir() + "/" + i + ".txt", "第" + i + "页正文");
		}
		Activity_periodical shelf = shelf(2);
		grid(shelf).performItemClick(cell(shelf, 0), 0, 0);
		Intent open = shadowOf(shelf).getNextStartedActivity();
		// The reader is built from the intent the shelf sent, so it gets the same extras.
		ActivityController<Activity_periodical_reader> c = Robolectric.buildActivity(Activity_periodical_reader.class, open).setup();
		Activity_periodical_reader reader = c.get();
		runServices(); // the pages not on disk come through the online reading service
		// The first missing pages are downloaded into the book's folder.
		waitFor("the first pages", () -> new File(b.getFileDir(), "2_1000_1330.jpg").isFile());
		click(reader.findViewById(R.id.layout_libary_reader_btn_jump));
		Window w = reader.dialog.getWindow();
		// The jump dialog shows the current page over the total, 1/3.
		assertEquals("1/3", text(w.getDecorView(), R.id.layout_dialog_pagecount));
		((EditText) w.findViewById(R.id.layout_dialog_title_edit)).setText("99999999999");
		// A page number out of range leaves the dialog open and the page unchanged.
		click(w.findViewById(R.id.layout_dialog_btn_submit)); // no such page: the dialog stays
		assertTrue(reader.dialog.isShowing());
		((EditText) w.findViewById(R.id.layout_dialog_title_edit)).setText("3");
		click(w.findViewById(R.id.layout_dialog_btn_submit));
		LibaryReadGallery g = (LibaryReadGallery) reader.findViewById(R.id.layout_libary_reader_gallery);
		// Page 3 is gallery position 2, as positions start at 0.
		assertEquals(2, g.getSelectedItemPosition());
		assertEquals("3页", text(reader.getWindow().getDecorView(), R.id.titlebar_littleContent));
		click(reader.findViewById(R.id.layout_libary_reader_btn_txt));
		View txt = reader.findViewById(R.id.layout_libary_reader_gallery_txt);
		// Text mode shows the current page's text file.
		assertTrue(txt.getVisibility() == View.VISIBLE && texts(txt).contains("第3页正文"));
		c.pause().stop().destroy();
		// Closing the reader saves the page as the bookmark, and reopening returns to position 2.
		assertEquals(3, stored("QK0001").getBookMark());
		reader = Robolectric.buildActivity(Activity_periodical_reader.class, open).setup().get();
		assertEquals(2, ((LibaryReadGallery) reader.findViewById(R.id.layout_libary_reader_gallery)).getSelectedItemPosition());
	}

	@Test
	public void aPageJumpedToBetweenTheBatchesIsFetched() {
		Bean_periodical_info b = keep("QK0001", "面向数字图书馆的元数据互操作研究", 0, 3, 0, 1, 0, "jpg");
		// The picture part's total is raised to 6 so page 6 lies past the first batch of five.
		new DB_periodical_info_pic(context()).upTotalPage("QK0001", 6); // all six of the stand-in's pictures
		Activity_periodical shelf = shelf(2);
		grid(shelf).performItemClick(cell(shelf, 0), 0, 0);
		Activity_periodical_reader reader = Robolectric.buildActivity(Activity_periodical_reader.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		runServices();
		waitFor("the first five", () -> new File(b.getFileDir(), "5_1000_1330.jpg").isFile());
		click(reader.findViewById(R.id.layout_libary_reader_btn_jump));
		Window w = reader.dialog.getWindow();
		((EditText) w.findViewById(R.id.layout_dialog_title_edit)).setText("6");
		click(w.findViewById(R.id.layout_dialog_btn_submit));
		// The jump queues page 6, which runs only when the services run again.
		runServices();
		waitFor("the sixth", () -> new File(b.getFileDir(), "6_1000_1330.jpg").isFile());
	}

	@Test
	public void closingTheReaderDropsItsPendingPages() {
		keep("QK0001", "面向数字图书馆的元数据互操作研究", 0, 3, 0, 1, 0, "jpg");
		Activity_periodical shelf = shelf(2);
		grid(shelf).performItemClick(cell(shelf, 0), 0, 0);
		// Destroying the reader at once queues its clear-all after its page requests, so after the
		// services run the task list must be empty.
		Robolectric.buildActivity(Activity_periodical_reader.class, shadowOf(shelf).getNextStartedActivity()).setup().pause().stop().destroy();
		runServices(); // the pages asked for, then the reader's "clear all"
		assertTrue(Service_onlineread.periodicalTastlist.isEmpty());
	}

	@Test
	public void aPausedLookupOfAPictureOnlyBookResumesToTheEnd() {
		// Paused picture-only book still on page 0 of 3.
		keep("QK0002", "高校图书馆移动服务调查", 2, 0, 1, 1, 0, "png");
		new DB_periodical_info_pic(context()).upTotalPage("QK0002", 0); // paused before its page count came
		final Activity_periodical shelf = shelf(2);
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_menulay_download));
		runServices();
		waitFor("the end", () -> stored("QK0002").getStatus() == 0);
		// On resume the service fetches the page count again and downloads through to page 3.
		assertEquals(3, stored("QK0002").getTotalpages());
		assertTrue(new File(stored("QK0002").getFileDir(), "3_1000_1330.png").isFile());
	}

	@Test
	public void onMobileDataTheDownloadPauses() {
		final Activity_periodical shelf = shelf(2);
		click(hotDetail(shelf, "面向数字图书馆的元数据互操作研究").findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia));
		runServices();
		waitFor("progress", () -> stored("QK0001").getCurrentpage() > 0);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// Changing the network alone does nothing until the connectivity broadcast reaches the
		// download code, which then pauses the book.
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(50);
		runServices();
		waitFor("the pause", () -> stored("QK0001").getStatus() == 2);
	}
}
