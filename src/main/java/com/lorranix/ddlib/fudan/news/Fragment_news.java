/*
 * Shows one paged list of news items for a single type and fetches further pages on demand.
 * onCreateView reads the request URL and type from the fragment arguments and builds the list with
 * a loading footer. onActivityCreated then either restores items, page number and the
 * more-available flag from the activity's per-type cache, or starts the first request. Each
 * request posts a page number and page size, and the listener appends the returned items, updates
 * the cache entry and hides the loading views. currentPage, isLoading and canloadMore are shared
 * by the touch handler, loadData and each listener callback, and together they keep at most one
 * load running.
 */
package com.lorranix.ddlib.fudan.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.news.adapter.Adapter_news_unit;
import com.lorranix.ddlib.fudan.news.bean.Bean_news;
import com.lorranix.ddlib.fudan.news.bean.Bean_newscanche;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯fragment：适用于滑动页面的item（模块资讯,通告）
 *
 */
public class Fragment_news extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * 获取数数加载提示动画布局
	 */
	private LinearLayout llay_isloadingNotify;
	/**
	 * 获取展示数据的listview
	 */
	private ListView listview;
	/**
	 * 展示listview的数据adapter对象
	 */
	private Adapter_news_unit adapter;
	/**
	 * 资讯数据展示list
	 */
	private List<Bean_news> list = new ArrayList<Bean_news>();
	// 请求用到的参数
	/**
	 * 更多资讯请求地址
	 */
	private String url;
	/**
	 * 资讯请求类
	 */
	private Request_noparse request;
	/**
	 * 当前访问分页页码（初始页码）
	 */
	private int currentPage = -1;
	/**
	 * 预加载数量
	 */
	private int loadCount = 15;
	/**
	 * 是否可以加载更多
	 */
	private boolean canloadMore = true;
	/**
	 * 是否正在加载
	 */
	private boolean isLoading = false;
	/**
	 * 资讯的类型（用于做内存缓存）
	 */
	private String type;
	/**
	 * 显示加载更多的footerview
	 */
	private View checkMoreView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.layout_news_nuit, container, false);
		llay_isloadingNotify = (LinearLayout) rootView
				.findViewById(R.id.layout_isloading_notify);
		this.listview = (ListView) rootView
				.findViewById(R.id.layout_news_nuit_list);
		listview.setOnItemClickListener(this);
		// Loads the next page when a finger lifts while the footer row is on screen; returning
		// false leaves normal scrolling and item clicks to the list.
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The footer sits after the last item, so its position equals list.size():
					// with 15 items the footer is position 15, and the last visible position is 15
					// only when the footer shows.
					if (listview.getLastVisiblePosition() == list.size()) {
						if (canloadMore && !isLoading) {
							loadData();
						}
					}
				}
				return false;
			}
		});
		// The adapter keeps this same list object, so appending to list and then calling
		// notifyDataSetChanged is enough to show new rows.
		adapter = new Adapter_news_unit(list, getActivity());
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		setCheckMoreBtn();
		listview.setAdapter(adapter);
		// The arguments must carry "url" and "type"; there is no fallback if they are missing.
		Bundle bundle = getArguments();
		url = bundle.getString("url");
		type = bundle.getString("type");
		// 记录更新对应的listview
		listview.setTag(type);
		Log.e("TAG", "url:" +url);
		return rootView;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("TAG", "loadData");
		// list is a field, so it is cleared first to keep cached items from being appended twice
		// if this runs again on the same instance.
		list.clear();
		// Each news type has one cache entry in the activity. When an entry holds items, this instance
		// takes its page number and items instead of requesting again.
		if (((Activity_news) getActivity()).newsCanche.get(this.type) != null) {
			Bean_newscanche canche = ((Activity_news) getActivity()).newsCanche
					.get(this.type);
			// Restores paging state from the cache; the loading flags are reset because no request
			// from this instance is running yet.
			currentPage = canche.getCurrentPage();
			canche.setLoading(false);
			isLoading = false;
			canloadMore = canche.isCanloadMore();

			if (canche.getCanche() != null && canche.getCanche().size() > 0) {
				list.addAll(canche.getCanche());
				adapter.notifyDataSetChanged();
				llay_isloadingNotify.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				if(!canche.isCanloadMore()){
					checkMoreView.setVisibility(View.GONE);
				}
			} else if (canloadMore && !isLoading) {
				canche.setLoading(true);
				loadData();
			}
		} else {
			// First visit for this type: an entry starting at page -1 is registered before the
			// request so that end() can find it by the type in the response.
			if (canloadMore && !isLoading) {
				Bean_newscanche canche = new Bean_newscanche();
				canche.setCurrentPage(currentPage);
				canche.setCanloadMore(true);
				canche.setLoading(true);
				((Activity_news) getActivity()).newsCanche.put(this.type,
						canche);
				loadData();
			}
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadData() {
		// Set before the request so the touch handler and onActivityCreated start no second load
		// while this one runs.
		isLoading = true;
		// Pages start at -1, so the first request asks for page 0, the next for page 1; error()
		// and a JSON failure step this back so a retry asks for the same page.
		currentPage++;
		Log.e("Fragment_news", "currentPage:"+currentPage);
		request = new Request_noparse(getActivity());
		request.setRequestUrl(url);
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// "p" is the page number and "ps" the page size, both sent as strings.
		params.add(new BasicNameValuePair("p", currentPage + ""));
		params.add(new BasicNameValuePair("ps", loadCount + ""));
		request.postRequest(params);

	}

	/**
	 * 以更多方式加载
	 */
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
			// Shows the footer's loading view while the request runs.
			checkMoreView.setVisibility(View.VISIBLE);
		}

		@Override
		public void error(String description) {
			llay_isloadingNotify.setVisibility(View.GONE);
			checkMoreView.setVisibility(View.GONE);
			// Rolls back the increment from loadData so the next touch asks for the same page
			// again.
			currentPage--;
			isLoading = false;
		}

		@Override
		public void end(String body) {
			// An empty body skips parsing, but the loading views are still hidden below.
			if (!Common.isNull(body)) {
				try {
					JSONObject jObject = new JSONObject(body);
					// The cache entry is looked up by the type in the response, not by this
					// fragment's type field.
					String typeStr = jObject.getString("type");
					String search = jObject.getJSONArray("list").toString();
					// The JSON array with its brackets stripped is tested with Common.isNull, so a
					// response with no items goes to the no-more branch.
					if (!Common.isNull(search
							.replace("[", "").replace("]",
									""))) {
						Gson gson = new Gson();
						List<Bean_news> templist = gson.fromJson(search,
								new TypeToken<List<Bean_news>>() {
								}.getType());
						if (templist.size() > 0) {
							ListView nlistview = (ListView) getActivity().findViewById(R.id.layout_news_nuit_list);
							if(nlistview!=null){
								Log.e("fragment_news", "tag:"+nlistview.getTag());
							}
								list.addAll(templist);
								adapter.notifyDataSetChanged();

								if (((Activity_news) getActivity()).newsCanche
										.get(typeStr) != null) {
									Bean_newscanche canche = ((Activity_news) getActivity()).newsCanche
											.get(typeStr);
									canche.setLoading(false);
									// A short page marks the end: with loadCount 15, a reply of 9
									// items turns loading more off, while 15 items keep it on.
									if (templist.size() < loadCount) {
										canche.setCanloadMore(false);
										canloadMore = false;
									} else {
										canche.setCanloadMore(true);
										canloadMore = true;
									}
									canche.setCurrentPage(currentPage);
									// The cache gets its own copy of the whole list, so later
									// changes to list do not alter the stored entry.
									canche.setCanche(new ArrayList<Bean_news>(list));
								}
						} else {
							if (((Activity_news) getActivity()).newsCanche
									.get(typeStr) != null) {
								Bean_newscanche canche = ((Activity_news) getActivity()).newsCanche
										.get(typeStr);
								canche.setLoading(false);
								canche.setCanloadMore(false);
								canloadMore = false;
							}
						}
					} else {
						if (((Activity_news) getActivity()).newsCanche
								.get(typeStr) != null) {
							Bean_newscanche canche = ((Activity_news) getActivity()).newsCanche
									.get(typeStr);
							canche.setLoading(false);
							canche.setCanloadMore(false);
							canloadMore = false;
							// Only this branch tells the user there are no more items.
							Toast.makeText(getActivity(), R.string.nomore, 500)
									.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON error the page is rolled back and the entry is found by this
					// fragment's type, since the response type may not have been read.
					currentPage--;
					Bean_newscanche canche = ((Activity_news) getActivity()).newsCanche
							.get(type);
					if (canche != null) {
						canche.setLoading(false);
					}
				}
			}
			// Runs for every outcome of end(): the list is shown once it has items and all loading
			// indicators are hidden.
			if (list.size() > 0) {
				listview.setVisibility(View.VISIBLE);
			}
			llay_isloadingNotify.setVisibility(View.GONE);
			checkMoreView.setVisibility(View.GONE);
			isLoading = false;
		}

		@Override
		public void cancel() {
			llay_isloadingNotify.setVisibility(View.GONE);
			checkMoreView.setVisibility(View.GONE);
			isLoading = false;
			if (list.size() == 0) {
				// A cancelled load with nothing on screen closes the whole activity instead of
				// leaving an empty page.
				getActivity().finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Cancels any request still running before the fragment is destroyed, so its listener is
		// not expected to run after this point.
		if (this.request != null) {
			request.cancal();
			request = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// With no header rows, the click position is the index into list; the footer was added as
		// not selectable.
		bundle.putSerializable("data", list.get(position));
		Intent intent = new Intent(getActivity(), Activity_news_detail.class);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.left2center_translate,
				R.anim.center2right_translate);
	}

	/**
	 * 加载更多的footer组件
	 */
	private void setCheckMoreBtn() {
		checkMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_loadmore, null);
		checkMoreView.setClickable(false);
		// Added with isSelectable false so the footer row does not raise onItemClick.
		listview.addFooterView(checkMoreView, null, false);
	}
}
