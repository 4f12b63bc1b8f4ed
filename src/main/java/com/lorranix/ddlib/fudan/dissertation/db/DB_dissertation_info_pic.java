/*
 * Keeps the picture part of a dissertation download as rows of the dissertationinfopic table,
 * keyed by bookcode. Each method fetches a database from the DataBaseHelper instance into the db
 * field, runs one insert, delete, update or query and returns its result, so the calls need no
 * particular order. Updates and deletes match every row with the given bookcode and return how
 * many rows changed, zero when none match.
 */
package com.lorranix.ddlib.fudan.dissertation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_info_pictxt;

public class DB_dissertation_info_pic {
	private DataBaseHelper dbHelper;
	/**
	 * Reassigned at the start of every method; nothing relies on its value between calls.
	 */
	private SQLiteDatabase db;
	
	public DB_dissertation_info_pic(Context context){
		dbHelper = DataBaseHelper.getInstance(context);
	}
	
	/**
	 * Writes six bean fields as one row; the status column is not set here. Returns the new row
	 * ID, or -1 if SQLite rejects the insert.
	 */
	public long insertOne(Bean_dissertation_info_pictxt book){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookcode", book.getBookcode());
		values.put("currentpage", book.getCurrentpage());
		values.put("donwurl", book.getDonwUrl());
		values.put("filedir", book.getFileDir());
		values.put("sourceurl", book.getSourceUrl());
		values.put("totalpages", book.getTotalpages());
		long index = db.insert("dissertationinfopic", null, values);
		return index;
	}
	
	public int deleteOne(String bid){
		db = dbHelper.getWritableDatabase();
		return db.delete("dissertationinfopic", "bookcode=?", new String[] { String.valueOf(bid) });
	}
	
	public int upTotalPage(String bid,int pages){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("totalpages", pages);
		return db.update("dissertationinfopic", values,  "bookcode=?", new String[] { String.valueOf(bid) });
	}
	
	/**
	 * Called once the server reports the picture download address, so a later selectOne returns it
	 * with the row.
	 */
	public int upDonwUrl(String bid,String donwUrl){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("donwurl", donwUrl);
		return db.update("dissertationinfopic", values, "bookcode=?", new String[] { String.valueOf(bid) });
	}
	
	public int upCurrentPage(int currentPage,String bid){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentpage", currentPage);
		return db.update("dissertationinfopic", values, "bookcode=?", new String[] { String.valueOf(bid) });
	}
	
	/**
	 * The int passed as currentPage is written to the status column.
	 */
	public int upDonwState(int currentPage,String bid){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", currentPage);
		return db.update("dissertationinfopic", values, "bookcode=?", new String[] { String.valueOf(bid) });
	}
	/**
	 * Returns null when no row has this bookcode; when several do, only the first is read. The
	 * status column is not copied into the bean, and the cursor is closed before returning.
	 */
	public Bean_dissertation_info_pictxt selectOne(String bid){
		db = dbHelper.getReadableDatabase();
		Bean_dissertation_info_pictxt book = null;
		Cursor cursor = db.query("dissertationinfopic", null, "bookcode=?", new String[] { String.valueOf(bid) }, null, null, null);
		if(cursor.moveToFirst()){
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
