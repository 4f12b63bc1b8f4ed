/*
 * Reads and writes the periodical table of the shared SQLite database, converting rows to and from
 * Bean_periodical_local. Each method first gets a handle from the DataBaseHelper singleton into
 * the db field. It then runs one insert, query, update or delete and returns that call's result.
 * Rows are picked by the integer _id, except in haveThis, which matches booknum. The read methods
 * return null rather than an empty result when nothing matches, so callers must check for null.
 */
package com.lorranix.ddlib.fudan.periodical.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_local;

import java.util.ArrayList;
import java.util.List;

public class DB_periodical {
	/**
	 * Every method overwrites this before use and none closes it, so no state carries over between
	 * calls through it.
	 */
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;

	public DB_periodical(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
	}

	public long insertOne(Bean_periodical_local local) {
		// Writes 13 columns. The bean's id is not written, and neither are its shelf fields, cover
		// download address or online flag. Returns the new row ID, or -1 when SQLite reports an
		// error.
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("readed", local.getAlreadyRead());
		values.put("booknum", local.getBookId());
		values.put("bookname", local.getBookName());
		values.put("coverdir", local.getCoverdir());
		values.put("currentlength", local.getCurrentLength());
		values.put("downdate", local.getDownDate());
		values.put("downurl", local.getDownUrl());
		values.put("status", local.getStatus());
		values.put("totlallength", local.getTotlalLength());
		values.put("visitdate", local.getVisitDate());
		values.put("pubishdate", local.getPubishDate());
		values.put("filesize", local.getFileSize());
		values.put("bookdir", local.getBookDir());
		return db.insert("periodical", null, values);
	}

	public List<Bean_periodical_local> selectAll() {
		// Rows come back largest visitdate first, and each row is copied by column name into a new
		// bean. An empty table yields null, not an empty list.
		db = dbHelper.getReadableDatabase();
		Cursor cursor;
		cursor = db
				.query("periodical", null, null, null, null, null, "visitdate desc");
		List<Bean_periodical_local> list;
		if (cursor.moveToFirst()) {
			list = new ArrayList<>();
			do {
				Bean_periodical_local periodical_local = new Bean_periodical_local();
				periodical_local.setAlreadyRead(cursor.getInt(cursor
						.getColumnIndex("readed")));
				periodical_local.setBookId(cursor.getString(cursor
						.getColumnIndex("booknum")));
				periodical_local.setBookName(cursor.getString(cursor
						.getColumnIndex("bookname")));
				periodical_local.setCoverdir(cursor.getString(cursor
						.getColumnIndex("coverdir")));
				periodical_local.setCurrentLength(cursor.getLong(cursor
						.getColumnIndex("currentlength")));
				periodical_local.setDownDate(cursor.getLong(cursor
						.getColumnIndex("downdate")));
				periodical_local.setDownUrl(cursor.getString(cursor
						.getColumnIndex("downurl")));
				periodical_local.setPubishDate(cursor.getString(cursor
						.getColumnIndex("pubishdate")));
				periodical_local.setId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				periodical_local.setStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
				periodical_local.setTotlalLength(cursor.getLong(cursor
						.getColumnIndex("totlallength")));
				periodical_local.setVisitDate(cursor.getLong(cursor
						.getColumnIndex("visitdate")));
				periodical_local.setFileSize(cursor.getString(cursor
						.getColumnIndex("filesize")));
				periodical_local.setBookDir((cursor.getString(cursor
						.getColumnIndex("bookdir"))));
				list.add(periodical_local);
			} while (cursor.moveToNext());
		} else {
			list = null;
		}
		cursor.close();
		return list;
	}

	public boolean haveThis(String typeid) {
		// Binds typeid as a query argument; a null typeid becomes the text "null". Returns true
		// when at least one row has that booknum, and the cursor is closed before returning.
		db = dbHelper.getReadableDatabase();
		Cursor cursor;
		cursor = db.query("periodical", null, "booknum = ?",
				new String[] { String.valueOf(typeid) }, null, null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public int deleteById(int id) {
		int dataFirstDeleted;
		// The int id is joined into the where clause. Returns the number of rows removed, which is
		// 0 when no row has this _id.
		db = dbHelper.getWritableDatabase();
		dataFirstDeleted = db.delete("periodical", "_id=" + id, null);
		return dataFirstDeleted;
	}

	public int upDownStatus(int id, int status) {
		int DataFirstUpdated;
		// Returns the count of rows changed, so 0 means the id matched no row.
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		DataFirstUpdated = db.update("periodical", values, "_id=" + id, null);
		return DataFirstUpdated;
	}

	public int upCurrentlength(int id, long currentlength) {
		int DataFirstUpdated;
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentlength", currentlength);
		DataFirstUpdated = db.update("periodical", values, "_id=" + id, null);
		return DataFirstUpdated;
	}

	public int upTotallength(int id, long totoallength) {
		int DataFirstUpdated;
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("totlallength", totoallength);
		DataFirstUpdated = db.update("periodical", values, "_id=" + id, null);
		return DataFirstUpdated;
	}

	public Bean_periodical_local selectById(int id) {
		// Copies the same columns as selectAll, and only the first matching row. Returns null when
		// no row has this _id.
		db = dbHelper.getReadableDatabase();
		Cursor cursor;
		cursor = db.query("periodical", null, "_id=" + id, null, null, null,
				null);
		Bean_periodical_local periodical_local;
		if (cursor.moveToFirst()) {
			periodical_local = new Bean_periodical_local();
			periodical_local.setAlreadyRead(cursor.getInt(cursor
					.getColumnIndex("readed")));
			periodical_local.setBookId(cursor.getString(cursor
					.getColumnIndex("booknum")));
			periodical_local.setBookName(cursor.getString(cursor
					.getColumnIndex("bookname")));
			periodical_local.setCoverdir(cursor.getString(cursor
					.getColumnIndex("coverdir")));
			periodical_local.setCurrentLength(cursor.getLong(cursor
					.getColumnIndex("currentlength")));
			periodical_local.setDownDate(cursor.getLong(cursor
					.getColumnIndex("downdate")));
			periodical_local.setDownUrl(cursor.getString(cursor
					.getColumnIndex("downurl")));
			periodical_local.setPubishDate(cursor.getString(cursor
					.getColumnIndex("pubishdate")));
			periodical_local.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			periodical_local.setStatus(cursor.getInt(cursor
					.getColumnIndex("status")));
			periodical_local.setTotlalLength(cursor.getLong(cursor
					.getColumnIndex("totlallength")));
			periodical_local.setVisitDate(cursor.getLong(cursor
					.getColumnIndex("visitdate")));
			periodical_local.setFileSize(cursor.getString(cursor
					.getColumnIndex("filesize")));
			periodical_local.setBookDir((cursor.getString(cursor
					.getColumnIndex("bookdir"))));
		} else {
			periodical_local = null;
		}
		cursor.close();
		return periodical_local;
	}

	public int upVisitDate(int id, long date) {
		int DataFirstUpdated;
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("visitdate", date);
		DataFirstUpdated = db.update("periodical", values, "_id=" + id, null);
		return DataFirstUpdated;
	}

	public int changeReadStatus(int id) {
		int DataFirstUpdated;
		// Writes 0 to readed whatever the current value is, so calling it twice has the same
		// effect as calling it once.
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("readed", 0);
		DataFirstUpdated = db.update("periodical", values, "_id=" + id, null);
		return DataFirstUpdated;
	}

}
