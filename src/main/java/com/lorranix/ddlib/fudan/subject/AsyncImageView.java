package com.lorranix.ddlib.fudan.subject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorranix.ddlib.fudan.common.Common;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 异步加载网络图片的ImageView: asyncLoadBitmapFromUrl shows the copy cached under cacheName if
 * there is one, or else downloads the image on a thread, caches it and shows it. The image that
 * the view shows until then is the caller's.
 */
public class AsyncImageView extends ImageView {

	private Handler handler = new Handler(Looper.getMainLooper());
	/** the URL that the view waits for; an older load that ends later is dropped */
	private String loadingUrl;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param url       the image's address
	 * @param cacheName the file name of its cached copy (one name, no folders)
	 */
	public void asyncLoadBitmapFromUrl(final String url, final String cacheName) {
		loadingUrl = url;
		final File file = new File(Common.getCachefilePath(getContext()) + "/asyncimages/" + cacheName);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					if (file.isFile()) {
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					}
					if (bitmap == null) {
						byte[] bytes = Common.getImage(url);
						if (bytes != null) {
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						}
						if (bitmap != null) {
							file.getParentFile().mkdirs();
							FileOutputStream fos = new FileOutputStream(file);
							try {
								fos.write(bytes);
							} finally {
								fos.close();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				if (result != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(loadingUrl)) {
								setImageBitmap(result);
							}
						}
					});
				}
			}
		}.start();
	}
}
