/*
 * Defines the schema of the app's local SQLite database, lorranix.db at version 1, and hands out
 * one shared SQLiteOpenHelper for it. Table names are public constants, and each table's column
 * names live in a nested Columns class. The CREATE TABLE strings are instance fields built from
 * both. When SQLiteOpenHelper first opens a file that has no schema yet, onCreate runs every
 * CREATE string in one pass, and the IF NOT EXISTS guard makes a repeated run harmless.
 * getInstance keeps a single lazily built helper in a static field, and readers and writers of
 * rows use the same constants to name tables and columns.
 */
package com.lorranix.ddlib.fudan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.provider.SyncStateContract;

import com.lorranix.ddlib.fudan.logutil.Log;

/**
 * All tables share one database file. onCreate is the only place a table is created, and onUpgrade
 * alters nothing, so a device holds the schema these strings described when its file was first
 * made.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Log tag. getSimpleName drops the package, so messages appear under the bare class name.
	 */
	private String TAG = DataBaseHelper.class.getSimpleName();
	
	/**
	 * SQLiteOpenHelper resolves this name inside the app's private database directory. Renaming it
	 * makes the helper create a new, empty database instead of opening the existing file.
	 */
	public static final String DB_NAME = "lorranix.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it runs
	 * onUpgrade on existing files, not onCreate, so a table newly added to onCreate would not be
	 * created there.
	 */
	public static final int DB_VERSION = 1;
	/**
	 * RSS阅读表
	 */
	public static final String TABLE_RSS = "rsstable";
	/**
	 * 学位论文阅读表
	 */
	public static final String TABLE_DISSERTATION = "dissertation";
	/**
	 * 学位论文信息表
	 */
	public static final String TABLE_DISSERTATION_INFO = "dissertationinfo";
	/**
	 * 学位论文图片下载表
	 */
	public static final String TABLE_DISSERTATION_INFO_PIC = "dissertationinfopic";
	/**
	 * 学位论文文本下载表
	 */
	public static final String TABLE_DISSERTATION_INFO_TXT = "dissertationinfotxt";
	/**
	 * 特色投稿表
	 */
	public static final String TABLE_PERIODICAL = "periodical";
	/**
	 * 特色投稿阅读表
	 */
	public static final String TABLE_PERIODICAL_INFO = "periodicalinfo";
	/**
	 * 特色投稿图片下载表
	 */
	public static final String TABLE_PERIODICAL_INFO_PIC = "periodicalinfopic";
	/**
	 * 特色投稿文本下载表
	 */
	public static final String TABLE_PERIODICAL_INFO_TXT = "periodicalinfotxt";
	/**
	 * 订阅表
	 */
	public static final String TABLE_SUBCRIPTION = "subcription";
	// 报纸类型列表
	public static final String TABLE_NEWSPAPER_TYPELIST = "newspapertypelist";
	/**
	 * 报纸类型列表（新）
	 */
	public static final String TABLE_NEWSPAPER_TYPELIST_ITEM = "newspapertypelistitem";
	/**
	 * 报纸对应xml读取
	 */
	public static final String TABLE_NEWSPAPER_BEAN = "newspaperbean";
	/**
	 * 报纸阅读列表
	 */
	public static final String TABLE_NEWSPAPER = "newspaper";
	/**
	 * 图标表
	 */
	public static final String TABLE_LOGO = "logo";
	/**
	 * 图标和名称表
	 */
	public static final String TABLE_ICON8LABEL = "iconlabel";
	/**
	 * 图书馆信息表，用于展示图书馆简介信息
	 */
	public static final String TABLE_ORGANIZATION_INFO = "organizationinfo";
	/**
	 * 图书馆默认列表信息表，配合主表使用
	 */
	public static final String TABLE_ORGANIZATION_INFO_SEARCHMODULELIST = "organizationinfolist";
	/**
	 * 用户详情表
	 */
	public static final String TABLE_USER_LOGIN = "login";
	/**
	 * 文本信息表
	 */
	public static final String TABLE_BOOK_MOREINFO = "bookmoreinfo";
	/**
	 * 文本资源下载表
	 */
	public static final String TABLE_TXT_BOOK_DOWNLOAD = "txtbook";
	/**
	 * 图片资源下载表
	 */
	public static final String TABLE_PICTURE_BOOK_DOWNLOAD = "picturebook";
	/**
	 * 视频信息表
	 */
	public static final String TABLE_VIDEO_DOWNLOAD = "video";
	/**
	 * 视频最近浏览
	 */
	public static final String TABLE_VIDEO_RECENTLY = "videorecently";
	/**
	 * 视频最近浏览分类表
	 */
	public static final String TABLE_VIDEO_RECENTLY_TYPE = "videorecentlytype";
	
	/**
	 * Filled lazily by getInstance and never cleared. It keeps the Context from the first call for
	 * as long as the class stays loaded.
	 */
	private static DataBaseHelper dbHelper = null;
	/**
	 * Each CREATE string is an instance field built from compile-time column constants, so
	 * declaration order does not matter. The constant values, not the Java field names, become the
	 * column names. VARCHAR gives TEXT affinity in SQLite. INTEGER PRIMARY KEY AUTOINCREMENT makes
	 * _id an alias of the rowid, and an id is never reused after its row is deleted.
	 */
	private String CREATE_TABLE_RSS = "CREATE TABLE IF NOT EXISTS " + TABLE_RSS + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + rssColumns.rssName + " VARCHAR," + rssColumns.urlStr
			+ " VARCHAR)";
	
	/**
	 * This table is keyed by a text id rather than an autoincrement _id. A second insert with the
	 * same id violates the primary key unless the caller picks a replace or ignore conflict
	 * strategy. LONG is not a SQLite storage class: it falls to NUMERIC affinity, and Java long
	 * values are stored as integers.
	 */
	private String CREATE_TABLE_VIDERECENTLY_TYPE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_RECENTLY_TYPE 
			+ "(" 
			+ videoRecentlyType.id + " VARCHAR PRIMARY KEY," 
			+ videoRecentlyType.lessonID + " VARCHAR,"
			+ videoRecentlyType.sort + " INTEGER,"
			+ videoRecentlyType.showLength + " LONG,"
			+ videoRecentlyType.visitDate + " LONG," 
			+ videoRecentlyType.length + " LONG)";
	/**
	 * Because of the autoincrement _id, inserting the same videocode again creates a separate row.
	 * The schema does not make videocode unique, so keeping one row per video is left to whoever
	 * writes here.
	 */
	private String TABLE_CREATE_VIDEO_RECENTLY = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_RECENTLY + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + videoRecently.videoCode + " VARCHAR,"
			+ videoRecently.videoName + " VARCHAR," 
			+ videoRecently.videoUrl + " VARCHAR," 
			+ videoRecently.coverUrl + " VARCHAR," 
			+ videoRecently.author + " VARCHAR,"
			+ videoRecently.summary + " VARCHAR,"
			+ videoRecently.visitDate+ " LONG)";

	/**
	 * bookcode is not unique in this table, because _id is the key. The constants used here carry
	 * the same strings as the periodical info table's constants, so both tables end up with
	 * identical column names.
	 */
	private String CRETATE_TABLE_DISSERTATION_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_DISSERTATION_INFO + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DissertationInfoColumns.bookcode + " VARCHAR,"
			+ DissertationInfoColumns.bookMark + " INTEGER," 
			+ DissertationInfoColumns.bookName + " VARCHAR," 
			+ DissertationInfoColumns.bookSavestatus + " INTEGER," 
			+ DissertationInfoColumns.coverUrl + " VARCHAR,"
			+ DissertationInfoColumns.currentpage + " INTEGER,"
			+ DissertationInfoColumns.downDate + " LONG,"
			+ DissertationInfoColumns.downOrTry + " INTEGER,"
			+ DissertationInfoColumns.fileDir + " VARCHAR,"
			+ DissertationInfoColumns.readed + " INTEGER,"
			+ DissertationInfoColumns.status + " INTEGER,"
			+ DissertationInfoColumns.totalpages + " INTEGER," 
			+ DissertationInfoColumns.visitDate + " LONG)";
	/**
	 * bookcode is the primary key, so each bookcode has at most one row here. Inserting a bookcode
	 * that is already present fails with a constraint error unless a conflict strategy is given.
	 */
	private String CREATE_TABLE_DISSERTATION_INFO_PIC = "CREATE TABLE IF NOT EXISTS " + TABLE_DISSERTATION_INFO_PIC + "("
			+ DissertationInfoPicColumns.bookcode + " VARCHAR PRIMARY KEY,"
			+ DissertationInfoPicColumns.currentpage + " INTEGER,"
			+ DissertationInfoPicColumns.donwUrl + " VARCHAR,"
			+ DissertationInfoPicColumns.fileDir + " VARCHAR,"
			+ DissertationInfoPicColumns.sourceUrl + " VARCHAR," 
			+ DissertationInfoPicColumns.totalpages + " INTEGER,"
			+ DissertationInfoPicColumns.status + " INTEGER)";
	
	/**
	 * This uses the same column strings and the same bookcode key as the picture-download table. A
	 * bookcode can therefore hold one row here and one row there at the same time.
	 */
	private String CREATE_TABLE_DISSERTATION_INFO_TXT = "CREATE TABLE IF NOT EXISTS " + TABLE_DISSERTATION_INFO_TXT + "("
			+ DissertationInfoTxtColumns.bookcode + " VARCHAR PRIMARY KEY,"
			+ DissertationInfoTxtColumns.currentpage + " INTEGER,"
			+ DissertationInfoTxtColumns.donwUrl + " VARCHAR,"
			+ DissertationInfoTxtColumns.fileDir + " VARCHAR,"
			+ DissertationInfoTxtColumns.sourceUrl + " VARCHAR," 
			+ DissertationInfoTxtColumns.totalpages + " INTEGER INTEGER,"
			+ DissertationInfoTxtColumns.status + ")";
	
	/**
	 * currentlength and totlallength are LONG, so sizes past Integer.MAX_VALUE are kept. Through
	 * the constants, dissertationId becomes the column dissertationnum and alreadyRead becomes
	 * readed.
	 */
	private String CREATE_TABLE_DISSERTATION = "CREATE TABLE IF NOT EXISTS " + TABLE_DISSERTATION + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ DissertationColumns.dissertationId + " VARCHAR,"
			+ DissertationColumns.alreadyRead + " INTEGER,"
			+ DissertationColumns.bookName + " VARCHAR,"
			+ DissertationColumns.coverdir + " VARCHAR,"
			+ DissertationColumns.currentLength + " LONG," 
			+ DissertationColumns.totlalLength + " LONG," 
			+ DissertationColumns.downDate + " LONG,"
			+ DissertationColumns.downUrl + " VARCHAR," 
			+ DissertationColumns.visitDate + " LONG," 
			+ DissertationColumns.status + " INTEGER," 
			+ DissertationColumns.totalPage + " INTEGER," 
			+ DissertationColumns.bookDir + " VARCHAR)";
	
	/**
	 * This is the periodical twin of the dissertation info table. PeriodicalInfocolumns holds the
	 * same strings as DissertationInfoColumns, so only the table name tells the two kinds of row
	 * apart.
	 */
	private String CRETATE_TABLE_PERIODICAL_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_PERIODICAL_INFO + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + PeriodicalInfocolumns.bookcode + " VARCHAR,"
			+ PeriodicalInfocolumns.bookMark + " INTEGER," 
			+ PeriodicalInfocolumns.bookName + " VARCHAR," 
			+ PeriodicalInfocolumns.bookSavestatus + " INTEGER," 
			+ PeriodicalInfocolumns.coverUrl + " VARCHAR,"
			+ PeriodicalInfocolumns.currentpage + " INTEGER,"
			+ PeriodicalInfocolumns.downDate + " LONG,"
			+ PeriodicalInfocolumns.downOrTry + " INTEGER,"
			+ PeriodicalInfocolumns.fileDir + " VARCHAR,"
			+ PeriodicalInfocolumns.readed + " INTEGER,"
			+ PeriodicalInfocolumns.status + " INTEGER,"
			+ PeriodicalInfocolumns.totalpages + " INTEGER," 
			+ PeriodicalInfocolumns.visitDate + " LONG)";
	/**
	 * bookcode is the primary key, so there is at most one page-download row per periodical item.
	 * A duplicate insert fails unless a conflict strategy is used.
	 */
	private String CREATE_TABLE_PERIODICAL_INFO_PIC = "CREATE TABLE IF NOT EXISTS " + TABLE_PERIODICAL_INFO_PIC + "("
			+ PeriodicalInfoPicColumns.bookcode + " VARCHAR PRIMARY KEY,"
			+ PeriodicalInfoPicColumns.currentpage + " INTEGER,"
			+ PeriodicalInfoPicColumns.donwUrl + " VARCHAR,"
			+ PeriodicalInfoPicColumns.fileDir + " VARCHAR,"
			+ PeriodicalInfoPicColumns.sourceUrl + " VARCHAR," 
			+ PeriodicalInfoPicColumns.totalpages + " INTEGER,"
			+ PeriodicalInfoPicColumns.status + " INTEGER)";
	
	/**
	 * This is the text-download counterpart, keyed the same way as the picture-download table. One
	 * bookcode can have a row in each table.
	 */
	private String CREATE_TABLE_PERIODICAL_INFO_TXT = "CREATE TABLE IF NOT EXISTS " + TABLE_PERIODICAL_INFO_TXT + "("
			+ PeriodicalInfoTxtColumns.bookcode + " VARCHAR PRIMARY KEY,"
			+ PeriodicalInfoTxtColumns.currentpage + " INTEGER,"
			+ PeriodicalInfoTxtColumns.donwUrl + " VARCHAR,"
			+ PeriodicalInfoTxtColumns.fileDir + " VARCHAR,"
			+ PeriodicalInfoTxtColumns.sourceUrl + " VARCHAR," 
			+ PeriodicalInfoTxtColumns.totalpages + " INTEGER INTEGER,"
			+ PeriodicalInfoTxtColumns.status + ")";
	
	/**
	 * This adds pubishdate, filesize and coverdownloadurl to the dissertation reading layout.
	 * pubishdate and filesize are VARCHAR, so comparisons and ORDER BY treat them as text, where
	 * '9' sorts after '10'.
	 */
	private String CREATE_TABLE_PERIODICAL = "CREATE TABLE IF NOT EXISTS " + TABLE_PERIODICAL + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ PeriodicalColumns.bookId + " VARCHAR,"
			+ PeriodicalColumns.alreadyRead + " INTEGER,"
			+ PeriodicalColumns.bookName + " VARCHAR,"
			+ PeriodicalColumns.coverdir + " VARCHAR,"
			+ PeriodicalColumns.currentLength + " LONG," 
			+ PeriodicalColumns.totlalLength + " LONG," 
			+ PeriodicalColumns.downDate + " LONG,"
			+ PeriodicalColumns.downUrl + " VARCHAR," 
			+ PeriodicalColumns.visitDate + " LONG," 
			+ PeriodicalColumns.pubishDate + " VARCHAR," 
			+ PeriodicalColumns.fileSize + " VARCHAR," 
			+ PeriodicalColumns.bookDir + " VARCHAR,"
			+ PeriodicalColumns.coverDownLoadUrl + " VARCHAR," 
			+ PeriodicalColumns.status + " INTEGER)";
	/**
	 * _ID here resolves through SyncStateContract.Columns to BaseColumns._ID, the same '_id'
	 * column the other tables use. dataID is not unique, so inserting the same value twice stores
	 * two rows.
	 */
	private String CREATE_SUBCRIPTION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBCRIPTION + "("
			+ SubcriptionTableColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SubcriptionTableColumns.dataID + " VARCHAR);";

	/**
	 * typename is not unique, so the same name can be stored under several _id values.
	 */
	private String CREATE_NEWSPAPERTYPELIST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NEWSPAPER_TYPELIST + "("
			+ NewspaperTypeListTableColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ NewspaperTypeListTableColumns.typename + " VARCHAR)";

	/**
	 * Declaring newspaperid INTEGER PRIMARY KEY makes it the rowid itself. It must be an integer,
	 * it is unique, and an insert that omits it is assigned one above the current largest rowid.
	 */
	private String CREATE_NEWSPAPERTYLELISTITEM_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NEWSPAPER_TYPELIST_ITEM
			+ "(" 
			+ NewspaperTypeListItemTableColumns.newspaperid + " INTEGER PRIMARY KEY,"
			+ NewspaperTypeListItemTableColumns.typeid + " INTEGER," 
			+ NewspaperTypeListItemTableColumns.newspapername + " VARCHAR," 
			+ NewspaperTypeListItemTableColumns.typename + " VARCHAR)";
	/**
	 * This table has no primary key or unique column. Repeated inserts of the same newspaperid and
	 * newspaperNum pile up, and clearing old rows before a reload is left to the writer.
	 */
	private String CREATE_NEWSPAPERBEAN_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NEWSPAPER_BEAN + "("
			+ NewspaperBeanTableColumns.newspaperid + " INTEGER,"
			+ NewspaperBeanTableColumns.newspaperNum + " INTEGER,"
			+ NewspaperBeanTableColumns.downloadUrl + " VARCHAR)";
	/**
	 * Columns come back from SELECT * in this CREATE order, and any cursor read by index depends
	 * on it. Inserting a new column anywhere but the end shifts every later index. filelenth and
	 * currentlenth are INTEGER affinity, which SQLite stores as up to 64-bit values.
	 */
	private String CREATE_NEWSPAPER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NEWSPAPER + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ NewspaperTableColumns.visitdate + " LONG,"
			+ NewspaperTableColumns.xmldir + " VARCHAR,"
			+ NewspaperTableColumns.newspaperid + " VARCHAR,"
			+ NewspaperTableColumns.newspapertypename + " VARCHAR," 
			+ NewspaperTableColumns.newspapername + " VARCHAR,"
			+ NewspaperTableColumns.newspaperdate + " VARCHAR,"
			+ NewspaperTableColumns.titlarticles + " INTEGER,"
			+ NewspaperTableColumns.currentreadposition + " INTEGER,"
			+ NewspaperTableColumns.currentreadxmldir + " VARCHAR,"
			+ NewspaperTableColumns.coverdir + " VARCHAR,"
			+ NewspaperTableColumns.locationname + " VARCHAR,"
			+ NewspaperTableColumns.downloadurl + " VARCHAR,"
			+ NewspaperTableColumns.unzipname + " VARCHAR,"
			+ NewspaperTableColumns.locationnum + " VARCHAR,"
			+ NewspaperTableColumns.downstate + " INTEGER,"
			+ NewspaperTableColumns.unzipstate + " INTEGER,"
			+ NewspaperTableColumns.isalreadyread + " INTEGER,"
			+ NewspaperTableColumns.filelenth + " INTEGER,"
			+ NewspaperTableColumns.zipnntries + " INTEGER,"
			+ NewspaperTableColumns.unzipprogress + " INTEGER,"
			+ NewspaperTableColumns.currentlenth + " INTEGER)";
	/**
	 * Nothing here limits the table to one row. Each insert adds another record with a fresh _id,
	 * and every field, including identifiers, is stored as text.
	 */
	private String CREATE_USER_LOGIN_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_LOGIN + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + UserTableColumns.unitid + " VARCHAR," + UserTableColumns.phone
			+ " VARCHAR," + UserTableColumns.username + " VARCHAR," + UserTableColumns.password + " VARCHAR,"
			+ UserTableColumns.userid + " VARCHAR," + UserTableColumns.accountid + " VARCHAR," + UserTableColumns.email
			+ " VARCHAR," + UserTableColumns.auth + " VARCHAR)";
	/**
	 * This has the same column names as the dissertation and periodical info tables plus
	 * ocfdownurl, but in a different order. A positional cursor read written for one layout does
	 * not fit the other.
	 */
	private String CREATE_BOOK_MOREINFO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BOOK_MOREINFO + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + BookmoreInfoTableColumns.bookMark + " INTEGER," 
			+ BookmoreInfoTableColumns.bookSavestatus + " INTEGER," 
			+ BookmoreInfoTableColumns.bookName + " VARCHAR," 
			+ BookmoreInfoTableColumns.bookcode + " VARCHAR," 
			+ BookmoreInfoTableColumns.coverUrl + " VARCHAR," 
			+ BookmoreInfoTableColumns.ocfDownUrl + " VARCHAR,"
			+ BookmoreInfoTableColumns.fileDir + " VARCHAR,"
			+ BookmoreInfoTableColumns.downDate + " LONG," 
			+ BookmoreInfoTableColumns.visitDate+ " LONG,"
			+ BookmoreInfoTableColumns.readed + " INTEGER," 
			+ BookmoreInfoTableColumns.currentpage + " INTEGER,"
			+ BookmoreInfoTableColumns.totalpages + " INTEGER," 
			+ BookmoreInfoTableColumns.downOrTry + " INTEGER," 
			+ BookmoreInfoTableColumns.status + " INTEGER)";
	/**
	 * downdate and visitdate are LONG, which gives NUMERIC affinity, so a Java long written here
	 * comes back unchanged through getLong.
	 */
	private String CREATE_TXT_BOOK_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TXT_BOOK_DOWNLOAD + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + TxtBookDownloadTableColumns.bookcode + " VARCHAR,"
			+ TxtBookDownloadTableColumns.bookname + " VARCHAR," + TxtBookDownloadTableColumns.booktype + " VARCHAR,"
			+ TxtBookDownloadTableColumns.coverdir + " VARCHAR," + TxtBookDownloadTableColumns.currentpage + " INTEGER,"
			+ TxtBookDownloadTableColumns.totalpages + " INTEGER," + TxtBookDownloadTableColumns.downDate + " LONG,"
			+ TxtBookDownloadTableColumns.downOrTry + " INTEGER," + TxtBookDownloadTableColumns.downurl + " VARCHAR,"
			+ TxtBookDownloadTableColumns.requesturl + " VARCHAR," + TxtBookDownloadTableColumns.filedir + " VARCHAR,"
			+ TxtBookDownloadTableColumns.readed + " INTEGER," + TxtBookDownloadTableColumns.status + " INTEGER,"
			+ TxtBookDownloadTableColumns.visitDate + " LONG)";
	/**
	 * This declares the same fourteen data columns as the text-download table, but filedir and
	 * requesturl swap places. A column index that is right for one of those two columns in one
	 * table points at the other column in the other table.
	 */
	private String CREATE_PICTURE_BOOK_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PICTURE_BOOK_DOWNLOAD + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + PictureBookDownloadTableColumns.bookcode + " VARCHAR,"
			+ PictureBookDownloadTableColumns.bookname + " VARCHAR," + PictureBookDownloadTableColumns.booktype + " VARCHAR,"
			+ PictureBookDownloadTableColumns.coverdir + " VARCHAR," + PictureBookDownloadTableColumns.currentpage + " INTEGER,"
			+ PictureBookDownloadTableColumns.totalpages + " INTEGER," + PictureBookDownloadTableColumns.downDate + " LONG,"
			+ PictureBookDownloadTableColumns.downOrTry + " INTEGER," + PictureBookDownloadTableColumns.downurl + " VARCHAR,"
			+ PictureBookDownloadTableColumns.filedir + " VARCHAR," + PictureBookDownloadTableColumns.requesturl + " VARCHAR,"
			+ PictureBookDownloadTableColumns.readed + " INTEGER," + PictureBookDownloadTableColumns.status + " INTEGER,"
			+ PictureBookDownloadTableColumns.visitDate + " LONG)";
	/**
	 * currentlenth and filelenth are LONG, so sizes above Integer.MAX_VALUE, about 2.1 GB, are
	 * kept. Reading them with getInt rather than getLong would cut the value to 32 bits. howlong
	 * is text.
	 */
	private String CREATE_VIDEO_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_DOWNLOAD + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ VideoTableColumns.videoname + " VARCHAR," 
			+ VideoTableColumns.videocode + " VARCHAR," 
			+ VideoTableColumns.videotype + " VARCHAR," 
			+ VideoTableColumns.currentlenth + " LONG,"
			+ VideoTableColumns.filelenth + " LONG," 
			+ VideoTableColumns.downurl + " VARCHAR," 
			+ VideoTableColumns.coverdir + " VARCHAR," 
			+ VideoTableColumns.coverDownloadurl + " VARCHAR," 
			+ VideoTableColumns.filedir + " VARCHAR," 
			+ VideoTableColumns.howLong + " VARCHAR,"
			+ VideoTableColumns.downDate + " LONG," 
			+ VideoTableColumns.visitDate + " LONG," 
			+ VideoTableColumns.watched + " INTEGER," 
			+ VideoTableColumns.status + " INTEGER)";
	/**
	 * Column names here are mixed case, such as unitID. SQLite matches column names without regard
	 * to case in SQL, so unitid in a query reaches the same column. unitID is not unique.
	 */
	private String CREATE_ORGANIZATION_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ORGANIZATION_INFO + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + OrganizationinfoTableColumns.unitID + " VARCHAR," 
			+ OrganizationinfoTableColumns.unitName + " VARCHAR," 
			+ OrganizationinfoTableColumns.logoURL + " VARCHAR,"
			+ OrganizationinfoTableColumns.uniteInterfaceURL + " VARCHAR,"
			+ OrganizationinfoTableColumns.ddlibOpacUrl + " VARCHAR," 
			+ OrganizationinfoTableColumns.registerURL + " VARCHAR," 
			+ OrganizationinfoTableColumns.mySearchURL + " VARCHAR," 
			+ OrganizationinfoTableColumns.myBrowseURL + " VARCHAR," 
			+ OrganizationinfoTableColumns.myFavoritesURL + " VARCHAR," 
			+ OrganizationinfoTableColumns.readerAdviceURL + " VARCHAR,"
			+ OrganizationinfoTableColumns.unitCollegeURL + " VARCHAR," 
			+ OrganizationinfoTableColumns.defaultUserType + " VARCHAR)";
	
	/**
	 * sortNO is VARCHAR, so ORDER BY on it sorts as text: '10' comes before '2' unless the query
	 * casts it to INTEGER. The map and default columns are also stored as plain text.
	 */
	private String CREATE_ORGANIZATION_INFO_SEARCHMODULELIST = "CREATE TABLE IF NOT EXISTS " + TABLE_ORGANIZATION_INFO_SEARCHMODULELIST + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + OrganizationinfolistTableColumns.typeID + " VARCHAR," 
			+ OrganizationinfolistTableColumns.unitid + " VARCHAR," 
			+ OrganizationinfolistTableColumns.showName + " VARCHAR,"
			+ OrganizationinfolistTableColumns.searchURL + " VARCHAR,"
			+ OrganizationinfolistTableColumns.sortNO + " VARCHAR," 
			+ OrganizationinfolistTableColumns.selectConditionMap + " VARCHAR," 
			+ OrganizationinfolistTableColumns.selectDefault + " VARCHAR," 
			+ OrganizationinfolistTableColumns.radioConditionMap + " VARCHAR," 
			+ OrganizationinfolistTableColumns.radioDefault + " VARCHAR," 
			+ OrganizationinfolistTableColumns.supportChEnSearch + " VARCHAR)";
	/**
	 * BINARY is not one of SQLite's type keywords, so the column gets NUMERIC affinity. That
	 * affinity leaves byte arrays stored as blobs, so getBlob returns the icon bytes exactly as
	 * they were written.
	 */
	private String CREATE_ICON8LABEL = "CREATE TABLE IF NOT EXISTS " + TABLE_ICON8LABEL + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + icon8labelTableColumns.icon + " BINARY," + icon8labelTableColumns.typeid
			+ " INTEGER," + icon8labelTableColumns.label + " VARCHAR," + icon8labelTableColumns.ismust + " VARCHAR,"
			+ icon8labelTableColumns.status + " INTEGER," + icon8labelTableColumns.packageName + " VARCHAR)";
	/**
	 * Blob storage works as in the icon table. unitid is not unique, so one unit can gain several
	 * logo rows unless the writer removes or replaces the old ones.
	 */
	private String CREATE_LOGOTABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOGO + "(" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + logoTableColumns.logo + " BINARY," + logoTableColumns.unitid + " VARCHAR)";

	/**
	 * Synchronized on the class, so two threads calling at once still build only one helper. Only
	 * the first caller's Context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized DataBaseHelper getInstance(Context content) {
		if (dbHelper == null) {
			// Constructing the helper neither opens nor creates the file. SQLiteOpenHelper defers
			// that, and onCreate with it, until the first getWritableDatabase or
			// getReadableDatabase call.
			dbHelper = new DataBaseHelper(content);
		}
		return dbHelper;
	}

	/**
	 * The constructor is public as well as used by getInstance. Each direct construction makes
	 * another helper over the same file, separate from the one held in dbHelper.
	 */
	public DataBaseHelper(Context context) {
		// The null argument selects SQLite's default cursor factory.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction when the file's stored version is 0. If any
	 * statement throws, all tables created so far roll back, the version stays 0, and creation is
	 * tried again on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The order of these calls has no effect on the result, because no table declares a
		// foreign key to another.
		db.execSQL(CREATE_USER_LOGIN_TABLE);
		db.execSQL(CREATE_TXT_BOOK_DOWNLOAD_TABLE);
		db.execSQL(CREATE_PICTURE_BOOK_DOWNLOAD_TABLE);
		db.execSQL(CREATE_BOOK_MOREINFO_TABLE);
		db.execSQL(CREATE_VIDEO_DOWNLOAD_TABLE);
		db.execSQL(CREATE_ORGANIZATION_INFO_TABLE);
		db.execSQL(CREATE_ORGANIZATION_INFO_SEARCHMODULELIST);
		db.execSQL(CREATE_ICON8LABEL);
		db.execSQL(CREATE_LOGOTABLE);
		db.execSQL(CREATE_NEWSPAPER_TABLE);
		db.execSQL(CREATE_NEWSPAPERTYPELIST_TABLE);
		db.execSQL(CREATE_NEWSPAPERTYLELISTITEM_TABLE);
		db.execSQL(CREATE_NEWSPAPERBEAN_TABLE);
		db.execSQL(CREATE_SUBCRIPTION_TABLE);
		// The periodical group follows: reading, info, picture-download and text-download tables.
		db.execSQL(CREATE_TABLE_PERIODICAL);
        db.execSQL(CRETATE_TABLE_PERIODICAL_INFO);
        db.execSQL(CREATE_TABLE_PERIODICAL_INFO_PIC);
        db.execSQL(CREATE_TABLE_PERIODICAL_INFO_TXT);
        
        // The dissertation group repeats the periodical group's layout table for table, apart from
        // the extra columns in the periodical reading table.
        db.execSQL(CREATE_TABLE_DISSERTATION);
        db.execSQL(CRETATE_TABLE_DISSERTATION_INFO);
        db.execSQL(CREATE_TABLE_DISSERTATION_INFO_PIC);
        db.execSQL(CREATE_TABLE_DISSERTATION_INFO_TXT);
        
        // The two recently-viewed video tables are independent. The schema does not link
        // videorecentlytype rows to videorecently rows.
        db.execSQL(TABLE_CREATE_VIDEO_RECENTLY);
        db.execSQL(CREATE_TABLE_VIDERECENTLY_TYPE);
        
        // RSS entries have only a name and urlstr. Neither is unique, so adding the same feed
        // twice keeps two rows.
        db.execSQL(CREATE_TABLE_RSS);
	}

	/**
	 * SQLiteOpenHelper calls this when DB_VERSION exceeds the file's stored version. It only logs,
	 * so existing tables keep their columns, and tables added to onCreate after the file was made
	 * stay absent on that device.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Log here is the project's own logutil class, imported in place of android.util.Log.
		Log.e(TAG, "数据库更新");
	}

	/**
	 * Every Columns class implements SyncStateContract.Columns, which extends BaseColumns. Each
	 * one therefore also exposes _ID, _COUNT, ACCOUNT_NAME, ACCOUNT_TYPE and DATA, and only _ID
	 * appears in these CREATE strings. This class is package-private, so only code in this package
	 * can name these columns through constants.
	 */
	class UserTableColumns implements SyncStateContract.Columns {
		public static final String unitid = "unitid";
		public static final String phone = "phone";
		public static final String username = "username";
		public static final String password = "password";
		public static final String userid = "userid";
		public static final String accountid = "accountid";
		public static final String email = "email";
		public static final String auth = "auth";
	}

	/**
	 * Each field name equals its column string, so either can serve as the column name.
	 * DissertationColumns and PeriodicalColumns do not keep this rule.
	 */
	public class NewspaperTableColumns implements SyncStateContract.Columns {
		public static final String visitdate = "visitdate";
		public static final String xmldir = "xmldir";
		public static final String newspaperid = "newspaperid";
		public static final String newspapertypename = "newspapertypename";
		public static final String newspapername = "newspapername";
		public static final String newspaperdate = "newspaperdate";
		public static final String titlarticles = "titlarticles";
		public static final String currentreadposition = "currentreadposition";
		public static final String currentreadxmldir = "currentreadxmldir";
		public static final String coverdir = "coverdir";
		public static final String locationname = "locationname";
		public static final String downloadurl = "downloadurl";
		public static final String unzipname = "unzipname";
		public static final String locationnum = "locationnum";
		public static final String downstate = "downstate";
		public static final String unzipstate = "unzipstate";
		public static final String isalreadyread = "isalreadyread";
		public static final String filelenth = "filelenth";
		public static final String zipnntries = "zipnntries";
		public static final String unzipprogress = "unzipprogress";
		public static final String currentlenth = "currentlenth";
	}

	/**
	 * This table's CREATE declares no _id, so the inherited _ID constant names a column this table
	 * does not have.
	 */
	public class NewspaperBeanTableColumns implements SyncStateContract.Columns {
		public static final String newspaperid = "newspaperid";
		public static final String newspaperNum = "newspaperNum";
		public static final String downloadUrl = "downloadUrl";
	}

	/**
	 * Only typename is declared here. The _id column comes from the inherited _ID used in the
	 * CREATE string.
	 */
	public class NewspaperTypeListTableColumns implements SyncStateContract.Columns {
		public static final String typename = "typename";
	}

	/**
	 * newspaperid is the rowid of the item table, so two items cannot share a value. This table
	 * also has no _id column.
	 */
	public class NewspaperTypeListItemTableColumns implements SyncStateContract.Columns {
		public static final String newspaperid = "newspaperid";
		public static final String typeid = "typeid";
		public static final String newspapername = "newspapername";
		public static final String typename = "typename";
	}

	/**
	 * dataID is the only data column, and its values are stored as text.
	 */
	public class SubcriptionTableColumns implements SyncStateContract.Columns {
		public static final String dataID = "dataID";
	}

	/**
	 * downortry and readed are INTEGER, and SQLite has no boolean type, so yes/no values are
	 * stored as numbers such as 0 and 1.
	 */
	public class TxtBookDownloadTableColumns implements SyncStateContract.Columns {
		public static final String bookcode = "bookcode";
		public static final String bookname = "bookname";
		public static final String booktype = "booktype";
		public static final String coverdir = "coverdir";
		public static final String currentpage = "currentpage";
		public static final String totalpages = "totalpages";
		public static final String downDate = "downdate";
		public static final String downOrTry = "downortry";
		public static final String downurl = "downurl";
		public static final String requesturl = "requesturl";
		public static final String filedir = "filedir";
		public static final String readed = "readed";
		public static final String status = "status";
		public static final String visitDate = "visitdate";
	}

	/**
	 * filedir and requesturl are declared in the opposite order from the text-download class. This
	 * order matters only for positional cursor reads.
	 */
	public class PictureBookDownloadTableColumns implements SyncStateContract.Columns {
		public static final String bookcode = "bookcode";
		public static final String bookname = "bookname";
		public static final String booktype = "booktype";
		public static final String coverdir = "coverdir";
		public static final String currentpage = "currentpage";
		public static final String totalpages = "totalpages";
		public static final String downDate = "downdate";
		public static final String downOrTry = "downortry";
		public static final String downurl = "downurl";
		public static final String filedir = "filedir";
		public static final String requesturl = "requesturl";
		public static final String readed = "readed";
		public static final String status = "status";
		public static final String visitDate = "visitdate";
	}

	/**
	 * Field names are camel case, while the column strings are lower case; for example,
	 * bookSavestatus maps to 'booksavestatus'. Raw SQL should use the constant.
	 */
	public class BookmoreInfoTableColumns implements SyncStateContract.Columns {
		public static final String bookMark = "bookmark";
		public static final String bookSavestatus = "booksavestatus";
		public static final String bookName = "bookname";
		public static final String bookcode = "bookcode";
		public static final String coverUrl = "coverurl";
		public static final String ocfDownUrl = "ocfdownurl";
		public static final String fileDir = "filedir";
		public static final String downDate = "downdate";
		public static final String visitDate = "visitdate";
		public static final String readed = "readed";
		public static final String currentpage = "currentpage";
		public static final String totalpages = "totalpages";
		public static final String downOrTry = "downortry";
		public static final String status = "status";
	}

	/**
	 * howLong is stored as text, so the play time comes back exactly as written and will not sort
	 * numerically.
	 */
	public class VideoTableColumns implements SyncStateContract.Columns {
		public static final String videoname = "videoname";// 视频名称
		public static final String videocode = "videocode";// 资源编号
		public static final String videotype = "videotype";// 视频类型
		public static final String currentlenth = "currentlenth";// 当前长度
		public static final String filelenth = "filelenth";// 文件总长度
		public static final String downurl = "downurl";// 下载URL
		public static final String coverdir = "coverdir";// 封面保存路径
		public static final String coverDownloadurl = "coverdownloadurl";// 封面下载路径
		public static final String filedir = "filedir";// 文件保存路径
		public static final String howLong = "howlong";// 播放时间
		public static final String downDate = "downdate";// 下载时间
		public static final String visitDate = "visitdate";// 访问时间
		public static final String watched = "watched";// 是否观看
		public static final String status = "status";
	}

	/**
	 * The logo column holds blob bytes. unitid pairs a logo with a unit only by value.
	 */
	class logoTableColumns implements SyncStateContract.Columns {
		public static final String logo = "logo";
		public static final String unitid = "unitid";
	}

	/**
	 * ismust is text while status is an integer, so a 1 written to ismust comes back as the string
	 * '1'.
	 */
	class icon8labelTableColumns implements SyncStateContract.Columns {
		public static final String icon = "icon";
		public static final String typeid = "typeid";
		public static final String label = "label";
		public static final String ismust = "ismust";
		public static final String status = "status";
		public static final String packageName = "packageName";
	}

	/**
	 * 图书馆信息表
	 */
	class OrganizationinfoTableColumns implements SyncStateContract.Columns {
		/**
		 * The schema accepts any text in these URL columns. unitID is not unique, so refreshing a
		 * unit's information with inserts alone adds rows rather than replacing one.
		 */
		public static final String unitID = "unitID";
		public static final String unitName = "unitName";
		public static final String logoURL = "logoURL";
		public static final String uniteInterfaceURL = "uniteInterfaceURL";
		public static final String ddlibOpacUrl = "ddlibOpacUrl";
		public static final String registerURL = "registerURL";
		public static final String mySearchURL = "mySearchURL";
		public static final String myBrowseURL = "myBrowseURL";
		public static final String myFavoritesURL = "myFavoritesURL";
		public static final String readerAdviceURL = "readerAdviceURL";
		public static final String unitCollegeURL = "unitCollegeURL";
		public static final String defaultUserType = "defaultUserType";
	}

	/**
	 * unitid ties a row to a unit only by matching value; no foreign key enforces the link.
	 * Several rows per unit are allowed.
	 */
	class OrganizationinfolistTableColumns implements SyncStateContract.Columns {
		public static final String typeID = "typeID";
		public static final String unitid = "unitid";
		public static final String showName = "showName";
		public static final String searchURL = "searchURL";
		public static final String sortNO = "sortNO";
		public static final String selectConditionMap = "selectConditionMap";
		public static final String selectDefault = "selectDefault";
		public static final String radioConditionMap = "radioConditionMap";
		public static final String radioDefault = "radioDefault";
		public static final String supportChEnSearch = "supportChEnSearch";
	}

	/**
	 * 学位论文信息表
	 */
	public class DissertationInfoColumns implements SyncStateContract.Columns {
		/**
		 * These are the same strings as PeriodicalInfocolumns, field for field, so a column name
		 * taken from either class reads the same column in either info table.
		 */
		public static final String bookMark = "bookmark";// 书签
		public static final String bookSavestatus = "booksavestatus";
		public static final String bookName = "bookname";// 书名
		public static final String bookcode = "bookcode";// 编号
		public static final String coverUrl = "coverurl";// 封面
		public static final String fileDir = "filedir";// 下载文件所在文件夹路径
		public static final String downDate = "downdate";// 下载日期
		public static final String visitDate = "visitdate";// 最近浏览时间
		public static final String readed = "readed";// 是否已读
		public static final String currentpage = "currentpage";// 当前页数
		public static final String totalpages = "totalpages";// 总页数
		public static final String downOrTry = "downortry";// 是否支持下载
		public static final String status = "status";// 下载状态,阅读进度状态
	}

	/**
	 * 学位论文图片下载表
	 */
	public class DissertationInfoPicColumns implements SyncStateContract.Columns {
		/**
		 * bookcode is the primary key of this table, and this table has no _id column.
		 */
		public static final String bookcode = "bookcode";
		public static final String currentpage = "currentpage";// 当前下载页码
		public static final String donwUrl = "donwurl";// 下载URL
		public static final String fileDir = "filedir";// 文件保存路径
		public static final String sourceUrl = "sourceurl";// 资源URL
		public static final String totalpages = "totalpages";// 总页数
		public static final String status = "status";// 状态
	}

	/**
	 * 学位论文文本下载表
	 */
	public class DissertationInfoTxtColumns implements SyncStateContract.Columns {
		/**
		 * These strings are identical to DissertationInfoPicColumns, so only the table name
		 * decides which download kind a row belongs to.
		 */
		public static final String bookcode = "bookcode";
		public static final String currentpage = "currentpage";// 当前下载页码
		public static final String donwUrl = "donwurl";// 下载URL
		public static final String fileDir = "filedir";// 文件保存路径
		public static final String sourceUrl = "sourceurl";// 资源URL
		public static final String totalpages = "totalpages";// 总页数
		public static final String status = "status";// 状态
	}

	/**
	 * 学位论文阅读表
	 */
	public class DissertationColumns implements SyncStateContract.Columns {
		/**
		 * Two field names differ from their column strings: dissertationId is stored as
		 * 'dissertationnum' and alreadyRead as 'readed'. Raw SQL must use the strings, not the
		 * field names.
		 */
		public static final String dissertationId = "dissertationnum";// 论文编号
		public static final String bookName = "bookname";// 论文名称
		public static final String alreadyRead = "readed";// 是否已读
		public static final String coverdir = "coverdir";// 图片保存地址
		public static final String currentLength = "currentlength";// 当前下载进度
		public static final String totlalLength = "totlallength";// 总长度
		public static final String downDate = "downdate";// 下载时间
		public static final String downUrl = "downurl";// 下载URL
		public static final String visitDate = "visitdate";// 最近浏览时间
		public static final String status = "status";// 下载状态
		public static final String totalPage = "totalpage";// 总页数
		public static final String bookDir = "bookdir";// 书籍保存地址
	}

	/**
	 * 特色投稿信息表
	 */
	public class PeriodicalInfocolumns implements SyncStateContract.Columns {
		/**
		 * These are the same strings as DissertationInfoColumns.
		 */
		public static final String bookMark = "bookmark";// 书签
		public static final String bookSavestatus = "booksavestatus";
		public static final String bookName = "bookname";// 书名
		public static final String bookcode = "bookcode";// 编号
		public static final String coverUrl = "coverurl";// 封面
		public static final String fileDir = "filedir";// 下载文件所在文件夹路径
		public static final String downDate = "downdate";// 下载日期
		public static final String visitDate = "visitdate";// 最近浏览时间
		public static final String readed = "readed";// 是否已读
		public static final String currentpage = "currentpage";// 当前页数
		public static final String totalpages = "totalpages";// 总页数
		public static final String downOrTry = "downortry";// 是否支持下载
		public static final String status = "status";// 下载状态,阅读进度状态
	}

	/**
	 * 特色投稿图片下载表
	 */
	public class PeriodicalInfoPicColumns implements SyncStateContract.Columns {
		/**
		 * bookcode is the primary key, as in the dissertation picture-download table.
		 */
		public static final String bookcode = "bookcode";
		public static final String currentpage = "currentpage";// 当前下载页码
		public static final String donwUrl = "donwurl";// 下载URL
		public static final String fileDir = "filedir";// 文件保存路径
		public static final String sourceUrl = "sourceurl";// 资源URL
		public static final String totalpages = "totalpages";// 总页数
		public static final String status = "status";// 状态
	}

	/**
	 * 特色投稿文本下载表
	 */
	public class PeriodicalInfoTxtColumns implements SyncStateContract.Columns {
		/**
		 * These are the same strings and key as PeriodicalInfoPicColumns.
		 */
		public static final String bookcode = "bookcode";
		public static final String currentpage = "currentpage";// 当前下载页码
		public static final String donwUrl = "donwurl";// 下载URL
		public static final String fileDir = "filedir";// 文件保存路径
		public static final String sourceUrl = "sourceurl";// 资源URL
		public static final String totalpages = "totalpages";// 总页数
		public static final String status = "status";// 状态
	}

	/**
	 * 特色投稿阅读表
	 */
	public class PeriodicalColumns implements SyncStateContract.Columns {
		/**
		 * bookId is stored as 'booknum' and alreadyRead as 'readed', so these two names differ
		 * from their fields.
		 */
		public static final String bookId = "booknum";// 书籍编号
		public static final String bookName = "bookname";// 书籍名称
		public static final String alreadyRead = "readed";// 是否已读
		public static final String coverdir = "coverdir";// 图片保存地址
		public static final String currentLength = "currentlength";// 当前下载进度
		public static final String totlalLength = "totlallength";// 总长度
		public static final String downDate = "downdate";// 下载时间
		public static final String downUrl = "downurl";// 下载URL
		public static final String visitDate = "visitdate";// 最近浏览时间
		public static final String status = "status";// 下载状态
		public static final String pubishDate = "pubishdate"; // 日期
		public static final String fileSize = "filesize";// 阅读文件大小
		public static final String bookDir = "bookdir";// 书籍保存地址
		public static final String coverDownLoadUrl = "coverdownloadurl";// 图片下载地址
	}

	/**
	 * id is the text primary key. This table declares no _id, so the inherited _ID constant names
	 * no column here.
	 */
	public class videoRecentlyType implements SyncStateContract.Columns {
		public static final String id = "id";
		public static final String lessonID = "lessonID";
		public static final String sort = "sort";
		public static final String showLength = "showlength";
		public static final String visitDate = "visitdate";
		public static final String length = "length";
	}

	/**
	 * This table does have _id. visitdate is LONG, so if view times are written as epoch numbers,
	 * ordering by it descending lists the latest view first.
	 */
	public class videoRecently implements SyncStateContract.Columns {
		public static final String videoCode = "videocode";
		public static final String videoName = "videoname";
		public static final String videoUrl = "videourl";
		public static final String coverUrl = "coverurl";
		public static final String author = "author";
		public static final String summary = "summary";
		public static final String visitDate = "visitdate"; // 观看时间
	}
	
	/**
	 * rssName maps to the column 'name', not to a column called rssname.
	 */
	public class rssColumns implements SyncStateContract.Columns {
		public static final String rssName = "name";
		public static final String urlStr = "urlstr";
	}
}
