/*
 * Keeps the text-download records for periodicals in the periodicalinfotxt table, keyed by
 * bookcode, through the shared DataBaseHelper. It uses the same bean and column layout as the
 * picture table, except that nothing here updates donwurl. Rows are created by insertOne, changed
 * column by column through the up* methods, and read back by selectOne. Each method fetches the
 * database from the helper, so calls need no setup order.
 */
package com.lorranix.ddlib.fudan.periodical.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;

/**
 * @describe 类描述：期刊文献文本下载信息操作类
 */
public class DB_periodical_info_txt {
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;

	public DB_periodical_info_txt(Context context) {
		// The helper comes from getInstance, so this class and the picture and info classes share
		// one helper.
		this.dbHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * 插入一条文本下载信息数据
	 * 
	 * @param bean
	 *            文本下载信息
	 */
	public long insertOne(Bean_periodical_info_pictxt bean) {
		// Returns the new row id, or -1 if SQLite rejects the row; status is left for upDonwState.
		db = dbHelper.getWritableDatabase();
		ContentValues cValue = new ContentValues();
		cValue.put("bookcode", bean.getBookcode());
		cValue.put("currentpage", bean.getCurrentpage());
		cValue.put("donwurl", bean.getDonwUrl());
		cValue.put("filedir", bean.getFileDir());
		cValue.put("sourceurl", bean.getSourceUrl());
		cValue.put("totalpages", bean.getTotalpages());
		return db.insert("periodicalinfotxt", null, cValue);
	}

	/**
	 * 删除一条文本下载信息
	 * 
	 * @param bookCode
	 *            期刊检索号
	 * @return
	 */
	public int deleteOne(String bookCode) {
		db = dbHelper.getWritableDatabase();
		// A null bookCode becomes the text "null" through String.valueOf and only matches rows
		// stored under that text.
		return db.delete("periodicalinfotxt", "bookcode=?",
				new String[] { String.valueOf(bookCode) });
	}

	/**
	 * 更新当前页
	 * 
	 * @param currentPage
	 *            当前页
	 * @param bookcode
	 *            期刊检索号
	 * @return 更新条数
	 */
	public int upCurrentPage(int currentPage, String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentpage", currentPage);
		// Returns the number of rows changed, so 0 means no text record exists for this bookcode.
		return db.update("periodicalinfotxt", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * 根据检索号，更新期刊文本下载总页数
	 * 
	 * @param bookcode
	 *            期刊检索号
	 * @param totalPage
	 *            总页数
	 * @return 更新条数
	 */
	public int upTotalPage(String bookcode, int totalPage) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("totalpages", totalPage);
		return db.update("periodicalinfotxt", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * 根据期刊检索号更新下载状态
	 * 
	 * @param status
	 *            下载状态
	 * @param bookcode
	 *            期刊检索号
	 * @return 更新条数
	 */
	public int upDonwState(int status, String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		// The status value is stored as given; the download thread writes its task status to the
		// info table, not here.
		return db.update("periodicalinfotxt", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * 根据期刊检索号，查询一条文本下载信息
	 * 
	 * @param bookcode
	 *            期刊检索号
	 * @return
	 */
	public Bean_periodical_info_pictxt selectOne(String bookcode) {
		db = dbHelper.getReadableDatabase();
		Bean_periodical_info_pictxt bean = null;
		Cursor cursor = db.query("periodicalinfotxt", null, "bookcode=?",
				new String[] { String.valueOf(bookcode) }, null, null, null);
		// With several rows for one bookcode only the first is used; with none the method returns
		// null.
		if (cursor.moveToFirst()) {
			bean = new Bean_periodical_info_pictxt();
			bean.setBookcode(cursor.getString(cursor
					.getColumnIndex("bookcode")));
			bean.setCurrentpage(cursor.getInt(cursor
					.getColumnIndex("currentpage")));
			bean.setDonwUrl(cursor.getString(cursor.getColumnIndex("donwurl")));
			bean.setFileDir(cursor.getString(cursor.getColumnIndex("filedir")));
			bean.setSourceUrl(cursor.getString(cursor
					.getColumnIndex("sourceurl")));
			bean.setTotalpages(cursor.getInt(cursor
					.getColumnIndex("totalpages")));
		}
		// The cursor is closed on both paths before the bean, or null, is returned.
		cursor.close();
		return bean;
	}
}
