/*
 * Robolectric tests that drive the newspaper shelf, browsing, subscription, download and reader
 * screens through their real views, with ShadowSaxXml installed so the brief and article XML can
 * be parsed. Each test seeds state through the DB classes or the shared backend.state map. It then
 * opens the shelf with myNewspapers and walks the screens with the openPaper, cell and textView
 * helpers. Work queued by a tap is processed only after the test calls startService for the
 * download service, and asynchronous outcomes are polled with waitFor. The @Before step resets the
 * static state the app keeps between activities.
 */
package com.lorranix.ddlib.fudan.newspapater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.login.db.DB_subcription;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_newestOne;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_search;
import com.lorranix.ddlib.fudan.service.Service_download_newspaper;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My newspapers, browse, subscribe, download and read an issue. */
@Config(shadows = ShadowSaxXml.class)
public class NewspaperTest extends AppTest {

	/** The app keeps its downloads and the shelf's swing flag in statics that outlive a test. */
	@Before
	public void freshStatics() {
		// The download service keeps its queue in a static list, so an issue queued in one test
		// would otherwise still be there in the next.
		Service_download_newspaper.threadList.clear();
		// The static flag is set by the shelf's own code, so it is cleared here to give every test
		// the same starting value.
		Activity_newspaper_my.isSwing = false;
	}

	/** The shelf: the recent cover, a paused download's progress, a subscribed paper's newest issue to download; long press, delete. */
	@Test
	public void shelfShowsStatesAndDeletes() throws Exception {
		DB_newspaper_my db = new DB_newspaper_my(context());
		// Paused issue (downstate 2, the value the pause test waits for) with 2500 of 10000 bytes,
		// which the shelf shows as 2500 / 10000 = 25.0% at the assertion further down.
		Bean_newspaper_my paused = issue("102", "20240104", 2);
		paused.setFilelenth(10000);
		paused.setCurrentlenth(2500);
		paused.setIsalreadyread(1);
		int pausedId = (int) db.insertInfo(paused);
		// Finished, unzipped issue whose visit date is set to today, making it the one recently
		// read cover.
		Bean_newspaper_my read = issue("201", "20240103", 0);
		read.setUnzipstate(1);
		int readId = (int) db.insertInfo(read);
		long visit = Common.getTodayDate();
		db.upVisitDate(visit, readId);
		// Builds the on-disk folder in the newspaper/paper/yyyy/mm/dd layout that a real download
		// leaves, so the later delete has a folder to remove.
		File dir = new File(Common.getDownfilePath(context()) + "/newspaper/201/2024/01/03");
		dir.mkdirs();
		new File(dir, "20240103_brief.xml").createNewFile();
		// as a login leaves them: the subscribed ids and that day's issue of each
		new DB_subcription(context()).insertInfo("301");
		// Stores a newest issue for the subscribed paper 301, dated 20240105, so the shelf offers
		// that issue as a cell of its own.
		new DB_newspaper_search(context()).upOrInsertNewspaper(new Gson().<List<Bean_newspaper_newestOne>> fromJson(
				"[{'papersID':'301','paperName':'中国教育报','paperFile':'301/2024/01/05.zip'}]",
				new TypeToken<List<Bean_newspaper_newestOne>>() {}.getType()), 20240105);

		Activity my = myNewspapers();
		GridView shelf = (GridView) my.findViewById(R.id.layout_format_local_bookshelf);
		// Three seeded issues plus the trailing add cell that openPaper taps give four cells.
		assertEquals(4, shelf.getCount());
		// Opening the shelf must not rewrite the stored visit date.
		assertEquals(visit, db.selectOneDataById(readId).getVisitdate());
		// Only one issue has a visit date, so only the first recent-cover slot is filled.
		assertEquals(View.VISIBLE, my.findViewById(R.id.layout_format_local_recentlyr_iv_1).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.layout_format_local_recentlyr_iv_2).getVisibility());
		View sub = cell(shelf, "中国教育报");
		assertTrue(texts(sub).contains("20240105 期"));
		// Tapping the subscribed paper's cell opens a confirm dialog, and its confirm button
		// starts the download service with the paperFile from the seeded JSON as downLoadUrl.
		shelf.performItemClick(sub, 0, 0);
		click(((BaseActivity) my).dialog.getWindow().findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		assertEquals("301/2024/01/05.zip", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("downLoadUrl"));
		View pausedCell = cell(shelf, "北京晚报");
		assertEquals("25.0%", ((ProgressWheel) pausedCell.findViewById(R.id.layout_bookshelf_item_downprogress)).getText());
		// A paused issue shows the continue button, not the pause one.
		assertEquals(View.VISIBLE, pausedCell.findViewById(R.id.layout_bookshelf_item_menulay_download).getVisibility());

		// A long press on the grid switches every cell into delete mode.
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, shelf.getChildAt(0), 0, 0);
		// The subscription cell is not a stored issue, so it gets no delete button.
		assertEquals(View.GONE, cell(shelf, "中国教育报").findViewById(R.id.layout_bookshelf_item_btn_delete).getVisibility());
		click(cell(shelf, "文汇报").findViewById(R.id.layout_bookshelf_item_btn_delete));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getWindow().findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		// The delete runs off the main thread, so the DB row is polled until it is gone. The extra
		// settle then lets the folder removal and the grid refresh finish.
		waitFor("the issue to go", () -> new DB_newspaper_my(context()).selectOneDataById(readId) == null);
		settle(300);
		assertFalse(dir.exists());
		assertNull(cellOrNull(shelf, "文汇报"));
		// Only the chosen issue goes; the paused one stays in the table.
		assertNotNull(new DB_newspaper_my(context()).selectOneDataById(pausedId));
	}

	/** Cancelling the delete of a downloading issue keeps it, even when the pause lands later. */
	@Test
	public void cancelledDeleteKeepsTheIssue() {
		// Issue in downstate 1, still downloading, so its delete first has to stop the download.
		Bean_newspaper_my loading = issue("102", "20240104", 1);
		int id = (int) new DB_newspaper_my(context()).insertInfo(loading);
		Activity my = myNewspapers();
		GridView shelf = (GridView) my.findViewById(R.id.layout_format_local_bookshelf);
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, shelf.getChildAt(0), 0, 0);
		click(cell(shelf, "北京晚报").findViewById(R.id.layout_bookshelf_item_btn_delete));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getWindow().findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		// Confirming opens a second dialog that shows the delete's progress; its hand button
		// cancels the delete.
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		click(progress.getWindow().findViewById(R.id.layout_dialog_delete_progress_hand));
		// The service is started only after the cancel, so any pause request it processes lands
		// after the delete was already cancelled.
		startService(Service_download_newspaper.class);
		settle(1500);
		assertNotNull(new DB_newspaper_my(context()).selectOneDataById(id));
	}

	/** Browse by area (the types on the second page): the papers of one area, one paper's issues. */
	@Test
	public void browseAreaPaperIssues() {
		Activity select = openPaper("上海", "文汇报");
		// browse is the area screen that the one-argument openPaper left in the field.
		View b = browse.getWindow().getDecorView();
		assertTrue(texts(b).containsAll(Arrays.asList("北京", "上海", "全国", "综合", "晚报", "教育")));
		View root = select.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(Arrays.asList("文汇报", "订阅", "20240105", "20240103")));
		// The issue list shows only the dates the backend returns for this paper, so 20240104 is
		// absent.
		assertFalse(texts(root).contains("20240104"));
	}

	/** Subscribe after logging in, then unsubscribe: the messages, the server's list and the shelf. */
	@Test
	public void subscribeAndUnsubscribe() {
		Activity my = myNewspapers();
		Activity select = openPaper(my, "北京", "北京晚报");
		View rss = select.findViewById(R.id.layout_newspaper_typedetail_numlist_rss);
		// The first tap, made while logged out, goes to the login screen; the login helper signs
		// in before the real subscribe tap.
		click(rss);
		login(select, "a1", "p1");

		click(rss);
		waitFor("the subscription", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消订阅", ((TextView) rss).getText().toString());
		// The backend records subscriptions per account in backend.state, which subscribed()
		// reads.
		assertTrue(subscribed().contains("102"));
		GridView shelf = (GridView) my.findViewById(R.id.layout_format_local_bookshelf);
		settle(300);
		// Once subscribed, the paper's newest issue appears on the shelf as its own cell.
		assertTrue(texts(cell(shelf, "北京晚报")).contains("20240105 期"));

		// With no network (type -1) the unsubscribe tap must not reach the server, so the id stays
		// in the set.
		setNetwork(-1);
		click(rss);
		settle(500);
		assertTrue("nothing goes out offline", subscribed().contains("102"));
		setNetwork(ConnectivityManager.TYPE_WIFI);
		click(rss);
		waitFor("the unsubscription", () -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(subscribed().contains("102"));
		settle(300);
		assertNull(cellOrNull(shelf, "北京晚报"));
	}

	/** Download an issue: progress on the shelf, pause, continue, unzip, and the cover from the brief XML. */
	@Test
	public void downloadPauseContinue() {
		Activity my = myNewspapers();
		Activity select = openPaper(my, "全国", "中国教育报");
		View row = rowOf(select, "20240105");
		click(row.findViewById(R.id.layout_newspaper_typedetail_numlist_download));
		startService(Service_download_newspaper.class);
		GridView shelf = (GridView) my.findViewById(R.id.layout_format_local_bookshelf);
		settle(100);
		// During a download the cell's wait item acts as the pause control; the next startService
		// lets the service act on it.
		click(cell(shelf, "中国教育报").findViewById(R.id.layout_bookshelf_item_menulay_wait));
		startService(Service_download_newspaper.class);
		waitFor("the pause", () -> stored("301").getDownstate() == 2);
		Bean_newspaper_my paused = stored("301");
		// The pause keeps the partial length: more than zero bytes and fewer than the whole file.
		assertTrue(paused.getCurrentlenth() > 0 && paused.getCurrentlenth() < paused.getFilelenth());

		settle(300);
		// Continue resumes from the stored length, and the run ends with the archive unzipped.
		click(cell(shelf, "中国教育报").findViewById(R.id.layout_bookshelf_item_menulay_download));
		startService(Service_download_newspaper.class);
		waitFor("the unzip", () -> stored("301").getUnzipstate() == 1);
		settle(300);
		Bean_newspaper_my done = stored("301");
		// The cover path is read from the unzipped brief XML.
		assertEquals("301/2024/01/05/01.png", done.getCoverdir());
		String dir = Common.getDownfilePath(context()) + "/newspaper/301/2024/01/05";
		// the rest came as a range: the zip is whole, not longer
		assertEquals(done.getFilelenth(), new File(dir + ".zip").length());
		assertTrue(new File(dir, "20240105_brief.xml").isFile());
		// A finished issue hides the cell's whole download layer.
		assertEquals(View.GONE, cell(shelf, "中国教育报").findViewById(R.id.layout_bookshelf_item_downlay).getVisibility());
	}

	/** Off Wi-Fi, downloads are refused by default. */
	@Test
	public void noDownloadOffWifi() {
		Activity select = openPaper("全国", "中国教育报");
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		click(rowOf(select, "20240102").findViewById(R.id.layout_newspaper_typedetail_numlist_download));
		// On mobile data the tap only shows the refusal toast: no service starts and no row is
		// stored.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已禁止"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertNull(stored("301"));
	}

	/** Read an issue: the pages and their article titles from the brief XML, then one article from its GBK XML. */
	@Test
	public void readIssueAndArticle() {
		Activity my = myNewspapers();
		Activity select = openPaper(my, "北京", "北京日报");
		click(rowOf(select, "20240104").findViewById(R.id.layout_newspaper_typedetail_numlist_download));
		startService(Service_download_newspaper.class);
		// stored returns null until the download row exists, so it is checked before
		// getUnzipstate.
		waitFor("the unzip", () -> stored("101") != null && stored("101").getUnzipstate() == 1);
		settle(300);
		GridView shelf = (GridView) my.findViewById(R.id.layout_format_local_bookshelf);
		View c = cell(shelf, "北京日报");
		// Tapping an unzipped issue opens the reader, which follow picks up as the next started
		// activity.
		shelf.performItemClick(c, shelf.getPositionForView(c), 0);
		Activity issue = follow(my);
		View root = issue.getWindow().getDecorView();
		assertEquals("第01版：要闻", ((TextView) issue.findViewById(R.id.layout_title_title)).getText().toString());
		// The gallery holds one entry per page in the brief XML, here two.
		assertEquals(2, ((AdapterView<?>) issue.findViewById(R.id.layout_newspaper_articles_gallery)).getCount());
		// Article titles are listed with their number and a "、 " prefix, in the form the assertion
		// checks.
		assertTrue(texts(root).contains("1、 城市副中心建设全面提速"));

		// Tapping a title opens that article, whose XML is read as GBK through ShadowSaxXml.
		click(textView(root, "1、 城市副中心建设全面提速"));
		Activity article = follow(issue);
		View a = article.getWindow().getDecorView();
		// Headline, subtitle and a picture caption indented with two tabs must all appear.
		assertTrue(texts(a).containsAll(Arrays.asList("城市副中心建设全面提速", "一批重点工程年内完工", "\t\t副中心新貌")));
		assertTrue(((TextView) article.findViewById(R.id.layout_newspaper_article_tv_content)).getText().toString()
				.startsWith("\t\t记者从市发改委获悉"));
		// The article's picture row holds one view per picture, here two.
		assertEquals(2, ((ViewGroup) article.findViewById(R.id.layout_newspaper_article_llay_pics)).getChildCount());
	}

	/** A downloaded issue whose brief XML is empty opens to an empty reader, without a crash. */
	@Test
	public void emptyIssueFileOpens() throws Exception {
		Bean_newspaper_my read = issue("201", "20240103", 0);
		read.setUnzipstate(1);
		new DB_newspaper_my(context()).insertInfo(read);
		File dir = new File(Common.getDownfilePath(context()) + "/newspaper/201/2024/01/03");
		dir.mkdirs();
		// A zero-length brief XML: the reader must open with no pages rather than crash.
		new File(dir, "20240103_brief.xml").createNewFile();
		Activity my = myNewspapers();
		GridView shelf = (GridView) my.findViewById(R.id.layout_format_local_bookshelf);
		View c = cell(shelf, "文汇报");
		shelf.performItemClick(c, shelf.getPositionForView(c), 0);
		Activity issue = follow(my);
		assertEquals(0, ((AdapterView<?>) issue.findViewById(R.id.layout_newspaper_articles_gallery)).getCount());
	}

	// ---- helpers ----

	private Activity browse;

	private Activity myNewspapers() {
		// Tile 5 of the start screen is the newspaper shelf; the shelf waits until its grid has at
		// least one cell.
		Activity my = openTile(startApp(), 5);
		waitFor("the shelf", () -> ((GridView) my.findViewById(R.id.layout_format_local_bookshelf)).getCount() > 0);
		return my;
	}

	private Activity openPaper(String area, String paper) {
		return openPaper(myNewspapers(), area, paper);
	}

	/** "+" on the shelf, then the area, then the paper. */
	private Activity openPaper(Activity my, String area, String paper) {
		GridView shelf = (GridView) my.findViewById(R.id.layout_format_local_bookshelf);
		// GridView children cover only the rows on screen, so the adapter position of the last
		// item (count − 1) is shifted by the first visible position; for example 4 items from
		// position 0 give child 3, the add cell.
		click(shelf.getChildAt(shelf.getCount() - 1 - shelf.getFirstVisiblePosition()).findViewById(R.id.layout_bookshelf_add));
		// Kept in a field so browseAreaPaperIssues can check the area screen after the walk ends.
		browse = follow(my);
		View b = browse.getWindow().getDecorView();
		// Each list fills asynchronously, so every step waits for its label before tapping.
		waitFor("the areas", () -> textView(b, area) != null);
		tapRow(textView(b, area));
		Activity papers = follow(browse);
		View p = papers.getWindow().getDecorView();
		waitFor("the papers", () -> textView(p, paper) != null);
		tapRow(textView(p, paper));
		Activity select = follow(papers);
		// The issue list turns visible only once its data has loaded.
		waitFor("the issues", () -> select.findViewById(R.id.layout_newpaper_typeitem_list).getVisibility() == View.VISIBLE);
		settle(100);
		return select;
	}

	private static Bean_newspaper_my issue(String paper, String date, int downstate) {
		Bean_newspaper_my b = new Bean_newspaper_my();
		b.setNewspaperid(paper);
		b.setNewspaperdate(date);
		// Only paper 102 gets its own name; any other id is given the name the tests use for paper
		// 201.
		b.setNewspapername(paper.equals("102") ? "北京晚报" : "文汇报");
		b.setDownstate(downstate);
		// The URL is built from the date, so 20240104 for paper 102 gives 102/2024/01/04.zip.
		b.setDownloadurl(paper + "/" + date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6) + ".zip");
		// The year and month are fixed to 2024/01 and only the day comes from the date, so this
		// fits January 2024 dates only.
		b.setXmldir(paper + "/2024/01/" + date.substring(6) + "/" + date + "_brief.xml");
		return b;
	}

	private Bean_newspaper_my stored(String paper) {
		// Returns the first row with that paper id, or null when there is none, so tests can poll
		// before the row exists.
		for (Bean_newspaper_my b : new DB_newspaper_my(context()).selectAll()) {
			if (paper.equals(b.getNewspaperid())) {
				return b;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Set<String> subscribed() {
		// An account with no subscriptions yet has no entry, so an empty set is returned and
		// contains checks never meet null.
		Set<String> s = (Set<String>) backend.state.get("subscribe:1001:99");
		return s == null ? new HashSet<String>() : s;
	}

	private View cell(GridView shelf, String name) {
		View c = cellOrNull(shelf, name);
		assertNotNull("no shelf cell " + name, c);
		return c;
	}

	private View cellOrNull(GridView shelf, String name) {
		// Only cells currently attached to the grid are scanned, so a cell scrolled off screen is
		// not found.
		for (int i = 0; i < shelf.getChildCount(); i++) {
			if (texts(shelf.getChildAt(i)).contains(name)) {
				return shelf.getChildAt(i);
			}
		}
		return null;
	}

	private View rowOf(Activity a, String text) {
		View v = textView(a.getWindow().getDecorView(), text);
		assertNotNull("no row " + text, v);
		// The row is taken to be the text view's direct parent, matching the issue list's row
		// layout.
		return (View) v.getParent();
	}

	/** Taps the list row that holds the view. */
	public static void tapRow(View v) {
		View row = v;
		// Climbs until the parent is the list itself, so row is the list's direct child, the view
		// performItemClick expects.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// The position comes from the list, so the tap reaches the same item listener a real tap
		// would.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The shown text view with that text, or null. */
	public static TextView textView(View root, String text) {
		for (View v : all(root)) {
			// Hidden views are skipped, so text left on a screen behind or in a collapsed layout
			// does not match; the first match in breadth-first order wins.
			if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
		}
		return null;
	}

	public static List<View> all(View root) {
		List<View> out = new ArrayList<View>();
		out.add(root);
		// The list is walked while it grows: each group's children are appended and visited in
		// turn, giving a breadth-first walk with root first.
		for (int i = 0; i < out.size(); i++) {
			if (out.get(i) instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) out.get(i);
				for (int j = 0; j < g.getChildCount(); j++) {
					out.add(g.getChildAt(j));
				}
			}
		}
		return out;
	}
}
