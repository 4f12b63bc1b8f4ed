/*
 * Shows a grid of selectable sort entries for a video detail screen and keeps the host activity
 * told which entry is current. onCreateView reads the detailURL and title arguments;
 * onActivityCreated turns them into a one-entry list, reports entry 0 to the host through
 * initSort, binds Adapter_sort and reveals the grid. A tap on another entry reports it to the
 * host, updates the adapter and repaints the highlight. The host activity must be an
 * Activity_video_detail, since each hand-off casts to it.
 */
package com.lorranix.ddlib.fudan.subject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.video.adapter.Adapter_sort;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_detail;

import java.util.ArrayList;
import java.util.List;

public class Fragment_sortselect extends Fragment implements AdapterView.OnItemClickListener{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_fragment_video_hot_detail_sortselect, null);
        lly_isloading = (LinearLayout) rootView.findViewById(R.id.layout_isloading_notify);
        gridview = (GridView) rootView.findViewById(R.id.layout_fragment_video_detail_sortgrid);
        gridview.setOnItemClickListener(this);
        Bundle bundle = getArguments();
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        detailURL=bundle.getString("detailURL");
        title=bundle.getString("title");
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentSort=new Bean_hot_video_detail();
        currentSort.setTitle(title);
        currentSort.setVideoUrl(detailURL);
        // Clearing first keeps the list at exactly one entry when this runs again.
        sorts.clear();
        sorts.add(currentSort);
        ((Activity_video_detail)getActivity()).initSort(currentSort, sorts, 0);
        adapter = new Adapter_sort(getActivity(), sorts,0);
        gridview.setAdapter(adapter);
        lly_isloading.setVisibility(View.GONE);
        gridview.setVisibility(View.VISIBLE);
        lly_isloading.setVisibility(View.GONE);
    }
    private GridView gridview;
    public Adapter_sort adapter;
    private List<Bean_hot_video_detail> sorts = new ArrayList<Bean_hot_video_detail>();
    private Bean_hot_video_detail currentSort;
    private String detailURL;
    private LinearLayout lly_isloading;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Comparing against the host's currentSortPosition makes a tap on the already current
        // entry do nothing.
        if (((Activity_video_detail) getActivity()).currentSortPosition != position) {
            ((Activity_video_detail) getActivity()).initSort(sorts.get(position), sorts, position);
            adapter.setCurrentSort(position);
            setSelect(position);
        }
    }
    /**
     * Resets every child's layout_sort text to the ebebeb background with shenhui text, then
     * paints the child at position with the blue background and white text, so only one entry
     * looks selected.
     */
    public void setSelect(int position) {
        for (int i=0;i<gridview.getCount();i++)
        {
            View child=gridview.getChildAt(i);
            TextView tv=(TextView)child.findViewById(R.id.layout_sort);
            // Children whose layout has no layout_sort view are left unpainted.
            if(tv!=null)
            {
                tv.setBackgroundColor(getActivity().getResources().getColor(R.color.ebebeb));
                tv.setTextColor(getActivity().getResources().getColor(R.color.shenhui));
            }
        }
        View child=gridview.getChildAt(position);
        TextView tv=(TextView)child.findViewById(R.id.layout_sort);
        if(tv!=null)
        {
            tv.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
            tv.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
    }
    private String title;
}
