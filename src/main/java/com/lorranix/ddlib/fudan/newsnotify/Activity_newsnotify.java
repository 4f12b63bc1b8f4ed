/*
 * Shows the list of notice categories for the user's unit and sends each tap either to an in-app
 * list or to an external browser. onCreate builds the layout and the inner adapter, and loadData
 * posts unitID and from=android to the category endpoint. The listener's end appends the parsed
 * categories to data, which the adapter reads directly, and then shows the list. A category
 * without a link opens Activity_newsnotify_list with its id and name, one with a link is handed to
 * the system through ACTION_VIEW, and onDestroy cancels any request still pending.
 */
package com.lorranix.ddlib.fudan.newsnotify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.newsnotify.bean.Bean_newsnotify_type;
import com.lorranix.ddlib.fudan.newsnotify.request.Request_newsnotify_type;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_newsnotify extends BaseActivity implements AdapterView.OnItemClickListener{

    private  String TAG=Activity_newsnotify.class.getSimpleName();
	private ListView listview;
	private Request_newsnotify_type request;
	private List<Bean_newsnotify_type> data;
	private Adapter_newsNotifyType adapter;

	/**
	 * The list is created here so the adapter, built in onCreate, already has a non-null list to
	 * count before any response arrives.
	 */
	public Activity_newsnotify() {
		data = new ArrayList<Bean_newsnotify_type>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lorranix.ddlib.fudan.R.layout.layout_select_organization);
		this.flagCheckLogin = true;
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		initWidget();
	}

	@Override
	public void loadData() {
		this.request = new Request_newsnotify_type(this);
		this.request.setRequestUrl(new APIUrlList().getNewsNotifyType());
		this.request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
		params.add(new BasicNameValuePair("from", "android"));
		request.postRequest(params);
	}

	RequestListener<List<Bean_newsnotify_type>> listener = new RequestListener<List<Bean_newsnotify_type>>() {
		@Override
		public void start() {
		}

		@Override
		public void error(String description) {
			llay_isloadingNotify.setVisibility(View.GONE);
			// An empty or null description falls back to the generic load-failure text; the
			// activity then closes because it has nothing to show.
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
			finish();
		}

		@Override
		public void end(List<Bean_newsnotify_type> body) {
			// Appends rather than replaces, so each response adds its categories after those
			// already shown; notifyDataSetChanged makes the adapter re-read data.
			data.addAll(body);
			adapter.notifyDataSetChanged();
			listview.setVisibility(View.VISIBLE);
			llay_isloadingNotify.setVisibility(View.GONE);
		}

		@Override
		public void cancel() {
			// A cancelled request only hides the loading view and leaves the activity open with
			// whatever data it has.
			llay_isloadingNotify.setVisibility(View.GONE);
		}
	};

	private void initWidget() {
		this.listview = ((ListView) findViewById(R.id.layout_select_organization_list));
		this.listview.setOnItemClickListener(this);
		adapter = new Adapter_newsNotifyType(this);
		listview.setAdapter(adapter);
	}

	
	/**
	 * Inner class so it can read the activity's data list directly; getCount and getView always
	 * reflect that list's current contents.
	 */
	class Adapter_newsNotifyType extends BaseAdapter {

		private LayoutInflater inflater;

		public Adapter_newsNotifyType(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView, and fills it with
			// the category name only.
			convertView = inflater.inflate(
					R.layout.layout_newsnotify_type_listitem, null);
			TextView typeName = (TextView) convertView
					.findViewById(R.id.layout_newsnotify_type_listitem_text);
			Bean_newsnotify_type bean=data.get(position);
			typeName.setText(bean.getTypeName());
			return convertView;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty or null link means the category is browsed inside the app; its id is passed
		// under the key "tid", which the list screen reads back.
		if (Common.isNull(data.get(position).getLink())) {
			Bundle bundle = new Bundle();
			bundle.putString("tid", data.get(position).getId());
			bundle.putString("title", data.get(position).getTypeName());
			startActvity(this, Activity_newsnotify_list.class, bundle);
		} else {
			Uri uri = Uri.parse(data.get(position).getLink());  
	  	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	  	    startActivity(it);    
	  	    // Plays the slide animation as the browser intent starts.
	  	    overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);
		}

	}

	@Override
	protected void onDestroy() {
		// request stays null if loadData never ran, so the check avoids cancelling a request that
		// doesn't exist.
		if(request!=null){
			request.cancal();
			request=null;
		}
		super.onDestroy();
	}
}
