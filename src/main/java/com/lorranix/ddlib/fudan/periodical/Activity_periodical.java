/*
 * Runs the periodical home screen: a keyword search bar with selectable search fields, a row of up
 * to three recently read covers, and a grid bookshelf loaded from the local periodical database.
 * onCreate must run its steps in order: typeID is set before loadParamList reads it, the parameter
 * arrays exist before initWidget builds their adapter, and the database exists before
 * loadBookShelf reads it on a worker thread. That thread fills bookShelflist, recentlyList and
 * tastList, then messages the handler, which builds the shelf adapter on the UI thread. Download
 * broadcasts then patch bookShelflist, tastList and the visible grid cells by shelf position until
 * onDestroy unregisters the receiver.
 */
package com.lorranix.ddlib.fudan.periodical;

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
import com.lorranix.ddlib.fudan.periodical.adapter.Adapter_periodical_bookshelf_pictxt;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_Navigation;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_periodicalAnddissertationAndlibary_searchlist;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Activity_periodical extends BaseActivity implements View.OnClickListener {
	/*** 右上角按钮 **/
	private Button btn_right;
	
	/** 上方区域 **/
	private RelativeLayout rl_uplay;
	/** 关键字输入框 **/
	private EditText   keywordEt;
	/*** 搜索按钮 用的透明按钮 **/
	private Button searchBtn;
	/*** 搜索条件选择按钮 **/
	private Button paramBtn;
	/*** 搜索条件选择列表 **/
	private ListView paramList;
	
	/** 最近阅读 区域**/
	private RelativeLayout recentlyReadLay;
	/*** 最近阅读第 一本书图片 **/
	private ImageView recentlyrImage1;
	/*** 最近阅读第 二本书图片 **/
	private ImageView recentlyrImage2;
	/*** 最近阅读第 三本书图片 **/
	private ImageView recentlyrImage3;
	/*** 最近阅读第 一图片 下方书籍名称**/
	private TextView recentlyrBookName1;
	/*** 最近阅读第 二图片 下方书籍名称**/
	private TextView recentlyrBookName2;
	/*** 最近阅读第 三图片 下方书籍名称**/
	private TextView recentlyrBookName3;
	/*** "最近在读" **/
	public TextView recentlyDescription;
	
	/** 书架 **/
	public GridView  bookshelf;

	/**
	 * Preference key under which the last searched keyword is saved; initWidget reads it back to
	 * prefill the search field.
	 */
	private String SEARCH_KEYWORD = "keyword_periodical";
	
	/**
	 * Parallel arrays built by loadParamList from "key:value" pairs. paramsUTF8 holds the part
	 * before each colon and feeds the parameter list; paramsStr holds the part after it and is
	 * sent as the search field. Both stay null when no condition map is found, which initWidget
	 * and goSearch check for.
	 */
	private String[] paramsUTF8; 
	private String[] paramsStr;
	//默认选定的关键字搜索条项 默认是第一项
	private int paramPosition = 0; 
	
	//标题类型ID  期刊是24
	private int typeID;
	/**
	 * Latest text read from the search field, refreshed before each search or parameter pick.
	 */
	private String keywordStr;
	/**
	 * Built in initWidget only when paramsUTF8 exists, so it stays null when no search fields were
	 * loaded.
	 */
	private  Adapter_paramlist adapter_paramlist;
	/**
	 * Stays null until the handler builds it after the shelf has loaded; the receiver uses that
	 * null to drop early broadcasts.
	 */
	private  Adapter_periodical_bookshelf_pictxt adapter_bookshelf;
	
	/*** 是否处于晃动状态 **/
	public boolean isSwing = false;
	/**
	 * Filled from the database by the loading thread; the handler then appends an add-icon
	 * placeholder as the last entry. Download broadcasts replace entries here by index, so each
	 * tracked task's positionInShelf must match its index in this list.
	 */
	public List<Bean_periodical_info> bookShelflist = new ArrayList<Bean_periodical_info>();
	/** 最近阅读前3本书 按照时间从近至远 Bean中属性打开时间 **/
	public List<Bean_periodical_info> recentlyList = new ArrayList<Bean_periodical_info>();
	/*** 书架中正在下载书的列表  主键bookcode**/
	public Map<String, Bean_periodical_info>tastList = new HashMap<String, Bean_periodical_info>();
	
	/*** 当前数据库对象**/
	private DB_periodical_info db;
	
	/*** 封面图片地址 **/
	private String coverPath;
	/*** 封面图片网络地址 **/
	private String coverUrl;
	/**
	 * Scratch state for fillRecentlyRead, set for each slot and cleared to null once that slot is
	 * filled.
	 */
	private File file1;
	private Bitmap bitmap;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private periodicalReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_format_local);

		// Must be set before loadParamList, which matches search modules by this value turned into
		// a string.
		typeID = 24;
		flag = false;
		flagCheckLogin = true;
		iniTitleBar();
		initIsloadingNotify();

		// Must run before initWidget, which builds the parameter adapter from paramsUTF8 and
		// paramPosition.
		loadParamList();
		
		initWidget();
		
		// Created before loadBookShelf, whose background thread calls selectAll on it.
		db = new DB_periodical_info(this);
		loadBookShelf();
		
		// Registered last, but the receiver still ignores broadcasts until the handler has built
		// the shelf adapter.
		resgistReceiverPeriodical();
	}
	
	/** 隐藏某 最近阅读的书籍**/
	public void deleteRecentlyRead(String bookcode) {
		// With no recent books, the whole row is swapped for the description text. Otherwise the
		// first slot whose name view carries this bookcode as its tag (set by fillRecentlyRead)
		// has its cover and name hidden. A bookcode found in no slot changes nothing.
		if (recentlyList.size() == 0) {
			recentlyDescription.setVisibility(View.VISIBLE);
			recentlyReadLay.setVisibility(View.GONE);
		}else {
			if (recentlyrBookName1.getTag() != null && recentlyrBookName1.getTag().equals(bookcode)) {
				recentlyrImage1.setVisibility(View.GONE);
				recentlyrBookName1.setVisibility(View.GONE);
			}else if (recentlyrBookName2.getTag() != null && recentlyrBookName2.getTag().equals(bookcode)) {
				recentlyrImage2.setVisibility(View.GONE);
				recentlyrBookName2.setVisibility(View.GONE);
			}else if (recentlyrBookName3.getTag() != null && recentlyrBookName3.getTag().equals(bookcode)) {
				recentlyrImage3.setVisibility(View.GONE);
				recentlyrBookName3.setVisibility(View.GONE);
			}	
		}
	}

	/** 填充近期阅读处书籍信息**/
	public void fillRecentlyRead(){
		// Shows the row by default; the size-0 case switches back to the description. Sizes above
		// three match no case and leave the slots as they were.
		recentlyDescription.setVisibility(View.GONE);
		recentlyReadLay.setVisibility(View.VISIBLE);
		switch (recentlyList.size()) {
		case 0:
			recentlyDescription.setVisibility(View.VISIBLE);
			recentlyReadLay.setVisibility(View.GONE);
			break;
		case 1:
			coverUrl = recentlyList.get(0).getCoverUrl();
			if (! Common.isNull(coverUrl)) {
				// The cached cover lives under the app cache path, in an images folder, named by
				// the MD5 of the cover URL plus the URL's text from its last dot. For example, a
				// URL ending in "cover.jpg" gives a file named with that MD5 followed by ".jpg".
				coverPath = Common.getCachefilePath(Activity_periodical.this)+ "/images/"+ Common.md5(coverUrl) ;
				coverPath += coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			// Decodes only when the cached file exists; otherwise bitmap stays null and the
			// default cover is used below.
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap != null) {
				recentlyrImage1.setImageBitmap(bitmap);
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setTag(recentlyList.get(0).getBookcode());
			}else {
				// Falls back to the drawable chosen by Common.rodomDefaultCover. The name and its
				// bookcode tag are still set, so clicks and deleteRecentlyRead work the same as
				// with a real cover.
				bitmap = BitmapFactory.decodeResource(getResources(),Common.rodomDefaultCover());
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setTag(recentlyList.get(0).getBookcode());
				recentlyrBookName1.setVisibility(View.VISIBLE);
				recentlyrImage1.setImageBitmap(bitmap);
			}
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.GONE);
			recentlyrImage3.setVisibility(View.GONE);
			// Clears the scratch fields so the next fill starts without this slot's file or
			// bitmap.
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			break;
		case 2:
			// Same steps as the single-book case, run for slot one with entry 0 and then for slot
			// two with entry 1, with the fields cleared between them.
			coverUrl = recentlyList.get(0).getCoverUrl();
			if (! Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(Activity_periodical.this)+ "/images/"+ Common.md5(coverUrl)  ;
				coverPath += coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap != null) {
				recentlyrImage1.setImageBitmap(bitmap);
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setTag(recentlyList.get(0).getBookcode());
			}else {
				bitmap = BitmapFactory.decodeResource(getResources(),Common.rodomDefaultCover());
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setTag(recentlyList.get(0).getBookcode());
				recentlyrBookName1.setVisibility(View.VISIBLE);
				recentlyrImage1.setImageBitmap(bitmap);
			}
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;

			coverUrl = recentlyList.get(1).getCoverUrl();
			if (! Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(Activity_periodical.this)+ "/images/"+ Common.md5(coverUrl)  ;
				coverPath += coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap != null) {
				recentlyrImage2.setImageBitmap(bitmap);
				recentlyrBookName2.setText(recentlyList.get(1).getBookName());
				recentlyrBookName2.setTag(recentlyList.get(1).getBookcode());
			}else {
				bitmap = BitmapFactory.decodeResource(getResources(),Common.rodomDefaultCover());
				recentlyrBookName2.setText(recentlyList.get(1).getBookName());
				recentlyrBookName2.setTag(recentlyList.get(1).getBookcode());
				recentlyrBookName2.setVisibility(View.VISIBLE);
				recentlyrImage2.setImageBitmap(bitmap);
			}
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.VISIBLE);
			recentlyrImage3.setVisibility(View.GONE);
			break;
		case 3:
			// Same steps again for all three slots, entries 0, 1 and 2 in list order.
			coverUrl = recentlyList.get(0).getCoverUrl();
			if (! Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath( Activity_periodical.this)+ "/images/"+ Common.md5(coverUrl)  ;
				coverPath += coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap != null) {
				recentlyrImage1.setImageBitmap(bitmap);
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setTag(recentlyList.get(0).getBookcode());
			}else {
				bitmap = BitmapFactory.decodeResource(getResources(),Common.rodomDefaultCover());
				recentlyrBookName1.setText(recentlyList.get(0).getBookName());
				recentlyrBookName1.setTag(recentlyList.get(0).getBookcode());
				recentlyrBookName1.setVisibility(View.VISIBLE);
				recentlyrImage1.setImageBitmap(bitmap);
			}
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;

			coverUrl = recentlyList.get(1).getCoverUrl();
			if (! Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(Activity_periodical.this)+ "/images/"+ Common.md5(coverUrl)  ;
				coverPath += coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap != null) {
				recentlyrImage2.setImageBitmap(bitmap);
				recentlyrBookName2.setText(recentlyList.get(1).getBookName());
				recentlyrBookName2.setTag(recentlyList.get(1).getBookcode());
			}else {
				bitmap = BitmapFactory.decodeResource(getResources(),Common.rodomDefaultCover());
				recentlyrBookName2.setText(recentlyList.get(1).getBookName());
				recentlyrBookName2.setTag(recentlyList.get(1).getBookcode());
				recentlyrBookName2.setVisibility(View.VISIBLE);
				recentlyrImage2.setImageBitmap(bitmap);
			}
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;
			
			coverUrl = recentlyList.get(2).getCoverUrl();
			if (! Common.isNull(coverUrl)) {
				coverPath = Common.getCachefilePath(Activity_periodical.this)+ "/images/"+ Common.md5(coverUrl)  ;
				coverPath += coverUrl.substring(coverUrl.lastIndexOf("."));
				file1 = new File(coverPath);
			}
			if (file1 != null && file1.isFile()) {
				bitmap = BitmapFactory.decodeFile(coverPath);
			}
			if (bitmap != null) {
				recentlyrImage3.setImageBitmap(bitmap);
				recentlyrBookName3.setText(recentlyList.get(2).getBookName());
				recentlyrBookName3.setTag(recentlyList.get(2).getBookcode());
			}else {
				bitmap = BitmapFactory.decodeResource(getResources(),Common.rodomDefaultCover());
				recentlyrBookName3.setText(recentlyList.get(2).getBookName());
				recentlyrBookName3.setTag(recentlyList.get(2).getBookcode());
				recentlyrBookName3.setVisibility(View.VISIBLE);
				recentlyrImage3.setImageBitmap(bitmap);
			}
			file1 = null;
			coverUrl = null;
			coverPath = null;
			bitmap = null;

			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.VISIBLE);
			recentlyrImage3.setVisibility(View.VISIBLE);
			break;
			default:break;
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it is
	 * bound to the UI thread's looper and handleMessage runs there. The loading thread therefore
	 * only sends message 0 and never touches views itself.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The placeholder goes after every loaded book, so grid indices 0 to n-1 stay
				// equal to the positions stored in tastList.
				Bean_periodical_info add = new Bean_periodical_info();
				add.setAddIcon(true);
				bookShelflist.add(add);
				
				// A new adapter over the same list object, so later list changes by the receiver
				// are seen by this adapter.
				adapter_bookshelf = new Adapter_periodical_bookshelf_pictxt(Activity_periodical.this,bookShelflist);
				bookshelf.setAdapter(adapter_bookshelf);
				
				llay_isloadingNotify.setVisibility(View.GONE);
				bookshelf.setVisibility(View.VISIBLE);
				// Runs only after the lists are complete, so the recent row reflects the loaded
				// books.
				fillRecentlyRead();
			break;
			}
		}
	};

	private void loadBookShelf() {
		new Thread(){
			public void run() {
				// Runs off the UI thread; it only fills the three collections and leaves all view
				// work to the handler.
				List<Bean_periodical_info> temp = db.selectAll(); 
				if (temp != null && temp.size()>0) {
					bookShelflist.addAll(temp);
					// With three or fewer books, every book whose readed flag is 0 joins
					// recentlyList, which is at most three anyway. The grid click sets that flag
					// to 0 when a book is opened. With more books the loop stops after the third
					// match, so recentlyList never exceeds the three slots fillRecentlyRead can
					// show.
					if (bookShelflist.size()>0 && bookShelflist.size()<=3) {
						for (int i = 0;i<bookShelflist.size();i++) {
							Bean_periodical_info bean = bookShelflist.get(i);
							if (bean.getReaded() == 0) {
								recentlyList.add(bean);
							}
						}
					}else {
						for (int i = 0;i<bookShelflist.size();i++) {
							Bean_periodical_info bean = bookShelflist.get(i);
							if (bean.getReaded() == 0) {
								recentlyList.add(bean);
								if (recentlyList.size() == 3) {
									// Pushing i past the end exits the loop the way a break would.
									i = bookShelflist.size() + 10;
								}
							}
						}
					}
				}
				// Every book whose status is not 0, or whose downOrTry is 2, is tracked by
				// bookcode along with its grid index. For example, a book at index 4 gets
				// positionInShelf 4. These are the entries that download broadcasts update in
				// place.
				for (int i = 0;i<bookShelflist.size();i++) {
					Bean_periodical_info bean = bookShelflist.get(i);
					if (bean.getStatus() != 0 || bean.getDownOrTry() == 2) {
						bean.setPositionInShelf(i);
						tastList.put(bean.getBookcode(), bean);
					}
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	private void loadParamList() {
		// Reads the search modules from the shared ActivityManager.info. If there are none, the
		// parameter arrays stay null and searches send no field.
		List<OrganizationInfo_searchModuleList> organizationInfoList = ActivityManager.info.getSearchModuleList();
		if(organizationInfoList == null || organizationInfoList.size()==0){
			return ;
		}
		OrganizationInfo_searchModuleList info = null;
		OrganizationInfo_searchModuleList organizationInfo;
		
		//根据typeID匹配搜索条件
		for (int i =0;i<organizationInfoList.size();i++) {
			organizationInfo = organizationInfoList.get(i);
			// typeID is compared as a string, so the module's ID must equal "24" exactly. Setting
			// i to the size stops the loop at the first match.
			if (organizationInfo.getTypeID().equals(typeID + "")) {
				info = organizationInfo;
				i = organizationInfoList.size();
			}
		}
		
		//选择条件项
		String selectConditionMap = null;
		if (info != null ) {
			selectConditionMap = info.getSelectConditionMap_();
		}
		
		//设置默认选项
		String defaultSelectConditionMap = null;
		if (info != null) {
			defaultSelectConditionMap = info.getSelectDefault();
		}
		
		String tempSelectUTF8 = null;
		if (!Common.isNull(defaultSelectConditionMap)) {
			// Only the text before the first "-" of the default entry is kept, then compared with
			// each key below.
			String[] temp = defaultSelectConditionMap.split("-");
			tempSelectUTF8 = temp[0];
			
		}
		
		if (!Common.isNull(selectConditionMap)) {
			// For example, "a:x,b:y" with default "b-z" gives paramsUTF8 {a, b}, paramsStr {x, y}
			// and paramPosition 1. If no key matches the default, paramPosition stays 0.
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

	private void initWidget() {
		btn_right = (Button) findViewById(R.id.layout_title_rightbtn);
		btn_right.setText(R.string.classify);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		
		userLay.setVisibility(View.GONE);
		// wh[0] is used as the screen width and wh[1] as its height; the top area takes a third of
		// the height, so a height of 1280 gives 426.
		int [] wh = Common.getDevicePix(this); 
		rl_uplay = (RelativeLayout) findViewById(R.id.layout_format_local_uplay);
		rl_uplay.getLayoutParams().height = wh[1]/3;
		
		keywordEt = (EditText) findViewById(R.id.layout_format_local_et_search);
		keywordEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts once per Enter press, on key release. A blank or all-space keyword shows
				// a toast and consumes the event without searching.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					keywordStr = keywordEt.getEditableText().toString();
					if (keywordStr == null || keywordStr.replaceAll(" ", "").length() <= 0) {
						showToast(R.string.keyword_isnull,500);
						return true;
					}
					// The keyword is saved before searching so the next visit prefills it. After a
					// search the listener returns false, so the key event is not consumed.
					editor.putString(SEARCH_KEYWORD, keywordStr);
					editor.commit();
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					goSearch();
				}
				return false;
			}
		});
		
		// Prefills the field with the last saved keyword, if there is one.
		String defaultKeyword = shared.getString(SEARCH_KEYWORD, null);
		if (!Common.isNull(defaultKeyword)) {
			keywordEt.setText(defaultKeyword);
		}
		
		searchBtn = (Button) findViewById(R.id.layout_format_local_butto_search_touming);
		searchBtn.setOnClickListener(this);
		
		paramBtn = (Button) findViewById(R.id.layout_format_local_button_showparams);
		paramBtn.setOnClickListener(this);
		
		paramList = (ListView) findViewById(R.id.layout_format_local_params_listview);
		paramList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter keeps the chosen index, and goSearch reads paramPosition to pick the
				// matching paramsStr entry.
				paramPosition = position;
				adapter_paramlist.setSelectedPosition(paramPosition);
				// Updates only the attached rows; the adapter keeps the selection for the others.
				for (int i = 0; i < paramList.getChildCount(); i++) {
					View item = paramList.getChildAt(i);
					CheckBox cb = (CheckBox) item.findViewById(R.id.layout_textview_checkbox);
					if (i + paramList.getFirstVisiblePosition() == paramPosition) {
						cb.setChecked(true);
					} else {
						cb.setChecked(false);
					}
				}
				paramList.setVisibility(View.GONE);
				keywordStr = keywordEt.getEditableText().toString();
				// Picking a field searches at once only when a non-blank keyword is already typed.
				// Otherwise the choice is just remembered for the next search.
				if (keywordStr != null && keywordStr.replaceAll(" ", "").length() > 0) {
					paramBtn.setBackgroundResource(R.drawable.search_params_btn_left_pressed);
					paramList.setVisibility(View.GONE);
					editor.putString(SEARCH_KEYWORD, keywordStr);
					editor.commit();
					goSearch();
				}
			}
		});
		// With no loaded search fields the list gets no adapter, and adapter_paramlist stays null.
		if (paramsUTF8 != null) {
			adapter_paramlist = new Adapter_paramlist(paramsUTF8, this,paramPosition);
			paramList.setAdapter(adapter_paramlist);
		}
		
		recentlyReadLay = (RelativeLayout) findViewById(R.id.layout_format_local_recentlyrlay);
		recentlyrImage1 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_1);
		recentlyrImage1.setOnClickListener(this);
		recentlyrImage2 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_2);
		recentlyrImage2.setOnClickListener(this);
		recentlyrImage3 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_3);
		recentlyrImage3.setOnClickListener(this);
		
		// Each recent cover is a third of the width less 20, at 1.3 times that height. For a width
		// of 720: newW 220, newH 286, and the outer covers get a side margin of 286 - 143 = 143.
		int newW = wh[0]/3-20;
		int newH = (int) (newW*1.3);
		//最近阅读图片的宽高
		recentlyrImage1.getLayoutParams().height = newH;
		((RelativeLayout.LayoutParams)recentlyrImage1.getLayoutParams()).setMargins(newH-newH/2, 0, 0, 0);
		recentlyrImage1.getLayoutParams().width =  newW;
		
		// The middle cover is a tenth shorter: 286 - 28 = 258 in that example.
		recentlyrImage2.getLayoutParams().height = newH-newH/10;
		recentlyrImage2.getLayoutParams().width =  newW;
		
		recentlyrImage3.getLayoutParams().height = newH;
		((RelativeLayout.LayoutParams)recentlyrImage3.getLayoutParams()).setMargins(0, 0, newH-newH/2, 0);
		recentlyrImage3.getLayoutParams().width =  newW;
		
		// Both a cover and its name open the same book; onClick maps each pair to one
		// recentlyToread index.
		recentlyrBookName1 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_1);
		recentlyrBookName1.setOnClickListener(this);
		recentlyrBookName2 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_2);
		recentlyrBookName2.setOnClickListener(this);
		recentlyrBookName3 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_3);
		recentlyrBookName3.setOnClickListener(this);
		
		recentlyDescription = (TextView) findViewById(R.id.layout_format_local_tv_recently_read);

		// The grid shares bookShelflist with its adapter, so a click position indexes straight
		// into that list.
		bookshelf = (GridView)findViewById(R.id.layout_format_local_bookshelf);
		bookshelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// While the delete buttons are shaking, a tap only leaves that mode; it hides the
				// buttons and stops the animation on every attached cell that has one, and opens
				// nothing.
				if (isSwing) {
					for (int i = 0; i < parent.getChildCount(); i++) {
						View child = parent.getChildAt(i);
						ImageView btn_delete = (ImageView) child.findViewById(R.id.layout_bookshelf_item_btn_delete);
						if(btn_delete != null){
							btn_delete.setVisibility(View.GONE);
							child.clearAnimation();
						}
					}
					isSwing = false;
				}else {
					// Clearing the readed flag to 0 happens for any tapped book, but only in
					// memory; the database is updated only for books that can open.
					Bean_periodical_info b = bookShelflist.get(position);
					b.setReaded(0);
					// Opens only books with status 0 or downOrTry 2; for those, the visit date and
					// readed state are written to the database first.
					if (b.getStatus() == 0 || b.getDownOrTry() == 2) {
						db.upVisitTime(Common.getTodayDate(),b.getBookcode());
						db.upReaded(b.getBookcode());
						
						// A book already in the recent row keeps its place; a new one goes to the
						// front.
						boolean isThere = false;
						for (int i = 0;i<recentlyList.size();i++) {
							Bean_periodical_info temp = recentlyList.get(i);
							if (temp.getBookcode().equals(b.getBookcode())) {
								isThere = true;
							}
						}
						if (!isThere) {
							// With fewer than three recent books the new one is inserted at index
							// 0. With three, the oldest at index 2 is dropped first, so for [A, B,
							// C] opening D gives [D, A, B].
							switch (recentlyList.size()) {
							case 0:
							case 1:
							case 2:
								recentlyList.add(0, b);
								break;
							case 3:
								recentlyList.remove(2);
								recentlyList.add(0, b);
								break;
							default:break;
							}
						}
						
						fillRecentlyRead();
						
						// Hides the new marker on the tapped cell right away, without waiting for
						// the adapter to redraw.
						ImageView NewTagIV = (ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_newtag);
						NewTagIV.setVisibility(View.GONE);
						
						Bundle bundle = new Bundle();
						// The reader receives the whole bean under the "data" key.
						bundle.putSerializable("data", b);
						startActvity(Activity_periodical.this, Activity_periodical_reader.class, bundle);
						
					}
				}
			}
		});
		bookshelf.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			/** 显示删除按钮并开始晃动 **/
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Goes through the attached cells except the last one, showing each delete button
				// and starting the swing animation. It stops at the first cell without a delete
				// button. isSwing is set only if at least one cell got the animation.
				for (int i = 0; i < parent.getChildCount() - 1; i++) {
					View child = parent.getChildAt(i);
					ImageView btn_delete = (ImageView) child.findViewById(R.id.layout_bookshelf_item_btn_delete);
					if(btn_delete != null){
						btn_delete.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(Activity_periodical.this, R.anim.animation_swing);
						child.setAnimation(animation);
						animation.start();
						isSwing = true;
					}else{
						break;
					}
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_format_local_button_showparams:
			// Toggles the field list and swaps the button background to match its state.
			if (paramList.getVisibility() == View.GONE) {
				paramList.setVisibility(View.VISIBLE);
				paramBtn.setBackgroundResource(R.drawable.search_params_btn_pressed);
			}else {
				paramList.setVisibility(View.GONE);
				paramBtn.setBackgroundResource(R.drawable.search_params_btn_left_pressed);
			}
			break;
		case R.id.layout_format_local_butto_search_touming:	
			// The transparent search button follows the same rules as the Enter key: a blank
			// keyword shows a toast, otherwise it hides the keyboard, saves the keyword and
			// searches.
			keywordStr = keywordEt.getEditableText().toString();
			if (keywordStr == null || keywordStr.replaceAll(" ", "").length() <= 0) {
				showToast(R.string.keyword_isnull,500);
			}else {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keywordEt.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				editor.putString(SEARCH_KEYWORD, keywordStr);
				editor.commit();
				goSearch();
			}
			break;
		// Cover and name of each recent slot open recentlyList entries 0, 1 and 2 in order.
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
		// Opens the category navigation screen for type 24.
		case R.id.layout_title_rightbtn:
			Bundle extra = new Bundle();
			extra.putInt("typeid", 24);/*期刊分类*/
			startActvity(this, Activity_Navigation.class, extra);
			break;
		default:
			break;
		}
	}
	
	private void recentlyToread(int position){
		// position is the slot index, 0 to 2, and must be below recentlyList.size(). The book
		// opens unless it is a downOrTry 1 entry whose status is 3 or -1.
		Bean_periodical_info   tem = recentlyList.get(position);
		if (!(tem.getDownOrTry()==1 && (tem.getStatus() == 3 || tem.getStatus() == -1)) ) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", tem);
			startActvity(this, Activity_periodical_reader.class, bundle);
		}
	}
	
	/** 跳转搜索页面 **/
	private void goSearch() {
		// The search screen gets title flag 24 and the keyword under "k". The field under "f" is
		// added only when search fields were loaded, taken from paramsStr at paramPosition.
		Bundle bundle = new Bundle();
		bundle.putInt("titleFlag", 24);
		bundle.putString("k", keywordStr);
		if (paramsUTF8 != null) {
			bundle.putString("f", paramsStr[paramPosition]);
		}
		startActvity(Activity_periodical.this,Activity_periodicalAnddissertationAndlibary_searchlist.class,bundle);
	}
	
	private void resgistReceiverPeriodical(){
		// One filter covers the download events this screen reacts to: start, progress, pause,
		// success, failure and cancel.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.cancle.Thread_periodical_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.success.Thread_periodical_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.up.Thread_periodical_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.faile.Thread_periodical_info_down");
		receiver = new periodicalReceiver();
		registerReceiver(receiver, filter);
	}
	
	class periodicalReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action expects the bean in the "data" extra; each branch reads its bookcode.
			// Broadcasts that arrive before the shelf has been loaded are ignored.
			if (adapter_bookshelf == null) {
				return;
			}
			// Every branch reads the bookcode from this bean, so each broadcast must carry it.
			Bean_periodical_info bean = (Bean_periodical_info) intent.getSerializableExtra("data");
			String action = intent.getAction();
			// On start, a book already tracked is swapped into its own slot and its cell shows the
			// overlay with the waiting icon. A book not yet on the shelf is inserted at the front
			// instead.
			if (action.equals("com.lorranix.ddlib.fudan.thread.libary.start.Thread_periodical_info_down")) {
				showToast(R.string.service_download_start, 0);
				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();
					bean.setPositionInShelf(position);
					tastList.remove(bean.getBookcode());
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					View view = bookshelf.getChildAt(bean.getPositionInShelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						LinearLayout fatherLay = (LinearLayout) view.findViewById(R.id.layout_bookshelf_item_downlay);
						if (fatherLay != null) {
							fatherLay.setVisibility(View.VISIBLE);
						}
						ImageView continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null) {
							continueBtn.setVisibility(View.GONE);
						}
						ImageView pauseBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}
						ImageView waitBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null) {
							waitBtn.setVisibility(View.VISIBLE);
						}
					}
				}else {
					// Inserting at the front moves every tracked task at index 0 or later up one,
					// so index 2 becomes 3. changePosition runs before this bean is put into
					// tastList, which keeps its own slot at 0.
					bean.setPositionInShelf(0);
					bookShelflist.add(0, bean);
					adapter_bookshelf.notifyDataSetChanged();
					changePosition(1, 0);
				}
				// The new or refreshed bean becomes the tracked entry, so later progress
				// broadcasts find its slot.
				tastList.put(bean.getBookcode(), bean);
			}else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.up.Thread_periodical_info_down")) {
				// Progress updates only books already tracked. The fresh bean takes over the
				// stored slot and replaces the shelf entry, then the visible cell switches from
				// the waiting icon to the pause icon.
				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();
					bean.setPositionInShelf(position);
					tastList.remove(bean.getBookcode());
					tastList.put(bean.getBookcode(), bean);
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					
					// Cells are found by shelf position minus the first visible position; a cell
					// scrolled out of view gives null and only the list data changes.
					View view = bookshelf.getChildAt(bean.getPositionInShelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ImageView pauseBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null 
								&& pauseBtn.getVisibility() == View.GONE) {
							pauseBtn.setVisibility(View.VISIBLE);
						}
						ImageView waitBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null 
								&& waitBtn.getVisibility() == View.VISIBLE) {
							waitBtn.setVisibility(View.GONE);
						}
						ProgressWheel pw = (ProgressWheel) view.findViewById(R.id.layout_bookshelf_item_downprogress);
						long currentlength = bean.getCurrentpage();
						long filelength = bean.getTotalpages();
						// Progress is in degrees of the wheel, 360 * current / total. For example,
						// 30 of 120 pages gives 90. A total of 0 or less gives 0.
						long pr  = filelength > 0 ? (360 * currentlength)/filelength : 0;
						int progress  = (int)pr ;
						if(pw != null)pw.setProgress(progress);
						float percent = filelength > 0 ? (Float.valueOf(currentlength)*100 )/Float.valueOf(filelength) : 0;
						if (percent >= 100) {
							percent = 100;
						}
						
						// The percent text is cut to five characters: 1 of 3 pages gives
						// 33.333332, shown as "33.33%", and a full download shows "100.0%".
						String percentstr = percent +"";
						if (pw != null) {
							if (percentstr.length() > 5) {
								percentstr = percentstr.substring(0, 5);
							}
							pw.setText(percentstr +"%");
						}
						TextView actionStr = (TextView) view.findViewById(R.id.layout_bookshelf_item_action);
						if (actionStr != null) {
							actionStr.setVisibility(View.GONE);
							actionStr.setText(R.string.service_download_doing);
						}
					}
				}
			}else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down")) {
				//更新内容
				if (tastList.containsKey(bean.getBookcode())) {
					// Pause keeps the task tracked with its slot and shows the continue icon in
					// place of the pause and waiting icons.
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();
					bean.setPositionInShelf(position);
					tastList.remove(bean.getBookcode());
					tastList.put(bean.getBookcode(), bean);
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					
					View view = bookshelf.getChildAt(bean.getPositionInShelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ImageView continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null) {
							continueBtn.setVisibility(View.VISIBLE);
						}
						ImageView pauseBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}
						ImageView waitBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null) {
							waitBtn.setVisibility(View.GONE);
						}
						TextView actionStr = (TextView) view.findViewById(R.id.layout_bookshelf_item_action);
						if (actionStr != null) {
							actionStr.setVisibility(View.GONE);
							actionStr.setText(R.string.service_download_pause);
						}
					}
				}
			}else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.success.Thread_periodical_info_down")) {
				// A finished task leaves tastList, so later broadcasts for this bookcode no longer
				// touch this slot. The download overlay and every control icon are hidden, and the
				// new marker shows only when readed is 1.
				if (tastList.containsKey(bean.getBookcode())) {
					showToast(R.string.service_download_success, 0);
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();
					tastList.remove(bean.getBookcode());
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					
					View view = bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						LinearLayout fatherLay = (LinearLayout) view.findViewById(R.id.layout_bookshelf_item_downlay);
						if (fatherLay != null) {
							fatherLay.setVisibility(View.GONE);
						}
						
						ImageView pauseBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}
						ImageView continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null) {
							continueBtn.setVisibility(View.GONE);
						}
						ImageView waitBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null) {
							waitBtn.setVisibility(View.GONE);
						}
						
						ImageView newTag = (ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_newtag);
						if (newTag != null) {
							if (bean.getReaded()==1) {
								newTag.setVisibility(View.VISIBLE);
							}else {
								newTag.setVisibility(View.GONE);
							}
						}
					}
				}
			}else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.cancle.Thread_periodical_info_down")) {
				
			}else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.faile.Thread_periodical_info_down")) {
				// The failure toast appears even for books that are not tracked; only tracked
				// books get their cell changed below.
				Toast.makeText(context, bean.getBookName() +getString(R.string.service_download_failed)  ,Toast.LENGTH_SHORT).show();
				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);
					
					// The cell hides its controls and progress wheel and shows the failed text in
					// red.
					View view = bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ImageView continueBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_download);
						if (continueBtn != null) {
							continueBtn.setVisibility(View.GONE);
						}
						ImageView pauseBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_pause);
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}
						ImageView waitBtn = (ImageView) view.findViewById(R.id.layout_bookshelf_item_menulay_wait);
						if (waitBtn != null) {
							waitBtn.setVisibility(View.GONE);
						}
						ProgressWheel pw = (ProgressWheel) view.findViewById(R.id.layout_bookshelf_item_downprogress);
						if (pw != null) {
							pw.setVisibility(View.GONE);
						}
						TextView actionStr = (TextView) view.findViewById(R.id.layout_bookshelf_item_action);
						if (actionStr != null) {
							actionStr.setVisibility(View.VISIBLE);
							String failedStr = context.getResources().getString(R.string.service_download_failed);
							actionStr.setText(Html.fromHtml("<font color='red'>"+ failedStr +"</font>") );
						}
					}
				}
				// Here downloadUrl holds the bookcode, which is the tastList key. A failed task
				// stays tracked with its slot, so a restart replaces it in place.
				String downloadUrl = bean.getBookcode();
				if (tastList.containsKey(downloadUrl) ) {
					bean.setPositionInShelf(tastList.get(downloadUrl).getPositionInShelf());
					tastList.put(downloadUrl, bean);
				}
			}
		}
	}
	
	/** 将书架位置不小于from的下载任务的位置移动what **/
	public void changePosition(int what,int from){
		// Shifts, by what, the stored slot of every tracked task whose slot is at least from. This
		// keeps tastList positions equal to bookShelflist indices after an insert. For example,
		// with what 1 and from 0, slots 0, 3 and 5 become 1, 4 and 6.
		Set<String> set = tastList.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String string = (String) it.next();
			Bean_periodical_info temp = tastList.get(string);
			if (temp.getPositionInShelf()>=from) {
				temp.setPositionInShelf(temp.getPositionInShelf()+what);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves the shaking mode the long press started, stopping at the first cell
		// without a delete button. Only when not shaking does it close the screen.
		if (isSwing) {
			isSwing = false;
			for (int i = 0; i < bookshelf.getChildCount(); i++) {
				View child = bookshelf.getChildAt(i);
				ImageView btn_delete = (ImageView) child.findViewById(R.id.layout_bookshelf_item_btn_delete);
				if(btn_delete != null){
					btn_delete.setVisibility(View.GONE);
					child.clearAnimation();
				}else{
					break;
				}
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the activity is torn down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
}
