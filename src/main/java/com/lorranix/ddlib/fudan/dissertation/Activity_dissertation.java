/*
 * Shows the locally stored dissertation shelf, a search box with a chosen search field, and a
 * strip of up to three recent items, and keeps the shelf in step with download broadcasts.
 * onCreate parses the search fields from the shared organization info and binds the widgets. It
 * then loads every stored record on a background thread, which fills bookShelflist, recentlyList
 * and tastList and posts message 0 so the handler builds the grid adapter on the main thread.
 * tastList maps a book code to its tracked bean and its index in bookShelflist, so the receiver
 * can swap an updated bean into that slot and redraw only the visible cell. The receiver ignores
 * broadcasts until the adapter exists, and it is unregistered in onDestroy.
 */
package com.lorranix.ddlib.fudan.dissertation;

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
import com.lorranix.ddlib.fudan.dissertation.adapter.Adapter_dissertation_bookshelf_pictxt;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_Navigation;
import com.lorranix.ddlib.fudan.periodicalAnddissertationAndlibary.Activity_periodicalAnddissertationAndlibary_searchlist;
import com.lorranix.ddlib.fudan.view.ProgressWheel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 论文--首次弹出页面，初始化收藏页面，数据库加载实体类信息，显示在GridView视图上，注册监听下载线程的广播接收者
 * 对下载中的不同的状态(开始、更新数据库、完成、暂停、取消、下载失败)进行对 view的的更新
 */
public class Activity_dissertation extends BaseActivity implements View.OnClickListener {

	private Button btn_right;// 标题栏右端按钮-分类
	private ImageView iv_shadowbar;// 布局上方遮阴影条
	private RelativeLayout rl_uplay;// 布局上方部分view

	private EditText keywordEt;// 搜索关键字Edittext
	private Button searchBtn;// 搜索按钮
	private Button paramBtn;// 检索参数按钮

	/**
	 * Search module type. onCreate sets it to 2 before loadParamList reads it, and loadParamList
	 * may replace it with the matched module's numeric id. goSearch passes it on as titleFlag.
	 */
	private int typeID;
	private ListView paramList;// 检索参数列表
	private Adapter_paramlist adapter_paramlist;// 检索参数列表对应的适配器
	/**
	 * Index of the chosen search field in paramsUTF8 and paramsStr. It starts at the configured
	 * default and changes when a row of the parameter list is tapped.
	 */
	private int paramPosition = 0;
	/**
	 * Values sent as the f search argument, kept parallel to paramsUTF8, which is given to the
	 * list adapter. Both stay null when no module or condition map is found, and the parameter
	 * button is then hidden.
	 */
	private String[] paramsStr;
	private String[] paramsUTF8;

	private RelativeLayout recentlyReadLay;
	private ImageView recentlyrImage1;
	private ImageView recentlyrImage2;
	private ImageView recentlyrImage3;
	private TextView recentlyrBookName1;
	private TextView recentlyrBookName2;
	private TextView recentlyrBookName3;
	public TextView recentlyDescription;

	private TextView nobookDescription;
	public GridView bookshelf;// 书架视图
	private String keywordStr;// 搜索关键字
	private Adapter_dissertation_bookshelf_pictxt adapter_bookshelf;
	/**
	 * Preferences key under which the last submitted keyword is stored and from which the search
	 * box is prefilled.
	 */
	private String SEARCH_KEYWORD = "keyword_dissertaion";

	private DB_dissertation_info db;
	private dissertationReceiver receiver;// 广播接受者对象

	/**
	 * True while the shelf is in delete mode after a long press. In that mode the next item tap or
	 * back press only leaves the mode instead of opening a book or closing the screen.
	 */
	public boolean isSwing = false;
	/**
	 * Backing list of the grid adapter. Receiver handlers replace entries in place by index, so
	 * the positions stored in tastList stay valid.
	 */
	public List<Bean_dissertation_info> bookShelflist = new ArrayList<Bean_dissertation_info>();
	/**
	 * Holds at most three entries for fillRecentlyRead; an entry added by a tap goes to the front.
	 */
	public List<Bean_dissertation_info> recentlyList = new ArrayList<Bean_dissertation_info>();
	/**
	 * Keyed by book code. Each value carries its index in bookShelflist through
	 * getPositionInShelf.
	 */
	public Map<String, Bean_dissertation_info> tastList = new HashMap<String, Bean_dissertation_info>();// 正在下载中的数据

	/**
	 * Runs on the main thread, so the adapter and views are touched only after the loader thread
	 * has filled the lists. Message 0 is the only case handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Creating the adapter here also switches on broadcast handling, because onReceive
				// returns while adapter_bookshelf is null.
				adapter_bookshelf = new Adapter_dissertation_bookshelf_pictxt(Activity_dissertation.this, bookShelflist);
				bookshelf.setAdapter(adapter_bookshelf);
				llay_isloadingNotify.setVisibility(View.GONE);
				// An empty shelf hides the grid and shows the no-book text in its place.
				if (bookShelflist.size() > 0) {
					bookshelf.setVisibility(View.VISIBLE);
					nobookDescription.setVisibility(View.GONE);
				} else {
					bookshelf.setVisibility(View.GONE);
					nobookDescription.setVisibility(View.VISIBLE);
				}
				fillRecentlyRead();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_format_local);
		typeID = 2;
		flag = false;
		flagCheckLogin = true;

		iniTitleBar();
		initIsloadingNotify();

		loadParamList();// 加载检索参数列表
		initWidget();

		db = new DB_dissertation_info(this);
		loadBookShelf();
		resgistReceiverPeriodical();

	}

	/**
	 * Shows one cover and one title for each recent entry, up to three, with the no-recent text
	 * shown when there are none. Only sizes 0 to 3 have a case; loadBookShelf and the shelf tap
	 * handler keep the list within that range.
	 */
	public void fillRecentlyRead() {
		// Starts from the filled state; the empty case below reverses it.
		recentlyDescription.setVisibility(View.GONE);
		recentlyReadLay.setVisibility(View.VISIBLE);

		switch (recentlyList.size()) {
		case 0:
			System.out.println("daozhele???");
			recentlyDescription.setVisibility(View.VISIBLE);
			recentlyReadLay.setVisibility(View.GONE);
			break;
		case 1:
			// Each slot gets a fresh decode of a default cover from Common.rodomDefaultCover. A
			// null decode leaves that image view's previous bitmap in place.
			Bitmap b = BitmapFactory.decodeResource(getResources(), Common.rodomDefaultCover());
			recentlyrBookName1.setText(recentlyList.get(0).getBookName());
			recentlyrBookName1.setVisibility(View.VISIBLE);
			if (b != null) {
				recentlyrImage1.setImageBitmap(b);
			}
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.GONE);
			recentlyrImage3.setVisibility(View.GONE);
			break;
		case 2:
			b = BitmapFactory.decodeResource(getResources(), Common.rodomDefaultCover());
			recentlyrBookName1.setText(recentlyList.get(0).getBookName());
			recentlyrBookName1.setVisibility(View.VISIBLE);
			if (b != null) {
				recentlyrImage1.setImageBitmap(b);
			}

			b = BitmapFactory.decodeResource(getResources(), Common.rodomDefaultCover());
			recentlyrBookName2.setText(recentlyList.get(1).getBookName());
			recentlyrBookName2.setVisibility(View.VISIBLE);
			if (b != null) {
				recentlyrImage2.setImageBitmap(b);
			}
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.VISIBLE);
			recentlyrImage3.setVisibility(View.GONE);
			break;
		case 3:
			b = BitmapFactory.decodeResource(getResources(), Common.rodomDefaultCover());
			recentlyrBookName1.setText(recentlyList.get(0).getBookName());
			recentlyrBookName1.setVisibility(View.VISIBLE);
			if (b != null) {
				recentlyrImage1.setImageBitmap(b);
			}

			b = BitmapFactory.decodeResource(getResources(), Common.rodomDefaultCover());
			recentlyrBookName2.setText(recentlyList.get(1).getBookName());
			recentlyrBookName2.setVisibility(View.VISIBLE);
			if (b != null) {
				recentlyrImage2.setImageBitmap(b);
			}

			b = BitmapFactory.decodeResource(getResources(), Common.rodomDefaultCover());
			recentlyrBookName3.setText(recentlyList.get(2).getBookName());
			recentlyrBookName3.setVisibility(View.VISIBLE);
			if (b != null) {
				recentlyrImage3.setImageBitmap(b);
			}
			recentlyrImage1.setVisibility(View.VISIBLE);
			recentlyrImage2.setVisibility(View.VISIBLE);
			recentlyrImage3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Reads all records off the main thread and fills the three shared collections before posting
	 * message 0. The grid adapter does not exist yet, so no view shows these lists while they
	 * change.
	 */
	private void loadBookShelf() {
		new Thread() {
			@Override
			public void run() {
				// 获取论文列表
				Bean_dissertation_info bean;

				// A null or empty result leaves every list empty, and the handler then shows the
				// no-book text.
				List<Bean_dissertation_info> temp = db.selectAll();
				if (temp != null && temp.size() > 0) {
					bookShelflist.addAll(temp);
					/*
					 * 添加最近阅读列表
					 */
					if (bookShelflist.size() > 0 && bookShelflist.size() <= 3) {
						for (int i = 0; i < bookShelflist.size(); i++) {
							bean = bookShelflist.get(i);
							if (bean.getReaded() == 0) {
								recentlyList.add(bean);
							}
						}
					} else {
						for (int i = 0; i < bookShelflist.size(); i++) {
							bean = bookShelflist.get(i);
							if (bean.getReaded() == 0) {
								recentlyList.add(bean);
								if (recentlyList.size() == 3) {
									// Pushing i past the size ends the loop once three recent
									// entries are found. For example, with 10 entries where
									// indexes 0, 3 and 4 have readed 0, i is set to 20 at index 4.
									i = bookShelflist.size() + 10;
								}
							}
						}
					}
				}

				for (int i = 0; i < bookShelflist.size(); i++) {
					bean = bookShelflist.get(i);
					// Entries whose status is not 0, or whose downOrTry is 2, are tracked with
					// their shelf index, so later broadcasts can find their slot.
					if (bean.getStatus() != 0 || bean.getDownOrTry() == 2) {// 未完成下载和试读的论文
						bean.setPositionInShelf(i);
						tastList.put(bean.getBookcode(), bean);
					}
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 加载检索参数列表
	 */
	private void loadParamList() {

		// The shared organization info must already be loaded, because its search modules drive
		// the whole parameter list. With no modules the parameters stay null.
		List<OrganizationInfo_searchModuleList> organizationInfoList = ActivityManager.info.getSearchModuleList();
		if (organizationInfoList == null || organizationInfoList.size() == 0) {
			return;
		}
		OrganizationInfo_searchModuleList info = null;
		OrganizationInfo_searchModuleList organizationInfo;
		for (int i = 0; i < organizationInfoList.size(); i++) {
			organizationInfo = organizationInfoList.get(i);
			// Takes the first module whose type id equals the current typeID or "109" and adopts
			// its id as typeID. Setting i to the size then ends the loop.
			if (organizationInfo.getTypeID().equals(typeID + "") || organizationInfo.getTypeID().equals("109")) {
				typeID = Integer.parseInt(organizationInfo.getTypeID());
				info = organizationInfo;
				i = organizationInfoList.size();
			}
		}
		if (info == null) {
			return;
		}
		// The condition map is a comma-separated list of pairs split on ':'. The first part goes
		// to paramsUTF8 and the second to paramsStr, so "A:x,B:y" gives {A,B} and {x,y}. Each pair
		// is expected to hold a ':'.
		String selectConditionMap = info.getSelectConditionMap_();
		if (selectConditionMap == null || selectConditionMap.length() <= 0) {
			return;
		}

		// The default field is the text before the first '-' of the select-default value; for
		// example, "B-1" gives "B". The pair whose first part equals it sets paramPosition, and
		// with no match paramPosition stays 0.
		String defaultSelectConditionMap = info.getSelectDefault();
		String tempSelectUTF8 = null;
		if (!Common.isNull(defaultSelectConditionMap)) {
			String[] temp = defaultSelectConditionMap.split("-");
			tempSelectUTF8 = temp[0];
		}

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

	/**
	 * 初始化控件，并为空间添加监听事件
	 */
	private void initWidget() {
		btn_right = (Button) findViewById(R.id.layout_title_rightbtn);
		btn_right.setText(R.string.classify);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);

		userLay.setVisibility(View.GONE);

		iv_shadowbar = (ImageView) findViewById(R.id.layout_format_local_shadowbar);
		// wh is used as width at index 0 and height at index 1. The shadow bar spans the width,
		// and the upper area takes a third of the height.
		int[] wh = Common.getDevicePix(this);
		iv_shadowbar.getLayoutParams().width = wh[0];
		rl_uplay = (RelativeLayout) findViewById(R.id.layout_format_local_uplay);
		rl_uplay.getLayoutParams().height = wh[1] / 3;

		nobookDescription = (TextView) findViewById(R.id.layout_format_local_downlay_nobook);

		keywordEt = (EditText) findViewById(R.id.layout_format_local_et_search);
		keywordEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter triggers a search, so one press does not search twice.
				// A keyword made only of spaces shows a toast and consumes the event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					keywordStr = keywordEt.getEditableText().toString();
					if (keywordStr == null || keywordStr.replaceAll(" ", "").length() <= 0) {
						showToast(R.string.keyword_isnull, 500);
						return true;
					}

					// The keyword is saved before searching so the box is prefilled on the next
					// visit.
					editor.putString(SEARCH_KEYWORD, keywordStr);
					editor.commit();
					goSearch();
					return false;
				}
				return false;
			}
		});
		// A null or empty saved keyword, as checked by Common.isNull, leaves the box as the layout
		// defines it.
		String defaultKeyword = shared.getString(SEARCH_KEYWORD, null);
		if (!Common.isNull(defaultKeyword)) {
			keywordEt.setText(defaultKeyword);
		}

		searchBtn = (Button) findViewById(R.id.layout_format_local_butto_search_touming);
		searchBtn.setOnClickListener(this);

		paramBtn = (Button) findViewById(R.id.layout_format_local_button_showparams);
		paramBtn.setOnClickListener(this);

		paramList = (ListView) findViewById(R.id.layout_format_local_params_listview);
		// Only the rows currently attached are ticked or unticked: child i stands for adapter
		// position i plus the first visible position. Picking a field also searches at once when
		// the box holds non-space text.
		paramList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				paramPosition = position;
				adapter_paramlist.setSelectedPosition(paramPosition);
				// -------------选中效果
				for (int i = 0; i < paramList.getChildCount(); i++) {
					CheckBox cb = (CheckBox) (paramList.getChildAt(i).findViewById(R.id.layout_textview_checkbox));
					if (i + paramList.getFirstVisiblePosition() == paramPosition) {
						cb.setChecked(true);
					} else {
						cb.setChecked(false);
					}
				}

				// -------------隐藏列表
				paramList.setVisibility(View.GONE);

				// --------------检索操作
				keywordStr = keywordEt.getEditableText().toString();
				if (keywordStr != null && keywordStr.replaceAll(" ", "").length() > 0) {
					paramBtn.setBackgroundResource(R.drawable.search_params_btn_left_pressed);
					paramList.setVisibility(View.GONE);

					editor.putString(SEARCH_KEYWORD, keywordStr);
					editor.commit();

					goSearch();
				}

			}
		});
		// With no configured parameters the toggle button is hidden and no adapter is set.
		// goSearch then leaves out the f argument.
		if (paramsUTF8 == null) {
			paramBtn.setVisibility(View.GONE);
		} else {
			adapter_paramlist = new Adapter_paramlist(paramsUTF8, this, paramPosition);
			paramList.setAdapter(adapter_paramlist);
		}

		recentlyReadLay = (RelativeLayout) findViewById(R.id.layout_format_local_recentlyrlay);
		recentlyrImage1 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_1);
		recentlyrImage1.setOnClickListener(this);
		recentlyrImage2 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_2);
		recentlyrImage2.setOnClickListener(this);
		recentlyrImage3 = (ImageView) findViewById(R.id.layout_format_local_recentlyr_iv_3);
		recentlyrImage3.setOnClickListener(this);
		// Each recent cover is a third of the screen width less 20, and 1.3 times that tall. For a
		// width of 720 this gives newW 220 and newH 286, a middle cover 258 tall (286 - 28), and
		// side margins of 143 (286 - 143).
		int newW = wh[0] / 3 - 20;
		int newH = (int) (newW * 1.3);

		recentlyrImage1.getLayoutParams().height = newH;
		((RelativeLayout.LayoutParams) recentlyrImage1.getLayoutParams()).setMargins(newH - newH / 2, 0, 0, 0);
		recentlyrImage1.getLayoutParams().width = newW;

		recentlyrImage2.getLayoutParams().height = newH - newH / 10;
		recentlyrImage2.getLayoutParams().width = newW;

		recentlyrImage3.getLayoutParams().height = newH;
		((RelativeLayout.LayoutParams) recentlyrImage3.getLayoutParams()).setMargins(0, 0, newH - newH / 2, 0);
		recentlyrImage3.getLayoutParams().width = newW;

		recentlyrBookName1 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_1);
		recentlyrBookName1.setOnClickListener(this);
		recentlyrBookName2 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_2);
		recentlyrBookName2.setOnClickListener(this);
		recentlyrBookName3 = (TextView) findViewById(R.id.layout_format_local_recentlyr_iv_1_3);
		recentlyrBookName3.setOnClickListener(this);

		recentlyDescription = (TextView) findViewById(R.id.layout_format_local_tv_recently_read);
		bookshelf = (GridView) findViewById(R.id.layout_format_local_bookshelf);
		// In delete mode a tap only clears the delete icons and swing animations on the attached
		// cells and leaves the mode. Otherwise it may open the reader.
		bookshelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isSwing) {
					View child;
					ImageView btn_delete;
					for (int i = 0; i < parent.getChildCount(); i++) {
						child = parent.getChildAt(i);
						btn_delete = (ImageView) (child.findViewById(R.id.layout_bookshelf_item_btn_delete));
						if (btn_delete != null) {
							btn_delete.setVisibility(View.GONE);
							child.clearAnimation();
						}
					}
					isSwing = false;
					return;
				}

				// The grid position indexes bookShelflist directly, because that list is the
				// adapter's data.
				Bean_dissertation_info b = bookShelflist.get(position);
				b.setReaded(0);
				// Opens only entries with status 0, entries with downOrTry 2, or entries with
				// status 1 or 2 whose current page is at least 1. Any other entry is still marked
				// readed 0 in memory, but nothing else happens.
				if (b.getStatus() == 0 || b.getDownOrTry() == 2 || ((b.getStatus() == 1 || b.getStatus() == 2) && b.getPic() != null && b.getPic().getCurrentpage() >= 1)) {
					// The visit date and the read flag are written to the database before the
					// reader starts.
					db.upVisitTime(Common.getTodayDate(), b.getBookcode());
					db.upReaded(b.getBookcode());

					// 更新最近阅读书目
					boolean inThere = false;
					Bean_dissertation_info temp;
					// Checks for a duplicate by book code. An entry already in the list keeps its
					// place and is not moved to the front.
					for (int i = 0; i < recentlyList.size(); i++) {
						temp = recentlyList.get(i);
						if (temp.getBookcode().equals(b.getBookcode())) {
							inThere = true;
						}
					}
					if (!inThere) {
						// New entries go to the front. At three entries the one at index 2 is
						// dropped first, so the list never grows past three.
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
						default:
							break;
						}
					}

					fillRecentlyRead();
					((ImageView) view.findViewById(R.id.layout_bookshelf_item_iv_newtag)).setVisibility(View.GONE);

					// The whole bean is passed to the reader activity as a Serializable under the
					// data key.
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", b);
					startActvity(Activity_dissertation.this, Activity_dissertation_reader.class, bundle);
				}
			}
		});
		// Shows the delete icons and starts the swing animation on each attached cell, and stops
		// at the first cell without a delete icon. isSwing is set only when at least one icon was
		// found. Returning true consumes the press, so the tap listener does not also fire.
		bookshelf.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				View child;
				ImageView btn_delete;
				for (int i = 0; i < parent.getChildCount(); i++) {
					child = parent.getChildAt(i);
					btn_delete = (ImageView) (child.findViewById(R.id.layout_bookshelf_item_btn_delete));
					if (btn_delete == null) {
						break;
					}
					btn_delete.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(Activity_dissertation.this, R.anim.animation_swing);
					child.setAnimation(animation);
					animation.start();
					isSwing = true;
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Bundle extra;

		// One listener serves the parameter toggle, the search button, the six recent-strip views
		// and the title button, told apart by view id.
		switch (v.getId()) {
		case R.id.layout_format_local_button_showparams:
			// Toggles the parameter list and swaps the button background to match its state.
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
			// The keyboard is hidden before leaving. An empty or all-space keyword only shows a
			// toast.
			if (keywordStr != null && keywordStr.replaceAll(" ", "").length() > 0) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keywordEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				editor.putString(SEARCH_KEYWORD, keywordStr);
				editor.commit();

				goSearch();
			} else {
				showToast(R.string.keyword_isnull, 500);
			}
			break;
		// The cover and the title of a slot open the same recent entry.
		case R.id.layout_format_local_recentlyr_iv_1_1:
		case R.id.layout_format_local_recentlyr_iv_1:
			recentlyToread(0);
			break;
		case R.id.layout_format_local_recentlyr_iv_1_2:
		case R.id.layout_format_local_recentlyr_iv_2:
			recentlyToread(1);
			break;
		case R.id.layout_format_local_recentlyr_iv_1_3:
		case R.id.layout_format_local_recentlyr_iv_3:
			recentlyToread(2);
			break;
		// The classify button opens the navigation screen with typeid 2.
		case R.id.layout_title_rightbtn:
			extra = new Bundle();
			extra.putInt("typeid", 2);
			startActvity(this, Activity_Navigation.class, extra);
			break;

		default:
			break;
		}

	}

	/**
	 * Uses the same openable test as the shelf tap, but it neither updates the database nor
	 * reorders recentlyList.
	 */
	private void recentlyToread(int position) {
		Bean_dissertation_info tem = recentlyList.get(position);

		if (tem.getStatus() == 0 || tem.getDownOrTry() == 2 || ((tem.getStatus() == 1 || tem.getStatus() == 2) && tem.getPic() != null && tem.getPic().getCurrentpage() >= 1)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", tem);
			startActvity(this, Activity_dissertation_reader.class, bundle);
		}
	}

	/**
	 * Sends typeID as titleFlag and the keyword as k. When parameters exist, it also sends the
	 * paramsStr value at paramPosition as f.
	 */
	private void goSearch() {
		Bundle bundle = new Bundle();
		bundle.putInt("titleFlag", typeID);
		bundle.putString("k", keywordStr);
		if (paramsUTF8 != null) {
			bundle.putString("f", paramsStr[paramPosition]);
		}
		startActvity(this, Activity_periodicalAnddissertationAndlibary_searchlist.class, bundle);
	}

	/**
	 * 注册广播接受者
	 */
	private void resgistReceiverPeriodical() {
		// Registers all six download actions. The cancel action is received but changes nothing.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.cancle.Thread_dissertation_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.success.Thread_dissertation_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.up.Thread_dissertation_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down");
		filter.addAction("com.lorranix.ddlib.fudan.thread.libary.faile.Thread_dissertation_info_down");

		receiver = new dissertationReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Adds what to the stored shelf index of every tracked entry at or after from. The receiver
	 * calls it with (1, 0) after inserting at the front, so an entry stored at 4 becomes 5 and
	 * still points to its bean.
	 */
	public void changePosition(int what, int from) {
		Set<String> set = tastList.keySet();
		Iterator<String> iter = set.iterator();
		Bean_dissertation_info temp;
		while (iter.hasNext()) {
			String string = (String) iter.next();
			temp = tastList.get(string);
			if (temp.getPositionInShelf() >= from) {
				temp.setPositionInShelf(temp.getPositionInShelf() + what);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In delete mode, back only leaves that mode and clears the icons and animations on the
		// attached cells; the activity stays open. A cell without a delete icon ends the loop.
		if (isSwing) {
			isSwing = false;
			View child;
			ImageView btn_delete;
			for (int i = 0; i < bookshelf.getChildCount(); i++) {
				child = bookshelf.getChildAt(i);
				btn_delete = (ImageView) (child.findViewById(R.id.layout_bookshelf_item_btn_delete));
				if (btn_delete == null) {
					return;
				}
				btn_delete.setVisibility(View.GONE);
				child.clearAnimation();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Guards each index taken from tastList before it is used on bookShelflist.
	 */
	private boolean inShelf(int position) {
		return position >= 0 && position < bookShelflist.size();
	}

	/**
	 * 广播的接受者
	 */
	class dissertationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the shelf has been loaded are ignored.
			if (adapter_bookshelf == null) {
				return;
			}
			// 获取各种广播的事件类型
			final String action = intent.getAction();
			// 从intent中获取下载的论文信息
			Serializable data;
			// Reading the extra can throw while deserializing; such broadcasts are dropped. So are
			// broadcasts with no action or whose data is not a Bean_dissertation_info.
			try {
				data = intent.getSerializableExtra("data");
			} catch (RuntimeException e) {
				return;
			}
			if (action == null || !(data instanceof Bean_dissertation_info)) {
				return;
			}
			Bean_dissertation_info bean = (Bean_dissertation_info) data;
			// 判断广播的事件类型
			if (action.equals("com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down")) {
				bookshelf.setVisibility(View.VISIBLE);
				nobookDescription.setVisibility(View.GONE);

				showToast(R.string.service_download_start, Toast.LENGTH_SHORT);

				if (tastList.containsKey(bean.getBookcode())) {
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();
					// An out-of-range stored index ends handling; the book is not re-tracked and
					// the shelf is left as it was.
					if (!inShelf(position)) {
						return;
					}

					bean.setPositionInShelf(position);
					tastList.remove(bean.getBookcode());
					bookShelflist.remove(position);
					bookShelflist.add(position, bean);

					// getChildAt counts only attached cells, so the shelf index is offset by the
					// first visible position. An off-screen cell yields null, and then only the
					// data is updated.
					View view = bookshelf.getChildAt(bean.getPositionInShelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						LinearLayout fatherLay = (LinearLayout) (view.findViewById(R.id.layout_bookshelf_item_downlay));
						if (fatherLay != null) {
							fatherLay.setVisibility(View.VISIBLE);
						}

						ImageView continueBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_download));
						if (continueBtn != null) {
							continueBtn.setVisibility(View.GONE);
						}
						ImageView pauseBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_pause));
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}

						ImageView waitBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_wait));
						if (waitBtn != null) {
							waitBtn.setVisibility(View.VISIBLE);
						}
					}

				} else {
					bean.setPositionInShelf(0);
					bookShelflist.add(0, bean);
					adapter_bookshelf.notifyDataSetChanged();
					// changePosition runs before the put below, so every older tracked entry moves
					// up by one while the new entry keeps index 0.
					changePosition(1, 0);
				}
				tastList.put(bean.getBookcode(), bean);

			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.up.Thread_dissertation_info_down")) {
				// A progress update applies only to a tracked book with a valid slot; others are
				// ignored.
				if (tastList.containsKey(bean.getBookcode()) && inShelf(tastList.get(bean.getBookcode()).getPositionInShelf())) {
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();

					bean.setPositionInShelf(position);
					// Replacing the map value means later broadcasts read the latest bean, still
					// with the same slot.
					tastList.remove(bean.getBookcode());
					tastList.put(bean.getBookcode(), bean);

					bookShelflist.remove(position);
					bookShelflist.add(position, bean);

					View view = bookshelf.getChildAt(bean.getPositionInShelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						LinearLayout fatherlay = (LinearLayout) (view.findViewById(R.id.layout_bookshelf_item_downlay));
						if (fatherlay != null) {
							fatherlay.setVisibility(View.VISIBLE);
						}

						ProgressWheel pw = ((ProgressWheel) (view.findViewById(R.id.layout_bookshelf_item_downprogress)));

						long currentlength = bean.getCurrentpage();
						long filelength = bean.getTotalpages();

						// The wheel takes degrees: 360 times the current count over the total, or
						// 0 when the total is not positive. For example, 25 of 200 gives 45.
						long pr = filelength > 0 ? (360L * currentlength / filelength) : 0;
						int progress = (int) pr;
						if (pw != null) {
							pw.setProgress(progress);
						}

						// The percent is capped at 100 and its text cut to five characters. For
						// example, 1 of 3 shows "33.33%" and a finished download shows "100.0%".
						float percent = filelength > 0 ? Float.valueOf(currentlength) * 100 / Float.valueOf(filelength) : 0;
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

						TextView actionStr = (TextView) (view.findViewById(R.id.layout_bookshelf_item_action));
						if (actionStr != null) {
							actionStr.setVisibility(View.GONE);
							actionStr.setText(R.string.service_download_doing);
						}

						ImageView pauseBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_pause));
						// The pause icon is shown and the wait icon hidden only when they are in
						// the opposite state.
						if (pauseBtn != null && pauseBtn.getVisibility() == View.GONE) {
							pauseBtn.setVisibility(View.VISIBLE);
						}

						ImageView waitBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_wait));
						if (waitBtn != null && waitBtn.getVisibility() == View.VISIBLE) {
							waitBtn.setVisibility(View.GONE);
						}
					}
				}
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down")) {
				// A pause for a tracked book stores the new bean in its slot, shows the continue
				// icon and hides the pause and wait icons.
				if (tastList.containsKey(bean.getBookcode()) && inShelf(tastList.get(bean.getBookcode()).getPositionInShelf())) {
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();

					bean.setPositionInShelf(position);
					tastList.remove(bean.getBookcode());
					tastList.put(bean.getBookcode(), bean);

					bookShelflist.remove(position);
					bookShelflist.add(position, bean);

					View view = bookshelf.getChildAt(bean.getPositionInShelf() - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ImageView continueBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_download));
						if (continueBtn != null) {
							continueBtn.setVisibility(View.VISIBLE);
						}
						ImageView pauseBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_pause));
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}
						ImageView waitBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_wait));
						if (waitBtn != null) {
							waitBtn.setVisibility(View.GONE);
						}

						TextView actionStr = (TextView) (view.findViewById(R.id.layout_bookshelf_item_action));
						if (actionStr != null) {
							actionStr.setVisibility(View.GONE);
							actionStr.setText(R.string.service_download_pause);
						}
					}
				}
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.success.Thread_dissertation_info_down")) {
				// -----------状态改变---------------
				if (tastList.containsKey(bean.getBookcode()) && inShelf(tastList.get(bean.getBookcode()).getPositionInShelf())) {
					// On success the book stops being tracked. Later broadcasts for its code are
					// ignored, except start, which would add it at the front again.
					showToast(R.string.service_download_success, Toast.LENGTH_SHORT);

					int position = tastList.get(bean.getBookcode()).getPositionInShelf();

					tastList.remove(bean.getBookcode());

					bookShelflist.remove(position);
					bookShelflist.add(position, bean);

					// The finished bean takes the slot, its download controls are hidden and the
					// new tag is shown.
					View view = bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						LinearLayout fatherLay = (LinearLayout) (view.findViewById(R.id.layout_bookshelf_item_downlay));
						if (fatherLay != null) {
							fatherLay.setVisibility(View.GONE);
						}

						ImageView pauseBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_pause));
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}
						ImageView continueBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_download));
						if (continueBtn != null) {
							continueBtn.setVisibility(View.GONE);
						}
						ImageView waitBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_wait));
						if (waitBtn != null) {
							waitBtn.setVisibility(View.GONE);
						}

						ImageView newTag = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_iv_newtag));
						if (newTag != null) {
							newTag.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.cancle.Thread_dissertation_info_down")) {
				// 取消下载的广播不做处理
			} else if (action.equals("com.lorranix.ddlib.fudan.thread.libary.faile.Thread_dissertation_info_down")) {

				// The failure toast names the book even when it is not tracked.
				Toast.makeText(context, bean.getBookName() + getString(R.string.service_download_failed), Toast.LENGTH_SHORT).show();

				// For a tracked book, the failed bean takes the slot, the controls and progress
				// wheel are hidden, and the action text shows the failure message in red.
				if (tastList.containsKey(bean.getBookcode()) && inShelf(tastList.get(bean.getBookcode()).getPositionInShelf())) {
					int position = tastList.get(bean.getBookcode()).getPositionInShelf();

					bookShelflist.remove(position);
					bookShelflist.add(position, bean);

					View view = bookshelf.getChildAt(position - bookshelf.getFirstVisiblePosition());
					if (view != null) {
						ImageView continueBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_download));
						if (continueBtn != null) {
							continueBtn.setVisibility(View.GONE);
						}
						ImageView pauseBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_pause));
						if (pauseBtn != null) {
							pauseBtn.setVisibility(View.GONE);
						}
						ImageView waitBtn = (ImageView) (view.findViewById(R.id.layout_bookshelf_item_menulay_wait));
						if (waitBtn != null) {
							waitBtn.setVisibility(View.GONE);
						}

						ProgressWheel pw = ((ProgressWheel) (view.findViewById(R.id.layout_bookshelf_item_downprogress)));
						if (pw != null) {
							pw.setVisibility(View.GONE);
						}

						TextView actionStr = (TextView) (view.findViewById(R.id.layout_bookshelf_item_action));
						if (actionStr != null) {
							actionStr.setVisibility(View.VISIBLE);
							String failedStr = context.getResources().getString(R.string.service_download_failed);
							actionStr.setText(Html.fromHtml("<font color='red'>" + failedStr + "</font>"));
						}
					}
				}

				// A failed download stays tracked with its slot, so a restart replaces it in place.
				String downloadUrl = bean.getBookcode();
				// Only codes already tracked are updated here; an untracked failed book is not
				// added.
				if (tastList.containsKey(downloadUrl)) {
					bean.setPositionInShelf(tastList.get(downloadUrl).getPositionInShelf());
					tastList.put(downloadUrl, bean);
				}
			}

		}
	}
}
