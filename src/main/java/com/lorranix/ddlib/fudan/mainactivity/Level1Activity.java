/*
 * Runs the app's main desk: a paged grid of shortcut icons loaded from the Icon8labelTable
 * database, nine per page, with a row of dots marking the current page. Nothing is built in
 * onCreate. The launch screen is started for a result, and only a RESULT_OK reply runs initWidget,
 * registers the receiver and starts the update check; any other reply finishes the activity. Icon
 * taps route by type id to feature screens, and long taps move removable icons off the desk. The
 * add screen and the person centre return with request code 100, which forces a rebuild. One
 * receiver handles connectivity, notification and package install/remove broadcasts, and its
 * worker threads post ADAPTER_NOTIFY so that mHandler rebuilds the pages on the main thread.
 */
package com.lorranix.ddlib.fudan.mainactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.Activity_dialog_upapk;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.WelcomeActivity;
import com.lorranix.ddlib.fudan.add2code.Activity_2code;
import com.lorranix.ddlib.fudan.add2code.Activity_add;
import com.lorranix.ddlib.fudan.beans.Icon8label;
import com.lorranix.ddlib.fudan.collections.Activity_collections;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.Icon8labelTable;
import com.lorranix.ddlib.fudan.dissertation.Activity_dissertation;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.index.IndexActivity;
import com.lorranix.ddlib.fudan.libary.Activity_libary;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.locallibary.Activity_locallibary;
import com.lorranix.ddlib.fudan.login.Activity_bundPhone;
import com.lorranix.ddlib.fudan.msgcentre.Activity_msgcentre;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.news.Activity_news;
import com.lorranix.ddlib.fudan.newsnotify.Activity_newsnotify;
import com.lorranix.ddlib.fudan.newspapater.Activity_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;
import com.lorranix.ddlib.fudan.periodical.db.DB_periodical_info;
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;
import com.lorranix.ddlib.fudan.recommend.Activity_recommend;
import com.lorranix.ddlib.fudan.recommend.bean.AppProductInfo;
import com.lorranix.ddlib.fudan.rss.Activity_rss;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_download_newspaper;
import com.lorranix.ddlib.fudan.subject.Activity_subject;
import com.lorranix.ddlib.fudan.suggest.Activity_suggest;
import com.lorranix.ddlib.fudan.thread.ThreadPoolManager;
import com.lorranix.ddlib.fudan.video.Activity_video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 1级分页面
 */
public class Level1Activity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener, OnPageChangeListener {

	/**
	 * Banner shown while there is no network; initWidget and the receiver hide it whenever a
	 * connection is reported.
	 */
	private TextView							networkInvalid;

	/**
	 * Row for the logged-in user; it is made INVISIBLE, so it still takes its space, when
	 * ActivityManager.user is null.
	 */
	private RelativeLayout						userLay;

	private TextView							userName;
	/**
	 * Message code that mHandler answers by rebuilding every desk page from the database and
	 * returning to page 0.
	 */
	private static final int					ADAPTER_NOTIFY		= 200;
	/**
	 * Request code for the launch screen; its result decides whether the desk is built or the
	 * activity finishes.
	 */
	private final int							REQUEST_CODE_INDEX	= 10001;
	private Button								btn_2code;
	private Adapter_mainViewpager				pagerAdapter;
	private ViewPager							pager;
	private ActivityManager						activityManager;
	private MyNetBrodcastReceiver				receiver;
	/**
	 * Device pixel size from Common.getDevicePix. Index 0 is used as the width for the 5% side
	 * margins of each grid, so a width of 1080 px gives 54 px on each side.
	 */
	private int[]								wh;
	/**
	 * Pager height captured in the pre-draw listener; it stays 0 until the first pre-draw, then it
	 * is handed to each grid adapter.
	 */
	private int									height;
	private ImageView							appIcon;
	private TextView							appName;

	private DB_libary_more						mDB_libary_more;
	private DB_dissertation_info				mDB_dissertation_info;
	private DB_periodical_info					mDB_periodical_info;
	private DB_newspaper_my						mDB_newspaper_my;

	/**
	 * Index of the page on screen; addPageIcon marks the dot at this index.
	 */
	private int									currentPage			= 0;
	/**
	 * Number of pages built by the last getViewList call, reused when the dots are redrawn during
	 * scrolling.
	 */
	private int									pageCount			= 0;
	/**
	 * Pages shown by the pager adapter; getViewList clears and refills this same list instead of
	 * replacing it.
	 */
	private List<View>							viewlist				= new ArrayList<View>();
	/**
	 * Recommended apps parsed from the local JSON file. The field is static and is read by the
	 * receiver's worker threads to decide whether an installed or removed package is one of them.
	 */
	public static List<AppProductInfo>			list_local			= new ArrayList<AppProductInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		// Starts the push service with the api_key value read from the app's meta-data.
		PushManager.startWork(this, 0, Common.getMetaValue(this, "api_key"));
		flag = false;
		isSetBackground = true;
		activityManager = ActivityManager.getInstance();
		// 先展示启动页
		startActvityForResult(Level1Activity.this, IndexActivity.class, new Bundle(), REQUEST_CODE_INDEX);
		// Read after the launch screen is requested but before its result arrives, so wh is ready
		// when initWidget and getViewList compute margins.
		wh = Common.getDevicePix(this);
	}
	/**
	 * Fills the static list_local from the recommendation file on storage. If reading throws,
	 * slist stays empty and list_local keeps what it held before; otherwise Gson replaces the
	 * whole list.
	 */
	private void getRecommend_Local_list(){
		String slist="";
		Gson gson = new Gson();
		try {
			slist = Common.readSDFile(Common.getAppRecommendfilePath(this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!slist.equals("")){
			list_local = gson.fromJson(slist, new TypeToken<List<AppProductInfo>>(){}.getType());
			for (AppProductInfo info : list_local) {
				Common.apkIsInstalled(this, info.getAkpName());
			}
		}
	}

	/**
	 * Syncs the user row with ActivityManager.user. The guard is needed because onRestart can call
	 * this before initWidget has looked the views up.
	 */
	private void checkShwoItem() {
		if (userLay != null && userName != null) {
			if (ActivityManager.user == null) {
				userLay.setVisibility(View.INVISIBLE);
				userName.setText("");
			} else {
				userLay.setVisibility(View.VISIBLE);
				userName.setText(ActivityManager.user.getDdlibUser().getUserName());
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 检查是否登陆
		checkShwoItem();
		// When the activity comes back from the launch screen, onRestart runs before
		// onActivityResult builds the widgets, so appIcon and appName can still be null here. A
		// stored logo's bytes are decoded into a bitmap; otherwise the built-in icon is used.
		if (ActivityManager.logo != null && appIcon != null)
			appIcon.setImageBitmap(BitmapFactory.decodeByteArray(ActivityManager.logo.getLogo(), 0, ActivityManager.logo.getLogo().length));
		else
			if (appIcon != null)
				appIcon.setImageResource(R.drawable.icon);
		if (ActivityManager.info != null && appName != null)
			appName.setText(ActivityManager.info.getUnitName());
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// 二维码
		btn_2code = (Button) findViewById(R.id.layout_main_2code);
		// The button opens Activity_2code with an empty bundle.
		btn_2code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActvity(Level1Activity.this, Activity_2code.class, new Bundle());
			}
		});

		userLay = (RelativeLayout) findViewById(R.id.layout_main_lay_user);
		userName = (TextView) findViewById(R.id.layout_main_textview_username);

		// Sets the user row's visibility as soon as both views have been found.
		checkShwoItem();

		appName = (TextView) findViewById(R.id.layout_main_appname_textview);
		pager = (ViewPager) findViewById(R.id.layout_main_viewpager);
		// The pager's real height is known only after layout, so it is read in a pre-draw
		// callback. That callback fires before every frame, not only once.
		pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				height = pager.getHeight();
				// Pins the measured height in the layout params, so later layout passes keep the
				// same size.
				pager.getLayoutParams().height = height;
				Log.e("TAG", "===高度:" + height);
				if (viewlist != null) {
					for (int i = 0; i < viewlist.size(); i++) {
						GridView gv = (GridView) viewlist.get(i).findViewById(R.id.layout_main_gridview_gridview);
						LinearLayout.LayoutParams params = (LayoutParams) gv.getLayoutParams();
						// Reapplies the 5% side margins to every page's grid, matching the margins
						// getViewList sets.
						params.setMargins((int) (wh[0] * 0.05), 0, (int) (wh[0] * 0.05), 0);
						Adapter_mainGrigview adapterTemp = (Adapter_mainGrigview) gv.getAdapter();
						// Only adapters not yet flagged receive the height and a refresh. Once
						// flagged they are skipped, so the per-frame callback does not refresh the
						// grids over and over.
						if (!adapterTemp.isUped()) {
							adapterTemp.setIsUped(true);
							adapterTemp.setThehight(height);
							adapterTemp.notifyDataSetChanged();
						}
					}
					// Both branches return true so the frame is drawn.
					return true;
				} else {
					return true;
				}
			}
		});
		networkInvalid = (TextView) findViewById(R.id.layout_main_network_invalid_textview);
		// A status above 0 counts as connected here; the receiver instead compares against
		// NET_WORK_INVAILABLE.
		if (NetWorkUtil.getNetWorkStatus(this) > 0) {
			networkInvalid.setVisibility(View.INVISIBLE);
		}
		appIcon = (ImageView) findViewById(R.id.layout_main_appicon_img);
		// Unlike onRestart there is no fallback here, so without a stored logo the image keeps
		// what the layout set.
		if (ActivityManager.logo != null)
			appIcon.setImageBitmap(BitmapFactory.decodeByteArray(ActivityManager.logo.getLogo(), 0, ActivityManager.logo.getLogo().length));
		if (ActivityManager.info != null)
			appName.setText(ActivityManager.info.getUnitName());
		pointsLayout = (LinearLayout) findViewById(R.id.layout_main_points);
		// One receiver object serves two filters. It is registered twice, and the single
		// unregisterReceiver call in onDestroy removes both registrations.
		receiver = new MyNetBrodcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("person_center.SharedPreferences.change");
		filter.addAction("com.baidu.android.pushservice.action.notification.havenew");
		registerReceiver(receiver, filter);
		// 安装/卸载广播带有package数据，需单独的过滤器
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so the filter must accept that scheme or
		// they would not match.
		packageFilter.addDataScheme("package");
		// list_local is loaded before the package filter is registered, so install and remove
		// events that arrive afterwards can be matched against it.
		getRecommend_Local_list();
		registerReceiver(receiver, packageFilter);
		// getViewList fills viewlist and the dots before the adapter is created over that same
		// list.
		getViewList();
		pagerAdapter = new Adapter_mainViewpager(viewlist, Level1Activity.this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(currentPage);
	}

	@Override
	protected void onDestroy() {
		// Calls the shared ActivityManager's exit first, then detaches the receiver.
		activityManager.exit();
		// The receiver is created only in initWidget, which runs only after the launch screen
		// returns RESULT_OK. If the activity is destroyed earlier, receiver is null and nothing is
		// unregistered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 comes from the add screen and from the person centre. A RESULT_OK reply
		// rebuilds all pages with a fresh adapter and returns to page 0.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				getViewList();
				pagerAdapter = new Adapter_mainViewpager(viewlist, Level1Activity.this);
				pager.setAdapter(pagerAdapter);
				pager.setOnPageChangeListener(this);
				pager.setCurrentItem(0);
			}
			break;
		case REQUEST_CODE_INDEX:
			// The order matters. The background is set first. initWidget then registers the
			// receiver and builds the pages. Local newspaper subscriptions are cleared next, and
			// last comes checkUp, whose worker reads ActivityManager.info. Any other result closes
			// the activity.
			if (resultCode == RESULT_OK) {
					setBackground();
					initWidget();
					DB_newspaper_my db_my = new DB_newspaper_my(this);
					db_my.clearLoacl(); // 清除本地报刊订阅信息
					checkUp();
					if (data != null) {
						Bundle bundle = data.getExtras();
						// A bundlephone extra prompts the user to bind a phone. Request 102 has no
						// case in this switch, so its result is ignored.
						if (bundle != null && bundle.containsKey("bundlephone")) {
							showToast(R.string.login_success_nophone, 0);
							startActvityForResult(Level1Activity.this, Activity_bundPhone.class, new Bundle(), 102);
						}
					}

			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 看是否要提示更新
	 */
	private void checkUp() {
		// CHECK_TAG holds the day of the last update prompt, as an integer parsed from
		// getFormatData. The worker runs only when that stored day is lower than today. The
		// default of 0 means the first launch always checks. The day is saved only when an update
		// dialog is shown, so a launch that finds no newer version checks again next time.
		int checkDay = shared.getInt(CHECK_TAG, 0);
		int today = Integer.parseInt(getFormatData());
		if (checkDay < today) { // 配置文件中比当前今天小
			ThreadPoolManager.getInstance().addTask(new checkThread(this, today));
		}
	}
	/**
	 * Preference key read here through the base class's shared and written by checkThread through
	 * the default preferences editor.
	 */
	private String CHECK_TAG="check_tag";
	/**
	 * 异步从服务器获取今天的版本信息
	 * 
	 */
	class checkThread extends Thread {

		/**
		 * Activity context, needed for the isFinishing check, the package lookup and starting the
		 * dialog screen.
		 */
		private Context					context;

		private int						today;

		/**
		 * Editor taken from the default SharedPreferences in the constructor on the calling
		 * thread, then committed from the worker.
		 */
		private SharedPreferences.Editor	edit;

		public checkThread(Context context, int today) {
			this.context = context;
			this.today = today;
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
			edit = share.edit();
		}

		@Override
		public void run() {
			try {
				// ActivityManager.info must already be set; its unit id is appended to the query.
				HttpGet get = new HttpGet("https://appupdate.example/api/appVersion.json?unitid=" + ActivityManager.info.getUnitID() + "&os=android");
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				// A non-200 status, a finishing activity or an empty body each ends the run
				// without saving the day, so the check repeats on a later launch.
				if (response.getStatusLine().getStatusCode() == 200) {
					if (!((Activity) context).isFinishing()) {
						String data = EntityUtils.toString((response.getEntity()));
						if (Common.isNull(data)) {
							return;
						}
						// The body must be a JSON object with versionCode, downloadDefaultURL and
						// updateContent. A missing key throws a JSONException, which the catch
						// below absorbs.
						JSONObject jObject = new JSONObject(data);
						int versionCode = jObject.getInt("versionCode");
						String downloadDefaultURL = jObject.getString("downloadDefaultURL");
						String updateContent = jObject.getString("updateContent");
						PackageManager pmanager = context.getPackageManager();
						PackageInfo info = pmanager.getPackageInfo(context.getPackageName(), 0);
						int currentVersionCode = info.versionCode;
						// For example, server 12 against installed 11 starts Activity_dialog_upapk
						// with the URL and text and saves today. Equal or lower versions save
						// nothing.
						if (versionCode > currentVersionCode) { // 说明服务器版本号大于当前版本
							// 说明需要更新
							Intent dialog = new Intent(context, Activity_dialog_upapk.class);
							dialog.putExtra("downUrl", downloadDefaultURL);
							dialog.putExtra("context", updateContent);
							context.startActivity(dialog);
							edit.putInt(CHECK_TAG, today);
							edit.commit();
						} else {
							return;
						}
					}
				}
			} catch (Exception e) {
				// Network, JSON and package-lookup failures are printed and swallowed, and the day
				// stays unsaved.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从数据库装载桌面图标,每页最多9个,生成各页的gridview;数据库为空时写入默认图标
	 */
	public void getViewList() {
		viewlist.clear();
		List<View> views1 = new ArrayList<View>();
		Icon8labelTable db = new Icon8labelTable(this);
		// Desk and off-desk icons come from the same table. The second list only separates a first
		// run, where both are empty, from a desk the user has emptied.
		List<Icon8label> objList = db.select(Icon8label.STATUS_IN_DESK, "y");
		List<Icon8label> outdeskList = db.select(null, "n");
		LayoutInflater inflater = LayoutInflater.from(Level1Activity.this);
		if (objList != null && objList.size() > 0) {
			// When ActivityManager.isHaveNewNotice is set, the first icon of type 8 gets the badge
			// flag; setting i to 10000 ends the loop right after that match.
			if (ActivityManager.isHaveNewNotice) {
				for (int i = 0; i < objList.size(); i++) {
					Icon8label temp = objList.get(i);
					if (temp.getTypeid() == 8) {
						objList.get(i).setShowPoint(true);
						i = 10000;
					}
				}
			}
			// The add button is appended last, so it always sits in the last cell of the last
			// page.
			Icon8label sf = new Icon8label();
			sf.setAddBtn(true);
			objList.add(sf);
			// Splits the list into pages of nine. For example, 12 icons plus the add button make
			// 13 items, giving a first page of 9 and a second of 4.
			while (objList.size() > 0) {
				int count = 0;
				if (objList.size() >= 9) {
					count = 9;
				} else {
					count = objList.size();
				}
				View view = inflater.inflate(R.layout.layout_main_gridview, null);
				GridView gridview = (GridView) view.findViewById(R.id.layout_main_gridview_gridview);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.setMargins((int) (wh[0] * 0.05), 0, (int) (wh[0] * 0.05), 0);
				gridview.setLayoutParams(params);
				List<Icon8label> data = new ArrayList<Icon8label>();
				// 从数据库中装载出icons进行显示
				for (int j = 0, k = 0; j < count; j++) {
					data.add(objList.get(k));
					objList.remove(k);

				}
				Adapter_mainGrigview adapter = new Adapter_mainGrigview(data, Level1Activity.this, gridview);
				// Before the first pre-draw, height is 0. The listener in initWidget then passes
				// the real height to adapters not yet flagged.
				adapter.setThehight(pager.getHeight());
				adapter.setThehight(height);
				gridview.setAdapter(adapter);
				gridview.setOnItemClickListener(this);
				gridview.setOnItemLongClickListener(this);
				views1.add(view);
			}
		} else {
			// First run: neither list has rows, so the defaults are written to the table and
			// shown.
			if (objList.size() == 0 && outdeskList.size() == 0) {
				String[] labels = getResources().getStringArray(R.array.level1activity_grid_label);
				String[] labels_invaliable = getResources().getStringArray(R.array.level1activity_grid_label_invaliable);
				// icons, typeidsOff and labels are parallel arrays read by the same index; for
				// example, index 3 pairs the newspapater drawable with type 5. The label arrays
				// need at least as many entries as their icon arrays.
				int[] icons = { R.drawable.library, R.drawable.periodical, R.drawable.dissertation, R.drawable.newspapater, R.drawable.collections, R.drawable.tv,
						R.drawable.person_center };
				int[] icons_invaliable = { R.drawable.suggest, R.drawable.news_notify, R.drawable.rss, R.drawable.app, R.drawable.zhuanti };
				int[] typeidsOff = { 1, 2, 3, 5, 6, 7, 8 };
				int[] typeidsOn = { 10, 11, 15,18,19 };
				List<Icon8label> localList = new ArrayList<Icon8label>();
				for (int i = 0; i < icons.length; i++) {
					Icon8label i8l = new Icon8label();
					Bitmap bit = BitmapFactory.decodeResource(getResources(), icons[i]);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Each drawable is re-encoded as PNG bytes because the table stores icons as
					// byte arrays.
					bit.compress(CompressFormat.PNG, 100, baos);
					i8l.setIconRes(baos.toByteArray());
					i8l.setTypeid(typeidsOff[i]);
					i8l.setLabel(labels[i]);
					// Defaults on the desk get type ids 1 to 8 and "y". onItemLongClick ignores
					// ids of 8 or below, so these cannot be removed.
					i8l.setIsMust("y");
					localList.add(i8l);
					long id = db.insertInfo(i8l);// 添加进数据库,完成初始化
					// The database id is copied back so that later upInfo calls can find this row.
					i8l.setId((int) id);
				}
				// Seven defaults plus the add button make 8 items, which fit on a single page.
				Icon8label sf = new Icon8label();
				sf.setAddBtn(true);
				localList.add(sf);
				// Five optional icons are inserted off the desk with ids 10, 11, 15, 18 and 19.
				// They are not added to localList, so they stay hidden until the user adds them.
				for (int i = 0; i < icons_invaliable.length; i++) {
					Icon8label i8l = new Icon8label();
					Bitmap bit = BitmapFactory.decodeResource(getResources(), icons_invaliable[i]);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bit.compress(CompressFormat.PNG, 100, baos);
					i8l.setIconRes(baos.toByteArray());
					i8l.setLabel(labels_invaliable[i]);
					i8l.setTypeid(typeidsOn[i]);
					i8l.setIsMust("n");
					i8l.setStatus(Icon8label.STATUS_OUT_DESK_);
					db.insertInfo(i8l);// 添加进数据库,完成初始化
				}
				
				while (localList.size() > 0) {
					int count = 0;
					if (localList.size() >= 9) {
						count = 9;
					} else {
						count = localList.size();
					}
					View view = inflater.inflate(R.layout.layout_main_gridview, null);
					GridView gridview = (GridView) view.findViewById(R.id.layout_main_gridview_gridview);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.setMargins((int) (wh[0] * 0.05), 0, (int) (wh[0] * 0.05), 0);
					gridview.setLayoutParams(params);
					List<Icon8label> data = new ArrayList<Icon8label>();
					// 从数据库中装载出icons进行显示
					for (int j = 0, k = 0; j < count; j++) {
						data.add(localList.get(k));
						localList.remove(k);

					}
					Adapter_mainGrigview adapter = new Adapter_mainGrigview(data, Level1Activity.this, gridview);
					adapter.setThehight(pager.getHeight());
					adapter.setThehight(height);
					gridview.setAdapter(adapter);
					gridview.setOnItemClickListener(this);
					gridview.setOnItemLongClickListener(this);
					views1.add(view);
				}
			} else {
				// The desk was emptied while off-desk icons remain, so a single page with a
				// centred hint is shown.
				TextView isnull = new TextView(this);
				isnull.setText(R.string.add_ondesk_null);
				isnull.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				isnull.setGravity(Gravity.CENTER);
				views1.add(isnull);
			}
		}
		// Every branch adds at least one view, so pageCount is at least 1 and addPageIcon always
		// has a dot to mark.
		pageCount = views1.size();
		addPageIcon(views1.size());
		// viewlist is refilled in place, so an adapter already holding it sees the new pages after
		// notifyDataSetChanged.
		viewlist.addAll(views1);
	}

	/**
	 * 长按删除
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the Icon8label from the tapped cell's tag.
		final Icon8label i8l = (Icon8label) view.getTag();
		// Only type ids above 8 can be removed: the optional icons and installed apps
		// (APP_TYPEID). Returning true consumes the long press in every case, so no click follows
		// it.
		if (i8l.getTypeid() > 8) {
			showAlertDialog(R.string.level1activity_remove_icon, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// On confirm the icon is saved with off-desk status, the pages are rebuilt
					// from the table and the pager returns to page 0; dialog is the base class's
					// dialog field.
					i8l.setStatus(Icon8label.STATUS_OUT_DESK_);
					Icon8labelTable db = new Icon8labelTable(Level1Activity.this);
					db.upInfo(i8l);
					getViewList();
					pagerAdapter = new Adapter_mainViewpager(viewlist, Level1Activity.this);
					pager.setAdapter(pagerAdapter);
					pager.setOnPageChangeListener(Level1Activity.this);
					pager.setCurrentItem(0);
					dialog.cancel();
				}
			}, R.string.ok, new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			}, R.string.cancle);
		}
		return true;
	}

	/**
	 * 每个gridview的元素点击监听,按类型进行屏幕的跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Class<?> cls = null;
		Icon8label i8l = (Icon8label) view.getTag();
		Bundle bundle = new Bundle();
		// The add button opens Activity_add with request 100, so a RESULT_OK return rebuilds the
		// desk.
		if (i8l.isAddBtn()) {// 点击了+号按钮
			cls = Activity_add.class;
			startActvityForResult(this, cls, new Bundle(), 100);
		} else {
			// The type id picks the target screen. Several cases also pass a typeID extra; 46, 24
			// and 2 are the same values the receiver sends with pause requests for the matching
			// download tables.
			switch (i8l.getTypeid()) {
			case 1:
				bundle.putInt("typeID", 46); // 图书馆
				cls = Activity_libary.class;
				break;
			case 2:
				bundle.putInt("typeID", 24); // 期刊
				cls = Activity_periodical.class;
				break;
			case 3:
				bundle.putInt("typeID", 2); // 学位论文
				cls = Activity_dissertation.class;
				break;
			case 4:
				cls = Activity_news.class; // 新闻
				break;
			case 5:
				cls = Activity_newspaper_my.class; // 我的报刊
				break;
			case 6:
				cls = Activity_collections.class;
				break;
			case 7:
				bundle.putInt("typeID", 87); // 视频
				cls = Activity_video.class;
				break;
			case 8: // 个人中心
				cls = Activity_person_center.class;
				// Request 100 lets a RESULT_OK return rebuild the desk; the return skips the
				// generic start below.
				startActvityForResult(Level1Activity.this, cls, new Bundle(), 100);
				return;
			case 9:
				cls = Activity_locallibary.class;
				break;
			case 10: // 意见与建议
				cls = Activity_suggest.class;
				break;
			case 11: // 新闻通知
				cls = Activity_newsnotify.class;
				break;
			case 12: // 消息中心
				cls = Activity_msgcentre.class;
				break;
			case 13:
				bundle.putBoolean("button", true);
				cls = WelcomeActivity.class;
				break;
			case 15: // RSS
				cls = Activity_rss.class;
				break;
			case 18: // 推荐-应用推荐
				cls = Activity_recommend.class;
				break;
			case 19: //专题
				cls = Activity_subject.class;
				break;
			case APP_TYPEID: //APP
				Log.e("APP_TYPEID", i8l.getPackageName().toString());
				final String packageName=i8l.getPackageName();
				// Common.openApp reports whether the package could be opened. On failure the row
				// is deleted by package name on a worker thread, and ADAPTER_NOTIFY is posted so
				// the rebuild runs on the main thread.
				boolean opeSuc=Common.openApp(this, i8l.getPackageName().toString());
				if(!opeSuc){
					showToast("应用不存在，请重新安装！", 4000);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Icon8labelTable db = new Icon8labelTable(Level1Activity.this);
							Log.e("delete:packageName",db.deleteInfo(packageName)+"");
							mHandler.sendEmptyMessage(ADAPTER_NOTIFY);
						}
					}).start();
				}
				return;
			default:

			}
			startActvity(this, cls, bundle);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.e("TAG", "onPageScrollStateChanged");

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.e("TAG", "onPageScrolled");
		// This callback fires repeatedly during a drag; the dots are redrawn only when the
		// reported position changes.
		if (currentPage != position) {
			currentPage = position;
			addPageIcon(pageCount);
		}

	}

	@Override
	public void onPageSelected(int position) {
		Log.e("TAG", "onPageSelected");
		// Every page change reloads the pages from the table into viewlist, clears the pager's
		// children and notifies the adapter, so the shown pages reflect the current table.
		getViewList();
		pager.removeAllViews();
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param pagecount
	 *            跟增删图标有关，页码可能会变化
	 */
	public void addPageIcon(int pagecount) {
		// Draws one dot per page with point_selected, then switches the dot at currentPage to
		// point_unselected, which therefore marks the current page. When currentPage equals
		// pagecount, for example 2 after a rebuild left 2 pages, the last dot (index 1) is marked
		// instead. It needs pagecount of at least 1 and currentPage no greater than pagecount, or
		// getChildAt returns null.
		pointsLayout.removeAllViews();
		for (int i = 0; i < pagecount; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramas.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(paramas);
			iv.setImageResource(R.drawable.point_selected);
			pointsLayout.addView(iv);
		}
		((ImageView) pointsLayout.getChildAt(currentPage == pagecount ? currentPage - 1 : currentPage)).setImageResource(R.drawable.point_unselected);
	}

	/**
	 * Dot row container, found in initWidget; getViewList and addPageIcon need it set before they
	 * run.
	 */
	private LinearLayout	pointsLayout;

	/**
	 * 退出应用的系统调用
	 */
	@Override
	public void onBackPressed() {
		// Back asks for confirmation first; OK calls the base class's finishActivity and Cancel
		// just closes the dialog.
		showAlertDialog(R.string.level1activity_closeapp, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();

			}
		}, R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		}, R.string.cancle);
	}

	class MyNetBrodcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A connectivity change and the person_center.SharedPreferences.change action both run
			// the network check, so the 3G setting is read again whenever either arrives.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || intent.getAction().equals("person_center.SharedPreferences.change")) {
				if (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_INVAILABLE) {
					networkInvalid.setVisibility(View.VISIBLE);
				} else {
					networkInvalid.setVisibility(View.INVISIBLE);
					// On 3G with 3G_IS_STOPLOAD true (true when unset), every item in status 1 or
					// 3 in the four download tables gets a pause request sent to its download
					// service. Other states are left alone, and nothing here resumes downloads
					// later.
					if ((NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_3G)
							&& shared.getBoolean("3G_IS_STOPLOAD", true)) {
						// 数据库中找出所有正在下载、暂停的项
						mDB_libary_more = new DB_libary_more(Level1Activity.this);
						List<Bean_libary> lbl = mDB_libary_more.selectList();
						if (lbl != null && lbl.size() != 0) {
							for (Bean_libary bl : lbl) {
								if (bl.getStatus() == 1 || bl.getStatus() == 3) {
									// 如果为下载、等待状态
									Intent service = new Intent(context, Service_download.class);
									service.putExtra("typeid", 46);
									service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.pause");
									service.putExtra("bookcode", bl.getBookcode());
									context.startService(service);
								}
							}
						}

						mDB_dissertation_info = new DB_dissertation_info(Level1Activity.this);
						List<Bean_dissertation_info> lbd = mDB_dissertation_info.selectAll();
						if (lbd != null && lbd.size() != 0) {
							for (Bean_dissertation_info bd : lbd) {
								if (bd.getStatus() == 1 || bd.getStatus() == 3) {
									// 如果为下载、等待状态
									Intent service = new Intent(context, Service_download.class);
									service.putExtra("typeid", 2);
									service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_dissertation_info_down");
									service.putExtra("bookcode", bd.getBookcode());
									context.startService(service);
								}
							}
						}

						mDB_periodical_info = new DB_periodical_info(Level1Activity.this);
						List<Bean_periodical_info> lbp = mDB_periodical_info.selectAll();
						if (lbp != null && lbp.size() != 0) {
							for (Bean_periodical_info bp : lbp) {
								if (bp.getStatus() == 1 || bp.getStatus() == 3) {
									// 如果为下载、等待状态
									Intent service = new Intent(context, Service_download.class);
									service.putExtra("typeid", 24);
									service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.pause.Thread_periodical_info_down");
									service.putExtra("bookcode", bp.getBookcode());
									context.startService(service);
								}
							}
						}
						mDB_newspaper_my = new DB_newspaper_my(Level1Activity.this);
						List<Bean_newspaper_my> lbn = mDB_newspaper_my.selectAll();
						if (lbn != null && lbn.size() != 0) {
							for (Bean_newspaper_my bn : lbn) {
								if (bn.getDownstate() == 1 || bn.getDownstate() == 3) {
									Log.e("action", bn.getNewspapername());
									// 如果为下载、等待状态
									Intent service = new Intent(context, Service_download_newspaper.class);
									Bundle bundle = new Bundle();
									bundle.putString("action", "com.sursrn.ddlib.service.downloadnewspaper.pause");
									bundle.putString("downLoadUrl", bn.getDownloadurl());
									bundle.putInt("id", bn.getId());
									service.putExtras(bundle);
									context.startService(service);
								}
							}
						}
					}
				}
			} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.havenew")) {
				Log.e("TAG", "有新通知或消灭了所有通知");
				// The badge is looked up only on the first page. When no type 8 icon is there,
				// personCenterIndex gives -1, getChildAt(-1) returns null and the view check skips
				// the update. Setting showPoint on the adapter item too keeps the badge when
				// notifyDataSetChanged rebinds the cell.
				if (ActivityManager.isHaveNewNotice) { // 有新消息
					LinearLayout lly = (LinearLayout) viewlist.get(0);
					GridView gv = (GridView) lly.findViewById(R.id.layout_main_gridview_gridview);
					View view = gv.getChildAt(personCenterIndex(gv));
					if (view != null) {// 个人信息
						TextView tv_point = (TextView) view.findViewById(R.id.layout_main_newNotice_btn);
						tv_point.setVisibility(View.VISIBLE);
						tv_point.setText("" + ActivityManager.newNoticCount);
						Adapter_mainGrigview adapter = (Adapter_mainGrigview) gv.getAdapter();
						adapter.list.get(personCenterIndex(gv)).setShowPoint(true);
						adapter.notifyDataSetChanged();
					}
				} else {
					// No new notices: hide the badge and clear the item's flag so a rebind does
					// not bring it back.
					LinearLayout lly = (LinearLayout) viewlist.get(0);
					GridView gv = (GridView) lly.findViewById(R.id.layout_main_gridview_gridview);
					View view = gv.getChildAt(personCenterIndex(gv));
					if (view != null) {// 个人信息
						TextView tv_point = (TextView) view.findViewById(R.id.layout_main_newNotice_btn);
						tv_point.setVisibility(View.GONE);
						Adapter_mainGrigview adapter = (Adapter_mainGrigview) gv.getAdapter();
						adapter.list.get(personCenterIndex(gv)).setShowPoint(false);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

				// The data string has the form package:<name>; the part after the colon is the
				// package name.
				final String packageName = intent.getDataString().split(":")[1];// 得到安装的Apk的packagename
				
				// Table work runs off the main thread, and the refresh is requested through
				// mHandler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Icon8label i8l;
						PackageManager pm;
						Icon8labelTable db ;
						List<Icon8label> objList = null;
						i8l=new Icon8label();
						pm = getPackageManager();
						db = new Icon8labelTable(Level1Activity.this);
						objList = db.select(Icon8label.STATUS_IN_DESK, "y");
						// Only packages listed in list_local get a desk icon, and only if no row
						// from the desk query has the same package name. At most one row is
						// inserted, because the run returns right after the insert.
						for (AppProductInfo app : list_local) {
							if(app.getAkpName().equals(packageName)){
								for (Icon8label icon8label : objList) {
									//判断如果数据库中已经有了,就不再添加
									if(icon8label.getPackageName().equals(packageName))
										return;
								}
								Log.e("a", "安装了:"+packageName+"包名的程序");
								Drawable mDrawable = null;
								// 默认图片,用于确定图标尺寸
								Drawable defaultDrawable=getResources().getDrawable(R.drawable.news);
								try {
									mDrawable = pm.getPackageInfo(packageName,0).applicationInfo.loadIcon(pm);
								} catch (NameNotFoundException e1) {
									e1.printStackTrace();
								}
								mDrawable.setBounds(0, 0, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());
								Bitmap bit = Common.drawableToBitmap(mDrawable,defaultDrawable);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bit.compress(CompressFormat.PNG, 100, baos);
								i8l.setIconRes(baos.toByteArray());
								i8l.setLabel(app.getTitle());
								// APP_TYPEID makes a tap open the app and lets a long press remove
								// it; the in-desk status makes it appear after the rebuild.
								i8l.setTypeid(APP_TYPEID);
								i8l.setIsMust("n");
								i8l.setStatus(Icon8label.STATUS_IN_DESK_);
								i8l.setPackageName(packageName);
								db.insertInfo(i8l);// 添加进数据库
								mHandler.sendEmptyMessage(ADAPTER_NOTIFY);
								return;
							}
						}
					}
				}).start();  
			}
			else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

				final String packageName = intent.getDataString().split(":")[1];// 得到卸载的Apk的packagename

				new Thread(new Runnable() {

					@Override
					public void run() {
						// Deletes rows with this package name and posts a rebuild for each
						// matching list_local entry.
						for (AppProductInfo app : list_local) {
							if (app.getAkpName().equals(packageName)) {
								Log.e("a", "卸载了:"+packageName+"包名的程序");
								Icon8labelTable db = new Icon8labelTable(Level1Activity.this);
								Log.e("db.deleteInfo(packageName)", db.deleteInfo(packageName)+"");
								mHandler.sendEmptyMessage(ADAPTER_NOTIFY);
							}
						}
					}
				}).start();
			}
		}
	}
	/** 个人中心图标在首页中的位置 */
	private int personCenterIndex(GridView gv) {
		// Position of the first type 8 item in the grid adapter's list, or -1 when none exists;
		// the receiver also uses this position as the grid's child index.
		List<Icon8label> list = ((Adapter_mainGrigview) gv.getAdapter()).list;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTypeid() == 8)
				return i;
		}
		return -1;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * That lets worker threads trigger a rebuild, which needs a fresh adapter and resets the pager
	 * to page 0.
	 */
	private Handler			mHandler			= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ADAPTER_NOTIFY:
				getViewList();// 从数据库抽出更新状态,并重新显示
				pagerAdapter = new Adapter_mainViewpager(viewlist, Level1Activity.this);
				pager.setAdapter(pagerAdapter);
				pager.setOnPageChangeListener(Level1Activity.this);
				pager.setCurrentItem(0);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Type id for installed recommended apps: above 8, so a long press can remove them, and
	 * matched by its own case in onItemClick.
	 */
	private static final int	APP_TYPEID			= 1234;
	/**
	 * 创建选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single menu item with id 1, handled in onOptionsItemSelected.
		menu.add(0, 1, 1, "关于").setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	/**
	 * 处理选项菜单的点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			versionDialog();
			break;
		}
		return true;
	}

	/**
	 * 显示版本信息的对话框
	 */
	public void versionDialog() {
		// The message joins app_name and the versionName from getVersionName; the single button
		// only closes the dialog.
		showAlertDialog("感谢您使用" + getResources().getString(R.string.app_name) + "android客户端。" + "\n当前版本号为：" + getVersionName(), new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		}, getString(R.string.ok));
	}

	/**
	 * 通过 PackageManager 获取当前版本号
	 * 
	 * @return
	 */
	private String getVersionName() {
		// Looks up this app's own package with no flags and returns its versionName.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

}
