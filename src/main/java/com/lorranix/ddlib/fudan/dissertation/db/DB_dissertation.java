/*
 * Reads and writes rows of the dissertation table as Bean_dissertation_local objects through the
 * shared DataBaseHelper instance. Every method first asks the helper for a readable or writable
 * database, keeps it in the db field, and runs a single insert, query, update or delete. Nothing
 * else is carried between calls. Inserts and reads map each column by name. Updates and deletes
 * target one row by its _id, and haveThis looks rows up by dissertationnum instead.
 */
package com.lorranix.ddlib.fudan.dissertation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.dissertation.bean.Bean_dissertation_local;

import java.util.ArrayList;
import java.util.List;

public class DB_dissertation {
    private DataBaseHelper dbHelper;
    /**
     * Overwritten by each method before use, so it holds whatever handle the latest call obtained.
     */
    private SQLiteDatabase db;

    public DB_dissertation(Context context) {
        dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Writes every persisted field except id, which the table assigns. Returns the new row id from
     * SQLiteDatabase.insert, or -1 if the insert fails. It does not call haveThis first.
     */
    public long insertOne(Bean_dissertation_local bean) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("readed", bean.getAlreadyRead());
        values.put("dissertationnum", bean.getBookId());
        values.put("bookname", bean.getBookName());
        values.put("coverdir", bean.getCoverdir());
        values.put("currentlength", bean.getCurrentLength());
        values.put("downdate", bean.getDownDate());
        values.put("downurl", bean.getDownUrl());
        values.put("status", bean.getStatus());
        values.put("totlallength", bean.getTotlalLength());
        values.put("visitdate", bean.getVisitDate());
        values.put("totalpage", bean.getTotalpage());
        values.put("bookdir", bean.getBookDir());
        return db.insert("dissertation", null, values);
    }

    /**
     * Returns rows with the newest visitdate first. When the table has no rows it returns null
     * rather than an empty list, so callers must test for null before iterating.
     */
    public List<Bean_dissertation_local> selectAll() {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("dissertation", null,
                null, null, null, null, "visitdate desc");
        List<Bean_dissertation_local> list = null;
        if (cursor.moveToFirst()) {
            list = new ArrayList<Bean_dissertation_local>();
            do {
                Bean_dissertation_local newBean = new Bean_dissertation_local();
                newBean.setAlreadyRead(cursor.getInt(cursor
                        .getColumnIndex("readed")));
                newBean.setBookId(cursor.getString(cursor
                        .getColumnIndex("dissertationnum")));
                newBean.setBookName(cursor.getString(cursor
                        .getColumnIndex("bookname")));
                newBean.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
                newBean.setCurrentLength(cursor.getLong(cursor
                        .getColumnIndex("currentlength")));
                newBean.setDownDate(cursor.getLong(cursor
                        .getColumnIndex("downdate")));
                newBean.setDownUrl(cursor.getString(cursor
                        .getColumnIndex("downurl")));
                newBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                newBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                newBean.setTotlalLength(cursor.getLong(cursor
                        .getColumnIndex("totlallength")));
                newBean.setVisitDate(cursor.getLong(cursor
                        .getColumnIndex("visitdate")));
                newBean.setTotalpage(cursor.getInt(cursor.getColumnIndex("totalpage")));
                newBean.setBookDir(cursor.getString(cursor.getColumnIndex("bookdir")));
                list.add(newBean);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been copied into beans, so the returned
        // list does not depend on it.
        cursor.close();
        return list;
    }

    /**
     * Returns the count from SQLiteDatabase.update, so 0 means no row had that _id.
     */
    public int upDownStatus(int id, int status) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        return db
                .update("dissertation", values, "_id=" + id, null);
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that _id.
     */
    public int deleteById(int id) {
        db = dbHelper.getWritableDatabase();
        return db.delete("dissertation", "_id=" + id, null);
    }


    /**
     * Updates only totlallength; currentlength is changed separately by upCurrentlength.
     */
    public int upTotallength(int id, long totlalLength) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("totlallength", totlalLength);
        return db.update("dissertation", values, "_id=" + id, null);
    }

    public int upCurrentlength(int id, long currentlength) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentlength", currentlength);
        return db.update("dissertation", values, "_id=" + id, null);
    }

    /**
     * True when at least one row's dissertationnum equals typeid, which is passed as a bound
     * argument. A null typeid becomes the text "null" through String.valueOf, so it only matches a
     * row holding that text.
     */
    public boolean haveThis(String typeid) {
        db = dbHelper.getReadableDatabase();
        Cursor csr = db.query("dissertation", null,
                "dissertationnum = ?", new String[] { String.valueOf(typeid) }, null,
                null, null);
        // moveToFirst returns whether the result has any row, and the cursor is closed before
        // returning.
        boolean have = csr.moveToFirst();
        csr.close();
        return have;
    }

    /**
     * Maps the same columns as selectAll, but returns null when no row has this _id.
     */
    public Bean_dissertation_local selectById(int id) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("dissertation", null,
                "_id=" + id, null, null, null, null);
        Bean_dissertation_local newBean = null;
        if (cursor.moveToFirst()) {
            newBean = new Bean_dissertation_local();
            newBean.setAlreadyRead(cursor.getInt(cursor
                    .getColumnIndex("readed")));
            newBean.setBookId(cursor.getString(cursor
                    .getColumnIndex("dissertationnum")));
            newBean.setBookName(cursor.getString(cursor
                    .getColumnIndex("bookname")));
            newBean.setCoverdir(cursor.getString(cursor.getColumnIndex("coverdir")));
            newBean.setCurrentLength(cursor.getLong(cursor
                    .getColumnIndex("currentlength")));
            newBean.setDownDate(cursor.getLong(cursor
                    .getColumnIndex("downdate")));
            newBean.setDownUrl(cursor.getString(cursor
                    .getColumnIndex("downurl")));
            newBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            newBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            newBean.setTotlalLength(cursor.getLong(cursor
                    .getColumnIndex("totlallength")));
            newBean.setVisitDate(cursor.getLong(cursor
                    .getColumnIndex("visitdate")));
            newBean.setTotalpage(cursor.getInt(cursor.getColumnIndex("totalpage")));
            newBean.setBookDir(cursor.getString(cursor.getColumnIndex("bookdir")));
        }
        cursor.close();

        return newBean;
    }

    /**
     * Changing visitdate moves the row in selectAll's order, where larger values come first.
     */
    public int upVisitDate(int id, long date) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("visitdate", date);
        return db
                .update("dissertation", values, "_id=" + id, null);
    }

    /**
     * Writes readed = 0 whatever it held before, so calling it again leaves the row unchanged.
     */
    public int changeReadStatus(int id) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("readed", 0);
        return db.update("dissertation", values, "_id=" + id, null);
    }
}
