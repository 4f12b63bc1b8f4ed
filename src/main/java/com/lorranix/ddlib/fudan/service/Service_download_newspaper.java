/*
 * Service that drives newspaper downloads, dispatching on the "action" string in the incoming
 * intent's extras. Start requests create a Thread_newspaper_download for the "bean" extra and
 * register it in the static threadList under "downLoadUrl", skipping any URL already present.
 * Pause, stop and unzip-interrupt requests find the thread by that same URL and forward the call
 * to it. With no registered thread, pause and unzip-interrupt are answered here with a broadcast,
 * and pause also writes the database state. The string constants serve both as request action
 * values and as broadcast actions.
 */
package com.lorranix.ddlib.fudan.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.thread.ThreadPoolManagerOfDownload;
import com.lorranix.ddlib.fudan.thread.Thread_newspaper_download;

import java.util.HashMap;
import java.util.Map;

public class Service_download_newspaper extends BaseService {

    public static final String NEWSPAER_DOWNLOAD_FILTER_UPSTATE = "com.sursrn.ddlib.service.downloadnewspaper.upstate";
    public static final String NEWSPAER_DOWNLOAD_FILTER_START = "com.sursrn.ddlib.service.downloadnewspaper.start";
    public static final String NEWSPAER_DOWNLOAD_FILTER_STOP = "com.sursrn.ddlib.service.downloadnewspaper.stop";
    public static final String NEWSPAER_DOWNLOAD_FILTER_PAUSE = "com.sursrn.ddlib.service.downloadnewspaper.pause";
    public static final String NEWSPAER_DOWNLOAD_FILTER_SUCCESS = "com.sursrn.ddlib.service.downloadnewspaper.success";
    public static final String NEWSPAER_DOWNLOAD_FILTER_FAILED = "com.sursrn.ddlib.service.downloadnewspaper.failed";
    
    public static final String NEWSPAPER_DOWNLOADED_UNZIP_FAILED = "com.sursrn.ddlib.service.downloadnewspaper.unzip.failed";
    public static final String NEWSPAPER_DOWNLOADED_UNZIP_START = "com.sursrn.ddlib.service.downloadnewspaper.unzip.start";
    public static final String NEWSPAPER_DOWNLOADED_UNZIP_FINISH = "com.sursrn.ddlib.service.downloadnewspaper.unzip.finish";
    public static final String NEWSPAPER_DOWNLOADED_UNZIP_UPPROGRESS = "com.sursrn.ddlib.service.downloadnewspaper.unzip.upprogress";
    public static final String NEWSPAPER_DOWNLOADED_UNZIP_INTERRUPT = "com.sursrn.ddlib.service.downloadnewspaper.unzip.interrupt";
    
    public static long cliptime = 500;
    /**
     * Static and keyed by download URL; unlike Service_download, a repeated start for a URL
     * already present is ignored rather than replacing the entry.
     */
    public static Map<String, Thread_newspaper_download> threadList = new HashMap<String, Thread_newspaper_download>();

    private DB_newspaper_my db;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database object is created here, and sendBroadcast_paused depends on it; Android
        // runs onCreate before any onStartCommand.
        db = new DB_newspaper_my(Service_download_newspaper.this);
    }

    /**
     * Writes download state 2 for the bean's id, then broadcasts the bean under the same PAUSE
     * action that clients send as a request.
     */
    private void sendBroadcast_paused(Bean_newspaper_my bean) {
        db.upDonwloadSatate(2, bean.getId());
        Intent pausedInent = new Intent(NEWSPAER_DOWNLOAD_FILTER_PAUSE);
        pausedInent.putExtra("bean", bean);
        sendBroadcast(pausedInent);
    }

    private void sendBroadcast_unzip_interrupt(Bean_newspaper_my bean) {
        Intent unzip_interruptInent = new Intent(NEWSPAPER_DOWNLOADED_UNZIP_INTERRUPT);
        unzip_interruptInent.putExtra("bean", bean);
        sendBroadcast(unzip_interruptInent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = null;
        // A null intent or one without extras skips all handling and goes straight to the
        // superclass.
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // Once extras exist, "action" must be present, since equals is called on it directly.
            String action = bundle.getString("action");
            String downLoadUrl = bundle.getString("downLoadUrl");
            if (action.equals(NEWSPAER_DOWNLOAD_FILTER_START)) {
                if (!threadList.containsKey(downLoadUrl)) {
                    Bean_newspaper_my bean = (Bean_newspaper_my) bundle.getSerializable("bean");
                    Thread_newspaper_download thread = new Thread_newspaper_download(Service_download_newspaper.this, bean);
                    ThreadPoolManagerOfDownload.getInstance().execute(thread);
                    threadList.put(downLoadUrl, thread);
                }
            } else if (action.equals(NEWSPAER_DOWNLOAD_FILTER_PAUSE)) {
                Thread_newspaper_download thread = threadList.get(downLoadUrl);
                if (thread != null) {
                    thread.pauseDownload();
                } else {
                    Bean_newspaper_my bean = new Bean_newspaper_my();
                    // Bundle.getInt returns 0 when "id" is absent, so the database update would
                    // then target id 0.
                    int id = bundle.getInt("id");
                    bean.setId(id);
                    bean.setDownloadurl(downLoadUrl);
                    sendBroadcast_paused(bean);
                }
            } else if (action.equals(NEWSPAER_DOWNLOAD_FILTER_STOP)) {
                Thread_newspaper_download thread = threadList.get(downLoadUrl);
                if (thread != null) {
                    // A stop for an untracked URL does nothing and sends no broadcast.
                    thread.stopDownload();
                }
            }else if(action.equals(NEWSPAPER_DOWNLOADED_UNZIP_INTERRUPT)){
                Thread_newspaper_download thread = threadList.get(downLoadUrl);
                if(thread != null){
                    thread.interruptUnzip();
                }else{
                    // The fallback bean comes from the "data" extra, not the "bean" extra that
                    // start requests use.
                    Bean_newspaper_my bean = (Bean_newspaper_my) bundle.getSerializable("data");
                    sendBroadcast_unzip_interrupt(bean);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
