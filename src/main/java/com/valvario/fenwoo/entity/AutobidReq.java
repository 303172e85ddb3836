/*
 * Holds the automatic-bid settings as read-only values: a member and password, a rate range and a
 * term range each given as min and max ints, an amount and an open flag.
 */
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
	/**
	 * Boxed, so it can be null, where the int fields default to 0.
	 */
	private Float investAmount;
	private int isOpen;

	public int getMemberId() {
		return memberId;
	}

	public String getPwd() {
		return pwd;
	}

	public int getLoanRateMin() {
		return loanRateMin;
	}

	public int getLoanRateMax() {
		return loanRateMax;
	}

	public int getLoanTermMin() {
		return loanTermMin;
	}

	public int getLoanTermMax() {
		return loanTermMax;
	}

	public Float getInvestAmount() {
		return investAmount;
	}

	public int getIsOpen() {
		return isOpen;
	}
}
