/*
 * Shows a dissertation page by page as images in one gallery and, for text-only items or on
 * request, as text in a second gallery stacked over it. Page images are not fetched here: loadData
 * asks Service_onlineread to download each page file, and ReaderReceivier handles the service's
 * finish and failed broadcasts. A result is painted only when its URL matches the page currently
 * selected. The handler is shared with the image gallery and its adapter, and is the channel for
 * hiding the bars, toggling them and setting the text button's visibility. The bookmark is read
 * from the database in onCreate and written back in onDestroy, which also tells the service to
 * clear its work.
 */
package com.lorranix.ddlib.fudan.dissertation;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImageFromFile;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImageFromFile.ImageCallback;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info_pictxt;
import com.lorranix.ddlib.fudan.dissertation.db.DB_dissertation_info;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader;
import com.lorranix.ddlib.fudan.libary.adapter.Adapter_libary_reader_txt;
import com.lorranix.ddlib.fudan.libary.view.LibaryReadGallery;
import com.lorranix.ddlib.fudan.libary.view.MyImageView;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.service.Service_download;
import com.lorranix.ddlib.fudan.service.Service_onlineread;
import com.lorranix.ddlib.fudan.view.TxtReaderGallery;

public class Activity_dissertation_reader extends BaseActivity implements OnClickListener {
	private LibaryReadGallery gallery;
	private LinearLayout btn_textRead;
	private Bean_dissertation_info bean;
	private Bean_dissertation_info_pictxt picBook;
	private TxtReaderGallery gallery_textread;
	private AsyncLoadImageFromFile loadimage;
	private LinearLayout btn_jump;
	private LinearLayout btn_donwload;
	private LinearLayout rly_title, lly_bottom;
	private Adapter_libary_reader adapter;
	private Adapter_libary_reader_txt adapter_txt;
	/**
	 * Runs on the activity's main thread. What 1 hides both bars, and onCreate sends it after one
	 * second so the bars shown at start slide away. What 2 flips each bar separately according to
	 * its current visibility. What 3 expects a View visibility constant in arg1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				disAppearBottom(lly_bottom);
				disAppearTitle(rly_title);
				break;
			case 2:
				if (rly_title.getVisibility() == View.VISIBLE)
					disAppearTitle(rly_title);
				else
					appearTitle(rly_title);
				if (lly_bottom.getVisibility() == View.VISIBLE)
					disAppearBottom(lly_bottom);
				else
					appearBottom(lly_bottom);
				break;
			case 3:
				btn_textRead.setVisibility(msg.arg1);
				break;
			default:
				break;
			}
		}

	};
	private Bean_dissertation_info newBean; // 此bean为数据库中查询后的结果
	private DB_dissertation_info db_lib;
	private TextView tv_page;
	/**
	 * Size of the batch of pages requested ahead of the reader. onCreate clamps it to the total,
	 * so a 3-page item uses 3.
	 */
	private int loadCount = 5;
	private Matrix sourceMatrix;
	private ReaderReceivier receivier;
	/**
	 * Holder of the picture page selected last; the receiver writes the loaded image, progress and
	 * failure state into it.
	 */
	private Adapter_libary_reader.ViewHolder currentView;
	/**
	 * Built the same way as loadData's URL for the selected page; broadcasts carrying any other
	 * downUrl are ignored.
	 */
	private String currentPageDownUrl;
	public int MODE_DRAG = 1;
	public int MODE_SCROLL = 2;
	public int MODE_NONE = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_libary_reader);
		db_lib = new DB_dissertation_info(this);
		flag = false;
		// The starting intent must carry a serializable "data" extra, or this line throws.
		bean = (Bean_dissertation_info) getIntent().getExtras()
				.getSerializable("data");
		picBook = bean.getPic();
		// a book with text only: its text part gives the pages, read in text mode
		if (picBook == null) {
			picBook = bean.getTxt();
		}
		int totalPages = picBook.getTotalpages();
		if (totalPages <= loadCount)
			loadCount = totalPages;
		iniTitleBar();
		initWidget();
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1000);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ddlib.lorranix.dissertation.thread.lineread.finish");
		filter.addAction("ddlib.lorranix.dissertation.thread.lineread.failed");
		receivier = new ReaderReceivier();
		registerReceiver(receivier, filter);

		// The bookmark is a 1-based page while gallery positions are 0-based, so bookmark 7
		// selects position 6; a value of 0 or less means no bookmark.
		newBean = db_lib.selectOne(bean.getBookcode());
		if (newBean.getBookMark() > 0) {
			gallery.setSelection(newBean.getBookMark() - 1);
			// Only text-only items show the text gallery at start, so only they need it moved to
			// the bookmark too.
			if (bean.getPic() == null)
				gallery_textread.setSelection(newBean.getBookMark() - 1);
		}

		loadimage = new AsyncLoadImageFromFile(this);
	}

	private void initWidget() {
		tv_page = (TextView) findViewById(R.id.titlebar_littleContent);
		tv_page.setVisibility(View.VISIBLE);
		title.setText(bean.getBookName());

		rly_title = (LinearLayout) findViewById(R.id.layout_titlebar_lay);
		lly_bottom = (LinearLayout) findViewById(R.id.layout_libary_reader_bottom);
		gallery = (LibaryReadGallery) findViewById(R.id.layout_libary_reader_gallery);
		// Holds the device pixel width at index 0 and height at index 1; scancleCenter fits pages
		// to it as well.
		wh = Common.getDevicePix(this);
		gallery.setScreenWidth(wh[0]);
		gallery.setScreenHeight(wh[1]);
		gallery.setCallBack(handler);
		if (bean.getDownOrTry() == 1) {
			gallery.setLibaryOrDissertation(1, bean.getBookcode());
		}
		// Text-only items get a count of 0 here, so the image gallery is empty and the text
		// gallery carries the reading.
		adapter = new Adapter_libary_reader(this, bean.getPic() == null ? 0 : picBook.getTotalpages(),
				bean.getFileDir(), picBook.getDonwUrl(),
				2, handler);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The file name is swapped for the page number plus a fixed suffix, keeping the
				// extension: with "a/b/1.png", position 4 gives "a/b/5_1000_1330.png".
				currentPageDownUrl = picBook.getDonwUrl().substring(0, picBook.getDonwUrl().lastIndexOf("/") + 1)
						+ (position + 1) + "_1000_1330"
						+ picBook.getDonwUrl().substring(picBook.getDonwUrl().lastIndexOf("."));

				currentView = (Adapter_libary_reader.ViewHolder) view.getTag();
				currentPage = position + 1;
				tv_page.setText(currentPage + "页");
				// Prefetch in batches. With loadCount 5 and 23 pages, reaching page 5 requests
				// pages 5 to 10 (the loop is inclusive). Reaching page 20 requests 20 to 23, since
				// 20 + 5 >= 23.
				if (currentPage % loadCount == 0) {
					if (currentPage + loadCount >= picBook
							.getTotalpages()) {
						for (int i = currentPage; i <= picBook
								.getTotalpages(); i++) {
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
				float[] d = new float[9];
				sourceMatrix.getValues(d);
				// When getDownOrTry() is 1, both galleries are told the page, keeping them in step
				// whichever one the reader moves.
				if (bean.getDownOrTry() == 1) {
					gallery.setCurrentPage(currentPage);
					if (gallery_textread != null)
						gallery_textread.setCurrentPage(currentPage);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// currentPage still holds its initial 1 here, so this requests pages 1 to loadCount before
		// anything is selected.
		for (int i = currentPage; i <= loadCount; i++) {
			loadData(i);
		}
		btn_jump = (LinearLayout) findViewById(R.id.layout_libary_reader_btn_jump);
		btn_jump.setOnClickListener(this);
		btn_textRead = (LinearLayout) findViewById(R.id.layout_libary_reader_btn_txt);
		btn_textRead.setOnClickListener(this);
		btn_donwload = (LinearLayout) findViewById(R.id.layout_libary_reader_btn_down);
		btn_donwload.setOnClickListener(this);

		// For getDownOrTry() 1, the download button is hidden, and so is the text button when the
		// save status is 1. For any other value, only the download button stays.
		if (bean.getDownOrTry() == 1) {
			if (bean.getBookSavestatus() == 1)// 没有图文
				btn_textRead.setVisibility(View.GONE);
			btn_donwload.setVisibility(View.GONE);

		} else {
			btn_textRead.setVisibility(View.GONE);
		}

		gallery_textread = (TxtReaderGallery) findViewById(R.id.layout_libary_reader_gallery_txt);
		// The text adapter always gets the full page count, unlike the image adapter.
		adapter_txt = new Adapter_libary_reader_txt(this, picBook
				.getTotalpages(), bean.getFileDir());

		if (bean.getDownOrTry() == 1) {
			gallery_textread.setLibaryOrDissertation(1, bean.getBookcode());
		}

		gallery_textread.setAdapter(adapter_txt);
		if (bean.getPic() == null) {
			gallery_textread.setVisibility(View.VISIBLE);
		}

		gallery_textread.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selections here update currentPage, which onBackPressed uses to resync the image
				// gallery and onDestroy saves as the bookmark.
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

	private int currentPage = 1;

	private void showGopageDialoge() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_gotopage, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setView(dialogView);
		// The window's content is replaced after show(), so the controls are looked up on the
		// window, not on dialogView.
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的内容页面,layout_dialog_gotopage.xml文件中怎么编写，决定了显示效果
		window.setContentView(R.layout.layout_dialog_gotopage);
		TextView title = (TextView) window
				.findViewById(R.id.layout_dialog_pagecount);
		// Shows the position as current over total, for example "12/80".
		title.setText(currentPage + "/" + picBook.getTotalpages());
		final EditText editText = (EditText) window
				.findViewById(R.id.layout_dialog_title_edit);
		Button button = (Button) window
				.findViewById(R.id.layout_dialog_btn_submit);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String edt = editText.getEditableText().toString();
				// Empty input is ignored; whatever parsePage returns is range-checked by
				// goToPageAndDismiss.
				if (!Common.isNull(edt)) {
					goToPageAndDismiss(Common.parsePage(edt));
				}
			}
		});

		editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean res = false;
				// IME_NULL covers the Enter key of a hardware keyboard, IME_ACTION_DONE the soft
				// keyboard's done key.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					String edt = editText.getEditableText().toString();
					if (!Common.isNull(edt)) {
						goToPageAndDismiss(Common.parsePage(edt));
						res = true;
					}
				}
				return res;
			}
		});
		// The hint is fresh from the database. Save status 1 uses the picture part's current page,
		// and status 2 the smaller of picture and text, so 40 and 35 gives 35. Other statuses show
		// no hint, which only advises: the jump checks just the total.
		if (bean.getDownOrTry() == 1) {
			newBean = db_lib.selectOne(bean.getBookcode());
			int maxPage = -1;
			switch (newBean.getBookSavestatus()) {
			case 1:
				maxPage = newBean.getPic().getCurrentpage();
				break;
			case 2:
				maxPage = Math.min(newBean.getPic().getCurrentpage(), newBean
						.getTxt().getCurrentpage());
				break;
			}
			if (maxPage != -1)
				editText.setHint("当前可跳转的最大页数为：" + maxPage);
		}
		Button cancleBtn = (Button) window
				.findViewById(R.id.layout_dialog_cancle);
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void goToPageAndDismiss(int num) {
		// The valid range is 1 to total inclusive. With 80 pages, 0 or 81 shows the toast and
		// leaves the dialog open, while 80 selects position 79.
		if (num > picBook.getTotalpages() || num < 1) {
			showToast("请输入有效的页数，有效页为1-" + picBook.getTotalpages(),
					Toast.LENGTH_SHORT);
		} else {
			gallery.setSelection(num - 1);
			dialog.dismiss();
		}
	}

	public int screenWidth;
	public int screenHeight;
	private int[] wh;

	/**
	 * Fits the bitmap to the screen. It scales by the smaller of the width and height ratios, then
	 * centres along the other axis. For a 720x1280 screen and a 1000x1330 bitmap, the scale is
	 * 0.72. The height becomes 957.6, shifted down by (1280 - 957.6) / 2 = 161.2. The scale is
	 * post-applied to the view's existing matrix, and the drawable must be a BitmapDrawable.
	 */
	private void scancleCenter(MyImageView iv) {
		Matrix matrix = iv.getImageMatrix();
		BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		float scan = Math.min(((float) wh[0] / (float) bitmapWidth),
				((float) wh[1] / (float) bitmapHeight));
		matrix.postScale(scan, scan);
		if (scan == ((float) wh[0] / (float) bitmapWidth)) {
			matrix.postTranslate((float) 0, (float) (wh[1] - bitmapHeight
					* scan)
					/ (float) 2);
		} else {
			matrix.postTranslate((float) (wh[0] - bitmapWidth * scan)
					/ (float) 2, (float) 0);
		}
		iv.setImageMatrix(matrix);

	}

	public void loadData(int page) {
		if (bean.getPic() == null) {// a book with text only has no page pictures to fetch
			return;
		}
		// Same naming rule as the selection listener: page 3 with "a/b/1.png" requests
		// "a/b/3_1000_1330.png".
		String url = picBook.getDonwUrl().substring(0, picBook.getDonwUrl().lastIndexOf("/") + 1)
				+ page
				+ "_1000_1330"
				+ picBook.getDonwUrl().substring(picBook.getDonwUrl().lastIndexOf("."));
		// The request only starts the service. The outcome comes back as a finish or failed
		// broadcast carrying this downUrl, handled by ReaderReceivier.
		final Intent service = new Intent(this, Service_onlineread.class);
		service.putExtra("type", 2);
		service.putExtra("sourceUrl", picBook.getSourceUrl());
		service.putExtra("downUrl", url);
		service.putExtra("fileDir", bean.getFileDir());
		service.putExtra("page", page);
		service.putExtra("txtOrPic", 1);
		service.putExtra("action",
				"ddlib.lorranix.dissertation.thread.lineread.start");
		startService(service);
	}

	/**
	 * The view is set to GONE only when the slide ends, so it stays drawn while moving.
	 * clearAnimation cancels any slide still running.
	 */
	private void disAppearBottom(final View view) {
		Animation Ani = AnimationUtils.loadAnimation(this,
				R.anim.animation_disappear_y_down);
		Ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.clearAnimation();
		view.startAnimation(Ani);
	}

	/**
	 * VISIBLE is set before starting, otherwise the appearing slide would not be drawn.
	 */
	private void appearBottom(View view) {
		Animation Ani = AnimationUtils.loadAnimation(this,
				R.anim.animation_appear_y_down);
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		view.startAnimation(Ani);
	}

	private void disAppearTitle(final View view) {
		Animation Ani = AnimationUtils.loadAnimation(this,
				R.anim.animation_disappear_y_up);
		Ani.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.clearAnimation();
		view.startAnimation(Ani);
	}

	private void appearTitle(View view) {
		Animation Ani = AnimationUtils.loadAnimation(this,
				R.anim.animation_appear_y_up);
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		view.startAnimation(Ani);
	}

	@Override
	public void onBackPressed() {
		// While the text gallery is shown, Back closes it and moves the image gallery to the page
		// read in text mode; otherwise the activity finishes.
		if (gallery_textread.getVisibility() == View.VISIBLE) {
			disappearTextRead();
			gallery.setSelection(currentPage - 1);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Saves the page as the bookmark that onCreate restores as currentPage - 1.
		db_lib.upMark(currentPage, bean.getBookcode());
		unregisterReceiver(receivier);
		Intent service = new Intent(this, Service_onlineread.class);
		service.putExtra("type", 2);
		service.putExtra("action",
				"ddlib.lorranix.dissertation.thread.lineread.clearall");
		startService(service);
		super.onDestroy();
	}

	/**
	 * Receives the online-read broadcasts registered in onCreate and applies them to currentView
	 * only.
	 */
	class ReaderReceivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String downUrl = intent.getStringExtra("downUrl");
			if (action
					.equals("ddlib.lorranix.dissertation.thread.lineread.finish")) {
				if (downUrl.equals(currentPageDownUrl)) {
					// The local file is fileDir/<page>_1000_1330.<ext>, matching the downloaded
					// name. currentPage can be used because downUrl already matched the selected
					// page's URL.
					String url = bean.getFileDir()
							+ "/"
							+ currentPage
							+ "_1000_1330"
							+ picBook.getDonwUrl().substring(picBook.getDonwUrl().lastIndexOf("."));
					// The code handles both a bitmap returned at once and one delivered later
					// through the callback. The callback writes to the holder only if the image
					// view's tag equals the loaded file path, so a holder reused for another page
					// is left alone.
					Bitmap pic = loadimage.loadDrawable(url, currentView,
							new ImageCallback() {

								@Override
								public void imageLoad(Bitmap image,
										Object object, String filePath) {
									if (image != null
											&& ((Adapter_libary_reader.ViewHolder) object).content
													.getTag() != null
											&& ((Adapter_libary_reader.ViewHolder) object).content
													.getTag().toString()
													.equals(filePath)) {
										((Adapter_libary_reader.ViewHolder) object).content
												.setImageBitmap(image);
										((Adapter_libary_reader.ViewHolder) object).progress
												.setVisibility(View.GONE);
										((Adapter_libary_reader.ViewHolder) object).page
												.setVisibility(View.GONE);
										scancleCenter(((Adapter_libary_reader.ViewHolder) object).content);
									} else if (image == null
											&& ((Adapter_libary_reader.ViewHolder) object).content
													.getTag() != null
											&& ((Adapter_libary_reader.ViewHolder) object).content
													.getTag().toString()
													.equals(filePath)) {
										((Adapter_libary_reader.ViewHolder) object).progress
												.setVisibility(View.GONE);
										((Adapter_libary_reader.ViewHolder) object).page
												.setText(R.string.libary_loadfaile);
										((Adapter_libary_reader.ViewHolder) object).reload
												.setVisibility(View.VISIBLE);
									}
								}
							});
					// The URL is checked again before painting the bitmap returned directly.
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
			} else if (action
					.equals("ddlib.lorranix.dissertation.thread.lineread.failed")) {
				// A failure for the selected page hides the progress bar, shows the failure text
				// and reveals the reload control.
				if (downUrl.equals(currentPageDownUrl)) {
					ProgressBar pb = currentView.progress;
					pb.setVisibility(View.GONE);
					TextView tv = currentView.page;
					tv.setText(R.string.libary_loadfaile);
					currentView.reload.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_libary_reader_btn_jump:
			showGopageDialoge();
			break;
		case R.id.layout_libary_reader_btn_txt:
			// Opening text mode selects the same page and sends what 1 to hide the bars. Pressing
			// the button again while text is shown closes it.
			String txtDir = bean.getFileDir() + "/" + currentPage + ".txt";
			if (gallery_textread.getVisibility() == View.VISIBLE) {
				disappearTextRead();
			} else {
				gallery_textread.setVisibility(View.VISIBLE);
				gallery_textread.setSelection(currentPage - 1);
				handler.sendEmptyMessage(1);
				appearTextRead(txtDir);
			}
			break;
		case R.id.layout_libary_reader_btn_down:
			// Downloading is allowed on Wi-Fi. On 3G it is allowed only when "3G_IS_STOPLOAD" is
			// false, and it defaults to true, so 3G is blocked unless changed.
			if (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_WIFI
					|| (NetWorkUtil.getNetWorkStatus(this) == NetWorkUtil.NET_WORK_3G && !shared
							.getBoolean("3G_IS_STOPLOAD", true))) {
				db_lib.upDownOrTryToDown(bean.getBookcode());
				Intent service = new Intent(this, Service_download.class);
				service.putExtra("typeid", 2);
				service.putExtra("action",
						"com.lorranix.ddlib.fudan.thread.libary.start.Thread_dissertation_info_down");
				// The bean is marked in memory and in the database before it goes to
				// Service_download; the reader then finishes.
				bean.setDownOrTry(1);
				service.putExtra("data", bean);
				startService(service);
				finishActivity();
			} else {
				showToast("已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置", Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The text gallery becomes GONE only at the end of its slide-out.
	 */
	private void disappearTextRead() {
		Animation titleAni = AnimationUtils.loadAnimation(this,
				R.anim.animation_disappear_y_down);
		titleAni.setAnimationListener(new AnimationListener() {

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
	 * Only animates; the caller has already made the text gallery visible and selected the page.
	 */
	private void appearTextRead(final String fileDir) {
		Animation titleAni = AnimationUtils.loadAnimation(this,
				R.anim.animation_appear_y_down);
		titleAni.setAnimationListener(new AnimationListener() {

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

}
