/*
 * Plays a video above a two-page pager (summary and episode selection) built from a
 * SpecialDetailInfo passed in the intent. onCreate wires the rotation controls, the title bar, the
 * pager fragments and the VideoView with its popup controller, in that order. initSort switches
 * episodes: it stops playback and either sets the new path or, on a 3G network with the
 * "3G_IS_STOPLOAD" preference on, shows a dialog that can route through the personal center and
 * back into onActivityResult. Orientation state (mIsLand, mClick, mClickLand, mClickPort) is
 * shared by onClick, the orientation listener and onConfigurationChanged. Once the video is
 * prepared, a handler loop refreshes the seek bar and time labels every 100 ms until onDestroy
 * clears it.
 */
package com.lorranix.ddlib.fudan.subject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.DdlibUser;
import com.lorranix.ddlib.fudan.beans.User;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;
import com.lorranix.ddlib.fudan.subject.bean.SpecialDetailInfo;
import com.lorranix.ddlib.fudan.video.adapter.Adapter_sort;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_detail;
import com.lorranix.ddlib.fudan.video.view.SoundView;
import com.lorranix.ddlib.fudan.video.view.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for both the inline buttons and the controller popup buttons;
 * onClick dispatches on view id.
 */
public class Activity_video_detail extends FragmentActivity implements OnClickListener{
	public static final int REQUESTCODE_FULLSCREEN = 2;
	/**
	 * Static, so shared by every instance; filled by getScreenSize in oncreateVideo and read by
	 * setVideoScale.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	private Button left, loackScreen, switchScreen;
	public TextView title; 

	private ViewPager pager;
	/**
	 * Order matters: index 0 is the summary page and index 1 the episode page, matching the radio
	 * buttons, the pager positions and the cast of flist.get(1) in the grid click handler.
	 */
	private List<Fragment> flist = new ArrayList<Fragment>();

	private LinearLayout llay_father;
	public LinearLayout llay_isloadingNotify;

	boolean load = false;

	private RadioButton rb_summary, rb_sort;
	private VideoView mVideoView;
	private PopupWindow controlerPw;
	private View controlerView;
	private TextView tv_title, tv_totalTime, tv_currentTime,tv_full_totalTime,tv_full_currentTime;
	private SeekBar mSeekbar;
	private ImageButton iBtn_pauseOrStart, iBtn_quickBack, iBtn_quickForward,
			iBtn_voice;
	private Button btn_selectSort, btn_switchScreen, btn_lockScreen,btn_pauseOrPlay;
	private LinearLayout layout_titlebar_lay;

	/**
	 * Message codes for myHandler; HIDE_CONTROLER is received but does nothing there.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private int landWidth;// 横屏的宽度
	private int landHeight;// 横屏的高度

	private GestureDetector mGesture;
	private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器

	private boolean mIsLand = false; // 是否为横屏

	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;

	/**
	 * Set when the full-screen button picks the orientation; while it is set, the orientation
	 * listener stops forcing the orientation until the device is physically turned to match.
	 */
	private boolean mClick = false;// 用来标识手动点击全屏按钮
	/**
	 * Set false when the button requests landscape and back to true once the device reaches
	 * landscape; mClickPort does the same for portrait.
	 */
	private boolean mClickLand = true;
	private boolean mClickPort = true;

	/**
	 * While locked, the orientation listener is disabled, so only the buttons change orientation.
	 */
	private boolean isLocked = false; 
	private boolean isPaused = false;

	private List<Bean_hot_video_detail> sorts;// 记录外层点击传入过来的剧集选择
	private GridView sortsGridview;// 剧集选择面板
	private OnClickOrientationListener onClickOrientationListener;// 点击全屏监听器

	private Adapter_sort adapter;// 剧集选择面板网格Adapter

	// -------------音量相关------------------------
	private int maxVolume = 0;
	private int currentVolume = 0;
	private SoundView mSoundView = null;
	private PopupWindow mSoundWindow = null;
	private AudioManager mAudioManager = null;

	/**
	 * -1 means no episode chosen yet, so the first grid click on any position passes the
	 * "different episode" check.
	 */
	public int currentSortPosition = -1;// 当前选择剧集

	private AlertDialog dialog;
	private View dialogView;
	private TextView dialogTitle, dialogMsg;
	private Button dialogNev, dialogPriv;

	public SharedPreferences shared; // SharedPreferences对象
	public SharedPreferences.Editor editor; // Editor
	public LinearLayout userLay;
	private TextView userName;// 用户名称
	/**
	 * Request code used with startActivityForResult and matched in onActivityResult.
	 */
	private static final int SET_3G_ = 1001;// 用于接收用户设置“非wifi环境下载”的修改
	/**
	 * Saved before leaving for the personal center so the chosen video can be played on return.
	 */
	private String url_;// 当前要播放的视频地址
	private String detailURL;//数据地址
	private String titleStr;//标题
	private String contentStr;//内容
	private String summaryStr;//摘要
	private SpecialDetailInfo recentlybean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_detail);
		// Needs the layout already set, because it looks up the lock and switch buttons.
		initScreenAction();
		shared = PreferenceManager.getDefaultSharedPreferences(this);
		editor = shared.edit();
		
		// The detail bean comes in as the serializable extra "asd"; its fields must be copied
		// before initWidget, which puts them into the fragment arguments.
		if (getIntent().getExtras().containsKey("asd")) {
			recentlybean=(SpecialDetailInfo)getIntent().getExtras().getSerializable("asd");
		}
		titleStr=recentlybean.getTitle();
		contentStr=recentlybean.getContent();
		summaryStr=recentlybean.getRemark();
		// The first accessory URL becomes the data address handed to the episode fragment.
		detailURL=recentlybean.getAccessoryUrlList().get(0);

		iniTitleBar();
		initWidget();
		oncreateVideo();
		// Registers this activity with ActivityManager; onDestroy removes it again.
		ActivityManager.addActivity(this);
	}

	

	@Override
	protected void onDestroy() {
		// Disabling the listener stops rotation callbacks from calling setRequestedOrientation on
		// a destroyed activity.
		mOrientationListener.disable();
		// Ends the self-reposting PROGRESS_CHANGED loop, which would otherwise keep reading
		// mVideoView every 100 ms.
		myHandler.removeCallbacksAndMessages(null);
		ActivityManager.clearActivity(this);
		super.onDestroy();
	}

	private void initWidget() {
		rb_sort = (RadioButton) findViewById(R.id.layout_video_detail_raidogroup_sort);
		rb_sort.setOnClickListener(this);
		rb_summary = (RadioButton) findViewById(R.id.layout_video_detail_raidogroup_summary);
		rb_summary.setOnClickListener(this);

		llay_father = (LinearLayout) findViewById(R.id.layout_video_detail_llay);
		llay_isloadingNotify = (LinearLayout) findViewById(R.id.layout_isloading_notify);

		Fragment summary = new Fragment_summary();
		Bundle bundles = new Bundle();
		bundles.putString("title", titleStr);
		bundles.putString("summary", summaryStr);
		bundles.putString("content", contentStr);
		summary.setArguments(bundles);
		flist.add(summary);

		Fragment select = new Fragment_sortselect();
		Bundle bundle = new Bundle();
		bundle.putString("detailURL", detailURL);
		bundle.putString("title", titleStr);
		bundle.putString("summary", summaryStr);
		bundle.putString("content", contentStr);
		select.setArguments(bundle);
		flist.add(select);

		pager = (ViewPager) findViewById(R.id.layout_video_detail_mViewPager);
		// With only two pages, a limit of 2 keeps both fragments alive while the other page is
		// shown.
		pager.setOffscreenPageLimit(2);
		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Keeps the radio buttons in step with swipes; the reverse direction, radio click to page,
		// goes through onClick.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rb_summary.setChecked(true);
				} else if (position == 1) {
					rb_sort.setChecked(true);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The fragments are built synchronously above, so the loading notice is hidden and the
		// content shown at once.
		llay_isloadingNotify.setVisibility(View.GONE);
		llay_father.setVisibility(View.VISIBLE);

	}

	public void iniTitleBar() {
		layout_titlebar_lay = (LinearLayout) findViewById(R.id.layout_titlebar_lay);
		title = (TextView) findViewById(R.id.layout_title_title);
		// This local hides the field of the same name, so the bar shows the activity's own title,
		// not the bean's.
		String titleStr = getTitle().toString();
		if (!Common.isNull(titleStr) && title != null) {
			title.setText(titleStr);
		}

		//返回按钮
		left = (Button) findViewById(R.id.layout_title_leftbtn);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Plays the slide-out animation for the finish just requested.
				overridePendingTransition(R.anim.right2center_translate,
						R.anim.center2left_translate);
			}
		});
		
		//用户中心
		userLay = (LinearLayout) findViewById(R.id.layout_title_lay_user);
		userLay.setVisibility(View.VISIBLE);
		userLay.setClickable(true);
		userLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_video_detail.this,
						Activity_person_center.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left2center_translate,
						R.anim.center2right_translate);
			}
		});
		userName = (TextView) findViewById(R.id.layout_title_user);
		// ActivityManager.user holds the logged-in user; without one, the user area set visible
		// above is hidden again and the name cleared.
		if (ActivityManager.user != null) {
			userLay.setVisibility(View.VISIBLE);
			User user = ActivityManager.user;
			DdlibUser duser = user.getDdlibUser();
			userName.setText(duser.getUserName());
		} else {
			userLay.setVisibility(View.GONE);
			userName.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Most actions have two ids because the same control exists both inline and in the
		// landscape controller popup.
		switch (v.getId()) {
		case R.id.switchScreen:
		case R.id.layout_controler_switchScreen:// 全屏点击事件
			// Marks the orientation as button-chosen so the orientation listener does not
			// immediately undo it.
			mClick = true; 
			if (!mIsLand) // 点击全屏
			{
				if (onClickOrientationListener != null) {
					onClickOrientationListener.landscape();
				}
				// Only requests the orientation; the layout switch itself happens in
				// onConfigurationChanged when the new configuration arrives.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mIsLand = true;
				mClickLand = false;
			} else // 点击窗口
			{
				if (onClickOrientationListener != null) {
					onClickOrientationListener.portrait();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				mIsLand = false;
				mClickPort = false;
			}

			break;
		case R.id.lockScreen:
		case R.id.layout_controler_lockScreen:// 锁屏事件
			// Both lock buttons get their icon swapped so the inline and popup controls always
			// show the same state.
			if (isLocked) // 解锁
			{
				mOrientationListener.enable();
				isLocked = false;
				loackScreen.setBackgroundResource(R.drawable.video_lock);
				btn_lockScreen.setBackgroundResource(R.drawable.video_lock);
			} else // 加锁
			{
				mOrientationListener.disable();
				isLocked = true;
				loackScreen.setBackgroundResource(R.drawable.video_open);
				btn_lockScreen.setBackgroundResource(R.drawable.video_open);
			}

			break;
		case R.id.layout_controler_selectSort:// 显示剧集选择
			if (sortsGridview.getVisibility() == View.VISIBLE) {
				sortsGridview.setVisibility(View.GONE);
			} else {
				sortsGridview.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layout_controler_queckBack:// 快退事件
			// Progress is in milliseconds because onPrepared sets the bar's max to the duration,
			// so 10000 is ten seconds; e.g. 25000 seeks to 15000, while 8000 clamps to 0.
			int currentProgress = mSeekbar.getProgress();
			if (currentProgress > 10000) {
				mVideoView.seekTo(currentProgress - 10000);
				mSeekbar.setProgress(currentProgress - 10000);
			} else {
				mVideoView.seekTo(0);
				mSeekbar.setProgress(0);
			}
			break;
		case R.id.pauseOrPlay:
		case R.id.layout_controler_startofpause:// 暂停或播放
			// isPaused drives the toggle; both play/pause buttons get the same icon so they stay
			// in step.
			if (isPaused) // 正在暂停
			{
				isPaused = false;
				mVideoView.start();
				iBtn_pauseOrStart.setImageResource(R.drawable.pause);
				btn_pauseOrPlay.setBackgroundResource(R.drawable.pause);
			} else // 正在播放
			{
				isPaused = true;
				mVideoView.pause();
				iBtn_pauseOrStart.setImageResource(R.drawable.play);
				btn_pauseOrPlay.setBackgroundResource(R.drawable.play);
			}
			break;
		case R.id.layout_controler_queckForward:// 快进事件
			int currentProgress2 = mSeekbar.getProgress();
			// Clamped at the end; e.g. with max 60000 and progress 55000, 65000 exceeds the max,
			// so it seeks to 60000.
			if ((currentProgress2 + 10000) > mSeekbar.getMax()) {
				mVideoView.seekTo(mSeekbar.getMax());
				mSeekbar.setProgress(mSeekbar.getMax());
			} else {
				mVideoView.seekTo(currentProgress2 + 10000);
				mSeekbar.setProgress(currentProgress2 + 10000);
			}
			break;
		case R.id.layout_controler_voice:// 声音点击事件
			if (!mSoundWindow.isShowing()) {
				// Shows the volume popup at the right edge, vertically centred, 15 px in, then
				// fixes its size to 44 by 163.
				mSoundWindow.showAtLocation(mVideoView,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
				mSoundWindow.update(15, 0, 44, 163);
			} else {
				mSoundWindow.dismiss();
			}
			break;
		case R.id.layout_video_detail_raidogroup_summary:// 简介
			pager.setCurrentItem(0);

			break;
		case R.id.layout_video_detail_raidogroup_sort:// 剧集选择
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Playback is stopped before the activity leaves.
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.right2center_translate,
				R.anim.center2left_translate);
	}

	// 点击全屏监听器
	interface OnClickOrientationListener {
		/**
		 * Hooks run just before a button-driven orientation request; the only implementation here
		 * just logs.
		 */
		void portrait();

		void landscape();
	}

	/**
	 * 初始化屏幕旋转控制
	 */
	@SuppressWarnings("deprecation")
	private void initScreenAction() {
		// The listener is enabled immediately, so sensor-driven rotation is active from creation.
		startListener();
		onClickOrientationListener = new OnClickOrientationListener() {

			@Override
			public void portrait() {
				Log.e("TAG", "竖屏了");
			}

			@Override
			public void landscape() {
				Log.e("TAG", "横屏了");
			}
		};

		loackScreen = (Button) findViewById(R.id.lockScreen);
		loackScreen.setOnClickListener(this);

		switchScreen = (Button) findViewById(R.id.switchScreen);
		switchScreen.setOnClickListener(this);

	}

	private void startListener() {
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {
				// Degrees run 0 to 359, and -1 (device flat) matches neither band. 0 to 30 or 330
				// and up count as portrait, 230 to 310 as landscape, and anything between changes
				// nothing, which keeps readings near a boundary from flipping the screen.
				if (((rotation >= 0) && (rotation <= 30))
						|| (rotation >= 330)) {
					// 竖屏

					if (mClick) {
						// After a button chose landscape, the device reaching portrait does
						// nothing; after a button chose portrait, reaching portrait clears mClick
						// so automatic following resumes.
						if (!mIsLand || mClickLand) {
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
					} else {
						// Automatic following: with no button pending, the device's orientation is
						// forced onto the screen.
						if (mIsLand) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							mIsLand = false;
							mClick = false;
						}
					}

				} else if (((rotation >= 230) && (rotation <= 310))) {
					// 横屏
					if (mClick) {

						// Mirror of the portrait case: once the device reaches landscape, a
						// pending button-chosen portrait is kept, while a button-chosen landscape
						// clears mClick.
						if (mIsLand || mClickPort) {
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						}
					} else {
						if (!mIsLand) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							mIsLand = true;
							mClick = false;
						}
					}
				}
			}
		};
		mOrientationListener.enable();
	}

	// 视频播放 start*****************************************************
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity touches go to the gesture detector so a single tap can toggle the controller in
		// landscape.
		return mGesture.onTouchEvent(event);
	}

	private void oncreateVideo() {
		mGesture = new GestureDetector(new mGestu());
		int[] wh = Common.getDevicePix(this);
		// Index 1 becomes the landscape width and index 0, less the status bar, the landscape
		// height; e.g. {720, 1280} with a 50 px bar gives 1280 by 670. These size the controller
		// popup.
		landWidth = wh[1];
		landHeight = wh[0] - getStateBarHeight();

		initControler();// 初始化控制器

		tv_totalTime = (TextView) findViewById(R.id.layout_videoview_menu_totalTime);
		tv_currentTime = (TextView) findViewById(R.id.layout_videoview_menu_currentTime);
		pb_loading = (ProgressBar) findViewById(R.id.layout_videoview_isloading);

		mVideoView = (VideoView) findViewById(R.id.layout_videoview);
		
		// On any playback error, playback stops and a non-cancelable dialog appears whose only
		// button closes the activity.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mVideoView.stopPlayback();

				new AlertDialog.Builder(Activity_video_detail.this)
				.setTitle("对不起")
				.setMessage("您所播的视频格式不正确，播放已停止。")
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								mVideoView.stopPlayback();
								pb_loading.setVisibility(View.GONE);
								finish();
								overridePendingTransition(R.anim.right2center_translate,
										R.anim.center2left_translate);
							}
						}).setCancelable(false).show();
				return false;
			}
		});

		getScreenSize();
		// Portrait layout: full screen width and one third of the screen height, the same shape as
		// SCREEN_DEFAULT in setVideoScale.
		mVideoView.getLayoutParams().height = screenHeight / 3;
		mVideoView.getLayoutParams().width = screenWidth;

		mVideoView
				.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
					@Override
					public void doMyThings() {
					}
				});
		
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// The duration in ms becomes the seek bar max and an hh:mm:ss label; e.g.
						// 3725000 ms is 3725 s, shown as 01:02:05.
						int time = mVideoView.getDuration();
						int totalSeconds;
						Log.e("tv_totalTime", time + "");
						mSeekbar.setMax(time);
						totalSeconds = time / 1000;

						int hour = totalSeconds / 60 / 60;
						int minute = totalSeconds / 60 % 60;
						int second = totalSeconds % 60;

						mVideoView.start();
						isPaused = false;
						iBtn_pauseOrStart.setImageResource(R.drawable.pause);
						btn_pauseOrPlay.setBackgroundResource(R.drawable.pause);
						tv_totalTime.setText(String.format("%02d:%02d:%02d",
								hour, minute, second));
						tv_full_totalTime.setText(String.format("%02d:%02d:%02d",
								hour, minute, second));
						pb_loading.setVisibility(View.GONE);
						// Starts the progress loop; each PROGRESS_CHANGED message posts the next
						// one.
						myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					}
				});
	}


	// 初始化控制器
	private void initControler() {
		// The controller is inflated without a parent into its own popup, so its views are found
		// through controlerView rather than the activity.
		controlerView = LayoutInflater.from(this).inflate(
				R.layout.controler, null);
		controlerPw = new PopupWindow(controlerView);
		// Focusable so the popup receives touches; those go to the same gesture detector, so a tap
		// on the controller hides it.
		controlerPw.setFocusable(true);

		controlerView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event);
			}
		});

		tv_title = (TextView) controlerView
				.findViewById(R.id.controler_title);

		// Unlike its neighbours, this button lives in the activity layout, so it is found with the
		// activity's findViewById.
		btn_pauseOrPlay = (Button) findViewById(R.id.pauseOrPlay);
		btn_pauseOrPlay.setOnClickListener(this);
		
		btn_switchScreen = (Button) controlerView
				.findViewById(R.id.layout_controler_switchScreen);
		btn_switchScreen.setOnClickListener(this);

		btn_lockScreen = (Button) controlerView
				.findViewById(R.id.layout_controler_lockScreen);
		btn_lockScreen.setOnClickListener(this);

		btn_selectSort = (Button) controlerView
				.findViewById(R.id.layout_controler_selectSort);
		btn_selectSort.setOnClickListener(this);

		sortsGridview = (GridView) controlerView
				.findViewById(R.id.layout_controler_sorts);
		sortsGridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("TAG", "--position---" + position);
				if (currentSortPosition != position) // 当前点击的与上次播放的不一样才切换，否则不切换
				{
					// initSort replaces the field adapter, so the setCurrentSort call below marks
					// the new grid adapter, alongside the episode page's adapter.
					initSort(sorts.get(position), sorts, position);
					((Fragment_sortselect) flist.get(1)).adapter.setCurrentSort(position);
					adapter.setCurrentSort(position);
					sortsGridview.setVisibility(View.GONE);
					view.setBackgroundColor(getResources().getColor(
							R.color.blue));
				}
			}

		});

		tv_full_totalTime = (TextView) controlerView
				.findViewById(R.id.duration);
		tv_full_currentTime = (TextView) controlerView
				.findViewById(R.id.has_played);
		mSeekbar = (SeekBar) controlerView.findViewById(R.id.seekbar);
		mSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek; the handler's setProgress every 100 ms reports fromUser
				// false and so causes no seek.
				if (fromUser) {
					mVideoView.seekTo(progress);
				}
			}
		});

		iBtn_quickBack = (ImageButton) controlerView
				.findViewById(R.id.layout_controler_queckBack);
		iBtn_quickBack.setOnClickListener(this);

		iBtn_pauseOrStart = (ImageButton) controlerView
				.findViewById(R.id.layout_controler_startofpause);
		iBtn_pauseOrStart.setImageResource(R.drawable.pause);
		iBtn_pauseOrStart.setOnClickListener(this);

		iBtn_quickForward = (ImageButton) controlerView
				.findViewById(R.id.layout_controler_queckForward);
		iBtn_quickForward.setOnClickListener(this);

		iBtn_voice = (ImageButton) controlerView
				.findViewById(R.id.layout_controler_voice);
		iBtn_voice.setOnClickListener(this);

		// 声音控制------------------------------
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The music stream's maximum is the divisor in findAlphaFromSound.
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		mSoundView = new SoundView(this);
		mSoundView
				.setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener() {

					@Override
					public void setYourVolume(int index) {
						updateVolume(index);
					}
				});
		// The volume popup wraps the SoundView; its size is set each time it is shown.
		mSoundWindow = new PopupWindow(mSoundView);
	}

	// 获取屏幕宽高
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, it runs on the
	 * UI thread's looper.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int i = mVideoView.getCurrentPosition();
				mSeekbar.setProgress(i);
				// ----------for 缓冲条---------------
				int j = mVideoView.getBufferPercentage();
				mSeekbar.setSecondaryProgress(mSeekbar.getMax() * j / 100);
				// ---------------------------------
				i = i / 1000;

				int hour = i / 60 / 60;
				int minute = i / 60 % 60;
				int second = i % 60;

				tv_currentTime.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				tv_full_currentTime.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				// Re-posts itself every 100 ms; the loop ends only when onDestroy removes the
				// messages.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
			case HIDE_CONTROLER:
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 横屏时单击显示或隐藏控制器
	class mGestu extends SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mIsLand) {
				if (controlerPw != null && !controlerPw.isShowing()) {
					controlerPw.showAtLocation(mVideoView, Gravity.BOTTOM, 0,
							0);
					controlerPw.update(0, 0, landWidth, landHeight);
				} else {
					controlerPw.dismiss();
					if (mSoundWindow != null && mSoundWindow.isShowing()) {
						mSoundWindow.dismiss();
					}
				}
			}
			return super.onSingleTapUp(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait restores the title bar and the one-third video size and closes both popups;
		// landscape hides the title bar, fills the screen and opens the controller.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			layout_titlebar_lay.setVisibility(View.VISIBLE);

			setVideoScale(SCREEN_DEFAULT);
			if (controlerPw != null && controlerPw.isShowing()) {
				controlerPw.dismiss();
			}
			if (mSoundWindow != null && mSoundWindow.isShowing()) {
				mSoundWindow.dismiss();
			}
			mIsLand = false;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			layout_titlebar_lay.setVisibility(View.GONE);

			setVideoScale(SCREEN_FULL);
			if (controlerPw != null && !controlerPw.isShowing()) {
				controlerPw.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
				controlerPw.update(0, 0, landWidth, landHeight);
			}
			mIsLand = true;
			break;
		default:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Max and min make the result independent of the orientation in which the screen was measured;
	 * for 720 by 1280, full gives 1280 by 720 and default gives 720 by 426.
	 */
	private void setVideoScale(int flag) {
		switch (flag) {
		case SCREEN_FULL:

			mVideoView.setVideoScale(
					Math.max(screenWidth, screenHeight), // setVideoScale 需要按照横屏传值
					Math.min(screenWidth, screenHeight));
			break;
		case SCREEN_DEFAULT:
			mVideoView.setVideoScale(Math.min(screenWidth, screenHeight),
					Math.max(screenWidth, screenHeight) / 3);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		default:
			break;
		}
	}

	// 设置音量
	// 根据调节的音量改变背景透明度
	private void updateVolume(int index) {
		if (mAudioManager != null) {
			// Flags 0 sets the volume without the system's own volume UI.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
			currentVolume = index;
			iBtn_voice.setAlpha(findAlphaFromSound());
		}
	}

	// 找到当前的音量对应的透明度
	private int findAlphaFromSound() {
		if (mAudioManager != null) {
			// Maps volume 0..max onto alpha 85..204; e.g. with max 15, volume 0 gives 85, 7 gives
			// 140, and 15 gives 204.
			return currentVolume * 119 / maxVolume + 85;
		}
		// 204 is the same alpha that full volume yields.
		return 204;
	}

	/**
	 * Stores the list even when the video view is not built yet, but only switches playback once
	 * mVideoView exists. Every call hides the grid and rebuilds its adapter with the chosen
	 * position, whichever branch runs.
	 */
	public void initSort(Bean_hot_video_detail sort, List<Bean_hot_video_detail> sorts, int position) {
		this.sorts = sorts;
		if (mVideoView != null) {
			currentSortPosition = position;
			mVideoView.stopPlayback();
			tv_title.setText(sort.getTitle());
			pb_loading.setVisibility(View.VISIBLE);
			// 判断当前网络是否是非wifi环境，且用户设置了禁止下载，则弹出dialog提示
			if (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_3G
					&& shared.getBoolean("3G_IS_STOPLOAD", true)) {
				showAlertDialog("下载提示！",
						"已禁止“非wifi环境下载”！是否到“个人中心”更改设置？",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Activity_video_detail.this,
										Activity_person_center.class);
								// Saved so onActivityResult can start this video if the user lifts
								// the block.
								url_ = sort.getVideoUrl();
								startActivityForResult(intent, SET_3G_);
								dismissProgressDialog();
							}
						}, "更改", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissProgressDialog();
								finish();
								overridePendingTransition(
										R.anim.right2center_translate,
										R.anim.center2left_translate);
							}
						}, null);
			} else {
				setVideoPath(sort.getVideoUrl());
			}

			// 设置剧集选择面板的gridview
			adapter = new Adapter_sort(this, sorts, position);
			sortsGridview.setAdapter(adapter);
			sortsGridview.setVisibility(View.GONE);

		}
	}

	private void setVideoPath(String Url) {
		mVideoView.setVideoPath(Url);
	}

	// 接收从“个人中心”返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SET_3G_: // 接收非“wifi环境下载”的修改
			// The result code is not checked; the decision rests only on the current network and
			// the stored preference, and otherwise the activity closes.
			if (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_WIFI
					|| (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_3G && !shared
							.getBoolean("3G_IS_STOPLOAD", true))) { // 如果用户重设后，网络若是wifi或者3g且用户设置了3g下可用，则自动换成用户点击的视频

				setVideoPath(url_);
			} else { // 若用户未更改设置，则直接退出
				finish();
				overridePendingTransition(R.anim.right2center_translate,
						R.anim.center2left_translate);
			}
			break;
		}
	}

	/**
	 * Shown by initSort while a video loads; hidden in onPrepared or by the error dialog.
	 */
	private ProgressBar pb_loading;

	/**
	 * The dialog is shown before its window content is replaced with layout_dialog, so the views
	 * are looked up on the window. A null button text falls back to the app's ok or cancel
	 * strings; a null listener leaves that button without a click listener.
	 */
	private void showAlertDialog(String title, String msg,
			OnClickListener positiveListener, String positiove,
			OnClickListener negativeListener, String negative) {
		dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog);
		dialogTitle = (TextView) window.findViewById(R.id.layout_dialog_title);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_content);
		dialogPriv = (Button) window
				.findViewById(R.id.layout_dialog_btn_submit);
		dialogNev = (Button) window.findViewById(R.id.layout_dialog_cancle);

		dialogTitle.setText(title);
		dialogMsg.setText(msg);
		if (positiove != null) {
			dialogPriv.setText(positiove);
		} else {
			dialogPriv.setText(R.string.ok);
		}

		if (positiveListener != null) {
			dialogPriv.setOnClickListener(positiveListener);
		}

		if (negative != null) {
			dialogNev.setText(negative);
		} else {
			dialogNev.setText(R.string.cancle);
		}
		if (negativeListener != null) {
			dialogNev.setOnClickListener(negativeListener);
		}

	}

	/**
	 * Closes the dialog last built by showAlertDialog; does nothing when it is absent or already
	 * hidden.
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Pages come straight from flist, so the page count and order follow that list.
	 */
	class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return flist.get(position);
		}

		@Override
		public int getCount() {
			return flist.size();
		}
	}
	/**
	 * Tries three sources in turn. First the top of the visible window frame; when that is 0,
	 * which can happen before layout as in onCreate, the height resource id is read by reflection
	 * from the internal dimen class; any reflection failure is printed and left at 0, which the
	 * final 40 px fallback covers.
	 */
	private int getStateBarHeight() {
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		if (statusBarHeight == 0) {
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = getResources().getDimensionPixelSize(x);

			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		if (statusBarHeight == 0) {
			statusBarHeight = 40;
		}
		return statusBarHeight;
	}

	Toast toast;
}
