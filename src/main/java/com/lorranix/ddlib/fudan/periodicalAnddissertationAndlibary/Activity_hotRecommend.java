/*
 * Lists hot recommendations for the typeid passed in the extras under "typeId", setting the title
 * and request url by that type and fetching the list once through Request_hotrecommend. The
 * listener fills data and reveals the list. An error or a null reply shows a toast and closes the
 * screen, and a cancel closes it as well. Tapping an item opens the detail screen with request
 * code 100, and a RESULT_OK coming back from it closes this screen too.
 */
package com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.adapter.Adapter_hotrecommend;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.bean.Bean_hotrecommend;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.request.Request_hotrecommend;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 拿到类别(论文、期刊、图书)的热门推荐
 */
public class Activity_hotRecommend extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * initWidget appends typeid to the t parameter for types 24, 46 and 87, so for 46 the url ends
	 * in "?unitID=106&t=46"; type 2 and unlisted types leave t empty.
	 */
	private String url = APIUrlList.HOT_RECOMMEND + "?unitID=106&t=";
	private Request_hotrecommend request;
	private List<Bean_hotrecommend> data = new ArrayList<Bean_hotrecommend>();
	private int typeid;
	private ListView hotList;
	private Adapter_hotrecommend adapter;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_hot_recommend);
		flag = false;
		iniTitleBar();
		initIsloadingNotify();
		bundle = this.getIntent().getExtras();
		// Read under "typeId", while the typeid passed on to the detail screen uses the lowercase
		// key.
		typeid = bundle.getInt("typeId");
		initWidget();

	}

	@Override
	public void loadData() {
		// A new request is built on each call; it reads url, which holds the type only after
		// initWidget has run.
		request = new Request_hotrecommend(this);

		request.setRequestUrl(url);
		Log.e("TAG", "热门url:" + url);
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		request.postRequest(params);
	}

	private void initWidget() {
		// Only 87 keeps userLay visible; an unlisted type leaves the title unset.
		switch (typeid) {
		case 2:
			title.setText(R.string.label_dissertationhot);
			userLay.setVisibility(View.GONE);
			break;
		case 24:
			title.setText(R.string.label_periodicalhot);
			url += typeid;
			userLay.setVisibility(View.GONE);
			break;
		case 46:
			title.setText(R.string.label_bookhot);
			url += typeid;
			userLay.setVisibility(View.GONE);
			break;
		case 87:
			title.setText(R.string.label_videohot);
			url += typeid;
			break;

		}

		hotList = (ListView) findViewById(R.id.layout_hotrecommend_listview);
		adapter = new Adapter_hotrecommend(typeid, this, data);
		hotList.setAdapter(adapter);
		hotList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("detailURL", data.get(position).getDataURL());
		bundle.putInt("typeid", typeid);
		String coverurl = data.get(position).getCoverURL();
		// The fixed host prefix is stripped from the cover url, and the cover is passed only if
		// something remains after stripping.
		if (!Common.isNull(coverurl)
				&& !Common.isNull(coverurl.replace("http://ddlib.example:80/ddlib/", ""))) {
			bundle.putString("coverurl", coverurl.replace("http://ddlib.example:80/ddlib/", ""));
		}

		startActvityForResult(Activity_hotRecommend.this,
				Activity_periodicalAnddissertationAndlibary_detail.class,
				bundle, 100);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// request is null if loadData never ran, hence the check.
		if (null != request) {
			request.cancal();
		}

		super.onDestroy();
	}

	RequestListener<List<Bean_hotrecommend>> listener = new RequestListener<List<Bean_hotrecommend>>() {

		@Override
		public void start() {

		}

		@Override
		public void error(String description) {
			// Falls back to the generic failure message when the error carries no description.
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			} else {
				showToast(description, Toast.LENGTH_SHORT);
			}
			finishActivity();
		}

		@Override
		public void cancel() {
			finishActivity();
		}

		@Override
		public void end(List<Bean_hotrecommend> body) {
			// Only a null body counts as failure; an empty list is shown as it is.
			if (null == body) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
				finishActivity();
			} else {
				try {
					data.addAll(body);
					adapter.notifyDataSetChanged();
					llay_isloadingNotify.setVisibility(View.GONE);
					hotList.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
					finishActivity();
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches the detail launch from onItemClick. When the detail screen
		// reports RESULT_OK this screen finishes as well, and other results keep it open.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				finishActivity();
			}
		}
	}
}
