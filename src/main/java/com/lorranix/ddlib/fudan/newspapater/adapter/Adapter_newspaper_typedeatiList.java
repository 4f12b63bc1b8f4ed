/*
 * Lists the issues of one newspaper, each with a download button or a status label, and starts
 * downloads. A row's status comes from the local newspaper record table, looked up by issue date
 * and the paper id from the type bean. A tap is allowed on Wi-Fi, or on 3G when the
 * "3G_IS_STOPLOAD" preference is false. It inserts a new waiting record, hands that record and the
 * archive path to the download service, and switches the row to a downloading label. Rows are
 * recycled through viewHolder.
 */
package com.lorranix.ddlib.fudan.newspapater.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.net.NetWorkUtil;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_oneperiod;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_typeValue;
import com.lorranix.ddlib.fudan.newspapater.db.DB_newspaper_my;
import com.lorranix.ddlib.fudan.service.Service_download_newspaper;

import java.util.List;

/**
 * 每个报纸列表的列表
 * 
 */
public class Adapter_newspaper_typedeatiList extends BaseAdapter {

	private Context context;
	private List<Bean_newspaper_oneperiod> beans;
	private LayoutInflater inflater;
	/**
	 * Supplies the paper id used in download paths and database lookups, plus the type and name
	 * stored in new records.
	 */
	private Bean_newspaper_typeValue tvBean;
	/**
	 * Used both to find an issue's existing record when binding and to insert a new one on click.
	 */
	private DB_newspaper_my db_search;
	private SharedPreferences shared;

	public Adapter_newspaper_typedeatiList(Context context,
			List<Bean_newspaper_oneperiod> beans,
			Bean_newspaper_typeValue tvBean) {
		this.context = context;
		this.tvBean = tvBean;
		this.db_search = new DB_newspaper_my(context);
		this.inflater = LayoutInflater.from(context);
		this.beans = beans;
		this.shared = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Bean_newspaper_oneperiod bean = beans.get(position);

		viewHolder holder = null;

		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(
					R.layout.layout_newspaper_typedetail_papernum, null);

			holder.numTv = (TextView) convertView
					.findViewById(R.id.layout_newspaper_typedetail_numlist_num);
			holder.labelTv = (TextView) convertView
					.findViewById(R.id.layout_newspaper_typedetail_numlist_download_success);
			holder.downBtn = (Button) convertView
					.findViewById(R.id.layout_newspaper_typedetail_numlist_download);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();

			// A recycled row is reset to show the button; the database lookup below then sets its
			// final state.
			holder.labelTv.setVisibility(View.GONE);
			holder.downBtn.setVisibility(View.VISIBLE);
		}

		holder.numTv.setText(bean.getGetDate());
		// The date tag lets the click handler check that this recycled holder still shows the same
		// issue.
		holder.numTv.setTag(bean.getGetDate());

		final viewHolder clickHolder = holder;
		holder.downBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The preference defaults to true, so on 3G downloads are refused until it has
				// been set to false; any other network status shows the toast.
				if (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_WIFI
						|| (NetWorkUtil.getNetWorkStatus(context) == NetWorkUtil.NET_WORK_3G && !shared
								.getBoolean("3G_IS_STOPLOAD", true))) {

					// The holder is relabelled only if its date tag still matches the issue at the
					// captured position; the tapped button is hidden either way.
					if (clickHolder.numTv.getTag().toString()
							.equals(beans.get(position).getGetDate())) {
						clickHolder
								.labelTv
								.setText(R.string.service_download_doing);
						clickHolder.labelTv.setVisibility(View.VISIBLE);
					}
					v.setVisibility(View.GONE);

					// do download
					if (bean != null) {

						// The date is split after characters 4 and 6, so it needs at least six
						// characters. For date "ABCDEFGH" and id "N", the archive path is
						// "N/ABCD/EF/GH.zip" and the XML path is
						// "N/ABCD/EF/GH/ABCDEFGH_brief.xml".
						String numdate = bean.getGetDate();
						String newsid = tvBean.getId();

						String url = newsid + "/" + numdate.substring(0, 4)
								+ "/" + numdate.substring(4, 6) + "/"
								+ numdate.substring(6) + ".zip";

						Log.e("TAG", "准备下载的url:" + url);

						String xmlDir = newsid + "/" + numdate.substring(0, 4)
								+ "/" + numdate.substring(4, 6) + "/"
								+ numdate.substring(6) + "/" + numdate
								+ "_brief.xml";

						Bundle bundle = new Bundle();
						bundle.putString("action",
								"com.sursrn.ddlib.service.downloadnewspaper.start");

						bundle.putString("downLoadUrl", url);

						// From here on, bean names this new record and shadows the issue bean.
						// Both states start at 3, which the binding below shows as waiting, and
						// the counters start at zero.
						Bean_newspaper_my bean = new Bean_newspaper_my();
						bean.setCurrentlenth(0);
						bean.setFilelenth(0);
						bean.setVisitdate(Common.getTodayDate());
						bean.setDownstate(3);
						bean.setUnzipstate(3);
						bean.setZipnntries(0);
						bean.setUnzipprogress(0);
						bean.setIsalreadyread(1);
						bean.setDownloadurl(url);
						bean.setNewspaperid(newsid);
						bean.setXmldir(xmlDir);
						bean.setNewspaperdate(numdate);
						bean.setNewspapertypename(tvBean.getPaperType());
						bean.setNewspapername(tvBean.getPaperName());
						// The id returned by the insert is cast to int and stored in the record,
						// so the bundled record carries its database row id.
						int id = (int) db_search.insertInfo(bean);

						bean.setId(id);
						bundle.putSerializable("bean", bean);

						Intent service = new Intent(context,
								Service_download_newspaper.class);
						service.putExtras(bundle);
						// The service receives the start action string, the archive path and the
						// record.
						context.startService(service);
					}
				} else {
					Toast.makeText(context, "已禁止“非wifi环境下载”！如需修改，请到“个人中心”设置",
							5000).show();
				}
			}
		});

		if (bean != null) {
			// A record found for this date and paper hides the button. The label text is then
			// picked from the record's download state, or from its unzip state when the download
			// state is 0.
			Bean_newspaper_my bean_db = db_search.findOnepaper(
					bean.getGetDate(), tvBean.getId());
			if (bean_db != null) {
				int downloadstate = bean_db.getDownstate();
				int unzipstate = bean_db.getUnzipstate();
				holder.downBtn.setVisibility(View.GONE);
				holder.labelTv.setVisibility(View.VISIBLE);
				if (downloadstate == 0) {
					// With download state 0, unzip state 1 shows success and 2 shows unzipping;
					// any other value leaves the label's previous text.
					switch (unzipstate) {
					case 1:
						holder.labelTv.setText(R.string.download_success);
						break;

					case 2:
						holder.labelTv
								.setText(R.string.service_unzip_doing);
						break;
					}
				} else {
					switch (downloadstate) {
					case 0:
						holder.labelTv
								.setText(R.string.service_unzip_doing);
						break;

					case 1:
						holder.labelTv
								.setText(R.string.service_download_doing);
						break;

					case 2:
						holder.labelTv
								.setText(R.string.service_download_pause);
						break;

					case 3:
						holder.labelTv.setText(R.string.service_download_wait);
						break;
					}
				}
			} else {
				// No record means the issue has not been queued, so the button is shown and the
				// label hidden.
				holder.downBtn.setVisibility(View.VISIBLE);
				holder.labelTv.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
