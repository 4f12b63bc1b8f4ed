/*
 * Stores Bean_dissertation_info entries in the dissertationinfo table, keyed by bookcode, and
 * handles their pic and txt parts through DB_dissertation_info_pic and DB_dissertation_info_txt.
 * insertOne writes the main row and then the parts chosen by bookSavestatus. deleteOne clears both
 * part tables before the main row. Both read methods rebuild each bean and attach its parts with
 * one extra query per part. Every update method changes one column of all rows whose bookcode
 * matches a bound argument, and returns the affected count.
 */
package com.lorranix.ddlib.fudan.dissertation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info;

import java.util.ArrayList;
import java.util.List;

public class DB_dissertation_info {
	private DataBaseHelper dbHelper;
	/**
	 * Replaced by each method with a fresh handle from dbHelper before it is used.
	 */
	private SQLiteDatabase db;
	private DB_dissertation_info_pic db_pic;
	private DB_dissertation_info_txt db_txt;

	/**
	 * Creates its own pic and txt DAOs from the same context; insertOne, deleteOne and both read
	 * methods use them.
	 */
	public DB_dissertation_info(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
		db_pic = new DB_dissertation_info_pic(context);
		db_txt = new DB_dissertation_info_txt(context);
	}

	/**
	 * Returns only the main row's id from SQLiteDatabase.insert, or -1 if that insert fails. The
	 * part inserts run after it regardless, and their results are dropped.
	 */
	public long insertOne(Bean_dissertation_info bean) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookcode", bean.getBookcode());
		values.put("bookmark", bean.getBookMark());
		values.put("bookname", bean.getBookName());
		values.put("booksavestatus", bean.getBookSavestatus());
		values.put("coverurl", bean.getCoverUrl());
		values.put("currentpage", bean.getCurrentpage());
		values.put("downdate", bean.getDownDate());
		values.put("downortry", bean.getDownOrTry());
		values.put("filedir", bean.getFileDir());
		values.put("readed", bean.getReaded());
		values.put("status", bean.getStatus());
		values.put("totalpages", bean.getTotalpages());
		values.put("visitdate", bean.getVisitDate());
		long infoid = db.insert("dissertationinfo", null, values);
		// Example: bookSavestatus 2 inserts txt then pic, 1 inserts only pic, and a value such as
		// 3 matches no case and inserts neither.
		switch (bean.getBookSavestatus()) {
		case 0:
			db_txt.insertOne(bean.getTxt());
			break;
		case 1:
			db_pic.insertOne(bean.getPic());
			break;
		case 2:
			db_txt.insertOne(bean.getTxt());
			db_pic.insertOne(bean.getPic());
			break;
		}
		return infoid;
	}

	/**
	 * Removes the txt and pic parts for bookcode before the main row. Returns only the main
	 * table's deleted-row count, which is 0 when no entry matched.
	 */
	public int deleteOne(String bookcode) {
		db = dbHelper.getWritableDatabase();
		db_txt.deleteOne(bookcode);
		db_pic.deleteOne(bookcode);
		return db.delete("dissertationinfo", "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * Sets downortry to 1 for the matching entry; nothing here resets it to 0.
	 */
	public int upDownOrTryToDown(String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("downortry", 1);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	public int upDonwState(int state, String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", state);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	public int upCurrentPage(int current, String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentpage", current);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	public int upMark(int mark, String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookmark", mark);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * Writes readed = 0, the same value on every call.
	 */
	public int upReaded(String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("readed", 0);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * Only rewrites booksavestatus and neither adds nor removes part rows. Switching from 0 to 2
	 * therefore leaves the pic part unwritten until something else stores it.
	 */
	public int upLoaclSave(int pt, String bookcode) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("booksavestatus", pt);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	/**
	 * Takes bookcode first, unlike the other update methods, which take the value first.
	 */
	public int upTotalPage(String bookcode, int totalpages) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("totalpages", totalpages);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}

	public int upVisitTime(long time,String bookcode){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("visitdate", time);
		return db.update("dissertationinfo", values, "bookcode=?",
				new String[] { String.valueOf(bookcode) });
	}
	/**
	 * Returns entries with the newest visitdate first, or null when the table is empty. Each row
	 * triggers one pic and one txt lookup whatever its bookSavestatus, so 10 entries cost 1 + 2 ×
	 * 10 = 21 queries.
	 */
	public List<Bean_dissertation_info> selectAll() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("dissertationinfo", null,
				null, null, null, null, "visitdate desc");
		List<Bean_dissertation_info> dissertation_infos = null;
		if (cursor.moveToFirst()) {
			dissertation_infos = new ArrayList<Bean_dissertation_info>();
			do {
				Bean_dissertation_info newBean = new Bean_dissertation_info();
				newBean.setBookcode(cursor.getString(cursor
						.getColumnIndex("bookcode")));
				newBean.setBookMark(cursor.getInt(cursor
						.getColumnIndex("bookmark")));
				newBean.setBookName(cursor.getString(cursor
						.getColumnIndex("bookname")));
				newBean.setBookSavestatus(cursor.getInt(cursor
						.getColumnIndex("booksavestatus")));
				newBean.setCoverUrl(cursor.getString(cursor
						.getColumnIndex("coverurl")));
				newBean.setCurrentpage(cursor.getInt(cursor
						.getColumnIndex("currentpage")));
				newBean.setDownDate(cursor.getLong(cursor
						.getColumnIndex("downdate")));
				newBean.setDownOrTry(cursor.getInt(cursor
						.getColumnIndex("downortry")));
				newBean.setFileDir(cursor.getString(cursor
						.getColumnIndex("filedir")));
				newBean.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
				newBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				newBean.setTotalpages(cursor.getInt(cursor
						.getColumnIndex("totalpages")));
				newBean.setVisitDate(cursor.getLong(cursor
						.getColumnIndex("visitdate")));
				// The part lookups run while this cursor is still open, using the bookcode just
				// read from the row.
				newBean.setPic(db_pic.selectOne(newBean.getBookcode()));
				newBean.setTxt(db_txt.selectOne(newBean.getBookcode()));
				dissertation_infos.add(newBean);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dissertation_infos;
	}

	/**
	 * Returns null when no entry has this bookcode. If several rows share it, only the first one
	 * the query returns is mapped.
	 */
	public Bean_dissertation_info selectOne(String bookcode) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("dissertationinfo", null,
				"bookcode=?", new String[] { String.valueOf(bookcode) }, null, null, null);
		Bean_dissertation_info newBean = null;
		if (cursor.moveToFirst()) {
			newBean = new Bean_dissertation_info();
			newBean.setBookcode(cursor.getString(cursor
					.getColumnIndex("bookcode")));
			newBean.setBookMark(cursor.getInt(cursor
					.getColumnIndex("bookmark")));
			newBean.setBookName(cursor.getString(cursor
					.getColumnIndex("bookname")));
			newBean.setBookSavestatus(cursor.getInt(cursor
					.getColumnIndex("booksavestatus")));
			newBean.setCoverUrl(cursor.getString(cursor
					.getColumnIndex("coverurl")));
			newBean.setCurrentpage(cursor.getInt(cursor
					.getColumnIndex("currentpage")));
			newBean.setDownDate(cursor.getLong(cursor
					.getColumnIndex("downdate")));
			newBean.setDownOrTry(cursor.getInt(cursor
					.getColumnIndex("downortry")));
			newBean.setFileDir(cursor.getString(cursor
					.getColumnIndex("filedir")));
			newBean.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
			newBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			newBean.setTotalpages(cursor.getInt(cursor
					.getColumnIndex("totalpages")));
			newBean.setVisitDate(cursor.getLong(cursor
					.getColumnIndex("visitdate")));
			newBean.setPic(db_pic.selectOne(newBean.getBookcode()));
			newBean.setTxt(db_txt.selectOne(newBean.getBookcode()));
		}
		cursor.close();
		return newBean;
	}
}
