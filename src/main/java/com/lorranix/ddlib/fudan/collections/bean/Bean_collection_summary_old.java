/*
 * Holds the text of one record that a loan, reservation or search listing fills in field by field.
 * Every field is a String with a matching getter and setter. No setter validates, trims or
 * converts anything, so dates, counts, flags and URLs stay in the exact text they were set with.
 * Any field that was never set reads back as null. Numbers kept here can be read with
 * Format.null2Zero, which gives 0 for null or non-numeric text.
 */
package com.lorranix.ddlib.fudan.collections.bean;

public class Bean_collection_summary_old {
	/**
	 * Free text with no meaning checked here; null until setMark is called.
	 */
	private String mark;
	private String bookName;// 书名
	private String loanNum;// 借阅副本号
	private String author;// 作者
	private String callNo;// 索书号
	private String place;// 存放处
	private String local;// 馆藏地点
	private String detailURL;// 详细信息
	/**
	 * Kept as text, so a volume such as "v.2" needs no numeric form.
	 */
	private String volume;
	/**
	 * The name is spelled as it stands in its getter and setter, so any lookup by property name
	 * must use that spelling.
	 */
	private String pickupLoaction;
	/**
	 * returnedDate, returnDate, dealDate and loanDate are separate fields that nothing here
	 * compares or orders. A caller must pick which one to show.
	 */
	private String returnedDate;
	private String dealDate;
	private String returnDate;
	private String loanDate;
	private String cancelReserveDate;
	/**
	 * Stored as given; nothing checks that this or any other URL field is well formed.
	 */
	private String cancelReserveURL;
	private String statusDesc;// 状态说明 已预约 来自借阅信息
	private String preReserveURL;
	private String reserveURL;
	private String smsurl;// 预约短信URL
	private String status;// 预约状态 来自预约
	private String cirType;
	private String bookCode;// 书号
	/**
	 * A String rather than a boolean, so callers must compare its text. A null value simply means
	 * it was never set.
	 */
	private String isCanPre;
	/**
	 * Like isCanPre, a textual flag that is neither parsed nor defaulted.
	 */
	private String isShow;
	private String barcode;
	private String summary;
	private String exeRenewURL;
	/**
	 * Kept as text, so amounts with a currency sign or decimal part pass through unchanged.
	 * Format.null2Dob would turn "abc" or null into 0.
	 */
	private String fine;
	private String mapUrl;
	/**
	 * A count held as text. Format.null2Zero("3") gives 3, while null or "" gives 0.
	 */
	private String renewNum;//续借次数
	
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getLocal() {
		return local;
	}
	public void setLocal(String local) {
		this.local = local;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getSmsurl() {
		return smsurl;
	}
	public void setSmsurl(String smsurl) {
		this.smsurl = smsurl;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	public String getLoanNum() {
		return loanNum;
	}
	public void setLoanNum(String loanNum) {
		this.loanNum = loanNum;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getCallNo() {
		return callNo;
	}
	public void setCallNo(String callNo) {
		this.callNo = callNo;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getDetailURL() {
		return detailURL;
	}
	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getCancelReserveDate() {
		return cancelReserveDate;
	}
	public void setCancelReserveDate(String cancelReserveDate) {
		this.cancelReserveDate = cancelReserveDate;
	}
	public String getCancelReserveURL() {
		return cancelReserveURL;
	}
	public void setCancelReserveURL(String cancelReserveURL) {
		this.cancelReserveURL = cancelReserveURL;
	}
	public String getDealDate() {
		return dealDate;
	}
	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}
	public String getReturnedDate() {
		return returnedDate;
	}
	public void setReturnedDate(String returnedDate) {
		this.returnedDate = returnedDate;
	}
	public String getFine() {
		return fine;
	}
	public void setFine(String fine) {
		this.fine = fine;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public String getIsCanPre() {
		return isCanPre;
	}
	public void setIsCanPre(String isCanPre) {
		this.isCanPre = isCanPre;
	}
	public String getBookCode() {
		return bookCode;
	}
	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}
	public String getCirType() {
		return cirType;
	}
	public void setCirType(String cirType) {
		this.cirType = cirType;
	}
	public String getLoanDate() {
		return loanDate;
	}
	public void setLoanDate(String loanDate) {
		this.loanDate = loanDate;
	}
	public String getReturnDate() {
		return returnDate;
	}
	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}
	public String getPickupLoaction() {
		return pickupLoaction;
	}
	public void setPickupLoaction(String pickupLoaction) {
		this.pickupLoaction = pickupLoaction;
	}
	public String getPreReserveURL() {
		return preReserveURL;
	}
	public void setPreReserveURL(String preReserveURL) {
		this.preReserveURL = preReserveURL;
	}
	public String getReserveURL() {
		return reserveURL;
	}
	public void setReserveURL(String reserveURL) {
		this.reserveURL = reserveURL;
	}
	
	public String getExeRenewURL() {
		return exeRenewURL;
	}
	public void setExeRenewURL(String exeRenewURL) {
		this.exeRenewURL = exeRenewURL;
	}
	public String getMapUrl() {
		return mapUrl;
	}
	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}
	public String getRenewNum() {
		return renewNum;
	}
	public void setRenewNum(String renewNum) {
		this.renewNum = renewNum;
	}
	
	
}
