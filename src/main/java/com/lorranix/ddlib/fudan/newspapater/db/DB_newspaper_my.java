/*
 * Keeps the "newspaper" SQLite table, which records each locally held newspaper issue: where its
 * files are, how far its download, unzip and reading have got, and when it was last visited. Each
 * method gets a handle from the shared DataBaseHelper and runs one insert, query, update or
 * delete. It returns the new row id, a count of affected rows, or rows mapped into beans. The
 * query methods copy every cursor row into a Bean_newspaper_my using the same column-to-setter
 * mapping. The update methods each write a small group of columns to the row whose _id matches,
 * and clearLoacl pairs a full scan with deleteById to drop rows whose unpacked file is gone.
 */
package com.lorranix.ddlib.fudan.newspapater.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.common.Common;
import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_my;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻阅读器-报纸-数据库操作类
 */
public class DB_newspaper_my {
	
	/**
	 * Shared helper obtained once in the constructor; every method takes its database handle from
	 * it.
	 */
	private DataBaseHelper dbHelper;
	/**
	 * Reassigned at the start of each method, so it only holds whatever handle the latest call
	 * opened; no method relies on an earlier value.
	 */
	private SQLiteDatabase db;
	/**
	 * Kept only so clearLoacl can resolve the download directory through Common.getDownfilePath.
	 */
	private Context context;
	
	/**
	 * No database is opened here; each method opens its own handle when called.
	 */
	public DB_newspaper_my(Context context){
		//数据库连接
		dbHelper = DataBaseHelper.getInstance(context);
		this.context = context;
	}
	
	//插入数据
	public long insertInfo(Bean_newspaper_my newspaper){
		
		// Overwritten by SQLiteDatabase.insert, which returns the new row id, or -1 when the
		// insert fails.
		long result = 0;
		
		// Every stored column except _id is copied from the bean, so the bean's own id is ignored
		// and the table assigns the key.
		ContentValues values = new ContentValues();
		values.put("coverdir", newspaper.getCoverdir());
		values.put("currentreadposition", newspaper.getCurrentreadposition());
		values.put("currentreadxmldir", newspaper.getCurrentreadxmldir());
		values.put("downstate", newspaper.getDownstate());
		values.put("isalreadyread", newspaper.getIsalreadyread());
		values.put("locationname", newspaper.getLocationname());
		values.put("locationnum", newspaper.getLocationnum());
		values.put("newspaperdate", newspaper.getNewspaperdate());
		values.put("newspaperid", newspaper.getNewspaperid());
		values.put("newspapertypename", newspaper.getNewspapertypename());
		values.put("titlarticles", newspaper.getTitlarticles());
		values.put("visitdate", newspaper.getVisitdate());
		values.put("xmldir", newspaper.getXmldir());
		values.put("newspapername", newspaper.getNewspapername());
		values.put("filelenth", newspaper.getFilelenth());
		values.put("currentlenth", newspaper.getCurrentlenth());
		values.put("downloadurl", newspaper.getDownloadurl());
		values.put("unzipname", newspaper.getUnzipName());
		values.put("unzipstate", newspaper.getUnzipstate());
		values.put("zipnntries", newspaper.getZipnntries());
		values.put("unzipprogress", newspaper.getUnzipprogress());
		
		db = dbHelper.getWritableDatabase();
		result = db.insert("newspaper", null, values);
		
		return result;
	}
	
	/**
	 * Returns the number of rows removed, 0 when no row has this id; clearLoacl calls it for each
	 * stale row it finds.
	 */
	public int deleteById(int id){
		//删除数据
		int result = 0;
		
		db = dbHelper.getWritableDatabase();
		// Because id is an int, the clause always has the form _id=42 with a plain number.
		String condition = "_id="+id;
		result = db.delete("newspaper", condition, null);
		
		return result;
	}
	
	//查询所有数据,查询结果按访问时间排序-最新优先
	public List<Bean_newspaper_my> selectAll(){
		
		// An empty table yields this empty list, never null.
		List<Bean_newspaper_my> list = new ArrayList<Bean_newspaper_my>();
		Bean_newspaper_my newspaper = null;
		
		db = dbHelper.getReadableDatabase();
		// Null columns selects every column; "visitdate desc" puts the larger stored visit time
		// first, e.g. a row with 200 comes before one with 100.
		Cursor cursor = db.query("newspaper", null, null, null, null, null, "visitdate desc");
		
		// moveToFirst returns false on an empty cursor, so the loop body is skipped entirely.
		if( cursor.moveToFirst() ){
			do{
				// A fresh bean per row keeps the list entries independent of each other.
				newspaper = new Bean_newspaper_my();
				newspaper.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
				newspaper.setCurrentlenth(cursor.getInt(cursor.getColumnIndex("currentlenth")));
				newspaper.setCurrentreadposition(cursor.getInt(cursor.getColumnIndex("currentreadposition")));
				newspaper.setCurrentreadxmldir(cursor.getString(cursor.getColumnIndex("currentreadxmldir")));
				newspaper.setDownstate(cursor.getInt(cursor.getColumnIndex("downstate")));
				newspaper.setFilelenth(cursor.getInt(cursor.getColumnIndex("filelenth")));
				// The _id is carried into the bean so it can later be passed back to upData,
				// deleteById or the other update methods.
				newspaper.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				newspaper.setIsalreadyread(cursor.getInt(cursor.getColumnIndex("isalreadyread")));
				newspaper.setLocationname(cursor.getString(cursor.getColumnIndex("locationname")));
				newspaper.setLocationnum(cursor.getString(cursor.getColumnIndex("locationnum")));
				newspaper.setNewspaperdate(cursor.getString(cursor.getColumnIndex("newspaperdate")));
				newspaper.setNewspaperid(cursor.getString(cursor.getColumnIndex("newspaperid")));
				newspaper.setNewspapername(cursor.getString(cursor.getColumnIndex("newspapername")));
				newspaper.setNewspapertypename(cursor.getString(cursor.getColumnIndex("newspapertypename")));
				newspaper.setTitlarticles(cursor.getInt(cursor.getColumnIndex("titlarticles")));
				newspaper.setVisitdate(cursor.getLong(cursor.getColumnIndex("visitdate")));
				newspaper.setXmldir(cursor.getString(cursor.getColumnIndex("xmldir")));
				newspaper.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
				newspaper.setUnzipName(cursor.getString(cursor.getColumnIndex("unzipname")));
				newspaper.setUnzipstate(cursor.getInt(cursor.getColumnIndex("unzipstate")));
				newspaper.setZipnntries(cursor.getInt(cursor.getColumnIndex("zipnntries")));
				newspaper.setUnzipprogress(cursor.getInt(cursor.getColumnIndex("unzipprogress")));
				
				list.add(newspaper);
			}while( cursor.moveToNext() );
		}
		
		// The beans hold copied values, so the list stays usable after the cursor is closed.
		cursor.close();
		return list;
	}
	//删除本地文件不存在且下载状态为0的记录
	public void clearLoacl(){
		
		
		// For example, if this returns "/sdcard/app", each row is checked at
		// "/sdcard/app/newspaper/" followed by its xmldir.
		String downFilePath = Common.getDownfilePath(context);
		String filepath = downFilePath + "/newspaper/";
		
		Bean_newspaper_my newspaper = null;
		
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("newspaper", null, null, null, null, null, "visitdate desc");
		
		if( cursor.moveToFirst() ){
			do{
				// The whole bean is filled, although only xmldir, downstate and the id are used
				// below.
				newspaper = new Bean_newspaper_my();
				newspaper.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
				newspaper.setCurrentlenth(cursor.getInt(cursor.getColumnIndex("currentlenth")));
				newspaper.setCurrentreadposition(cursor.getInt(cursor.getColumnIndex("currentreadposition")));
				newspaper.setCurrentreadxmldir(cursor.getString(cursor.getColumnIndex("currentreadxmldir")));
				newspaper.setDownstate(cursor.getInt(cursor.getColumnIndex("downstate")));
				newspaper.setFilelenth(cursor.getInt(cursor.getColumnIndex("filelenth")));
				newspaper.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				newspaper.setIsalreadyread(cursor.getInt(cursor.getColumnIndex("isalreadyread")));
				newspaper.setLocationname(cursor.getString(cursor.getColumnIndex("locationname")));
				newspaper.setLocationnum(cursor.getString(cursor.getColumnIndex("locationnum")));
				newspaper.setNewspaperdate(cursor.getString(cursor.getColumnIndex("newspaperdate")));
				newspaper.setNewspaperid(cursor.getString(cursor.getColumnIndex("newspaperid")));
				newspaper.setNewspapername(cursor.getString(cursor.getColumnIndex("newspapername")));
				newspaper.setNewspapertypename(cursor.getString(cursor.getColumnIndex("newspapertypename")));
				newspaper.setTitlarticles(cursor.getInt(cursor.getColumnIndex("titlarticles")));
				newspaper.setVisitdate(cursor.getLong(cursor.getColumnIndex("visitdate")));
				newspaper.setXmldir(cursor.getString(cursor.getColumnIndex("xmldir")));
				newspaper.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
				newspaper.setUnzipName(cursor.getString(cursor.getColumnIndex("unzipname")));
				newspaper.setUnzipstate(cursor.getInt(cursor.getColumnIndex("unzipstate")));
				newspaper.setZipnntries(cursor.getInt(cursor.getColumnIndex("zipnntries")));
				newspaper.setUnzipprogress(cursor.getInt(cursor.getColumnIndex("unzipprogress")));
				
				// xmldir is appended straight after the trailing slash, so it is read as a path
				// relative to the newspaper folder.
				File file = new File(filepath+newspaper.getXmldir());
				// Both conditions must hold: a row goes only when no regular file exists at that
				// path and downstate is 0. A directory also fails isFile, and rows with any other
				// downstate stay even when the file is missing.
				if (!file.isFile()&&newspaper.getDownstate()==0) {
					// Deleting by the row's own _id removes just this row; the scan continues with
					// the next row.
					deleteById(newspaper.getId());
				}
			}while( cursor.moveToNext() );
		}
		cursor.close();
	}
	
	//根据ID查询一条信息
	public Bean_newspaper_my selectOneDataById(int id){
		
		// Stays null when no row has this id, which is how callers detect a missing record.
		Bean_newspaper_my newspaper = null;
		
		db = dbHelper.getReadableDatabase();
		// Only the first matching row is mapped, even if several were returned.
		Cursor cursor = db.query("newspaper", null, "_id ="+id, null, null, null, null);
		if( cursor.moveToFirst() ){
			newspaper = new Bean_newspaper_my();
			newspaper.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
			newspaper.setCurrentlenth(cursor.getInt(cursor.getColumnIndex("currentlenth")));
			newspaper.setCurrentreadposition(cursor.getInt(cursor.getColumnIndex("currentreadposition")));
			newspaper.setCurrentreadxmldir(cursor.getString(cursor.getColumnIndex("currentreadxmldir")));
			newspaper.setDownstate(cursor.getInt(cursor.getColumnIndex("downstate")));
			newspaper.setFilelenth(cursor.getInt(cursor.getColumnIndex("filelenth")));
			newspaper.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			newspaper.setIsalreadyread(cursor.getInt(cursor.getColumnIndex("isalreadyread")));
			newspaper.setLocationname(cursor.getString(cursor.getColumnIndex("locationname")));
			newspaper.setLocationnum(cursor.getString(cursor.getColumnIndex("locationnum")));
			newspaper.setNewspaperdate(cursor.getString(cursor.getColumnIndex("newspaperdate")));
			newspaper.setNewspaperid(cursor.getString(cursor.getColumnIndex("newspaperid")));
			newspaper.setNewspapername(cursor.getString(cursor.getColumnIndex("newspapername")));
			newspaper.setNewspapertypename(cursor.getString(cursor.getColumnIndex("newspapertypename")));
			newspaper.setTitlarticles(cursor.getInt(cursor.getColumnIndex("titlarticles")));
			newspaper.setVisitdate(cursor.getLong(cursor.getColumnIndex("visitdate")));
			newspaper.setXmldir(cursor.getString(cursor.getColumnIndex("xmldir")));
			newspaper.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
			newspaper.setUnzipName(cursor.getString(cursor.getColumnIndex("unzipname")));
			newspaper.setUnzipstate(cursor.getInt(cursor.getColumnIndex("unzipstate")));
			newspaper.setZipnntries(cursor.getInt(cursor.getColumnIndex("zipnntries")));
			newspaper.setUnzipprogress(cursor.getInt(cursor.getColumnIndex("unzipprogress")));
		}
		cursor.close();
		return newspaper;
	}
	
	
	//更新已读进度
		public int upData(Bean_newspaper_my newspaper){
			
			// Returns the number of rows changed, 0 when the bean's id matches no row.
			int result = 0;

			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			// Only these four reading-position columns are written, so the caller needs to set
			// just the id and these fields on the bean.
			cv.put("currentreadposition", newspaper.getCurrentreadposition());
			cv.put("currentreadxmldir", newspaper.getCurrentreadxmldir());
			cv.put("locationname", newspaper.getLocationname());
			cv.put("locationnum", newspaper.getLocationnum());
			
			String where = "_id = "+newspaper.getId();
			result = db.update("newspaper", cv, where, null);
			
			return result;
		}
	
	
	//更新下载进度
	public int upDownLoad(int currentLenth, int id){
		
		// Overwrites currentlenth rather than adding to it, so the caller passes the running total
		// each time.
		int result = 0;

		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("currentlenth", currentLenth);
		String where = "_id = "+id;
		result = db.update("newspaper", cv, where, null);
		
		return result;
	}
	
	//更新下载状态
	public int upDonwloadSatate(int state, int id){
		// Writes downstate, the value clearLoacl compares with 0 when deciding whether a row whose
		// file is missing may be deleted.
		int result = 0;

		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("downstate", state);
		String where = "_id = "+id;
		result = db.update("newspaper", cv, where, null);
		
		return result;
	}
	
	//根据报纸时间和ID查找, 返回null代表数据库中没有下载此报纸
			public Bean_newspaper_my findOnepaper(String NewspaperDate, String NewspaperID){
				
				Bean_newspaper_my newspaper = null;
				// The ? placeholders are filled from sqlArgs in order: first the date, then the
				// id.
				String sqlString = "newspaperdate =? and newspaperid =?";
				// String.valueOf turns a null argument into the text "null", so the query then
				// matches only rows that store that literal text.
				String[] sqlArgs = new String[]{String.valueOf(NewspaperDate), String.valueOf(NewspaperID)};
				db = dbHelper.getReadableDatabase();
				Cursor cursor = db.query("newspaper", null, sqlString, sqlArgs, null, null, null);
				// A null return means no row has this date and id pair; otherwise the first match
				// is mapped.
				if (cursor.moveToFirst()) {
					newspaper = new Bean_newspaper_my();
					newspaper.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
					newspaper.setCurrentlenth(cursor.getInt(cursor.getColumnIndex("currentlenth")));
					newspaper.setCurrentreadposition(cursor.getInt(cursor.getColumnIndex("currentreadposition")));
					newspaper.setCurrentreadxmldir(cursor.getString(cursor.getColumnIndex("currentreadxmldir")));
					newspaper.setDownstate(cursor.getInt(cursor.getColumnIndex("downstate")));
					newspaper.setFilelenth(cursor.getInt(cursor.getColumnIndex("filelenth")));
					newspaper.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					newspaper.setIsalreadyread(cursor.getInt(cursor.getColumnIndex("isalreadyread")));
					newspaper.setLocationname(cursor.getString(cursor.getColumnIndex("locationname")));
					newspaper.setLocationnum(cursor.getString(cursor.getColumnIndex("locationnum")));
					newspaper.setNewspaperdate(cursor.getString(cursor.getColumnIndex("newspaperdate")));
					newspaper.setNewspaperid(cursor.getString(cursor.getColumnIndex("newspaperid")));
					newspaper.setNewspapername(cursor.getString(cursor.getColumnIndex("newspapername")));
					newspaper.setNewspapertypename(cursor.getString(cursor.getColumnIndex("newspapertypename")));
					newspaper.setTitlarticles(cursor.getInt(cursor.getColumnIndex("titlarticles")));
					newspaper.setVisitdate(cursor.getLong(cursor.getColumnIndex("visitdate")));
					newspaper.setXmldir(cursor.getString(cursor.getColumnIndex("xmldir")));
					newspaper.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
					newspaper.setUnzipName(cursor.getString(cursor.getColumnIndex("unzipname")));
					newspaper.setUnzipstate(cursor.getInt(cursor.getColumnIndex("unzipstate")));
					newspaper.setZipnntries(cursor.getInt(cursor.getColumnIndex("zipnntries")));
					newspaper.setUnzipprogress(cursor.getInt(cursor.getColumnIndex("unzipprogress")));
				}
				
				cursor.close();
				return newspaper;
			}
			/**
			 * Sets unzipstate and coverdir in a single update, so the two columns change together
			 * on the matching row.
			 */
			public int upZipstateAndCoverdir(int state, String coverdir, int id) {
				int result = 0;
				
				ContentValues cv = new ContentValues();   
				cv.put("unzipstate", state);
				cv.put("coverdir", coverdir);
				db = dbHelper.getWritableDatabase();
				String where = "_id = "+id;
				result = db.update("newspaper", cv, where, null);
				
				return result;
			}
			/**
			 * Writes only unzipstate; upzipstatae below performs the same update.
			 */
			public int upUnzipstate(int state,int id){
				
				int result = 0;
				
				ContentValues cv = new ContentValues();   
				cv.put("unzipstate", state);
				db = dbHelper.getWritableDatabase();
				String where = "_id = "+id;
				result = db.update("newspaper", cv, where, null);
				
				return result;
			}
			/**
			 * Argument order is zipntries, then unzipprogress, then id; zipntries is stored in the
			 * zipnntries column, e.g. (40, 12, 3) sets zipnntries 40 and unzipprogress 12 on row
			 * 3.
			 */
			public int upZipProgress(int zipntries,int unzipprogress,int id){
				
				int result = 0;
				
				ContentValues cv = new ContentValues();   
				cv.put("unzipprogress", unzipprogress);
				cv.put("zipnntries", zipntries);
				db = dbHelper.getWritableDatabase();
				String where = "_id = "+id;
				result = db.update("newspaper", cv, where, null);
				
				return result;
			}
			
			/**
			 * Same single-column write of unzipstate as upUnzipstate.
			 */
			public int upzipstatae(int state,int id){
				
				int result = 0;
				
				ContentValues cv = new ContentValues();   
				cv.put("unzipstate", state);
				db = dbHelper.getWritableDatabase();
				String where = "_id = "+id;
				result = db.update("newspaper", cv, where, null);
				
				return result;
			}
			/**
			 * Stores state in isalreadyread for the matching row and returns the number of rows
			 * changed.
			 */
			public int upReadstate(int state, int id) {
				int result = 0;
				
				ContentValues cv = new ContentValues();   
				cv.put("isalreadyread", state);
				db = dbHelper.getWritableDatabase();
				String where = "_id = "+id;
				result = db.update("newspaper", cv, where, null);
				
				return result;
			}
			
			//回写访问时间
			public int upVisitDate(long time, int id){
				
				// The time stored here is what selectAll and clearLoacl sort by, larger values
				// first.
				int result = 0;

				ContentValues cv = new ContentValues();   
				cv.put("visitdate", time);
				db = dbHelper.getWritableDatabase();
				String where = "_id = "+id;
				result = db.update("newspaper", cv, where, null);
				
				return result;
			}
			/**
			 * Unlike the other updates, the id comes first here: upFilelength(7, 5000) sets
			 * filelenth to 5000 on row 7.
			 */
			public int upFilelength(int id,int length) {
				int result = 0;
				
				ContentValues cv = new ContentValues();   
				cv.put("filelenth", length);
				db = dbHelper.getWritableDatabase();
				String where = "_id = "+id;
				result = db.update("newspaper", cv, where, null);
				return result;
			}
			
			
			
			
			
}
