/*
 * Stores newspaper catalogue data in three SQLite tables. newspapertypelist holds category names
 * keyed by _id, newspapertypelistitem links a newspaperid to its name and typeid, and
 * newspaperbean holds one row per issue number with its download URL. Insert methods take string
 * maps or beans and parse the id fields to integers. Select methods turn each cursor row back into
 * a map of strings and return null rather than an empty list when nothing matches. Each method
 * fetches its own readable or writable handle into the shared db field, so no opening call is
 * required.
 */
package com.lorranix.ddlib.fudan.newspapater.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_newestOne;
import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaper_oneperiod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB_newspaper_search {

    /**
     * Supplies the database handles; it is set once in the constructor and used by every method.
     */
    private DataBaseHelper dbHelper;
    /**
     * Holds the most recently fetched handle; every method overwrites it before use instead of
     * relying on an earlier call.
     */
    private SQLiteDatabase db;

    public DB_newspaper_search(Context context) {
        this.dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 if the insert fails; that _id is what
     * other rows store as typeid.
     */
    public long insertNewspaperType(String type) {
        ContentValues values = new ContentValues();
        values.put("typename", type);
        db = dbHelper.getWritableDatabase();
        return db.insert("newspapertypelist", null, values);
    }

    /**
     * typeid and newspaperid must be decimal strings; a missing or non-numeric value makes
     * Integer.parseInt throw before anything is written.
     */
    public void insertNewspaperItemlist(Map<String, String> itemMap) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("typeid", Integer.parseInt(itemMap.get("typeid")));
        values.put("newspaperid", Integer.parseInt(itemMap.get("newspaperid")));
        values.put("newspapername", itemMap.get("newspapername"));
        values.put("typename", itemMap.get("typename"));
        db.insert("newspapertypelistitem", null, values);
    }

    /**
     * newspaperid and newspaperNum must parse as integers, or the call throws before the insert.
     */
    public void insertNespaperBean(Map<String, String> beanMap) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("newspaperid", Integer.parseInt(beanMap.get("newspaperid")));
        values.put("newspaperNum", Integer.parseInt(beanMap.get("newspaperNum")));
        values.put("downloadUrl", beanMap.get("downloadUrl"));
        db.insert("newspaperbean", null, values);
    }

    /**
     * Reads every category row; _id is turned into a string so it can be passed straight to
     * selectNewspaperNamelistByTypeid.
     */
    public List<Map<String, String>> selectNewspaperTypeList() {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("newspapertypelist", null, null, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            do {
                Map<String, String> typeMap = new HashMap<String, String>();
                typeMap.put("_id", cursor.getInt(cursor.getColumnIndex("_id")) + "");
                typeMap.put("typename", cursor.getString(cursor.getColumnIndex("typename")));
                list.add(typeMap);
            } while (cursor.moveToNext());
            // Always true at this point, because moveToFirst succeeded and the loop added at least
            // one map.
            if (list.size() > 0) {
                cursor.close();
                return list;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the newspapers whose typeid matches; the stored typename is not copied into the
     * maps, and the result is null when none match.
     */
    public List<Map<String, String>> selectNewspaperNamelistByTypeid(String typeid) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("newspapertypelistitem", null, "typeid=?", new String[]{typeid},
                null, null, null);
        if (cursor.moveToFirst()) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            do {
                Map<String, String> entityMap = new HashMap<String, String>();
                entityMap.put("typeid", cursor.getInt(cursor.getColumnIndex("typeid")) + "");
                entityMap.put("newspaperid", cursor.getInt(cursor.getColumnIndex("newspaperid")) + "");
                entityMap.put("newspapername", cursor.getString(cursor.getColumnIndex("newspapername")));
                list.add(entityMap);
            } while (cursor.moveToNext());
            if (list.size() > 0) {
                cursor.close();
                return list;
            }
        }
        cursor.close();
        return null;
    }

    public List<Map<String, String>> selectNewspaperlistByid(String newspaperid) {
        db = dbHelper.getReadableDatabase();
        // Sorting by newspaperNum descending puts the highest issue first; for example, issues 3,
        // 12 and 7 come back as 12, 7, 3.
        Cursor cursor = db.query("newspaperbean", null, "newspaperid=?", new String[]{newspaperid}, null, null, "newspaperNum desc");
        if (cursor.moveToFirst()) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            do {
                Map<String, String> newspaperMap = new HashMap<String, String>();
                newspaperMap.put("newspaperid", cursor.getInt(cursor.getColumnIndex("newspaperid")) + "");
                newspaperMap.put("newspaperNum", cursor.getInt(cursor.getColumnIndex("newspaperNum")) + "");
                newspaperMap.put("downloadUrl", cursor.getString(cursor.getColumnIndex("downloadUrl")));
                list.add(newspaperMap);
            } while (cursor.moveToNext());
            if (list.size() > 0) {
                cursor.close();
                return list;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Runs the same descending query as selectNewspaperlistByid but reads only the first row,
     * which gives the highest newspaperNum for the paper. It then adds the name found by
     * getPaperNameByPaperid. The result is null if the paper has no issues, and the name is null
     * if the paper has no item row.
     */
    public Map<String, String> getNewestPaper(String newspaperID) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("newspaperbean", null, "newspaperid=?", new String[]{newspaperID}, null, null, "newspaperNum desc");
        Map<String, String> map = null;
        if (cursor.moveToFirst()) {
            map = new HashMap<String, String>();
            map.put("newspaperid", cursor.getInt(cursor.getColumnIndex("newspaperid")) + "");
            map.put("newspaperNum", cursor.getInt(cursor.getColumnIndex("newspaperNum")) + "");
            map.put("downloadUrl", cursor.getString(cursor.getColumnIndex("downloadUrl")));

            // If several item rows share this newspaperid, only the first one supplies the name.
            Map<String, String> nameMap = getPaperNameByPaperid(newspaperID);
            map.put("newspapername", nameMap != null ? nameMap.get("newspapername") : null);
        }
        cursor.close();
        return map;
    }

    /**
     * Takes the first item row with this newspaperid, or returns null when none exists.
     */
    public Map<String, String> getPaperNameByPaperid(String paperid) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("newspapertypelistitem", null, "newspaperid=?", new String[]{paperid}, null, null, null);
        Map<String, String> map = null;
        if (cursor.moveToFirst()) {
            map = new HashMap<String, String>();
            map.put("typeid", cursor.getInt(cursor.getColumnIndex("typeid")) + "");
            map.put("newspaperid", cursor.getInt(cursor.getColumnIndex("newspaperid")) + "");
            map.put("newspapername", cursor.getString(cursor.getColumnIndex("newspapername")));
        }
        cursor.close();
        return map;
    }

    //清空DB
    public void clearAll(){
        // Removes every row from all three tables but keeps the tables themselves.
        db = dbHelper.getWritableDatabase();
        db.delete("newspapertypelist", null, null);
        db.delete("newspapertypelistitem", null, null);
        db.delete("newspaperbean", null, null);
    }

    /**
     * Finds or creates the category by name, then adds an item row for paperid only if none exists
     * yet. Repeating a call with the same values therefore adds no duplicates.
     */
    public void insertTypeAndPaperName(String paperid, String typeName, String newspaperName){
        db = dbHelper.getWritableDatabase();
        int typeid;
        //插入typelist
        Cursor cursor = db.query("newspapertypelist", null, "typename= ?", new String[]{typeName}, null, null, null);
        if (cursor.moveToFirst()) {
            // Reuses the existing _id when the name is already stored; if names repeat, the first
            // match wins.
            typeid = cursor.getInt(cursor.getColumnIndex("_id"));
        }else{
            ContentValues values = new ContentValues();
            values.put("typename", typeName);
            // The new row id becomes typeid; a failed insert would yield -1 here.
            typeid = (int)db.insert("newspapertypelist", null, values);
        }
        cursor.close();
        //插入newspapertypelistitem
        Cursor cursor0 = db.query("newspapertypelistitem", null, "newspaperid=?", new String[]{paperid}, null, null, null);
        // An existing item row is left as it is, even if its name or type differs from the
        // arguments.
        if(!cursor0.moveToFirst()){
            ContentValues values0 = new ContentValues();
            values0.put("typeid", typeid);
            values0.put("newspaperid", Integer.parseInt(paperid));
            values0.put("newspapername", newspaperName);
            values0.put("typename", typeName);
            db.insert("newspapertypelistitem", null, values0);
        }
        cursor0.close();
    }

    /**
     * Replaces all stored issues of one paper. Old rows are deleted first, then one row is
     * inserted per period, so an empty list leaves the paper with no issues.
     */
    public void clearNumList(String newspaperid,List<Bean_newspaper_oneperiod> periods){
        db = dbHelper.getWritableDatabase();
        db.delete("newspaperbean", "newspaperid = ?", new String[]{newspaperid});

        for(int i=0; i<periods.size(); i++){
            ContentValues values = new ContentValues();
            values.put("newspaperid", Integer.parseInt(newspaperid));
            // getGetDate must return a decimal string; it becomes newspaperNum and so sets the
            // descending order used by the select methods.
            values.put("newspaperNum", Integer.parseInt(periods.get(i).getGetDate()));
            values.put("downloadUrl", periods.get(i).getDateValue());
            db.insert("newspaperbean", null, values);
        }
    }
    /**
     * Ensures each paper in data has an item row and an issue row numbered newNum, adding only
     * what is missing. Item rows created here carry no typeid or typename, so
     * selectNewspaperNamelistByTypeid will not find them.
     */
    public void upOrInsertNewspaper(List<Bean_newspaper_newestOne> data, int newNum){
        db = dbHelper.getWritableDatabase();
        for( int i=0; i<data.size(); i++ ){
            Bean_newspaper_newestOne one = data.get(i);
            //插入newspapertypelistitem
            Cursor cursor0 = db.query("newspapertypelistitem", null, "newspaperid=?", new String[]{one.getPapersID()}, null, null, null);
            if(!cursor0.moveToFirst()){
                ContentValues values0 = new ContentValues();
                values0.put("newspaperid", Integer.parseInt(one.getPapersID()));
                values0.put("newspapername", one.getPaperName());
                db.insert("newspapertypelistitem", null, values0);
            }
            cursor0.close();
        }

        // Runs as a second pass, so item rows for every paper exist before any issue rows are
        // added.
        for( int i=0; i<data.size(); i++ ){
            Bean_newspaper_newestOne one = data.get(i);
            //插入newspaperbean
            Cursor cursor = db.query("newspaperbean", null, "newspaperid = "+Integer.parseInt(one.getPapersID())+" and newspaperNum = "+newNum, null, null, null, null);
            // A paper that already has issue newNum keeps its stored downloadUrl rather than
            // taking the new file.
            if(!cursor.moveToFirst()){
                ContentValues values = new ContentValues();
                values.put("newspaperid", Integer.parseInt(one.getPapersID()));
                values.put("newspaperNum", newNum);
                values.put("downloadUrl", one.getPaperFile());
                db.insert("newspaperbean", null, values);
            }
            cursor.close();
        }

    }
}
