/*
 * Holds one record's loan, reservation and catalog details as String fields with getters and
 * setters, and has no logic of its own. Dates, counts, money amounts and flag-like fields such as
 * isCanPre and isShow all stay as raw text, so any caller that compares, sums or tests them must
 * parse them first. Every field starts as null and stays null until its setter runs, and setters
 * overwrite without checks, including with null. Bean_borrow uses this same class for both its
 * borrow list and its reserve list, so which fields are filled depends on the code that populates
 * each record.
 */
package com.lorranix.ddlib.fudan.person_center.bean;

public class Bean_borrow_item {

	/**
	 * detailURL and the other URL fields are only stored text; nothing in this class builds,
	 * encodes or checks them, so a malformed value passes through unchanged.
	 */
	private String detailURL;
	/**
	 * isCanPre holds text, not a boolean, so a test on it compares strings and must allow for
	 * null; the other fields in this declaration also start as null.
	 */
	private String exeRenewURL,cancelReserveParam,cancelReserveDate,isCanPre;
	private String base;
	/**
	 * code and message are independent strings; nothing links them, so reading one gives no
	 * guarantee that the other was set.
	 */
	private String code;
	private String message;
	private String attachment;
	private String title;
	private String author;
	private String summary;
	private String markValue;
	private String barcode;

	/**
	 * From here to extendedDays are loan-record fields; the dates below are unparsed text, so
	 * sorting them as strings is only correct if their format orders lexically, such as
	 * yyyy-MM-dd.
	 */
	private String bookCode;
	private String library;
	private String callNo;
	private String loanDate;
	private String returnDate;
	private String dueDate;
	private String returnedDate;
	private String dealDate;
	/**
	 * Date, time and type of an operation are three separate strings, so ordering records by
	 * moment means combining operationDate with operationTime yourself.
	 */
	private String operationDate,operationTime,operationType;
	/**
	 * fine is text, so amounts must be parsed before arithmetic; joining two fines "1.50" and
	 * "0.50" with + gives "1.500.50" rather than 2.00.
	 */
	private String fine;
	private String cirType;
	private String type;
	private String local;
	/**
	 * localX and localY are strings with no numeric type, so any use as numbers needs parsing.
	 */
	private String localX;
	private String localY;
	private String state;
	/**
	 * Counts kept as text; Integer.parseInt on totalLoanNum throws NumberFormatException for null
	 * or non-numeric values, so check before converting.
	 */
	private String totalLoanNum;
	private String totalRenewNum;
	/**
	 * Raw text: a value such as "3" must be parsed before it can be compared with zero, and this
	 * class never computes it from dueDate.
	 */
	private String remainDays;//借阅剩余可还天数
	private String extendedDays;//借阅已超期天数

	private String holdDate;//reserve
	private String requestDate;//reserve预约到期日期RequestDate

	public String getHoldDate() {
		return holdDate;
	}

	public void setHoldDate(String holdDate) {
		this.holdDate = holdDate;
	}

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}


	public String getCallNo() {
		return callNo;
	}

	public void setCallNo(String callNo) {
		this.callNo = callNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDealDate() {
		return dealDate;
	}

	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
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

	public String getMarkValue() {
		return markValue;
	}

	public void setMarkValue(String markValue) {
		this.markValue = markValue;
	}

	public String getBookCode() {
		return bookCode;
	}

	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * bhrecords and borid are declared mid-class; their position does not matter to the methods,
	 * because Java resolves field names across the whole class body.
	 */
	private String bhrecords,borid;
	public String getBorid() {
		return borid;
	}

	public void setBorid(String borid) {
		this.borid = borid;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getReturnedDate() {
		return returnedDate;
	}

	public void setReturnedDate(String returnedDate) {
		this.returnedDate = returnedDate;
	}

	public String getBhrecords() {
		return bhrecords;
	}

	public void setBhrecords(String bhrecords) {
		this.bhrecords = bhrecords;
	}

	/**
	 * Reservation and availability details. The copy counts here are text, so comparing them as
	 * strings misorders them: "10".compareTo("9") is negative, which places 10 before 9.
	 */
	private String price,itemsequence,isShow,pickupLoaction,
	docnum,sequence,endRequestDate,
	endHoldDate,itemStatus,cancelReserveURL,
	reserveURL,canBorrowCopyNum,copyInLibraryNum,seservedNum
	,canSaveReserveDays,preg_para,belong2Lib,paramName;

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getPreg_para() {
		return preg_para;
	}

	public void setPreg_para(String preg_para) {
		this.preg_para = preg_para;
	}

	public String getBelong2Lib() {
		return belong2Lib;
	}

	public void setBelong2Lib(String belong2Lib) {
		this.belong2Lib = belong2Lib;
	}

	/**
	 * renewCheckboxValue, libNum and the others here are plain text with no range or format check.
	 */
	private String campus,explication,rdrecno,libNum,renewCheckboxValue,volume;


	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublishyear() {
		return publishyear;
	}

	public void setPublishyear(String publishyear) {
		this.publishyear = publishyear;
	}
	/**
	 * Declared after the getters that read them; Java allows this because instance fields are
	 * visible throughout the class body.
	 */
	private String publisher,publishyear;
	private String isbn;

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getItemsequence() {
		return itemsequence;
	}

	public void setItemsequence(String itemsequence) {
		this.itemsequence = itemsequence;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getPickupLoaction() {
		return pickupLoaction;
	}

	public void setPickupLoaction(String pickupLoaction) {
		this.pickupLoaction = pickupLoaction;
	}

	public String getDocnum() {
		return docnum;
	}

	public void setDocnum(String docnum) {
		this.docnum = docnum;
	}

	/**
	 * Returns the stored text unchanged with no conversion to boolean, so each caller decides
	 * which values count as yes.
	 */
	public String getIsCanPre() {
		return isCanPre;
	}

	public void setIsCanPre(String isCanPre) {
		this.isCanPre = isCanPre;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getEndRequestDate() {
		return endRequestDate;
	}

	public void setEndRequestDate(String endRequestDate) {
		this.endRequestDate = endRequestDate;
	}

	public String getEndHoldDate() {
		return endHoldDate;
	}

	public void setEndHoldDate(String endHoldDate) {
		this.endHoldDate = endHoldDate;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public String getExeRenewURL() {
		return exeRenewURL;
	}

	public void setExeRenewURL(String exeRenewURL) {
		this.exeRenewURL = exeRenewURL;
	}

	public String getCancelReserveURL() {
		return cancelReserveURL;
	}

	public void setCancelReserveURL(String cancelReserveURL) {
		this.cancelReserveURL = cancelReserveURL;
	}

	public String getReserveURL() {
		return reserveURL;
	}

	public void setReserveURL(String reserveURL) {
		this.reserveURL = reserveURL;
	}

	public String getCanBorrowCopyNum() {
		return canBorrowCopyNum;
	}

	public void setCanBorrowCopyNum(String canBorrowCopyNum) {
		this.canBorrowCopyNum = canBorrowCopyNum;
	}

	public String getCopyInLibraryNum() {
		return copyInLibraryNum;
	}

	public void setCopyInLibraryNum(String copyInLibraryNum) {
		this.copyInLibraryNum = copyInLibraryNum;
	}

	public String getSeservedNum() {
		return seservedNum;
	}

	public void setSeservedNum(String seservedNum) {
		this.seservedNum = seservedNum;
	}

	public String getCanSaveReserveDays() {
		return canSaveReserveDays;
	}

	public void setCanSaveReserveDays(String canSaveReserveDays) {
		this.canSaveReserveDays = canSaveReserveDays;
	}

	public String getCampus() {
		return campus;
	}

	public void setCampus(String campus) {
		this.campus = campus;
	}

	public String getExplication() {
		return explication;
	}

	public void setExplication(String explication) {
		this.explication = explication;
	}

	public String getRdrecno() {
		return rdrecno;
	}

	public void setRdrecno(String rdrecno) {
		this.rdrecno = rdrecno;
	}

	public String getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}

	public String getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getCancelReserveParam() {
		return cancelReserveParam;
	}

	public void setCancelReserveParam(String cancelReserveParam) {
		this.cancelReserveParam = cancelReserveParam;
	}

	public String getCancelReserveDate() {
		return cancelReserveDate;
	}

	public void setCancelReserveDate(String cancelReserveDate) {
		this.cancelReserveDate = cancelReserveDate;
	}

	public String getLibNum() {
		return libNum;
	}

	public void setLibNum(String libNum) {
		this.libNum = libNum;
	}

	public String getRenewCheckboxValue() {
		return renewCheckboxValue;
	}

	public void setRenewCheckboxValue(String renewCheckboxValue) {
		this.renewCheckboxValue = renewCheckboxValue;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}


	public String getCirType() {
		return cirType;
	}

	public void setCirType(String cirType) {
		this.cirType = cirType;
	}

	public String getLocalX() {
		return localX;
	}

	public void setLocalX(String localX) {
		this.localX = localX;
	}

	public String getLocalY() {
		return localY;
	}

	public void setLocalY(String localY) {
		this.localY = localY;
	}


	public String getTotalLoanNum() {
		return totalLoanNum;
	}

	public void setTotalLoanNum(String totalLoanNum) {
		this.totalLoanNum = totalLoanNum;
	}

	public String getTotalRenewNum() {
		return totalRenewNum;
	}

	public void setTotalRenewNum(String totalRenewNum) {
		this.totalRenewNum = totalRenewNum;
	}

	/**
	 * Returns only what a setter stored, or null; it derives nothing from dueDate or the current
	 * date.
	 */
	public String getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(String remainDays) {
		this.remainDays = remainDays;
	}

	/**
	 * As with getRemainDays, this is stored text or null and is never computed here.
	 */
	public String getExtendedDays() {
		return extendedDays;
	}

	public void setExtendedDays(String extendedDays) {
		this.extendedDays = extendedDays;
	}

}
