/*
 * Runs HTTP GET or POST requests on a pooled worker thread and reports the outcome on the main
 * thread. startLoadingResource builds a LoadControler whose run method sends the request. It then
 * posts a Message carrying the listener and a Bundle of url, text or error, which handler unpacks
 * before calling data or error. getInstance stores the latest context in a static weak reference,
 * which handler checks before reporting errors.
 */
package com.lorranix.ddlib.fudan.parserdata;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorranix.ddlib.fudan.thread.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * One shared instance. Each startLoadingResource call replaces the stored listener and controller;
 * the handler delivers each answer to the listener of the call that asked for it.
 */
public class ResourceLoader {

	private ResourceLoader() {
	}

	private static ResourceLoader instance = new ResourceLoader();

	static private WeakReference<Context> mContextRef;

	public static ResourceLoader getInstance(Context context) {
		// Each call replaces the context for all callers, so the error check in handler uses
		// whichever context asked last.
		mContextRef = new WeakReference<Context>(context);
		return instance;
	}

	private LoadControler mLoadControler;
	private OnLoadListener onLoadListener;

	/**
	 * 根据url获取资源
	 */
	public LoadControler startLoadingResource(final String url, final String method,
			final List<NameValuePair> parameters, OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
		mLoadControler = new LoadControler() {
			@Override
			public void run() {
				HttpUriRequest httpRequest = null;
				String data = "";
				// The method is matched ignoring case; anything other than POST or GET throws
				// inside the worker before any message is posted, so the listener hears nothing.
				if (method.equalsIgnoreCase("POST")) {
					httpRequest = new HttpPost(url);
					try {
						((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				} else if (method.equalsIgnoreCase("GET")) {
					httpRequest = new HttpGet(url);
				} else {
					throw new RuntimeException("POST  or GET , what did you passed in ?");
				}
				HttpParams hparams = new BasicHttpParams();
				// Connect and read timeouts are both 30000 ms, so a silent server ends in the
				// exception branch after about 30 seconds.
				HttpConnectionParams.setConnectionTimeout(hparams, 30000);
				HttpConnectionParams.setSoTimeout(hparams, 30000);
				httpRequest.setParams(hparams);
				request = httpRequest;
				DefaultHttpClient client = new DefaultHttpClient();
				// Stays -1 if execute throws before a status line arrives, and that -1 is the
				// status code the error callback receives.
				int code = -1;

				try {
					HttpResponse response = client.execute(httpRequest);
					StatusLine status = response.getStatusLine();
					code = status.getStatusCode();
					// Only status 200 counts as success; any other code, such as 404, is reported
					// as an error whose text is the code itself, "404".
					if (code == HttpStatus.SC_OK) {
						// POST bodies are decoded with the entity's declared charset or the
						// library default, GET bodies always as GBK.
						if (method.equalsIgnoreCase("POST")) {
							data = EntityUtils.toString(response.getEntity());
						} else if (method.equalsIgnoreCase("GET")) {
							data = EntityUtils.toString(response.getEntity(), "GBK");// 设置编码当用get方法时
						}

						Message msg = Message.obtain();
						msg.what = DEAL_WITH_DATA;
						msg.obj = onLoadListener;
						Bundle b = new Bundle();
						b.putString("url", url);
						b.putString("Data", data);
						b.putInt("requestId", 11);
						msg.setData(b);
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = ERROR;
						msg.obj = onLoadListener;
						Bundle b = new Bundle();
						b.putString("error", code + "");
						b.putString("url", url);
						b.putInt("statusCode", code);
						b.putInt("requestId", 11);
						msg.setData(b);
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = ERROR;
					msg.obj = onLoadListener;
					Bundle b = new Bundle();
					b.putString("error", e.getLocalizedMessage());
					b.putString("url", url);
					b.putInt("statusCode", code);
					b.putInt("requestId", 11);
					msg.setData(b);
					handler.sendMessage(msg);

				} finally {

					client.getConnectionManager().shutdown();
				}

			}
		};
		ThreadPoolManager.getInstance().addTask(mLoadControler);
		return mLoadControler;

	}

	/**
	 * 发生错误
	 */
	private final int ERROR = 110;

	private final int DEAL_WITH_DATA = 111;

	/**
	 * Bound to the main looper so listener callbacks run on the UI thread, whichever pool thread
	 * posted the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				Bundle bundle = msg.getData();
				int statusCode = bundle.getInt("statusCode");
				String error = bundle.getString("error");
				String url = bundle.getString("url");
				int requestId = bundle.getInt("requestId");
				Context context = mContextRef != null ? mContextRef.get() : null;
				// Errors are delivered only while the latest context is an Activity that is not
				// finishing, and the cast requires that context to be an Activity. Otherwise the
				// reference is cleared and later errors are dropped until getInstance runs again.
				if (context != null && !((Activity) context).isFinishing()) {
					((OnLoadListener) msg.obj).error(statusCode, error, url, requestId);
				} else {
					mContextRef = null;
				}
				break;
			// Data is delivered without the context check; the length passed is the decoded
			// string's character count.
			case DEAL_WITH_DATA:
				Bundle bundle1 = msg.getData();
				String data = bundle1.getString("Data");
				((OnLoadListener) msg.obj).data(data, data.length(), bundle1.getString("url"), bundle1.getInt("requestId"));

			}
		}
	};

}
