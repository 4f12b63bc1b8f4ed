/*
 * Shows the summary page for one OCF-format book and lets the user add it to the shelf by starting
 * a download. The book code and title come from the launching intent; loadData posts them to the
 * OCF summary service, and the listener fills the cover, details and introduction from the JSON
 * reply. The reply also supplies the cover and content URLs, which downOCF stores in a new library
 * record before handing that record to the download service. A two-step cover animation then
 * plays, and when it ends the page returns RESULT_OK and closes.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImage;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.service.Service_download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 书生OCF图书摘要页
 */
public class Activity_ocfsummary extends BaseActivity implements View.OnClickListener{
	// 书架图标ImageView,文字TextView
	private ImageView shujiaImg;
	private TextView  shujiaText;
	
	private ImageView iv_cover;
	private TextView tv_oncoverBookName,tv_bookName,tv_context,tv_summary;
	private LinearLayout ll_father,ll_jiarushujia;

	/** 图书代码 */
	private String str_bkid;
	/** 图书名称*/
	private String str_bookName;
	
	/**
	 * Set only from the summary reply; downOCF reads it, so a shelf entry made before a successful
	 * load would have no cover URL.
	 */
	private String str_CoverUrl;
	/** ocf下载地址 */
	private String str_ContentUrl;
	
	/**
	 * Local library table; the page uses it to test whether the book is already shelved under the
	 * key "ocf" plus the book code, and to insert it.
	 */
	private DB_libary_more db_more;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ocfsummary);
		// getExtras() must be non-null, so the launching intent has to carry at least these extras
		// or onCreate throws.
		str_bkid = getIntent().getExtras().getString("bkid");
		str_bookName=getIntent().getExtras().getString("title");
		db_more = new DB_libary_more(this);
		
		iniTitleBar();
		initIsloadingNotify();
		initWidget();
		

	}

	
	@Override
	public void loadData() {
		request = new Request_noparse(this);
		// JSONObject.quote wraps each value in quotes and escapes it, so a title containing quotes
		// or backslashes still gives valid JSON; the whole JSON text is then URL-encoded and
		// appended to the OCF base URL.
		request.setRequestUrl(APIUrlList.OCF+URLEncoder.encode("{\"JsonInfo\":{\"Interface\":\"摘要接口\",\"Type\":\"图书\",\"From\":\"书生OCF\",\"title\":"
				+JSONObject.quote(str_bookName)+",\"Bkid\":"+JSONObject.quote(str_bkid)+"}}"));
		
		request.setRequestListener(listener);
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// The parameters travel in the URL, so the POST body list is empty.
		request.postRequest(p);
		
	}

	
	
	/**
	 * Kept as a field so onDestroy can cancel a request still in flight.
	 */
	private Request_noparse request;
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {

		}

		@Override
		public void end(String body) {

			try {
				JSONObject jObj = new JSONObject(body);
				JSONObject JsonInfo = jObj.getJSONObject("JsonInfo");
				JSONObject Results = JsonInfo.getJSONObject("Results");
				
				// getString throws when a key is absent, so one missing field skips all rendering
				// below and the catch block hides the loading notice and shows an error message.
				String str_Author = Results.getString("Author");
				String str_PubName = Results.getString("PubName");
				String str_PubYear = Results.getString("PubYear");
				String str_ISBN = Results.getString("ISBN");
				String str_Introduction = Results.getString("Introduction");
				Results.getString("ReadCount");
				str_CoverUrl = Results.getString("CoverUrl");
				str_ContentUrl = Results.getString("ContentUrl");
				
				
				AsyncLoadImage loadimag = new AsyncLoadImage(
						getApplicationContext());
				// loadDrawable may return a drawable at once; when it returns null the title is
				// printed over the blank cover, and the callback clears that text once the image
				// arrives.
				Drawable draw = loadimag.loadDrawable(str_CoverUrl, iv_cover,
						new AsyncLoadImage.ImageCallback() {

							@Override
							public void imageLoad(Drawable image,
									Object holder, String imageUrl) {
								if (image != null) {
									iv_cover.setImageDrawable(image);
									tv_oncoverBookName.setText("");
								}

							}
						});
				if (draw != null) {
					iv_cover.setImageDrawable(draw);
				}else{
					tv_oncoverBookName.setText(str_bookName);
				}
				
				tv_bookName.setText(str_bookName);
				
				// Each non-empty field is added in order, with a newline after every field but
				// ISBN. For example, author "A", empty publisher and year, and ISBN "123" give
				// "A\n123".
				String str_context="";
				if (!Common.isNull(str_Author)) {
					str_context += str_Author+"\n";
					
				}
				if (!Common.isNull(str_PubName)) {
					str_context += str_PubName+"\n";
					
				}
				if (!Common.isNull(str_PubYear)) {
					str_context += str_PubYear+"\n";
					
				}
				if (!Common.isNull(str_ISBN)) {
					str_context += str_ISBN;
					
				}
				tv_context.setText(str_context);
				if (!Common.isNull(str_Introduction)) {
					tv_summary.setText(str_Introduction);
				}
				
				

				// The details layout is shown only after every field is set, so a failed parse
				// leaves it hidden.
				llay_isloadingNotify.setVisibility(View.GONE);
				ll_father.setVisibility(View.VISIBLE);
				
				
				// The key uses the same "ocf" prefix that downOCF writes, so a book shelved
				// earlier is found here and its add button is greyed and disabled.
				Bean_libary tb = db_more.selectOneByCode("ocf"+str_bkid);
				if (tb!=null) {
					shujiaImg.setImageResource(R.drawable.bottom_jiarushujia_hui);
					shujiaText.setText(R.string.inframbook);
					ll_jiarushujia.setClickable(false);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				llay_isloadingNotify.setVisibility(View.GONE);
				showToast("加载失败，请稍后重试", Toast.LENGTH_LONG);
			}

		}

		@Override
		public void cancel() {

		}

	};

	@Override
	protected void onDestroy() {
		if (request != null) {
			// Stops the request so the listener does not touch the views of a destroyed activity.
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}
	
	
	private void initWidget(){
		shujiaImg = (ImageView)findViewById(R.id.layout_jiarushujiaImg);
		shujiaText = (TextView)findViewById(R.id.layout_jiarushujiaText);
		
		iv_cover =(ImageView)findViewById(R.id.layout_ocfsummary_cover);
		tv_oncoverBookName =(TextView)findViewById(R.id.layout_scfsummsry_oncoverbookName);
		tv_bookName =(TextView)findViewById(R.id.layout_ocfsummary_bookname);
		tv_context = (TextView)findViewById(R.id.layout_ocfsummary_context);
		tv_summary =(TextView)findViewById(R.id.layout_ocfsummary_summary);
		ll_father =(LinearLayout)findViewById(R.id.layout_ocfsummary_lay);
		ll_jiarushujia = (LinearLayout)findViewById(R.id.layout_ocfsummary_jiarushujia);
		
		ll_jiarushujia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//加入书架
		case R.id.layout_ocfsummary_jiarushujia:
			// 1: wifi, 2: 移动网络(需允许非wifi下载)
			if(NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_WIFI
					||(NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_3G&&!shared.getBoolean("3G_IS_STOPLOAD", true))){
				// The button is hidden before the download starts, so a second tap cannot insert
				// the same book twice.
				ll_jiarushujia.setVisibility(View.GONE);
				downOCF();
			}else{
				showToast("已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG);
			}
			break;

		default:
			break;
		}
		
	}
	
	//下载ocf
	private void downOCF(){
	
		Bean_libary bean = new Bean_libary();
		// This code is both the database key and, through its MD5 hash, the zip file name, so one
		// book always maps to one path.
		bean.setBookcode("ocf"+str_bkid);
		bean.setBookMark(0);
		bean.setBookName(str_bookName);
		// Lengths start at zero; the download service receives the record and works from these
		// starting values.
		bean.setBookSavestatus(3);
		bean.setCoveruir(str_CoverUrl);
		bean.setCurrentlength(0);
		bean.setTotalLength(0);
		bean.setDownDate(Common.getTodayDate());
		bean.setDownOrTry(1);
		String filedir = Common.getDownfilePath(this)+"/libary/";
		filedir+=Common.md5(bean.getBookcode())+".zip";
		bean.setFileDir(filedir);
		bean.setOcfDownUrl(str_ContentUrl);
		bean.setPicBook(null);
		bean.setPositionInBookshelf(0);
		bean.setReaded(1);
		bean.setStatus(3);
		bean.setTotalLength(0);
		bean.setTxtBook(null);
		bean.setVisitDate(Common.getTodayDate());
		
		// The record returned by insertBook, not the local one, is sent to the service.
		Bean_libary newBean = db_more.insertBook(bean);
		
		Intent service = new Intent(this,Service_download.class);
		service.putExtra("typeid",APIUrlList.OCF_TYPE_ID);
		service.putExtra("action","com.lorranix.ddlib.fudan.thread.libary.start"); 
		service.putExtra("data", newBean);
		startService(service);
		goShelfAnima();
	}
	
	/**
	 * 加入书架动画
	 */
	private void goShelfAnima(){

		final Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.animation_book_scale_translate);
		// setFillAfter keeps the cover at the end position of the second animation until the
		// activity finishes.
		ani2.setFillAfter(true);
		ani2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// RESULT_OK tells the caller the book was added, and it is set only after both
				// animations have run.
				setResult(RESULT_OK);
				finishActivity();
			}
		});
		
		
		Animation ani1 = AnimationUtils.loadAnimation(this, R.anim.animation_book_scale);
		ani1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chaining through the end callback makes the move start only after the scale step
				// has finished.
				iv_cover.startAnimation(ani2);
				
			}
		});
		
		iv_cover.startAnimation(ani1);

	}
}
