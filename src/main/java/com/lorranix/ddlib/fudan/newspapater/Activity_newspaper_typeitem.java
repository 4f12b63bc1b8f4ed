/*
 * Lists the newspapers for a category picked elsewhere, passed in the intent extras as "type",
 * "value" and "title". loadData sends the request, and the listener parses the JSON reply into
 * beans and shows them in the list view. Tapping a row opens Activity_newspaper_typeitem_select
 * with that paper's name, and onDestroy cancels any request still running.
 */
package com.lorranix.ddlib.fudan.newspapater;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.newspapater.adapter.Adapter_newspaper_listitem;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_onepaper;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_typeValue;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 点击分类阅读类型条目后会打开这个界面，注意其中的文本paperName表示所选择报纸的名称
 * 所以这里创建bean的时候需要注意
 */
public class Activity_newspaper_typeitem extends BaseActivity implements AdapterView.OnItemClickListener
{
	private Request_noparse request;
	/**
	 * Filled only by a successful reply; onItemClick indexes into it by row position.
	 */
	private List<Bean_newspaper_onepaper> beans;
	
	private ListView mListView;
	private Adapter_newspaper_listitem adapter;
	
	private Bundle bundle;
	/**
	 * Callbacks for the request; error hides the loading notice and shows the description as a
	 * toast.
	 */
	RequestListener<String> listener=new RequestListener<String>() {

		@Override
		public void start()
		{
		}
		
		@Override
		public void error(String description)
		{
			llay_isloadingNotify.setVisibility(View.GONE);
			showToast(description, Toast.LENGTH_SHORT);
		}	
		@Override
		public void end(String body)
		{
			// A null or empty body is ignored and the loading notice stays.
			if(!Common.isNull(body))
			{
				try {
					// The reply must be a JSON object whose "list" field holds the paper array,
					// read by Gson as a list of Bean_newspaper_onepaper.
					String listjson=new JSONObject(body).getString("list");
					Gson gson=new Gson();
					beans=gson.fromJson(listjson, new TypeToken<List<Bean_newspaper_onepaper>>(){}.getType());
					// An empty list also leaves the loading notice on screen and the list hidden.
					if(beans!=null&&beans.size()>0)
					{
						adapter=new Adapter_newspaper_listitem(Activity_newspaper_typeitem.this, beans);
						mListView.setAdapter(adapter);
						llay_isloadingNotify.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// JSON or Gson failures are only logged.
					e.printStackTrace();
				}		
			}
		}
		
		@Override
		public void cancel()
		{}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_newspaper_typeitem);
        flag=false;
        iniTitleBar();
        initIsloadingNotify();
        // The extras must hold "type", "value" and "title"; loadData and initWidget read them.
        bundle=getIntent().getExtras();
        initWidget();
	}
	
	@Override
	public void loadData()
	{
		request=new Request_noparse(this);
		// For type t and value v the query string is ?type=t&value=v&num=0, with t and v URL-encoded.
		request.setRequestUrl(new StringBuilder("http://library-server.example/app/").append("newspaperGet.json")
				.append("?type=").append(encodeParam(bundle.getString("type"))).append("&value=").append(encodeParam(bundle.getString("value")))
				.append("&num=0").toString());
		request.setRequestListener(listener);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Sent as a POST with an empty parameter list, since all values travel in the query
		// string.
		request.postRequest(params);
	}

	private static String encodeParam(String s)
	{
		try {
			// String.valueOf turns a missing extra into the text "null"; a space becomes "+", so
			// "a b" is sent as "a+b".
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}
		
	
	
    @Override
	protected void onDestroy()
	{
		if(request!=null){
			// Cancels a request still in flight so its listener does not touch views after the
			// activity is gone.
			request.cancal();
			request=null;
		}
		super.onDestroy();
	}
	private void initWidget()
    {
    	title.setText(bundle.getString("title"));
    	mListView=(ListView) findViewById(R.id.layout_newpaper_typeitem_list);
    	mListView.setOnItemClickListener(this);
    	
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Bean_newspaper_onepaper bean=beans.get(position);
		Bundle bundle=new Bundle();
		// Passes on only the paper name from the first entry of the paper's type values.
		bundle.putString("value", ((Bean_newspaper_typeValue) bean.getTypeValue().get(0)).getPaperName());
		startActvity(Activity_newspaper_typeitem.this, Activity_newspaper_typeitem_select.class, bundle);
	}
}
