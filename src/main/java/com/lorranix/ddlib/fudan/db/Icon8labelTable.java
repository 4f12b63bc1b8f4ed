/*
 * Stores and reads rows of the iconlabel table, each holding an icon blob, a label, a type id, a
 * status, an ismust flag and a package name. Each method gets a database from the helper fetched
 * in the constructor, keeps it in the db field and runs one insert, delete, update or query. The
 * db field is overwritten on every call, so no method here relies on an earlier call having run.
 */
package com.lorranix.ddlib.fudan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.beans.Icon8label;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中的icon表
 */
public class Icon8labelTable {
	private DataBaseHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * 用于获取数据的数据库帮助类
	 * 
	 * @param context
	 *            上下文对象
	 */
	public Icon8labelTable(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
	}

	//增加行
	public long insertInfo(Icon8label info) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("typeid", info.getTypeid());
		values.put("icon", info.getIconRes());
		values.put("label", info.getLabel());
		values.put("status", info.getStatus());
		values.put("ismust", info.getIsMust());
		values.put("packageName", info.getPackageName());
		// Returns the new row id, or -1 if SQLite rejects the row.
		return db.insert("iconlabel", null, values);
	}
	
	//删除
	public int deleteInfo(String packageName) {
		db = dbHelper.getWritableDatabase();
		String[] str = new String[] { packageName };
		// Removes every row whose packageName equals the argument and returns how many went; 0
		// when none match.
		return db.delete("iconlabel", "packageName=?", str);
	}
	
	//更新
	public int upInfo(Icon8label info) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", info.getStatus());
		// Only status is written. The row is found by _id, made into text by appending an empty
		// string, so an id of 7 matches _id '7'.
		int line = db.update("iconlabel", values, "_id=?",
				new String[] { info.getId() + "" });
		return line;
	}
	
	//查找
	public List<Icon8label> select(String statue, String ismust) {
		List<Icon8label> infolist = new ArrayList<Icon8label>();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		// With a status given, a row matches when either column matches, so status '1' with ismust
		// '0' returns rows with status 1 as well as rows with ismust 0. Without a status, only
		// ismust filters. String.valueOf turns a null ismust into the text null.
		if (statue != null) {
			cursor = db.query("iconlabel", null, "status=? or ismust=?",
					new String[] { statue, String.valueOf(ismust) }, null, null, null);
		} else {
			cursor = db.query("iconlabel", null, "ismust=?",
					new String[] { String.valueOf(ismust) }, null, null, null);
		}
		// An empty result leaves moveToFirst false, so the empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				Icon8label iconLabel = new Icon8label();
				iconLabel.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
				iconLabel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				iconLabel.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				iconLabel.setIconRes(cursor.getBlob(cursor.getColumnIndex("icon")));
				iconLabel.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				iconLabel.setIsMust(cursor.getString(cursor.getColumnIndex("ismust")));
				iconLabel.setPackageName(cursor.getString(cursor
						.getColumnIndex("packageName")));
				infolist.add(iconLabel);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return infolist;
	}

}
