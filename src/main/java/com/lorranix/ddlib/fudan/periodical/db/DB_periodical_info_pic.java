/*
 * Keeps the picture-download records for periodicals in the periodicalinfopic table, keyed by
 * bookcode, through the shared DataBaseHelper. insertOne creates a row from a
 * Bean_periodical_info_pictxt, and each up* method changes one column of the rows whose bookcode
 * matches. deleteOne removes those rows, and selectOne maps the first match back into a bean.
 * Every method fetches the database from the helper again, so no open step is needed before a
 * call.
 */
package com.lorranix.ddlib.fudan.periodical.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info_pictxt;

/**
 * @describe 类描述：期刊文献图片下载信息操作类
 */
public class DB_periodical_info_pic {
	/**
	 * Reassigned at the start of every method, so it only holds the handle from the latest call.
	 */
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;

	public DB_periodical_info_pic(Context context) {
		// getInstance is used here, so every DB class built from a context goes through the same
		// helper.
		this.dbHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * 插入一条图片下载信息数据
	 * 
	 * @param bean
	 *            图片下载信息
	 */
	public long insertOne(Bean_periodical_info_pictxt bean) {
		// Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The
		// status column is not written here; upDonwState sets it later.
		db = dbHelper.getWritableDatabase();
		ContentValues cValue = new ContentValues();
		cValue.put("bookcode", bean.getBookcode());
		cValue.put("currentpage", bean.getCurrentpage());
		cValue.put("donwurl", bean.getDonwUrl());
		cValue.put("filedir", bean.getFileDir());
		cValue.put("sourceurl", bean.getSourceUrl());
		cValue.put("totalpages", bean.getTotalpages());
		return db.insert("periodicalinfopic", null, cValue);
	}

	/**
	 * 删除一条图片下载信息
	 * 
	 * @param bookCode
	 *            期刊检索号
	 * @return
	 */
	public int deleteOne(String bookCode) {
		db = dbHelper.getWritableDatabase();
		// String.valueOf turns a null bookCode into the text "null", so a null key matches rows
		// stored under that text instead of throwing.
		return db.delete("periodicalinfopic", "bookcode=?",
				new String[] { String.valueOf(bookCode) });
	}

	/**
	 * 根据检索号，更新期刊图片下载总页数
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
		// The returned count is 0 when no row has this bookcode, which tells a missing record
		// apart from a real update.
		return db.update("periodicalinfopic", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * 根据检索号，更新期刊图片压缩包下载地址
	 * 
	 * @param bookcode
	 *            期刊检索号
	 * @param donwUrl
	 *            期刊图片压缩包下载地址
	 * @return 更新条数
	 */
	public int upDonwUrl(String bookcode, String donwUrl) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("donwurl", donwUrl);
		// Stores the archive URL that the download thread reads from the server reply when the
		// picture part is confirmed.
		return db.update("periodicalinfopic", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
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
		return db.update("periodicalinfopic", values, "bookcode=?",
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
		return db.update("periodicalinfopic", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * 根据期刊检索号，查询一条图片下载信息
	 * 
	 * @param bookcode
	 *            期刊检索号
	 * @return
	 */
	public Bean_periodical_info_pictxt selectOne(String bookcode) {
		db = dbHelper.getReadableDatabase();
		Bean_periodical_info_pictxt bean = null;
		Cursor cursor = db.query("periodicalinfopic", null, "bookcode=?",
				new String[] { String.valueOf(bookcode) }, null, null, null);
		// Only the first matching row is read, and null is returned when there is none. The status
		// column is not copied into the bean.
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
		// Closed in both the found and the not-found path before returning.
		cursor.close();
		return bean;
	}
}
