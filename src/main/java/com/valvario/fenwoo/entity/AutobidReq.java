package com.valvario.fenwoo.entity;

/**
 * The automatic-bid settings sent by Business.setAutoInvest.
 */
public class AutobidReq {

	private int memberId;
	private String pwd;
	private int loanRateMin;
	private int loanRateMax;
	private int loanTermMin;
	private int loanTermMax;
	private Float investAmount;
	private int isOpen;

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getLoanRateMin() {
		return loanRateMin;
	}

	public void setLoanRateMin(int loanRateMin) {
		this.loanRateMin = loanRateMin;
	}

	public int getLoanRateMax() {
		return loanRateMax;
	}

	public void setLoanRateMax(int loanRateMax) {
		this.loanRateMax = loanRateMax;
	}

	public int getLoanTermMin() {
		return loanTermMin;
	}

	public void setLoanTermMin(int loanTermMin) {
		this.loanTermMin = loanTermMin;
	}

	public int getLoanTermMax() {
		return loanTermMax;
	}

	public void setLoanTermMax(int loanTermMax) {
		this.loanTermMax = loanTermMax;
	}

	public Float getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(Float investAmount) {
		this.investAmount = investAmount;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
}
