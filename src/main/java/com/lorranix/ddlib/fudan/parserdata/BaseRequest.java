/*
 * Wraps one HTTP call for a caller. postRequest or getRequest reports start to the
 * RequestListener, checks the network and hands the URL to the shared ResourceLoader. The raw text
 * comes back through onLoadListener on the main thread, is parsed by paserBody on a background
 * AsyncTask, and the result goes to end on the main thread. Set the URL and the listener before
 * starting a request, since both are read when it starts.
 */
package com.lorranix.ddlib.fudan.parserdata;

import android.content.Context;
import android.os.AsyncTask;

import com.lorranix.ddlib.fudan.net.NetWorkUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class BaseRequest<T> {
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	private Context context;
	private ResourceLoader mResourceLoader;
	/**
	 * Used only by postRequest; getRequest always sends GET whatever this holds.
	 */
	private String method = METHOD_POST;
	/**
	 * Success text goes to a new paserTask so parsing runs off the main thread; an error skips
	 * parsing and passes only its message text on.
	 */
	private OnLoadListener onLoadListener = new OnLoadListener() {
		@Override
		public void data(String data, int length, String uri, int requestId) {
			new paserTask().execute(data);
		}

		@Override
		public void error(int statusCode, String error, String url, int requestId) {
			if (mRequestListener != null) {
				mRequestListener.error(error);
			}
		}
	};
	private RequestListener<T> mRequestListener;
	private LoadControler mLoadControler;
	private String REQUESTURL;
	private T mBody;

	public BaseRequest(Context context) {
		this.context = context;
		mResourceLoader = ResourceLoader.getInstance(context);
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * 通过post方式请求接口
	 */
	public void postRequest(List<NameValuePair> entity) {
		if (mRequestListener != null) {
			mRequestListener.start();
		}
		// The offline check stops the request only when a listener is set; with no listener the
		// load starts anyway.
		if (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_INVAILABLE && mRequestListener != null) {
			mRequestListener.error("请确定您已连接了可用的网络！");
		} else {
			mLoadControler = mResourceLoader.startLoadingResource(REQUESTURL, method, entity, onLoadListener);
		}
	}

	/**
	 * 通过get方式请求接口
	 */
	public void getRequest() {
		if (mRequestListener != null) {
			mRequestListener.start();
		}
		if (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_INVAILABLE && mRequestListener != null) {
			mRequestListener.error("请确定您已连接了可用的网络！");
		} else {
			mLoadControler = mResourceLoader.startLoadingResource(REQUESTURL, METHOD_GET, null, onLoadListener);
		}
	}

	/**
	 * 设置请求url
	 */
	public void setRequestUrl(String url) {
		REQUESTURL = url;
	}

	/**
	 * 设置请求结果监听器
	 */
	public void setRequestListener(RequestListener<T> l) {
		this.mRequestListener = l;
	}

	private void paser(String json) {
		mBody = paserBody(json);
	}

	/**
	 * 解析json串成对象
	 */
	protected T paserBody(String json) {
		// Subclasses override this; as written, end receives null.
		return null;
	}

	/**
	 * 取消请求
	 */
	public void cancal() {
		// Stops the running load through its controller; the listener's cancel callback is not
		// called here.
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
	}

	class paserTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... params) {
			paser(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mRequestListener != null) {
				mRequestListener.end(mBody);
			}
		}

	}

}
