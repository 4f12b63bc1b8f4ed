/*
 * Stores periodical records keyed by bookcode in the periodicalinfo table. Their text and picture
 * parts are kept in step through DB_periodical_info_txt and DB_periodical_info_pic, and all three
 * go through the shared DataBaseHelper. insertOne writes the main row first, then the parts chosen
 * by booksavestatus. deleteOne removes both parts before the main row, and the selects rebuild
 * each Bean_periodical_info and attach its pic and txt by bookcode. Each single-column update
 * changes every row with the given bookcode and returns how many it changed.
 */
package com.lorranix.ddlib.fudan.periodical.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_info;

import java.util.ArrayList;
import java.util.List;

public class DB_periodical_info {
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;
	/**
	 * Both part helpers are built in the constructor from the same context and are shared by all
	 * methods here.
	 */
	private DB_periodical_info_pic db_pic;
	private DB_periodical_info_txt db_txt;

	public DB_periodical_info(Context context) {
		this.dbHelper = DataBaseHelper.getInstance(context);
		db_pic = new DB_periodical_info_pic(context);
		db_txt = new DB_periodical_info_txt(context);
	}

	// 插入一条数据，当booksavestatus为2时，同时插入pic和txt
	public long insertOne(Bean_periodical_info info) {
		// Returns only the main row's ID, or -1 on error. The part inserts run whatever that
		// result is, and their own results are dropped. For example, with booksavestatus 2 the txt
		// part is inserted and then the pic part. With 0 only getTxt() is read, so a null pic does
		// no harm.
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookcode", info.getBookcode());
		values.put("bookmark", info.getBookMark());
		values.put("bookname", info.getBookName());
		values.put("booksavestatus", info.getBookSavestatus());
		values.put("coverurl", info.getCoverUrl());
		values.put("currentpage", info.getCurrentpage());
		values.put("downdate", info.getDownDate());
		values.put("downortry", info.getDownOrTry());
		values.put("filedir", info.getFileDir());
		values.put("readed", info.getReaded());
		values.put("status", info.getStatus());
		values.put("totalpages", info.getTotalpages());
		values.put("visitdate", info.getVisitDate());

		long result = db.insert("periodicalinfo", null, values);

		// A status outside 0 to 2 stores the main row and no parts.
		switch (info.getBookSavestatus()) {
		case 0: // 0仅txt、1仅pic、2两者都有
			db_txt.insertOne(info.getTxt());
			break;
		case 1:
			db_pic.insertOne(info.getPic());
			break;
		case 2:
			db_txt.insertOne(info.getTxt());
			db_pic.insertOne(info.getPic());
			break;

		default:
			break;
		}

		return result;
	}

	// 删除一条数据,同时删除相对应的pic和txt
	public int deleteOne(String bookCode) {
		// Both parts are deleted even when no main row exists. The return value counts only
		// periodicalinfo rows, so 0 can mean the main row was already gone.
		db = dbHelper.getWritableDatabase();

		db_txt.deleteOne(bookCode);
		db_pic.deleteOne(bookCode);

		// A null bookCode is turned by String.valueOf into the text "null", and that text is what
		// gets matched.
		return db.delete("periodicalinfo", "bookcode=?",
				new String[] { String.valueOf(bookCode) });
	}

	// 更新下载还是试读为下载
	public int upDownOrTryToDown(String bookCode) {
		// Writes 1 to downortry unconditionally; no method here writes 0 back.
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("downortry", 1);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}

	// 更新下载状态
	public int upDonwState(int state, String bookCode) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("status", state);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}

	// 更新当前页面
	public int upCurrentPage(int current, String bookCode) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("currentpage", current);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}

	// 更改存储方式
	public int upLoaclSave(int pt, String bookCode) {
		// Changes booksavestatus alone. It adds or removes no txt or pic rows, so those tables
		// keep whatever insertOne stored.
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("booksavestatus", pt);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}


	// 更改mark
	public int upMark(int mark, String bookCode) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("bookmark", mark);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}

	// 更改已读状态
	public int upReaded(String bookCode) {
		// Writes 0 to readed on every call, whatever the stored value was.
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("readed", 0);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}

	// 更新总页数
	public int upTotalPage(String bookCode, int totalPages) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("totalpages", totalPages);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}

	// 更新访问时间
	public int upVisitTime(long visit, String bookCode) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("visitdate", visit);

		return db.update("periodicalinfo", values,
				"bookcode=?", new String[] { String.valueOf(bookCode) });
	}

	// 获取全部数据
	public List<Bean_periodical_info> selectAll() {
		// Rows come back largest visitdate first, and each row costs two more queries, one for its
		// pic and one for its txt. Both are looked up whatever booksavestatus says. An empty table
		// yields null, not an empty list.
		db = dbHelper.getReadableDatabase();
		Cursor cursor;
		cursor = db.query("periodicalinfo", null, null, null, null, null,
				"visitdate desc");
		List<Bean_periodical_info> list;
		if (cursor.moveToFirst()) {
			list = new ArrayList<>();
			do {
				Bean_periodical_info periodical_info = new Bean_periodical_info();
				periodical_info.setBookcode(cursor.getString(cursor
						.getColumnIndex("bookcode")));
				periodical_info.setBookMark(cursor.getInt(cursor
						.getColumnIndex("bookmark")));
				periodical_info.setBookName(cursor.getString(cursor
						.getColumnIndex("bookname")));
				periodical_info
						.setBookSavestatus(cursor.getInt(cursor
								.getColumnIndex("booksavestatus")));
				periodical_info.setCoverUrl(cursor.getString(cursor
						.getColumnIndex("coverurl")));
				periodical_info.setCurrentpage(cursor.getInt(cursor
						.getColumnIndex("currentpage")));
				periodical_info.setDownDate(cursor.getLong(cursor
						.getColumnIndex("downdate")));
				periodical_info.setDownOrTry(cursor.getInt(cursor
						.getColumnIndex("downortry")));
				periodical_info.setFileDir(cursor.getString(cursor
						.getColumnIndex("filedir")));
				periodical_info.setReaded(cursor.getInt(cursor
						.getColumnIndex("readed")));
				periodical_info.setStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
				periodical_info.setTotalpages(cursor.getInt(cursor
						.getColumnIndex("totalpages")));
				periodical_info.setVisitDate(cursor.getLong(cursor
						.getColumnIndex("visitdate")));
				periodical_info.setPic(db_pic.selectOne(periodical_info
						.getBookcode()));
				periodical_info.setTxt(db_txt.selectOne(periodical_info
						.getBookcode()));
				list.add(periodical_info);
			} while (cursor.moveToNext());
		} else {
			list = null;
		}
		cursor.close();
		return list;
	}

	// 获取一条数据
	public Bean_periodical_info selectOne(String bookCode) {

		// Reads only the first row matching bookCode and attaches its pic and txt the same way
		// selectAll does. Returns null when no row matches.
		db = dbHelper.getReadableDatabase();
		Cursor cursor;
		cursor = db.query("periodicalinfo", null, "bookcode=?",
				new String[] { String.valueOf(bookCode) }, null, null, null);
		Bean_periodical_info periodical_info;
		if (cursor.moveToFirst()) {
			periodical_info = new Bean_periodical_info();
			periodical_info.setBookcode(cursor.getString(cursor
					.getColumnIndex("bookcode")));
			periodical_info.setBookMark(cursor.getInt(cursor
					.getColumnIndex("bookmark")));
			periodical_info.setBookName(cursor.getString(cursor
					.getColumnIndex("bookname")));
			periodical_info.setBookSavestatus(cursor.getInt(cursor
					.getColumnIndex("booksavestatus")));
			periodical_info.setCoverUrl(cursor.getString(cursor
					.getColumnIndex("coverurl")));
			periodical_info.setCurrentpage(cursor.getInt(cursor
					.getColumnIndex("currentpage")));
			periodical_info.setDownDate(cursor.getLong(cursor
					.getColumnIndex("downdate")));
			periodical_info.setDownOrTry(cursor.getInt(cursor
					.getColumnIndex("downortry")));
			periodical_info.setFileDir(cursor.getString(cursor
					.getColumnIndex("filedir")));
			periodical_info.setReaded(cursor.getInt(cursor
					.getColumnIndex("readed")));
			periodical_info.setStatus(cursor.getInt(cursor
					.getColumnIndex("status")));
			periodical_info.setTotalpages(cursor.getInt(cursor
					.getColumnIndex("totalpages")));
			periodical_info.setVisitDate(cursor.getLong(cursor
					.getColumnIndex("visitdate")));
			periodical_info.setPic(db_pic.selectOne(periodical_info
					.getBookcode()));
			periodical_info.setTxt(db_txt.selectOne(periodical_info
					.getBookcode()));
		} else {
			periodical_info = null;
		}
		cursor.close();
		return periodical_info;
	}
}
