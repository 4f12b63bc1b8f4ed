/*
 * Reads and writes rows of the "txtbook" SQLite table through the shared DataBaseHelper instance,
 * copying columns to and from Bean_book objects. selectByCode finds a row by its bookcode and
 * insertBook adds one. The remaining methods each change one column, or delete the row, addressed
 * by its numeric _id. Every method first fetches the database from the helper and stores it in db.
 */
package com.lorranix.ddlib.fudan.libary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.libary.bean.Bean_book;

public class DB_libary_txt {
	private DataBaseHelper dbHelper;
	/**
	 * Overwritten at the start of every method, so it only holds whichever handle the latest call
	 * obtained.
	 */
	private SQLiteDatabase db;
	
	
	public DB_libary_txt(Context context){
		dbHelper=DataBaseHelper.getInstance(context);
	}
	
	/**
	 * Returns null when no row matches. When several rows share the code, only the first row the
	 * query yields is mapped. The bookcode field is taken from the argument rather than read back
	 * from the row.
	 */
	public Bean_book selectByCode(String bookcode){
		Bean_book book=null;
		db=dbHelper.getReadableDatabase();
		// String.valueOf on a null String gives the text "null", so a null code searches for that
		// literal value instead of failing.
		Cursor cursor=db.query("txtbook", null, "bookcode=?", new String[]{String.valueOf(bookcode)}, null, null, null);
		if(cursor.moveToFirst()){
			book=new Bean_book();
			book.setBookcode(bookcode);
			book.setBookname(cursor.getString(cursor.getColumnIndex("bookname")));
			book.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
			book.setCurrentpage(cursor.getInt(cursor.getColumnIndex("currentpage")));
			book.setDownDate(cursor.getLong(cursor.getColumnIndex("downdate")));
			book.setDownOrTry(cursor.getInt(cursor.getColumnIndex("downortry")));
			book.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
			book.setFiledir(cursor.getString(cursor.getColumnIndex("filedir")));
			book.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
			book.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			book.setTotalpages(cursor.getInt(cursor.getColumnIndex("totalpages")));
			book.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
			book.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			book.setRequestUrl(cursor.getString(cursor.getColumnIndex("requesturl")));
		}
		// Reached on both the found and the not-found path, so the cursor is released either way.
		cursor.close();
		return book;
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The bean's
	 * id is not written, so its _id value plays no part here.
	 */
	public long insertBook(Bean_book book){
		db=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("bookcode", book.getBookcode());
		values.put("bookname", book.getBookname());
		values.put("coverdir", book.getCoverdir());
		values.put("currentpage", book.getCurrentpage());
		values.put("downdate", book.getDownDate());
		values.put("downortry", book.getDownOrTry());
		values.put("downurl", book.getDownurl());
		values.put("filedir", book.getFiledir());
		values.put("readed", book.getReaded());
		values.put("status", book.getStatus());
		values.put("totalpages", book.getTotalpages());
		values.put("visitdate", book.getVisitDate());
		values.put("requesturl", book.getRequestUrl());
		long rowid=db.insert("txtbook", null, values);
		return rowid;
	}
	/**
	 * The int id is concatenated straight into the where clause. The result is the number of rows
	 * changed, which is 0 when no row has that _id.
	 */
	public int upCurrentpage(int id,int currentPage){
		db=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("currentpage", currentPage);
		int rownum=db.update("txtbook", values,"_id="+id, null);
		return rownum;
		
	}
	public int upTotalPage(int id,int totalPage){
		db=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("totalpages", totalPage);
		int rownum=db.update("txtbook", values,"_id="+id, null);
		return rownum;
		
	}
	public int upDownloadStatus(int id,int status){
		db=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("status", status);
		int rownum=db.update("txtbook", values,"_id="+id, null);
		return rownum;
		
	}
	
	/**
	 * Returns how many rows were removed, 0 if none had that _id.
	 */
	public int deleteBookById(int id){
		db=dbHelper.getWritableDatabase();
		int delnum=db.delete("txtbook","_id="+id, null);
		return delnum;
	}
	

}
