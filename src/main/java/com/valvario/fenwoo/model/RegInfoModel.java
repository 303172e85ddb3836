/*
 * Holds the register form's values as a plain bean with no checks: strings stay null and the two
 * int types stay 0 until set, and nothing here compares enPwd with enConfirmPwd.
 */
package com.valvario.fenwoo.model;

/**
 * What the register form sends: the escaped passwords, phone, SMS code, referrer and its type.
 */
public class RegInfoModel {

	private String mobile;
	/**
	 * pwd is kept apart from the escaped enPwd and enConfirmPwd; the bean itself does no escaping.
	 */
	private String pwd;
	private String enPwd;
	private String enConfirmPwd;
	private String code;
	/**
	 * refType goes with referrer, while regTypeId is set on its own; both are plain ints
	 * defaulting to 0.
	 */
	private int refType;
	private String referrer;
	private int regTypeId;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getEnPwd() {
		return enPwd;
	}

	public void setEnPwd(String enPwd) {
		this.enPwd = enPwd;
	}

	public String getEnConfirmPwd() {
		return enConfirmPwd;
	}

	public void setEnConfirmPwd(String enConfirmPwd) {
		this.enConfirmPwd = enConfirmPwd;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getRefType() {
		return refType;
	}

	public void setRefType(int refType) {
		this.refType = refType;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public int getRegTypeId() {
		return regTypeId;
	}

	public void setRegTypeId(int regTypeId) {
		this.regTypeId = regTypeId;
	}
}
