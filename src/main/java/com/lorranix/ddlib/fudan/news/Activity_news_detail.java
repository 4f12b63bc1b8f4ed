/*
 * Shows one news item passed in through the launching Intent's "data" extra. The title and source
 * line are set from that bean as soon as the views are found, and the body and images come from a
 * request to the item's detail URL. The response is JSON: its newsContent text fills the content
 * view, and its images array becomes a column of asynchronously loaded ImageViews. A request
 * error, a cancel or an empty body ends in finishActivity (the last only after a dialog);
 * otherwise the loading notice is swapped for the scroll view. onDestroy cancels any request still
 * held.
 */
package com.lorranix.ddlib.fudan.news;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Format;
import com.lorranix.ddlib.fudan.news.bean.Bean_news;
import com.lorranix.ddlib.fudan.news.bean.Bean_newsimage;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_news_detail extends BaseActivity {

	private TextView contentTv;
	private LinearLayout lly_images;
	private TextView tv_title;
	private TextView tv_source;
	private Request_noparse request;
	private Bean_news data;
	private List<Bean_newsimage> imagelist;
	private ScrollView sv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detail);
		iniTitleBar();
		initIsloadingNotify();
		// The Intent must carry a Serializable Bean_news under "data", because initWidget reads it
		// straight away.
		data = (Bean_news) getIntent().getExtras().getSerializable("data");
		initWidget();
	}

	private void initWidget() {
		sv=(ScrollView)findViewById(R.id.layout_news_detail_sv);
		contentTv = (TextView) findViewById(R.id.layout_news_detail_content);
		tv_title = (TextView) findViewById(R.id.layout_news_detail_title);
		
		String titleStr=data.getTitle();
		// A title containing ';' keeps only the text before the first one, so "A;B" shows as "A".
		if(!Common.isNull(titleStr)&&titleStr.indexOf(";")>-1){
			titleStr=titleStr.split(";")[0];
		}
		
		// Removes every backslash, so Tom\'s is shown as Tom's.
		tv_title.setText(titleStr == null ? "" : titleStr.replaceAll("\\\\", ""));
		tv_source = (TextView) findViewById(R.id.layout_news_detail_resource);
		// Modify text, then two spaces, then the source, with null parts treated as empty; a null
		// modify and a source X give "  X".
		String sourceStr = (data.getModify() == null ? "" : data.getModify()) + "  " + (data.getSource() == null ? "" : data.getSource());
		if (sourceStr != null && sourceStr.length() > 0) {
			tv_source.setText(sourceStr);
		}
		lly_images = (LinearLayout) findViewById(R.id.layout_news_detail_image);
	}
	/**
	 * 获得Json数据
	 */
	@Override
	public void loadData() {
		request = new Request_noparse(this);
		// Posts an empty parameter list to the item's own detail URL; the answer goes to listener.
		request.setRequestUrl(data.getDetailUrl());
		Log.e("TAG", "---:"+data.getDetailUrl());
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		request.postRequest(params);
	
	}
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			// Shows the server's description when there is one, else the generic failure text,
			// then ends the screen.
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, 1);
			} else {
				showToast(description, 1);
			}
			finishActivity();
		}

		@Override
		public void end(String body) {
			if (Common.isNull(body)) {
				// An empty body leaves the loading notice in place and ends the screen only once
				// the dialog's OK is pressed.
				showAlertDialog(R.string.newstoast, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishActivity();
					}
				}, R.string.ok);

			} else {

				try {
					Log.e("news", body);
					JSONObject jsonObject = new JSONObject(body);
					// getString throws JSONException when newsContent or images is missing; the
					// catch shows the failure toast, and the loading notice is still replaced
					// below.
					String contentStr = Format.null2Blank(jsonObject.getString("newsContent"));
					String jsonImages = jsonObject.getString("images");

					if (!Common.isNull(jsonImages) && jsonImages.replace("[", "").replace("]", "") != null) {
						Gson gson = new Gson();
						// images is a JSON array that Gson decodes into the bean list.
						imagelist = gson.fromJson(jsonImages, new TypeToken<List<Bean_newsimage>>() {
						}.getType());

						// Screen width less 10 px; on a 1080 px screen this is 1070, so each image
						// is drawn 856 px wide.
						final int father_width = Common.getDevicePix(Activity_news_detail.this)[0] - 10;

						Log.e("新闻", "father_width:" + father_width);
						for (int i = 0; i < imagelist.size(); i++) {
							final ImageView iv = new ImageView(Activity_news_detail.this);
							// The tag holds the image URL, so the callback only fills a view whose
							// tag still matches the URL it loaded.
							iv.setTag("http://images.example/" + imagelist.get(i).getImageSrc());
							final AsyncLoadImage loadimage = new AsyncLoadImage(Activity_news_detail.this);
							final Drawable dra = loadimage.loadDrawable("http://images.example/" + imagelist.get(i).getImageSrc(), iv,

									new AsyncLoadImage.ImageCallback() {
										@Override
										public void imageLoad(Drawable image, Object holder, String imageUrl) {
											if (image != null && imageUrl.equals(((ImageView) holder).getTag().toString())) {
												// Keeps the aspect ratio at 80% width: a 400x300
												// image at width 856 gets a height of 856 / 400 *
												// 300 = 642.
												LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (father_width * 0.8), (int) (father_width * 0.8 / image.getMinimumWidth() * image.getMinimumHeight()));
												params.topMargin = 5;
												params.bottomMargin=5;
												((ImageView) holder).setLayoutParams(params);
												((ImageView) holder).setImageDrawable(image);
											}
										}
									});
							// A drawable returned directly is shown at once, without the scaled
							// layout params that the callback applies.
							if (dra != null) {
								iv.setImageDrawable(dra);
							}
							// Views are added in the order of the images array.
							lly_images.addView(iv);
						}
					}
					// Turns the two-character sequences backslash-r and backslash-n in the text
					// into real carriage returns and line feeds.
					contentStr = contentStr.replaceAll("\\\\r", "\r").replaceAll("\\\\n", "\n");
					contentTv.setText(contentStr + "");
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(R.string.loaded_data_fail, 1);
				}

				// Reached both after success and after a JSON error.
				llay_isloadingNotify.setVisibility(View.GONE);
				sv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void cancel() {
			finishActivity();
		}

	};
	
	
	@Override
	protected void onDestroy() {
		// request stays null until loadData runs, so cancal is called only on a request that was
		// created.
		if(request!=null){
			request.cancal();
		}
		super.onDestroy();
	}

}
