/*
 * Shows a web page with a horizontal ProgressBar laid over its top edge. The bar is fed by the
 * chrome client's progress callback and hidden when loading reaches 100.
 */
package com.lorranix.ddlib.fudan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带进度条的WebView: a thin bar along the top shows how far the page has loaded and goes away
 * when it has. Links open in this view.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params pin the bar at x 0, y 0, as wide as the view and 6 px tall.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
		progressbar.setMax(100);
		addView(progressbar);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link in this view and returns true, so no other app is asked
				// to open it.
				view.loadUrl(url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					// A page that starts loading after a finished one shows the bar again, since
					// reaching 100 had hidden it.
					if (progressbar.getVisibility() == GONE) {
						progressbar.setVisibility(VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
