package com.lorranix.ddlib.fudan.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_search_list;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_typeitem;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently;
import com.lorranix.ddlib.fudan.video.db.DB_videorecently;
import com.lorranix.ddlib.fudan.video.view.SoundView;
import com.lorranix.ddlib.fudan.video.view.VideoView;
import com.lorranix.stub.Backend;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppTest {

	@Before
	public void player() throws Exception {
		// The device's player: Robolectric's, which plays every stream as a minute long.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void homeShowsRecentlyWatchedAndDeletes() {
		// Visit dates 1 to 4 make video 4 the newest, which the home screen shows first.
		for (int i = 1; i <= 4; i++) {
			watched("L100" + i, "视频" + i, i);
		}
		final Activity_video home = openTile(startApp(), 7);
		final GridView grid = (GridView) home.findViewById(R.id.layout_video_bookshelf);
		waitFor("the grid", () -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount()); // four videos and the add cell
		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.layout_video_viewflipper)).getChildCount());
		assertEquals("视频4", text(home, R.id.layout_video_videoname)); // the newest first

		TextView search = (TextView) home.findViewById(R.id.layout_video_et_search);
		// A blank keyword is refused with a toast before any search screen starts.
		search.setText(" ");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

		// Lets the grid lay out its cells so that getChildAt returns views.
		settle(100);
		View first = grid.getChildAt(0);
		// Calls the long-click listener directly, which must make the pressed cell's delete button
		// visible.
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		View delete = first.findViewById(R.id.layout_bookshelf_item_btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		click(delete);
		click(home.dialog.findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		// After the newest video is deleted the grid has three videos plus the add cell, and the
		// name shown falls back to video 3, the next newest.
		assertEquals(4, grid.getAdapter().getCount());
		assertNull(new DB_videorecently(home).selectOne("L1004"));
		assertEquals("视频3", text(home, R.id.layout_video_videoname));
	}

	@Test
	public void addCellAndDeletingTheLastWatchedVideo() {
		watched("L1001", "视频1", 1);
		final Activity_video home = openTile(startApp(), 7);
		final GridView grid = (GridView) home.findViewById(R.id.layout_video_bookshelf);
		waitFor("the grid", () -> grid.getAdapter() != null);
		settle(100);
		// With one video watched, position 1 is the add cell. A click on the cell itself, not its
		// add button, must start nothing and leave the table unchanged.
		grid.performItemClick(grid.getChildAt(1), 1, 1); // the add cell, beside its button
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(1, new DB_videorecently(home).selectAll().size());

		View first = grid.getChildAt(0);
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		click(first.findViewById(R.id.layout_bookshelf_item_btn_delete));
		click(home.dialog.findViewById(R.id.layout_dialog_alert_delete_btn_delete));
		// With the only video gone just the add cell remains, and the recommend area is hidden.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.layout_video_recommend).getVisibility());
	}

	@Test
	public void searchFindsVideosByKeyword() {
		Activity_video home = openTile(startApp(), 7);
		TextView search = (TextView) home.findViewById(R.id.layout_video_et_search);
		search.setText("信息检索"); // a book has it too: only the video is listed
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		final Activity list = follow(home);
		final ListView lv = (ListView) list.findViewById(R.id.layout_periodical_dissertation_libary_listview);
		// A single row is expected because the search lists videos only, and the title bar's count
		// must include 1.
		waitFor("the row", () -> lv.getAdapter().getCount() == 1);
		assertEquals("信息检索讲座", ((Bean_search_list) lv.getAdapter().getItem(0)).getTitle());
		assertTrue(text(list, R.id.titlebar_numbg_text).contains("1"));

		search.setText("没有这个视频");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// A keyword with no hits still starts the list screen, which finishes itself and toasts
		// the no-data text.
		final Activity none = follow(home);
		waitFor("the notice", () -> none.isFinishing());
		assertEquals(none.getString(R.string.loaded_data_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotVideosByTypePageAndRecord() {
		Activity_video home = openTile(startApp(), 7);
		GridView shelf = (GridView) home.findViewById(R.id.layout_video_bookshelf);
		waitFor("the grid", () -> shelf.getChildCount() > 0);
		click(shelf.getChildAt(0).findViewById(R.id.layout_bookshelf_add));
		final Activity_video_hot hot = follow(home);
		RadioGroup tabs = (RadioGroup) hot.findViewById(R.id.layout_hot_video_rg_nav_content);
		// Three type tabs are expected, and the second must read as asserted.
		waitFor("the types", () -> tabs.getChildCount() == 3);
		assertEquals("历史", ((TextView) tabs.getChildAt(1)).getText().toString());

		final GridView list = (GridView) hot.findViewById(R.id.layout_hot_video_list);
		// The first page holds 30 videos; the next page brings 3 more, for 33.
		waitFor("a page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		final ScrollView sv = (ScrollView) hot.findViewById(R.id.layout_hot_video_scrollview);
		settle(100);
		// Scrolling by the child's height minus the view's height brings the bottom edge into
		// view, and the up event that follows ends the gesture there.
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor("the next page", () -> list.getAdapter().getCount() == 33);

		// Tapping the third item must start the detail with the item as the dataHot extra and
		// record lesson L1003 in the recently watched table.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(hot).getNextStartedActivity();
		Bean_hot_video_typeitem tapped = (Bean_hot_video_typeitem) detail.getSerializableExtra("dataHot");
		assertEquals("L1003", tapped.getLessonID());
		assertNotNull(new DB_videorecently(hot).selectOne("L1003"));
		settle(100);
		// The home grid goes from the add cell alone to that video plus the add cell.
		assertEquals(2, shelf.getAdapter().getCount()); // the broadcast put it on the home grid
		list.performItemClick(list.getChildAt(2), 2, 2); // the same video again
		settle(100);
		// Tapping the same video again must leave one flipper child, so the repeat does not add a
		// second.
		assertEquals(1, ((ViewFlipper) home.findViewById(R.id.layout_video_viewflipper)).getChildCount());
	}

	@Test
	public void hotTypesAsAnyJsonWriterSpellsThem() throws Exception {
		backend.route("/ddlib/openClassType.json", r -> Backend.json("{\"0\": \"\\u6587\\u5b66\", \"1\": \"C, C++\"}"));
		try {
			RadioGroup tabs = (RadioGroup) hot().findViewById(R.id.layout_hot_video_rg_nav_content);
			waitFor("the types", () -> tabs.getChildCount() == 2);
			assertEquals("文学", ((TextView) tabs.getChildAt(0)).getText().toString());
			assertEquals("C, C++", ((TextView) tabs.getChildAt(1)).getText().toString());
			// The second type must be sent URL-encoded, with its comma, space and plus signs
			// escaped, in the list request's query.
			waitFor("its list asked for", () -> backend.log.toString().contains("openClassList.json?type=C%2C%20C%2B%2B&"));
			// An empty type object must make the hot screen close itself.
			backend.route("/ddlib/openClassType.json", r -> Backend.json("{}"));
			final Activity_video_hot none = hot();
			waitFor("the screen closing", () -> none.isFinishing());
		} finally {
			// Restores the stored type list even when an assertion fails, because the backend is
			// shared by this class's tests.
			backend.route("/ddlib/openClassType.json", r -> Backend.json(backend.data("video/openClassType.json")));
		}
	}

	/** From the start: the video tile, then its add cell, to the hot videos. */
	private Activity_video_hot hot() {
		Activity_video home = openTile(startApp(), 7);
		GridView shelf = (GridView) home.findViewById(R.id.layout_video_bookshelf);
		waitFor("the grid", () -> shelf.getChildCount() > 0);
		click(shelf.getChildAt(0).findViewById(R.id.layout_bookshelf_add));
		return follow(home);
	}

	@Test
	public void playsAnEpisodeWithTheController() {
		final Activity_video_detail play = playFromHome("L1001");
		VideoView video = (VideoView) play.findViewById(R.id.layout_videoview);
		assertTrue(video.isPlaying());

		click(play.findViewById(R.id.switchScreen)); // full screen: the device turns, the controller shows
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		Configuration land = new Configuration(play.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric does not rotate on a requested orientation, so the test delivers the
		// landscape configuration itself. The title bar must then hide, and the controller popup
		// is the latest one shown.
		play.onConfigurationChanged(land);
		assertEquals(View.GONE, play.findViewById(R.id.layout_titlebar_lay).getVisibility());
		PopupWindow controler = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View c = controler.getContentView();
		assertTrue(controler.isShowing());
		assertEquals("唐诗导读 第一讲 初唐", ((TextView) c.findViewById(R.id.controler_title)).getText().toString());

		// Quick forward moves 10 s on from 0, and quick back returns to 0. The seek bar callback
		// with fromUser true then seeks to 30000 ms.
		click(c.findViewById(R.id.layout_controler_queckForward));
		assertEquals(10000, video.getCurrentPosition());
		click(c.findViewById(R.id.layout_controler_queckBack));
		assertEquals(0, video.getCurrentPosition());
		SeekBar seek = (SeekBar) c.findViewById(R.id.seekbar);
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		settle(50);
		assertEquals(30000, video.getCurrentPosition());
		click(c.findViewById(R.id.layout_controler_startofpause));
		assertFalse(video.isPlaying());
		episode(play, 1); // another episode plays, so the button pauses again
		click(c.findViewById(R.id.layout_controler_startofpause));
		assertFalse(video.isPlaying());

		click(c.findViewById(R.id.layout_controler_voice));
		View sound = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(sound instanceof SoundView);
		// A touch at y 1, near the top of the sound view, must set the music stream to its maximum
		// volume.
		sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 1, 0));
		AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void resumesTheEpisodeLeftLast() {
		Activity_video_detail play = playFromHome("L1001");
		episode(play, 1);
		watch(20);
		episode(play, 2);
		watch(5);
		episode(play, 1); // back to the second: it goes on from 20 s
		VideoView video = (VideoView) play.findViewById(R.id.layout_videoview);
		// The position is checked with a tolerance of 500 ms.
		assertEquals(20000, video.getCurrentPosition(), 500);
		watch(5);
		// Leaving with back must keep episode index 1 at 25 s (20 from before plus 5 more), which
		// the reopened screen restores.
		play.onBackPressed();

		play = reopen();
		assertEquals(1, play.currentSortPosition);
		assertEquals(25000, ((VideoView) play.findViewById(R.id.layout_videoview)).getCurrentPosition(), 500);
	}

	/**
	 * Kept by playFromHome so that reopen can start the same video again from this home screen
	 * after the player is left.
	 */
	private Activity_video home;

	/** From the start: the video tile, then the watched video on the home grid, until it plays. */
	private Activity_video_detail playFromHome(String code) {
		watched(code, "唐诗导读", 1);
		home = openTile(startApp(), 7);
		return reopen();
	}

	private Activity_video_detail reopen() {
		final GridView shelf = (GridView) home.findViewById(R.id.layout_video_bookshelf);
		// More than one child means the watched video's cell has appeared beside the add cell.
		waitFor("the grid", () -> shelf.getChildCount() > 1);
		shelf.performItemClick(shelf.getChildAt(0), 0, 0);
		final Activity_video_detail play = follow(home);
		waitFor("playing", () -> ((VideoView) play.findViewById(R.id.layout_videoview)).isPlaying());
		return play;
	}

	/** Taps an episode of the episode page, until it plays. */
	private void episode(final Activity_video_detail play, int i) {
		GridView eps = (GridView) play.findViewById(R.id.layout_fragment_video_detail_sortgrid);
		eps.performItemClick(eps.getChildAt(i), i, i);
		waitFor("the episode", () -> ((VideoView) play.findViewById(R.id.layout_videoview)).isPlaying());
	}

	/** Lets the video play on for some seconds. */
	private void watch(int seconds) {
		// Advancing the main looper's clock by that many seconds lets the shadow player's position
		// move on by the same amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A video the user watched: a row of the recently watched table. */
	private void watched(String code, String name, long when) {
		Bean_video_recently b = new Bean_video_recently();
		b.setVideoCode(code);
		b.setVideoName(name);
		b.setVisitDate(when);
		// Written through the app's table before the home screen opens; the visit date sets the
		// order the grid shows.
		new DB_videorecently(context()).insertOne(b);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
