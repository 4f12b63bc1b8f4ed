/*
 * Supplies one list row per page of a book whose pages are stored as image files, with pages
 * numbered from 1. Each getView binds a new or recycled row through its ViewHolder and tells the
 * supplied Handler whether that page also has a text file. It then loads the page image from
 * fileDir through AsyncLoadImageFromFile, tagging the row with the image path. A late callback
 * therefore refreshes the list only if the row still shows that page. The reload button passes its
 * page number back to the activity selected by the which code.
 */
package com.lorranix.ddlib.fudan.libary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.asyncloadimage.AsyncLoadImageFromFile;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.dissertation.Activity_dissertation_reader;
import com.lorranix.ddlib.fudan.libary.Activity_libary_reader;
import com.lorranix.ddlib.fudan.libary.view.MyImageView;
import com.lorranix.ddlib.fudan.periodical.Activity_periodical_reader;

import java.io.File;

public class Adapter_libary_reader extends BaseAdapter {
	// 上下文对象
	private Context context;
	// 布局填充器
	private LayoutInflater inflater;
	// 页码
	private int pageCount, currentPage;
	private String fileDir;
	private String onePageUrl;
	// 屏幕宽高
	private int[] wh;
	private AsyncLoadImageFromFile loadimage;
	// 标志是哪个activity
	private int which;
	/**
	 * Gets one message with what set to 3 from every getView call, with arg1 set to VISIBLE or
	 * GONE.
	 */
	private Handler mHandler;

	public Adapter_libary_reader(Context context, int pageCount, String fileDir,
			String onePageUrl, int which, Handler mHandler) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pageCount = pageCount;
		this.fileDir = fileDir;
		this.onePageUrl = onePageUrl;
		// Read once here; wh[1] sets the reload button's top margin, and wh[0] and wh[1] are the
		// bounds used by scancleCenter.
		this.wh = Common.getDevicePix(context);
		this.loadimage = new AsyncLoadImageFromFile(context);
		this.which = which;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position从0开始的，页码是从1开始的
		currentPage = position + 1;
		Log.e("TAG", "######getView####" + currentPage);
		final ViewHolder holder;
		// Only a newly inflated row gets its views looked up and its listener attached. A recycled
		// row reuses the holder stored as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_libary_reader_item,
					null);
			holder = new ViewHolder();
			holder.content = (MyImageView) convertView
					.findViewById(R.id.layout_libary_reader_item_iv);
			holder.page = (TextView) convertView
					.findViewById(R.id.layout_libary_reader_item_page);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.layout_libary_reader_item_progressbar);
			holder.reload = (Button) convertView
					.findViewById(R.id.layout_libary_reader_item_reload);
			// 设置refresh按钮的位置
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.reload
					.getLayoutParams();
			// Integer division runs before the multiply, so a wh[1] of 1000 gives 333 * 2 = 666,
			// not 667.
			layoutParams.setMargins(0, wh[1] / 3 * 2, 0, 0);
			holder.reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is reset to the current page on every bind, so a recycled row
					// reloads the page it now shows, not the page it was created for.
					int page = (Integer) v.getTag();
					// The context must be the activity that matches the which value, or the cast
					// throws. Any other value makes the button do nothing.
					switch (Adapter_libary_reader.this.which) {
					case 46:
						((Activity_libary_reader) Adapter_libary_reader.this.context)
								.loadData(page);
						break;
					case 2:
						((Activity_dissertation_reader) Adapter_libary_reader.this.context)
								.loadData(page);
						break;
					case 24:
						((Activity_periodical_reader) Adapter_libary_reader.this.context)
								.loadData(page);
						break;
					default:
						break;
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Sent on every bind, including rebinds caused by notifyDataSetChanged. arg1 reflects only
		// whether fileDir/N.txt exists for this page.
		Message mes = new Message();
		mes.what = 3;
		// 给标记设置数据
		if (fileIsExist(fileDir + "/" + currentPage
				+ ".txt")) {
			mes.arg1 = View.VISIBLE;
		} else {
			mes.arg1 = View.GONE;
		}
		mHandler.sendMessage(mes);

		// 设置数据
		holder.page.setVisibility(View.VISIBLE);
		holder.progress.setVisibility(View.VISIBLE);
		String pc = currentPage + "";
		holder.page.setText(pc);
		holder.reload.setTag(currentPage);
		String currentUrl = onePageUrl.substring(0,
				onePageUrl.lastIndexOf("/"))
				+ currentPage
				+ "_1000_1330"
				+ onePageUrl.substring(onePageUrl.lastIndexOf("."));
		Log.e("onePageUrl", onePageUrl);
		// Takes the extension from onePageUrl, so fileDir "/sd/b", page 5 and a ".jpg" URL give
		// "/sd/b/5_1000_1330.jpg". If onePageUrl has no ".", substring(-1) throws.
		String dir = fileDir + "/" + currentPage + "_1000_1330"
				+ onePageUrl.substring(onePageUrl.lastIndexOf("."));
		Log.e("TAG", "dir:" + dir);
		// 方便判断
		holder.content.setTag(dir);
		// Clears the image left over from the page this recycled row showed before, so it doesn't
		// flash up while the new page loads.
		holder.content.setImageDrawable(null);
		// 判断文件是否存在
		File file = new File(dir);
		// If the path is missing or is a directory, no load starts, and the page number and
		// progress bar stay visible.
		if (file.isFile()) {
			// 开启异步线程加载图片
			Bitmap bitmap = loadimage.loadDrawable(dir, holder,
					new AsyncLoadImageFromFile.ImageCallback() {
						@Override
						public void imageLoad(Bitmap image, Object holder,
								String imageUrl) {
							if (image != null) {
								ViewHolder mHolder = (ViewHolder) holder;
								String url = mHolder.content.getTag()
										.toString();
								// The row may have been rebound to another page while loading, so
								// only a matching path triggers notifyDataSetChanged. That call
								// makes getView run again and ask loadDrawable for the same path.
								if (url.equals(imageUrl)) {
									notifyDataSetChanged();
								}
							}
						}
					});
			// A non-null return is shown at once and hides the page number and progress bar. A
			// null return leaves them visible until the callback refreshes the list.
			if (bitmap != null) {
				Log.e("s1", "bitmap != null" + position);
				Log.e("s1", bitmap.getHeight() + "," + bitmap.getWidth());
				holder.content.setImageHeight(bitmap.getHeight());
				holder.content.setImageWidth(bitmap.getWidth());
				holder.content.setImageBitmap(bitmap);
				holder.page.setVisibility(View.GONE);
				holder.progress.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * exists() is also true for a directory with that name.
	 */
	private boolean fileIsExist(String filepath) {
		File f = new File(filepath);
		if (!f.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Scales the shown bitmap by the smaller of the two screen-to-bitmap ratios, then centers it
	 * along the other axis. Example: screen 1080x1920 and bitmap 540x800 give ratios 2.0 and 2.4,
	 * so the scale is 2.0, the image is 1600 high and it moves down (1920-1600)/2 = 160. Throws if
	 * the drawable is not a BitmapDrawable.
	 */
	private void scancleCenter(ImageView iv) {
		// 剧中显示图片
		Matrix matrix = iv.getImageMatrix();
		BitmapDrawable bmpDrawable = (BitmapDrawable) iv.getDrawable();
		Bitmap bitmap = bmpDrawable.getBitmap();
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		// 算出缩放后的大小。最终会缩放成WXH，保持比例
		float scan = Math.min((float) wh[0] / w, (float) wh[1] / h);
		// 放大或缩小
		matrix.postScale(scan, scan);
		// True when the width ratio was the smaller one, so the width fills the screen and only
		// vertical space is left over.
		if (scan == (float) wh[0] / w) {
			// 平移图片,x轴不要移动，y轴居中
			matrix.postTranslate(0, (wh[1] - h * scan) / 2);
		} else {
			matrix.postTranslate((wh[0] - w * scan) / 2, 0);
		}
		iv.setImageMatrix(matrix);
	}

	public class ViewHolder {
		public MyImageView content;
		public TextView page;
		public ProgressBar progress;
		public Button reload;
	}
}
