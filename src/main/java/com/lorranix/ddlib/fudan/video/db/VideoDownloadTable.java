/*
 * Tracks downloaded videos in the "video" table. Each row holds the download source, local file
 * and cover paths, length counters, status and watched flags, and a visit time. A row is inserted
 * once with all its columns; after that, single-column update methods change the progress, status,
 * watched flag or visit time by its generated _id. Lookups go either by videocode for one video or
 * over the whole table ordered by visit time. Each method reopens the database from the shared
 * helper, and each query closes its cursor before returning.
 */
package com.lorranix.ddlib.fudan.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.video.bean.Bean_video;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadTable {
	private SQLiteDatabase db;
	private DataBaseHelper dbHelper;

	public VideoDownloadTable(Context context) {
		this.dbHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * Returns the new row's _id, or -1 if the insert fails. _id is not taken from the bean, so the
	 * database assigns it, and callers need this return value for the later id-based calls.
	 */
	public long insertVideo(Bean_video video) {
		long result = -1l;
		this.db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("coverdir", video.getCoverdir());
		values.put("coverdownloadurl", video.getCoverDownloadurl());
		values.put("currentlenth", video.getCurrentlenth());
		// downdate and visitdate are separate columns: only visitdate sets the list order in
		// selectVideolist, while downdate is just stored and read back.
		values.put("downdate", video.getDownDate());
		values.put("howlong", video.getHowLong());
		values.put("downurl", video.getDownurl());
		values.put("filedir", video.getFiledir());
		values.put("filelenth", video.getFilelenth());
		values.put("status", video.getStatus());
		values.put("videocode", video.getVideocode());
		values.put("videoname", video.getVideoname());
		values.put("videotype", video.getVideotype());
		values.put("visitdate", video.getVisitDate());
		values.put("watched", video.getWatched());
		result = this.db.insert("video", null, values);
		return result;
	}

	public int deleteVideo(int id) {
		int result = 0;
		this.db = this.dbHelper.getWritableDatabase();
		// The int id is joined into the where clause, so id 7 gives "_id=7". Returns the number of
		// rows removed, which is 0 when no row had that id.
		result = this.db.delete("video", "_id=" + id, null);
		return result;
	}

	/**
	 * True when at least one row has this _id. The cursor is closed before the answer is returned,
	 * so no cursor is left open.
	 */
	public boolean haveThis(int id) {
		this.db = this.dbHelper.getReadableDatabase();
		Cursor cursor = this.db.query("video", null, "_id=" + id, null, null,
				null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/**
	 * Returns null when no download has this code. Only the first matching row is read, even if
	 * the code appears more than once.
	 */
	public Bean_video selectVideo(String videocode) {
		Bean_video video = null;
		this.db = this.dbHelper.getReadableDatabase();
		Cursor cursor = this.db.query("video", null, "videocode=?",
				new String[] { String.valueOf(videocode) }, null, null, null);
		if (cursor.moveToFirst()) {
			video = new Bean_video();
			video.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
			video.setCoverDownloadurl(cursor.getString(cursor
					.getColumnIndex("coverdownloadurl")));
			video.setCurrentlenth(cursor.getLong(cursor
					.getColumnIndex("currentlenth")));
			video.setDownDate(cursor.getLong(cursor.getColumnIndex("downdate")));
			video.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
			video.setFiledir(cursor.getString(cursor.getColumnIndex("filedir")));
			video.setFilelenth(cursor.getLong(cursor.getColumnIndex("filelenth")));
			video.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			video.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			video.setVideocode(cursor.getString(cursor.getColumnIndex("videocode")));
			video.setVideoname(cursor.getString(cursor.getColumnIndex("videoname")));
			video.setVideotype(cursor.getString(cursor.getColumnIndex("videotype")));
			video.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
			video.setWatched(cursor.getInt(cursor.getColumnIndex("watched")));
			// howlong is read back as a string, while the counters and dates above are read as
			// longs.
			video.setHowLong(cursor.getString(cursor.getColumnIndex("howlong")));
		}
		cursor.close();
		return video;
	}

	/**
	 * Unlike selectAll and selectAllByLessonid, this returns an empty list rather than null when
	 * nothing is stored. Rows come back newest visitdate first.
	 */
	public List<Bean_video> selectVideolist() {
		List<Bean_video> videolist = new ArrayList<Bean_video>();
		this.db = this.dbHelper.getReadableDatabase();
		Cursor cursor = this.db.query("video", null, null, null, null, null,
				"visitdate desc");
		if (cursor.moveToFirst()) {
			do {
				Bean_video video = new Bean_video();
				video.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
				video.setCoverDownloadurl(cursor.getString(cursor
						.getColumnIndex("coverdownloadurl")));
				video.setCurrentlenth(cursor.getLong(cursor
						.getColumnIndex("currentlenth")));
				video.setDownDate(cursor.getLong(cursor.getColumnIndex("downdate")));
				video.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
				video.setFiledir(cursor.getString(cursor.getColumnIndex("filedir")));
				video.setFilelenth(cursor.getLong(cursor.getColumnIndex("filelenth")));
				video.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				video.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				video.setVideocode(cursor.getString(cursor
						.getColumnIndex("videocode")));
				video.setVideoname(cursor.getString(cursor
						.getColumnIndex("videoname")));
				video.setVideotype(cursor.getString(cursor
						.getColumnIndex("videotype")));
				video.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
				video.setWatched(cursor.getInt(cursor.getColumnIndex("watched")));
				video.setHowLong(cursor.getString(cursor.getColumnIndex("howlong")));
				videolist.add(video);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return videolist;
	}

	/**
	 * This and each up method below build the same "_id=" clause and change exactly one column.
	 * Each returns the number of rows updated, so 0 means no row had that id.
	 */
	public int upVisitDate(int id, long visitdate) {
		int result = 0;
		this.db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("visitdate", visitdate);
		result = this.db.update("video", values, "_id=" + id, null);
		return result;
	}

	public int upWatchStatus(int id, int watchedSend) {
		int result = 0;
		this.db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("watched", watchedSend);
		result = this.db.update("video", values, "_id=" + id, null);
		return result;
	}

	/**
	 * The status int is written as given, with no check of its range.
	 */
	public int upStatus(int id, int statusSend) {
		int result = 0;
		this.db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", statusSend);
		result = this.db.update("video", values, "_id=" + id, null);
		return result;
	}

	/**
	 * Writes the value as given into currentlenth, with no comparison against filelenth. Any range
	 * rule between the two is left to the caller.
	 */
	public int upCurrentlength(int id, long currentlengthsend) {
		int result = 0;
		this.db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currentlenth", currentlengthsend);
		result = this.db.update("video", values, "_id=" + id, null);
		return result;
	}

	/**
	 * Writes filelenth alone and leaves currentlenth unchanged, so each counter can be set in its
	 * own call in any order.
	 */
	public int upFilelength(int id, long Filelengthsend) {
		int result = 0;
		this.db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("filelenth", Filelengthsend);
		result = this.db.update("video", values, "_id=" + id, null);
		return result;
	}
}
