/*
 * Shows one notice. It reads id and title from the launching Intent and posts id, from=android and
 * isHtml=true to the detail endpoint. From the returned JSON it puts the title in a TextView and
 * renders the HTML content in a WebView. isWebView turns true once content is loaded, so the back
 * key first steps back through pages opened inside the WebView before leaving the activity. Links
 * in the page load in the same WebView, and onDestroy cancels the pending request.
 */
package com.lorranix.ddlib.fudan.newsnotify;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Format;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Activity_newsnotify_detail extends BaseActivity{

    private  String TAG=Activity_newsnotify_detail.class.getSimpleName();
	private TextView titleDetail;
	private TextView content;
	private MyImageGetter imageGetter;
	private ScrollView sv_lay;
	private WebView mWebView;
	private Request_noparse request;
	private String id, titleStr;
	private boolean isWebView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newsnotify_type_list_item_detail);
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		// The extras must exist and carry "id"; if getExtras returns null, the next line throws.
		Bundle bundle = getIntent().getExtras();
		this.id = bundle.getString("id");
		this.titleStr = bundle.getString("title");
		// A null title shows as empty text; otherwise HTML is filtered out before it appears in
		// the title bar.
		title.setText(this.titleStr == null ? "" : Format.filterHtml(this.titleStr));
		initWidget();
	}

	@Override
	public void loadData() {
		this.request = new Request_noparse(this);
		this.request.setRequestUrl(new APIUrlList().getNEWS_NOTIFY_LIST_DETAIL());
		this.request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", this.id));
		params.add(new BasicNameValuePair("from", "android"));
		params.add(new BasicNameValuePair("isHtml", "true"));
		request.postRequest(params);
		// Logs the endpoint with the same parameters written as a query string, although the
		// request itself is sent as a POST.
		Log.e("url", new APIUrlList().getNEWS_NOTIFY_LIST_DETAIL() +"?id=" + this.id+"&from=android&isHtml=true");
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			llay_isloadingNotify.setVisibility(View.GONE);
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			finish();
		}

		@Override
		public void end(String body) {
			JSONObject jsonObject;	
			try {
				// JSONObject.getString throws JSONException if "title" or "content" is missing,
				// and the catch below handles that.
				jsonObject = new JSONObject(body);
				titleDetail.setText(Format.null2Blank(jsonObject
						.getString("title")));
				String contentStr = Format.null2Blank(jsonObject
						.getString("content"));
				isWebView=true;
				// Renders the HTML with no base URL, as text/html in UTF-8.
				mWebView.loadDataWithBaseURL(null, contentStr, "text/html", "UTF-8", null);
				mWebView.setVisibility(View.VISIBLE);
				llay_isloadingNotify.setVisibility(View.GONE);
				
			} catch (Exception e) {
				e.printStackTrace();
				llay_isloadingNotify.setVisibility(View.GONE);
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			}
			
		}

		@Override
		public void cancel() {
			// A cancelled request closes the screen, since there is no content to show.
			finish();
		}
	};
	

	@Override
	public void onBackPressed() {
		// isWebView guards the case where content never loaded, so back then simply leaves.
		if (isWebView && mWebView.canGoBack()) {  
            mWebView.goBack();  
        } else{  
            super.onBackPressed(); 
        }
	}

	@Override
	protected void onDestroy() {
		if(request!=null){
			request.cancal();
			request=null;
		}
		if(imageGetter!=null){
			imageGetter.setFinished(true);
		}
		super.onDestroy();
	}

	private void initWidget() {
		this.mWebView = (WebView) findViewById(R.id.layout_newsnotify_type_list_item_webview);
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning true after loadUrl keeps clicked links in this WebView instead of
                // handing them to another app.
                view.loadUrl(url);
                return true;
            }
		});
		
		final WebSettings webSettings = this.mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("utf-8"); 
		// A scale of 1 percent is raised to the WebView's minimum zoom, so with the wide viewport
		// the page starts zoomed out to its full width.
		this.mWebView.setInitialScale(1);
		this.mWebView.setFocusable(true);
		
		titleDetail = ((TextView) findViewById(R.id.layout_newsnotify_type_list_item_detail_title));
		content = ((TextView) findViewById(R.id.layout_newsnotify_type_list_item_detail_content));
		sv_lay = ((ScrollView) findViewById(R.id.layout_newsnotify_type_list_item_scroll));
	}

}
