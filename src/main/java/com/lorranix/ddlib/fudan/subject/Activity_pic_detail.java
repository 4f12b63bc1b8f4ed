/*
 * Shows the pictures in Activity_subject_con.picList as a gallery with a loading placeholder. It
 * opens at the "position" extra, which defaults to 0, and draws no position or text overlays.
 */
package com.lorranix.ddlib.fudan.subject;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.lorranix.ddlib.fudan.R;

/**
 * 
 *  类名：图片浏览界面
 */
public class Activity_pic_detail extends Activity {
	private AsyncImageView aiv;
	private TextGallery tg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_pic_layout);
		
		aiv=(AsyncImageView) findViewById(R.id.aiv);
		tg=(TextGallery) findViewById(R.id.pic_gallery);
		
		tg.setNullImage(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.shipin_jiazai));
		
		// Alpha 128 out of 255 makes the text background half-transparent black.
		tg.setTextBGColor(Color.argb(128, 0, 0, 0));
		tg.setTextBGLineColor(Color.GRAY);
		tg.setTextColor(Color.WHITE);
		tg.setTextSize(12);
		tg.setTextPadding(12);
		tg.setElements(Activity_subject_con.picList);
		
		
		Bundle bundle=getIntent().getExtras();
		bundle.getString("asd");
		int position=getIntent().getExtras().getInt("position", 0);
		
		// Uses the position read above; this assumes the intent carries extras at all, since
		// getExtras is dereferenced.
		tg.showPisiton(position);//设置首次展示
		tg.setDrawPoi(false); //true绘制位置标志
		tg.setDrawTxt(false);//true绘制文字标志


	}

}
