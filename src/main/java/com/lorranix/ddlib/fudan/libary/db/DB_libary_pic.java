/*
 * Reads, inserts, updates and deletes rows of the picturebook table in the shared SQLite database,
 * with one Bean_book per row. DB_libary_more calls selectByCode to attach a picture child to a
 * book, insertBook when saving one and deleteBookById when removing it. Each update method changes
 * one column of the row with the given _id.
 */
package com.lorranix.ddlib.fudan.libary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.libary.bean.Bean_book;

public class DB_libary_pic {
	/**
	 * Reassigned from dbHelper at the start of each method.
	 */
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;

	public DB_libary_pic(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);

	}

	/**
	 * 查询一本书
	 * 
	 * 
	 * @param bookcode
	 * @return
	 */
	public Bean_book selectByCode(String bookcode) {
		db = dbHelper.getReadableDatabase();
		// Looks up rows by bookcode; if several rows share the code only the first is read, and
		// null is returned when none match.
		Cursor cursor = db.query("picturebook", null, "bookcode=?", new String[] { String.valueOf(bookcode) }, null, null, null);
		Bean_book b = null;
		if (cursor.moveToFirst()) {
			b = new Bean_book();
			// The bookcode is taken from the argument rather than read from the cursor, because
			// the query has already matched on it.
			b.setBookcode(bookcode);
			b.setBookname(cursor.getString(cursor.getColumnIndex("bookname")));
			b.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
			b.setCurrentpage(cursor.getInt(cursor.getColumnIndex("currentpage")));
			b.setDownDate(cursor.getLong(cursor.getColumnIndex("downdate")));
			b.setDownOrTry(cursor.getInt(cursor.getColumnIndex("downortry")));

			b.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));

			b.setFiledir(cursor.getString(cursor.getColumnIndex("filedir")));

			b.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
			b.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

			b.setTotalpages(cursor.getInt(cursor.getColumnIndex("totalpages")));

			b.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
			b.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			b.setRequestUrl(cursor.getString(cursor.getColumnIndex("requesturl")));
		}
		cursor.close();

		return b;
	}

	/**
	 * 向数据库中插入一行数据
	 * 
	 * @param book
	 * @return
	 */
	public long insertBook(Bean_book book) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("bookcode", book.getBookcode());
		cv.put("bookname", book.getBookname());
		cv.put("coverdir", book.getCoverdir());
		cv.put("currentpage", book.getCurrentpage());
		cv.put("downdate", book.getDownDate());
		cv.put("downortry", book.getDownOrTry());
		cv.put("downurl", book.getDownurl());
		cv.put("filedir", book.getFiledir());
		cv.put("readed", book.getReaded());
		cv.put("status", book.getStatus());
		cv.put("totalpages", book.getTotalpages());
		cv.put("visitdate", book.getVisitDate());
		cv.put("requesturl", book.getRequestUrl());

		// Returns the new _id, or -1 when the insert fails; DB_libary_more stores the id on the
		// bean only when it is not -1.
		long id = db.insert("picturebook", null, cv);

		return id;
	}

	/**
	 * 更新该书 当前页
	 * 
	 * @param id
	 * @return
	 */
	public int upCurrentpage(int id, int currentpage) {
		db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("currentpage", currentpage);
		// Returns how many rows changed, which is 0 when the _id does not exist; the update
		// methods below return their count the same way.
		int i = db.update("picturebook", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * 更新 总页数
	 */
	public int upTotalPage(int id, int pages) {
		db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("totalpages", pages);
		int i = db.update("picturebook", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * 更新该书 downurl
	 */
	public int upDonwUrl(int id, String downurl) {
		db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("downurl", downurl);
		int i = db.update("picturebook", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * 更新该书 下载状态
	 * 
	 * @param id
	 * @return
	 */
	public int upDownloadStatus(int id, int status) {
		db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("status", status);
		int i = db.update("picturebook", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * 删除该书
	 * 
	 * @return
	 */
	public int deleteBookById(int id) {
		db = dbHelper.getWritableDatabase();

		// Returns the number of rows removed, 0 or 1 for a given _id, and DB_libary_more adds this
		// count into the result of its own deleteById.
		int i = db.delete("picturebook", "_id=" + id, null);

		return i;
	}
}
