/*
 * Shows a video's title, content and summary, each taken from the fragment's arguments and set
 * once when the view is created. Content is parsed as HTML, while title and summary are shown as
 * plain strings.
 */
package com.lorranix.ddlib.fudan.subject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;

public class Fragment_summary extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_video_hot_detail_summary, null);
        tv_title=(TextView)rootView.findViewById(R.id.layout_fragment_video_hot_detail_summary_title);
        tv_content=(TextView)rootView.findViewById(R.id.layout_fragment_video_hot_detail_summary_content);
        tv_summary=(TextView)rootView.findViewById(R.id.layout_fragment_video_hot_detail_summary_summary);
        Bundle bundle = getArguments();
        tv_title.setText(bundle.getString("title"));
        // Html.fromHtml turns the markup into styled text, so tags in content render as formatting
        // rather than showing as raw text.
        tv_content.setText(Html.fromHtml(bundle.getString("content")));
        tv_summary.setText(bundle.getString("summary"));
        return rootView;
    }
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_summary;
}
