/*
 * Shows one recommended app passed in through the intent: its logo, title, HTML description, a
 * download button and a row of screenshots. The button's state comes from the two apk URLs and
 * from whether the package is already installed. A click opens the URL in a viewer and, on a
 * worker thread, adds the app to a JSON list file on storage, deduplicated by package name, then
 * publishes that list to Level1Activity.list_local. Screenshots load through AsyncLoadImage and
 * open full size in an image viewer when tapped.
 */
package com.lorranix.ddlib.fudan.recommend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.lorranix.ddlib.fudan.mainactivity.Level1Activity;
import com.lorranix.ddlib.fudan.recommend.bean.AppProductInfo;
import com.lorranix.ddlib.fudan.subject.AsyncImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Activity_app_detail extends BaseActivity {
	private ScrollView sv;

	private TextView title;

	private TextView content;

	private Button bt;

	// 显示封面
	private AsyncImageView aiv;

	// 图片显示
	private LinearLayout app_hs;

	// 传递过来的应用数据
	private AppProductInfo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_detail);
		iniTitleBar(); // 加载标题栏
		// The launching intent must carry an AppProductInfo under the key "data", and initWidget
		// reads it without a null check, so it has to be set before that call.
		data = (AppProductInfo) getIntent().getExtras().getSerializable("data");

		initWidget(); // 初始化

	}

	private void initWidget() {
		sv = (ScrollView) this.findViewById(R.id.app_detail_sv);
		aiv = (AsyncImageView) this.findViewById(R.id.app_cover);
		if (data.getLogoUrl() != null && !data.getLogoUrl().equals("")) {

			aiv.asyncLoadBitmapFromUrl(data.getLogoUrl(),
					replaceStr(data.getLogoUrl().split("app.example/")[1]));
		}

		title = (TextView) this.findViewById(R.id.app_title);
		title.setText(data.getTitle());

		content = (TextView) this.findViewById(R.id.app_detail_content);
		if (data.getContent() != null && !data.getContent().equals("")) {
			content.setText(Html.fromHtml(data.getContent()));
		}

		// 当是外馆应用是否下载并安装
		bt = (Button) this.findViewById(R.id.button1);
		// The primary apk URL wins, the alternate one is used only when the primary is reported
		// empty, and when both are empty the button is disabled.
		boolean apkUrlNull = Common.isNull(data.getApkUrl());
		boolean akpUrlIeNull = Common.isNull(data.getAkpUrlIE());

		if (apkUrlNull && akpUrlIeNull) {
			bt.setText("资源有问题！");
			bt.setClickable(false);
		} else {
			String downloadURL = apkUrlNull ? data.getAkpUrlIE() : data
					.getApkUrl();
			String[] httpString = downloadURL.split("://");
			if (!httpString.equals(null) && httpString.length != 0
					&& (httpString[0].equalsIgnoreCase("http") || httpString[0]
							.equalsIgnoreCase("https"))) {

			} else {
				StringBuffer sb = new StringBuffer("http://");
				sb.append(downloadURL);
				downloadURL = sb.toString();
			}
			String apkname = data.getAkpName();

			// There are three outcomes: an installed package shows a disabled "已安装", a known but
			// uninstalled package enables download, and a missing package name disables the
			// button.
			if (!Common.isNull(apkname)
					&& Common.apkIsInstalled(this, apkname)) {
				bt.setText("已安装");
				bt.setClickable(false);
			} else if (!Common.isNull(apkname)) {
				bt.setText("下载");
				bt.setClickable(true);
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(downloadURL));
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(intent);
						// File work runs off the UI thread, and the viewer intent has already been
						// started, so a storage failure only prints a stack trace.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Gson gson = new Gson();
								boolean isHave = false;
								List<AppProductInfo> list_local;
								String slist;
								try {
									list_local = new ArrayList<AppProductInfo>();
									slist = Common
											.readSDFile(Common
													.getAppRecommendfilePath(Activity_app_detail.this));
									// 本地已有记录时, 检查是否已经保存过该应用
									if (!slist.equals("")) {
										list_local = gson
												.fromJson(
														slist,
														new TypeToken<List<AppProductInfo>>() {
														}.getType());
										// Matches on package name and keeps scanning after a hit,
										// so an app already in the list is never appended again.
										for (AppProductInfo app : list_local) {
											if (data.getAkpName().equals(
													app.getAkpName())) {
												isHave = true;
											}
										}
									}
									if (!isHave) {
										list_local.add(data);
										slist = gson
												.toJson(
														list_local,
														new TypeToken<List<AppProductInfo>>() {
														}.getType());
										Common
												.writeSDFile(
														Common
																.getAppRecommendfilePath(Activity_app_detail.this),
														slist);
									}
									// The list is published both when the app was found and when
									// it was appended, but not when reading or writing throws
									// IOException.
									Level1Activity.list_local = list_local;

								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}).start();

					}
				});
			} else {
				bt.setText("资源有问题！");
				bt.setClickable(false);
			}
		}

		// 图片展示
		app_hs = (LinearLayout) findViewById(R.id.app_hs);
		if (data.getPictureUrlList() == null
				|| data.getPictureUrlList().size() == 0) {
			app_hs.setVisibility(View.GONE);
		} else {
			// 父容器的高度
			int father_height = 320;
			Log.e("app", "father_height:" + father_height + "");
			for (final String url : data.getPictureUrlList()) {
				ImageView iv = new ImageView(this);
				// The URL tag lets the callback ignore a drawable that arrives for a view whose
				// tag no longer matches.
				iv.setTag(url);

				// 获得当前图片
				AsyncLoadImage loadimage = new AsyncLoadImage(this);
				Drawable dra = loadimage.loadDrawable(url, iv,

				new AsyncLoadImage.ImageCallback() {

					@Override
					public void imageLoad(Drawable image, Object holder,
							String imageUrl) {
						if (image != null
								&& (imageUrl.equals(((ImageView) holder)
										.getTag().toString()))) {
							// Height is capped at 320 px and width follows the aspect ratio, so a
							// 640×1136 image gets 320 px high and 320/1136×640 ≈ 180 px wide,
							// while a 200×150 image keeps 200×150.
							int picHeight = 320;
							if (320 > image.getMinimumHeight()) {
								picHeight = image.getMinimumHeight();
							}
							// 缩放(保持原来比例对自己图片的高度和宽度放大缩小)
							int picWidth = (int) ((float) picHeight
									/ (float) image.getMinimumHeight() * image
									.getMinimumWidth());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									picWidth, picHeight);
							params.topMargin = 5;
							params.bottomMargin = 5;
							params.rightMargin = 5;
							params.leftMargin = 5;
							params.gravity = Gravity.CENTER_VERTICAL;
							((ImageView) holder).setLayoutParams(params);
							((ImageView) holder).setImageDrawable(image);
						}
					}
				});
				// A drawable returned at once is shown without the callback's resizing and
				// margins.
				if (dra != null) {
					iv.setImageDrawable(dra);
				}
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rebuilds the local path as the cache dir + "/images/" + the md5 of the
						// URL + its extension, so ".../shot.png" gives <cache>/images/<md5>.png;
						// the URL needs a "." or substring(-1) throws.
						StringBuilder href_sb = new StringBuilder(String.valueOf(Common
								.getCachefilePath(Activity_app_detail.this)));
						href_sb.append("/images/");

						href_sb.append(Common.md5(url));
						href_sb.append(url.substring(url.lastIndexOf(".")));
						String href = href_sb.toString();
						Uri mUri;
						File file = new File(href);
						mUri = Uri.fromFile(file);
						if (!Common.isNull(href) && href.trim().length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(mUri, "image/*");
							startActivity(intent);
							overridePendingTransition(
									R.anim.left2center_translate,
									R.anim.center2right_translate);
						}
					}

				});
				app_hs.addView(iv);

			}
		}
	}

	// 替换字符串
	private String replaceStr(String str) {
		// Turns a URL path into one flat file name, so "a/b/c.png" becomes "a_tot_b_tot_c.png".
		return str.replace("/", "_tot_");
	}

}
