/*
 * Holds one entry of the opacLibraryList that Bean_zhaiyao carries, as a plain mutable bean where
 * every property is a String with a matching getter and setter. Request_zhaiyao fills it through
 * Gson. Gson creates each entry with the implicit no-argument constructor, then sets the private
 * fields by reflection, using their exact names as JSON keys. Nothing is parsed, checked or
 * derived here. Values stay as received until a caller reads them, and any property that is never
 * set stays null.
 */
package com.lorranix.ddlib.fudan.collections;

/**
 * Declares no constructor, so the implicit no-argument one leaves every field null, and Gson or a
 * caller then fills it piece by piece. It defines no equals, hashCode or toString, so two items
 * holding the same values compare by identity. The fields are plain and unsynchronized, so sharing
 * one item across threads needs outside coordination.
 */
public class Bean_opacLibraryList_item {
	/**
	 * Every property is stored as String, including those whose names end in Num, Date or Days.
	 * Gson reads a JSON number or boolean under a matching key as its text, so such keys fill
	 * these fields without failing, and callers must parse the text themselves.
	 */
	private String attachment, author, barcode, base, belong2Lib, bhrecords, bookCode, borid;
	private String callNo, campus, canBorrowCopyNum, canSaveReserveDays, cancelReserveDate, cancelReserveParam;
	/**
	 * No field carries a serialized-name annotation, so Gson matches each name to a JSON key
	 * verbatim. Renaming a field here makes Gson leave it null for the same response.
	 */
	private String cancelReserveURL, cirType, code, copyInLibraryNum, dealDate, detailURL, docnum, dueDate;
	private String endHoldDate, endRequestDate, exeRenewURL, explication;
	private String fine, holdDate, isCanPre, isShow, isbn, itemStatus, itemsequence, libNum, library;
	private String loanDate, local, localX, localY, markValue, message, operationDate;
	/**
	 * Names such as pickupLoaction and preg_para are used exactly as spelled, because that
	 * spelling is the key Gson looks up.
	 */
	private String operationTime, operationType, paramName, pickupLoaction, placevalue, preg_para;
	private String price, publisher, publishyear, rdrecno, renewCheckboxValue, requestDate, returnDate;
	private String returnedDate, sequence, seservedNum, state, status, summary, title;
	private String totalLoanNum, totalRenewNum, type;
	/**
	 * These are declared last but behave like the rest, since Gson matches fields by name and
	 * field order has no effect.
	 */
	private String volume, remainDays, extendedDays, mapUrl;

	/**
	 * Returns the stored reference unchanged, or null when neither a setter nor Gson has supplied
	 * a value. Every getter below behaves the same way.
	 */
	public String getPlacevalue() {
		return placevalue;
	}

	/**
	 * Stores the argument as-is, null included, with no trimming or validation, and a later call
	 * replaces the earlier value. Every setter below follows this rule.
	 */
	public void setPlacevalue(String placevalue) {
		this.placevalue = placevalue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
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

	/**
	 * Returned as text like every other property. A caller that needs a number must parse it and
	 * handle null or non-numeric content.
	 */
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCirType() {
		return cirType;
	}

	public void setCirType(String cirType) {
		this.cirType = cirType;
	}

	/**
	 * A response carrying this key with the number 3 yields the string "3" here, while an absent
	 * key yields null. A caller must therefore treat "0" and null as different outcomes.
	 */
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
	 * The text comes back in whatever form the response used; nothing here converts or normalises
	 * it, so comparing two such values compares strings, not moments.
	 */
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

	/**
	 * The getter and setter share the field's spelling, which keeps the bean property name and the
	 * JSON key in step.
	 */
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

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getEndRequestDate() {
		return endRequestDate;
	}

	public void setEndRequestDate(String endRequestDate) {
		this.endRequestDate = endRequestDate;
	}

	public String getHoldDate() {
		return holdDate;
	}

	public void setHoldDate(String holdDate) {
		this.holdDate = holdDate;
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

	/**
	 * Properties with URL in their names hold plain strings, not parsed URLs, so a relative or
	 * malformed value is returned exactly as received.
	 */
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

	/**
	 * The underscore is part of the field name Gson matches, and the accessor names keep it as
	 * well.
	 */
	public String getPreg_para() {
		return preg_para;
	}

	public void setPreg_para(String preg_para) {
		this.preg_para = preg_para;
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

	public String getBelong2Lib() {
		return belong2Lib;
	}

	public void setBelong2Lib(String belong2Lib) {
		this.belong2Lib = belong2Lib;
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

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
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

	/**
	 * Held as text like the Num properties. With "5" stored here, a caller gets the string and
	 * must parse it before doing any arithmetic.
	 */
	public String getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(String remainDays) {
		this.remainDays = remainDays;
	}

	public String getExtendedDays() {
		return extendedDays;
	}

	public void setExtendedDays(String extendedDays) {
		this.extendedDays = extendedDays;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	/**
	 * Adding a property follows the same pattern: a new String field plus a getter and setter.
	 * Gson picks it up by field name with no further registration.
	 */
	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

}
