/*
 * Central table of endpoint URLs for the app's JSON services. Static fields are joined from the
 * api or api_zhuanti base once, at class initialisation, so reassigning api later leaves them
 * unchanged. Instance fields are built per object from ActivityManager.info.getDomainName(), so
 * each new APIUrlList picks up the current domain. ActivityManager.info must therefore be set
 * before construction, or construction throws NullPointerException. Getters return these instance
 * URLs, and setters override them on that object only.
 */
package com.lorranix.ddlib.fudan.net;

import com.lorranix.ddlib.fudan.ActivityManager;

public class APIUrlList {
	/**
	 * Base for most static endpoints below. It is not final, but each dependent string has already
	 * been concatenated by the time the class is loaded.
	 */
	public static String api = "http://portal.example";
	/**
	 * Base used only by SUBJECT and SUBJECT_con.
	 */
	public static String api_zhuanti = "http://site.university.example";

	public static final String SUBJECT_PIC = "http://topics.portal.example/";
	/**
	 * Ends at Param= so callers append the parameter directly. Unlike OCF, it is final.
	 */
	public static final String UOML_GUANGXI = "http://203.0.113.10:8085/UOMLConvert/GetDocData.aspx?Param=";

	// ocf报刊下载接口
	public static String OCF = "http://convert.media.example:8085/UOMLConvert/GetDocData.aspx?Param=";
	public static final String newspaper_api = "http://mobile.media.example/";
	
	public static final int OCF_TYPE_ID = 88;
	
	public static final String NEWSPAPER_TYPELIST_INFO_URL= "http://portal.example/ddlib/newspaperGet.json";
	public static final int QINGHUA_UNITID = 43;
	/**
	 * Navi_book, Navi_journal and Navi_toPapers end with type= so the caller appends the type
	 * value. They read api once, at class initialisation.
	 */
	public static String Navi_book = api + "/ddlib/bookNavigate.json?type=";
	public static String Navi_journal = api
			+ "/ddlib/journalNavigate.json?type=";
	public static String Navi_toPapers = api
			+ "/ddlib/toPapersNav.json?type=";
	public static String APPCOM = api + "/ddlib/appProduce.json";
	public static String NEWSPAPER_GETBYDATE = api+"/ddlib/newspaperGetByDay.json";
	public static String SUBJECT = api_zhuanti + "/ddlib/specialInfo.json";
	public static String SUBJECT_con = api_zhuanti
			+ "/ddlib/specialDetailInfo.json?unitID=";
	// 报刊分类
	public static String NEWSPAPER_LIST_UNIT = api
			+ "/ddlib/newspaperGetType.json";
	// 按报刊城市查询
	public static String NEWSPAPER_LIST_CITY = api
			+ "/ddlib/newspaperGetArea.json";
	// 捕获异常推送
	public static String UNCATCHEXCEPTIONURL = api
			+ "/ddlib/pushExceptionLog.json";
	/**
	 * Written out in full rather than built from api. Callers append the nt value after ?nt=.
	 */
	public static String NEWS_TYPE = "http://portal.example/ddlib/lorranixNews.json"
			+ "?nt=";
	public static String ORGANIZATION_INFO = api + "/ddlib/unitNew.json";
	public static String ORGANIZATION_LIST = api + "/ddlib/unitList.json";
	public static String ORGANIZATION_LIST_NEW = api
			+ "/ddlib/unitListNew.json";
	/**
	 * Also holds its host literally. It ends with time= for the caller to append a value.
	 */
	public static String RSS_LIST = "http://feeds.portal.example/functionpub/index_json.jsp?rtype=1&time=";

	public static String MSG_NOFIFY = api + "/ddlib/messagePushDetail.json";
	public static String MSG_NOTIFY_SET = api + "/ddlib/messagePushStatus.json";
	public static String SUGGEST = api + "/ddlib/addAdvice.json";
	public static String PUSH_LIST = api + "/ddlib/messageList.json";
	public static String PUSH_LIST_DETAIL = api + "/ddlib/messageDetail.json";
	/**
	 * BORROW_OLD and RESERVE resolve to the same opac.json path on the api base. XU_JIE below uses
	 * that path too, but on the per-instance domain.
	 */
	public static final String BORROW_OLD = api + "/ddlib/opac.json";
	public static final String RESERVE = api + "/ddlib/opac.json";
	public static String HOT_VIDEO_TYPE = api + "/ddlib/openClassType.json";
	public static String HOT_VIDEO_TYPE_DETAILLIST = api
			+ "/ddlib/openClassList.json";
	/**
	 * Ends at lessonID= so the caller appends the lesson id.
	 */
	public static String HOT_VIDEO_DETAIL = api
			+ "/ddlib/openClassDetail.json?lessonID=";
	public static String NEWSPAPER_TYPE_LIST = api
			+ "/ddlib/newspaperType.json";
	public static String NEWSPAPER_TYPE_DETAIL = api
			+ "/ddlib/newspaperNav.json";
	/**
	 * The three subscription URLs use a fixed host of their own, not api. SUBSCRIBE further down
	 * is a separate per-instance URL on the domain.
	 */
	public static String PERSONT_SUBSCRIPTION = "http://branch.portal.example/ddlib/subscribeList.json";
	// 取消订阅
	public static String CANCLE_SUBSCRIPTION = "http://branch.portal.example/ddlib/unSubscribe.json";
	// 订阅
	public static String GO_SUBSCRIPTION = "http://branch.portal.example/ddlib/subscribe.json";
	public static String HOT_RECOMMEND = api + "/ddlib/toHotRecommend.json";
	/**
	 * DOWN_PRE_URL is PIC_TXT_URL with ?id= already appended, ready for an id.
	 */
	public static String DOWN_PRE_URL = api + "/ddlib/viewFullText.json?id=";
	public static String PIC_TXT_URL = api + "/ddlib/viewFullText.json";

	/**
	 * Instance initialisers run in textual order at construction, each calling getDomainName()
	 * again. The result is prefixed as-is, so a domain ending in a slash would give a double slash
	 * before /ddlib.
	 */
	private String LOGIN = ActivityManager.info.getDomainName()
			+ "/ddlib/login.json";
	private String BUND_PHONE = ActivityManager.info.getDomainName()
			+ "/ddlib/bindMobile.json";
	private String CHECK_DISCUSS = ActivityManager.info.getDomainName()
			+ "/ddlib/bookComment.json";
	private String NEWS_NOTIFY_TYPE = ActivityManager.info.getDomainName()
			+ "/ddlib/publishTypeList.json";
	private String NEWS_NOTIFY_TYPE_LIST = ActivityManager.info.getDomainName()
			+ "/ddlib/publishList.json";
	private String NEWS_NOTIFY_LIST_DETAIL = ActivityManager.info
			.getDomainName() + "/ddlib/publish.json";
	private String MY_SEARCH = ActivityManager.info.getDomainName()
			+ "/ddlib/mySearch.json";
	private String MY_BROWSE = ActivityManager.info.getDomainName()
			+ "/ddlib/myBrowseInfo.json";

	/**
	 * Has no setter, unlike most of the URLs here.
	 */
	public String getNewsNotifyType() {
		return NEWS_NOTIFY_TYPE;
	}

	// 通知公告 列表
	public String getNEWS_NOTIFY_TYPE_LIST() {
		return NEWS_NOTIFY_TYPE_LIST;
	}

	/**
	 * Changes only this object's value. Other instances, and any created later, still build the
	 * URL from the domain.
	 */
	public void setNEWS_NOTIFY_TYPE_LIST(String nEWS_NOTIFY_TYPE_LIST) {
		NEWS_NOTIFY_TYPE_LIST = nEWS_NOTIFY_TYPE_LIST;
	}

	// 通知公告 详情
	public String getNEWS_NOTIFY_LIST_DETAIL() {
		return NEWS_NOTIFY_LIST_DETAIL;
	}

	public void setNEWS_NOTIFY_LIST_DETAIL(String nEWS_NOTIFY_LIST_DETAIL) {
		NEWS_NOTIFY_LIST_DETAIL = nEWS_NOTIFY_LIST_DETAIL;
	}

	public String getMY_SEARCH() {
		return MY_SEARCH;
	}

	public void setMY_SEARCH(String mY_SEARCH) {
		MY_SEARCH = mY_SEARCH;
	}

	public String getMY_BROWSE() {
		return MY_BROWSE;
	}

	public void setMY_BROWSE(String mY_BROWSE) {
		MY_BROWSE = mY_BROWSE;
	}

	private String GUANGCANG_ZHAIYAO = ActivityManager.info.getDomainName()
			+ "/ddlib/opacDetail.json";
	/**
	 * BORROW points at opacLogin.json, while BORROW_OLD and XU_JIE use opac.json.
	 */
	private String BORROW = ActivityManager.info.getDomainName()
			+ "/ddlib/opacLogin.json";
	private String QUERY = ActivityManager.info.getDomainName()
			+ "/ddlib/query.json";
	private String QUERY_DETAIL = ActivityManager.info.getDomainName()
			+ "/ddlib/queryDetail.json";
	private String SHOUCANG_TIANJIA = ActivityManager.info.getDomainName()
			+ "/ddlib/addFavorites.json";
	private String FANGSONGYOUJIAN = ActivityManager.info.getDomainName()
			+ "/ddlib/sendMail.json";
	private String ADD_COMMONT = ActivityManager.info.getDomainName()
			+ "/ddlib/commentBook.json";
	private String RECOMMEND = ActivityManager.info.getDomainName()
			+ "/ddlib/recommendBook.json";
	/**
	 * Starts empty, and getTU_WEN_HUNPAI returns it unchanged until setTU_WEN_HUNPAI is called on
	 * the same object.
	 */
	private String TU_WEN_HUNPAI = "";

	/**
	 * Declared before SUBSCRIBE. This is legal because a method reads the field only after
	 * construction has run every field initialiser.
	 */
	public String getSubscribe() {
		return SUBSCRIBE;
	}

	private String XU_JIE = ActivityManager.info.getDomainName()
			+ "/ddlib/opac.json";

	/**
	 * Although an instance field, it is built from the static api base, not from the domain, so it
	 * does not follow getDomainName().
	 */
	private String NEWS_KINDS = api + "/ddlib/lorranixNewsType.json";

	private String GET_USER_INFO = ActivityManager.info.getDomainName()
			+ "/ddlib/userInfo.json";

	private String MODIFIY_USER_INFO = ActivityManager.info.getDomainName()
			+ "/ddlib/userInfoModify.json";

	/**
	 * Same path as the static GO_SUBSCRIPTION, but on the per-instance domain instead of that
	 * fixed host.
	 */
	private String SUBSCRIBE = ActivityManager.info.getDomainName()
			+ "/ddlib/subscribe.json";

	public String getNEWS_KINDS() {
		return NEWS_KINDS;
	}

	public String getMODIFIY_USER_INFO() {
		return MODIFIY_USER_INFO;
	}

	public void setMODIFIY_USER_INFO(String mODIFIY_USER_INFO) {
		MODIFIY_USER_INFO = mODIFIY_USER_INFO;
	}

	public String getGET_USER_INFO() {
		return GET_USER_INFO;
	}

	public void setGET_USER_INFO(String gET_USER_INFO) {
		GET_USER_INFO = gET_USER_INFO;
	}

	public void setNEWS_KINDS(String nEWS_KINDS) {
		NEWS_KINDS = nEWS_KINDS;
	}

	public String getXU_JIE() {
		return XU_JIE;
	}

	public void setXU_JIE(String xU_JIE) {
		XU_JIE = xU_JIE;
	}

	public String getTU_WEN_HUNPAI() {
		return TU_WEN_HUNPAI;
	}

	public void setTU_WEN_HUNPAI(String tU_WEN_HUNPAI) {
		TU_WEN_HUNPAI = tU_WEN_HUNPAI;
	}

	public String getRECOMMEND() {
		return RECOMMEND;
	}

	public void setRECOMMEND(String rECOMMEND) {
		RECOMMEND = rECOMMEND;
	}

	public String getADD_COMMONT() {
		return ADD_COMMONT;
	}

	public void setADD_COMMONT(String aDD_COMMONT) {
		ADD_COMMONT = aDD_COMMONT;
	}

	public String getFANGSONGYOUJIAN() {
		return FANGSONGYOUJIAN;
	}

	public void setFANGSONGYOUJIAN(String fANGSONGYOUJIAN) {
		FANGSONGYOUJIAN = fANGSONGYOUJIAN;
	}

	public String getSHOUCANG_TIANJIA() {
		return SHOUCANG_TIANJIA;
	}

	public void setSHOUCANG_TIANJIA(String sHOUCANG_TIANJIA) {
		SHOUCANG_TIANJIA = sHOUCANG_TIANJIA;
	}

	public String getQUERY_DETAIL() {
		return QUERY_DETAIL;
	}

	public void setQUERY_DETAIL(String qUERY_DETAIL) {
		QUERY_DETAIL = qUERY_DETAIL;
	}

	public String getQUERY() {
		return QUERY;
	}

	public void setQUERY(String qUERY) {
		QUERY = qUERY;
	}

	public String getBUND_PHONE() {
		return BUND_PHONE;
	}

	public void setBUND_PHONE(String bUND_PHONE) {
		BUND_PHONE = bUND_PHONE;
	}

	public String getCHECK_DISCUSS() {
		return CHECK_DISCUSS;
	}

	public void setCHECK_DISCUSS(String cHECK_DISCUSS) {
		CHECK_DISCUSS = cHECK_DISCUSS;
	}

	public String getLOGIN() {
		return LOGIN;
	}

	public void setLOGIN(String lOGIN) {
		LOGIN = lOGIN;
	}

	public String getGUANGCANG_ZHAIYAO() {
		return GUANGCANG_ZHAIYAO;
	}

	public void setGUANGCANG_ZHAIYAO(String gUANGCANG_ZHAIYAO) {
		GUANGCANG_ZHAIYAO = gUANGCANG_ZHAIYAO;
	}

	public String getBORROW() {
		return BORROW;
	}

	public void setBORROW(String bORROW) {
		BORROW = bORROW;
	}

}
