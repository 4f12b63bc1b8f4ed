package com.lorranix.ddlib.fudan.periodical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PeriodicalTest extends ShelfAppTest {

	private Bean_periodical_info stored(String code) {
		return new DB_periodical_info(context()).selectOne(code);
	}

	@Test
	public void addedToTheShelfItDownloadsToTheEnd() {
		final Activity_periodical shelf = tile(startApp(), 2);
		Activity detail = hotDetail(shelf, "面向数字图书馆的元数据互操作研究");
		click(detail.findViewById(R.id.layout_periodicalanddissertationandlibary_detail_bottom_lay_jiarushujia));
		runServices();
		waitFor("the book on the shelf", () -> shelf.bookShelflist.size() == 2);
		waitFor("the end", () -> stored("QK0001").getStatus() == 0);
		settle(300);
		Bean_periodical_info b = stored("QK0001");
		assertEquals(9, b.getTotalpages());
		assertEquals(shelf.getString(R.string.service_download_success), ShadowToast.getTextOfLatestToast());
		View c = cell(shelf, 0);
		assertFalse(shown(c, R.id.layout_bookshelf_item_downlay));
		String[] files = new File(b.getFileDir()).list();
		Arrays.sort(files);
		assertEquals("[1.txt, 1_1000_1330.jpg, 2.txt, 2_1000_1330.jpg, 3.txt, 3_1000_1330.jpg, 4_1000_1330.jpg, 5_1000_1330.jpg, 6_1000_1330.jpg]", Arrays.toString(files));
	}
}
