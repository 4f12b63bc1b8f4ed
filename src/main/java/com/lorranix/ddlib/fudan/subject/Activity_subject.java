/*
 * Loads a paged list of subject entries from the SUBJECT endpoint by posting a page number "p" and
 * the unit ID. It shows each entry with its title, date and HTML content. The response is parsed
 * in listener.end: it is added to list, sets isGoingAdd, and posts the request type to handler.
 * handler builds the list on INIT and refreshes the adapter on REF or ADD. A click on the last
 * list item requests the next page as ADD. Tapping an entry's open control launches
 * Activity_subject_con with that entry.
 */
package com.lorranix.ddlib.fudan.subject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.subject.bean.SubjectInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_subject extends BaseActivity {

	private Request_noparse request;// 请求类
	/**
	 * Post-incremented on every request, so the first sends p=0 and the next p=1. It advances even
	 * when a request fails.
	 */
	private int pageIndex = 0;
	/**
	 * True when the last page returned at least 10 entries, which means another page may exist.
	 */
	private boolean isGoingAdd = true;// 是否可以加载
	private TextView isNull;
	
	private List<SubjectInfo> list = new ArrayList<SubjectInfo>();// 数据源
	
	private MyListView listView = null;//listView控件
	private MyListAdapter listAdapter = null;//listAdapter
	
	
	private final static int INIT = 0;// 初始化
	private final static int REF = 1;// 刷新
	private final static int ADD = 2;// 添加数据
	private final static int ERROR = 3;
	/**
	 * Holds the type of the latest request so that end() can post it to handler. Only one value is
	 * kept for all requests.
	 */
	private int nowType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flagCheckLogin = true;// 设定启动Activity时需要验证用户登陆状态
		setContentView(R.layout.layout_subject);
		
		
		
		
		initViews();
	}

	private void initViews() {
		isNull = (TextView) findViewById(R.id.layout_isnull);
		iniTitleBar();
		initIsloadingNotify();
	}

	@Override
	public void loadData() {
		// The first load is always an INIT, which builds the list view once data arrives.
		loadData(INIT);
	}
	
	private void loadData(int type) {
		nowType = type;
		// A new request object is created for every load, each with the same listener.
		request = new Request_noparse(this);
		request.setRequestUrl(APIUrlList.SUBJECT);
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p", "" + pageIndex++));
		params.add(new BasicNameValuePair("unitID", ActivityManager.info.getUnitID()));
		request.postRequest(params);
	}

	
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			finishActivity();
		}

		@Override
		public void end(String body) {
			if (Common.isNull(body)) {
				// An empty body shows the failure text in place of the loading notice.
				isNull.setVisibility(View.VISIBLE);
				llay_isloadingNotify.setVisibility(View.GONE);
				isNull.setText(R.string.loaded_data_fail);
			} else {
				try {
					System.out.println(body);
					JSONObject jObject = new JSONObject(body);
					// Absent or JSON-null "specialList" is treated as no data, which differs from
					// a load failure.
					if (jObject.isNull("specialList")) {
						isNull.setVisibility(View.VISIBLE);
						llay_isloadingNotify.setVisibility(View.GONE);
						isNull.setText(R.string.data_isnull);
					} else {
						// 对服务器返回的专题信息进行处理
						String search = jObject.getJSONArray("specialList").toString();
						Gson gson = new Gson();
						List<SubjectInfo> templist = gson.fromJson(search, new TypeToken<List<SubjectInfo>>() {}.getType());
						// The first page replaces the list object. The adapter reads the list
						// field on each call, so it sees the new list.
						if (list.size() == 0) {// 第一次不做合并，直接设置为list值
							list = templist;
						} else if (list.size() > 0) {// 不为0则合并
							list.addAll(templist);
						}
						// For example, 10 entries leave paging on, while 7 set it false and the
						// footer is hidden.
						isGoingAdd = templist.size() >= 10 ? true : false;// 判断是否还有数据
						// Posting through the handler moves list updates onto the thread whose
						// looper the handler was created with.
						handler.sendEmptyMessage(nowType);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isNull.setVisibility(View.VISIBLE);
					llay_isloadingNotify.setVisibility(View.GONE);
					isNull.setText(R.string.loaded_data_fail);
				}
			}

		}

		@Override
		public void cancel() {
			// A cancelled request leaves the screen with the same slide transition used elsewhere.
			finish();
			overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
		}
	};
	
	/**
	 * 初始化ListView
	 */
	private void initListView() {
		listView = (MyListView) findViewById(R.id.listview);// 取得listView控件
		listAdapter = new MyListAdapter();//初始化listAdapter
		listView.setAdapter(listAdapter);
		// Reaching and clicking the last item fetches the next page, which is appended to list.
		listView.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {
			@Override
			public void onRefresh() {
				loadData(ADD);
			}
		});
		// An empty first page, which is a present but empty "specialList", closes the activity
		// instead of showing an empty list.
		if (list.size() > 0) {
			llay_isloadingNotify.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			finish();
			overridePendingTransition(R.anim.right2center_translate, R.anim.center2left_translate);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				// The list view is created only here, so REF and ADD need a prior INIT. The null
				// checks on listAdapter cover the case where it has not happened.
				initListView();// 初始化listView
				if (isGoingAdd) {
					listView.onFenyeComplete();
				}else {
					listView.fenYeGone();
				}
				break;
			case REF:// 下拉列表刷新
				listView.fenYeReset();
				listView.onRefreshComplete();
				if (listAdapter != null) {// 非空判断
					listAdapter.notifyDataSetChanged();
				}
				if (isGoingAdd) {
					listView.onFenyeComplete();
				}else {
					listView.fenYeGone();
				}
				break;
			case ADD:// 滑动列表到底部刷新
				if (listAdapter != null) {// 非空判断
					listAdapter.notifyDataSetChanged();
				}
				if (isGoingAdd) {
					listView.onFenyeComplete();
				}else {
					listView.fenYeGone();
				}
				break;
			case ERROR:
				Toast.makeText(Activity_subject.this, "youwenti", 0).show();
			}
		}
	};
	
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the SubjectInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.layout_subject_list_item, null);
				holder.textView_title = (TextView) convertView.findViewById(R.id.textView1);
				holder.textView_time = (TextView) convertView.findViewById(R.id.textView3);
				holder.textView_content = (TextView) convertView.findViewById(R.id.textView2);
				holder.button_openContent = (TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView_title.setText(list.get(position).getTitle());
			holder.textView_time.setText(getTimeString(list.get(position).getPublishDate()));
			holder.textView_content.setText(Html.fromHtml(list.get(position).getContent()));
			// The listener is set again on each bind, so a recycled row opens its current entry.
			holder.button_openContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Activity_subject.this , Activity_subject_con.class);
					Bundle bundle = new Bundle();
					// SubjectInfo goes in as a Serializable, nested as a Bundle under "content"
					// with the key "info". The receiver must unpack it the same way.
					bundle.putSerializable("info", list.get(position));
					intent.putExtra("content",bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}
	
	public final class ViewHolder {
		public TextView textView_title;
		public TextView textView_content;
		public TextView textView_time;
		public TextView button_openContent;
		
	}
	
	
	/**
	 * 获取日期字符串
	 */
	public static String getTimeString(long logTime){
		// Treats logTime as milliseconds since the epoch. It formats the time in the device's
		// default time zone as a four-digit year, month and day separated by dots, with a new
		// formatter created on each call.
		Date date=new Date(logTime);
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy.MM.dd");//时间格式化器
		return formatter.format(date);//返回格式化时间
	}
}
