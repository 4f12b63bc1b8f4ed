/*
 * Shows one pushed message, looked up by the msgID that the list screen passes in the intent
 * extras. loadData posts that msgID, asking for HTML output, to the push-detail URL. The listener
 * then parses the messageCenter object from the JSON reply. The title is set as plain text, and
 * the content is rendered as HTML with an image getter, a tag handler and clickable links.
 * onDestroy cancels any pending request and marks the image getter finished.
 */
package com.lorranix.ddlib.fudan.msgcentre;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.common.Format;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.newsnotify.MyImageGetter;
import com.lorranix.ddlib.fudan.newsnotify.MyTagHandler;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送的详情
 */
@SuppressWarnings("unused")
public class Activity_msgcentre_detail extends BaseActivity{
	private String TAG="Activity_msgcentre_detail";
	private TextView titleDetail;
	private TextView content;
	private ScrollView sv;
	private Request_noparse request;
	private String msgID;
	private MyImageGetter imageGetter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newsnotify_type_list_item_detail);
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		
		// Expects the msgID extra set by Activity_msgcentre's item click.
		msgID=this.getIntent().getExtras().getString("msgID");
		
		initWidget();
	}
	@Override
	public void loadData() {
		request=new Request_noparse(this);
		request.setRequestUrl(APIUrlList.PUSH_LIST_DETAIL);
		request.setRequestListener(listener);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msgID", msgID));
		params.add(new BasicNameValuePair("from", "android"));
		params.add(new BasicNameValuePair("isHtml", "true"));
		request.postRequest(params);
	}
	RequestListener<String> listener=new RequestListener<String>() {

		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			// Shows the server's description when there is one, otherwise a generic failure
			// message, then closes the screen.
			if(Common.isNull(description)){
				Activity_msgcentre_detail.this.showToast(R.string.loaded_data_fail, 1);
			}else{
				Activity_msgcentre_detail.this.showToast(description, 1);
			}
			finishActivity();
		}

		@Override
		public void end(String body) {
			try {
				JSONObject json=new JSONObject(body);
				// getJSONObject and getString throw JSONException on a missing key, which lands in
				// the catch below.
				JSONObject messageCenterJsonObject=json.getJSONObject("messageCenter");
				titleDetail.setText(Format.null2Blank(messageCenterJsonObject.getString("title")));
				String contentStr=Format.null2Blank(messageCenterJsonObject.getString("content"));
				
				// Kept in a field so that onDestroy can call setFinished on it after the screen
				// closes.
				imageGetter=new MyImageGetter(Activity_msgcentre_detail.this, content);
				Spanned spanned=Html.fromHtml(contentStr, 
							imageGetter,
							new MyTagHandler(Activity_msgcentre_detail.this, contentStr));
				content.setText(spanned);
				// Needed so that links inside the rendered HTML respond to taps.
				content.setMovementMethod(LinkMovementMethod.getInstance());
			} catch (JSONException e) {
				e.printStackTrace();
				Activity_msgcentre_detail.this.showToast(R.string.loaded_data_fail, 1);
				finishActivity();
				// Returning here leaves the scroll view hidden, because the screen is closing.
				return;
			}
			// The content is revealed only after a successful parse.
			llay_isloadingNotify.setVisibility(View.GONE);
			sv.setVisibility(View.VISIBLE);
		}

		@Override
		public void cancel() {
		}
	};
	
	@Override
	protected void onDestroy() {
		if(request!=null){
			// Cancels any request still pending and clears the field, so the listener should not
			// receive a later reply for a destroyed screen.
			request.cancal();
			request=null;
		}
		if(imageGetter!=null){
			imageGetter.setFinished(true);
		}
		super.onDestroy();
	}
	private void initWidget() {
		sv=(ScrollView) findViewById(R.id.layout_newsnotify_type_list_item_scroll);
		titleDetail=(TextView) findViewById(R.id.layout_newsnotify_type_list_item_detail_title);
		content=(TextView) findViewById(R.id.layout_newsnotify_type_list_item_detail_content);
	}
	

}
