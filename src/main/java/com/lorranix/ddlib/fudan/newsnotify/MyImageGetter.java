/*
 * Supplies images for HTML shown in a TextView. getDrawable returns a placeholder URLDrawable at
 * once and starts an ImageAsync task. That task reads the image from a cache file named by the md5
 * of the source, or downloads it and saves it there. On the UI thread, onPostExecute swaps the
 * decoded image into that same placeholder and sets the TextView's text again so it lays out anew.
 * The shared finished flag, set from outside, makes getDrawable return null and drops a fetched
 * download before it is saved.
 */
package com.lorranix.ddlib.fudan.newsnotify;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyImageGetter implements Html.ImageGetter {
	private Context context = null;
	private TextView tv = null;
	/**
	 * Once true, later getDrawable calls return null and running tasks return null before writing
	 * their download to disk.
	 */
	private boolean finished = false;

	public MyImageGetter(Context context, TextView tv) {
		this.context = context;
		this.tv = tv;
	}

	public Drawable getDrawable(String source) {
		String imageName = Common.md5(source);
		String sdcardPath = Common.getCachefilePath(context);
		String[] ss = source.split("\\.");
		String s = ss[ss.length - 1];
		// The same source always maps to the same cache file: md5 of the URL plus ".png" under the
		// cache directory.
		String savePath = sdcardPath + "/" + imageName + ".png";

		URLDrawable drawable = null;
		if (finished)
			return drawable;
		Resources res = context.getResources();
		// The returned object must be the one the task later fills, because the text span keeps
		// this reference and only redraws it.
		drawable = new URLDrawable(res.getDrawable(R.drawable.defualt_image));
		new ImageAsync(drawable).execute(savePath, source);

		return drawable;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	private Drawable compressImage(String pathName) {
		Bitmap image = BitmapFactory.decodeFile(pathName);
		Drawable drawable = new BitmapDrawable(image);
		return drawable;
	}

	private float getDisplayWidth() {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Scales to a target width with the aspect ratio kept, and returns null for a zero width.
	 * Widths up to 100 keep their own size. For example, 600x400 with screenWidth 700 gets height
	 * 700*400/600 = 466 and bounds 0,0,700,466.
	 */
	public Drawable resizeImage(Drawable mDrawable, int screenWidth) {
		int width = mDrawable.getMinimumWidth();
		int height = mDrawable.getMinimumHeight();
		if (width == 0) {
			mDrawable = null;
			return mDrawable;
		}
		if (width <= 100) {
			screenWidth = width;
		} else {
			height = (screenWidth * height) / width;
		}
		mDrawable.setBounds(0, 0, screenWidth, height);

		return mDrawable;
	}

	private class ImageAsync extends AsyncTask<String, Integer, Drawable> {
		private URLDrawable drawable;

		public ImageAsync(URLDrawable drawable) {
			this.drawable = drawable;
		}

		/**
		 * params[0] is the cache path and params[1] the URL. A cached file is resized here, while
		 * a fresh download is only decoded; setDrawable resizes both.
		 */
		protected Drawable doInBackground(String... params) {

			String savePath = params[0];
			File file_local = new File(savePath);
			if (file_local.exists()) {
				Drawable mDrawable = compressImage(savePath);
				Drawable rDrawable = resizeImage(mDrawable, (int) getDisplayWidth() - 20);
				return rDrawable;
			} else {
				String url = params[1];
				InputStream in = null;
				boolean error = false;
				try {
					HttpGet http = new HttpGet(url);
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(http);
					// Buffering reads the whole body into memory so the stream stays usable after
					// execute returns.
					BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
							response.getEntity());
					in = bufferedHttpEntity.getContent();
				} catch (Exception e) {
					if (error) {
						try {
							in.close();
						} catch (Exception e2) {
						}
					}
				}
				// A null stream means the request failed; the placeholder then stays.
				if (in == null)
					return null;
				if (finished)
					return null;

				FileOutputStream fileout = null;
				try {
					File file = new File(savePath);
					String basePath = file.getParent();
					File basePathFile = new File(basePath);
					if (!basePathFile.exists()) {
						basePathFile.mkdirs();
					}
					file.createNewFile();
					fileout = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int r = 0;
					while ((r = in.read(buffer)) != -1) {
						fileout.write(buffer, 0, r);
					}
					fileout.flush();
					Drawable mDrawable = compressImage(savePath);
					return mDrawable;
				} catch (Exception e) {
					// Any failure while writing or decoding yields null, so onPostExecute leaves
					// the placeholder.
					return null;
				} finally {
					Common.closeQuietly(fileout);
				}
			}

		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			if (result != null) {
				drawable.setDrawable(result);
				// Setting the same text again makes the TextView measure the span with the new
				// bounds.
				tv.setText(tv.getText());
			}
		}
	}

	/**
	 * Wraps another drawable and takes its bounds from it, 10 pixels narrower.
	 */
	public class URLDrawable extends BitmapDrawable {
		private Drawable drawable;
		private boolean isOk = false;

		public URLDrawable(Drawable defaultDraw) {
			setDrawable(defaultDraw);
		}

		/**
		 * If resizing gives null (zero width), the previous drawable and bounds stay. Example: a
		 * resized 700x466 image gives this wrapper bounds 0,0,690,466.
		 */
		private void setDrawable(Drawable nDrawable) {
			Drawable rDrawable = resizeImage(nDrawable, (int) getDisplayWidth() - 20);
			if (rDrawable == null)
				return;
			isOk = true;
			drawable = rDrawable;
			this.setBounds(0, 0, drawable.getBounds().width() - 10,
					drawable.getBounds().height());
		}

		@Override
		public void draw(Canvas canvas) {
			if (!isOk) {
				Paint paint = new Paint();
				paint.setTextSize(30);
				paint.setColor(Color.BLUE);
				drawable.draw(canvas);
				canvas.drawText("正在加载图片...", 60, 165, paint);
			} else {
				drawable.draw(canvas);
			}
		}
	}

}
