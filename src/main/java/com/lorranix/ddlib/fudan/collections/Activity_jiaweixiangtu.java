/*
 * Displays a location map page in a WebView. The page address comes from the MAP_URL intent extra,
 * and an optional "title" extra replaces the title bar text before the page loads.
 */
package com.lorranix.ddlib.fudan.collections;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.view.ProgressWebView;

/**
 * 加微显示具体地点
 * **/
public class Activity_jiaweixiangtu extends BaseActivity {

    /**
     * The extra key under which callers put the map address; Adapter_opacLibraryList uses it when
     * starting this activity.
     */
    public static final String MAP_URL = "MAP_URL";
    private String TAG = Activity_jiaweixiangtu.class.getSimpleName() ;
    private String url ;
    private ProgressWebView webview ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jiaweixiangtu);
        setBackground();
        iniTitleBar();
        Bundle bundle = getIntent().getExtras();
        // The title is only changed when the "title" extra is present.
        if(bundle.containsKey("title")){
            title.setText(bundle.getString("title"));
        }
        url = this.getIntent().getExtras().getString(MAP_URL) ;
        webview = (ProgressWebView) findViewById(R.id.layout_jiaweixiangtu_webview) ;
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUserAgentString("user-agent-string") ;   
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setPluginsEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The page loads with the settings above, which allow JavaScript, zooming, a wide viewport
        // and the default cache mode.
        webview.loadUrl(url);
    
    }
    
}
