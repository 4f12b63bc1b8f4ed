/*
 * Reads and writes the bookmoreinfo table of the shared SQLite database, which holds one row per
 * book. It joins each row to its matching rows in the text and picture tables through
 * DB_libary_txt and DB_libary_pic, keyed by bookcode. Inserts write the main row first and then
 * any attached child rows. The list query and the three single-row lookups rebuild a Bean_libary
 * and replace its stored page counts with sums taken from the child rows. Deletion looks the row
 * up first so it can also remove the children by their own ids.
 */
package com.lorranix.ddlib.fudan.libary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.fudan.db.DataBaseHelper;
import com.lorranix.ddlib.fudan.libary.bean.Bean_libary;

import java.util.ArrayList;
import java.util.List;

public class DB_libary_more {
	/**
	 * Kept so the child-table helpers DB_libary_txt and DB_libary_pic can be built on demand
	 * inside the methods.
	 */
	private Context context;
	/**
	 * Overwritten at the start of every method with a readable or writable database from dbHelper,
	 * so no method depends on a value left by an earlier call.
	 */
	private SQLiteDatabase db;
	/**
	 * Comes from DataBaseHelper.getInstance, so every object built here uses that shared helper.
	 */
	private DataBaseHelper dbHelper;

	public DB_libary_more(Context context) {
		dbHelper = DataBaseHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 向数据库中插入一行数据
	 * 
	 * @param book
	 */
	public Bean_libary insertBook(Bean_libary book) {
		// The column names written here must match those read back in selectList and the selectOne
		// methods; totalpages and currentpage are stored from the bean's totalLength and
		// currentlength.
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("bookcode", book.getBookcode());
		cv.put("bookmark", book.getBookMark());
		cv.put("bookname", book.getBookName());
		cv.put("booksavestatus", book.getBookSavestatus());
		cv.put("filedir", book.getFileDir());
		cv.put("coverurl", book.getCoveruir());
		cv.put("ocfdownurl", book.getOcfDownUrl());
		cv.put("totalpages", book.getTotalLength());
		cv.put("currentpage", book.getCurrentlength());
		cv.put("downdate", book.getDownDate());
		cv.put("downortry", book.getDownOrTry());
		cv.put("readed", book.getReaded());
		cv.put("status", book.getStatus());
		cv.put("visitdate", book.getVisitDate());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the id is
		// written into the bean before the check below.
		long id = db.insert("bookmoreinfo", null, cv);
		book.setId((int) id);

		// Child rows are written only when the main insert succeeded and booksavestatus is not 3,
		// so a book saved with 3 gets a main row alone. Either child may be null, and then its
		// table is left untouched.
		if (id != -1 && book.getBookSavestatus() != 3) {// 成功
			book.setId((int) id);// 设置主表id
			if (book.getTxtBook() != null) {
				// txt
				DB_libary_txt dt = new DB_libary_txt(context);
				long ttid = dt.insertBook(book.getTxtBook());
				// A failed child insert leaves the child bean's id unchanged and does not remove
				// the main row already written.
				if (ttid != -1) {
					// 成功
					book.getTxtBook().setId((int) ttid);
				}
			}
			if (book.getPicBook() != null) {
				// pic
				DB_libary_pic dp = new DB_libary_pic(context);
				long ppid = dp.insertBook(book.getPicBook());
				if (ppid != -1) {
					// 成功
					book.getPicBook().setId((int) ppid);
				}
			}

		}
		// Returns the same bean that was passed in, now carrying the new ids.
		return book;
	}

	/**
	 * 列表--按时间排序
	 * 
	 * @return
	 */
	public List<Bean_libary> selectList() {
		// Rows come back with the newest visitdate first, so the most recently opened book is at
		// index 0.
		db = dbHelper.getReadableDatabase();
		Cursor cr = db.query("bookmoreinfo", null, null, null, null, null, "visitdate desc");
		// Stays null when the table has no rows, so callers get null rather than an empty list.
		List<Bean_libary> subs = null;
		if (cr.moveToFirst()) {
			subs = new ArrayList<Bean_libary>();
			do {
				Bean_libary b = new Bean_libary();

				b.setId(cr.getInt(cr.getColumnIndex("_id")));
				b.setBookcode(cr.getString(cr.getColumnIndex("bookcode")));
				b.setBookMark(cr.getInt(cr.getColumnIndex("bookmark")));
				b.setBookName(cr.getString(cr.getColumnIndex("bookname")));
				b.setBookSavestatus(cr.getInt(cr.getColumnIndex("booksavestatus")));
				b.setCoveruir(cr.getString(cr.getColumnIndex("coverurl")));
				b.setDownDate(cr.getLong(cr.getColumnIndex("downdate")));
				b.setDownOrTry(cr.getInt(cr.getColumnIndex("downortry")));
				b.setReaded(cr.getInt(cr.getColumnIndex("readed")));
				b.setStatus(cr.getInt(cr.getColumnIndex("status")));
				b.setVisitDate(cr.getLong(cr.getColumnIndex("visitdate")));
				b.setFileDir(cr.getString(cr.getColumnIndex("filedir")));
				b.setOcfDownUrl(cr.getString(cr.getColumnIndex("ocfdownurl")));

				// These stored values are overwritten below by the sums from the child rows, so
				// the bookmoreinfo page columns never reach the caller.
				b.setCurrentlength(cr.getInt(cr.getColumnIndex("currentpage")));
				b.setTotalLength(cr.getInt(cr.getColumnIndex("totalpages")));

				int tt = 0, yy = 0;
				// Children are loaded only for rows whose status is not -1 and whose
				// booksavestatus is not 3, and any other row ends with both page counts at 0.
				// booksavestatus picks the source: 0 means text only, 1 means picture only and 2
				// means both.
				if (b.getStatus() != -1 && b.getBookSavestatus() != 3) {

					if (b.getBookSavestatus() == 0) {
						// txt 保存
						DB_libary_txt db1 = new DB_libary_txt(context);
						b.setTxtBook(db1.selectByCode(b.getBookcode()));
						tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
						yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();
					} else if (b.getBookSavestatus() == 1) {
						// pic保存
						DB_libary_pic db2 = new DB_libary_pic(context);
						b.setPicBook(db2.selectByCode(b.getBookcode()));
						tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
						yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();
					} else if (b.getBookSavestatus() == 2) {
						DB_libary_txt db1 = new DB_libary_txt(context);
						b.setTxtBook(db1.selectByCode(b.getBookcode()));
						DB_libary_pic db2 = new DB_libary_pic(context);
						b.setPicBook(db2.selectByCode(b.getBookcode()));
						// With booksavestatus 2, a text child at page 30 of 120 and a picture
						// child at page 10 of 40 give a totalLength of 160 and a currentlength of
						// 40; a missing child adds 0.
						tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
						yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();
						tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
						yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();
					}

				}
				b.setTotalLength(tt);
				b.setCurrentlength(yy);

				subs.add(b);

			} while (cr.moveToNext());
		}
		// Reached on both paths: an empty table skips the loop but the cursor is still closed.
		cr.close();
		return subs;
	}

	/**
	 * 
	 * 更新 最后访问时间
	 */
	public int upVisitDate(int id, long date) {
		db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("visitdate", date);
		// The int id is joined into the where clause. The result is the number of rows changed,
		// which is 0 when no row has that _id.
		int i = db.update("bookmoreinfo", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * 更新下载状态
	 * 
	 * @param id
	 * @param status
	 */
	public int upDownloadStatus(int id, int status) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		int i = db.update("bookmoreinfo", cv, "_id=" + id, null);

		return i;
	}
	/**
	 * 更新下载状态
	 * 
	 * @param code
	 * @param status
	 */
	public int upDownloadStatus(String code, int status) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		// Matches by bookcode instead of _id, so every row sharing the code gets the new status.
		int i = db.update("bookmoreinfo", cv, "bookcode=?", new String[] { String.valueOf(code) });

		return i;
	}

	/**
	 * 更新最后阅读的页
	 * 
	 * @param id
	 * @param currentPage
	 */
	public int upCurrentPage(int id, int currentPage) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("currentpage", currentPage);
		int i = db.update("bookmoreinfo", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * 更新总页数
	 * 
	 * @param bookCode
	 * @param totalPage
	 */
	public int upTotalPage(String bookCode, int totalPage) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("totalpages", totalPage);
		// Only the main row's column changes, and the read methods replace it with child sums when
		// they load the book.
		int i = db.update("bookmoreinfo", cv, "bookcode=?", new String[] { String.valueOf(bookCode) });

		return i;
	}

	/**
	 * 更新收藏状态
	 * 
	 * @param mark
	 * @param id
	 */
	public int upMark(int mark, int id) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("bookmark", mark);
		int i = db.update("bookmoreinfo", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * 删除一本书
	 * 
	 * @param id
	 * @return
	 */
	public int deleteById(int id) {
		// The row is loaded first so the ids of its text and picture children are known before the
		// main row is gone. The lookup fills children only when status is not -1 and
		// booksavestatus is not 3, so only those children are deleted here.
		Bean_libary bl = selectOneById(id);
		// A result of -1 means no row with this _id existed.
		int i = -1;
		int j = 0;
		if (bl != null) {

			db = dbHelper.getWritableDatabase();
			// The count from this delete is not added to the result.
			db.delete("bookmoreinfo", "_id=" + id, null);
			if (bl.getTxtBook() != null) {
				DB_libary_txt dbt = new DB_libary_txt(context);
				j = j + dbt.deleteBookById(bl.getTxtBook().getId());
			}
			if (bl.getPicBook() != null) {
				DB_libary_pic dbp = new DB_libary_pic(context);
				j = j + dbp.deleteBookById(bl.getPicBook().getId());
			}
			// The result counts the child rows removed: 2 when both children were found and
			// deleted, and 0 when the book had none.
			i = j;
		}
		return i;
	}

	/**
	 * 查询一本书 byCode
	 * 
	 * @param code
	 * @return
	 */
	public Bean_libary selectOneByCode(String code) {
		db = dbHelper.getReadableDatabase();
		// If several rows share the bookcode, only the first is used; the method returns null when
		// none match.
		Cursor cursor = db.query("bookmoreinfo", null, "bookcode=?", new String[] { String.valueOf(code) }, null, null, null);
		Bean_libary b = null;
		if (cursor.moveToFirst()) {
			b = new Bean_libary();
			b.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			b.setBookcode(cursor.getString(cursor.getColumnIndex("bookcode")));
			b.setBookMark(cursor.getInt(cursor.getColumnIndex("bookmark")));
			b.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
			b.setBookSavestatus(cursor.getInt(cursor.getColumnIndex("booksavestatus")));
			b.setCoveruir(cursor.getString(cursor.getColumnIndex("coverurl")));
			b.setDownDate(cursor.getLong(cursor.getColumnIndex("downdate")));
			b.setDownOrTry(cursor.getInt(cursor.getColumnIndex("downortry")));
			b.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
			b.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			b.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
			b.setFileDir(cursor.getString(cursor.getColumnIndex("filedir")));
			b.setOcfDownUrl(cursor.getString(cursor.getColumnIndex("ocfdownurl")));

			b.setTotalLength(cursor.getInt(cursor.getColumnIndex("totalpages")));
			b.setCurrentlength(cursor.getInt(cursor.getColumnIndex("currentpage")));


			// Uses the same summing rule as selectList: children are joined only when status is
			// not -1 and booksavestatus is not 3.
			int tt = 0, yy = 0;
			if(b.getStatus()!=-1 && b.getBookSavestatus()!=3){

			if (b.getBookSavestatus() == 0) {
				// txt 保存
				DB_libary_txt db1 = new DB_libary_txt(context);
				b.setTxtBook(db1.selectByCode(b.getBookcode()));
				tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
				yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();
			} else if (b.getBookSavestatus() == 1) {
				// pic保存
				DB_libary_pic db2 = new DB_libary_pic(context);
				b.setPicBook(db2.selectByCode(b.getBookcode()));
				tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
				yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();
			} else if (b.getBookSavestatus() == 2) {
				DB_libary_txt db1 = new DB_libary_txt(context);
				b.setTxtBook(db1.selectByCode(b.getBookcode()));
				DB_libary_pic db2 = new DB_libary_pic(context);
				b.setPicBook(db2.selectByCode(b.getBookcode()));
				tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
				yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();
				tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
				yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();
			}
			}
			b.setTotalLength(tt);
			b.setCurrentlength(yy);
		}
		cursor.close();

		return b;
	}

	/**
	 * 查询一本书 byid
	 * 
	 * @param id
	 * @return
	 */
	public Bean_libary selectOneById(int id) {
		db = dbHelper.getReadableDatabase();
		// Returns null when no row has this _id.
		Cursor cursor = db.query("bookmoreinfo", null, "_id=" + id, null, null, null, null);
		Bean_libary b = null;
		if (cursor.moveToFirst()) {
			b = new Bean_libary();
			b.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			b.setBookcode(cursor.getString(cursor.getColumnIndex("bookcode")));
			b.setBookMark(cursor.getInt(cursor.getColumnIndex("bookmark")));
			b.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
			b.setBookSavestatus(cursor.getInt(cursor.getColumnIndex("booksavestatus")));
			b.setCoveruir(cursor.getString(cursor.getColumnIndex("coverurl")));
			b.setDownDate(cursor.getLong(cursor.getColumnIndex("downdate")));
			b.setDownOrTry(cursor.getInt(cursor.getColumnIndex("downortry")));
			b.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
			b.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			b.setVisitDate(cursor.getLong(cursor.getColumnIndex("visitdate")));
			b.setFileDir(cursor.getString(cursor.getColumnIndex("filedir")));
			b.setTotalLength(cursor.getInt(cursor.getColumnIndex("totalpages")));
			b.setCurrentlength(cursor.getInt(cursor.getColumnIndex("currentpage")));

			int tt = 0, yy = 0;
			if(b.getStatus()!=-1 && b.getBookSavestatus()!=3){
			if (b.getBookSavestatus() == 0) {
				// txt 保存
				DB_libary_txt db1 = new DB_libary_txt(context);
				b.setTxtBook(db1.selectByCode(b.getBookcode()));
				tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
				yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();
			} else if (b.getBookSavestatus() == 1) {
				// pic保存
				DB_libary_pic db2 = new DB_libary_pic(context);
				b.setPicBook(db2.selectByCode(b.getBookcode()));
				tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
				yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();
			} else if (b.getBookSavestatus() == 2) {
				DB_libary_txt db1 = new DB_libary_txt(context);
				b.setTxtBook(db1.selectByCode(b.getBookcode()));
				DB_libary_pic db2 = new DB_libary_pic(context);
				b.setPicBook(db2.selectByCode(b.getBookcode()));
				tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
				yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();
				tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
				yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();
			}
			}
			b.setTotalLength(tt);
			b.setCurrentlength(yy);
		}
		cursor.close();

		return b;
	}

	/**
	 * 是否存在该书
	 * 
	 * @param bookcode
	 * @return
	 */
	public Bean_libary haveThis(String bookcode) {
		// Returns the row for this bookcode or null, so callers test for null to learn whether the
		// book is stored.
		Bean_libary b = null;
		db = dbHelper.getReadableDatabase();
		Cursor cn = db.query("bookmoreinfo", null, "bookcode=?", new String[] { String.valueOf(bookcode) }, null, null, null);
		if (cn.moveToFirst()) {

				b = new Bean_libary();
				b.setId(cn.getInt(cn.getColumnIndex("_id")));
				b.setBookcode(cn.getString(cn.getColumnIndex("bookcode")));
				b.setBookMark(cn.getInt(cn.getColumnIndex("bookmark")));
				b.setBookName(cn.getString(cn.getColumnIndex("bookname")));
				b.setBookSavestatus(cn.getInt(cn.getColumnIndex("booksavestatus")));
				b.setCoveruir(cn.getString(cn.getColumnIndex("coverurl")));
				b.setDownDate(cn.getLong(cn.getColumnIndex("downdate")));
				b.setDownOrTry(cn.getInt(cn.getColumnIndex("downortry")));
				b.setReaded(cn.getInt(cn.getColumnIndex("readed")));
				b.setStatus(cn.getInt(cn.getColumnIndex("status")));
				b.setVisitDate(cn.getLong(cn.getColumnIndex("visitdate")));
				b.setFileDir(cn.getString(cn.getColumnIndex("filedir")));

				int tt = 0, yy = 0;

				// Unlike the other lookups, this method attaches children whatever the status;
				// status -1 only stops their page counts from being summed. Such a book comes back
				// with totals of 0 but with its child beans set, and booksavestatus 3 matches no
				// branch, so it gets neither.
				int  state=b.getStatus();
				if (b.getBookSavestatus() == 0) {
					// txt 保存
					DB_libary_txt db1 = new DB_libary_txt(context);
					b.setTxtBook(db1.selectByCode(b.getBookcode()));
					if(state!=-1){
					tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
					yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();}
				} else if (b.getBookSavestatus() == 1) {
					// pic保存
					DB_libary_pic db2 = new DB_libary_pic(context);
					b.setPicBook(db2.selectByCode(b.getBookcode()));
					if(state!=-1){
					tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
					yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();}
				} else if (b.getBookSavestatus() == 2) {
					DB_libary_txt db1 = new DB_libary_txt(context);
					b.setTxtBook(db1.selectByCode(b.getBookcode()));
					DB_libary_pic db2 = new DB_libary_pic(context);
					b.setPicBook(db2.selectByCode(b.getBookcode()));
					if(state!=-1){
					tt += b.getTxtBook() == null ? 0 : b.getTxtBook().getTotalpages();
					yy += b.getTxtBook() == null ? 0 : b.getTxtBook().getCurrentpage();
					tt += b.getPicBook() == null ? 0 : b.getPicBook().getTotalpages();
					yy += b.getPicBook() == null ? 0 : b.getPicBook().getCurrentpage();}
				}
			

				b.setTotalLength(tt);
				b.setCurrentlength(yy);
			
		}
		cn.close();
		return b;

	}

	
	/**
	 * 更新
	 * 
	 * @param id
	 */
	public int upReadStatus(int id) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Always writes 0 whatever the current value is, because the method takes no value to set.
		cv.put("readed", 0);
		int i = db.update("bookmoreinfo", cv, "_id=" + id, null);

		return i;
	}

	
	/**
	 * Returns the number of rows updated, which is 0 if the _id is absent.
	 */
	public int upDownOrTry(int id, int downOrTry) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("downortry", downOrTry);
		int i = db.update("bookmoreinfo", cv, "_id=" + id, null);

		return i;
	}

	/**
	 * Sets booksavestatus on all rows with this bookcode. This value decides which child tables
	 * the read methods join, so changing it changes which page counts they report.
	 */
	public int upLoaclSave(int pt, String bookCode) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("booksavestatus", pt);
		int i = db.update("bookmoreinfo", cv, "bookcode=?", new String[] { String.valueOf(bookCode) });

		return i;
	}
}
