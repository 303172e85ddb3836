// Part of the server stand-in (stands in for the platform's mobile API server): a member's bank card.
package com.valvario.fenwoo.server;

import java.util.ArrayList;
import java.util.List;

/** A member's bank card: a withdrawal card or a quick-pay (signed) card. */
public class Card {
	public static final int WITHDRAW = 1;
	public static final int QUICK_PAY = 2;

	public int id;
	public int type = WITHDRAW;
	public String bankName;
	public String bankNumber;
	public String province;
	public String city;
	public String subbranch;
	public boolean isDefault;
	/** Withdrawals to this card (free-form rows, written by the withdrawal endpoints). */
	public final List<Object> records = new ArrayList<Object>();
}
