// Part of the server stand-in (stands in for the platform's mobile API server): a finance-log line.
package com.valvario.fenwoo.server;

/** One line of a member's finance log (交易记录). */
public class LogLine {
	/** The record type code (as the app's record-type arrays list them). */
	public String type;
	public double amount;
	public String remark;
	public String createTime;
}
