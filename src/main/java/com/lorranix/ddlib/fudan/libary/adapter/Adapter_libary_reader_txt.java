/*
 * Supplies one list row per page of a text book, reading page N from fileDir/N.txt on every
 * getView call. Rows are recycled through a ViewHolder kept as the view's tag, and all instances
 * share one text size. The page text is read as UTF-8 with its line breaks dropped. Escape
 * sequences left in the text are then turned back into the characters they stand for before
 * display. An unreadable file makes showText return null, and the page is shown blank when
 * Common.isNull accepts the result.
 */
package com.lorranix.ddlib.fudan.libary.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Adapter_libary_reader_txt extends BaseAdapter {
	// 上下文对象
	private Context context;
	// 布局填充器
	private LayoutInflater inflater;
	// 页码
	private int pageCount, currentPage;
	private String fileDir;
	private Toast mToast;
	/**
	 * Static, so every instance shares it. It is applied only when a row is inflated, so a new
	 * size reaches only rows created after setMTextSize.
	 */
	private static float mTextSize = 18;

	public Adapter_libary_reader_txt(Context context, int pageCount,
			String fileDir) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pageCount = pageCount;
		this.fileDir = fileDir;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position从0开始的，页码是从1开始的
		currentPage = position + 1;
		Log.e("TAG", "######getView####" + currentPage);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_libary_reader_txt,
					null);
			holder = new ViewHolder();
			// 内容
			holder.content = (TextView) convertView
					.findViewById(R.id.layout_libary_reader_textread_content);
			holder.content.setTextSize(mTextSize);
			// 页码
			holder.page = (TextView) convertView
					.findViewById(R.id.layout_libary_reader_textread_page);
			// 进度条
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.layout_libary_reader_textread_loadingbar);
			// 刷新按钮
			holder.reload = (Button) convertView
					.findViewById(R.id.layout_libary_reader_textread_btn_refresh);
			holder.reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 从文中中读取txt文件内容
		String str = showText(fileDir + "/" + currentPage
				+ ".txt");
		if (Common.isNull(str)) {
			holder.content.setText("");
		} else {
			// Removes the literal sequence "&#8236", with no trailing semicolon.
			str = str.replaceAll("&#8236", "");
			Log.e("TAG", "contentStr:" + str);
			// readLine has dropped the real line breaks, so breaks survive only as a backslash
			// followed by r or n. These regexes match that literal pair, so "a\nb" becomes a, a
			// newline, then b.
			str = str.replaceAll("\\\\r", "\r").replaceAll("\\\\n", "\n");
			// The text is stored JSON-escaped, so escaped quotes and slashes become the characters.
			str = str.replace("\\\"", "\"").replace("\\/", "/");
			holder.content.setText(str);
		}
		return convertView;
	}

	/**
	 * Returns the whole file as one string, or null after printing the stack trace if anything
	 * throws, such as a missing file.
	 */
	private String showText(String textFile) {
		try {
			File file = new File(textFile);
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with nothing between them, so a file holding "ab" and "cd" on
				// two lines yields "abcd".
				sb.append(line);
			}
			reader.close();
			isr.close();
			fis.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public class ViewHolder {
		public TextView content;
		public TextView page;
		public ProgressBar progress;
		public Button reload;
	}

	/**
	 * Affects only rows inflated after the call, since setTextSize runs only when a row is
	 * inflated.
	 */
	public static void setMTextSize(float mTextSize) {
		Adapter_libary_reader_txt.mTextSize = mTextSize;
	}
}
