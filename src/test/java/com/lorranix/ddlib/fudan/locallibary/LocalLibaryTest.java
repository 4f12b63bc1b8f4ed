package com.lorranix.ddlib.fudan.locallibary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;
import com.lorranix.ddlib.fudan.mainactivity.Level1Activity;

import org.junit.Test;

/** The local library page, opened by a desk tile of typeid 9. */
public class LocalLibaryTest extends AppTest {

	@Test
	public void tileOpensThePageWithItsTitleBar() {
		Level1Activity main = startApp();
		// no seeded icon carries typeid 9: the tile that a unit's icons would offer
		Icon8label tile = new Icon8label();
		tile.setTypeid(9);
		View v = new View(main);
		v.setTag(tile);
		main.onItemClick(null, v, 0, 0);
		Activity page = follow(main);
		assertEquals(Activity_locallibary.class, page.getClass());
		assertEquals("本地图书馆", ((TextView) page.findViewById(R.id.layout_title_title)).getText().toString());
	}
}
