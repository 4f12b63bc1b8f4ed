/*
 * Fetches images by URL off the UI thread, keeping one disk copy per URL and an in-memory map of
 * soft references. loadDrawable answers from memory when it can; otherwise it queues a task that
 * calls getDrawableFormUrl, stores the result in the map and posts ImageCallback.imageLoad through
 * the Handler. getDrawableFormUrl picks the disk file from the URL, downloads into it only when
 * the network check allows it and the sizes differ, then decodes the drawable from that file. The
 * instance must be built on a thread with a Looper, because its Handler is created there and every
 * callback runs on that thread.
 */
package com.lorranix.ddlib.fudan.asyncloadimage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncLoadImage {
	/**
	 * Keys are image URLs. A value whose Drawable the garbage collector has cleared counts as a
	 * miss in loadDrawable, and the fresh load puts a new reference over it.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Core and maximum size are both 80 and the queue is unbounded, so up to 80 loads run at once
	 * and the rest wait. The pool never grows past its core size.
	 */
	private ThreadPoolExecutor executorService = new ThreadPoolExecutor(80, 80, 60L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private Handler mHandler = new Handler();
	private SharedPreferences shared;
	private Context context;

	public AsyncLoadImage(Context context) {
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		this.context=context;
		// idle threads end, so a loader that a screen drops leaves none behind
		executorService.allowCoreThreadTimeOut(true);
	}

	/**
	 * On a hit this returns the cached Drawable at once and calls nothing. On a miss it returns
	 * null and the result arrives later through imageCallback, with holder handed back unchanged
	 * so the caller can match it to its target. Two misses for the same URL before the first
	 * finishes queue two tasks.
	 */
	public Drawable loadDrawable(final String imageUrl, final Object holder,
			final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Drawable drawable = getDrawableFormUrl(imageUrl);
					// A null drawable is stored too. Its soft reference yields null, so the next
					// call for this URL loads again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.imageLoad(drawable, holder, imageUrl);
						}
					});
				} catch (Exception e) {
					// The task runs under submit(), so this exception stays in the discarded
					// Future; imageLoad is called with a null drawable for this URL.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.imageLoad(null, holder, imageUrl);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	public Drawable getDrawableFormUrl(String imageUrl){
		// The disk name is the md5 of the URL plus the text from its last dot. For example, a URL
		// ending in "/cover.jpg" maps to <cache>/images/<md5>.jpg. A URL with no dot makes
		// substring(-1) throw here, before the try block.
		final String filedir = Common.getCachefilePath(context)
					+ "/images/" + Common.md5(imageUrl)
					+ imageUrl.substring(imageUrl.lastIndexOf("."));
		File file = new File(filedir);
		RandomAccessFile out = null;
		FileInputStream fis = null;
		InputStream inStream = null;
		try{
			File path = new File(filedir.substring(0, filedir.lastIndexOf("/")));
			// Creating the directory and an empty file first lets both the RandomAccessFile and
			// the FileInputStream open on a first visit.
			if (!path.isDirectory()) {
				path.mkdirs();
				file.createNewFile();
			} else {
				if (!file.isFile()) {
					file.createNewFile();
				}
			}
			out = new RandomAccessFile(file, "rw");
			FileChannel fcout = out.getChannel();
			FileLock folock = fcout.tryLock();
			fis = new FileInputStream(file);
			// On a fresh stream, available() reports the cached file's length. For example, 5120
			// bytes on disk and a Content-Length of 5120 skip the download and decode the existing
			// file. A Content-Length of -1 never matches, so such images are fetched every time.
			int localSize = fis.available();
			Drawable drawable = null;
			// Download only on network type 1, or on type 2 when picture loading is not disabled
			if ((NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_WIFI)
					|| ((NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_3G) && (!shared
							.getBoolean("3G_IS_STOPLOAD_pic", true)))) {
				URL m = new URL(imageUrl);
				URLConnection conn = m.openConnection();
				inStream = conn.getInputStream();
				int size = conn.getContentLength();
				if (localSize != size) {
					byte[] buffer = new byte[1024 * 10];
					// Truncating first stops bytes from an older, longer copy from trailing the
					// new data.
					out.setLength(0);
					while (true) {
						int offset = inStream.read(buffer, 0, buffer.length);
						if (offset == -1) {
							break;
						}
						out.write(buffer, 0, offset);
					}
					inStream.close();
					fis.close();
					drawable = Drawable.createFromPath(filedir);
					folock.release();
					fcout.close();
					out.close();
				} else {
					inStream.close();
					fis.close();
					drawable = Drawable.createFromPath(filedir);
					folock.release();
					fcout.close();
					out.close();
				}
			} else {
				fis.close();
				drawable = Drawable.createFromPath(filedir);
				folock.release();
				fcout.close();
				out.close();
			}
			return drawable;
		}catch(Exception e){
			throw new RuntimeException(e);
		} finally {
			Common.closeQuietly(inStream);
			Common.closeQuietly(fis);
			Common.closeQuietly(out);
		}
		
	}

	/**
	 * This is invoked on the Handler's thread, and imageDrawable is null when the load threw.
	 */
	public interface ImageCallback {
		public void imageLoad(Drawable imageDrawable, Object object,
				String imageUrl);
	}
}
