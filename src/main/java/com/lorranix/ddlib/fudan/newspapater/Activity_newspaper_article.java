/*
 * Shows one downloaded newspaper article. onCreate takes the title and file name from the intent
 * and builds xmldir. loadData reads that XML as GBK and runs it through SAX listeners that fill
 * the shared bean and pic fields in document order. fillLay then adds picture views, captions and
 * the joined paragraphs. The title bar fades out 300 ms after loading, and a tap on the ScrollView
 * without movement toggles it.
 */
package com.lorranix.ddlib.fudan.newspapater;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.TypedValue;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_article;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaperdetail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Activity_newspaper_article extends BaseActivity {

	private String TAG = "Activity_newspaper_article";

	// view
	private LinearLayout llay_pics;
	private TextView tv_pretitle;
	private TextView tv_subtitle;
	private TextView tv_content;
	// titleview
	private LinearLayout lly_title;

	// bean
	private Bean_newspaper_article bean;
	/**
	 * Picture entry the parser is filling; a new map is made at each file element.
	 */
	private Map<String, String> pic;

	private String titleStr;
	private String xmldir;

	/**
	 * Message 0 hides the title bar; it runs on the thread that created this field, the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 消失动画
				disappearAnimation();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newspaper_article);
		flag = false;

		// 标题栏
		iniTitleBar();
		initIsloadingNotify();
		initWidget();

		Bundle bundle = getIntent().getExtras();
		titleStr = bundle.getString(Bean_newspaperdetail.article_param_titleE);
		title.setText(titleStr);
		// Every "Papers" in the file name is removed before it is appended. For example,
		// "Papers/p1/a.xml" becomes ".../newspaper/p1/a.xml".
		xmldir = Common.getDownfilePath(this)
				+ "/newspaper"
				+ (bundle.getString(Bean_newspaperdetail.article_param_filenameE)
						.replace("Papers", ""));
	}

	@Override
	public void loadData() {
		try {
			FileInputStream ins = new FileInputStream(xmldir);
			// For a local file available() is taken as the whole size, and one read is expected to
			// fill the buffer.
			int length = ins.available();
			byte[] buffer = new byte[length];// 存储
			ins.read(buffer);
			String content = new String(buffer, "GBK");
			ins.close();
			// The GBK text is re-encoded with the platform default charset, UTF-8 on Android, to
			// match the encoding given to the parser.
			InputStream in = new ByteArrayInputStream(content.getBytes());
			Xml.parse(in, Xml.Encoding.UTF_8, getRootElement().getContentHandler());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// The exceptions above are only printed, so the layout is filled only when a bean was parsed.
		if (bean != null) {
			fillLay();
		}
		// 淡出标题栏
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 300);
	}

	// 填充
	private void fillLay() {

		tv_pretitle.setText(bean.getPretitle());
		String subtTitleStr = bean.getSubtitle();
		if (!Common.isNull(subtTitleStr)) {
			tv_subtitle.setText(subtTitleStr);
		}

		List<Map<String, String>> pics = bean.getPics();
		for (int i = 0; i < pics.size(); i++) {
			Map<String, String> pic = pics.get(i);
			String picdir = pic.get(Bean_newspaper_article.FileE).replace(
					"Papers", "");
			String brief = pic.get(Bean_newspaper_article.BriefE);
			if (!Common.isNull(picdir)) {
				// 将图片插入到文章视图中
				int width = Common.getDevicePix(this)[0] - 20;
				Drawable drawable = Drawable.createFromPath(Common
						.getDownfilePath(this)
						+ "/newspaper/"
						+ picdir);
				int sWidth = drawable == null ? 0 : drawable.getMinimumWidth();
				int sHeight = drawable == null ? 0 : drawable.getMinimumHeight();
				int height = sWidth <= 0 ? 0 : width * sHeight / sWidth;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				ImageView picView = new ImageView(this);
				picView.setLayoutParams(params);
				// FIT_XY stretches the image to exactly the computed size.
				picView.setScaleType(ImageView.ScaleType.FIT_XY);
				picView.setImageDrawable(drawable);
				llay_pics.addView(picView);
			}
			if (!Common.isNull(brief)) {
				TextView briefView = new TextView(this);
				briefView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.leve3_size));
				briefView.setTextColor(getResources().getColor(
						R.color.newspaper_brief));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 5, 10, 0);
				briefView.setLayoutParams(params);
				// The two tabs indent the caption like a paragraph.
				briefView.setText("\t\t" + brief);
				llay_pics.addView(briefView);
			}
		}

		List<String> texts = bean.getTexts();
		String content = "";
		for (int i = 0; i < texts.size(); i++) {
			// Each paragraph is indented and ends with a newline; texts "A" and "B" give
			// "\t\tA\n\t\tB\n".
			content += "\t\t" + texts.get(i) + "\n";
		}
		tv_content.setText(content);
	}

	private void initWidget() {
		llay_pics = (LinearLayout) findViewById(R.id.layout_newspaper_article_llay_pics);
		tv_pretitle = (TextView) findViewById(R.id.layout_newspaper_article_tv_pretitle);
		tv_subtitle = (TextView) findViewById(R.id.layout_newspaper_article_tv_subtitle);
		tv_content = (TextView) findViewById(R.id.layout_newspaper_article_tv_content);
		lly_title = (LinearLayout) findViewById(R.id.layout_titlebar_lay);

		sl_lay = (ScrollView) findViewById(R.id.layout_newspaper_article_svlay);
		// A tap is an UP with no MOVE since the last UP, and it toggles the title bar. After a
		// drag only the flag is reset. Returning false lets the ScrollView still scroll.
		sl_lay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					if (!isMoved) {
						if (lly_title.isShown()) {
							disappearAnimation();
						} else {
							appearAnimation();
						}
					} else {
						isMoved = false;
					}

					break;
				case MotionEvent.ACTION_MOVE:
					isMoved = true;
					break;
				}
				return false;
			}
		});
	}

	private ScrollView sl_lay;

	private boolean isMoved = false;

	/**
	 * Maps element paths to listeners that fill bean. bean is created at the pretitle start, so
	 * pretitle must come before the other elements in the XML.
	 */
	private RootElement getRootElement() {
		RootElement root = new RootElement(
				Bean_newspaper_article.ArticleInfoE);
		// pretitle
		root.getChild(Bean_newspaper_article.PretitleE)
				.setStartElementListener(new StartElementListener() {

					@Override
					public void start(Attributes attributes) {
						bean = new Bean_newspaper_article();
					}
				});
		root.getChild(Bean_newspaper_article.PretitleE)
				.setEndTextElementListener(new EndTextElementListener() {

					@Override
					public void end(String body) {
						bean.setPretitle(body);
					}
				});
		// subtitle
		root.getChild(Bean_newspaper_article.SubtitleE)
				.setEndTextElementListener(new EndTextElementListener() {

					@Override
					public void end(String body) {
						bean.setSubtitle(body);
					}
				});
		// articlecover
		Element coversE = root.getChild(Bean_newspaper_article.CoversE);
		coversE.getChild(Bean_newspaper_article.CoverE)
				.setEndTextElementListener(new EndTextElementListener() {

					@Override
					public void end(String body) {
						bean.setCovers(body);
					}
				});
		Element articleContentE = root
				.getChild(Bean_newspaper_article.ArticleContentE);
		// pics
		Element picsE = articleContentE
				.getChild(Bean_newspaper_article.PicsE);
		Element picE = picsE.getChild(Bean_newspaper_article.PicE);
		// picfile
		picE.getChild(Bean_newspaper_article.FileE).setStartElementListener(
				new StartElementListener() {

					@Override
					public void start(Attributes attributes) {
						pic = new HashMap<String, String>();
					}
				});
		picE.getChild(Bean_newspaper_article.FileE)
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						pic.put(Bean_newspaper_article.FileE, body);
					}
				});
		// picbrief
		picE.getChild(Bean_newspaper_article.BriefE)
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						pic.put(Bean_newspaper_article.BriefE, body);
						bean.setPics(pic);
					}
				});
		// content
		Element textsE = articleContentE
				.getChild(Bean_newspaper_article.TextsE);
		// Each paragraph element's text goes to setTexts in document order.
		textsE.getChild(Bean_newspaper_article.TextContentE)
				.setEndTextElementListener(new EndTextElementListener() {

					@Override
					public void end(String body) {
						bean.setTexts(body);
					}
				});
		return root;
	}

	/**
	 * Any running title animation is cancelled first so appear and disappear don't overlap. The
	 * bar stays visible until this one ends, then the pretitle's top margin becomes 56 px.
	 */
	private void disappearAnimation() {
		Animation titleAni = AnimationUtils.loadAnimation(this,
				R.anim.animation_disappear_y_up);
		titleAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lly_title.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_pretitle
						.getLayoutParams();
				params.setMargins(0, 56, 0, 0);
				tv_pretitle.setLayoutParams(params);
			}
		});
		// 取消另外的动画
		if (lly_title.getAnimation() != null
				&& !lly_title.getAnimation().hasEnded()) {
			lly_title.getAnimation().cancel();
		}
		lly_title.startAnimation(titleAni);
	}

	/**
	 * The top margin goes back to 10 px once the bar is shown.
	 */
	private void appearAnimation() {
		Animation titleAni = AnimationUtils.loadAnimation(this,
				R.anim.animation_appear_y_up);
		titleAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The top margin of the pretitle changes when the animation ends.
				lly_title.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_pretitle
						.getLayoutParams();
				params.setMargins(0, 10, 0, 0);
				tv_pretitle.setLayoutParams(params);
			}
		});
		// 取消另外的动画
		if (lly_title.getAnimation() != null
				&& !lly_title.getAnimation().hasEnded()) {
			lly_title.getAnimation().cancel();
		}
		// Made visible before the animation starts so the slide-in can be seen.
		lly_title.setVisibility(View.VISIBLE);
		lly_title.startAnimation(titleAni);
	}
}
