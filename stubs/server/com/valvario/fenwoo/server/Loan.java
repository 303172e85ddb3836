// Part of the server stand-in (stands in for the platform's mobile API server): a loan on offer.
package com.valvario.fenwoo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvario.fenwoo.util.Calculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A loan from the seed, with the state bids change. Seed keys are the client's JSON keys (LoanIntro,
 * LoanInfo and, for a 理财快车 loan, InvestmentExpress); "startDays" (days from now to the bidding start,
 * negative in the past) sets biddingStratTime, and "bids" (mobile, amount, days) the bids already made.
 * Display-only keys (Details, LoanDatum, item21 …, feeTime, milestone …) are passed through as they are.
 */
public class Loan {
	/** InvestEnums.BidStatus codes. */
	public static final int THROUGH_TRIAL = 3, BIDDING = 4, UNDERWRITING = 5, REPAYMENT = 7, DONE = 10;

	public int id;
	public String title;
	public int type;
	public int status;
	public long start;
	public double orgAmount;
	public double loanRate;
	public int loanTerm;
	public int loanDateType;
	public int repaymentWay;
	public int rewardType;
	public int biddingDays;
	public double biddingMin;
	public double biddingMax;
	public String fullTime;
	/** The seed object, for the keys passed through. */
	public final JsonObject seed;
	public final List<Bid> bids = new ArrayList<Bid>();

	public Loan(FakeServer s, JsonObject o) {
		seed = o;
		id = o.get("id").getAsInt();
		title = o.get("title").getAsString();
		type = o.get("type").getAsInt();
		status = o.get("status").getAsInt();
		start = System.currentTimeMillis() + (long) (o.get("startDays").getAsDouble() * 86400000L);
		orgAmount = o.get("orgAmount").getAsDouble();
		loanRate = o.get("loanRate").getAsDouble();
		loanTerm = o.get("loanTerm").getAsInt();
		loanDateType = o.get("loanDateType").getAsInt();
		repaymentWay = o.get("repaymentWay").getAsInt();
		rewardType = o.get("rewardType").getAsInt();
		biddingDays = o.get("biddingDays").getAsInt();
		biddingMin = o.get("biddingMin").getAsDouble();
		biddingMax = o.get("biddingMax").getAsDouble();
		if (o.has("bids")) {
			for (JsonElement e : o.getAsJsonArray("bids")) {
				JsonObject b = e.getAsJsonObject();
				Bid bid = new Bid();
				bid.id = s.newId();
				bid.loanId = id;
				bid.mobile = b.get("mobile").getAsString();
				bid.amount = b.get("amount").getAsDouble();
				bid.rate = loanRate;
				bid.createTime = Res.time(start + (long) (b.get("days").getAsDouble() * 86400000L));
				bids.add(0, bid);
			}
		}
		if (status != BIDDING && status != THROUGH_TRIAL) {
			fullTime = Res.time(start + 86400000L);
		}
	}

	public double invested() {
		double sum = 0;
		for (Bid b : bids) {
			if (!b.revoked) {
				sum += b.amount;
			}
		}
		return Res.money(sum);
	}

	public double left() {
		return Res.money(orgAmount - invested());
	}

	public double progress() {
		return Res.money(invested() * 100 / orgAmount);
	}

	/** The bids still held, newest first. */
	public List<Bid> liveBids() {
		List<Bid> out = new ArrayList<Bid>();
		for (Bid b : bids) {
			if (!b.revoked) {
				out.add(b);
			}
		}
		return out;
	}

	/** Seconds until bidding ends (0 once ended or when not bidding). */
	public long bidLeftTime() {
		long end = start + biddingDays * 86400000L;
		return status == BIDDING ? Math.max(0, (end - System.currentTimeMillis()) / 1000) : 0;
	}

	/** Seconds until bidding opens (0 once open). */
	public long willBegin() {
		return Math.max(0, (start - System.currentTimeMillis()) / 1000);
	}

	/** Moves the loan on to repayment once it is fully invested. */
	public void checkFull() {
		if (status == BIDDING && left() <= 0) {
			status = REPAYMENT;
			fullTime = Res.now();
		}
	}

	/** One period of a repayment plan: when it falls due, what it pays, and whether that is paid. */
	public static class Period {
		public long due;
		public double principal, interest;
		public boolean paid;
	}

	/**
	 * The repayment plan of a sum lent on this loan at this yearly rate from this time, its interest as the
	 * app's Calculator reckons it for the repayment way: 一次性 (4), like any loan by days, pays once at the
	 * end; 按月等额本息 (5, and 10, its offline form) pays equal monthly sums; 按月付息到期还本 (11) pays the
	 * interest monthly and the principal with the last period, which also takes what rounding left over.
	 */
	public List<Period> plan(double amount, double rate, long from) {
		boolean equal = repaymentWay == 5 || repaymentWay == 10;
		int periods = repaymentWay == 4 || loanDateType == 2 ? 1 : loanTerm;
		double interest = Calculator.calculatorInterest(equal ? 5 : repaymentWay, loanDateType, amount, loanTerm, (float) rate);
		float monthRate = (float) rate / 100 / 12;
		double pay = amount * monthRate * Math.pow(1 + monthRate, periods) / (Math.pow(1 + monthRate, periods) - 1);
		double principalLeft = amount, interestLeft = interest;
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(from);
		List<Period> out = new ArrayList<Period>();
		for (int i = 1; i <= periods; i++) {
			due.add(loanDateType == 2 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, periods == 1 ? loanTerm : 1);
			Period p = new Period();
			p.due = due.getTimeInMillis();
			p.paid = status == DONE || p.due < System.currentTimeMillis();
			boolean last = i == periods;
			p.interest = Res.money(last ? interestLeft : equal ? monthRate * principalLeft : interest / periods);
			p.principal = Res.money(last ? principalLeft : equal ? pay - p.interest : 0);
			principalLeft -= p.principal;
			interestLeft -= p.interest;
			out.add(p);
		}
		return out;
	}

	/** The entity.LoanIntro object. */
	public Map<String, Object> intro() {
		return Res.obj("id", id, "title", title, "type", type, "status", status,
				"biddingStratTime", Res.time(start), "investProcess", progress(), "orgAmount", orgAmount,
				"loanRate", loanRate, "loanTerm", loanTerm, "loanDateType", loanDateType,
				"repaymentWay", repaymentWay, "rewardType", rewardType, "biddingDays", biddingDays,
				"biddingMin", biddingMin, "biddingMax", biddingMax, "orgInvestTotal", invested());
	}

	/** The entity.LoanInfo object: LoanIntro plus the detail keys. */
	public Map<String, Object> info() {
		Map<String, Object> m = passThrough();
		m.putAll(intro());
		long days = (System.currentTimeMillis() - start) / 86400000L + 1;
		m.putAll(Res.obj("FullTime", fullTime, "willBegintime", willBegin(), "investCount", liveBids().size(),
				"bidGoDays", (int) Math.max(0, Math.min(days, biddingDays)), "bidLeftTime", bidLeftTime()));
		if (seed.has("rewardEndDays")) {
			m.put("RewardEndDate", Res.time(start + (long) (seed.get("rewardEndDays").getAsDouble() * 86400000L)));
		}
		return m;
	}

	/** The entity.InvestmentExpress object of a 理财快车 loan; the member's bids when a member is given. */
	public Map<String, Object> express(Member member) {
		Map<String, Object> m = passThrough();
		List<Object> mine = new ArrayList<Object>();
		if (member != null) {
			for (Bid b : liveBids()) {
				if (b.memberId == member.id) {
					mine.add(Res.obj("id", b.id, "amount", b.amount, "createTime", b.createTime));
				}
			}
		}
		long total = biddingDays * 86400000L;
		double timeProgress = Math.min(100, Math.max(0, (System.currentTimeMillis() - start) * 100.0 / total));
		m.putAll(Res.obj("id", id, "loanTitle", title, "amount", orgAmount, "loanRate", loanRate,
				"loanTerm", loanTerm, "biddingStratTime", Res.time(start), "bidMin", biddingMin, "status", status,
				"myBidCount", mine.size(), "myInvestList", mine, "investProcess", progress(),
				"totalamount", invested(), "bidTimeProgress", Res.money(timeProgress), "bidLeftTime", bidLeftTime()));
		return m;
	}

	private Map<String, Object> passThrough() {
		Map<String, Object> m = Res.obj();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (!e.getKey().equals("bids") && !e.getKey().equals("startDays") && !e.getKey().equals("orders")) {
				m.put(e.getKey(), e.getValue());
			}
		}
		return m;
	}
}
