/*
 * Persists RSS feed entries in the "rsstable" table through the shared DataBaseHelper, translating
 * between the map keys "title"/"url" and the columns "name"/"urlstr". insertData replaces the
 * whole table with the given list, and selectAll reads every row back into maps with the same
 * keys.
 */
package com.lorranix.ddlib.fudan.rss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB_rss {
    private DataBaseHelper dbHelper;
    private SQLiteDatabase db;

    public DB_rss(Context context) {
        dbHelper = DataBaseHelper.getInstance(context);
    }

    public void insertData(List<Map<String, String>> data) {
        db = dbHelper.getWritableDatabase();
        // Deleting every row first makes each call a full replacement, so an empty list leaves the
        // table empty.
        db.delete("rsstable", null, null);
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> temp = data.get(i);
            ContentValues values = new ContentValues();
            values.put("name", temp.get("title"));
            values.put("urlstr", temp.get("url"));
            db.insert("rsstable", null, values);
        }
    }

    public List<Map<String, String>> selectAll() {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("rsstable", null, null, null, null, null, null);
        // Stays null when the query returns no rows, so callers receive null rather than an empty
        // list.
        List<Map<String, String>> list = null;
        if (cursor.moveToFirst()) {
            list = new ArrayList<Map<String, String>>();
            do {
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", cursor.getString(cursor.getColumnIndex("name")));
                map.put("url", cursor.getString(cursor.getColumnIndex("urlstr")));
                list.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
