/*
 * Shows the title, content and summary passed in the fragment's arguments in three text views,
 * adding a fixed line after the summary.
 */
package com.lorranix.ddlib.fudan.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

public class Fragment_summary extends Fragment {
	
	private TextView tv_title,tv_content,tv_summary;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.layout_fragment_video_hot_detail_summary, null);
		tv_title=(TextView)rootView.findViewById(R.id.layout_fragment_video_hot_detail_summary_title);
		tv_content=(TextView)rootView.findViewById(R.id.layout_fragment_video_hot_detail_summary_content);
		tv_summary=(TextView)rootView.findViewById(R.id.layout_fragment_video_hot_detail_summary_summary);
		Bundle bundle=this.getArguments();
		tv_title.setText(bundle.getString("title"));
		tv_content.setText(bundle.getString("content"));
		// The string appended to the summary is a fixed notice that the video comes from the
		// network; a missing summary shows as "null" before it.
		tv_summary.setText(bundle.getString("summary")+"\n本视频来自网络");
		return rootView;
	}
}
