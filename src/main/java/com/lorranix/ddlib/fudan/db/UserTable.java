/*
 * Stores login records in the login table, one row per insert, combining the account fields of
 * User with the name, email, user id and phone of its nested DdlibUser. Reads rebuild both objects
 * from a row; selecUser and selectAllDesc order by _id descending so the latest insert comes
 * first. upUser keeps a single current row per unit id by deleting all rows for that unit before
 * inserting.
 */
package com.lorranix.ddlib.fudan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.beans.DdlibUser;
import com.lorranix.ddlib.fudan.beans.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息表
 */
public class UserTable {
	private DataBaseHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * 用于获取数据的数据库帮助类
	 * 
	 * @param context
	 *            上下文对象
	 */
	public UserTable(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
	}

	// 插入
	public long insertUser(User user) {
		// All values are gathered before the database is opened; getDdlibUser must return
		// non-null, or reading its fields throws NullPointerException.
		ContentValues values = new ContentValues();
		values.put("auth", user.getAuth());
		values.put("accountid", user.getAccountId());
		values.put("password", user.getPassword());
		values.put("unitid", user.getUnitid());
		DdlibUser duser = user.getDdlibUser();
		values.put("username", duser.getUserName());
		values.put("email", duser.getEmail());
		values.put("userid", duser.getUserID());
		values.put("phone", duser.getMobileNO());
		db = dbHelper.getWritableDatabase();
		// Returns the new row id, or -1 on failure.
		long line = db.insert("login", null, values);
		return line;
	}

	// 查找最新数据
	public User selecUser() {
		db = dbHelper.getReadableDatabase();
		// Highest _id first, so the row read is the last one inserted; null is returned when the
		// table is empty.
		Cursor cursor = db.query("login", null, null, null, null, null,
				"_id desc");
		User user = null;
		if (cursor.moveToFirst()) {
			user = new User();
			user.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			user.setAuth(cursor.getString(cursor.getColumnIndex("auth")));
			user.setAccountId(cursor.getString(cursor.getColumnIndex("accountid")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			user.setUnitid(cursor.getString(cursor.getColumnIndex("unitid")));
			DdlibUser dduser = new DdlibUser();
			dduser.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			dduser.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			dduser.setUserID(cursor.getString(cursor.getColumnIndex("userid")));
			dduser.setMobileNO(cursor.getString(cursor.getColumnIndex("phone")));
			user.setDdlibUser(dduser);
		}
		cursor.close();
		return user;
	}

	//根据条件查找
	public User selectByAccountId(String accountId) {
		db = dbHelper.getReadableDatabase();
		// No ordering is given, so if several rows share an account id, the one returned is
		// whichever SQLite yields first; null when none match.
		Cursor cursor = db.query("login", null, "accountid=?",
				new String[] { String.valueOf(accountId) }, null, null, null);
		User user = null;
		if (cursor.moveToFirst()) {
			user = new User();
			user.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			user.setAuth(cursor.getString(cursor.getColumnIndex("auth")));
			user.setAccountId(cursor.getString(cursor.getColumnIndex("accountid")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			user.setUnitid(cursor.getString(cursor.getColumnIndex("unitid")));
			DdlibUser dduser = new DdlibUser();
			dduser.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			dduser.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			dduser.setUserID(cursor.getString(cursor.getColumnIndex("userid")));
			dduser.setMobileNO(cursor.getString(cursor.getColumnIndex("phone")));
			user.setDdlibUser(dduser);
		}
		cursor.close();
		return user;
	}

	// 根据unitid删除
	public int deleteById(String unitid) {
		db = dbHelper.getWritableDatabase();
		// Removes every login row of that unit, not just one user, and returns how many went.
		int line = db.delete("login", "unitid=?",
				new String[] { String.valueOf(unitid) });
		return line;
	}

	// 更新
	public long upUser(User user) {
		// Delete then insert: afterwards the unit holds only this new row, with a new _id. If the
		// insert fails and returns -1, the unit is left with no row.
		deleteById(user.getUnitid());
		return insertUser(user);

	}

	// 降序查找全部
	public List<User> selectAllDesc() {
		List<User> users = new ArrayList<User>();

		db = dbHelper.getReadableDatabase();
		// Same order as selecUser; an empty table gives an empty list, never null.
		Cursor cursor = db.query("login", null, null, null, null, null,
				" _id desc");
		if (cursor.moveToFirst()) {
			do {
				User user = new User();
				user.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				user.setAuth(cursor.getString(cursor.getColumnIndex("auth")));
				user.setAccountId(cursor.getString(cursor.getColumnIndex("accountid")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				user.setUnitid(cursor.getString(cursor.getColumnIndex("unitid")));
				DdlibUser dduser = new DdlibUser();
				dduser.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				dduser.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				dduser.setUserID(cursor.getString(cursor.getColumnIndex("userid")));
				dduser.setMobileNO(cursor.getString(cursor.getColumnIndex("phone")));
				user.setDdlibUser(dduser);
				users.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return users;
	}

}
