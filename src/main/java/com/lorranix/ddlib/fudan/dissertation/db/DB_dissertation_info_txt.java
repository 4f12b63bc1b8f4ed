/*
 * Keeps the text part of a dissertation download as rows of the dissertationinfotxt table, keyed
 * by bookcode, using the same bean type as the picture table. Each method fetches a database from
 * the DataBaseHelper instance, runs one statement and returns its result, so the calls need no
 * order. Updates and deletes touch every row with the given bookcode and return the count changed,
 * zero when none match; unlike the picture table there is no separate download-address update.
 */
package com.lorranix.ddlib.fudan.dissertation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info_pictxt;

public class DB_dissertation_info_txt {
	private DataBaseHelper dbHelper;
	private SQLiteDatabase db;

	public DB_dissertation_info_txt(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * Stores all six bean fields, donwurl included, in one row; returns the new row ID, or -1 if
	 * the insert fails.
	 */
	public long insertOne(Bean_dissertation_info_pictxt book) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookcode", book.getBookcode());
		values.put("currentpage", book.getCurrentpage());
		values.put("donwurl", book.getDonwUrl());
		values.put("filedir", book.getFileDir());
		values.put("sourceurl", book.getSourceUrl());
		values.put("totalpages", book.getTotalpages());
		long index = db.insert("dissertationinfotxt", null, values);
		return index;
	}

	public int deleteOne(String bid) {
		db = dbHelper.getWritableDatabase();
		return db.delete("dissertationinfotxt", "bookcode=?", new String[] { String.valueOf(bid) });
	}

	public int upCurrentPage(int currentPage, String bid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentpage", currentPage);
		return db.update("dissertationinfotxt", values, "bookcode=?", new String[] { String.valueOf(bid) });
	}

	public int upTotalPage(String bid, int pages) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("totalpages", pages);
		return db.update("dissertationinfotxt", values, "bookcode=?", new String[] { String.valueOf(bid) });
	}

	/**
	 * Writes the int argument named currentPage into the status column.
	 */
	public int upDonwState(int currentPage, String bid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", currentPage);
		return db.update("dissertationinfotxt", values, "bookcode=?", new String[] { String.valueOf(bid) });
	}

	/**
	 * Returns null when no row matches, otherwise the first matching row without its status; the
	 * cursor is closed either way.
	 */
	public Bean_dissertation_info_pictxt selectOne(String bid) {
		db = dbHelper.getReadableDatabase();
		Bean_dissertation_info_pictxt book = null;
		Cursor cursor = db.query("dissertationinfotxt", null, "bookcode=?", new String[] { String.valueOf(bid) }, null, null,
		        null);
		if (cursor.moveToFirst()) {
			book = new Bean_dissertation_info_pictxt();
			book.setBookcode(cursor.getString(cursor.getColumnIndex("bookcode")));
			book.setCurrentpage(cursor.getInt(cursor.getColumnIndex("currentpage")));
			book.setDonwUrl(cursor.getString(cursor.getColumnIndex("donwurl")));
			book.setFileDir(cursor.getString(cursor.getColumnIndex("filedir")));
			book.setSourceUrl(cursor.getString(cursor.getColumnIndex("sourceurl")));
			book.setTotalpages(cursor.getInt(cursor.getColumnIndex("totalpages")));
		}
		cursor.close();
		return book;
	}
}
