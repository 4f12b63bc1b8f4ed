/*
 * Shows a library book page by page as pictures in a swipeable gallery, with a second gallery for
 * text pages and buttons to jump, switch to text and download. onCreate reads the book from the
 * intent, builds both galleries and restores the saved bookmark. Each selection in the picture
 * gallery rebuilds that page's download URL, remembers its view holder and asks Service_onlineread
 * to fetch the page, plus a batch of following pages at every multiple of loadCount. The service
 * answers by broadcast, and ReaderReceivier fills the remembered view only when the URL matches
 * the page in view. On destroy the current page is stored as the bookmark and the service is told
 * to clear its work.
 */
package com.lorranix.ddlib.fudan.libary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImageFromFile;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader_txt;
import com.lorranix.ddlib.fudan.libary.bean.Bean_book;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;
import com.lorranix.ddlib.fudan.libary.db.DB_libary_more;
import com.lorranix.ddlib.fudan.libary.view.LibaryReadGallery;
import com.lorranix.ddlib.fudan.libary.view.MyImageView;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_onlineread;
import com.lorranix.ddlib.fudan.view.TxtReaderGallery;

/**
 * 图书阅读器，按页显示图片，可切换到文字阅读，也可下载至本地
 * 
 */
public class Activity_libary_reader extends BaseActivity implements View.OnClickListener {

	private Adapter_libary_reader adapter;
	private Adapter_libary_reader_txt	adapter_txt;
	private LibaryReadGallery gallery;
	private TxtReaderGallery gallery_textread;
	private LinearLayout rly_title;

	/** 底部控件集合 */
	private LinearLayout lly_bottom;

	/** 翻页 */
	private LinearLayout btn_jump;

	/** 文字阅读 */
	private LinearLayout btn_textRead;

	/** 下载 */
	private LinearLayout btn_donwload;

	/**
	 * 数据库中该资源的最新记录，用于书签和可跳转的最大页数
	 */
	private Bean_libary newBean;
	private Bean_libary bean;
	/**
	 * Picture part of the book, or the text part when the book has no pictures; its download URL
	 * is the template for every page URL and its page counts bound the jump dialog.
	 */
	private Bean_book picBook;
	private ReaderReceivier receivier;
	private DB_libary_more db_lib;
	private TextView	tv_page;
	/**
	 * Holder of the page last selected in the picture gallery; the receiver draws into it, so only
	 * the newest selection is ever filled.
	 */
	private Adapter_libary_reader.ViewHolder currentView;

	/**
	 * 图片的异步加载工具
	 */
	private AsyncLoadImageFromFile loadimage;

	/**
	 * 手机的屏幕的宽，单位为像素
	 */
	public int screenWidth;
	/**
	 * 手机屏幕的高，单位为像素
	 */
	public int screenHeight;
	/**
	 * Device size from Common.getDevicePix: index 0 is used as width and index 1 as height, both
	 * for scaling pages and for placing the reload button.
	 */
	private int[] wh;
	private Matrix sourceMatrix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_libary_reader);
		db_lib = new DB_libary_more(this);
		flag = false;
		// The intent must carry the book under "data"; everything below reads it.
		bean = (Bean_libary) getIntent().getSerializableExtra("data");
		picBook = bean.getPicBook();
		// a book with text only: its text part gives the pages, read in text mode
		if (picBook == null) {
			picBook = bean.getTxtBook();
		}
		iniTitleBar();
		initWidget();
		// Hides both bars one second after opening, through case 1 of the handler.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1000);
		// The service reports each page with one of these two actions; this registration is undone
		// in onDestroy, and the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ddlib.lorranix.thread.lineread.finish");
		filter.addAction("ddlib.lorranix.thread.lineread.failed");
		receivier = new ReaderReceivier();
		registerReceiver(receivier, filter);
		// A bookmark of 0 or less means none; otherwise it is one-based, so bookmark 3 selects
		// gallery position 2.
		newBean = db_lib.selectOneById(bean.getId());
		if (newBean.getBookMark() > 0) {
			gallery.setSelection(newBean.getBookMark() - 1);
			// The text gallery is positioned as well only for text-only books, where it is the
			// reader shown from the start.
			if (bean.getPicBook() == null) {
				gallery_textread.setSelection(newBean.getBookMark() - 1);
			}
		}
		loadimage = new AsyncLoadImageFromFile(this);
	}

	/**
	 * 用来管理阅读器页面的底部集合、文本阅读框等控件是否被显示
	 * 
	 */
	@SuppressLint ("HandlerLeak")
	private Handler handler = new Handler() {
		// what 1 hides both bars, 2 flips each bar by its own current visibility, and 3 sets the
		// text button's visibility to arg1, which must be a View visibility constant. The gallery
		// and the picture adapter are both given this handler, so they can send these codes too.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			/** 隐藏底部和标题栏 */
			case 1:
				disAppearBottom(lly_bottom);
				disAppearTitle(rly_title);
				break;
			/** 切换底部集合和头部集合 */
			case 2:
				if (rly_title.getVisibility() == View.VISIBLE) {
					disAppearTitle(rly_title);
				} else {
					appearTitle(rly_title);
				}
				if (lly_bottom.getVisibility() == View.VISIBLE) {
					disAppearBottom(lly_bottom);
				} else {
					appearBottom(lly_bottom);
				}
				break;
			case 3:
				btn_textRead.setVisibility(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Must run after bean and picBook are set, because the page counts, file folder and URL
	 * template all come from them.
	 */
	private void initWidget() {

		tv_page =(TextView) findViewById(R.id.titlebar_littleContent);
		tv_page.setVisibility(View.VISIBLE);
		title.setText(bean.getBookName());
		rly_title = (LinearLayout) findViewById(R.id.layout_titlebar_lay);
		lly_bottom = (LinearLayout) findViewById(R.id.layout_libary_reader_bottom);
		gallery = (LibaryReadGallery) findViewById(R.id.layout_libary_reader_gallery);
		wh = Common.getDevicePix(this);
		gallery.setScreenWidth(wh[0]);
		gallery.setScreenHeight(wh[1]);
		gallery.setCallBack(handler);
		// A downOrTry of 1 marks a book taken for download (the download button sets it); only
		// such books give the galleries their id and page number.
		if (bean.getDownOrTry() == 1) {
			gallery.setLibaryOrDissertation(0, bean.getId() + "");
		}

		// A text-only book gets 0 picture pages, so the picture gallery stays empty, while its URL
		// argument comes from the text part held in picBook.
		adapter = new Adapter_libary_reader(this, bean.getPicBook() == null ? 0 : picBook.getTotalpages(), bean.getFileDir(), picBook
				.getDownurl(), 46, handler);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// 更新当前正在显示页的url和view
				currentPageDownUrl = picBook.getDownurl().substring(0, picBook.getDownurl().lastIndexOf("/") + 1) + (position + 1)
						+ "_1000_1330" + picBook.getDownurl().substring(picBook.getDownurl().lastIndexOf("."));
				// The adapter stores a ViewHolder as each page view's tag; the receiver writes
				// into it later.
				currentView = (Adapter_libary_reader.ViewHolder) view.getTag();

				currentPage = position + 1;
				
				tv_page.setText(currentPage+"页");

				// 预加载,当前页为loadCount的倍数时加载后面的页
				if (currentPage % loadCount == 0) {
					if (currentPage + loadCount >= picBook.getTotalpages()) {
						for (int i = currentPage; i <= picBook.getTotalpages(); i++) {
							loadData(i);
						}
					} else {
						for (int i = currentPage; i <= currentPage + loadCount; i++) {
							loadData(i);
						}
					}
				} else {
					// a page reached by a jump or a bookmark, between the batches
					loadData(currentPage);
				}

				sourceMatrix = currentView.content.getImageMatrix();
				float[] array = new float[9];
				sourceMatrix.getValues(array);
				// Only books taken for download pass the page number on to both galleries.
				if (bean.getDownOrTry() == 1) {
					gallery.setCurrentPage(currentPage);
					if (gallery_textread != null) {
						gallery_textread.setCurrentPage(currentPage);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// currentPage is still 1 here, so this requests pages 1 to 5 before any selection happens.
		for (int i = currentPage; i <= loadCount; i++) {
			loadData(i);
		}

		btn_jump = (LinearLayout) findViewById(R.id.layout_libary_reader_btn_jump);
		btn_jump.setOnClickListener(this);

		btn_textRead = (LinearLayout) findViewById(R.id.layout_libary_reader_btn_txt);
		btn_textRead.setOnClickListener(this);
		btn_donwload = (LinearLayout) findViewById(R.id.layout_libary_reader_btn_down);
		btn_donwload.setOnClickListener(this);
		// For a book taken for download, the download button is hidden, and so is the text button
		// when the save status is 1 (the status in which only picture pages count toward the jump
		// limit). Other books can be downloaded but not read as text.
		if (bean.getDownOrTry() == 1) {
			if (bean.getBookSavestatus() == 1) {
				btn_textRead.setVisibility(View.GONE);
			}
			btn_donwload.setVisibility(View.GONE);
		} else {
			btn_textRead.setVisibility(View.GONE);
		}

		gallery_textread = (TxtReaderGallery) findViewById(R.id.layout_libary_reader_gallery_txt);
		// The text gallery gets picBook's page count, which for a text-only book is the text
		// part's count.
		adapter_txt = new Adapter_libary_reader_txt(this, picBook.getTotalpages(), bean.getFileDir());
		if (bean.getDownOrTry() == 1) {
			gallery_textread.setLibaryOrDissertation(0, bean.getId() + "");
		}
		gallery_textread.setAdapter(adapter_txt);
		if (bean.getPicBook() == null) {
			gallery_textread.setVisibility(View.VISIBLE);
		}
		gallery_textread.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Text-mode paging moves currentPage too, so the back key and the saved bookmark
				// follow the text gallery.
				currentPage = position + 1;
				if (bean.getDownOrTry() == 1) {
					gallery.setCurrentPage(currentPage);
					gallery_textread.setCurrentPage(currentPage);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	private String currentPageDownUrl;
	
	/**
	 * 跳转页面的提示框
	 * 
	 */
	private void showGopageDialoge() {
		// dialogView is replaced by setContentView after show, so every control below is looked up
		// in the window, the layout actually on screen.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_gotopage, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setView(dialogView);
		// dialog is the shared field that goToPageAndDismiss and the cancel button later dismiss.
		dialog = builder.create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_dialog_gotopage);

		TextView title = (TextView) window.findViewById(R.id.layout_dialog_pagecount);
		// Shows position over total, for example "7/120".
		title.setText(currentPage + "/" + picBook.getTotalpages());
		final EditText editText = (EditText) window.findViewById(R.id.layout_dialog_title_edit);

		// 确认按钮跳转
		Button button = (Button) window.findViewById(R.id.layout_dialog_btn_submit);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input does nothing and the dialog stays open.
				String edt = editText.getEditableText().toString();
				if (!Common.isNull(edt))
					goToPageAndDismiss(Common.parsePage(edt));
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// 0 and 6 are EditorInfo's IME_ACTION_UNSPECIFIED and IME_ACTION_DONE; returning
				// false for other actions leaves them to the default handling.
				if (actionId == 0 || actionId == 6) {
					String edt = editText.getEditableText().toString();
					if (!Common.isNull(edt)) {
						goToPageAndDismiss(Common.parsePage(edt));
						handled = true;
					}
				}
				return handled;
			}
		});

		// 如果是下载在本地阅读,显示可跳转到的最大页数
		if (bean.getDownOrTry() == 1) {
			// Re-reads the record so the hint reflects download progress since the reader opened.
			newBean = db_lib.selectOneById(bean.getId());
			int maxPage = -1;
			// Status 1 limits jumps to the downloaded pictures; status 2 limits them to the
			// smaller of the picture and text counts, so 40 and 35 gives 35. Any other status
			// leaves -1 and no hint.
			switch (newBean.getBookSavestatus()) {

			case 1:
				maxPage = newBean.getPicBook().getCurrentpage();
				break;
			case 2:
				maxPage = Math.min(newBean.getPicBook().getCurrentpage(), newBean.getTxtBook().getCurrentpage());
				break;
			}
			if (maxPage != -1) {
				editText.setHint("当前可跳转的最大页数为：" + maxPage);
			}
		}
		// 取消
		Button cancleBtn = (Button) window.findViewById(R.id.layout_dialog_cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * For a downloaded book with current page 30 of 120, input 45 or 0 is refused with "1-30". For
	 * any other book, 130 is refused with "1-120" and 0 with the current-page message. Valid input
	 * moves only the picture gallery. picBook is the intent's copy, so its current page is the
	 * value from when the reader opened.
	 */
	private void goToPageAndDismiss(int num) {
		if ((bean.getDownOrTry() == 1 && num > picBook.getCurrentpage()) || num < 1) {
			showToast("请输入有效的页数，有效页为1-" + picBook.getCurrentpage(), Toast.LENGTH_SHORT);
		} else if ((num <= picBook.getTotalpages()) && num >= 1) {
			gallery.setSelection(num - 1);
			dialog.dismiss();
		} else {
			showToast("请输入有效的页数，有效页为1-" + picBook.getTotalpages(), Toast.LENGTH_SHORT);
		}
	}


	/**
	 * 将图片按屏幕等比缩放并居中显示
	 * 
	 * @param iv
	 */
	private void scancleCenter(MyImageView iv) {
		// Example: screen 1080x1920, bitmap 1000x1330. scanX is 1.08 and scanY about 1.44, so 1.08
		// wins, the width fills the screen and the page moves down by (1920 - 1436.4) / 2 = 241.8.
		// The drawable must be a BitmapDrawable or the cast throws.
		Matrix matrix = iv.getImageMatrix();
		BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		float scanX = (float) wh[0] / width;
		float scanY = (float) wh[1] / height;
		float scan = Math.min(scanX, scanY);
		// The scale and the shift are posted onto the matrix the view already holds.
		matrix.postScale(scan, scan);
		if (scan == scanX) {
			matrix.postTranslate(0, (wh[1] - height * scan) / 2f);
		} else {
			matrix.postTranslate((wh[0] - width * scan) / 2f, 0);
		}
		iv.setImageMatrix(matrix);
	}

	/**
	 * 加载时需要加载的页数
	 */
	private int loadCount = 5;
	private int currentPage = 1;
	public int MODE_DRAG = 1;
	public int MODE_SCROLL = 2;
	public int MODE_NONE = -1;

	/**
	 * 请求加载指定页的图片，用于预加载，使页面翻转更加流畅
	 * 
	 * @param page
	 */
	public void loadData(int page) {
		if (bean.getPicBook() == null) {// a book with text only has no page pictures to fetch
			return;
		}
		String url = picBook.getDownurl().substring(0, picBook.getDownurl().lastIndexOf("/") + 1) + page + "_1000_1330"
				+ picBook.getDownurl().substring(picBook.getDownurl().lastIndexOf("."));
		Intent service = new Intent(this, Service_onlineread.class);
		service.putExtra("type", 46);
		service.putExtra("sourceUrl", picBook.getRequestUrl());
		service.putExtra("downUrl", url);
		service.putExtra("fileDir", bean.getFileDir());
		service.putExtra("page", page);
		service.putExtra("txtOrPic", 1);
		service.putExtra("action", "ddlib.lorranix.thread.lineread.start");
		startService(service);
	}

	/**
	 * 设置底部view消失的动画
	 * 
	 * @param view
	 */
	private void disAppearBottom(final View view) {
		// The bar goes GONE only when the slide-out ends, so it stays drawn while it moves;
		// clearAnimation first drops any animation still attached.
		Animation Ani = AnimationUtils.loadAnimation(Activity_libary_reader.this, R.anim.animation_disappear_y_down);
		Ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			};

			@Override
			public void onAnimationRepeat(Animation animation) {
			};

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.clearAnimation();
		view.startAnimation(Ani);

	}

	/**
	 * 设置底部view显示的动画
	 * 
	 * @param view
	 */
	private void appearBottom(final View view) {
		// The view is made visible before the animation starts so the slide-in can be seen.
		Animation Ani = AnimationUtils.loadAnimation(Activity_libary_reader.this, R.anim.animation_appear_y_down);
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		view.startAnimation(Ani);
	}

	/**
	 * 设置顶部view消失时的动画
	 * 
	 * @param view
	 */
	private void disAppearTitle(final View view) {
		// Same pattern as disAppearBottom, using the upward animation for the title bar.
		Animation Ani = AnimationUtils.loadAnimation(Activity_libary_reader.this, R.anim.animation_disappear_y_up);
		Ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			};

			@Override
			public void onAnimationRepeat(Animation animation) {
			};

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.clearAnimation();
		view.startAnimation(Ani);

	}

	/**
	 * 设置顶部view显示的动画
	 * 
	 * @param view
	 */
	private void appearTitle(final View view) {
		Animation Ani = AnimationUtils.loadAnimation(Activity_libary_reader.this, R.anim.animation_appear_y_up);
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		view.startAnimation(Ani);

	}

	@Override
	public void onBackPressed() {
		// Back leaves text mode first and moves the picture gallery to currentPage, which text
		// paging may have changed.
		if (gallery_textread.getVisibility() == View.VISIBLE) {
			disappearTextRead();
			gallery.setSelection(currentPage-1);
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onDestroy() {
		// The bookmark saved here is the one onCreate reads back and subtracts one from.
		db_lib.upMark(currentPage, bean.getId());
		unregisterReceiver(receivier);
		Intent service = new Intent(this, Service_onlineread.class);
		service.putExtra("type", 46);
		// Tells the service to drop its page work for type 46 once the reader closes.
		service.putExtra("action", "ddlib.lorranix.thread.lineread.clearall");
		startService(service);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_libary_reader_btn_jump:
			showGopageDialoge();
			break;
		case R.id.layout_libary_reader_btn_txt:
			// Text file of the page in view, for example the folder plus "/7.txt".
			String txtDir = bean.getFileDir() + "/" + currentPage + ".txt";
			if (gallery_textread.getVisibility() == View.VISIBLE) {
				disappearTextRead();
			} else {
				gallery_textread.setVisibility(View.VISIBLE);
				gallery_textread.setSelection(currentPage - 1);

				// Hides both bars while text mode opens.
				handler.sendEmptyMessage(1);
				appearTextRead(txtDir);
			}
			break;
		case R.id.layout_libary_reader_btn_down:
			// 仅在 wifi，或允许非 wifi 下载的移动网络下开始下载
			if (NetWorkUtil.getNetWorkStatus(this) != NetWorkUtil.NET_WORK_WIFI
					&& (NetWorkUtil.getNetWorkStatus(this) != NetWorkUtil.NET_WORK_3G || shared.getBoolean("3G_IS_STOPLOAD", true))) {
				showToast("已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG);
				break;
			}
			// The flag is set in the database and on the bean before the bean is sent, so
			// Service_download receives downOrTry 1; the reader then closes.
			db_lib.upDownOrTry(bean.getId(), 1);
			Intent service = new Intent(this, Service_download.class);
			service.putExtra("typeid", 46);
			service.putExtra("action", "com.lorranix.ddlib.fudan.thread.libary.start");
			bean.setDownOrTry(1);
			service.putExtra("data", bean);
			startService(service);
			finishActivity();
			break;
		}
	}

	/**
	 * 文字阅读界面消失时的动画
	 * 
	 */
	private void disappearTextRead() {
		// The text gallery goes GONE only when the slide-out ends.
		Animation titleAni = AnimationUtils.loadAnimation(this, R.anim.animation_disappear_y_down);
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				gallery_textread.setVisibility(View.GONE);
			}
		});
		gallery_textread.clearAnimation();
		gallery_textread.startAnimation(titleAni);
	}

	/**
	 * 文字阅读界面显示时的动画
	 * 
	 */
	private void appearTextRead(String fileDir) {
		// Only plays the slide-in; onClick has already made the text gallery visible and selected
		// the page.
		Animation titleAni = AnimationUtils.loadAnimation(this, R.anim.animation_appear_y_down);
		titleAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		gallery_textread.clearAnimation();
		gallery_textread.startAnimation(titleAni);

	}

	/**
	 * 阅读器的广播接收器，主要用来接收图书资源单页的下载信息，并刷新当前显示页
	 */
	class ReaderReceivier extends BroadcastReceiver {
		/**
		 * Broadcasts for pages other than the one in view are ignored, because downUrl must equal
		 * currentPageDownUrl.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String downUrl = intent.getStringExtra("downUrl");
			Bitmap pic = null;
			if (action.equals("ddlib.lorranix.thread.lineread.finish")) {
				if (downUrl.equals(currentPageDownUrl)) {
					Log.e("TAG", "阅读时在线程中加载当前页图片");
					// The local file name repeats the name part of the page URL, for example
					// folder + "/12_1000_1330.png".
					String dir = bean.getFileDir() + "/" + currentPage + "_1000_1330" + picBook.getDownurl().substring(picBook.getDownurl().lastIndexOf("."));
					pic = loadimage.loadDrawable(dir+"", currentView, new AsyncLoadImageFromFile.ImageCallback() {
						@Override
						public void imageLoad(Bitmap image, Object holder, String path) {
							// The content tag must still equal the path, so a holder that now
							// shows another page is left alone. A null image gets the same failure
							// display as a failed download.
							if (image != null && ((Adapter_libary_reader.ViewHolder) holder).content.getTag() != null && ((Adapter_libary_reader.ViewHolder) holder).content.getTag().toString().equals(path)) {
								((Adapter_libary_reader.ViewHolder) holder).content.setImageBitmap(image);
								((Adapter_libary_reader.ViewHolder) holder).progress.setVisibility(View.GONE);
								((Adapter_libary_reader.ViewHolder) holder).page.setVisibility(View.GONE);
								scancleCenter(((Adapter_libary_reader.ViewHolder) holder).content);
							} else if (image == null && ((Adapter_libary_reader.ViewHolder) holder).content.getTag() != null && ((Adapter_libary_reader.ViewHolder) holder).content.getTag().toString().equals(path)) {
								((Adapter_libary_reader.ViewHolder) holder).progress.setVisibility(View.GONE);
								((Adapter_libary_reader.ViewHolder) holder).page.setText(R.string.libary_loadfaile);
								((RelativeLayout.LayoutParams) ((Adapter_libary_reader.ViewHolder) holder).reload.getLayoutParams()).setMargins(0, wh[1] / 3 * 2, 0, 0);
								((Adapter_libary_reader.ViewHolder) holder).reload.setVisibility(View.VISIBLE);
							}
						}
					});
					// When loadDrawable returns a bitmap directly, it is shown here the same way
					// the callback would show it.
					if (pic != null && downUrl.equals(currentPageDownUrl)) {
						MyImageView content = currentView.content;
						content.setImageBitmap(pic);
						ProgressBar pb = currentView.progress;
						pb.setVisibility(View.GONE);
						TextView tv = currentView.page;
						tv.setVisibility(View.GONE);
						scancleCenter(content);
					}
				}
			} else if (action.equals("ddlib.lorranix.thread.lineread.failed")) {
				if (downUrl.equals(currentPageDownUrl)) {
					ProgressBar pb = currentView.progress;
					pb.setVisibility(View.GONE);
					currentView.page.setText(R.string.libary_loadfaile);
					Button btn =  currentView.reload;
					((RelativeLayout.LayoutParams) btn.getLayoutParams()).setMargins(0, wh[1] / 3 * 2, 0, 0);
					btn.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
