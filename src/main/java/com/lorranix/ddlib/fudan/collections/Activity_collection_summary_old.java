/*
 * Shows the summary page for one catalog record. When loadData runs, it POSTs to an OPAC address
 * built from the "url" intent extra and the unit ID. The listener's end callback parses the JSON
 * reply and fills in the cover, title, author, publisher, date and ISBN, a collapsible list of
 * extra fields, and a per-library holdings list. Cover images are downloaded on a worker thread
 * and passed back through handler as a what=1 message, so the bitmap is set on the main thread.
 * initWidget has to bind the views in onCreate before any listener callback writes to them.
 */
package com.lorranix.ddlib.fudan.collections;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.collections.adapter.Adapter_collection_summary_old;
import com.lorranix.ddlib.fudan.collections.adapter.Adapter_only_textview;
import com.lorranix.ddlib.fudan.collections.bean.Bean_collection_summary_old;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.parserdata.RequestListener;
import com.lorranix.ddlib.fudan.person_center.request.Request_noparse;
import com.lorranix.ddlib.fudan.view.MyListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_collection_summary_old extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Relative path and query of the record. loadData appends "&unitid=" straight after it, so the
	 * value must already carry a query string.
	 */
	private String url;// 摘要信息的url

	private Bean_itemDetail itemdetail;

	private Request_noparse request;

	private ImageView coverImageView;// 封面图片

	private TextView coverBookName;// 封面上面的"书名"

	private TextView booknameTextView;// 书名

	private TextView authorTextView;// 作者

	private TextView publisherTextView;// 出版社

	private TextView publishDateTextView;// 出版日期

	private TextView isbnDateTextView;// isbn

	/**
	 * Tapping it shows or hides otherFieldListListView. It is hidden entirely when the reply
	 * produced no extra-field rows.
	 */
	private TextView more_btn;// 更多信息(其他信息)

	private MyListview otherFieldListListView;// 其他信息列表
	private MyListview opacLibraryListListView;// 各馆信息列表

	private ScrollView llay_sv;// ScrollView

	/**
	 * Callbacks for the request made in loadData. end fills the views, error closes the activity,
	 * and cancel only drops the loading indicator.
	 */
	RequestListener<String> listener = new RequestListener<String>() {

		@Override
		public void error(String e) {
			// Falls back to the generic load-failure text when the error message is judged empty
			// by Common.isNull, then finishes the activity, so there is no retry from this screen.
			llay_isloadingNotify.setVisibility(View.GONE);
			if (Common.isNull(e)) {
				showToast(R.string.loaded_data_fail, Toast.LENGTH_SHORT);
			} else {
				showToast(e, Toast.LENGTH_SHORT);
			}
			finish();
		}

		@Override
		public void start() {

		}

		@Override
		public void end(String response) {
			// A null response skips all parsing, but the code after the if still reveals the
			// scroll view with whatever the layout holds by default.
			if (response != null) {
				try {
					JSONObject jObject = new JSONObject(response);
					JSONObject commentBeanObject = null;
					// commentBean is optional. If it is absent, commentBeanObject stays null and
					// the cover comes from the top-level coverUrl.
					try {
						commentBeanObject = jObject
								.getJSONObject("commentBean");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// 添加封面
					try {
						String cover = null;
						if (commentBeanObject != null) {
							try {
								cover = commentBeanObject.getString("photoURL");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// photoURL from commentBean takes precedence. An empty or "null" value falls
						// back to the top-level coverUrl.
						if (cover == null || cover.length() == 0
								|| cover.equals("null")) {
							cover = jObject.getString("coverUrl");
						}
						// With no usable URL from either source, the book name is drawn over a
						// default cover from Common.rodomDefaultCover so the page still shows a
						// recognisable cover.
						if (cover == null || cover.equals("null")
								|| cover.length() <= 0) {
							coverBookName.setText(jObject.getString("bookName"));
							coverBookName.setVisibility(View.VISIBLE);
							coverImageView.setImageResource(Common
									.rodomDefaultCover());
						} else {
							addBookCover(cover);
						}
					} catch (Exception e) {
						// A missing coverUrl key lands here and gets the same
						// text-on-default-cover treatment as an empty URL.
						e.printStackTrace();
						coverBookName.setText(jObject.getString("bookName"));
						coverBookName.setVisibility(View.VISIBLE);
						coverImageView.setImageResource(Common
								.rodomDefaultCover());
					}
					// 书名
					String bookname = jObject.getString("bookName");
					// These five reads use getString with no local catch. A missing key throws a
					// JSONException to the outer catch, which skips every step after it, including
					// the extra-field and library lists.
					booknameTextView.setText(bookname);
					// 作者
					String author = jObject.getString("author");
					// An empty author hides the line rather than showing a bare label. Publisher,
					// date and ISBN below follow the same rule.
					if (Common.isNull(author)) {
						authorTextView.setVisibility(View.GONE);
					} else {
						authorTextView.setText(id2String(R.string.author)
								+ author);
					}
					// 出版社
					String publisher = jObject.getString("publisher");
					if (Common.isNull(publisher)) {
						publisherTextView.setVisibility(View.GONE);
					} else {
						publisherTextView.setText(id2String(R.string.publisher)
								+ publisher);
					}
					// 出版日期
					String publishDate = jObject.getString("publishDate");
					if (Common.isNull(publishDate)) {
						publishDateTextView.setVisibility(View.GONE);
					} else {
						publishDateTextView.setText(id2String(R.string.publish_date)
								+ publishDate);
					}
					// isbn
					String isbn = jObject.getString("isbn");
					if (Common.isNull(isbn)) {
						isbnDateTextView.setVisibility(View.GONE);
					} else {
						isbnDateTextView.setText("ISBN：" + isbn);
					}
					// 添加其他信息列表
					List<String> lstring = new ArrayList<String>();
					try {
						String pageNum = jObject.getString("pageNum");
						if (!Common.isNull(pageNum)) {
							lstring.add("页数:" + pageNum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String bookSize = jObject.getString("bookSize");
						if (!Common.isNull(bookSize)) {
							lstring.add("开本:" + bookSize);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String series = jObject.getString("series");
						if (!Common.isNull(series)) {
							lstring.add("丛书名:" + series);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String clc = jObject.getString("clc");
						if (!Common.isNull(clc)) {
							lstring.add("中图分类号:" + clc);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String topic = jObject.getString("topic");
						if (!Common.isNull(topic)) {
							lstring.add("主题词:" + topic);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String indexvalue = jObject.getString("indexvalue");
						if (!Common.isNull(indexvalue)) {
							lstring.add("索取号:" + indexvalue);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String language = jObject.getString("language");
						if (!Common.isNull(language)) {
							lstring.add("语种:" + language);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String theme = jObject.getString("topic");
						if (!Common.isNull(theme)) {
							lstring.add("主题:" + theme);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String price = jObject.getString("paperPrice");
						if (!Common.isNull(price)) {
							lstring.add("价格:" + price);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String summary = jObject.getString("introduction");
						if (!Common.isNull(summary)) {
							lstring.add("简介:" + summary);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// commentBean is fetched again here. contentNotes gets a line break after
						// its label so long text starts on its own line.
						commentBeanObject = jObject
								.getJSONObject("commentBean");
						if (commentBeanObject != null) {
							String contentNotes = commentBeanObject
									.getString("contentNotes");
							if (!Common.isNull(contentNotes)) {
								lstring.add("书籍内容简介:\n" + contentNotes);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The adapter takes an array, so the list is copied. Passing authorTextView's
					// text size makes the rows match the author line.
					String[] others = new String[lstring.size()];
					for (int i = 0; i < lstring.size(); i++) {
						others[i] = lstring.get(i);
					}
					Adapter_only_textview otherFieldListAdapter = new Adapter_only_textview(
							Activity_collection_summary_old.this, others,
							authorTextView.getTextSize());
					otherFieldListListView.setAdapter(otherFieldListAdapter);
					if (lstring.size() == 0) {
						more_btn.setVisibility(View.GONE);
					}
					// 添加各馆信息列表
					Gson gson = new Gson();
					// libraryList holds a JSON array as a string, which Gson maps to beans.
					// Malformed content raises JsonSyntaxException, caught below, leaving the
					// holdings list without an adapter.
					List<Bean_collection_summary_old> opacLibraryList = gson
							.fromJson(
									jObject.getString("libraryList"),
									new TypeToken<List<Bean_collection_summary_old>>() {
									}.getType());
					Adapter_collection_summary_old opacLibraryListAdapter = new Adapter_collection_summary_old(
							Activity_collection_summary_old.this,
							opacLibraryList);
					opacLibraryListListView.setAdapter(opacLibraryListAdapter);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs after a successful parse, a caught parse failure or a null response alike, so
			// the loading indicator never stays up after end.
			llay_isloadingNotify.setVisibility(View.GONE);
			llay_sv.setVisibility(View.VISIBLE);
		}

		@Override
		public void cancel() {
			// Only the indicator is hidden. The scroll view stays in its layout-defined state
			// because no data arrived.
			llay_isloadingNotify.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collections_summary);
		setBackground();
		iniTitleBar();
		initIsloadingNotify();
		// The caller must put the record path under the "url" extra. loadData reads it later to
		// build the request address.
		url = getIntent().getExtras().getString("url");
		initWidget();
	}

	@Override
	public void loadData() {
		request = new Request_noparse(this);
		// For example, with OPAC base B, url "detail?id=5" and unit ID 7, the request goes to B +
		// "/detail?id=5&unitid=7".
		request.setRequestUrl(ActivityManager.info.getDdlibOpacUrl() + "/"
				+ url + "&unitid=" + ActivityManager.info.getUnitID());
		Log.e("TAG", "detailurl:" + ActivityManager.info.getDdlibOpacUrl()
				+ "/" + url + "&unitid=" + ActivityManager.info.getUnitID());
		request.setRequestListener(listener);
		// Everything is carried in the URL, so the POST is sent with an empty parameter list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		request.postRequest(params);
	}

	public String id2String(int id) {
		return getString(id);
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views. Worker threads must not set the bitmap themselves.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				byte[] image = msg.getData().getByteArray("image");
				// decodeByteArray returns null for bytes that aren't a decodable image.
				// setImageBitmap(null) then leaves the view with no picture.
				Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0,
						image.length);
				if (coverImageView != null) {
					coverImageView.setImageBitmap(bitmap);
				}
				break;
			}
		}
	};

	/**
	 * Fetches the cover off the main thread. A URL starting with "http" is used as is, while a
	 * relative one like "img/1.jpg" becomes the OPAC base + "/img/1.jpg". Any failure is only
	 * logged, leaving the view as it was.
	 */
	public void addBookCover(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (!Common.isNull(url)) {
						String imageurl = null;
						if (url.startsWith("http")) {
							imageurl = url;
						} else {
							imageurl = ActivityManager.info.getDdlibOpacUrl()
									+ "/" + url;
						}
						byte[] image = Common.getImage(imageurl);
						Message msg = new Message();
						Bundle bundle = new Bundle();

						bundle.putByteArray("image", image);
						msg.setData(bundle);
						msg.what = 1;
						// what=1 is the only case handleMessage acts on, so this value and the
						// "image" key must match the handler.
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Binds every view the listener writes to. It has to run in onCreate before any request
	 * response can arrive.
	 */
	private void initWidget() {
		llay_sv = (ScrollView) findViewById(R.id.layout_collections_summary_sv);
		coverImageView = (ImageView) findViewById(R.id.layout_collections_summary_bookcover);
		coverBookName = (TextView) findViewById(R.id.layout_collections_summary_bookcover_bookname);
		booknameTextView = (TextView) findViewById(R.id.layout_collections_summary_bookname);
		authorTextView = (TextView) findViewById(R.id.layout_collections_summary_author);
		publisherTextView = (TextView) findViewById(R.id.layout_collections_summary_publisher);
		publishDateTextView = (TextView) findViewById(R.id.layout_collections_summary_publishDate);
		isbnDateTextView = (TextView) findViewById(R.id.layout_collections_summary_isbn);
		otherFieldListListView = (MyListview) findViewById(R.id.layout_collections_summary_otherFieldList);
		opacLibraryListListView = (MyListview) findViewById(R.id.layout_collections_summary_opacLibraryList);
		more_btn = (TextView) findViewById(R.id.layout_collections_summary_more_btn);
		more_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_collections_summary_more_btn:
			// Toggles between VISIBLE and GONE, so hidden rows take no space in the scroll view.
			if (otherFieldListListView.getVisibility() == View.VISIBLE) {
				otherFieldListListView.setVisibility(View.GONE);
			} else {
				otherFieldListListView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

}
