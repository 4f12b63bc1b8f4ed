package com.lorranix.ddlib.fudan.collections;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorranix.ddlib.fudan.AppTest;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;

/** What the holdings, scan, recommend and RSS tests share: the "+" tile that adds a tile. */
public abstract class HoldingsAppTest extends AppTest {

	/** Puts an off-desk tile on the desk through the "+" tile (Activity_add), as a user does. */
	protected void addTile(Activity main, String label) {
		GridView gv = addButtonGrid(main.getWindow().getDecorView());
		ListAdapter a = gv.getAdapter();
		gv.performItemClick(a.getView(a.getCount() - 1, null, gv), a.getCount() - 1, 0);
		settle(50);
		Activity add = follow(main);
		ListView out = (ListView) add.findViewById(R.id.layout_add_listview_outdesk);
		for (int i = 0; i < out.getAdapter().getCount(); i++) {
			View row = out.getAdapter().getView(i, null, out);
			if (((Icon8label) row.getTag()).getLabel().equals(label)) {
				out.performItemClick(row, i, i);
			}
		}
		click(((BaseActivity) add).dialog.findViewById(R.id.layout_dialog_btn_submit));
		add.finish();
		returnResult(main, add);
	}

	/** The desk page that ends with the "+" tile. */
	private static GridView addButtonGrid(View v) {
		if (v instanceof GridView) {
			ListAdapter a = ((GridView) v).getAdapter();
			return ((Icon8label) a.getItem(a.getCount() - 1)).isAddBtn() ? (GridView) v : null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = addButtonGrid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}
}
