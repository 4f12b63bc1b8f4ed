/*
 * Carries one user record of 57 String fields, each marked @Expose so Gson maps it by field name.
 * Every field has a getter and a setter, and toString joins all of them. Only mobileNO has an
 * initial value; all others start null until set or filled from JSON. The class does not implement
 * Serializable, so unlike the list-item bean it cannot go through Java serialization as is.
 */
package com.lorranix.ddlib.fudan.beans;

import com.google.gson.annotations.Expose;

/**
 * No constructor is declared, so Gson uses the implicit no-argument one. That keeps mobileNO's
 * initial value when the JSON lacks that key.
 */
public class DdlibUser {
	/**
	 * Under Gson's default policy, keys match field names exactly and case-sensitively. This field
	 * reads "userID", while unitUserId below reads only "unitUserId", not the "unitUserID"
	 * spelling the list-item bean uses.
	 */
	@Expose
    private String userID;
	@Expose
    private String unitUserId;
	@Expose
    private String userName;
	/**
	 * Renaming this or any field changes both its JSON key and its accessor names. A rename must
	 * therefore be matched in the JSON and at every caller.
	 */
	@Expose
    private String stidentNO;
	@Expose
    private String status;
	/**
	 * This field starts as the empty string. A new object, or one parsed from JSON without this
	 * key, returns "" from getMobileNO, while every other getter returns null in that case.
	 */
	@Expose
    private String mobileNO = "";
	@Expose
    private String state;
	/**
	 * Fields named for dates or times stay as the raw text received. This covers this field,
	 * stopDate, firstCertDate, invalidTime, messageTime and createDate. No format is checked here,
	 * so ordering or comparing them needs parsing by the caller.
	 */
	@Expose
    private String startDate;
	@Expose
    private String stopDate;
	@Expose
    private String email;
	@Expose
    private String libraryNo;
	@Expose
    private String branches;
	@Expose
    private String schoolYear;
	@Expose
    private String lastSendCert;
	@Expose
    private String lastCert;
	@Expose
    private String certNumber;
	@Expose
    private String mobilebrand;
	@Expose
    private String shouRow;
	@Expose
    private String mobileModel;
	@Expose
    private String webType;
	@Expose
    private String firstCertDate;
	@Expose
    private String unitDomain;
	/**
	 * Holds whatever text the JSON puts under "error". It is just another field, so nothing in
	 * this class reacts when it is set.
	 */
	@Expose
    private String error;
	@Expose
    private String macCode;
	@Expose
    private String reSendStatus;
	@Expose
    private String cssState;
	@Expose
    private String font;
	@Expose
    private String uid;
	@Expose
    private String college;
	@Expose
    private String unitName;
	@Expose
    private String specialty;
	@Expose
    private String invalidTime;
	@Expose
    private String userAgent;
	@Expose
    private String autoSend;
	@Expose
    private String messageTime;
	@Expose
    private String messageTimeType;
	@Expose
    private String ccode;
	@Expose
    private String readbgcolor;
	@Expose
    private String signature;
	@Expose
    private String account;
	@Expose
    private String subUserType;
	@Expose
    private String messageType;
	@Expose
    private String sendMode;
	@Expose
    private String pageView;
	@Expose
    private String certChangeWay;
	/**
	 * This field, allowShare, allowDownload, autoSend and overDue are Strings too, so compare them
	 * with equals against the exact text received. A null means the key was missing or never set.
	 */
	@Expose
    private String isDelete;
	@Expose
    private String changePhoneNoUrl;
	@Expose
    private String allowShare;
	@Expose
    private String allowDownload;
	@Expose
    private String password;
	@Expose
    private String recommendUserID;
	@Expose
    private String activityID;
	@Expose
    private String message;
	@Expose
    private String createDate;
	@Expose
    private String overDue;
	@Expose
    private String authenUser;
	@Expose
    private String idnumber;
    
    
    /**
     * Every getter returns the field as stored, and every setter assigns its argument without
     * checks or trimming. No setter touches another field.
     */
    public String getUserID() {
        return userID;
    }
    
    public void setUserID(String userID) {
        this.userID = userID;
    }
    
    public String getUnitUserId() {
        return unitUserId;
    }
    
    public void setUnitUserId(String unitUserId) {
        this.unitUserId = unitUserId;
    }
    
	public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getStidentNO() {
        return stidentNO;
    }
    
    public void setStidentNO(String stidentNO) {
        this.stidentNO = stidentNO;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getMobileNO() {
        return mobileNO;
    }
    
    /**
     * Passing null here discards the empty-string default for good, because nothing in the class
     * restores it.
     */
    public void setMobileNO(String mobileNO) {
        this.mobileNO = mobileNO;
    }
    
    public String getState() {
        return state;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getStartDate() {
        return startDate;
    }
    
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    
    public String getStopDate() {
        return stopDate;
    }
    
    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getLibraryNo() {
        return libraryNo;
    }
    
    public void setLibraryNo(String libraryNo) {
        this.libraryNo = libraryNo;
    }
    
    public String getBranches() {
        return branches;
    }
    
    public void setBranches(String branches) {
        this.branches = branches;
    }
    
    public String getSchoolYear() {
        return schoolYear;
    }
    
    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }
    
    public String getLastSendCert() {
        return lastSendCert;
    }
    
    public void setLastSendCert(String lastSendCert) {
        this.lastSendCert = lastSendCert;
    }
    
    public String getLastCert() {
        return lastCert;
    }
    
    public void setLastCert(String lastCert) {
        this.lastCert = lastCert;
    }
    
    public String getCertNumber() {
        return certNumber;
    }
    
    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }
    
    public String getMobilebrand() {
        return mobilebrand;
    }
    
    public void setMobilebrand(String mobilebrand) {
        this.mobilebrand = mobilebrand;
    }
    
    
    public String getShouRow() {
        return shouRow;
    }
    
    public void setShouRow(String shouRow) {
        this.shouRow = shouRow;
    }
    
    public String getMobileModel() {
        return mobileModel;
    }
    
    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }
    
    public String getWebType() {
        return webType;
    }
    
    public void setWebType(String webType) {
        this.webType = webType;
    }
    
    public String getFirstCertDate() {
        return firstCertDate;
    }
    
    public void setFirstCertDate(String firstCertDate) {
        this.firstCertDate = firstCertDate;
    }
    
    public String getUnitDomain() {
        return unitDomain;
    }
    
    public void setUnitDomain(String unitDomain) {
        this.unitDomain = unitDomain;
    }
    
    public String getError() {
        return error;
    }
    
    public void setError(String error) {
        this.error = error;
    }
    
    public String getMacCode() {
        return macCode;
    }
    
    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }
    
    public String getReSendStatus() {
        return reSendStatus;
    }
    
    public void setReSendStatus(String reSendStatus) {
        this.reSendStatus = reSendStatus;
    }
    
    public String getCssState() {
        return cssState;
    }
    
    public void setCssState(String cssState) {
        this.cssState = cssState;
    }
    
    public String getFont() {
        return font;
    }
    
    public void setFont(String font) {
        this.font = font;
    }
    
    public String getUid() {
        return uid;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public String getCollege() {
        return college;
    }
    
    public void setCollege(String college) {
        this.college = college;
    }
    
    public String getUnitName() {
        return unitName;
    }
    
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
    
    public String getSpecialty() {
        return specialty;
    }
    
    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
    
    public String getInvalidTime() {
        return invalidTime;
    }
    
    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }
    
    public String getUserAgent() {
        return userAgent;
    }
    
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    public String getAutoSend() {
        return autoSend;
    }

    public void setAutoSend(String autoSend) {
        this.autoSend = autoSend;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
    
    public String getMessageTimeType() {
        return messageTimeType;
    }
    
    public void setMessageTimeType(String messageTimeType) {
        this.messageTimeType = messageTimeType;
    }
    
    public String getCcode() {
        return ccode;
    }
    
    public void setCcode(String ccode) {
        this.ccode = ccode;
    }
    
    public String getReadbgcolor() {
        return readbgcolor;
    }
    
    public void setReadbgcolor(String readbgcolor) {
        this.readbgcolor = readbgcolor;
    }
    
    public String getSignature() {
        return signature;
    }
    
    public void setSignature(String signature) {
        this.signature = signature;
    }
    
    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public String getSubUserType() {
        return subUserType;
    }
    
    public void setSubUserType(String subUserType) {
        this.subUserType = subUserType;
    }
    
    public String getMessageType() {
        return messageType;
    }
    
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
    
    public String getSendMode() {
        return sendMode;
    }
    
    public void setSendMode(String sendMode) {
        this.sendMode = sendMode;
    }
    
    public String getPageView() {
        return pageView;
    }
    
    public void setPageView(String pageView) {
        this.pageView = pageView;
    }
    
    public String getCertChangeWay() {
        return certChangeWay;
    }
    
    public void setCertChangeWay(String certChangeWay) {
        this.certChangeWay = certChangeWay;
    }
    
    public String getIsDelete() {
        return isDelete;
    }
    
    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }
    
    public String getChangePhoneNoUrl() {
        return changePhoneNoUrl;
    }
    
    public void setChangePhoneNoUrl(String changePhoneNoUrl) {
        this.changePhoneNoUrl = changePhoneNoUrl;
    }
    
    public String getAllowShare() {
        return allowShare;
    }
    
    public void setAllowShare(String allowShare) {
        this.allowShare = allowShare;
    }
    
    public String getAllowDownload() {
        return allowDownload;
    }
    
    public void setAllowDownload(String allowDownload) {
        this.allowDownload = allowDownload;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getRecommendUserID() {
        return recommendUserID;
    }
    
    public void setRecommendUserID(String recommendUserID) {
        this.recommendUserID = recommendUserID;
    }
    
    public String getActivityID() {
        return activityID;
    }
    
    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getCreateDate() {
        return createDate;
    }
    
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    
    public String getOverDue() {
        return overDue;
    }
    
    public void setOverDue(String overDue) {
        this.overDue = overDue;
    }
    
    public String getAuthenUser() {
        return authenUser;
    }
    
    public void setAuthenUser(String authenUser) {
        this.authenUser = authenUser;
    }
    
    public String getIdnumber() {
        return idnumber;
    }
    
    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }


	/**
	 * Joins each label and value in declaration order, with no separator or braces. For example,
	 * userID "7" and a null unitUserId give "userID:7unitUserId:null...". A value that contains a
	 * label's text makes splitting the output ambiguous.
	 */
	@Override
    public String toString() {
        return "userID:" + userID +
                "unitUserId:" + unitUserId +
                "userName:" + userName +
                "stidentNO:" + stidentNO +
                "status:" + status +
                "mobileNO:" + mobileNO +
                "state:" + state +
                "startDate:" + startDate +
                "stopDate:" + stopDate +
                "email:" + email +
                "libraryNo:" + libraryNo +
                "branches:" + branches +
                "schoolYear:" + schoolYear +
                "lastSendCert:" + lastSendCert +
                "lastCert:" + lastCert +
                "certNumber:" + certNumber +
                "mobilebrand:" + mobilebrand +
                "shouRow:" + shouRow +
                "mobileModel:" + mobileModel +
                "webType:" + webType +
                "firstCertDate:" + firstCertDate +
                "unitDomain:" + unitDomain +
                "error:" + error +
                "macCode:" + macCode +
                "reSendStatus:" + reSendStatus +
                "cssState:" + cssState +
                "font:" + font +
                "uid:" + uid +
                "college:" + college +
                "unitName:" + unitName +
                "specialty:" + specialty +
                "invalidTime:" + invalidTime +
                "userAgent:" + userAgent +
                "autoSend:" + autoSend +
                "messageTime:" + messageTime +
                "messageTimeType:" + messageTimeType +
                "ccode:" + ccode +
                "readbgcolor:" + readbgcolor +
                "signature:" + signature +
                "account:" + account +
                "subUserType:" + subUserType +
                "messageType:" + messageType +
                "sendMode:" + sendMode+
                "pageView:" + pageView +
                "certChangeWay:" + certChangeWay +
                "isDelete:" + isDelete +
                "changePhoneNoUrl:" + changePhoneNoUrl +
                "allowShare:" + allowShare +
                "allowDownload:" + allowDownload +
                "password:" + password +
                "recommendUserID:" + recommendUserID +
                "activityID:" + activityID +
                "message:" + message +
                "createDate:" + createDate +
                "overDue:" + overDue +
                "authenUser:" + authenUser +
                "idnumber:" + idnumber;
    }
}
