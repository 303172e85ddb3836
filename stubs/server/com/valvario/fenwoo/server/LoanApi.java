// Part of the server stand-in (stands in for the platform's mobile API server): loans and bids.
package com.valvario.fenwoo.server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/** LoanList, LoanInfo, InvestLog, MoneyExpressInfo, BidLoan, RevokeInvest, OrderLoan. */
public class LoanApi implements Api {

	@Override
	public void register(final FakeServer s) {
		// type, loantitle, RepaymentWay, LoanPurpose, sort, status (0 all, 1 bidding, 2 repaying, 3 done), pageIndex, pageSize
		s.on("LoanList", r -> {
			List<Object> all = new ArrayList<Object>();
			int filter = r.i("status", 0);
			for (Loan l : s.loans.values()) {
				boolean bidding = l.status == Loan.BIDDING || l.status == Loan.THROUGH_TRIAL;
				if ((filter == 1 && !bidding) || (filter == 2 && l.status != Loan.REPAYMENT)
						|| (filter == 3 && l.status != Loan.DONE) || (r.has("loantitle") && !l.title.contains(r.s("loantitle")))) {
					continue;
				}
				all.add(l.intro());
			}
			return Res.ok("", "list", Res.page(all, r.i("pageIndex"), r.i("pageSize")));
		});

		// loanId
		s.on("LoanInfo", r -> {
			Loan l = s.loans.get(r.i("loanId"));
			return l == null ? Res.fail("借款不存在") : Res.ok("", "loanInfo", l.info(), "repaymentList", repayments(l));
		});

		// loanId, pageIndex, pageSize: the loan's bids, newest first
		s.on("InvestLog", r -> {
			Loan l = s.loans.get(r.i("loanId"));
			if (l == null) {
				return Res.fail("借款不存在");
			}
			List<Object> all = new ArrayList<Object>();
			for (Bid b : l.liveBids()) {
				all.add(Res.obj("id", b.id, "mobile", b.mobile.substring(0, 3) + "****" + b.mobile.substring(7),
						"amount", b.amount, "createTime", b.createTime));
			}
			return Res.ok("", "list", Res.page(all, r.i("pageIndex"), r.i("pageSize")));
		});

		// loanId, memberId, pwd: a 理财快车 loan, with the member's own bids when the member is known
		s.on("MoneyExpressInfo", r -> {
			Loan l = s.loans.get(r.i("loanId"));
			return l == null ? Res.fail("借款不存在") : Res.ok("", "loanInfo", l.express(s.auth(r)));
		});

		// loanId, pageIndex, pageSize: the projects reserved for a 理财快车 loan (seed "orders")
		s.on("OrderLoan", r -> {
			Loan l = s.loans.get(r.i("loanId"));
			if (l == null) {
				return Res.fail("借款不存在");
			}
			JsonArray orders = l.seed.has("orders") ? l.seed.getAsJsonArray("orders") : new JsonArray();
			List<Object> all = new ArrayList<Object>();
			orders.forEach(all::add);
			return Res.ok("", "list", Res.page(all, r.i("pageIndex"), r.i("pageSize")));
		});

		// memberId, pwd, loanId, amount, op
		s.on("BidLoan", r -> {
			Member m = s.auth(r);
			Loan l = s.loans.get(r.i("loanId"));
			double amount = r.d("amount");
			if (m == null) {
				return Res.denied();
			}
			if (l == null) {
				return Res.fail("借款不存在");
			}
			if (l.status != Loan.BIDDING || l.willBegin() > 0) {
				return Res.fail("该借款当前不可投标");
			}
			if (Double.isNaN(amount) || amount <= 0 || amount % 100 != 0) {
				return Res.fail("投资金额必须为100的整数倍");
			}
			if (amount < l.biddingMin) {
				return Res.fail("最小投资金额为" + Res.yuan(l.biddingMin) + "元");
			}
			if (amount > l.biddingMax) {
				return Res.fail("最大投资金额为" + Res.yuan(l.biddingMax) + "元");
			}
			if (amount > l.left()) {
				return Res.fail("该借款剩余可投金额为" + Res.yuan(l.left()) + "元");
			}
			if (amount > m.leaveAmount) {
				return Res.fail("可用余额不足");
			}
			boolean firstOfMember = m.bidCount() == 0;
			boolean firstOfLoan = l.liveBids().isEmpty();
			Bid b = new Bid();
			b.id = s.newId();
			b.loanId = l.id;
			b.memberId = m.id;
			b.mobile = m.mobile;
			b.amount = amount;
			b.createTime = Res.now();
			l.bids.add(0, b);
			m.bids.add(0, b);
			m.leaveAmount = Res.money(m.leaveAmount - amount);
			m.totalInvestAmount = Res.money(m.totalInvestAmount + amount);
			boolean reward = (l.rewardType == 5 && firstOfMember) || (l.rewardType == 1 && firstOfLoan);
			float rewardRate = reward ? 1f : 0f;
			b.rate = l.loanRate + rewardRate;
			m.log(s, "投标冻结", -amount, "投资“" + l.title + "”冻结" + Res.yuan(amount) + "元");
			m.message(s, "投资成功", "您已成功投资“" + l.title + "”" + Res.yuan(amount) + "元。");
			l.checkFull();
			return Res.ok("投资成功", "reward", reward, "rewardRate", rewardRate);
		});

		// memberId, investId, pwd: cancels a bid while its loan is still bidding
		s.on("RevokeInvest", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			Bid b = null;
			for (Bid x : m.bids) {
				if (x.id == r.i("investId") && !x.revoked) {
					b = x;
				}
			}
			if (b == null) {
				return Res.fail("投资记录不存在");
			}
			Loan l = s.loans.get(b.loanId);
			if (l.status != Loan.BIDDING) {
				return Res.fail("该投资已不能撤销");
			}
			b.revoked = true;
			m.leaveAmount = Res.money(m.leaveAmount + b.amount);
			m.totalInvestAmount = Res.money(m.totalInvestAmount - b.amount);
			m.log(s, "撤销投资", b.amount, "撤销投资“" + l.title + "”解冻" + Res.yuan(b.amount) + "元");
			return Res.ok("撤销成功");
		});
	}

	/** The repayment plan of a loan in repayment or done (Loan.plan of its whole amount from its full time). */
	static List<Object> repayments(Loan l) {
		List<Object> out = new ArrayList<Object>();
		if (l.status != Loan.REPAYMENT && l.status != Loan.DONE) {
			return out;
		}
		for (Loan.Period p : l.plan(l.orgAmount, l.loanRate, Res.millis(l.fullTime))) {
			out.add(Res.obj("period", out.size() + 1, "repaymentTime", Res.time(p.due),
					"status", p.paid ? 2 : 0, "interest", p.interest, "principal", p.principal,
					"unfinishedInterest", p.paid ? 0 : p.interest, "unfinishedPrincipal", p.paid ? 0 : p.principal));
		}
		return out;
	}
}
