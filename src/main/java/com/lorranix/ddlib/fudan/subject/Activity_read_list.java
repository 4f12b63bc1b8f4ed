/*
 * Lists the items of the Read_info passed as the "list" extra, each with a title and a thumbnail.
 * Tapping a row stores that row's index as the page in the same Read_info and opens
 * Activity_read_detail with it. An empty list finishes the activity at once with a slide
 * transition.
 */
package com.lorranix.ddlib.fudan.subject;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.subject.bean.Read_info;
import com.lorranix.ddlib.fudan.subject.bean.SpecialDetailInfo;

import java.util.List;

/**
 * 
 *  类名：文字资讯列表页
 */
public class Activity_read_list extends BaseActivity {
	private AsyncImageView aiv;
	private SpecialDetailInfo sdi;
	private List<SpecialDetailInfo> list;
	private TextView  content;


	
	
	private MyListView listView = null;//listView控件
	private MyListAdapter listAdapter = null;//listAdapter
	
	private TextView title;
	private Read_info info;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_read_list);
		
		info=(Read_info) getIntent().getExtras().getSerializable("list");
		list=info.getList();
		// An empty list is skipped. Otherwise info.getPage() must index an existing item, or get
		// throws before the list is built.
		if (list.size() > 0) { sdi=list.get(info.getPage()); }
		
		iniTitleBar();
		initListView();	
	}


	private void initListView() {
		listView = (MyListView) findViewById(R.id.listview);
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);
		listView.fenYeGone();
		if (list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
		} else {
			finish();
			overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
		}
	}

	/**
	 * Flattens a path into a single name. For example, "img/a/b.jpg" becomes
	 * "img_tot_a_tot_b.jpg". The result is used as the second argument when loading a thumbnail.
	 */
	private String replaceStr(String str) {

		return str.replace("/", "_tot_");
	}
	
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the list item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row inflates the layout and caches its views in a
			// ViewHolder tag, and a reused row takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_read_list, null);
				holder.rl=(RelativeLayout) convertView.findViewById(R.id.read1);
				holder.textView_title = (TextView) convertView.findViewById(R.id.title);
				holder.iv = (AsyncImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView_title.setText(list.get(position).getTitle());
			
			// The listener is set again on every bind, so a recycled row opens the item now at its
			// position.
			holder.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// Mutates the shared info before serialising it. The detail screen reads
					// getPage to pick the item.
					info.setPage(position);
					bundle.putSerializable("list", info);
					startActvity(Activity_read_list.this, Activity_read_detail.class, bundle);
				}
			});
			
			
			// Setting the icon first keeps a recycled row from showing the previous row's image
			// while loading. Rows without a logo list keep the icon.
			holder.iv.setImageResource(R.drawable.icon);// 异步加载前要设置默认图
			if (list.get(position).getLogoList() != null) {
				// Only the first logo is used. The URL must contain the marker string, otherwise
				// index 1 of the split is out of bounds. A non-null but empty logo list also
				// throws at get(0).
				holder.iv.asyncLoadBitmapFromUrl(list.get(position).getLogoList().get(0),
						replaceStr(list.get(position).getLogoList().get(0).split("special.ddlib.com/")[1]));
			} 
			
			
			
			return convertView;
		}

	}
	public final class ViewHolder {
		public RelativeLayout rl;
		public TextView textView_title;
		public AsyncImageView iv;
	}
}
