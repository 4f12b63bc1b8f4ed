package com.lorranix.ddlib.fudan.beans;

import java.io.Serializable;

/**
 * 登录用户. Gson reads it from login.json, whose keys are these field names. flag is "0" when
 * the login failed, "1" when it succeeded and "2" when it succeeded for a user without a bound
 * phone. accountId and password are what the user typed; _id is the row in the login table.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private int _id;
	private String flag;
	private String auth;
	private String unitid;
	private String accountId;
	private String password;
	private DdlibUser ddlibUser;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public DdlibUser getDdlibUser() {
		return ddlibUser;
	}

	public void setDdlibUser(DdlibUser ddlibUser) {
		this.ddlibUser = ddlibUser;
	}
}
