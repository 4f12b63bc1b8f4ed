/*
 * Shows the user's local library shelf: a grid of saved books read from DB_libary_more, a strip of
 * up to three recently read covers, and a keyword search box with a pickable search field.
 * onCreate runs loadParamList before initWidget because the field list adapter is built from
 * paramsUTF8 and paramPosition, and it creates db before loadBookShelf starts its thread. That
 * thread fills bookShelflist, recentlyList and tastList under the activity lock, then messages the
 * handler, which builds the grid adapter and calls fillRecentlyRead on the UI thread.
 * libaryReceiver takes download broadcasts and swaps fresh beans into bookShelflist at the indexes
 * tracked in tastList, redrawing only on-screen cells.
 */
package com.lorranix.ddlib.fudan.libary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;
import com.lorranix.ddlib.fudan.collections.adapter.Adapter_paramlist;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_Navigation;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_ocf_reader;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_periodicalAnddissertationAndlibary_searchlist;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks for the search button, the field toggle, the three recent covers and their name
 * labels, and the title bar's right button, all through onClick.
 */
public class Activity_libary extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_uplay;
	private EditText keywordEt;
	private String keywordStr;
	private Button searchBtn;
	private ListView paramList;
	private Button paramBtn;
	private Adapter_paramlist adapter_paramlist;
	/**
	 * Preference key under which the last searched keyword is written through editor and read back
	 * through shared when the screen is built.
	 */
	private String SEARCH_KEYWORD = "keyword_libary";
	/**
	 * Index into paramsUTF8 and paramsStr of the chosen search field; it starts at the configured
	 * default found by loadParamList and changes when a row in paramList is tapped. When no code
	 * matches the default, it stays 0.
	 */
	private int paramPosition = 0;
	/**
	 * True while the grid is in delete mode, with delete buttons shown and cells swinging; an item
	 * tap and Back then only leave that mode instead of acting.
	 */
	public boolean isSwing = false;
	private GridView bookshelf;
	private Adapter_libary adapter_libary;
	/**
	 * Grid rows in the order loaded from the database; after loading, the handler appends one
	 * add-icon bean as the last entry, and receiver events replace or insert beans by index.
	 */
	private List<Bean_libary> bookShelflist = new ArrayList<Bean_libary>();
	private Button btn_right;

	private RelativeLayout recentlyReadLay;
	private ImageView recentlyrImage1;
	private ImageView recentlyrImage2;
	private ImageView recentlyrImage3;
	private TextView recentlyrBookName1;
	private TextView recentlyrBookName2;
	private TextView recentlyrBookName3;
	private TextView recentlyDescription;
	/**
	 * Scratch fields for fillRecentlyRead, cleared after each cover so one slot never reuses the
	 * previous slot's file or bitmap.
	 */
	private String coverUrl;
	private String coverPath;
	private File file1;
	private Bitmap bitmap;
	private String[] paramsStr;
	private String[] paramsUTF8;
	/**
	 * At most three beans, newest first, shown in the recently read strip; loadBookShelf and the
	 * grid click handler both hold it to three entries.
	 */
	public List<Bean_libary> recentlyList = new ArrayList<Bean_libary>();
	/**
	 * Beans with an active or tried download, keyed by book code, each carrying its index in
	 * bookShelflist so receiver events can find and replace the right grid row.
	 */
	public Map<String, Bean_libary> tastList = new HashMap<String, Bean_libary>();
	private libaryReceiver receiver;
	private DB_libary_more db;
	private int typeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_format_local);
		// The same value picks the search module here and is passed as titleFlag and typeid to the
		// search and navigation screens.
		typeID = 46;
		flag = false;
		flagCheckLogin = true;
		iniTitleBar();
		initIsloadingNotify();
		// Must run before initWidget, which builds Adapter_paramlist from paramsUTF8 and
		// paramPosition.
		loadParamList();
		initWidget();
		// Created before loadBookShelf, whose thread reads from it.
		db = new DB_libary_more(this);
		loadBookShelf();
		// Registered last; broadcasts that arrive while the loader thread holds the activity lock
		// wait until it has finished filling the lists.
		resgistReceiverPeriodical();
	}

	/**
	 * Created on the UI thread as a field initializer, so its messages are handled there;
	 * loadBookShelf sends message 0 once the lists are ready.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bean_libary add = new Bean_libary();
				// The add tile sits after every loaded book, and is added even when the database
				// returned none.
				add.setAddIcon(true);
				bookShelflist.add(add);
				adapter_libary = new Adapter_libary(Activity_libary.this,
						bookShelflist);
				bookshelf.setAdapter(adapter_libary);
				llay_isloadingNotify.setVisibility(View.GONE);
				bookshelf.setVisibility(View.VISIBLE);
				// Called only after the loader thread has filled recentlyList.
				fillRecentlyRead();
				break;
			}
		}

	};

	/**
	 * 填充最近阅读
	 */
	public void fillRecentlyRead() {
		// Shows the strip by default; the size-0 case swaps in the empty description instead. A
		// list longer than three falls to default and leaves the strip as it was.
		recentlyDescription.setVisibility(View.GONE);
		recentlyReadLay.setVisibility(View.VISIBLE);
		switch (recentlyList.size()) {
		case 0:
			recentlyDescription.setVisibility(View.VISIBLE);
			recentlyReadLay.setVisibility(View.GONE);
			break;
		case 1:
			// The cached cover file is the cache dir, then /images/, then the md5 of the URL, then
			// the URL's extension, so a URL ending in cover.jpg maps to a .jpg file named by its
			// md5. A missing or undecodable file leaves bitmap null.
			coverUrl = recentlyList.get(0).getCoveruir();
			if (!Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(this) + "/images/"
						+ Common.md5(coverUrl)
						+ coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			// Without a cached cover a random default cover is drawn and the book name is shown
			// over it, so the slot stays identifiable.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						Common.rodomDefaultCover());
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setVisibility(View.VISIBLE);
			}
			recentlyrImage1.setImageBitmap(bitmap);
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.GONE);
			recentlyrImage3.setVisibility(View.GONE);
			// Reset so the next slot, or the next call, starts with no file or bitmap from this
			// one; otherwise a book with no cover URL would show the previous book's picture.
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			break;
		// Same steps as case 1, done for slots one and two, with the third image hidden.
		case 2:
			coverUrl = recentlyList.get(0).getCoveruir();
			if (!Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(this) + "/images/"
						+ Common.md5(coverUrl)
						+ coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						Common.rodomDefaultCover());
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setVisibility(View.VISIBLE);
			}
			recentlyrImage1.setImageBitmap(bitmap);
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			// Second slot: the scratch fields were cleared just above, so a missing URL here falls
			// back to a default cover.
			coverUrl = recentlyList.get(1).getCoveruir();
			if (!Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(this) + "/images/"
						+ Common.md5(coverUrl)
						+ coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						Common.rodomDefaultCover());
				recentlyrBookName2.setText(recentlyList.get(1).getBookName());
				recentlyrBookName2.setVisibility(View.VISIBLE);
			}
			recentlyrImage2.setImageBitmap(bitmap);
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.VISIBLE);
			recentlyrImage3.setVisibility(View.GONE);
			break;
		// Fills all three slots, list index 0 into image 1 and so on.
		case 3:
			coverUrl = recentlyList.get(0).getCoveruir();
			if (!Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(this) + "/images/"
						+ Common.md5(coverUrl)
						+ coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						Common.rodomDefaultCover());
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setVisibility(View.VISIBLE);
			}
			recentlyrImage1.setImageBitmap(bitmap);
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			coverUrl = recentlyList.get(1).getCoveruir();
			if (!Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(this) + "/images/"
						+ Common.md5(coverUrl)
						+ coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						Common.rodomDefaultCover());
				recentlyrBookName2.setText(recentlyList.get(1).getBookName());
				recentlyrBookName2.setVisibility(View.VISIBLE);
			}
			recentlyrImage2.setImageBitmap(bitmap);
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			coverUrl = recentlyList.get(2).getCoveruir();
			if (!Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(this) + "/images/"
						+ Common.md5(coverUrl)
						+ coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						Common.rodomDefaultCover());
				recentlyrBookName3.setText(recentlyList.get(2).getBookName());
				recentlyrBookName3.setVisibility(View.VISIBLE);
			}
			recentlyrImage3.setImageBitmap(bitmap);
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.VISIBLE);
			recentlyrImage3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取书架
	 */
	private void loadBookShelf() {
		// Reads the shelf off the UI thread; all list filling happens under the activity lock that
		// libaryReceiver also takes.
		new Thread() {
			public void run() {
				List<Bean_libary> temp = db.selectList();
				synchronized (Activity_libary.this) {
				// Books with readed 0 count as recently read and are taken in database order.
				if (temp != null && temp.size() > 0) {
					bookShelflist.addAll(temp);
					// With at most three books every readed-0 book fits; with more, the loop below
					// stops once three are collected.
					if (bookShelflist.size() > 0 && bookShelflist.size() <= 3) {
						for (int i = 0; i < bookShelflist.size(); i++) {
							Bean_libary bean = bookShelflist.get(i);
							if (bean.getReaded() == 0) {
								recentlyList.add(bean);
							}
						}
					} else {
						for (int i = 0; i < bookShelflist.size(); i++) {
							Bean_libary bean = bookShelflist.get(i);
							if (bean.getReaded() == 0) {
								recentlyList.add(bean);
								if (recentlyList.size() == 3) {
									// Pushes i past the end to leave the loop after the third
									// match.
									i = bookShelflist.size() + 10;
								}
							}
						}
					}
				}
				// Runs even when nothing was loaded; records every book with a non-zero status or
				// downOrTry 2 together with its current index, which receiver events use to find
				// the row.
				for (int i = 0; i < bookShelflist.size(); i++) {
					Bean_libary bean = bookShelflist.get(i);
					if (bean.getStatus() != 0 || bean.getDownOrTry() == 2) {
						bean.setPositionInBookshelf(i);
						tastList.put(bean.getBookcode(), bean);
					}
				}
				}
				// Sent after the lock is released; the handler appends the add tile and builds the
				// adapter on the UI thread.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 获取搜索参数
	 */
	private void loadParamList() {
		// Looks for the module whose typeID string equals typeID, here "46"; setting i to the size
		// ends the loop at the first match.
		List<OrganizationInfo_searchModuleList> organizationInfoList = ActivityManager.info
				.getSearchModuleList();
		OrganizationInfo_searchModuleList info = null;
		for (int i = 0; i < organizationInfoList.size(); i++) {
			OrganizationInfo_searchModuleList info_ = organizationInfoList
					.get(i);
			if (info_.getTypeID().equals(typeID + "")) {
				info = info_;
				i = organizationInfoList.size();
			}
		}
		String selectConditionMap = info.getSelectConditionMap_();
		String defaultSelectConditionMap = info.getSelectDefault();
		String tempSelectUTF8 = null;
		if (!Common.isNull(defaultSelectConditionMap)) {
			// Only the text before the first dash in the default is compared with the field codes.
			String[] temp = defaultSelectConditionMap.split("-");
			tempSelectUTF8 = temp[0];
		}
		if (!Common.isNull(selectConditionMap)) {
			// The condition map is comma-separated code:value pairs; codes go to paramsUTF8 for
			// the list and values to paramsStr for the search request. For "A:a,B:b" with default
			// "B-x", paramsUTF8 is [A, B], paramsStr is [a, b] and paramPosition becomes 1. With
			// an empty map both arrays stay null and goSearch sends no field.
			String[] paramsSource = selectConditionMap.split(",");
			paramsUTF8 = new String[paramsSource.length];
			paramsStr = new String[paramsSource.length];
			for (int i = 0; i < paramsSource.length; i++) {
				String[] sParam = paramsSource[i].split(":");
				paramsUTF8[i] = sParam[0];
				paramsStr[i] = sParam[1];
				if (sParam[0].equals(tempSelectUTF8)) {
					paramPosition = i;
				}
			}
		}
	}

	/**
	 * 初始化UI控件
	 */
	private void initWidget() {
		// Finds and wires every view, and sizes the upper panel and the covers from
		// Common.getDevicePix.
		btn_right = (Button) findViewById(R.id.layout_title_rightbtn);
		btn_right.setText(R.string.classify);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		userLay.setVisibility(View.GONE);
		int[] wh = Common.getDevicePix(this);

		rl_uplay = (RelativeLayout) findViewById(R.id.layout_format_local_uplay);
		// The upper panel takes a third of wh[1]; for wh {720, 1280} that is 426.
		rl_uplay.getLayoutParams().height = wh[1] / 3;

		keywordEt = (EditText) findViewById(R.id.layout_format_local_et_search);
		keywordEt.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts once per Enter press, on key release.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					keywordStr = keywordEt.getEditableText().toString();
					if (keywordStr == null
							|| keywordStr.replaceAll(" ", "").length() <= 0) {
						showToast(R.string.keyword_isnull, 500);
						return true;
					} else {
						// Saved before searching so the box is pre-filled with it the next time
						// the screen is built.
						editor.putString(SEARCH_KEYWORD, keywordStr);
						editor.commit();
						goSearch();
						// Returning false lets the Enter event continue on to the EditText.
						return false;
					}
				} else {
					return false;
				}
			}
		});
		String defaultKeyword = shared.getString(SEARCH_KEYWORD, null);
		if (!Common.isNull(defaultKeyword))
			keywordEt.setText(defaultKeyword);
		searchBtn = (Button) findViewById(R.id.layout_format_local_butto_search_touming);
		searchBtn.setOnClickListener(this);

		paramBtn = (Button) findViewById(R.id.layout_format_local_button_showparams);
		paramBtn.setOnClickListener(this);

		paramList = (ListView) findViewById(R.id.layout_format_local_params_listview);
		paramList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				paramPosition = position;
				// Only visible rows exist as children, so child i stands for adapter position i
				// plus the first visible position; the matching row also tells the adapter the new
				// selection.
				for (int i = 0; i < paramList.getChildCount(); i++) {
					CheckBox cb = (CheckBox) paramList.getChildAt(i)
							.findViewById(R.id.layout_textview_checkbox);
					if (i + paramList.getFirstVisiblePosition() == paramPosition) {
						cb.setChecked(true);
						adapter_paramlist.setSelectedPosition(paramPosition);
					} else {
						cb.setChecked(false);
					}
				}
				paramList.setVisibility(View.GONE);
				// Picking a field hides the list and, when a keyword is already typed, searches at
				// once with the new field.
				keywordStr = keywordEt.getEditableText().toString();
				if (keywordStr != null
						&& keywordStr.replaceAll(" ", "").length() > 0) {
					paramBtn.setBackgroundResource(R.drawable.search_params_btn_left_pressed);
					paramList.setVisibility(View.GONE);
					editor.putString(SEARCH_KEYWORD, keywordStr);
					editor.commit();
					goSearch();
				}
			}
		});
		adapter_paramlist = new Adapter_paramlist(paramsUTF8, this,
				paramPosition);
		paramList.setAdapter(adapter_paramlist);

		recentlyReadLay = (RelativeLayout) findViewById(R.id.layout_format_local_recentlyrlay);
		recentlyrImage1 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_1);
		recentlyrImage1.setOnClickListener(this);
		recentlyrImage2 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_2);
		recentlyrImage2.setOnClickListener(this);
		recentlyrImage3 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_3);
		recentlyrImage3.setOnClickListener(this);
		// Each cover gets a third of wh[0] minus 20 as width, and 1.3 times that as height. For
		// wh[0] 720: width 220, height 286, image 1 left margin and image 3 right margin 143, and
		// the middle cover 258 high.
		int newW = (wh[0] / 3) - 20;
		int newH = (int) (newW * 1.3);
		recentlyrImage1.getLayoutParams().height = newH;
		((RelativeLayout.LayoutParams) recentlyrImage1.getLayoutParams())
				.setMargins(newH - newH / 2, 0, 0, 0);
		recentlyrImage1.getLayoutParams().width = newW;
		recentlyrImage2.getLayoutParams().height = newH - newH / 10;
		recentlyrImage2.getLayoutParams().width = newW;
		recentlyrImage3.getLayoutParams().height = newH;
		((RelativeLayout.LayoutParams) recentlyrImage3.getLayoutParams())
				.setMargins(0, 0, newH - newH / 2, 0);
		recentlyrImage3.getLayoutParams().width = newW;

		recentlyrBookName1 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_1);
		recentlyrBookName1.setOnClickListener(this);
		recentlyrBookName2 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_2);
		recentlyrBookName2.setOnClickListener(this);
		recentlyrBookName3 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_3);
		recentlyrBookName3.setOnClickListener(this);

		recentlyDescription = (TextView) findViewById(R.id.layout_format_local_tv_recently_read);

		bookshelf = (GridView) findViewById(R.id.layout_format_local_bookshelf);
		bookshelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("TAG", "----onItemClick-----");
				// In delete mode a tap only leaves it: delete buttons are hidden and swing
				// animations cleared on every visible cell.
				if (isSwing) {
					for (int i = 0; i < parent.getChildCount(); i++) {
						View child = parent.getChildAt(i);
						ImageView btn_delete = (ImageView) child
								.findViewById(R.id.layout_bookshelf_item_btn_delete);
						if (btn_delete != null) {
							btn_delete.setVisibility(View.GONE);
							child.clearAnimation();
						}
					}
					isSwing = false;
				} else {
					// Reads the row again from the database by book code, so status and page come
					// from stored data rather than the list bean.
					Bean_libary libBean = db
							.selectOneByCode(bookShelflist.get(position)
									.getBookcode());
					libBean.setReaded(0);
					// A book opens only if it was tried (downOrTry 2), is status 1 or 2 with a
					// picture book at page 1 or later, or has status 0, 4 or 5; in any other state
					// the tap does nothing.
					if (libBean.getDownOrTry() == 2
							|| ((libBean.getStatus() == 1 || libBean
									.getStatus() == 2)
									&& libBean.getPicBook() != null && libBean
									.getPicBook().getCurrentpage() >= 1)
							|| libBean.getStatus() == 0
							|| libBean.getStatus() == 4
							|| libBean.getStatus() == 5) {
						// Today is stored as the visit date, and the read status updated, before
						// the book opens.
						db.upVisitDate(libBean.getId(), Common.getTodayDate());
						db.upReadStatus(libBean.getId());
						// Beans are matched by id, so a book already in the strip keeps its place.
						boolean inThere = false;
						for (int i = 0; i < recentlyList.size(); i++) {
							Bean_libary temp = recentlyList.get(i);
							if (temp.getId() == libBean.getId()) {
								inThere = true;
							}
						}
						if (!inThere) {
							// A new book goes to the front; when three are shown the oldest, at
							// index 2, is dropped first. Strip [A, B, C] plus D becomes [D, A, B].
							switch (recentlyList.size()) {
							case 0:
							case 1:
							case 2:
								recentlyList.add(0, libBean);
								break;
							case 3:
								recentlyList.remove(2);
								recentlyList.add(0, libBean);
								break;
							}
						}
						fillRecentlyRead();
						ImageView newTag = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_iv_newtag);
						newTag.setVisibility(View.GONE);
						// Keeps the grid bean's flag in step with libBean.
						bookShelflist.get(position).setReaded(0);

						Bundle bundle = new Bundle();
						bundle.putSerializable("data", libBean);
						// Save status 0 to 2 opens Activity_libary_reader and 3 opens
						// Activity_ocf_reader; any other value starts nothing, though the visit
						// was already recorded.
						switch (libBean.getBookSavestatus()) {
						case 0:
						case 1:
						case 2:
							startActvity(Activity_libary.this,
									Activity_libary_reader.class, bundle);
							break;
						case 3:
							startActvity(Activity_libary.this,
									Activity_ocf_reader.class, bundle);
							break;
						}
					}
				}
			}

		});
		bookshelf.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips the last visible child, which is the add tile when the grid end is on
				// screen, and stops at the first child without a delete button.
				for (int i = 0; i < parent.getChildCount() - 1; i++) {
					View child = parent.getChildAt(i);
					ImageView btn_delete = (ImageView) child
							.findViewById(R.id.layout_bookshelf_item_btn_delete);
					if (btn_delete != null) {
						btn_delete.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(
								Activity_libary.this, R.anim.animation_swing);
						child.setAnimation(animation);
						animation.start();
						isSwing = true;
					} else {
						break;
					}
				}
				// Returning true consumes the long press so the item click handler does not also
				// run.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_format_local_button_showparams:
			// Toggles the field list; the button background follows its state.
			if (paramList.getVisibility() == View.GONE) {
				paramList.setVisibility(View.VISIBLE);
				paramBtn.setBackgroundResource(R.drawable.search_params_btn_pressed);
			} else {
				paramList.setVisibility(View.GONE);
				paramBtn.setBackgroundResource(R.drawable.search_params_btn_left_pressed);
			}
			break;
		case R.id.layout_format_local_butto_search_touming:
			keywordStr = keywordEt.getEditableText().toString();
			if (keywordStr == null
					|| keywordStr.replaceAll(" ", "").length() <= 0) {
				showToast(R.string.keyword_isnull, 500);
			} else {
				// Same blank check and keyword saving as the Enter key path, with the soft
				// keyboard hidden first.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keywordEt.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				editor.putString(SEARCH_KEYWORD, keywordStr);
				editor.commit();
				goSearch();
			}
			break;
		// Each cover and its name label open the same recent slot, index 0 to 2.
		case R.id.layout_format_local_recentlyr_iv_1:
		case R.id.layout_format_local_recentlyr_iv_1_1:
			recentlyToread(0);
			break;
		case R.id.layout_format_local_recentlyr_iv_2:
		case R.id.layout_format_local_recentlyr_iv_1_2:
			recentlyToread(1);
			break;
		case R.id.layout_format_local_recentlyr_iv_3:
		case R.id.layout_format_local_recentlyr_iv_1_3:
			recentlyToread(2);
			break;
		case R.id.layout_title_rightbtn:
			Bundle extra = new Bundle();
			// Same 46 as typeID, sent under the key typeid.
			extra.putInt("typeid", 46);
			startActvity(this, Activity_Navigation.class, extra);
			break;
		}
	}

	/**
	 * 最近阅读
	 * 
	 * @param position
	 */
	private void recentlyToread(int position) {
		// Indexes recentlyList directly; fillRecentlyRead hides the cover images of slots with no
		// bean.
		Bean_libary tem = recentlyList.get(position);
		// Since status 3 or -1 rules out status 1 or 2, this does nothing only when status is 3 or
		// -1 and downOrTry is 1; every other book opens. Status 3 with downOrTry 0 and no picture
		// book therefore opens.
		if ((tem.getDownOrTry() != 1 && ((tem.getStatus() != 1 && tem
				.getStatus() != 2) || tem.getPicBook() == null || tem.getPicBook().getCurrentpage() < 1))
				|| (tem.getStatus() != 3 && tem.getStatus() != -1)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", tem);
			switch (tem.getBookSavestatus()) {
			case 0:
			case 1:
			case 2:
				startActvity(this, Activity_libary_reader.class, bundle);
				break;
			case 3:
				startActvity(this, Activity_ocf_reader.class, bundle);
				break;
			}
			// The visit date is updated after launching, through a fresh DB_libary_more; the strip
			// order is not changed here.
			DB_libary_more db_more = new DB_libary_more(this);
			db_more.upVisitDate(tem.getId(), Common.getTodayDate());
		}
	}

	private void goSearch() {
		Bundle bundle = new Bundle();
		bundle.putInt("titleFlag", 46);
		bundle.putString("k", keywordStr);
		// f carries the paramsStr value at paramPosition; it is left out when no condition map was
		// configured.
		if (paramsUTF8 != null) {
			bundle.putString("f", paramsStr[paramPosition]);
		}
		startActvity(this, Activity_periodicalAnddissertationAndlibary_searchlist.class,
				bundle);
	}

	/**
	 * 注册广播
	 */
	private void resgistReceiverPeriodical() {
		// Six download actions, each with its own branch in libaryReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.cancle");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.start");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.success");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.up");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.pause");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.faile");
		receiver = new libaryReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Applies download broadcasts to the shelf: each carries the updated bean as the data extra,
	 * and rows are found through the index stored in tastList.
	 */
	class libaryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same lock as the loader thread, so events wait until the initial lists are complete.
			synchronized (Activity_libary.this) {
			Bean_libary bean = (Bean_libary) intent.getSerializableExtra("data");
			String action = intent.getAction();
			if (action.equals("com.lorranix.ddlib.fudan.thread.libary.start")) {// 开始下载
				showToast(R.string.service_download_start, 0);
				// A tracked book is swapped in at its stored index and its on-screen cell switched
				// to the waiting state with its current progress.
				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode())
							.getPositionInBookshelf();
					bean.setPositionInBookshelf(position);
					tastList.remove(bean.getBookcode());
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					// Grid children exist only for visible cells, so the index is shifted by the
					// first visible position; a null view means off-screen, and only the list is
					// updated.
					View view = bookshelf.getChildAt(bean
							.getPositionInBookshelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						LinearLayout fatherLay = (LinearLayout) view
								.findViewById(R.id.layout_bookshelf_item_downlay);
						if (fatherLay != null)
							fatherLay.setVisibility(View.VISIBLE);
						ImageView continueBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null)
							continueBtn.setVisibility(View.GONE);
						ImageView pauseBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null)
							pauseBtn.setVisibility(View.GONE);
						ImageView waitBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null)
							waitBtn.setVisibility(View.VISIBLE);
						ProgressWheel pw = (ProgressWheel) view
								.findViewById(R.id.layout_bookshelf_item_downprogress);
						long currentlength = bean.getCurrentlength();
						long filelength = bean.getTotalLength();
						// A zero total would divide by zero, so the wheel starts at 0%.
						if (filelength == 0) {
							if (pw != null)
								pw.setProgress(0);
							if (pw != null)
								pw.setText("0%");
						} else {
							// Wheel progress is in degrees and the label in percent: 512 of 2048
							// bytes gives 90 and 25.0%. The label is capped at 100 and cut to five
							// characters, so 33.333332 shows as 33.33%.
							long pr = (360 * currentlength / filelength);
							int progress = (int) pr;
							if (pw != null)
								pw.setProgress(progress);
							float percent = (Float.valueOf(currentlength) * 100 / Float
									.valueOf(filelength));
							if (percent >= 100) {
								percent = 100;
							}
							String percentstr = percent + "";
							if (pw != null) {
								if (percentstr.length() > 5) {
									percentstr = percentstr.substring(0, 5);
								}
								pw.setText(percentstr + "%");
							}
						}
						TextView actionStr = (TextView) view
								.findViewById(R.id.layout_bookshelf_item_action);
						if (actionStr != null) {
							actionStr.setText(R.string.service_download_doing);
							actionStr.setVisibility(View.GONE);
						}
					}
				} else {
					// An untracked book is inserted at the front, then changePosition(1, 0) moves
					// every tracked index up by one. The put below must come after that shift, or
					// the new bean would itself be moved to 1.
					bean.setPositionInBookshelf(0);
					bookShelflist.add(0, bean);
					adapter_libary.notifyDataSetChanged();
					changePosition(1, 0);
				}
				// Tracked or new, the latest bean is stored so later up, pause and success events
				// find it.
				tastList.put(bean.getBookcode(), bean);
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.up")) {// 更新状态
				// Progress event: only tracked books are handled, and the newest bean replaces the
				// old one in both the map and the list.
				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode())
							.getPositionInBookshelf();
					bean.setPositionInBookshelf(position);
					tastList.remove(bean.getBookcode());
					tastList.put(bean.getBookcode(), bean);
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					View view = bookshelf.getChildAt(bean
							.getPositionInBookshelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ProgressWheel pw = (ProgressWheel) view
								.findViewById(R.id.layout_bookshelf_item_downprogress);
						long currentlength = bean.getCurrentlength();
						long filelength = bean.getTotalLength();
						// the total length is still 0 until the download reports it
						long pr = filelength != 0 ? (360 * currentlength / filelength) : 0;
						int progress = (int) pr;
						// Wheel and label are drawn only when both lengths are non-zero, which
						// also keeps the NaN or infinite percent from a zero total off screen.
						if (pw != null && currentlength != 0
								&& filelength != 0) {
							pw.setProgress(progress);
						}
						float percent = (Float.valueOf(currentlength) * 100 / Float
								.valueOf(filelength));
						if (percent >= 100) {
							percent = 100;
						}
						String percentstr = percent + "";
						if (pw != null && currentlength != 0
								&& filelength != 0) {
							if (percentstr.length() > 5) {
								percentstr = percentstr.substring(0, 5);
							}
							pw.setText(percentstr + "%");
						}
						TextView actionStr = (TextView) view
								.findViewById(R.id.layout_bookshelf_item_action);
						if (actionStr != null) {
							actionStr.setText(R.string.service_download_doing);
							actionStr.setVisibility(View.GONE);
						}
						ImageView cover = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_cover);
						// The cover is made fully opaque once bytes have arrived.
						if (cover != null && currentlength != 0) {
							cover.setAlpha(255);
						}
						ImageView pauseBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null) {
							// Moves the cell from waiting to downloading: pause shown, wait
							// hidden.
							if (pauseBtn.getVisibility() == View.GONE) {
								pauseBtn.setVisibility(View.VISIBLE);
							}
						}
						ImageView waitBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null) {
							if (waitBtn.getVisibility() == View.VISIBLE) {
								waitBtn.setVisibility(View.GONE);
							}
						}
					}
				}
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.pause")) {// 暂停
				// Pause shows the continue button and hides pause and wait; the action text is set
				// to the paused string but kept hidden.
				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode())
							.getPositionInBookshelf();
					bean.setPositionInBookshelf(position);
					tastList.remove(bean.getBookcode());
					tastList.put(bean.getBookcode(), bean);
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					View view = bookshelf.getChildAt(bean
							.getPositionInBookshelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ImageView continueBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null)
							continueBtn.setVisibility(View.VISIBLE);
						ImageView pauseBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null)
							pauseBtn.setVisibility(View.GONE);
						ImageView waitBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null)
							waitBtn.setVisibility(View.GONE);
						TextView actionStr = (TextView) view
								.findViewById(R.id.layout_bookshelf_item_action);
						if (actionStr != null) {
							actionStr.setVisibility(View.GONE);
							actionStr.setText(R.string.service_download_pause);
						}
					}
				}
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.success")) {// 下载成功
				// Only tracked books toast and update; the book then leaves tastList, so later
				// events for it are ignored until a new start.
				if (tastList.containsKey(bean.getBookcode())) {
					showToast(R.string.service_download_success, 0);
					int position = tastList.get(bean.getBookcode())
							.getPositionInBookshelf();
					tastList.remove(bean.getBookcode());
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					View view = bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						LinearLayout fatherLay = (LinearLayout) view
								.findViewById(R.id.layout_bookshelf_item_downlay);
						if (fatherLay != null)
							fatherLay.setVisibility(View.GONE);
						ImageView pauseBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null)
							pauseBtn.setVisibility(View.GONE);
						ImageView continueBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null)
							continueBtn.setVisibility(View.GONE);
						ImageView newTag = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_iv_newtag);
						if (newTag != null) {
							// readed 1 shows the new tag, any other value hides it.
							if (bean.getReaded() == 1) {
								newTag.setVisibility(View.VISIBLE);
							} else {
								newTag.setVisibility(View.GONE);
							}
						}
					}
				}
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.faile")) {// 下载失败
				// The failure toast appears for every failed book, tracked or not.
				Toast.makeText(
						context,
						bean.getBookName()
								+ getString(R.string.service_download_failed),
						Toast.LENGTH_SHORT).show();
				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode())
							.getPositionInBookshelf();
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					View view = bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ImageView continueBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null)
							continueBtn.setVisibility(View.GONE);
						ImageView pauseBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null)
							pauseBtn.setVisibility(View.GONE);
						ImageView waitBtn = (ImageView) view
								.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null)
							waitBtn.setVisibility(View.GONE);
						ProgressWheel pw = (ProgressWheel) view
								.findViewById(R.id.layout_bookshelf_item_downprogress);
						if (pw != null)
							pw.setVisibility(View.GONE);
						TextView actionStr = (TextView) view
								.findViewById(R.id.layout_bookshelf_item_action);
						if (actionStr != null) {
							String failedStr = context.getResources()
									.getString(
											R.string.service_download_failed);
							// Red failed text replaces the progress wheel and buttons on the cell.
							actionStr.setText(Html.fromHtml("<font color='red'>"
									+ failedStr + "</font>"));
							actionStr.setVisibility(View.VISIBLE);
						}
					}
				}
				// The book code is the tastList key; removing it stops further events for this
				// book from touching the row.
				String downloadUrl = bean.getBookcode();
				if (tastList.containsKey(downloadUrl)) {
					tastList.remove(downloadUrl);
				}
			}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves delete mode, as a grid tap does; only when not swinging does it close
		// the screen.
		if (isSwing) {
			isSwing = false;
			for (int i = 0; i < bookshelf.getChildCount(); i++) {
				View child = bookshelf.getChildAt(i);
				ImageView btn_delete = (ImageView) child
						.findViewById(R.id.layout_bookshelf_item_btn_delete);
				if (btn_delete != null) {
					btn_delete.setVisibility(View.GONE);
					child.clearAnimation();
				} else {
					break;
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Adds what to the stored index of every tracked bean at or after from, keeping tastList in
	 * step after an insert. Indexes {0, 3} with (1, 0) become {1, 4}. Only bean fields change, so
	 * the key set is not modified during the loop.
	 */
	public void changePosition(int what, int from) {
		Set<String> set = tastList.keySet();
		for (String string : set) {
			Bean_libary temp = tastList.get(string);
			if (temp.getPositionInBookshelf() >= from) {
				tastList.get(string).setPositionInBookshelf(
						temp.getPositionInBookshelf() + what);
			}
		}
	}
}
