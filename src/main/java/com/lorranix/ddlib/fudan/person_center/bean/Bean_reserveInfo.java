/*
 * Holds reservation and loan details for one book as String fields, and its toString joins the
 * fields that are set into a newline-separated block. The getters and setters only store and
 * return values. All logic sits in toString, which checks a fixed set of fields with Common.isNull
 * and appends the accepted ones in a fixed order. Fields that toString never reads, such as the
 * URLs, bookName and smsurl, serve only callers that fetch them directly.
 */
package com.lorranix.ddlib.fudan.person_center.bean;

import com.lorranix.ddlib.fudan.common.Common;

public class Bean_reserveInfo {


	/**
	 * bookName is left out of toString output, while bookCode is included.
	 */
	private String bookCode,bookName;
	private String smsurl;
	private String exeRenewURL;
	private String volume;//reserve中卷号为volume，borrow中为volume

	private String statusDesc;

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}


	public String getCirType() {
		return cirType;
	}

	public void setCirType(String cirType) {
		this.cirType = cirType;
	}


	private String detailURL;
	private String barcode;
	private String mark;
	private String preReserveURL;
	private String callNo;
	private String author;
	private String place;
	private String summary;

	/**
	 * loanNum and renewNum are text that toString prints bare, so in the output they cannot be
	 * told apart from other numeric values.
	 */
	private String loanNum,renewNum;
	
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

	public String getRenewNum() {
		return renewNum;
	}

	public void setRenewNum(String renewNum) {
		this.renewNum = renewNum;
	}

	public String getBookCode() {
		return bookCode;
	}

	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getPreReserveURL() {
		return preReserveURL;
	}

	public void setPreReserveURL(String preReserveURL) {
		this.preReserveURL = preReserveURL;
	}

	public String getCallNo() {
		return callNo;
	}

	public void setCallNo(String callNo) {
		this.callNo = callNo;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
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
	
	/**
	 * Declared below their accessors; the order has no effect, since none of these fields has an
	 * initializer.
	 */
	private String loanDate,returnDate,cirType,isShow,isCanPre;

	public String getPickupLoaction() {
		return pickupLoaction;
	}

	public void setPickupLoaction(String pickupLoaction) {
		this.pickupLoaction = pickupLoaction;
	}
	private String pickupLoaction;//预约图书的取书地点

	public String getCancelReserveDate() {
		return cancelReserveDate;
	}

	public void setCancelReserveDate(String cancelReserveDate) {
		this.cancelReserveDate = cancelReserveDate;
	}
	private String cancelReserveDate;

	public String getCancelReserveURL() {
		return cancelReserveURL;
	}

	public void setCancelReserveURL(String cancelReserveURL) {
		this.cancelReserveURL = cancelReserveURL;
	}
	private String cancelReserveURL;
	private String dealDate,returnedDate,local;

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
	private String fine;

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}
	
	public String getExeRenewURL() {
		return exeRenewURL;
	}

	public void setExeRenewURL(String exeRenewURL) {
		this.exeRenewURL = exeRenewURL;
	}


	/**
	 * mapUrl is stored only and never appears in toString.
	 */
	private String mapUrl;//定位地图网址
	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}


	public String getReserveURL() {
		return reserveURL;
	}

	public void setReserveURL(String reserveURL) {
		this.reserveURL = reserveURL;
	}


	private String reserveURL;


	public String getSmsurl() {
		return smsurl;
	}

	public void setSmsurl(String smsurl) {
		this.smsurl = smsurl;
	}


	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}


	/**
	 * Appends value plus "\n" for each field that Common.isNull does not flag, in this order:
	 * author, barcode, bookCode, callNo, cancelReserveDate, cirType, dealDate, fine, isCanPre,
	 * isShow, loanDate, loanNum, local, mark, pickupLoaction, place, renewNum, returnDate,
	 * returnedDate, status, statusDesc, volume, summary. For example, with author "A" and callNo
	 * "B" and every other field flagged, the result is "A\nB\n".
	 */
	@Override
	public String toString(){
		// Starts empty, so a record with nothing accepted returns "" rather than null, and any
		// non-empty result ends with "\n".
		String content = "";

		// Values carry no labels, so a reader cannot tell which field produced a line; adding a
		// field to the output means adding a block at the chosen position.
		if (!Common.isNull(getAuthor())){
			content += getAuthor() + "\n";
		}

		if (!Common.isNull(getBarcode())){
			content += getBarcode() + "\n";
		}

		if (!Common.isNull(getBookCode())){
			content += getBookCode() + "\n";
		}

		if (!Common.isNull(getCallNo())){
			content += getCallNo() + "\n";
		}

		if (!Common.isNull(getCancelReserveDate())){
			content += getCancelReserveDate() + "\n";
		}

		if (!Common.isNull(getCirType())){
			content += getCirType() + "\n";
		}

		if (!Common.isNull(getDealDate())){
			content += getDealDate() + "\n";
		}
		if (!Common.isNull(getFine())){
			content += getFine() + "\n";
		}
		if (!Common.isNull(getIsCanPre())){
			content += getIsCanPre() + "\n";
		}
		if (!Common.isNull(getIsShow())){
			content += getIsShow() + "\n";
		}
		if (!Common.isNull(getLoanDate())){
			content += getLoanDate() + "\n";
		}
		if (!Common.isNull(getLoanNum())){
			content += getLoanNum() + "\n";
		}
		if (!Common.isNull(getLocal())){
			content += getLocal() + "\n";
		}
		if (!Common.isNull(getMark())){
			content += getMark() + "\n";
		}
		if (!Common.isNull(getPickupLoaction())){
			content += getPickupLoaction() + "\n";
		}
		if (!Common.isNull(getPlace())){
			content += getPlace() + "\n";
		}
		if (!Common.isNull(getRenewNum())){
			content += getRenewNum() + "\n";
		}
		if (!Common.isNull(getReturnDate())){
			content += getReturnDate() + "\n";
		}
		if (!Common.isNull(getReturnedDate())){
			content += getReturnedDate() + "\n";
		}
		if (!Common.isNull(getStatus())){
			content += getStatus() + "\n";
		}
		if (!Common.isNull(getStatusDesc())){
			content += getStatusDesc() + "\n";
		}

		if (!Common.isNull(getVolume())){
			content += getVolume() + "\n";
		}
		// summary comes after volume, which breaks the alphabetical-by-getter order of the blocks
		// above, so a long summary always ends the text.
		if (!Common.isNull(getSummary())){
			content += getSummary() + "\n";
		}

		// Each += builds a new String, with up to 23 appends per call.
		return content;
	}
}
