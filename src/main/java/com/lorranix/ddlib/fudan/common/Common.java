package com.lorranix.ddlib.fudan.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorranix.ddlib.fudan.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法: strings, dates, the app's folders and files, device and package look-ups, lists of
 * names read from JSON, and the key of the request protocol.
 */
public class Common {

	/** AES key of the request protocol's "param" field (16 characters, so AES-128) */
	private static final String KEY = "Lx7dDlib2Fudan9k";

	/** 默认封面 */
	private static final int[] DEFAULT_COVERS = { R.drawable.default_cover0, R.drawable.default_cover1, R.drawable.default_cover2,
			R.drawable.default_cover3, R.drawable.default_cover4, R.drawable.default_cover5 };

	private static final Random random = new Random();

	/** 加密key */
	public static String getKey() {
		return KEY;
	}

	/** 字符串是否为空: null, blank, or the text "null" that a JSON null turns into */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("null");
	}

	/** MD5, 32 lower-case hex digits of the UTF-8 bytes */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}
	}

	/** 随机默认封面 */
	public static int rodomDefaultCover() {
		return DEFAULT_COVERS[random.nextInt(DEFAULT_COVERS.length)];
	}

	/** 屏幕宽高 {width, height} */
	public static int[] getDevicePix(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 当前时间(毫秒) */
	public static long getTodayDate() {
		return System.currentTimeMillis();
	}

	/** 今天的日期 yyyyMMdd */
	public static String getYearMonthDay() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** SD卡根目录, or the app's own files folder when no card is mounted */
	public static String getSdcardPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/** 下载目录 */
	public static String getDownfilePath(Context context) {
		return getSdcardPath(context) + "/examplevendor/downfile";
	}

	/** 缓存目录 */
	public static String getCachefilePath(Context context) {
		return getSdcardPath(context) + "/examplevendor/cachefile";
	}

	/** 本地已记录的推荐应用 (a JSON list), outside the cache so that clearing the cache keeps it */
	public static String getAppRecommendfilePath(Context context) {
		return getSdcardPath(context) + "/examplevendor/apprecommend.json";
	}

	/** 删除缓存的图片: the file that AsyncLoadImage keeps for the URL */
	public static void deleteImage(String imageUrl, Context context) {
		if (imageUrl == null) {
			return;
		}
		int dot = imageUrl.lastIndexOf(".");
		File file = new File(getCachefilePath(context) + "/images/" + md5(imageUrl) + (dot < 0 ? "" : imageUrl.substring(dot)));
		if (file.isFile()) {
			file.delete();
		}
	}

	/** Closes c unless it is null; a failure to close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The scheme and host of url, such as https://a.example; http:// when url names no scheme. */
	public static String getDomainName(String url) {
		int hostStart = url.indexOf("://");
		hostStart = hostStart < 0 ? 0 : hostStart + 3;
		String noHttp = url.substring(hostStart);
		int slash = noHttp.indexOf("/");
		String yuming = slash < 0 ? noHttp : noHttp.substring(0, slash);
		return (hostStart == 0 ? "http://" : url.substring(0, hostStart)) + yuming;
	}

	/** A page number typed into a reader's jump box, or -1 when it is no number that fits an int. */
	public static int parsePage(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The values of a JSON object of names, such as {"0":"A","1":"B"}, in its order (org.json keeps
	 * it), each as a row {"name": value}, so escapes are decoded and a name may hold a comma. None
	 * when the text is no such object.
	 */
	public static List<Map<String, String>> nameRows(String json) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			JSONObject names = new JSONObject(json);
			Iterator<String> keys = names.keys();
			while (keys.hasNext()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", names.getString(keys.next()));
				rows.add(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** 删除文件或目录, the directory itself included */
	public static void delFiles(File file) {
		delFiles(file, null, new int[1]);
	}

	/**
	 * 删除文件或目录, posting to the handler after each file: case 1, "dir" the file's path and
	 * "progress" the files deleted so far (getFilesCount gives the total).
	 */
	public static void delFiles(File file, Handler handler) {
		delFiles(file, handler, new int[1]);
	}

	private static void delFiles(File file, Handler handler, int[] done) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delFiles(child, handler, done);
				}
			}
			file.delete();
		} else {
			file.delete();
			done[0]++;
			if (handler != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("case", 1);
				bundle.putString("dir", file.getAbsolutePath());
				bundle.putInt("progress", done[0]);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/** 文件个数: the plain files under a directory, counted through its subdirectories */
	public static int getFilesCount(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return 1;
		}
		int count = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				count += getFilesCount(child);
			}
		}
		return count;
	}

	/** 清空: deletes a file, or everything inside a directory while the directory stays */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delFiles(child);
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Called on a downloaded OCF book before the reader opens it as a zip. The code gives no
	 * sign of what, if anything, it decodes, so no decoder is written: the file is left as it is,
	 * and the backend stand-in serves the plain zip.
	 */
	public static void decodeFile(String path) {
	}

	/** 读文件 (UTF-8); a file that isn't there reads as "" */
	public static String readSDFile(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		FileInputStream fis = new FileInputStream(file);
		try {
			return new String(readAll(fis), "UTF-8");
		} finally {
			fis.close();
		}
	}

	/** 写文件 (UTF-8), replacing what was there and making the folders it needs */
	public static void writeSDFile(String path, String content) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(content.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}

	/** 下载图片 bytes */
	public static byte[] getImage(String imageUrl) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** 设备号: the IMEI, or the Android id where the phone won't give it */
	public static String geIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isNull(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 应用是否已安装 */
	public static boolean apkIsInstalled(Context context, String packageName) {
		if (isNull(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/** 打开应用; false when it isn't installed or has no launcher screen */
	public static boolean openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** manifest中application的meta-data值 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				return value == null ? null : value.toString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Drawable转Bitmap, at the size of the default drawable */
	public static Bitmap drawableToBitmap(Drawable drawable, Drawable defaultDrawable) {
		int w = defaultDrawable.getIntrinsicWidth();
		int h = defaultDrawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
