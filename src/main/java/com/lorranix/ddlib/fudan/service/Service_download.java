/*
 * Service that starts and pauses per-item downloads for several content kinds, chosen first by the
 * "typeid" extra and then by the "action" string extra. A start request builds the matching
 * download runnable from the serializable "data" bean, records it in the static tastlist under the
 * item's bookcode (or download URL for video) and hands it to the shared download thread pool. A
 * pause request looks up the runnable by the same key and asks it to pause. When no runnable is
 * found, or it reports false from getRunTag, one of the finishPaused helpers writes the paused
 * state to the item's table and broadcasts it.
 */
package com.lorranix.ddlib.fudan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.thread.Thread_dissertation_info_down;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.periodical.thread.Thread_periodical_info_down;
import com.lorranix.ddlib.fudan.thread.ThreadPoolManagerOfDownload;
import com.lorranix.ddlib.fudan.thread.Thread_libary_download;
import com.lorranix.ddlib.fudan.thread.Thread_ocf_download;
import com.lorranix.ddlib.fudan.thread.Thread_video_download;
import com.lorranix.ddlib.fudan.video.bean.Bean_video;

import java.util.HashMap;
import java.util.Map;

public class Service_download extends Service {

    /**
     * Static, so the map outlives any single service instance and is reachable as
     * Service_download.tastlist; keys are bookcodes for the book, periodical, dissertation and OCF
     * branches and download URLs for video, and a second start with the same key replaces the
     * stored runnable through HashMap.put.
     */
    public static Map<String, Runnable> tastlist = new HashMap<String, Runnable>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns 2 at once, before any extra is read.
        if (intent == null) {
            return 2;
        }
        // A missing typeid yields -1, which matches no case and falls through to default.
        int typeid = intent.getIntExtra("typeid", -1);
        switch (typeid) {
            case 46:
                // Every handled typeid expects an "action" extra, since equals is called on it
                // directly.
                if (intent.getStringExtra("action").equals("com.lorranix.ddlib.fudan.thread.libary.start")) {
                    Bean_libary bean = (Bean_libary) intent.getSerializableExtra("data");
                    Thread_libary_download libaryThread = new Thread_libary_download(this, bean);
                    // The runnable is registered before it is executed, so a pause that arrives
                    // right after this start can already find it.
                    tastlist.put(bean.getBookcode(), libaryThread);
                    ThreadPoolManagerOfDownload.getInstance().execute(libaryThread);
                } else if (intent.getStringExtra("action").equals("com.lorranix.ddlib.fudan.thread.libary.pause")) {
                    if (tastlist.containsKey(intent.getStringExtra("bookcode"))) {
                        Thread_libary_download t = (Thread_libary_download) tastlist.get(intent
                                .getStringExtra("bookcode"));
                        t.pause();
                        boolean tag = t.getRunTag();// 返回ture 表示文件正在下载 状态需要等待下载完成后 保存到数据库并在下载页面展示
                        // When the runnable reports false it is dropped from the map and the
                        // paused state is saved and broadcast here; when it reports true, this
                        // branch does nothing more and the entry stays in the map.
                        if (!tag) {
                            tastlist.remove(intent.getStringExtra("bookcode"));
                            finishPausedLibary(intent);
                        }
                    } else {
                        // With no tracked runnable the pause is still written and broadcast, so a
                        // request for an untracked item ends the same way as one for an idle
                        // runnable.
                        finishPausedLibary(intent);
                    }
                }
                break;
            // The periodical branch follows the book branch step for step but uses its own action
            // strings, its own table and its own pause broadcast.
            case 24:
                if (intent.getStringExtra("action").equals(
                        "com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down")) {
                    Bean_periodical_info bean = (Bean_periodical_info) intent.getSerializableExtra("data");
                    Thread_periodical_info_down periodicalThread = new Thread_periodical_info_down(this, bean);
                    tastlist.put(bean.getBookcode(), periodicalThread);
                    ThreadPoolManagerOfDownload.getInstance().execute(periodicalThread);
                } else if (intent.getStringExtra("action").equals(
                        "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down")) {
                    if (tastlist.containsKey(intent.getStringExtra("bookcode"))) {
                        Thread_periodical_info_down t = (Thread_periodical_info_down) tastlist.get(intent
                                .getStringExtra("bookcode"));
                        t.pause();
                        boolean tag = t.getRunTag();// 返回ture 表示文件正在下载 状态需要等待下载完成后 保存到数据库并在下载页面展示
                        if (!tag) {
                            tastlist.remove(intent.getStringExtra("bookcode"));
                            finishPausedPeriodical(intent);
                        }
                    } else {
                        finishPausedPeriodical(intent);
                    }
                }
                break;
            // Dissertation downloads use the same start and pause pattern, keyed by bookcode, with
            // action strings of their own.
            case 2:
                if (intent.getStringExtra("action").equals(
                        "com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down")) {
                    Bean_dissertation_info bean = (Bean_dissertation_info) intent.getSerializableExtra("data");
                    Thread_dissertation_info_down periodicalThread = new Thread_dissertation_info_down(this, bean);
                    tastlist.put(bean.getBookcode(), periodicalThread);
                    ThreadPoolManagerOfDownload.getInstance().execute(periodicalThread);
                } else if (intent.getStringExtra("action").equals(
                        "com.lorranix.ddlib.fudan.thread.libary.cancle.Thread_dissertation_info_down")) {
                    // cancel requests are ignored here
                } else if (intent.getStringExtra("action").equals(
                        "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down")) {
                    if (tastlist.containsKey(intent.getStringExtra("bookcode"))) {
                        Thread_dissertation_info_down t = (Thread_dissertation_info_down) tastlist.get(intent
                                .getStringExtra("bookcode"));
                        t.pause();
                        boolean tag = t.getRunTag();// 返回ture 表示文件正在下载 状态需要等待下载完成后 保存到数据库并在下载页面展示
                        if (!tag) {
                            tastlist.remove(intent.getStringExtra("bookcode"));
                            finishPausedDissertation(intent);
                        }
                    } else {
                        finishPausedDissertation(intent);
                    }
                }
                break;
            // OCF downloads take a Bean_libary and share the book branch's action strings and
            // finishPausedLibary, so their pause goes into the book table and out under the book
            // pause action; pausing goes through requestPause instead of pause.
            case APIUrlList.OCF_TYPE_ID:
                if (intent.getStringExtra("action").equals("com.lorranix.ddlib.fudan.thread.libary.start")) {
                    Bean_libary bean = (Bean_libary) intent.getSerializableExtra("data");
                    Thread_ocf_download thread = new Thread_ocf_download(this, bean);
                    tastlist.put(bean.getBookcode(), thread);
                    ThreadPoolManagerOfDownload.getInstance().execute(thread);
                } else if (intent.getStringExtra("action").equals("com.lorranix.ddlib.fudan.thread.libary.pause")) {
                    if (tastlist.containsKey(intent.getStringExtra("bookcode"))) {
                        Thread_ocf_download thread = (Thread_ocf_download) tastlist.get(intent
                                .getStringExtra("bookcode"));
                        thread.requestPause();
                        boolean tag = thread.getRunTag();// 返回ture
                        // 表示文件正在下载
                        // 状态需要等待下载完成后
                        // 保存到数据库并在下载页面展示
                        if (!tag) {
                            tastlist.remove(intent.getStringExtra("bookcode"));
                            finishPausedLibary(intent);
                        }
                    } else {
                        finishPausedLibary(intent);
                    }
                }
                break;
            // Video tasks are keyed by download URL, and a pause only calls pause on a tracked
            // runnable, with no map removal, database write or broadcast from this service.
            case 87:
                if (intent.getStringExtra("action").equals("com.lorranix.ddlib.fudan.thread.video.start")) {
                    Bean_video bean = (Bean_video) intent.getSerializableExtra("data");
                    Thread_video_download videoThread = new Thread_video_download(this, bean);
                    tastlist.put(bean.getDownurl(), videoThread);
                    ThreadPoolManagerOfDownload.getInstance().execute(videoThread);
                } else if (intent.getStringExtra("action").equals("com.lorranix.ddlib.fudan.thread.video.pause")) {
                    if (tastlist.containsKey(intent.getStringExtra("downurl"))) {
                        Thread_video_download t = (Thread_video_download) tastlist.get(intent
                                .getStringExtra("downurl"));
                        t.pause();
                    }
                }
                break;
            default:
                break;
        }
        // Every non-null intent, handled or not, ends here, so its return value comes from
        // Service.onStartCommand.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shared tail of the dissertation pause path: it writes status 2 for the bookcode into the
     * dissertation table, then broadcasts a bean carrying only that bookcode and status 2 under
     * the dissertation pause action.
     */
    private void finishPausedDissertation(Intent intent) {
        DB_dissertation_info db_info = new DB_dissertation_info(this);
        db_info.upDonwState(2, intent.getStringExtra("bookcode"));
        Bean_dissertation_info dissInfo = new Bean_dissertation_info();
        dissInfo.setBookcode(intent.getStringExtra("bookcode"));
        dissInfo.setStatus(2);
        Intent intentl = new Intent("com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down");
        intentl.putExtra("data", dissInfo);
        sendBroadcast(intentl);
    }

    /**
     * Same steps as the dissertation helper, against the periodical table and the periodical pause
     * action.
     */
    private void finishPausedPeriodical(Intent intent) {
        DB_periodical_info db_info = new DB_periodical_info(this);
        db_info.upDonwState(2, intent.getStringExtra("bookcode"));
        Bean_periodical_info perInfo = new Bean_periodical_info();
        perInfo.setBookcode(intent.getStringExtra("bookcode"));
        perInfo.setStatus(2);
        Intent intentl = new Intent("com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down");
        intentl.putExtra("data", perInfo);
        sendBroadcast(intentl);
    }

    /**
     * Variant for the book and OCF branches; DB_libary_more.upDownloadStatus takes the bookcode
     * first and the status second, the reverse of the argument order in the other two helpers.
     */
    private void finishPausedLibary(Intent intent) {
        DB_libary_more db_more = new DB_libary_more(this);
        db_more.upDownloadStatus(intent.getStringExtra("bookcode"), 2);
        Bean_libary libary = new Bean_libary();
        libary.setBookcode(intent.getStringExtra("bookcode"));
        libary.setStatus(2);
        Intent intentl = new Intent("com.lorranix.ddlib.fudan.thread.libary.pause");
        intentl.putExtra("data", libary);
        sendBroadcast(intentl);
    }
}
