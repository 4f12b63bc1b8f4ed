/*
 * Renders a table of contents, a list of string maps, as text rows. Each map's "text" value
 * becomes the label. Entries that also have a "url" key are drawn as indented sub-entries with an
 * arrow, and the one whose "playOrder" equals currentPage is coloured blue. setCurrentPage only
 * stores the value, so the highlight moves on the next getView pass once the list is redrawn.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

import java.util.List;
import java.util.Map;

public class Adapter_nav extends BaseAdapter {
	private List<Map<String,String>> catalogueList;
	private LayoutInflater inflater;
	private Context context;
	private int currentPage;
	public Adapter_nav(Context context,List<Map<String,String>> catalogueList, int currentPage) {
		inflater = LayoutInflater.from(context);
		this.context =context;
		this.catalogueList = catalogueList;
		this.currentPage = currentPage;
	}
	@Override
	public int getCount() {
		return catalogueList.size();
	}

	@Override
	public Object getItem(int position) {
		return catalogueList.get(position);
	}
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		navHolder holder = null;
		if(convertView == null){
			holder = new navHolder();
			convertView = inflater.inflate(R.layout.layout_text_row, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.layout_text_row_arrow);
			holder.tv = (TextView) convertView.findViewById(R.id.layout_text_row_textview);
			holder.rlay = (RelativeLayout) convertView.findViewById(R.id.layout_person_center_background);
			// The background layout is made non-clickable so it does not consume touches meant for
			// the list item.
			holder.rlay.setClickable(false);
			convertView.setTag(holder);
		}else{
			holder = (navHolder) convertView.getTag();
		}
		// The top-level style is reset on every call because a reused row may still carry
		// sub-entry styling.
		holder.iv.setVisibility(View.GONE);
		holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		holder.tv.setTextColor(context.getResources().getColor(R.color.black));
		Map<String, String> map = catalogueList.get(position);
		holder.tv.setText(map.get("text"));
		if(map.containsKey("url")){
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.tv.setTextColor(context.getResources().getColor(R.color.sort_5a5a5a));
			// Two leading spaces indent sub-entries under their heading.
			holder.tv.setText("  "+holder.tv.getText().toString());
			// Any entry with "url" must also carry a numeric "playOrder"; a missing or non-numeric
			// value makes parseInt throw NumberFormatException.
			int playOrder = Integer.parseInt(map.get("playOrder"));
			if(playOrder == currentPage){
				holder.tv.setTextColor(context.getResources().getColor(R.color.blue));
			}
		}
		return convertView;
	}
	class navHolder{
		public ImageView iv;
		public TextView tv;
		public RelativeLayout rlay;
	}
}
