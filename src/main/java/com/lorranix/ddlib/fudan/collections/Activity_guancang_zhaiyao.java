/*
 * Shows the summary of one library catalogue record. The record's request address arrives as the
 * "url" intent extra, and loadData posts to it through Request_zhaiyao. The listener receives a
 * Bean_zhaiyao and passes it to setData, which fills the text views and two lists and starts the
 * cover download. The cover bytes are fetched on a worker thread and handed back to the handler as
 * message 1, which sets the bitmap on the UI thread. The more button only toggles whether the
 * extra-field list is shown.
 */
package com.lorranix.ddlib.fudan.collections;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.collections.adapter.Adapter_only_textview;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.view.MyListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 馆藏摘要
 * */
public class Activity_guancang_zhaiyao extends BaseActivity implements
		View.OnClickListener {
	private String TAG = Activity_guancang_zhaiyao.class.getSimpleName();
	private String url;
	/* UI */
	private ImageView coverImageView;
	private TextView booknameTextView;
	private TextView authorTextView;
	private TextView publisherTextView;
	private TextView publishDateTextView;
	private TextView isbnDateTextView;
	private MyListview otherFieldListListView;
	private MyListview opacLibraryListListView;
	private Request_zhaiyao request;
	/* 解析数据 */
	private Bean_itemDetail itemdetail;

	private TextView more_btn ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collections_summary);
		setBackground() ;
		iniTitleBar();
		// The value read here is kept in the field and used later by loadData as the address to
		// post to.
		url = this.getIntent().getExtras().getString("url");// 获取书目摘要的请求地址
		Log.e("TAG", "url:" + url);
		initWidget();// 获取UI
	}

	/** 加载数据 **/
	@Override
	public void loadData() {
		// Sends a POST with an empty parameter list, and all outcomes are reported through the
		// listener field below.
		request = new Request_zhaiyao(this);
		request.setRequestUrl(url);
		request.setRequestListener(listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		request.postRequest(params);
	}

	/** 请求监听器 **/
	RequestListener<Bean_zhaiyao> listener = new RequestListener<Bean_zhaiyao>() {

		// The progress dialog's cancel callback calls listener.cancel(), which only dismisses the
		// dialog.
		@Override
		public void start() {
			showProgressDialog(R.string.isloading_data,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							listener.cancel();
						}
					}, null);
		}

		@Override
		public void error(String description) {
			dismissProgressDialog();
			if (Common.isNull(description)) {
				showToast(R.string.loaded_data_fail, 1);
			} else {
				showToast(description, 1);
			}
			// On any error the toast is shown and the activity closes, so a failed load never
			// leaves an empty summary screen open.
			finish();
		}

		@Override
		public void end(Bean_zhaiyao body) {
			// A null body leaves the views unfilled, but the dialog is still dismissed.
			if (body != null) {
				setData(body);
			}
			dismissProgressDialog();
		}

		@Override
		public void cancel() {
			dismissProgressDialog();
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs where views may be touched. It receives the cover bytes that addBookCover
	 * posts from its worker thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取书籍封面
			case 1:
				byte[] image = msg.getData().getByteArray("image");
				Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0,
						image.length);
				// Guards against the cover view not having been bound by initWidget.
				if (coverImageView != null) {
					coverImageView.setImageBitmap(bitmap);
				}
				break;
			}
		};
	};

	/** 根据返回结果填充数据 **/
	private void setData(Bean_zhaiyao body) {
		// Starts the cover download first, so it runs in the background while the text fields are
		// filled.
		itemdetail = body.getItemDetail();
		addBookCover(itemdetail.getCoverURl());
		booknameTextView.setText(itemdetail.getName());
		String author = itemdetail.getAuthor();
		// Each line is the resource label followed by the value, or by the "unknown" string when
		// the value is empty; an author "A" gives the author label plus "A".
		if (Common.isNull(author)) {
			authorTextView.setText(id2String(R.string.author)
					+ id2String(R.string.unknown));
		} else {
			authorTextView.setText(id2String(R.string.author) + author);
		}
		String publisher = itemdetail.getPublisher();
		if (Common.isNull(publisher)) {
			publisherTextView.setText(id2String(R.string.publisher)
					+ id2String(R.string.unknown));
		} else {
			publisherTextView.setText(id2String(R.string.publisher) + publisher);
		}
		String publishDate = itemdetail.getPublishYear();
		if (Common.isNull(publishDate)) {
			publishDateTextView.setText(id2String(R.string.publish_date)
					+ id2String(R.string.unknown));
		} else {
			publishDateTextView.setText(id2String(R.string.publish_date)
					+ publishDate);
		}
		String isbn = itemdetail.getIsbn();
		if (Common.isNull(isbn)) {
			// The ISBN label is a literal with a full-width colon, not a string resource.
			isbnDateTextView.setText("ISBN：" + id2String(R.string.unknown));
		} else {
			isbnDateTextView.setText("ISBN：" + isbn);
		}

		/**
		 * otherFieldList数据解析
		 */
		List<Bean_otherFieldList_item> otherFieldList = body
				.getOtherFieldList();
		// Each entry becomes "key：value"; an item with key "k" and value "v" gives "k：v".
		String[] others = new String[otherFieldList.size()] ;
		for (int i = 0; i < otherFieldList.size(); i++) {
			Bean_otherFieldList_item item = otherFieldList.get(i);
			others[i] = (item.getKey() + "：" + item.getValue());
		}
		/*其他信息不需要made view*/
		Adapter_only_textview otherFieldListAdapter = new Adapter_only_textview(this, others, authorTextView.getTextSize());
		otherFieldListListView.setAdapter(otherFieldListAdapter);
		/**
		 * opacLibraryList数据解析
		 */
		List<Bean_opacLibraryList_item> opacLibraryList = body
				.getOpacLibraryList();
		Adapter_opacLibraryList opacLibraryListAdapter = new Adapter_opacLibraryList(
				this, opacLibraryList);
		opacLibraryListListView.setAdapter(opacLibraryListAdapter);
		
	}

	/**
	 * @param idRes
	 *            资源ID
	 * @return 通过资源ID返回资源内容
	 */
	public String id2String(int idRes) {
		return this.getString(idRes);
	}

	/** 获取BookCover **/
	public void addBookCover(final String url) {
		// A null cover address skips the download, and the image view keeps whatever the layout
		// gave it.
		if (url != null) {
			new Thread() {
				@Override
				public void run() {
					try {
						// Any exception from the download is printed and no message is sent, so
						// the cover stays unchanged.
						byte[] image = Common.getImage(url);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putByteArray("image", image);
						msg.setData(b);
						// 1 is the only code handleMessage acts on; the byte array travels under
						// the key "image".
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();
		}
	}

	/** 获取UI **/
	private void initWidget() {
		// setData dereferences all these fields, so they must be bound before any response is
		// handled.
		coverImageView = (ImageView) findViewById(R.id.layout_collections_summary_bookcover);
		booknameTextView = (TextView) findViewById(R.id.layout_collections_summary_bookname);
		authorTextView = (TextView) findViewById(R.id.layout_collections_summary_author);
		publisherTextView = (TextView) findViewById(R.id.layout_collections_summary_publisher);
		publishDateTextView = (TextView) findViewById(R.id.layout_collections_summary_publishDate);
		isbnDateTextView = (TextView) findViewById(R.id.layout_collections_summary_isbn);
		otherFieldListListView = (MyListview) findViewById(R.id.layout_collections_summary_otherFieldList);
		opacLibraryListListView = (MyListview) findViewById(R.id.layout_collections_summary_opacLibraryList);
		more_btn = (TextView)findViewById(R.id.layout_collections_summary_more_btn) ;
		//设置点击事件，显示其他信息
		more_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_collections_summary_more_btn:
			// Each tap flips the extra-field list between VISIBLE and GONE.
			if(otherFieldListListView.getVisibility() == View.VISIBLE){
				otherFieldListListView.setVisibility(View.GONE);
			}else{
				otherFieldListListView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

}
