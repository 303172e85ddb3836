// Part of the server stand-in (stands in for the platform's mobile API server): one bid on a loan.
package com.valvario.fenwoo.server;

/** A member's bid (investment) on a loan. */
public class Bid {
	public int id;
	public int loanId;
	public int memberId;
	public String mobile;
	public double amount;
	/** The yearly rate the bid earns: the loan's, plus a reward's. */
	public double rate;
	public String createTime;
	public boolean revoked;
}
