/*
 * Exercises the subject pages. openSubject puts the subject tile on the desk, logs in, pages the
 * subject list to its end and opens the first subject, keeping the list screen in a field so that
 * open can reach other rows. The tests check the video and picture galleries, the reading titles,
 * the reading list and its detail, and video playback. They also check that the picture screen
 * gets the gallery's elements and position. ShadowMediaPlayer is given a fixed minute-long
 * duration before each test so the video screen can play.
 */
package com.lorranix.ddlib.fudan.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.video.view.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SubjectTest extends AppTest {

	@Before
	public void player() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void subjectsPageAndShowTheirItems() {
		Activity_subject_con con = openSubject();
		final TextGallery videos = (TextGallery) con.findViewById(R.id.subject_vedio_pic_gallery);
		assertEquals(3, videos.getElements().size());
		// the first video has no logo: it keeps the placeholder, the others get their own logos
		waitFor("the logos", () -> img(videos, 1) != null && img(videos, 2) != null);
		// Loaded logos are 160 pixels wide, so a width other than 160 shows that the first slot
		// still holds the placeholder.
		assertNotEquals(160, img(videos, 0).getWidth());
		assertEquals(160, img(videos, 1).getWidth());
		assertEquals(160, img(videos, 2).getWidth());
		assertEquals(2, ((TextGallery) con.findViewById(R.id.subject_pic_pic_gallery)).getElements().size());
		assertEquals("唐诗的格律", text(con, R.id.read1_tv));
		assertEquals("唐诗的流派", text(con, R.id.read2_tv));

		// the second subject's reading has no logo: its slot keeps the placeholder
		Activity_subject_con second = open(1);
		assertEquals("四季词选", text(second, R.id.read1_tv));
	}

	@Test
	public void readingsAndAVideoItem() {
		Activity_subject_con con = openSubject();
		click(con.findViewById(R.id.read3));
		Activity_read_list list = follow(con);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Rows are built fresh from the adapter and clicked directly, so the list need not be laid
		// out first.
		click(lv.getAdapter().getView(2, null, lv).findViewById(R.id.read1));
		Activity_read_detail reading = follow(list);
		assertEquals("唐诗与音乐", text(reading, R.id.subject_read_title));
		assertEquals("唐诗多可入乐。", text(reading, R.id.subject_read_con).trim());

		TextGallery videos = (TextGallery) con.findViewById(R.id.subject_vedio_pic_gallery);
		tap(videos);
		final Activity_video_detail play = follow(con);
		waitFor("the video", () -> ((VideoView) play.findViewById(R.id.layout_videoview)).isPlaying());
		assertEquals("课堂实录：静夜思", text(play, R.id.layout_fragment_video_hot_detail_summary_title));
	}

	@Test
	public void aPictureOpensThePicturesFromIt() {
		Activity_subject_con con = openSubject();
		TextGallery pics = (TextGallery) con.findViewById(R.id.subject_pic_pic_gallery);
		// Moving to the second picture before the tap makes the detail screen receive position 1
		// instead of the default 0.
		pics.showNext();
		tap(pics);
		Activity_pic_detail detail = follow(con);
		assertEquals(1, detail.getIntent().getIntExtra("position", 0));
		assertEquals(pics.getElements(), ((TextGallery) detail.findViewById(R.id.pic_gallery)).getElements());
	}

	/**
	 * A down and an up at the same point, 10 ms apart, which the gallery's touch handling reads as
	 * a tap on its current element.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Set by openSubject and reused by open, so later subjects are opened from the same list
	 * screen.
	 */
	private Activity_subject subjects;

	/** From the start: the subjects tile put on the desk with +, login, the list paged, the first subject. */
	private Activity_subject_con openSubject() {
		Activity main = startApp();
		addTile(main, "专题");
		subjects = openTile(main, 19);
		login(subjects, "a1", "p1");

		final ListView lv = (ListView) subjects.findViewById(R.id.listview);
		// The first page shows 10 subjects plus the more row at position 10; after the tap, 12
		// subjects plus that row give 13.
		waitFor("a page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10 + 1);
		ViewGroup more = (ViewGroup) lv.getAdapter().getView(10, null, lv);
		click(more.getChildAt(0));
		waitFor("the next page", () -> lv.getAdapter().getCount() == 12 + 1);
		// The same more view, fetched before the tap, is hidden once the last page is in.
		assertEquals(View.GONE, more.getChildAt(0).getVisibility()); // no page left
		ListAdapter a = lv.getAdapter();
		assertEquals("校园里的唐诗", text(a.getView(0, null, lv), R.id.textView1));
		return open(0);
	}

	/** Opens the subject in row i of the subject list. */
	private Activity_subject_con open(int i) {
		ListView lv = (ListView) subjects.findViewById(R.id.listview);
		click(lv.getAdapter().getView(i, null, lv).findViewById(R.id.textView4));
		final Activity_subject_con con = follow(subjects);
		// The wait ends when the content scroll view becomes visible, which marks the subject's
		// items as loaded. The extra settle lets image loads posted after that land.
		waitFor("the items", () -> con.findViewById(R.id.subject_sv).getVisibility() == View.VISIBLE);
		settle(100);
		return con;
	}

	private static Bitmap img(TextGallery g, int i) {
		return g.getElements().get(i).img;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
