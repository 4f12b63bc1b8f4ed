/*
 * Shows a paged list of app entries for one category, fetched from a server and mirrored into a
 * per-category cache held by the hosting Activity_recommend. onCreateView builds the list with a
 * footer loading view and reads url and type from the arguments. onActivityCreated then either
 * restores items, page and load-more state from the cache, or seeds a cache entry and requests the
 * first page. loadData posts one page request, and the listener appends the results, updates the
 * cache and decides whether more pages exist. Lifting a finger while the footer is visible
 * requests the next page, but only while canloadMore is true and isLoading is false.
 */
package com.lorranix.ddlib.fudan.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.recommend.bean.Adapter_App_unit;
import com.lorranix.ddlib.fudan.recommend.bean.AppProductInfo;
import com.lorranix.ddlib.fudan.recommend.bean.Bean_Appcanche;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_recommend extends Fragment {
	private List<AppProductInfo> list = new ArrayList<AppProductInfo>();
	private String url;
	private String type;
	private LinearLayout llay_isloadingNotify;
	private ListView listview;
	private TextView nullText;
	private Adapter_App_unit adapter;
	/**
	 * Starts at -1 so the first increment in loadData requests page 0; the error and parse-failure
	 * paths decrement it again.
	 */
	private int currentPage = -1;
	/**
	 * Page-size threshold: a page returning fewer items than this ends paging.
	 */
	private int loadCount = 15;
	private boolean canloadMore = true;
	/**
	 * Blocks overlapping requests; loadData sets it and error, end and cancel each clear it.
	 */
	private boolean isLoading = false;
	private Request_noparse request;
	private View checkMoreView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_news_nuit, container,
				false);
		llay_isloadingNotify = (LinearLayout) rootView
				.findViewById(R.id.layout_isloading_notify);
		listview = (ListView) rootView.findViewById(R.id.layout_news_nuit_list);
		nullText = (TextView) rootView.findViewById(R.id.layout_isnull);
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Load the next page when the finger is lifted with the footer visible
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The footer sits at index list.size(), right after the items, so with 15
					// items this checks whether position 15 (the footer) is the last visible row.
					if (listview.getLastVisiblePosition() == list.size()) {
						if (canloadMore && !isLoading) {
							loadData();
						}
					}
				}
				// Returning false leaves the touch to the ListView, so scrolling and clicks still
				// work.
				return false;
			}
		});
		adapter = new Adapter_App_unit(list, getActivity());
		// The footer is added before setAdapter, which older ListView implementations require for
		// footers to appear.
		setCheckMoreBtn();
		listview.setAdapter(adapter);
		Bundle bundle = getArguments();
		url = bundle.getString("url");
		type = bundle.getString("type");
		listview.setTag(type);
		Log.e("TAG", "url:" + url);
		return rootView;
	}

	public void notifyListViewAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("TAG", "loadData");
		// Cleared first so restoring from the cache does not duplicate items when the view is
		// recreated.
		list.clear();
		if (((Activity_recommend) getActivity()).newsCanche.get(type) != null) {
			Bean_Appcanche canche = ((Activity_recommend) getActivity()).newsCanche
					.get(type);
			currentPage = canche.getCurrentPage();
			// Resets any loading flag left in the cache entry, so this instance can start new
			// loads.
			canche.setLoading(false);
			isLoading = false;
			if (canche.getCanche().size() > 0) {
				list.addAll(canche.getCanche());
				adapter.notifyDataSetChanged();
				llay_isloadingNotify.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				if (!canche.isCanloadMore()) {
					canloadMore = false;
					// The last page was already reached, so the footer is hidden.
					checkMoreView.setVisibility(View.GONE);
				}
			} else {
				llay_isloadingNotify.setVisibility(View.GONE);
				nullText.setVisibility(View.VISIBLE);
			}
		} else {
			// The entry is stored with page -1 before loading, so the listener finds it and can
			// record results into it.
			if (canloadMore && !isLoading) {
				Bean_Appcanche canche = new Bean_Appcanche();
				canche.setCurrentPage(currentPage);
				canche.setCanloadMore(true);
				canche.setLoading(true);
				((Activity_recommend) getActivity()).newsCanche.put(type,
						canche);
				loadData();
			}
		}
	}

	private void loadData() {
		isLoading = true;
		currentPage++;
		Log.e("Fragment_news", "currentPage:" + currentPage);
		request = new Request_noparse(getActivity());
		// For type 馆内应用 the unit ID comes from ActivityManager.info, and for 馆外应用 a fixed ID is
		// sent; any other type sends an empty unit ID.
		String unitID = "";
		if (type.equals("馆内应用"))
			unitID = ActivityManager.info.getUnitID();
		else if (type.equals("馆外应用"))
			unitID = "53";
		request.setRequestUrl(APIUrlList.APPCOM);
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitID", unitID));
		// The page number sent is the value after the increment, starting from 0.
		params.add(new BasicNameValuePair("p", currentPage + ""));
		params.add(new BasicNameValuePair("from", "android"));
		request.postRequest(params);
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
			checkMoreView.setVisibility(View.VISIBLE);
		}

		@Override
		public void error(String description) {
			llay_isloadingNotify.setVisibility(View.GONE);
			checkMoreView.setVisibility(View.GONE);
			// Rolls the page back so the next attempt asks for the same page again.
			currentPage--;
			isLoading = false;
		}

		@Override
		public void end(String body) {

			if (Common.isNull(body)) {
				nullText.setVisibility(View.VISIBLE);
			} else {
				try {
					System.out.println(body);
					JSONObject jObject = new JSONObject(body);
					String typeStr = type;
					String search = jObject.getJSONArray("appProductList")
							.toString();
					// An empty array serialises as "[]", which becomes empty after stripping the
					// brackets and means there are no more items.
					if (Common.isNull(search.replace("[", "").replace("]", ""))) {
						if (((Activity_recommend) getActivity()).newsCanche
								.get(typeStr) != null) {
							Bean_Appcanche canche = ((Activity_recommend) getActivity()).newsCanche
									.get(typeStr);
							canche.setLoading(false);
							canche.setCanloadMore(false);
							canloadMore = false;
							Toast.makeText(getActivity(), R.string.nomore, 500)
									.show();
						}
					} else {
						Gson gson = new Gson();
						List<AppProductInfo> templist = gson
								.fromJson(
										search,
										new TypeToken<List<AppProductInfo>>() {
										}.getType());
						if (templist.size() > 0) {
							ListView nlistview = (ListView) getActivity()
									.findViewById(R.id.layout_news_nuit_list);
							if (nlistview != null)
								Log.e("fragment_news", "tag:" + nlistview.getTag());
							list.addAll(templist);
							adapter.notifyDataSetChanged();
							if (((Activity_recommend) getActivity()).newsCanche
									.get(typeStr) != null) {
								Bean_Appcanche canche = ((Activity_recommend) getActivity()).newsCanche
										.get(typeStr);
								canche.setLoading(false);
								// A short page means it is the last one: 7 items stop paging,
								// while exactly 15 keep it enabled.
								if (templist.size() < loadCount) {
									canche.setCanloadMore(false);
									canloadMore = false;
								} else {
									canche.setCanloadMore(true);
									canloadMore = true;
								}
								canche.setCurrentPage(currentPage);
								// Stores a copy of the whole accumulated list, so later appends to
								// list do not change the cached snapshot until the next save.
								canche.setCanche(new ArrayList<AppProductInfo>(list));
							}
						} else {
							if (((Activity_recommend) getActivity()).newsCanche
									.get(typeStr) != null) {
								Bean_Appcanche canche = ((Activity_recommend) getActivity()).newsCanche
										.get(typeStr);
								canche.setLoading(false);
								canche.setCanloadMore(false);
								canloadMore = false;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response rolls the page back, so the next load retries it.
					currentPage--;
				}
			}
			// Runs after every outcome of end, including a null body, and chooses between showing
			// the list and showing the empty text.
			if (list.size() > 0) {
				listview.setVisibility(View.VISIBLE);
			} else {
				nullText.setVisibility(View.VISIBLE);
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
			// If a request is cancelled before any item was shown, the hosting activity is closed.
			if (list.size() == 0) {
				getActivity().finish();
			}
		}
	};

	private void setCheckMoreBtn() {
		checkMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_loadmore, null);
		checkMoreView.setClickable(false);
		// The footer is added with no data and marked not selectable, so taps on it do nothing.
		listview.addFooterView(checkMoreView, null, false);
	}
}
