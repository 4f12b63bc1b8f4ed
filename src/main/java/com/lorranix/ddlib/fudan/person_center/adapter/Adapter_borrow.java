/*
 * Lists borrowing records, and each row has one button that posts to the same endpoint with rt set
 * to "renew" or "preReserve". getView joins the non-empty fields of each record into one block of
 * text, one field per line. postData sends the organization's unit ID and the AES-encrypted
 * credentials taken from ActivityManager. The listener shows a progress dialog while a request
 * runs and closes it on every outcome. The owner calls onDestory to cancel a pending request.
 */
package com.lorranix.ddlib.fudan.person_center.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.AESUtil;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.bean.Bean_aboutCollection_item;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Adapter_borrow extends BaseAdapter {

	private Context context;
	private List<Bean_aboutCollection_item> data;
	private LayoutInflater inflater;
	/**
	 * Chooses the row variant. When it is 1, the xujie layout is hidden and its button sends
	 * renew. For any other value, the yuyue layout is hidden and its button sends preReserve.
	 */
	private int which;

	public Adapter_borrow(Context context, int which,
			List<Bean_aboutCollection_item> data) {
		this.context = context;
		this.which = which;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bean_aboutCollection_item bean = data.get(position);
		// A new row is inflated on every call and convertView is ignored, so listeners are
		// attached to fresh views each time.
		View view = inflater.inflate(R.layout.layout_borrow_item, null);

		/* 书名 */
		TextView bookname = (TextView) view
				.findViewById(R.id.layout_borrow_item_bookname);
		String title = bean.getBookName();
		// The literal text "null" counts as missing, like an actual null, and is replaced by the
		// localized book-name label followed by "unknown".
		if (title == null || title.equalsIgnoreCase("null")) {
			title = context.getString(R.string.discuss_bookname)
					+ context.getString(R.string.unknown);
		}
		bookname.setText(title.replaceAll("&nbsp;", ""));

		/* 作者、馆藏、借阅信息、摘要 */
		TextView content = (TextView) view
				.findViewById(R.id.layout_borrow_item_author);
		// Each non-empty field is followed by a line break. Return dates get the suffix (还) and
		// loan dates (借). The summary is added last, with no line break.
		String contentStr = "";
		String author = bean.getAuthor();
		if (!Common.isNull(author)) {
			contentStr = contentStr + author + "\n";
		}
		if (which == 1) {
			LinearLayout lay_xuejie = (LinearLayout) view
					.findViewById(R.id.layout_borrow_item_lay_xujie);
			lay_xuejie.setVisibility(View.GONE);
			Button btn_xuejie = (Button) view
					.findViewById(R.id.layout_borrow_item_xujie);
			btn_xuejie.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doReBorrow();
				}
			});

		} else {
			LinearLayout lay_yuyue = (LinearLayout) view
					.findViewById(R.id.layout_borrow_item_lay_yuyue);
			lay_yuyue.setVisibility(View.GONE);
			Button btn_yuyue = (Button) view
					.findViewById(R.id.layout_borrow_item_yuyue);
			btn_yuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doyuyue();
				}
			});
		}
		String zhuku = bean.getLocal();
		if (!Common.isNull(zhuku)) {
			contentStr = contentStr + zhuku + "\n";
		}
		String tiaomahao = bean.getBarcode();
		if (!Common.isNull(tiaomahao)) {
			contentStr = contentStr + tiaomahao + "\n";
		}
		String suoshuhao = bean.getCallNo();
		if (!Common.isNull(suoshuhao)) {
			contentStr = contentStr + suoshuhao + "\n";
		}
		String zhuangtai = bean.getStatus();
		if (!Common.isNull(zhuangtai)) {
			contentStr = contentStr + zhuangtai + "\n";
		}
		String date = bean.getReturnDate();
		if (!Common.isNull(date)) {
			contentStr = contentStr + date + "(还)\n";
		}
		String place = bean.getPlace();
		if (!Common.isNull(place)) {
			contentStr = contentStr + place + "\n";
		}
		String jieyueshijian = bean.getLoanDate();
		if (!Common.isNull(jieyueshijian)) {
			contentStr = contentStr + jieyueshijian + "(借)\n";
		}
		String qushudisongdidian = bean.getPickupLoaction();
		if (!Common.isNull(qushudisongdidian)) {
			contentStr = contentStr + qushudisongdidian + "\n";
		}
		String summary = bean.getSummary();
		if (!Common.isNull(summary)) {
			contentStr = contentStr + summary;
		}
		// Removes only one final line break. Example: with only an author "A" and a status "S",
		// the text "A\nS\n" has its last break at index 3, which equals length 4 minus 1, so it
		// becomes "A\nS". An empty string gives -1 and is left alone.
		int lastBreak = contentStr.lastIndexOf("\n");
		if (lastBreak > -1 && lastBreak == contentStr.length() - 1) {
			contentStr = contentStr.substring(0, lastBreak);
		}
		content.setText(contentStr.replaceAll("&nbsp;", ""));
		return view;
	}

	private void doyuyue() {
		postData("preReserve");
	}

	/**
	 * Created on first use, then reused for both actions until onDestory clears it.
	 */
	private Request_noparse request;

	private void doReBorrow() {
		postData("renew");
	}

	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void start() {
			showProgressDialog();
		}

		@Override
		public void error(String description) {
			dismissProgressDialog();
			// The server's description is shown if it has one; otherwise a generic failure message
			// is shown.
			if (Common.isNull(description)) {
				showToast(context.getString(R.string.loaded_data_fail),
						Toast.LENGTH_LONG);
			} else {
				showToast(description, Toast.LENGTH_LONG);
			}
		}

		@Override
		public void end(String body) {
			// On success the dialog is closed and the response body is not read.
			dismissProgressDialog();
		}

		@Override
		public void cancel() {
			dismissProgressDialog();
		}
	};

	/**
	 * Requires ActivityManager.info and ActivityManager.user to be set. The trimmed account ID and
	 * password are joined as uid=…&pw=…, encrypted with Common.getKey(), and sent as "param".
	 */
	private void postData(String rt) {
		if (request == null) {
			request = new Request_noparse(context);
		}
		request.setRequestUrl(new APIUrlList().getXU_JIE());
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitid", ActivityManager.info
				.getUnitID()));
		params.add(new BasicNameValuePair("rt", rt));
		String uidPw = "uid=" + ActivityManager.user.getAccountId().trim()
				+ "&pw=" + ActivityManager.user.getPassword().trim();
		params.add(new BasicNameValuePair("param", AESUtil.aesEncrypt(uidPw,
				Common.getKey())));
		request.postRequest(params);
	}

	public void onDestory() {
		if (request != null) {
			request.cancal();
			request = null;
		}
	}

	public void showToast(String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Created once and reused for every request. Cancelling it calls the listener's cancel
	 * callback.
	 */
	private ProgressDialog pdialog;

	public void showProgressDialog() {
		if (pdialog == null) {
			pdialog = new ProgressDialog(context);
		}
		pdialog.setMessage(context.getString(R.string.isloading_data));
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				listener.cancel();
			}
		});
		pdialog.show();
	}

	public void dismissProgressDialog() {
		// The isShowing check makes repeated calls do nothing once the dialog is already closed.
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
	}

}
