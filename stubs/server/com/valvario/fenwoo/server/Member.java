// Part of the server stand-in (stands in for the platform's mobile API server): a member's state.
package com.valvario.fenwoo.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A member: account, funds and what the member did. Money in yuan. */
public class Member {
	public int id;
	public String mobile;
	/** The raw password (requests send it escaped: see Pwd). */
	public String password;
	/** The raw payment password, or null when the member has none. */
	public String payPwd;
	public String regName;
	public String realName;
	public String idNumber;
	public String photo;
	/** Available balance (leaveAmount). */
	public double leaveAmount;
	/** 站岗宝 amount. */
	public double guardBao;
	/** 站岗宝 银行票据理财 amount, and the part of it that is frozen. */
	public double superGuardBao, superGuardBaoFrozen;
	public double totalInvestAmount;
	public double withdrawAmount;
	public int isAutoBid;

	public final List<Bid> bids = new ArrayList<Bid>();
	/** The finance log, newest first. */
	public final List<LogLine> log = new ArrayList<LogLine>();
	/** Messages, newest first. */
	public final List<Msg> messages = new ArrayList<Msg>();
	public final List<Card> cards = new ArrayList<Card>();

	public boolean isRealName() {
		return realName != null && realName.length() > 0;
	}

	public int unread() {
		int n = 0;
		for (Msg m : messages) {
			if (!m.read) {
				n++;
			}
		}
		return n;
	}

	public int cardCount(int type) {
		int n = 0;
		for (Card c : cards) {
			if (c.type == type) {
				n++;
			}
		}
		return n;
	}

	/** Bids still held (not revoked). */
	public int bidCount() {
		int n = 0;
		for (Bid b : bids) {
			if (!b.revoked) {
				n++;
			}
		}
		return n;
	}

	/** Safety grade 1–3: mobile verified, plus real name, plus a bank card. */
	public int safeGrade() {
		return 1 + (isRealName() ? 1 : 0) + (cardCount(Card.WITHDRAW) > 0 ? 1 : 0);
	}

	/**
	 * The entity.Meminfo object of LoginResponse and MemberIndexResponse. The money in bids is frozen while
	 * their loan is not yet in repayment; then the principal and interest of its periods not yet paid are
	 * to come (待收本金, 待收利息). Net worth is all of the member's money.
	 */
	public Map<String, Object> meminfo(FakeServer s) {
		double frozen = 0, investPrincipal = 0, interestTotal = 0;
		for (Bid b : bids) {
			Loan l = s.loans.get(b.loanId);
			if (b.revoked || l.status == Loan.DONE) {
				continue;
			}
			if (l.status != Loan.REPAYMENT) {
				frozen += b.amount;
				continue;
			}
			for (Loan.Period p : l.plan(b.amount, b.rate, Res.millis(l.fullTime))) {
				if (!p.paid) {
					investPrincipal += p.principal;
					interestTotal += p.interest;
				}
			}
		}
		double netWorth = leaveAmount + frozen + guardBao + superGuardBao + investPrincipal + interestTotal;
		return Res.obj("id", id, "regName", regName, "photo", photo, "mobilePhone", mobile,
				"realName", realName, "IDNumber", idNumber, "isValidateMobile", 1,
				"unReadMsg", unread(), "bankCardNum", cardCount(Card.WITHDRAW),
				"leaveAmount", Res.money(leaveAmount), "guardBaoMoney", Res.money(guardBao),
				"superGuardBaoMoney", Res.money(superGuardBao), "superGuardBaoFrozenMoney", Res.money(superGuardBaoFrozen),
				"netWorth", Res.money(netWorth), "frozenMoney", Res.money(frozen),
				"interestTotal", Res.money(interestTotal), "investPrincipal", Res.money(investPrincipal),
				"withdrawAmount", Res.money(withdrawAmount), "bidLoans", bidCount(),
				"totalInvestAmount", Res.money(totalInvestAmount),
				"safeGrade", safeGrade(), "signedBankCardNum", cardCount(Card.QUICK_PAY),
				"isAutoBid", isAutoBid);
	}

	/** Adds a line to the finance log (type: the record type code; amount signed as it moves the balance). */
	public LogLine log(FakeServer s, String type, double amount, String remark) {
		LogLine l = new LogLine();
		l.type = type;
		l.amount = Res.money(amount);
		l.remark = remark;
		l.createTime = Res.now();
		log.add(0, l);
		return l;
	}

	/** Writes a message to the member. */
	public void message(FakeServer s, String title, String content) {
		Msg m = new Msg();
		m.id = s.newId();
		m.title = title;
		m.content = content;
		m.createTime = Res.now();
		messages.add(0, m);
	}
}
