/*
 * Keeps image blobs keyed by unit id in the logo table: insertLogo adds a row, selectLogo reads
 * the first row for a unit id, and upLogo rewrites the rows already stored for that id.
 */
package com.lorranix.ddlib.fudan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.beans.Logo;

/**
 * 图标表
 */
public class LogoTable {
	private DataBaseHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * 用于获取数据的数据库帮助类
	 * 
	 * @param context
	 *            上下文对象
	 */
	public LogoTable(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
	}

	//插入
	public long insertLogo(Logo logo) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("logo", logo.getLogo());
		values.put("unitid", logo.getUnitid());
		// Returns the new row id, or -1 on failure; it does not check whether the unit id already
		// has a row.
		long line = db.insert("logo", null, values);
		return line;
	}
	
	//用unitid查找数据
	public Logo selectLogo(String unitid) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.query("logo", null, "unitid=?", new String[] { unitid },
						null, null, null);
		Logo logo = null;
		if (cursor.moveToFirst()) {
			logo = new Logo();
			logo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			logo.setLogo(cursor.getBlob(cursor.getColumnIndex("logo")));
			// unitid is copied from the argument rather than read back, since the query matched on
			// it; null is returned when no row matches.
			logo.setUnitid(unitid);
		}
		cursor.close();
		return logo;
	}

	//更新
	public int upLogo(Logo logo) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("logo", logo.getLogo());
		values.put("unitid", logo.getUnitid());
		// Returns the number of rows changed; 0 means no row for that unit id exists, and nothing
		// is inserted.
		int lin = db.update("logo", values, "unitid=?",
				new String[] { logo.getUnitid() });
		return lin;

	}

}
