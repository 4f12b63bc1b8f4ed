/*
 * Decodes local image files into Bitmaps on a thread pool, caching each path's Bitmap behind a
 * soft reference. loadDrawable returns a cached Bitmap directly, or queues getDrawableFormUrl and
 * posts the result to ImageCallback on the Handler's thread. If the decode threw, it posts null
 * instead. Unlike the URL loader, it does not rethrow the failure.
 */
package com.lorranix.ddlib.fudan.asyncloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncLoadImageFromFile {
	/**
	 * ConcurrentHashMap needs no outer lock for the check-then-put in either method. Two loads of
	 * one path can still both decode it, and the last put wins.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private ThreadPoolExecutor executorService = new ThreadPoolExecutor(80, 80, 60L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private Handler mHandler = new Handler();
	private Context context;

	public AsyncLoadImageFromFile(Context context) {
		this.context = context;
		// idle threads end, so a loader that a screen drops leaves none behind
		executorService.allowCoreThreadTimeOut(true);
	}

	public Bitmap loadDrawable(final String path, final Object holder,
			final ImageCallback imageCallback) {

		if (imageCache.containsKey(path)) {
			SoftReference<Bitmap> softReference = imageCache.get(path);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = getDrawableFormUrl(path);
					imageCache.put(path, new SoftReference<Bitmap>(
							drawable));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.imageLoad(drawable, holder, path);
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.imageLoad(null, holder, path);
						}
					});
				}
			}
		});
		return null;
	}

	/**
	 * This checks the cache itself, so a call from outside loadDrawable also reuses or refills it.
	 * BitmapFactory.decodeFile returns null for a missing or undecodable file, and that null is
	 * cached as an empty soft reference that later lookups treat as a miss.
	 */
	public Bitmap getDrawableFormUrl(String path) {
		SoftReference<Bitmap> softbitm;
		Bitmap bitmap = null;
		softbitm = imageCache.get(path);
		if (softbitm != null) {
			bitmap = softbitm.get();
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(path);
				softbitm = new SoftReference<android.graphics.Bitmap>(bitmap);
				imageCache.put(path, softbitm);
			}
		} else {
			bitmap = BitmapFactory.decodeFile(path);
			softbitm = new SoftReference<android.graphics.Bitmap>(bitmap);
			imageCache.put(path, softbitm);
		}
		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoad(Bitmap imageDrawable, Object object,
				String imageUrl);
	}

}
