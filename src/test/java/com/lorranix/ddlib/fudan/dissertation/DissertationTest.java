/*
 * Runs the dissertation shelf through downloads, pauses, resumes, trial reads and deletes. The
 * keep helpers seed DB_dissertation_info with rows shaped like an earlier download left them: a
 * picture part and, if asked, a text part. Each test opens the shelf with shelf(3) and drives its
 * cells with clicks, calling runServices after each download action. It then polls the stored row,
 * where a finished download is awaited as status 0 and a pause as status 2.
 */
package com.lorranix.ddlib.fudan.dissertation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info_pictxt;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.periodical.ShelfAppTest;

import java.io.File;

import org.junit.Test;

public class DissertationTest extends ShelfAppTest {

	private Bean_dissertation_info stored(String code) {
		return new DB_dissertation_info(context()).selectOne(code);
	}

	/** A dissertation kept on the shelf as an earlier download left it, with its picture part. */
	private void keep(String code, String name, int status, int current, long visit) {
		keep(code, name, status, current, visit, false);
	}

	/** With the text part too, its page count not yet known. */
	private void keep(String code, String name, int status, int current, long visit, boolean text) {
		Bean_dissertation_info b = new Bean_dissertation_info();
		b.setBookcode(code);
		b.setBookName(name);
		b.setStatus(status);
		b.setDownOrTry(1);
		b.setCurrentpage(current);
		// Six pages in total, with current recording how far the earlier download got.
		b.setTotalpages(6);
		b.setVisitDate(visit);
		b.setBookSavestatus(1);
		// Each code gets its own folder, named by the MD5 of the code under the dissertation
		// download path.
		b.setFileDir(Common.getDownfilePath(context()) + "/dissertation/" + Common.md5(code));
		Bean_dissertation_info_pictxt pic = new Bean_dissertation_info_pictxt();
		pic.setBookcode(code);
		pic.setCurrentpage(current);
		pic.setTotalpages(6);
		pic.setFileDir(b.getFileDir());
		pic.setDonwUrl("http://portal.example/ddlib/pageImage/" + code + "/1_1000_1330.jpg");
		pic.setSourceUrl("http://portal.example/ddlib/viewFullText.json?id=" + code + "&t=2&rp=1&rt=1000*1330&unitID=66");
		b.setPic(pic);
		if (text) {
			Bean_dissertation_info_pictxt txt = new Bean_dissertation_info_pictxt();
			txt.setBookcode(code);
			txt.setFileDir(b.getFileDir());
			// The text source is given no page count, which is the case
			// aPausedBookWithItsTextCountUnknownResumesToTheEnd depends on.
			txt.setSourceUrl("http://portal.example/ddlib/viewFullText.json?id=" + code + "&t=2&rp=1&rt=txt&unitID=66");
			b.setTxt(txt);
			b.setBookSavestatus(2);
		}
		new DB_dissertation_info(context()).insertOne(b);
	}

	@Test
	public void theShelfShowsBothRecentCoversAndResumesADownloadInItsOwnCell() {
		// XW0002 is finished with visit date 2, and XW0001 is paused at page 1 with visit date 1.
		keep("XW0002", "城市公共文化服务体系研究", 0, 2, 2);
		keep("XW0001", "基于深度学习的古籍文字识别", 2, 1, 1);
		final Activity_dissertation shelf = shelf(3);
		waitFor("the shelf", () -> grid(shelf).getCount() == 2);
		// Two kept books fill the second recent cover as well.
		assertNotNull(((ImageView) shelf.findViewById(R.id.layout_format_local_recentlyr_iv_2)).getDrawable());
		// Cell 1 holds the paused XW0001, as the list order checked below confirms, and its
		// download button resumes it.
		click(cell(shelf, 1).findViewById(R.id.layout_bookshelf_item_menulay_download));
		runServices();
		waitFor("the end", () -> stored("XW0001").getStatus() == 0);
		settle(200);
		// Once the download ends the order is unchanged and cell 0 still shows XW0002's name, so
		// the resume stayed in XW0001's own cell.
		assertEquals("XW0002", shelf.bookShelflist.get(0).getBookcode());
		assertEquals("XW0001", shelf.bookShelflist.get(1).getBookcode());
		assertEquals("城市公共文化服务体系研究", text(cell(shelf, 0), R.id.layout_bookshelf_item_name));
	}

	@Test
	public void addedItPausesContinuesAndIsReadInTextMode() {
		final Activity_dissertation shelf = shelf(3);
		click(searchDetail(shelf, "基于深度学习的古籍文字识别").findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia));
		runServices();
		// The test waits for both stored progress and the cell switching to its pause button
		// before it taps that button.
		waitFor("progress", () -> stored("XW0001").getCurrentpage() > 0 && shown(cell(shelf, 0), R.id.layout_bookshelf_item_menulay_pause));
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_menulay_pause));
		runServices();
		waitFor("the pause", () -> stored("XW0001").getStatus() == 2);
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_menulay_download));
		runServices();
		waitFor("the end", () -> stored("XW0001").getStatus() == 0);
		assertEquals(8, new File(stored("XW0001").getFileDir()).list().length);
		grid(shelf).performItemClick(cell(shelf, 0), 0, 0);
		Activity_dissertation_reader reader = follow(shelf);
		// The text button switches the reader to its text gallery, where the first page's text is
		// checked.
		click(reader.findViewById(R.id.layout_libary_reader_btn_txt));
		View txt = reader.findViewById(R.id.layout_libary_reader_gallery_txt);
		assertTrue(texts(txt).contains("基于深度学习的古籍文字识别 第1页\n古籍文字识别面临字形多变的困难，如\"书/書\"。"));
	}

	@Test
	public void aTrialReadOpensAtOnceAndTurnsIntoADownload() {
		Activity_dissertation shelf = shelf(3);
		Activity detail = searchDetail(shelf, "城市公共文化服务体系研究");
		click(detail.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_button_try_dissertation));
		// A trial read skips the shelf: the detail screen finishes and starts the reader itself.
		waitFor("the reader", () -> detail.isFinishing());
		Activity_dissertation_reader reader = follow(detail);
		runServices();
		// The picture of page 2 arriving shows that the trial fetches beyond the open page.
		waitFor("the pages ahead", () -> new File(stored("XW0002").getFileDir(), "2_1000_1330.jpg").isFile());
		click(reader.findViewById(R.id.layout_libary_reader_btn_down));
		runServices();
		// Turning the trial into a download must end with downOrTry set to 1, the value keep
		// stores for a download.
		waitFor("the end", () -> stored("XW0002").getStatus() == 0 && stored("XW0002").getDownOrTry() == 1);
	}

	@Test
	public void aPausedBookWithItsTextCountUnknownResumesToTheEnd() {
		// The book is paused at page 0 with a text part whose page count is unset.
		keep("XW0001", "基于深度学习的古籍文字识别", 2, 0, 1, true);
		final Activity_dissertation shelf = shelf(3);
		waitFor("the shelf", () -> grid(shelf).getCount() == 1);
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_menulay_download));
		runServices();
		waitFor("the end", () -> stored("XW0001").getStatus() == 0);
		// The count learned while downloading replaces the 6 that keep stored.
		assertEquals(8, stored("XW0001").getTotalpages());
		assertTrue(new File(stored("XW0001").getFileDir(), "2.txt").isFile());
	}

	@Test
	public void afterACancelledDeleteTheNextDeleteStillGoesThrough() {
		keep("XW0002", "城市公共文化服务体系研究", 1, 1, 2);
		keep("XW0001", "基于深度学习的古籍文字识别", 0, 6, 1);
		final Activity_dissertation shelf = shelf(3);
		waitFor("the shelf", () -> grid(shelf).getCount() == 2);
		// The grid's long-click listener is called directly, as a long press on the first cell
		// would call it.
		grid(shelf).getOnItemLongClickListener().onItemLongClick(grid(shelf), cell(shelf, 0), 0, 0);
		click(cell(shelf, 0).findViewById(R.id.layout_bookshelf_item_btn_delete));
		Window w = shelf.dialog.getWindow();
		((CheckBox) w.findViewById(R.id.layout_dialog_alert_delete_cb_preference)).setChecked(true);
		click(w.findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		shelf.pdialog.cancel(); // still downloading: the user gives up waiting
		settle(700);
		// The abandoned delete left XW0002 stored.
		assertNotNull(stored("XW0002"));
		click(cell(shelf, 1).findViewById(R.id.layout_bookshelf_item_btn_delete)); // not asked again
		waitFor("the second gone", () -> grid(shelf).getCount() == 1);
		// The second delete still removes its book after the first one was cancelled.
		assertNull(stored("XW0001"));
	}
}
