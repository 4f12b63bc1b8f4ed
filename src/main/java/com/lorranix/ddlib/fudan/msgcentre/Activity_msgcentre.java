/*
 * Lists pushed messages for the logged-in user and opens a detail screen for the tapped message.
 * When loadData runs, it first zeroes the global new-notice state and broadcasts that change. It
 * then posts the userID to the push-list URL. The listener appends results to data, which the
 * inner adapter reads directly, and an empty or failed response closes the screen. A tap passes
 * that row's msgID to Activity_msgcentre_detail.
 */
package com.lorranix.ddlib.fudan.msgcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.msgcentre.bean.Bean_msglist;
import com.lorranix.ddlib.fudan.msgcentre.bean.Bean_msglist_item;
import com.lorranix.ddlib.fudan.msgcentre.request.Request_msgcentre;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息推送的列表
 */
@SuppressWarnings("unused")
public class Activity_msgcentre extends BaseActivity implements AdapterView.OnItemClickListener{
	private String TAG="Activity_msgcentre";
	private ListView listview;
	private Adapter_msgcentre adapter;
	private Request_msgcentre request;
	/**
	 * Shared by the listener, which fills it, and by the adapter and click handler, which index
	 * into it.
	 */
	private List<Bean_msglist_item> data=new ArrayList<Bean_msglist_item>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newsnotify_type_list);
		flagCheckLogin=true;
		setBackground();
		initIsloadingNotify();
		iniTitleBar();
		initWidget();
	}
	@Override
	public void loadData() {
		//点击推送列表后刷新小红点
		ActivityManager.isHaveNewNotice=false;
		ActivityManager.newNoticCount=0;
		// Sent after the counters are zeroed, so any receiver of this action sees the reset
		// values.
		Intent intent=new Intent("com.baidu.android.pushservice.action.notification.havenew");
		sendBroadcast(intent);
		
		request=new Request_msgcentre(this);
		request.setRequestUrl(APIUrlList.PUSH_LIST);
		request.setRequestListener(listener);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// Needs a logged-in user, because the userID is read from ActivityManager.user.
		params.add(new BasicNameValuePair("userID", ActivityManager.user.getDdlibUser().getUserID()));
		request.postRequest(params);;
	}
	private void initWidget() {
		listview=(ListView) findViewById(R.id.layout_newsnotify_type_list);
		adapter= new Adapter_msgcentre(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	
	RequestListener<Bean_msglist> listener=new RequestListener<Bean_msglist>() {

		public void start() {
		}

		public void error(String description) {
			// A failed request shows a toast and closes the screen instead of showing an empty
			// list.
			Activity_msgcentre.this.showToast(R.string.loaded_data_fail, 0);
			finishActivity();
		}

		public void end(Bean_msglist body) {
			// A null body, a missing list or an empty list all take the no-data branch. Results
			// are appended to data rather than replacing it.
			if(body!=null&&body.getList()!=null&&body.getList().size()>0){
				data.addAll(body.getList());
				listview.setVisibility(View.VISIBLE);
				// The adapter has no copy of the list, so it must be notified after data grows.
				adapter.notifyDataSetChanged();
			}else{
				Activity_msgcentre.this.showToast(R.string.data_isnull, 1);
				listview.setVisibility(View.GONE);
				finishActivity();
			}
			// Runs on both branches, so the loading indicator is hidden whether or not data
			// arrived.
			llay_isloadingNotify.setVisibility(View.GONE); 
		}
		
		public void cancel() {
			
		}
	};
	
	/**
	 * Reads the outer data list directly, so its count and items always follow that list.
	 */
	class Adapter_msgcentre extends BaseAdapter{
		private LayoutInflater inflater;
		
		public Adapter_msgcentre(Context context){
			inflater=LayoutInflater.from(context);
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
			Bean_msglist_item bean=data.get(position);
			Viewholder holder;
			// Inflates and caches the two TextViews only when there is no recycled view. Otherwise
			// it reuses the holder stored in the view's tag.
			if(convertView==null){
				holder=new Viewholder();
				convertView=inflater.inflate(R.layout.layout_newsnotify_type_list_item, null);
				holder.publishDate=(TextView) convertView.findViewById(R.id.layout_newsnotify_type_list_item_publishdate);
				holder.title=(TextView) convertView.findViewById(R.id.layout_newsnotify_type_list_item_title);
				convertView.setTag(holder);
			}else{
				holder=(Viewholder) convertView.getTag();
			}
			holder.publishDate.setText(bean.getPublishDate());
			holder.title.setText(bean.getTitle());
				
			return convertView;
		}
		
	}
	class Viewholder{
		public TextView publishDate;
		public TextView title;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle=new Bundle();
		// The position indexes data directly, and the "msgID" key must match what the detail
		// screen reads.
		bundle.putString("msgID", data.get(position).getMsgID());
		startActvity(Activity_msgcentre.this, Activity_msgcentre_detail.class, bundle);
	}

}
