/*
 * Runs the library book shelf, opened with shelf(1), through adding, downloading, pausing,
 * resuming, reading, trial reads and deletes. Results are checked in DB_libary_more and in the
 * files of the book's folder. Books come either from the search detail's add-to-shelf button or
 * from keep, which seeds a picture-only row shaped like an earlier download; one test seeds a
 * text-only trial book by hand. The tests call runServices after each download action and drive
 * the grid cells, recent covers and search field list with clicks.
 */
package com.lorranix.ddlib.fudan.libary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.bean.Bean_book;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_pic;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_txt;
import com.lorranix.ddlib.fudan.periodical.ShelfAppTest;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;

import org.junit.Test;

public class LibaryTest extends ShelfAppTest {

	private Bean_libary stored(String code) {
		return new DB_libary_more(context()).selectOneByCode(code);
	}

	/** Opens the library shelf and adds the book of that title to it. */
	private Activity_libary add(String title) {
		Activity_libary shelf = shelf(1);
		click(searchDetail(shelf, title).findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia));
		// runServices follows the tap, because adding a book asks for a download.
		runServices();
		return shelf;
	}

	private Activity_libary_reader read(Activity_libary shelf) {
		// Tapping the first cell opens the reader, which follow then builds and shows.
		grid(shelf).performItemClick(cell(shelf, 0), 0, 0);
		return follow(shelf);
	}

	@Test
	public void aBookDownloadsPausesContinuesAndReads() {
		final Activity_libary shelf = add("信息检索导论");
		// currentlength grows as pages arrive, and the cell must also show its pause button before
		// the test taps it.
		waitFor("progress", () -> stored("TS0001").getCurrentlength() > 0 && shown(cell(shelf, 0), R.id.layout_bookshelf_item_menulay_pause));
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_menulay_pause));
		runServices();
		waitFor("the pause", () -> shown(cell(shelf, 0), R.id.layout_bookshelf_item_menulay_download));
		// A pause is stored as status 2.
		assertEquals(2, stored("TS0001").getStatus());
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_menulay_download));
		runServices();
		waitFor("the end", () -> stored("TS0001").getStatus() == 0);
		assertEquals(10, new File(stored("TS0001").getFileDir()).list().length);
		Activity_libary_reader reader = read(shelf);
		click(reader.findViewById(R.id.layout_libary_reader_btn_txt));
		assertTrue(texts(reader.findViewById(R.id.layout_libary_reader_gallery_txt)).contains("信息检索导论 第1页\n信息检索研究如何从大量文档中找到所需信息。"));
	}

	@Test
	public void aTextOnlyBookIsReadInTextMode() {
		final Activity_libary shelf = add("中国古代文学史");
		// A text-only book is simply waited on until status 0, with no pause step.
		waitFor("the end", () -> stored("TS0003").getStatus() == 0);
		Activity_libary_reader reader = read(shelf);
		View txt = reader.findViewById(R.id.layout_libary_reader_gallery_txt);
		// With no pictures the reader opens on its text gallery without the text button being
		// tapped.
		assertEquals(View.VISIBLE, txt.getVisibility());
		assertTrue(texts(txt).contains("中国古代文学史 第1页\n先秦文学以诗经和楚辞为代表。"));
	}

	@Test
	public void aTrialReadOpensAtOnceFetchesAheadAndTurnsIntoADownload() {
		Activity detail = searchDetail(shelf(1), "图书馆学基础");
		click(detail.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_button_try));
		waitFor("the reader", () -> detail.isFinishing());
		final Activity_libary_reader reader = follow(detail);
		runServices();
		// The picture of page 5 arriving shows how far ahead of the open page the trial fetches.
		waitFor("the pages ahead", () -> new File(stored("TS0002").getFileDir(), "5_1000_1330.jpg").isFile());
		// While on trial the row holds downOrTry 2, and the download below turns it into 1.
		assertEquals(2, stored("TS0002").getDownOrTry());
		click(reader.findViewById(R.id.layout_libary_reader_btn_down));
		runServices();
		waitFor("the end", () -> stored("TS0002").getStatus() == 0);
		assertEquals(1, stored("TS0002").getDownOrTry());
		assertEquals(6, new File(stored("TS0002").getFileDir()).list().length);
	}

	@Test
	public void deletingARunningDownloadStopsItAndLeavesNothing() {
		keep("TS0002", "图书馆学基础", 0, 6, 1); // its rows take the first ids
		final Activity_libary shelf = add("信息检索导论");
		waitFor("progress", () -> stored("TS0001").getCurrentlength() > 0);
		final String dir = stored("TS0001").getFileDir();
		grid(shelf).getOnItemLongClickListener().onItemLongClick(grid(shelf), cell(shelf, 0), 0, 0);
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_btn_delete));
		Window w = shelf.dialog.getWindow();
		click(w.findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		// runServices is called inside the polled condition because the delete first has to pause
		// the running download. A grid count of 2 means TS0002 plus the shelf's add cell, the cell
		// that the last test finds at position 2 after two books.
		waitFor("the book paused and gone", () -> {
			runServices();
			return grid(shelf).getCount() == 2;
		});
		// The delete removes the book's row, its text and picture rows, and its folder.
		assertNull(stored("TS0001"));
		assertNull(new DB_libary_txt(context()).selectByCode("TS0001"));
		assertNull(new DB_libary_pic(context()).selectByCode("TS0001"));
		assertFalse(new File(dir).exists());
		// TS0002's picture row still reports 6 pages, so deleting TS0001 by code left the rows
		// that keep inserted first untouched.
		assertEquals(6, stored("TS0002").getPicBook().getTotalpages());
	}

	@Test
	public void aCancelledDeleteLeavesTheNextDeleteWorking() {
		keep("TS0004", "红楼梦", 1, 2, 0); // still downloading, so its delete waits for the pause
		keep("TS0002", "图书馆学基础", 0, 6, 1);
		final Activity_libary shelf = shelf(1);
		waitFor("the shelf", () -> grid(shelf).getCount() == 3);
		// The order of the two seeded books is not fixed, so the test finds which cell holds the
		// running TS0004.
		int running = texts(cell(shelf, 0)).contains("红楼梦") ? 0 : 1;
		grid(shelf).getOnItemLongClickListener().onItemLongClick(grid(shelf), cell(shelf, 0), 0, 0);
		click(cell(shelf, running).findViewById(R.id.layout_bookshelf_item_btn_delete));
		click(shelf.dialog.getWindow().findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		// Cancelling the wait dialog abandons the first delete while it waits for the pause.
		shelf.pdialog.cancel();
		settle(400);
		// 1 - running selects the other book's cell.
		click(cell(shelf, 1 - running).findViewById(R.id.layout_bookshelf_item_btn_delete));
		click(shelf.dialog.getWindow().findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		// A count of 2 again means TS0004 plus the add cell remain.
		waitFor("the book gone", () -> grid(shelf).getCount() == 2);
		assertNull(stored("TS0002"));
		// The abandoned delete left TS0004 downloading, at status 1.
		assertEquals(1, stored("TS0004").getStatus());
	}

	@Test
	public void aTextBookOnTrialOpensFromTheRecentCovers() {
		// A trial book (downOrTry 2) with save status 0 and only a 3-page text part, seeded next
		// to the default shelf content.
		Bean_libary b = new Bean_libary();
		b.setBookcode("TS0003");
		b.setBookName("中国古代文学史");
		b.setStatus(1);
		b.setDownOrTry(2);
		b.setBookSavestatus(0);
		b.setFileDir(Common.getDownfilePath(context()) + "/libary/" + Common.md5("TS0003"));
		Bean_book txt = new Bean_book();
		txt.setBookcode("TS0003");
		txt.setTotalpages(3);
		txt.setFiledir(b.getFileDir());
		b.setTxtBook(txt);
		new DB_libary_more(context()).insertBook(b);
		final Activity_libary shelf = shelf(1);
		// A count of 2 is this book plus the add cell.
		waitFor("the shelf", () -> grid(shelf).getCount() == 2);
		new DB_libary_more(context()).upMark(2, new DB_libary_more(context()).selectOneByCode("TS0003").getId()); // read up to page 2
		click(shelf.findViewById(R.id.layout_format_local_recentlyr_iv_1));
		Activity reader = follow(shelf);
		assertEquals(Activity_libary_reader.class, reader.getClass());
		// Position 1 of the text gallery is page 2, since positions count from 0.
		assertEquals(1, ((AdapterView<?>) reader.findViewById(R.id.layout_libary_reader_gallery_txt)).getSelectedItemPosition());
	}

	/** A book kept on the shelf as an earlier download left it, pictures only. */
	private void keep(String code, String name, int status, int current, int readed) {
		Bean_libary b = new Bean_libary();
		b.setBookcode(code);
		b.setBookName(name);
		b.setStatus(status);
		b.setDownOrTry(1);
		b.setReaded(readed);
		// Length here is counted in pages, so current runs from 0 to 6.
		b.setTotalLength(6);
		b.setCurrentlength(current);
		b.setBookSavestatus(1);
		b.setFileDir(Common.getDownfilePath(context()) + "/libary/" + Common.md5(code));
		Bean_book pic = new Bean_book();
		pic.setBookcode(code);
		pic.setTotalpages(6);
		pic.setCurrentpage(current);
		pic.setStatus(status);
		pic.setFiledir(b.getFileDir());
		b.setPicBook(pic);
		new DB_libary_more(context()).insertBook(b);
	}

	@Test
	public void theShelfShowsItsBooksAndItsSearchFields() {
		keep("TS0002", "图书馆学基础", 0, 6, 0);
		keep("TS0004", "红楼梦", 2, 2, 0);
		final Activity_libary shelf = shelf(1);
		waitFor("the shelf", () -> grid(shelf).getCount() == 3);
		View d = shelf.getWindow().getDecorView();
		// Two books fill two recent covers and leave the third one hidden.
		assertTrue(shown(d, R.id.layout_format_local_recentlyr_iv_2) && !shown(d, R.id.layout_format_local_recentlyr_iv_3));
		// TS0004 has 2 of its 6 pages, and 2/6 shows as 33.33%.
		assertEquals("33.33%", ((ProgressWheel) cell(shelf, 1).findViewById(R.id.layout_bookshelf_item_downprogress)).getText());
		assertTrue(shown(cell(shelf, 1), R.id.layout_bookshelf_item_menulay_download));
		((EditText) shelf.findViewById(R.id.layout_format_local_et_search)).setText("红楼梦");
		click(shelf.findViewById(R.id.layout_format_local_button_showparams));
		ListView fields = (ListView) shelf.findViewById(R.id.layout_format_local_params_listview);
		assertEquals(View.VISIBLE, fields.getVisibility());
		// Choosing the second field starts a search with the typed keyword and a titleFlag, then
		// hides the list.
		fields.performItemClick(null, 1, 1);
		Intent search = shadowOf(shelf).getNextStartedActivity();
		assertEquals("红楼梦", search.getStringExtra("k"));
		assertEquals(46, search.getIntExtra("titleFlag", 0));
		assertEquals(View.GONE, fields.getVisibility());
		// Both the title's right button and the add cell start a screen with typeid 46.
		click(shelf.findViewById(R.id.layout_title_rightbtn));
		assertEquals(46, shadowOf(shelf).getNextStartedActivity().getIntExtra("typeid", 0));
		click(cell(shelf, 2).findViewById(R.id.layout_bookshelf_add));
		assertEquals(46, shadowOf(shelf).getNextStartedActivity().getIntExtra("typeid", 0));
	}
}
