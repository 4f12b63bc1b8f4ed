/*
 * Keeps a list of recently visited videos in the "videorecently" table and attaches each video's
 * item rows, which it reads through DB_videorecently_item. The two tables are joined in code: for
 * each parent row, the row's videocode is used as the lessonID in the item lookup. Deleting a
 * video removes its items first. Inserting writes only the parent row, so items are added
 * separately through the item helper.
 */
package com.lorranix.ddlib.fudan.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently;
import com.lorranix.ddlib.fudan.video.bean.Bean_video_recently_item;

import java.util.ArrayList;
import java.util.List;

public class DB_videorecently {
	/**
	 * Reassigned from the helper at the start of each method, so it only holds whichever handle
	 * the latest call opened.
	 */
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;
	/**
	 * Item helper built from the same DataBaseHelper.getInstance call; it loads and removes the
	 * child rows keyed by a video's code.
	 */
	private DB_videorecently_item db_item;
	public DB_videorecently(Context context){
		this.dbHelper=DataBaseHelper.getInstance(context);
		this.db_item=new DB_videorecently_item(context);
	}
	/**
	 * Returns rows newest first by visitdate. When the table has no rows it returns null rather
	 * than an empty list, so callers must check for null.
	 */
	public List<Bean_video_recently> selectAll(){
		List<Bean_video_recently> result=null;
		this.db=this.dbHelper.getReadableDatabase();
		Cursor cursor=this.db.query("videorecently", null,null,null,null,null, "visitdate desc");
		if(cursor.moveToFirst()){
			result=new ArrayList<Bean_video_recently>();
			do{
				Bean_video_recently bean=new Bean_video_recently();
				bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setVideoCode(cursor.getString(cursor.getColumnIndex("videocode")));
				bean.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				bean.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverurl")));
				bean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
				bean.setVideoName(cursor.getString(cursor.getColumnIndex("videoname")));
				bean.setVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
				bean.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
				
				// One extra item query runs per parent row. A null result is not passed to
				// setClasses, so a video with no items keeps whatever classes value a new bean
				// starts with.
				List<Bean_video_recently_item> classes=this.db_item.selectAllByLessonid(bean.getVideoCode());
				if(classes!=null){
					bean.setClasses(classes);
				}
				
				result.add(bean);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return result;
	
	}
	/**
	 * Only the parent columns are written and _id is left to the database; the bean's classes are
	 * not stored here.
	 */
	public long insertOne(Bean_video_recently bean){//success return row ,else return -1
		long result=-1l;
		this.db=this.dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("coverurl", bean.getCoverUrl());
		values.put("videocode", bean.getVideoCode());
		values.put("videoname", bean.getVideoName());
		values.put("videourl", bean.getVideoUrl());
		values.put("author", bean.getAuthor());
		values.put("summary", bean.getSummary());
		values.put("visitdate", bean.getVisitDate());
		result=this.db.insert("videorecently", null, values);
		return result;
	
	}

	public int deleteOne(String videocode){//success return >0
		int result = 0;
		this.db=this.dbHelper.getWritableDatabase();
		// Items go first, matched by the same code as lessonID. They are removed even when no
		// parent row matches, and the return value counts only parent rows.
		this.db_item.deleteAllByLessonid(videocode);
		String selection="videocode=?";
		result=this.db.delete("videorecently", selection, new String[]{String.valueOf(videocode)});
		return result;
		
	}
	/**
	 * Returns null when no row has this code. If several rows share the code, only the first row
	 * returned is read.
	 */
	public Bean_video_recently selectOne(String videocode){
		Bean_video_recently bean=null;
		this.db=this.dbHelper.getReadableDatabase();
		Cursor cursor=this.db.query("videorecently", null, "videocode=?", new String[]{String.valueOf(videocode)}, null, null, null);
		if(cursor.moveToFirst()){
			bean=new Bean_video_recently();
			bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			bean.setVideoCode(cursor.getString(cursor.getColumnIndex("videocode")));
			bean.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
			bean.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverurl")));
			bean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
			bean.setVideoName(cursor.getString(cursor.getColumnIndex("videoname")));
			bean.setVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
			bean.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
			
			List<Bean_video_recently_item> classes=this.db_item.selectAllByLessonid(bean.getVideoCode());
			if(classes!=null){
				bean.setClasses(classes);
			}
		}
		cursor.close();
		return bean;
	}
	/**
	 * Changes only visitdate, which moves the video within selectAll's newest-first order. Returns
	 * the number of rows matched, which is 0 when the code is unknown.
	 */
	public int upVisitDate(String videoCode,long visitdate){
		int result=0;
		this.db=this.dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("visitdate", visitdate);
		String where="videocode=?";
		result=this.db.update("videorecently", values, where, new String[]{String.valueOf(videoCode)});
		return result;

	}
}
