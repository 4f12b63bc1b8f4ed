package com.lorranix.ddlib.fudan.parserdata;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * One load that ResourceLoader runs on its pool. run() sets request to the request it sends;
 * cancel() aborts that request, and a load cancelled before it was sent has nothing to abort.
 */
public abstract class LoadControler implements Runnable {

	protected HttpUriRequest request;

	/** 取消请求 */
	public void cancel() {
		HttpUriRequest r = request;
		if (r != null && !r.isAborted()) {
			r.abort();
		}
	}
}
