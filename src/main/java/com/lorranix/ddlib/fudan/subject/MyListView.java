package com.lorranix.ddlib.fudan.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

/**
 * 分页列表: a ListView whose last row is a "更多" cell. A tap on it shows the loading text and asks
 * the listener for the next page; onFenyeComplete makes it tappable again, fenYeGone hides it when
 * no page is left.
 */
public class MyListView extends ListView {

	private LinearLayout footer;
	private TextView fenYe;
	private boolean isLoading = false;
	private RefreshListViewLastItemOnclickLinsner lastItemLinsner;

	public interface RefreshListViewLastItemOnclickLinsner {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		fenYe = new TextView(context);
		fenYe.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		fenYe.setPadding(pad, pad, pad, pad);
		fenYe.setText(R.string.more);
		fenYe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One page at a time: taps while a page loads are ignored.
				if (!isLoading && lastItemLinsner != null) {
					isLoading = true;
					fenYe.setText(R.string.isloading_data);
					lastItemLinsner.onRefresh();
				}
			}
		});
		footer.addView(fenYe, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setLastItemOnclickLinsner(RefreshListViewLastItemOnclickLinsner l) {
		lastItemLinsner = l;
	}

	/** 一页加载完成, 还有下一页 */
	public void onFenyeComplete() {
		isLoading = false;
		fenYe.setText(R.string.more);
		fenYe.setVisibility(View.VISIBLE);
	}

	/** 没有下一页了 */
	public void fenYeGone() {
		isLoading = false;
		fenYe.setVisibility(View.GONE);
	}

	/** 从第一页重新开始 */
	public void fenYeReset() {
		onFenyeComplete();
	}

	/** 刷新完成, 回到列表顶部 */
	public void onRefreshComplete() {
		setSelection(0);
	}
}
