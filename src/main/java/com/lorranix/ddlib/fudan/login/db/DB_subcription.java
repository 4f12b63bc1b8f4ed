/*
 * Keeps the dataIDs of resources the user subscribed to in the "subcription" table, through the
 * shared DataBaseHelper instance. Each method first fetches a database into the db field: a
 * writable one for inserts and deletes, a readable one for queries. No call order is needed, and
 * only the dataID column is ever written or read.
 */
package com.lorranix.ddlib.fudan.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;

/**
 * 用户自己订阅的那些数据库资源的dataID，类似于资源收藏
 */
@SuppressWarnings("unused")
public class DB_subcription {
	private DataBaseHelper dbHelper;
	/**
	 * Overwritten by every method, so it only holds whichever database the latest call fetched.
	 */
	private SQLiteDatabase db;

	public DB_subcription(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * 在subcription表中添加订阅的资源的dataID
	 * 
	 * @param dataIds
	 * @return 成功插入的条数
	 */

	public int insertInfo(String[] dataIds) {
		// Counts only inserts that did not return -1; e.g. three ids with one rejected give 2.
		int clows = 0;

		db = dbHelper.getWritableDatabase();
		for (int i = 0; i < dataIds.length; i++) {
			ContentValues values = new ContentValues();
			values.put("dataID", dataIds[i]);
			if (db.insert("subcription", null, values) != -1) {
				clows++;
			}
		}

		return clows;
	}

	public long insertInfo(String dataId) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("dataID", dataId);

		// Returns the new row id, or -1 when SQLite rejects the insert.
		return db.insert("subcription", null, values);

	}

	public int clear() {
		db = dbHelper.getWritableDatabase();

		// A null where clause deletes every row and returns how many were removed.
		return db.delete("subcription", null, null);
	}

	/**
	 * 删除dataId指定的数据
	 */

	public int deleteOne(String dataId) {
		db = dbHelper.getWritableDatabase();
		return db.delete("subcription", "dataID=?", new String[] { dataId });
	}

	public String[] selectDataIds() {
		// Stays null when the table is empty, so callers get null rather than an empty array.
		String[] str = null;
		db = dbHelper.getReadableDatabase();
		Cursor c = db.query("subcription", null, null, null, null, null, null);

		if (c.moveToFirst()) {
			// The array is sized from the cursor's row count, so each row fills exactly one slot.
			str = new String[c.getCount()];
			int i = 0;
			do {
				String dataId = c.getString(c.getColumnIndex("dataID"));
				str[i++] = dataId;
			} while (c.moveToNext());
		}
		c.close();

		return str;
	}

	/**
	 * 查询订阅表中是否有这个dataid
	 * 
	 * @param dataId
	 * @return
	 */

	public boolean haveThis(String dataId) {
		db = dbHelper.getReadableDatabase();
		Cursor c = db.query("subcription", null, "dataID=?",
				new String[] { dataId }, null, null, null);

		// True as soon as at least one row matches dataID; the cursor is closed before returning.
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

}
