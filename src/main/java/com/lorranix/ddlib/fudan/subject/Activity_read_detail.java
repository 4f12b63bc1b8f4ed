/*
 * Shows the title and the HTML-rendered body of one item taken from the Read_info passed as the
 * serializable "list" extra. The item is the one at info.getPage().
 */
package com.lorranix.ddlib.fudan.subject;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.subject.bean.Read_info;
import com.lorranix.ddlib.fudan.subject.bean.SpecialDetailInfo;

/**
 * 
 *  类名：具体文字资讯页
 */
public class Activity_read_detail extends BaseActivity {
	private AsyncImageView aiv;
	private SpecialDetailInfo sdi;
	private TextView title,content;
	private Read_info info;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_read_layout);
		
		info=(Read_info) getIntent().getExtras().getSerializable("list");
		// getPage must be a valid index into getList, or get throws before the screen is built.
		sdi=info.getList().get(info.getPage());
		
		setUI();
		iniTitleBar();
	}

	private void setUI() {
		title=(TextView) findViewById(R.id.subject_read_title);
		title.setText(sdi.getTitle());
		
		
		content=(TextView) findViewById(R.id.subject_read_con);
		// Html.fromHtml turns the tags in the content into styled text instead of showing them
		// literally.
		content.setText(Html.fromHtml(sdi.getContent()));
		
	}

}
