/*
 * Loads the list of sorts for one video from the server and shows them as a numbered grid, keeping
 * the host Activity_video_detail in step with the chosen entry. onCreateView reads detailURL and
 * videocode from the arguments, and onActivityCreated then posts an empty request to detailURL.
 * The listener's end parses the JSON array into Bean_hot_video_detail objects and picks a current
 * sort. That is the first entry, or the entry whose sort matches the first row
 * DB_videorecently_item stores for videocode. It hands the list and chosen position to initSort
 * and builds an Adapter_sort. A click on a different cell moves the selection in the activity, the
 * adapter and the visible cells.
 */
package com.lorranix.ddlib.fudan.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.video.adapter.Adapter_sort;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_detail;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently_item;
import com.lorranix.ddlib.fudan.video.db.DB_videorecently_item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Fragment_sortselect extends Fragment implements AdapterView.OnItemClickListener {

	public Adapter_sort adapter;
	private String videocode;
	/**
	 * Parsed entries are appended here and shared with Adapter_sort, so the grid and onItemClick
	 * read the same list.
	 */
	private List<Bean_hot_video_detail> sorts=new ArrayList<Bean_hot_video_detail>();
	private Bean_hot_video_detail currentSort;
	private String detailURL;
	private Request_noparse request;
	private GridView gridview;
	private DB_videorecently_item db_item;
	private LinearLayout lly_isloading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.layout_fragment_video_hot_detail_sortselect, null);
		db_item=new DB_videorecently_item(getActivity());
		lly_isloading=(LinearLayout)rootView.findViewById(R.id.layout_isloading_notify);
		gridview=(GridView)rootView.findViewById(R.id.layout_fragment_video_detail_sortgrid);
		gridview.setOnItemClickListener(this);
		Bundle bundle=this.getArguments();
		// The fragment must be created with an arguments Bundle; without one getArguments returns
		// null and these reads throw.
		detailURL=bundle.getString("detailURL");
		videocode=bundle.getString("videocode");
		return rootView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts only after the activity exists, since loadData and the listener both
		// use getActivity.
		loadData();
	}
	
	
	private void loadData(){
		request=new Request_noparse(getActivity());
		request.setRequestUrl(detailURL);
		Log.e("TAG", "视频详细url:"+detailURL);
		request.setRequestListener(listener);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// No form fields are sent; the raw response string arrives in the listener's end.
		request.postRequest(params);
	}

	RequestListener<String> listener=new RequestListener<String>() {
		
		@Override
		public void start() {
			
		}
		
		@Override
		public void error(String e) {
			
		}
		
		@Override
		public void end(String result) {
			// A null result skips parsing, but the loading view is still hidden and the grid shown
			// below.
			if(result!=null){
				Gson gson = new Gson();
				List<Bean_hot_video_detail> temp = gson.fromJson(result,new TypeToken<List<Bean_hot_video_detail>>() {}.getType());
				sorts.addAll(temp);
				// With an empty list no adapter is set and initSort is not called, so the grid
				// stays empty.
				if(!temp.isEmpty()){
					currentSort = temp.get(0);
					int position =0;
					List<Bean_video_recently_item> items=db_item.selectAllByLessonid(videocode);
					if(items!=null){
						// The stored sort is compared with each entry's sort string parsed as an
						// int; for a stored sort of 3 and entries "1","2","3", position becomes 2.
						int sort=items.get(0).getSort();
						for(int i=0;i<temp.size();i++){
							if(Integer.parseInt(temp.get(i).getSort())==sort){
								currentSort=temp.get(i);
								position=i;
								// Pushing i past the end stops the loop at the first match.
								i=temp.size()+1;
							}
						}
					}
					((Activity_video_detail) getActivity()).initSort(currentSort,
							temp,position);
				
					adapter = new Adapter_sort(getActivity(),
							sorts,position);
					// The adapter's highlighted cell and the position passed to initSort start out
					// equal.
					gridview.setAdapter(adapter);
				}
			}
			lly_isloading.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void cancel() {
			
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicking the cell that the activity already holds as current does nothing.
		if(((Activity_video_detail)getActivity()).currentSortPosition!=position){
			((Activity_video_detail)getActivity()).initSort(sorts.get(position),sorts, position);
			adapter.setCurrentSort(position);
			setSelect(position);
		}
	}
	/**
	 * 设置选中的状态
	 * @param position
	 */
	public void setSelect(int position){
		// getChildAt only covers cells that are on screen, so off-screen positions give null and
		// are skipped while every visible cell is reset to the plain colours.
		for(int i=0;i<gridview.getCount();i++){
			View child=gridview.getChildAt(i);
			if(child!=null){
				TextView tv=(TextView)child.findViewById(R.id.layout_sort);
				if(tv!=null){
					tv.setBackgroundColor(getActivity().getResources().getColor(R.color.ebebeb));
					tv.setTextColor(getActivity().getResources().getColor(R.color.shenhui));
				}
			}
		}
		// Children are indexed from the first visible cell; position 10 with first visible
		// position 8 is child 2.
		View child=gridview.getChildAt(position-gridview.getFirstVisiblePosition());
		if(child!=null){
			TextView tv=(TextView)child.findViewById(R.id.layout_sort);
			if(tv!=null){
				tv.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
				tv.setTextColor(getActivity().getResources().getColor(R.color.white));
			}
		}
	}
}
