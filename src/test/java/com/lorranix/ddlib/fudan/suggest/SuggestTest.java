package com.lorranix.ddlib.fudan.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The suggestion box, put on the desk with "+", after a login. */
public class SuggestTest extends AppTest {

	@Test
	public void emptyRefusedThenSent() {
		Activity main = startApp();
		addTile(main, "意见建议");
		BaseActivity s = openTile(main, 10);
		login(s, "a1", "p1");
		click(s.findViewById(R.id.layout_suggest_btn_submit));
		assertEquals(s.getString(R.string.suggest_empty_hint), ShadowToast.getTextOfLatestToast());
		((TextView) s.findViewById(R.id.layout_suggest_text)).setText("希望延长周末开馆时间");
		click(s.findViewById(R.id.layout_suggest_btn_submit));
		waitFor("the answer", () -> s.dialog != null && s.dialog.isShowing());
		assertEquals("提交成功，感谢您的意见！",
				((TextView) s.dialog.getWindow().findViewById(R.id.layout_dialog_content)).getText().toString());
		click(s.dialog.getWindow().findViewById(R.id.layout_dialog_btn_submit));
		assertTrue(s.isFinishing());
		assertEquals(1, ((com.google.gson.JsonArray) backend.state.get("advice")).size());
	}
}
