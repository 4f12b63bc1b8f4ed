/*
 * Adapter for the numbered sort grid in Fragment_sortselect. It labels cells from 1 and paints
 * only the cell at currentSort in the selected colours. setCurrentSort changes which index getView
 * highlights. It does not refresh existing cells; Fragment_sortselect.setSelect recolours those.
 */
package com.lorranix.ddlib.fudan.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_detail;

import java.util.List;

public class Adapter_sort extends BaseAdapter{

	private Context context;
	private int currentSort;
	private List<Bean_hot_video_detail> sorts;
	private LayoutInflater inflater;
	
	public Adapter_sort(Context context,List<Bean_hot_video_detail> sorts,int currentSort) {
		this.context=context;
		this.sorts=sorts;
		this.currentSort=currentSort;
		this.inflater=LayoutInflater.from(context);
	}
	
	public void setCurrentSort(int currentSort){
		this.currentSort=currentSort;
	}

	@Override
	public int getCount() {
		return sorts.size();
	}

	@Override
	public Object getItem(int position) {
		return sorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is ignored, so a non-selected
		// cell keeps the layout's own colours.
		View view=inflater.inflate(R.layout.layout_sort, null);
		TextView sort=(TextView)view.findViewById(R.id.layout_sort);
		
		// Labels are 1-based: position 0 shows "1".
		sort.setText(position+1+"");
		if(position==currentSort){
			sort.setBackgroundColor(context.getResources().getColor(R.color.blue));
			sort.setTextColor(context.getResources().getColor(R.color.white));
		}
		return view;
	}

}
