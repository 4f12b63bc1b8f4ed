/*
 * Plays a course's video episodes and shows the course summary and episode list in a two-page
 * pager. onCreate reads the lesson from intent extras, builds the pager fragments and the
 * landscape controller popup, and wires the VideoView. Playback begins once initSort picks an
 * episode; onPrepared then starts the video, resumes any saved position and starts a 100 ms
 * handler loop that drives the seek bar and time labels. Portrait and landscape are switched by
 * buttons or by an orientation sensor listener coordinated through mIsLand, mClick, mClickLand and
 * mClickPort, and onConfigurationChanged resizes the video and shows or hides the controller. The
 * current episode's watch position is saved to DB_videorecently_item when switching episodes or
 * pressing back.
 */
package com.lorranix.ddlib.fudan.video;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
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
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.person_center.Activity_person_center;
import com.lorranix.ddlib.fudan.video.adapter.Adapter_sort;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_detail;
import com.lorranix.ddlib.fudan.video.bean.Bean_hot_video_typeitem;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently_item;
import com.lorranix.ddlib.fudan.video.db.DB_videorecently_item;
import com.lorranix.ddlib.fudan.video.view.SoundView;
import com.lorranix.ddlib.fudan.video.view.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the control buttons in the activity layout, in the controller
 * popup and on the two radio tabs, dispatching by view id in onClick.
 */
public class Activity_video_detail extends FragmentActivity implements
		OnClickListener {

	private GestureDetector mGesture;

	private Button loackScreen;
	private Button switchScreen;
	/**
	 * Size given to the landscape controller popup; set once in oncreateVideo from the device
	 * pixels minus the status bar height.
	 */
	private int landWidth;
	private int landHeight;
	private String authorStr;
	private String titleStr;
	private String summaryStr;
	private AlertDialog dialog;
	private TextView dialogTitle;
	private TextView dialogMsg;
	private Button dialogPriv;
	private Button dialogNev;
	private View dialogView;
	/**
	 * SCREEN_DEFAULT and SCREEN_FULL are the two flags setVideoScale switches on.
	 */
	private static final int SCREEN_DEFAULT = 0x01;
	public static final int REQUESTCODE_FULLSCREEN = 2;
	private PopupWindow controlerPw;
	private static final int SCREEN_FULL = 0;
	private SeekBar mSeekbar;
	private ImageButton iBtn_pauseOrStart;
	private TextView tv_totalTime;
	private TextView tv_currentTime;
	private OnClickOrientationListener onClickOrientationListener;
	private DB_videorecently_item db_item;
	private static final int HIDE_CONTROLER = 0x001;
	/**
	 * Request code for the trip to the person center from the mobile-network dialog;
	 * onActivityResult decides there whether to play url_.
	 */
	private static final int SET_3G_ = 1001;
	Toast toast;
	private static final int PROGRESS_CHANGED = 0;
	private VideoView mVideoView;
	private View controlerView;
	private Bean_video_recently recentlybean;
	private Bean_hot_video_typeitem hotBean;
	boolean load = false;
	private Button btn_pauseOrPlay;
	// 切换为横屏的按钮
	private Button btn_switchScreen;
	// 选集按钮
	private Button btn_selectSort;
	private LinearLayout layout_titlebar_lay;
	private Button btn_lockScreen;
	private ImageButton iBtn_quickBack;
	private ImageButton iBtn_quickForward;
	// 进度条加载中提示
	private ProgressBar pb_loading;
	// 当前是否为横屏
	private boolean mIsLand = false;
	// 判断屏幕方向
	private OrientationEventListener mOrientationListener;
	// 判断切换屏幕的按钮是否被点击
	private boolean mClick = false;
	/**
	 * Set false by a click to landscape and true again only when the sensor reports a landscape
	 * angle; while false, a portrait reading cannot clear mClick, so the forced landscape holds.
	 */
	private boolean mClickLand = true;
	/**
	 * Mirror of mClickLand: false after a click to portrait until the sensor reports a portrait
	 * angle.
	 */
	private boolean mClickPort = true;
	private String detailURL;
	private String videocode;
	/**
	 * When true the orientation listener is disabled, so only the switch buttons change
	 * orientation.
	 */
	private boolean isLocked = false;
	private boolean isPaused = false;
	// 音量调节组件的显示相关
	private SoundView mSoundView = null;
	private PopupWindow mSoundWindow = null;
	/**
	 * Static and read once by getScreenSize; setVideoScale takes max and min of the pair, so the
	 * orientation at read time does not matter.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private int maxVolume = 0;
	private int currentVolume = 0;
	/**
	 * Index into sorts of the playing episode; -1 means none chosen yet, and progress saving on
	 * back or on switching is skipped in that case.
	 */
	public int currentSortPosition = -1;
	private AudioManager mAudioManager = null;
	private TextView tv_full_totalTime;
	private TextView tv_full_currentTime;
	private GridView sortsGridview;
	private Adapter_sort adapter;
	/**
	 * Page 0 is the summary fragment, page 1 the episode selector; onClick and the grid handler
	 * rely on this order.
	 */
	private List<Fragment> flist = new ArrayList<Fragment>();
	private ViewPager pager;
	private RadioButton rb_sort;
	private RadioButton rb_summary;
	private LinearLayout llay_father;
	public LinearLayout llay_isloadingNotify;
	public SharedPreferences shared;
	public SharedPreferences.Editor editor;
	/**
	 * Holds the chosen episode's URL while the person center is open, so onActivityResult can play
	 * it on return.
	 */
	private String url_;
	/**
	 * Episode list handed in by initSort; onPrepared and the progress saving index it with
	 * currentSortPosition.
	 */
	private List<Bean_hot_video_detail> sorts;
	private TextView tv_title;
	public LinearLayout userLay;

	public TextView title;

	private TextView userName;

	/**
	 * Order matters: the extras must be read before initWidget, because the fragments get
	 * titleStr, summaryStr, authorStr, detailURL and videocode as arguments, and initControler
	 * (inside oncreateVideo) must run before any episode is chosen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_detail);
		db_item = new DB_videorecently_item(this);
		initScreenAction();

		shared = PreferenceManager.getDefaultSharedPreferences(this);
		editor = shared.edit();
		// "dataShelf" wins if both keys are present; the two bean types fill the same five fields,
		// and the detail URL is HOT_VIDEO_DETAIL followed by the lesson code.
		if (getIntent().getExtras().containsKey("dataShelf")) {
			recentlybean = (Bean_video_recently) getIntent().getExtras()
					.getSerializable("dataShelf");
		} else if (getIntent().getExtras().containsKey("dataHot")) {
			hotBean = (Bean_hot_video_typeitem) getIntent().getExtras()
					.getSerializable("dataHot");
		}
		if (recentlybean != null) {
			videocode = recentlybean.getVideoCode();
			titleStr = recentlybean.getVideoName();
			authorStr = recentlybean.getAuthor();
			summaryStr = recentlybean.getSummary();
			detailURL = APIUrlList.HOT_VIDEO_DETAIL
					+ recentlybean.getVideoCode();
		} else if (hotBean != null) {
			videocode = hotBean.getLessonID();
			titleStr = hotBean.getTitle();
			authorStr = hotBean.getUniversity();
			summaryStr = hotBean.getIntroduction();
			detailURL = APIUrlList.HOT_VIDEO_DETAIL + hotBean.getLessonID();
		}
		iniTitleBar();
		initWidget();
		oncreateVideo();
		ActivityManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.clearActivity(this);
		mOrientationListener.disable();
		// Removing all messages stops the 100 ms progress loop, which would otherwise keep reading
		// the VideoView after the activity is gone.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initWidget() {
		rb_sort = (RadioButton) findViewById(R.id.layout_video_detail_raidogroup_sort);
		rb_sort.setOnClickListener(this);
		rb_summary = (RadioButton) findViewById(R.id.layout_video_detail_raidogroup_summary);
		rb_summary.setOnClickListener(this);
		llay_father = (LinearLayout) findViewById(R.id.layout_video_detail_llay);
		llay_isloadingNotify = (LinearLayout) findViewById(R.id.layout_isloading_notify);
		Fragment summaryF = new Fragment_summary();
		Bundle bundle = new Bundle();
		bundle.putString("title", titleStr);
		bundle.putString("summary", summaryStr);
		// The author string travels under the key "content".
		bundle.putString("content", authorStr);
		summaryF.setArguments(bundle);
		flist.add(summaryF);
		Fragment selectF = new Fragment_sortselect();
		Bundle bundles = new Bundle();
		bundles.putString("detailURL", detailURL);
		bundles.putString("videocode", videocode);
		selectF.setArguments(bundles);
		flist.add(selectF);
		pager = (ViewPager) findViewById(R.id.layout_video_detail_mViewPager);
		// A limit of 2 keeps both pages alive, so the episode selector fragment and its adapter
		// stay available for the grid click handler.
		pager.setOffscreenPageLimit(2);
		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Keeps the radio tabs in step with swipes; taps on the tabs move the pager in onClick.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (index == 0) {
					rb_summary.setChecked(true);
				} else if (index == 1) {
					rb_sort.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int index) {
			}
		});
		llay_isloadingNotify.setVisibility(View.GONE);
		llay_father.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化标题
	 */
	public void iniTitleBar() {
		layout_titlebar_lay = (LinearLayout) findViewById(R.id.layout_titlebar_lay);
		title = (TextView) findViewById(R.id.layout_title_title);
		// This local shadows the titleStr field, so the title bar shows the activity title, not
		// the lesson title.
		String titleStr = getTitle().toString();
		if (!Common.isNull(titleStr) && title != null)
			title.setText(titleStr);
		left = (Button) findViewById(R.id.layout_title_leftbtn);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right2center_translate,
						R.anim.center2left_translate);
			}
		});
		userLay = (LinearLayout) findViewById(R.id.layout_title_lay_user);
		userLay.setVisibility(View.VISIBLE);
		userLay.setClickable(true);
		userLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Activity_video_detail.this,
						Activity_person_center.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left2center_translate,
						R.anim.center2right_translate);
			}
		});
		userName = (TextView) findViewById(R.id.layout_title_user);
		// The user area is shown only when a user is held in ActivityManager, with the DdlibUser
		// name; otherwise it is hidden and the name blanked.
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

	/**
	 * Serves the fragments of flist by position, so page count and order follow that list.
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

	private Button left;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_controler_switchScreen:
		case R.id.switchScreen:
			// Marks the orientation as forced by the user, so the sensor listener does not undo it
			// until the device is physically turned to match.
			mClick = true;
			if (!mIsLand) {
				if (onClickOrientationListener != null)
					onClickOrientationListener.landscape();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				this.mIsLand = true;
				mClickLand = false;
			} else {
				if (onClickOrientationListener != null)
					onClickOrientationListener.portrait();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.mIsLand = false;
				mClickPort = false;
			}
			break;
		case R.id.layout_controler_lockScreen:
		case R.id.lockScreen:
			// Lock and unlock update both lock buttons, the one in the activity layout and the one
			// in the popup, so they show the same state.
			if (this.isLocked) {
				mOrientationListener.enable();
				this.isLocked = false;
				loackScreen.setBackgroundResource(R.drawable.video_lock);
				btn_lockScreen.setBackgroundResource(R.drawable.video_lock);
			} else {
				mOrientationListener.disable();
				this.isLocked = true;
				loackScreen.setBackgroundResource(R.drawable.video_open);
				btn_lockScreen.setBackgroundResource(R.drawable.video_open);
			}
			break;
		case R.id.layout_controler_selectSort:
			// Toggles the episode grid inside the controller popup.
			if (sortsGridview.getVisibility() == View.VISIBLE) {
				sortsGridview.setVisibility(View.GONE);
			} else {
				sortsGridview.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layout_controler_queckBack:
			// Jumps back 10 s, clamped at 0; at 25000 ms it seeks to 15000, at 8000 ms to 0.
			int currentProgress = mSeekbar.getProgress();
			if (currentProgress > 1000 * 10) {
				mVideoView.seekTo(currentProgress - 1000 * 10);
				mSeekbar.setProgress(currentProgress - 1000 * 10);
			} else {
				mVideoView.seekTo(0);
				mSeekbar.setProgress(0);
			}
			break;
		case R.id.layout_controler_startofpause:
		case R.id.pauseOrPlay:
			// isPaused, not the player state, decides the action; both pause/play buttons get the
			// same icon.
			if (isPaused) {
				this.isPaused = false;
				mVideoView.start();
				iBtn_pauseOrStart.setImageResource(R.drawable.pause);
				btn_pauseOrPlay.setBackgroundResource(R.drawable.pause);
			} else {
				this.isPaused = true;
				mVideoView.pause();
				iBtn_pauseOrStart.setImageResource(R.drawable.play);
				btn_pauseOrPlay.setBackgroundResource(R.drawable.play);
			}
			break;
		case R.id.layout_controler_queckForward:
			int currentProgress2 = mSeekbar.getProgress();
			// Jumps forward 10 s, clamped at the seek bar max, which onPrepared sets to the
			// duration; with max 60000 and progress 55000 it seeks to 60000.
			if (currentProgress2 + 1000 * 10 > mSeekbar.getMax()) {
				mVideoView.seekTo(mSeekbar.getMax());
				mSeekbar.setProgress(mSeekbar.getMax());
			} else {
				mVideoView.seekTo(currentProgress2 + 1000 * 10);
				mSeekbar.setProgress(currentProgress2 + 1000 * 10);
			}
			break;
		case R.id.layout_controler_voice:
			// Shows the volume popup at the right edge, 15 px in, then sizes it to 44 by 163 px; a
			// second tap closes it.
			if (!mSoundWindow.isShowing()) {
				mSoundWindow.showAtLocation(mVideoView,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
				mSoundWindow.update(15, 0, 44, 163);
			} else {
				mSoundWindow.dismiss();
			}
			break;
		case R.id.layout_video_detail_raidogroup_summary:
			pager.setCurrentItem(0);
			break;
		case R.id.layout_video_detail_raidogroup_sort:
			pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Saves the playing episode's position before leaving: a new row with id, duration, lesson
		// id, position, 1-based sort and today's date if none exists, otherwise an update of
		// position and date. initSort repeats this logic.
		if (currentSortPosition != -1) {
			Bean_video_recently_item temp = db_item
					.selsectById(sorts.get(currentSortPosition).getId());
			if (temp == null) {
				Bean_video_recently_item newt = new Bean_video_recently_item();
				newt.setId(sorts.get(currentSortPosition).getId());
				newt.setLength(mVideoView.getDuration());
				newt.setLessonID(sorts.get(currentSortPosition).getLessonID());
				newt.setShowLength(mVideoView.getCurrentPosition());
				newt.setSort(currentSortPosition + 1);
				newt.setVisitDate(Common.getTodayDate());
				db_item.insertOne(newt);
			} else {
				db_item.upDataById(temp.getId(), mVideoView.getCurrentPosition(), 
						Common.getTodayDate());
			}
		}
		// Playback is stopped only if the player reports it is playing.
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.right2center_translate,
				R.anim.center2left_translate);
	}

	/**
	 * Starts the sensor listener and hooks the lock and switch buttons of the activity layout; the
	 * listener callbacks only log.
	 */
	private void initScreenAction() {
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
				// Angles 0 to 30 and from 330 up count as portrait, 230 to 310 as landscape;
				// anything else, including the unknown value -1 sent when the device lies flat, is
				// ignored.
				if (((rotation >= 0) && (rotation <= 30))
						|| (rotation >= 330)) {
					// After a click to portrait this clears mClick once the device is upright;
					// after a click to landscape (mIsLand true, mClickLand false) it does nothing,
					// so the forced landscape stays.
					if (mClick) {
						if ((!mIsLand) || (mClickLand)) {
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
					} else {
						// Without a pending click the sensor drives orientation, requesting
						// portrait only when currently landscape, so repeated readings do not
						// re-request.
						if (mIsLand) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							mIsLand = false;
							mClick = false;
						}

					}
				} else if (((rotation >= 230) && (rotation <= 310))) {
					// The landscape case mirrors the portrait one; reaching a landscape angle also
					// resets mClickLand, which lets a later upright reading return to portrait.
					if (mClick) {
						if ((mIsLand) || (mClickPort)) {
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

	/**
	 * Touches on the activity go to the gesture detector, so a single tap toggles the controller
	 * in landscape.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	class mGestu extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Only in landscape: a tap shows the controller filling landWidth by landHeight if
			// hidden, otherwise dismisses it and any open volume popup.
			if (mIsLand) {
				if (controlerPw != null && !controlerPw.isShowing()) {
					controlerPw.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
					controlerPw.update(0, 0, landWidth, landHeight);
				} else {
					controlerPw.dismiss();
					if (mSoundWindow != null && mSoundWindow.isShowing()) {
						mSoundWindow.dismiss();// 手势取消音量调节界面的显示
					}
				}
			}
			return super.onSingleTapUp(e);
		}

	}

	private void oncreateVideo() {
		mGesture = new GestureDetector(new mGestu());
		int[] wh = Common.getDevicePix(this);
		// The second entry of getDevicePix is used as the landscape width and the first, less the
		// status bar height, as the height.
		landWidth = wh[1];
		landHeight = wh[0] - getStateBarHeight();
		initControler();
		tv_totalTime = (TextView) findViewById(R.id.layout_videoview_menu_totalTime);
		tv_currentTime = (TextView) findViewById(R.id.layout_videoview_menu_currentTime);
		pb_loading = (ProgressBar) findViewById(R.id.layout_videoview_isloading);
		mVideoView = (VideoView) findViewById(R.id.layout_videoview);
		// On a playback error the player is stopped and a non-cancelable dialog shown; its button
		// hides the loading bar and closes the activity.
		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int arg2) {
				mVideoView.stopPlayback();
				new AlertDialog.Builder(Activity_video_detail.this)
						// 设置对话框标题
						.setTitle("对不起")
						// 设置对话框显示的内容
						.setMessage("您所播的视频格式不正确，播放已停止。")
						// 设置对话框确定按钮和监听
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mVideoView.stopPlayback();
										pb_loading.setVisibility(View.GONE);
										finish();
										overridePendingTransition(
												R.anim.right2center_translate,
												R.anim.center2left_translate);

									}
								}).setCancelable(false).show();
				return false;
			}
		});
		getScreenSize();
		// Portrait layout: full screen width, one third of the screen height.
		mVideoView.getLayoutParams().height = screenHeight / 3;
		mVideoView.getLayoutParams().width = screenWidth;
		mVideoView
				.setMySizeChangeLinstener(new mMySizeChangeLinstener());
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				int i = mVideoView.getDuration();
				Log.e("tv_totalTime", i + "");
				// The seek bar max is the duration in ms, so seek bar progress and player position
				// share units and quick back or forward can pass progress values straight to
				// seekTo.
				mSeekbar.setMax(i);
				// Turns ms into h:m:s; 3725000 ms gives 3725 s, minute 62, hour 1, second 5,
				// minute 2, shown as 01:02:05.
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				mVideoView.start();
				isPaused = false;
				iBtn_pauseOrStart.setImageResource(R.drawable.pause);
				btn_pauseOrPlay.setBackgroundResource(R.drawable.pause);
				tv_totalTime.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				tv_full_totalTime.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				pb_loading.setVisibility(View.GONE);
				// Starts the progress loop in myHandler, which reschedules itself every 100 ms.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				
				// Resumes the episode at its saved position when a row exists for it.
				Bean_video_recently_item selectSort = db_item.selsectById(sorts.get(currentSortPosition).getId());
				if(selectSort != null)
				mVideoView.seekTo((int) selectSort.getShowLength());
			}
		});
	}

	private class mMySizeChangeLinstener implements
			VideoView.MySizeChangeLinstener {

		@Override
		public void doMyThings() {

		}
	}

	private void initControler() {
		controlerView = (LayoutInflater.from(this)).inflate(R.layout.controler,
				null);
		controlerPw = new PopupWindow(controlerView);
		controlerPw.setFocusable(true);
		// Touches on the popup also go to the gesture detector, so a tap on the controller can
		// dismiss it.
		controlerView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event); // 把触屏事件传递给手势识别类
			}
		});
		tv_title = (TextView) controlerView.findViewById(R.id.controler_title);
		// 暂停或播放
		btn_pauseOrPlay = (Button) findViewById(R.id.pauseOrPlay);
		btn_pauseOrPlay.setOnClickListener(this);
		// 屏幕切换为横屏
		btn_switchScreen = (Button) controlerView
				.findViewById(R.id.layout_controler_switchScreen);
		btn_switchScreen.setOnClickListener(this);
		// 当屏幕方向改变时，是否自动旋转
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
				// Tapping the episode already playing does nothing; otherwise initSort switches,
				// both the grid adapter and the selector fragment's adapter mark the new position,
				// and the tapped cell is tinted blue.
				if (currentSortPosition != position) {
					initSort(sorts.get(position), sorts, position);
					((Fragment_sortselect) flist.get(1)).adapter
							.setCurrentSort(position);
					// initSort has just replaced the adapter field, so this marks the position on
					// the new grid adapter.
					adapter.setCurrentSort(position);
					sortsGridview.setVisibility(View.GONE);
					view.setBackgroundColor(getResources().getColor(
							R.color.blue));
				}
			}
		});
		tv_full_totalTime = (TextView) controlerView.findViewById(R.id.duration);
		tv_full_currentTime = (TextView) controlerView.findViewById(R.id.has_played);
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
				// Only user drags seek; the handler's own setProgress calls arrive with fromUser
				// false, so they do not cause seeks.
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
		mAudioManager = (AudioManager) this
				.getSystemService(Service.AUDIO_SERVICE);
		// Max and current music volume are read once here; findAlphaFromSound scales against
		// maxVolume.
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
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
		// Wraps the volume view in a popup that the voice button toggles and a landscape tap
		// dismisses.
		mSoundWindow = new PopupWindow(mSoundView);
	}

	private ImageButton iBtn_voice;

	/**
	 * Callbacks fired by the switch button before the requested orientation changes.
	 */
	interface OnClickOrientationListener {
		void portrait();

		void landscape();
	}

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	/**
	 * Landscape hides the title bar, enlarges the video and shows the controller; portrait
	 * restores the title bar and default size and closes both popups. mIsLand follows the new
	 * configuration either way.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			layout_titlebar_lay.setVisibility(View.GONE);
			setVideoScale(SCREEN_FULL);
			if (controlerPw != null && !controlerPw.isShowing()) {
				controlerPw.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
				controlerPw.update(0, 0, landWidth, landHeight);
			}
			mIsLand = true;
			break;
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
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * On a 1080 by 1920 display, SCREEN_FULL gives 1920 by 1080 and SCREEN_DEFAULT gives 1080 by
	 * 640; only the default case clears the fullscreen window flag.
	 */
	@SuppressWarnings("deprecation")
	private void setVideoScale(int flag) {
		switch (flag) {
		case SCREEN_FULL:
			mVideoView.setVideoScale(
					Math.max(screenWidth, screenHeight),
					Math.min(screenWidth, screenHeight));
			break;
		case SCREEN_DEFAULT:
			mVideoView.setVideoScale(Math.min(screenWidth, screenHeight),
					Math.max(screenWidth, screenHeight) / 3);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}

	private void updateVolume(int index) {
		if (mAudioManager != null) {
			// Flag 0 sets the music stream without showing the system volume UI, then the voice
			// button's alpha follows the new level.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
					0);
			currentVolume = index;
			iBtn_voice.setAlpha(findAlphaFromSound());
		}
	}

	private int findAlphaFromSound() {
		// Maps volume to alpha from 85 at silence to 204 at max; with max 15 and level 5 it gives
		// 5*119/15 = 39, plus 85 = 124. Without an audio manager it returns 204.
		return mAudioManager != null ? (currentVolume * 119 / maxVolume + 85)
				: 204;
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int i = mVideoView.getCurrentPosition();
				mSeekbar.setProgress(i);
				int j = mVideoView.getBufferPercentage();
				// The buffer percentage is scaled to the seek bar range; 40 percent of a 600000
				// max gives 240000.
				mSeekbar.setSecondaryProgress(j * mSeekbar.getMax() / 100);
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				tv_currentTime.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				tv_full_currentTime.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				// Reschedules itself every 100 ms; onDestroy removes the pending message to end
				// the loop.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void initSort(Bean_hot_video_detail sort,
			List<Bean_hot_video_detail> sorts, int position) {
		// Replaces the episode list each call, before progress saving indexes it with the old
		// currentSortPosition.
		this.sorts = sorts;
		if (mVideoView != null) {
			// Saves the outgoing episode's position before switching, as onBackPressed does.
			if (currentSortPosition != -1) {
				Bean_video_recently_item temp = db_item
						.selsectById(sorts.get(currentSortPosition).getId());
				if (temp == null) {
					Bean_video_recently_item newt = new Bean_video_recently_item();
					newt.setId(sorts.get(currentSortPosition).getId());
					newt.setLength(mVideoView.getDuration());
					newt.setLessonID(sorts.get(currentSortPosition)
							.getLessonID());
					newt.setShowLength(mVideoView.getCurrentPosition());
					// The stored sort is position + 1, as on back: the server's sort counts from 1.
					newt.setSort(currentSortPosition + 1);
					newt.setVisitDate(Common.getTodayDate());
					db_item.insertOne(newt);
				} else {
					db_item.upDataById(temp.getId(),
							mVideoView.getCurrentPosition(),
							Common.getTodayDate());
				}
			}
			// The new index is stored before playback starts, so onPrepared looks up the saved
			// position of the new episode.
			currentSortPosition = position;
			// Stops the previous episode and shows the loading bar until onPrepared hides it.
			mVideoView.stopPlayback();
			tv_title.setText(sort.getTitle());
			pb_loading.setVisibility(View.VISIBLE);
			// 2: mobile network
			if (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_3G
					&& shared.getBoolean("3G_IS_STOPLOAD", true)) {
				// On mobile data with "3G_IS_STOPLOAD" set, or missing since it defaults to true,
				// playback waits on the dialog; the change button opens the person center for
				// result, the other closes the activity. The null label falls back to
				// R.string.cancle.
				showAlertDialog(
						"下载提示！",
						"已禁止“非wifi环境下载”！是否到“个人中心”更改设置？",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Activity_video_detail.this,
										Activity_person_center.class);
								// The URL is kept in url_ so onActivityResult can play it after
								// the setting is changed.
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
				// Any other network state plays the episode directly.
				setVideoPath(sort.getVideoUrl());
			}
			// Rebuilds the grid adapter with the new list and position and hides the grid.
			adapter = new Adapter_sort(this, sorts, position);
			sortsGridview.setAdapter(adapter);
			sortsGridview.setVisibility(View.GONE);
		}
	}

	private void setVideoPath(String Url) {
		mVideoView.setVideoPath(Url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the person center, plays url_ on Wi-Fi or on mobile data once
		// "3G_IS_STOPLOAD" is off; any other state closes the activity.
		switch (requestCode) {
		case SET_3G_:
			// 1: wifi, 2: mobile network
			if (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_WIFI
					|| (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_3G && !shared
							.getBoolean("3G_IS_STOPLOAD", true))) {
				setVideoPath(url_);
			} else {
				finish();
				overridePendingTransition(R.anim.right2center_translate,
						R.anim.center2left_translate);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a non-cancelable dialog and keeps it in the dialog field so dismissProgressDialog can
	 * close it from the button listeners.
	 */
	private void showAlertDialog(String title, String msg,
			OnClickListener positiveListener, String positiove,
			OnClickListener negativeListener, String negative) {
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog, null);
		Builder builder = new Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		// The content is set again on the shown dialog's window, and the title, message and
		// buttons are looked up from that window.
		window.setContentView(R.layout.layout_dialog);
		dialogTitle = (TextView) window
				.findViewById(R.id.layout_dialog_title);
		dialogMsg = (TextView) window.findViewById(R.id.layout_dialog_content);
		dialogPriv = (Button) window
				.findViewById(R.id.layout_dialog_btn_submit);
		dialogNev = (Button) window.findViewById(R.id.layout_dialog_cancle);
		dialogTitle.setText(title);
		dialogMsg.setText(msg);
		// Null labels fall back to R.string.ok and R.string.cancle; a null listener leaves that
		// button without a click listener.
		if (positiove != null)
			dialogPriv.setText(positiove);
		else
			dialogPriv.setText(R.string.ok);
		if (positiveListener != null)
			dialogPriv.setOnClickListener(positiveListener);
		if (negative != null)
			dialogNev.setText(negative);
		else
			dialogNev.setText(R.string.cancle);
		if (negativeListener != null)
			dialogNev.setOnClickListener(negativeListener);
	}
	
	/**
	 * Closes the dialog from showAlertDialog if it is showing; calling it with no dialog does
	 * nothing.
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Returns the status bar height in px, used to size the landscape controller.
	 */
	private int getStateBarHeight() {
		int statusBarHeight = 0;
		Rect rect = new Rect();
		Window window = getWindow();
		// The top of the visible display frame is the status bar height when the window has been
		// laid out.
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
		// When the frame gives 0, the internal status_bar_height dimension id is read by
		// reflection and resolved to pixels; any failure is printed and leaves 0.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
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
		// Falls back to 40 px when both ways yield 0.
		if (statusBarHeight == 0) {
			statusBarHeight = 40;
		}
		return statusBarHeight;
	}

}
