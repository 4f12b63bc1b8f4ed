/*
 * Stores per-item rows in the "videorecentlytype" table; each row carries its own string id and a
 * lessonID that links it to a parent video code. Single rows are addressed by id for update,
 * lookup and delete, and whole groups by lessonID for listing and bulk delete. Each method reopens
 * the database from the shared helper and binds its key as a selection argument. Each query closes
 * its cursor before returning.
 */
package com.lorranix.ddlib.fudan.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently_item;

import java.util.ArrayList;
import java.util.List;

public class DB_videorecently_item {
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;
	public DB_videorecently_item(Context context){
		this.dbHelper=DataBaseHelper.getInstance(context);
	}
	public long insertOne(Bean_video_recently_item bean){//success return row ,else return -1
		long result=-1l;
		this.db=this.dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		// The item's id is written explicitly here, unlike the parent table, where _id is left to
		// the database; the lookups and updates below match on this column.
		values.put("id", bean.getId());
		values.put("lessonID", bean.getLessonID());
		values.put("sort", bean.getSort());
		values.put("showlength", bean.getShowLength());
		values.put("length", bean.getLength());
		values.put("visitdate", bean.getVisitDate());
		result=this.db.insert("videorecentlytype", null, values);
		return result;
	}

	public int deleteById(String id){//success return >0
		int result = 0;
		this.db=this.dbHelper.getWritableDatabase();
		String selection="id=?";
		// A null id passes through String.valueOf as the text "null", so it matches only rows
		// holding that text. Returns the number of rows removed.
		result=this.db.delete("videorecentlytype", selection, new String[]{String.valueOf(id)});
		return result;	
	}
	/**
	 * Removes every item of one lesson and returns how many were removed, which is 0 when the
	 * lesson had none.
	 */
	public int deleteAllByLessonid(String lessonid){
		int result = 0;
		this.db=this.dbHelper.getWritableDatabase();
		String selection="lessonID=?";
		result=this.db.delete("videorecentlytype", selection, new String[]{String.valueOf(lessonid)});
		return result;	
	}
	/**
	 * Overwrites only showlength and visitdate; sort, length and lessonID stay as inserted.
	 * Returns the count of matching rows.
	 */
	public int upDataById(String id,long showLength,long visitDate){
		int result=0;
		this.db=this.dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("showlength", showLength);
		values.put("visitdate", visitDate);
		String where="id=?";
		result=this.db.update("videorecentlytype", values, where, new String[]{String.valueOf(id)});
		return result;
	}

	/**
	 * Items come back newest visitdate first. When nothing matches it returns null, not an empty
	 * list, which is why DB_videorecently checks for null before calling setClasses.
	 */
	public List<Bean_video_recently_item> selectAllByLessonid(String lessionId){
		List<Bean_video_recently_item> result=null;
		this.db=this.dbHelper.getReadableDatabase();
		Cursor cursor=this.db.query("videorecentlytype",null,"lessonID=?",new String[]{String.valueOf(lessionId)},null,null, "visitdate desc");
		if(cursor.moveToFirst()){
			result=new ArrayList<Bean_video_recently_item>();
			do{
				Bean_video_recently_item cla=new Bean_video_recently_item();
				cla.setId(cursor.getString(cursor.getColumnIndex("id")));
				cla.setLessonID(cursor.getString(cursor.getColumnIndex("lessonID")));
				cla.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
				cla.setShowLength(cursor.getLong(cursor.getColumnIndex("showlength")));
				cla.setLength(cursor.getLong(cursor.getColumnIndex("length")));
				cla.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
				result.add(cla);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return result;
	}
	/**
	 * Returns null when no item has this id. With duplicate ids, only the first row returned is
	 * read.
	 */
	public Bean_video_recently_item selsectById(String id){
		Bean_video_recently_item bean=null;
		this.db=this.dbHelper.getReadableDatabase();
		Cursor cursor=this.db.query("videorecentlytype", null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
		if(cursor.moveToFirst()){
			bean=new Bean_video_recently_item();
			bean.setId(cursor.getString(cursor.getColumnIndex("id")));
			bean.setLessonID(cursor.getString(cursor.getColumnIndex("lessonID")));
			bean.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
			bean.setShowLength(cursor.getLong(cursor.getColumnIndex("showlength")));
			bean.setLength(cursor.getLong(cursor.getColumnIndex("length")));
			bean.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
		}
		cursor.close();
		return bean;
	}
}
