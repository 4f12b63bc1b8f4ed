/*
 * Checks that the person center shows the new-message count and that the message centre lists the
 * user's messages after login and opens one. It also checks that reading them clears the static
 * new-notice flag, so the badge is gone once the person center restarts.
 */
package com.lorranix.ddlib.fudan.msgcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;

import org.junit.Test;

/** The message centre from the person center's row, with its new-message badge. */
public class MsgCentreTest extends AppTest {

	@Test
	public void listDetailAndBadge() {
		// The count set here is what the person center's badge should show; login happens inside
		// the message centre, and only then does its list load.
		ActivityManager.isHaveNewNotice = true;
		ActivityManager.newNoticCount = 2;
		Activity hub = openTile(startApp(), 8);
		TextView badge = hub.findViewById(R.id.layout_main_newNotice_btn);
		assertEquals("2", badge.getText().toString());
		click(hub.findViewById(R.id.layout_person_center_msgcenter_lay));
		Activity m = follow(hub);
		login(m, "a1", "p1");
		ListView lv = m.findViewById(R.id.layout_newsnotify_type_list);
		waitFor("the list", () -> lv.isShown());
		// the broadcast ones and a1's own, newest first
		assertEquals(3, lv.getAdapter().getCount());
		// Loading the list clears the static flag, which the restart of the person center below
		// turns into a hidden badge.
		assertFalse(ActivityManager.isHaveNewNotice);
		// Position 1 is the second row, the message whose title and text are checked.
		lv.performItemClick(null, 1, 1);
		Activity d = follow(m);
		TextView content = d.findViewById(R.id.layout_newsnotify_type_list_item_detail_content);
		waitFor("the message", () -> content.isShown());
		assertEquals("图书到期提醒", ((TextView) d.findViewById(R.id.layout_newsnotify_type_list_item_detail_title)).getText().toString());
		assertTrue(content.getText().toString().contains("《平凡的世界》将于6月19日到期"));
		new Instrumentation().callActivityOnRestart(hub);
		assertEquals(View.GONE, badge.getVisibility());
	}
}
