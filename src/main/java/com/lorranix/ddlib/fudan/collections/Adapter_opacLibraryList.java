/*
 * Builds one row per copy of a title for the summary screen's holding list. Each row shows a
 * multi-line text made from the copy's fields, plus a link that opens Activity_jiaweixiangtu with
 * the copy's map address. The link is hidden when the copy has no map address.
 */
package com.lorranix.ddlib.fudan.collections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;

import java.util.List;

/**
 * 图书详细信息视图适配器
 * 
 */
public class Adapter_opacLibraryList extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Bean_opacLibraryList_item> opacLibraryList; // 图书所有的基本信息
	private Context context;
	/**
	 * Scratch field overwritten on every getView call, so it only holds the row currently being
	 * built.
	 */
	private Bean_opacLibraryList_item bean;

	public Adapter_opacLibraryList(Context context,
			List<Bean_opacLibraryList_item> opacLibraryList) {
		super();
		this.opacLibraryList = opacLibraryList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return opacLibraryList.size();
	}

	@Override
	public Object getItem(int pos) {
		return opacLibraryList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup v) {
		// A fresh row is inflated on every call; the recycled view passed in is ignored.
		view = inflater.inflate(R.layout.layout_collections_summary_opaclibrarylist_item, null);
		bean = opacLibraryList.get(pos);
		// 图书的详细信息填充在这里
		TextView content = (TextView) view
				.findViewById(R.id.layout_collections_summary_item_content);
		TextView jiaweixiangtu = (TextView) view
				.findViewById(R.id.layout_collections_summary_item_jiaweixiangtu);
		jiaweixiangtu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the item by pos at click time instead of using bean, because bean has been
				// overwritten by later getView calls by then.
				Bundle b = new Bundle();
				b.putString(Activity_jiaweixiangtu.MAP_URL,
						opacLibraryList.get(pos).getMapUrl());
				Intent intent = new Intent(context, Activity_jiaweixiangtu.class);
				intent.putExtras(b);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate) ;
			}
		});
		// 如果MapUrl为空，则不显示 加微显示此图书详细信息
		if (Common.isNull(bean.getMapUrl())) {
			jiaweixiangtu.setVisibility(View.GONE);
		}

		String suoshuhao = bean.getLocal(); // 索书号
		String suoshugan = bean.getPlacevalue(); // 所属馆
		String tiaomahao = bean.getBarcode(); // 条码号
		String zhuangtai = bean.getState(); // 状态
		String docnum = bean.getDocnum(); // 图书编号
		String itemsequence = bean.getItemsequence();// 单册的馆藏序号
		String isCanPre = bean.getIsCanPre();// 单册是否可以预约 true可以 false不可以
		String loanDate = bean.getLoanDate();// 单册的借阅日期
		String returnDate = bean.getReturnDate();// 单册的归还日期
		String cancelReserveDate = bean.getCancelReserveDate();// 取消预约时间

		// Each non-empty field adds one "label:value" line; call number "X" and state "3" give
		// "索书号:X\n状态:借出\n".
		String contentStr = "";
		if (suoshuhao != null && suoshuhao.length() > 0) {
			contentStr += "索书号:" + suoshuhao + "\n";
		}
		if (suoshugan != null && suoshugan.length() > 0) {
			contentStr += "所属馆:" + suoshugan + "\n";
		}
		if (tiaomahao != null && tiaomahao.length() > 0) {
			contentStr += "条码号:" + tiaomahao + "\n";
		}
		if (zhuangtai != null && zhuangtai.length() > 0) {

			String zhuangtaiStr = "";
			// Only 2, 3 and 4 have labels; any other number leaves "状态:" with nothing after it,
			// and a non-numeric state makes parseInt throw.
			switch (Integer.parseInt(zhuangtai)) {
			case 2: // 2在馆
				zhuangtaiStr = "在馆";
				break;
			case 3: // 3借出
				zhuangtaiStr = "借出";
				break;
			case 4: // 4丢失
				zhuangtaiStr = "丢失";
				break;
			}
			contentStr += "状态:" + zhuangtaiStr + "\n";
		}
		if (docnum != null && docnum.length() > 0) {
			contentStr += "图书编号:" + docnum + "\n";
		}
		if (itemsequence != null && itemsequence.length() > 0) {
			contentStr += "单册的馆藏序号:" + itemsequence + "\n";
		}
		if (isCanPre != null && isCanPre.length() > 0) {
			// Only the exact string "true" counts as reservable; any other non-empty value gives
			// the "cannot reserve" text.
			contentStr += "单册"
					+ (isCanPre.equals("true") ? "可以预约\n" : "不可以预约\n");
		}
		if (loanDate != null && loanDate.length() > 0) {
			contentStr += "单册借阅日期:" + loanDate + "\n";
		}

		if (returnDate != null && returnDate.length() > 0) {
			contentStr += "单册归还日期:" + returnDate + "\n";
		}

		if (cancelReserveDate != null && cancelReserveDate.length() > 0) {
			contentStr += "取消预约时间:" + cancelReserveDate + "\n";
		}

		content.setText(contentStr);
		return view;
	}
	
	/**
	 * @param idRes
	 * @return 资源idRes通过资源获取字符串
	 */
	public String id2String(int idRes){
		// Resolves a string resource through the context given to the constructor.
		return context.getResources().getString(idRes);
	}
 

}
