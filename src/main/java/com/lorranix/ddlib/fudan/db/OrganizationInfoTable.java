/*
 * Persists an organization record split over two tables: one organizationinfo row per unit holding
 * its URLs and name, and organizationinfolist rows holding its search modules, linked by the unit
 * id. Writes store the parent first, then each module; reads load the parent, then the modules
 * with the same unit id, and return null unless both exist. An update can go in place by _id
 * (upInfo), or by deleting and reinserting everything for the unit (upInfo2).
 * selectInfoOfLeastUsed picks the parent with the highest _id instead of taking a unit id.
 */
package com.lorranix.ddlib.fudan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.beans.OrganizationInfo;
import com.lorranix.ddlib.fudan.beans.OrganizationInfo_searchModuleList;

import java.util.ArrayList;
import java.util.List;

/**
 *查询信息表
 */
public class OrganizationInfoTable {
	private DataBaseHelper dbHelper;
	private String TAG = "OrganizationInfoTable";
	private SQLiteDatabase db;

	/**
	 * 用于获取数据的数据库帮助类
	 * 
	 * @param context
	 *            上下文对象
	 */
	public OrganizationInfoTable(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
	}

	// 插入
	public long insertInfo(OrganizationInfo info) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("defaultUserType", info.getDefaultUserType());
		values.put("logoURL", info.getLogoURL());
		values.put("myBrowseURL", info.getMyBrowseURL());
		values.put("myFavoritesURL", info.getMyFavoritesURL());
		values.put("mySearchURL", info.getMySearchURL());
		values.put("readerAdviceURL", info.getReaderAdviceURL());
		values.put("registerURL", info.getRegisterURL());
		values.put("unitCollegeURL", info.getUnitCollegeURL());
		values.put("uniteInterfaceURL", info.getUniteInterfaceURL());
		values.put("unitID", info.getUnitID());
		values.put("unitName", info.getUnitName());
		values.put("ddlibOpacUrl", info.getDdlibOpacUrl());
		// The return value is this parent row id only; the results of the module inserts below are
		// neither checked nor returned.
		long line = db.insert("organizationinfo", null, values);
		List<OrganizationInfo_searchModuleList> searchlist = info
				.getSearchModuleList();
		// getSearchModuleList must not be null, or size() throws. An empty list stores the parent
		// alone, which selectInfo then reports as null.
		for (int i = 0; i < searchlist.size(); i++) {
			OrganizationInfo_searchModuleList os = searchlist.get(i);
			// Setting the unit id on each passed-in module changes the caller's objects as well as
			// the stored rows.
			os.setUnitId(info.getUnitID());
			ContentValues values2 = new ContentValues();
			values2.put("unitid", info.getUnitID());
			values2.put("radioConditionMap", os.getRadioConditionMap_());
			values2.put("radioDefault", os.getRadioDefault());
			values2.put("searchURL", os.getSearchURL());
			values2.put("selectConditionMap", os.getSelectConditionMap_());
			values2.put("selectDefault", os.getSelectDefault());
			values2.put("typeID", os.getTypeID());
			values2.put("showName", os.getShowName());
			values2.put("sortNO", os.getSortNO());
			values2.put("supportChEnSearch", os.getSupportChEnSearch());
			db.insert("organizationinfolist", null, values2);
		}
		return line;
	}

	// 查询
	public OrganizationInfo selectInfo(String unitId) {
		OrganizationInfo info = new OrganizationInfo();
		db = dbHelper.getReadableDatabase();
		// String.valueOf turns a null unitId into the text null, so the query looks for that text
		// rather than for SQL NULL.
		Cursor cursor = db.query("organizationinfo", null, "unitID=?",
				new String[] { String.valueOf(unitId) }, null, null, null);

		// Only the first matching parent row is read; if several rows share the unit id, the rest
		// are ignored.
		if (cursor.moveToFirst()) {
			info.setDefaultUserType(cursor.getString(cursor
					.getColumnIndex("defaultUserType")));
			info.setLogoURL(cursor.getString(cursor.getColumnIndex("logoURL")));
			info.setMyBrowseURL(cursor.getString(cursor
					.getColumnIndex("myBrowseURL")));
			info.setMyFavoritesURL(cursor.getString(cursor
					.getColumnIndex("myFavoritesURL")));
			info.setMySearchURL(cursor.getString(cursor
					.getColumnIndex("mySearchURL")));
			info.setReaderAdviceURL(cursor.getString(cursor
					.getColumnIndex("readerAdviceURL")));
			info.setRegisterURL(cursor.getString(cursor
					.getColumnIndex("registerURL")));
			info.setUnitCollegeURL(cursor.getString(cursor
					.getColumnIndex("unitCollegeURL")));
			info.setUniteInterfaceURL(cursor.getString(cursor
					.getColumnIndex("uniteInterfaceURL")));
			info.setUnitID(cursor.getString(cursor.getColumnIndex("unitID")));
			info.setUnitName(cursor.getString(cursor.getColumnIndex("unitName")));
			info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			info.setDdlibOpacUrl(cursor.getString(cursor
							.getColumnIndex("ddlibOpacUrl")));
			// The first cursor is closed before the variable is reused, so the single close at the
			// end closes whichever cursor is still open on every path.
			cursor.close();
			cursor = db
					.query("organizationinfolist", null, "unitid=?",
							new String[] { String.valueOf(unitId) }, null, null, null);
			// No ORDER BY is given, so modules come back in whatever order SQLite returns; sortNO
			// is loaded but not used for ordering here.
			if (cursor.moveToFirst()) {
				List<OrganizationInfo_searchModuleList> list = new ArrayList<OrganizationInfo_searchModuleList>();
				do {
					OrganizationInfo_searchModuleList mo = new OrganizationInfo_searchModuleList();
					mo.setRadioConditionMap_(cursor.getString(cursor
							.getColumnIndex("radioConditionMap")));
					mo.setRadioDefault(cursor.getString(cursor
							.getColumnIndex("radioDefault")));
					mo.setSearchURL(cursor.getString(cursor
							.getColumnIndex("searchURL")));
					mo.setSelectConditionMap_(cursor.getString(cursor
							.getColumnIndex("selectConditionMap")));
					mo.setSelectDefault(cursor.getString(cursor
							.getColumnIndex("selectDefault")));
					mo.setShowName(cursor.getString(cursor
							.getColumnIndex("showName")));
					mo.setSortNO(cursor.getString(cursor
							.getColumnIndex("sortNO")));
					mo.setSupportChEnSearch(cursor.getString(cursor
							.getColumnIndex("supportChEnSearch")));
					mo.setTypeID(cursor.getString(cursor
							.getColumnIndex("typeID")));
					mo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					mo.setUnitId(cursor.getString(cursor
							.getColumnIndex("unitid")));
					list.add(mo);
				} while (cursor.moveToNext());
				info.setSearchModuleList(list);
			} else {
				// A unit with no module rows is treated as missing, the same as a unit with no
				// parent row.
				info = null;
			}
		} else {
			info = null;
		}
		cursor.close();
		return info;
	}

	/**
	 * Replaces a unit wholesale: every row for its unit id is removed from both tables, then the
	 * parent and modules are inserted again. The stored _id values therefore come from the new
	 * inserts, not from info.getId(). This also drops modules no longer in the list, which upInfo
	 * cannot do.
	 */
	public void upInfo2(OrganizationInfo info) {
		deleteInfo(info);
		insertInfo(info);

	}

	// 更新
	public int upInfo(OrganizationInfo info) {
		// 按_id更新该单位的数据

		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("defaultUserType", info.getDefaultUserType());
		values.put("logoURL", info.getLogoURL());
		values.put("myBrowseURL", info.getMyBrowseURL());
		values.put("myFavoritesURL", info.getMyFavoritesURL());
		values.put("mySearchURL", info.getMySearchURL());
		values.put("readerAdviceURL", info.getReaderAdviceURL());
		values.put("registerURL", info.getRegisterURL());
		values.put("unitCollegeURL", info.getUnitCollegeURL());
		values.put("uniteInterfaceURL", info.getUniteInterfaceURL());
		values.put("ddlibOpacUrl", info.getDdlibOpacUrl());
		values.put("unitID", info.getUnitID());
		values.put("unitName", info.getUnitName());

		// The parent is matched by _id, so info must carry the id set by an earlier read. The
		// unitID column itself can be changed by this update.
		int lin1 = db.update("organizationinfo", values, "_id=?",
				new String[] { info.getId() + "" });
		List<OrganizationInfo_searchModuleList> searchlist = info
				.getSearchModuleList();
		for (int i = 0; i < searchlist.size(); i++) {
			OrganizationInfo_searchModuleList os = searchlist.get(i);
			os.setUnitId(info.getUnitID());
			ContentValues values2 = new ContentValues();
			values2.put("unitid", info.getUnitID());
			values2.put("radioConditionMap", os.getRadioConditionMap_());
			values2.put("radioDefault", os.getRadioDefault());
			values2.put("searchURL", os.getSearchURL());
			values2.put("selectConditionMap", os.getSelectConditionMap_());
			values2.put("selectDefault", os.getSelectDefault());
			values2.put("typeID", os.getTypeID());
			values2.put("showName", os.getShowName());
			values2.put("sortNO", os.getSortNO());
			values2.put("supportChEnSearch", os.getSupportChEnSearch());
			// Each module is matched by its own _id. Modules never stored match nothing and are
			// not inserted, and stored modules missing from the list stay. The return value sums
			// rows changed, e.g. the parent plus three matching modules gives 4.
			int lin2 = db.update("organizationinfolist", values2, "_id=?",
					new String[] { os.getId() + "" });
			lin1 += lin2;
		}
		return lin1;
	}

	// 删除
	public int deleteInfo(OrganizationInfo info) {
		db = dbHelper.getWritableDatabase();
		int lin1 = db.delete("organizationinfo", "unitID=?",
				new String[] { String.valueOf(info.getUnitID()) });
		// The condition names unitID while the inserts use unitid; SQLite column names are
		// case-insensitive, so both refer to the same column.
		int lin2 = db.delete("organizationinfolist", "unitID=?",
				new String[] { String.valueOf(info.getUnitID()) });
		// Sum of rows removed from both tables, e.g. one parent and two modules gives 3.
		return (lin1 + lin2);
	}

	// 查询最近插入(_id最大)的首页信息
	public OrganizationInfo selectInfoOfLeastUsed() {
		OrganizationInfo info = new OrganizationInfo();
		db = dbHelper.getReadableDatabase();
		// Sorting by _id descending makes the first row the one with the highest _id, the last
		// inserted; after upInfo2 that is the unit just replaced.
		Cursor cursor = db.query("organizationinfo", null, null, null, null,
				null, "_id desc");
		if (cursor.moveToFirst()) {
			info.setDefaultUserType(cursor.getString(cursor
					.getColumnIndex("defaultUserType")));
			info.setLogoURL(cursor.getString(cursor.getColumnIndex("logoURL")));
			info.setMyBrowseURL(cursor.getString(cursor
					.getColumnIndex("myBrowseURL")));
			info.setMyFavoritesURL(cursor.getString(cursor
					.getColumnIndex("myFavoritesURL")));
			info.setMySearchURL(cursor.getString(cursor
					.getColumnIndex("mySearchURL")));
			info.setReaderAdviceURL(cursor.getString(cursor
					.getColumnIndex("readerAdviceURL")));
			info.setRegisterURL(cursor.getString(cursor
					.getColumnIndex("registerURL")));
			info.setUnitCollegeURL(cursor.getString(cursor
					.getColumnIndex("unitCollegeURL")));
			info.setUniteInterfaceURL(cursor.getString(cursor
					.getColumnIndex("uniteInterfaceURL")));
			info.setUnitID(cursor.getString(cursor.getColumnIndex("unitID")));
			info.setDdlibOpacUrl(cursor.getString(cursor
					.getColumnIndex("ddlibOpacUrl")));
			// The module lookup below uses the unit id of this newest parent row, since the method
			// takes no unit id of its own.
			String uinitid= info.getUnitID();
			info.setUnitName(cursor.getString(cursor.getColumnIndex("unitName")));
			info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			cursor.close();
			cursor = db.query("organizationinfolist", null, "unitid=?",
					new String[] { String.valueOf(uinitid) }, null, null, null);
			if (cursor.moveToFirst()) {
				List<OrganizationInfo_searchModuleList> list = new ArrayList<OrganizationInfo_searchModuleList>();
				do {
					OrganizationInfo_searchModuleList mo = new OrganizationInfo_searchModuleList();
					mo.setRadioConditionMap_(cursor.getString(cursor
							.getColumnIndex("radioConditionMap")));
					mo.setRadioDefault(cursor.getString(cursor
							.getColumnIndex("radioDefault")));
					mo.setSearchURL(cursor.getString(cursor
							.getColumnIndex("searchURL")));
					mo.setSelectConditionMap_(cursor.getString(cursor
							.getColumnIndex("selectConditionMap")));
					mo.setSelectDefault(cursor.getString(cursor
							.getColumnIndex("selectDefault")));
					mo.setShowName(cursor.getString(cursor
							.getColumnIndex("showName")));
					mo.setSortNO(cursor.getString(cursor
							.getColumnIndex("sortNO")));
					mo.setSupportChEnSearch(cursor.getString(cursor
							.getColumnIndex("supportChEnSearch")));
					mo.setTypeID(cursor.getString(cursor
							.getColumnIndex("typeID")));
					mo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					mo.setUnitId(cursor.getString(cursor.getColumnIndex("unitid")));
					list.add(mo);
				} while (cursor.moveToNext());
				info.setSearchModuleList(list);
			} else {
				// As in selectInfo, a parent without module rows yields null.
				info = null;
			}
		} else {
			info = null;
		}

		cursor.close();
		return info;
	}
}
