// Part of the server stand-in (stands in for the platform's mobile API server): the member's own pages.
package com.valvario.fenwoo.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** MyInvestNew, NewRepaymentDayList, MyFinanceLog, MyCapitalHistory, RealName (MemberIndex is in AccountApi). */
public class MyAccountApi implements Api {

	/**
	 * The 交易记录 page a finance-log type belongs to (the app's trading_record_type codes): 1 投资 (bids and
	 * their revocation), 2 提现, 3 站岗宝 transfers, 0 none of these (listed under 全部 only).
	 */
	public static int category(String type) {
		if (type.contains("投")) {
			return 1;
		}
		if (type.contains("提现")) {
			return 2;
		}
		return type.contains("站岗宝") || type.contains("转入") || type.contains("转出") ? 3 : 0;
	}

	/**
	 * The repayment rows still to come of a bid (Loan.plan dated from the loan's full time, from the bid while
	 * the loan is still bidding): status 2 for interest alone, 1 for principal and interest.
	 */
	static List<Map<String, Object>> plan(Loan l, Bid b) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Loan.Period p : l.plan(b.amount, b.rate, Res.millis(l.fullTime != null ? l.fullTime : b.createTime))) {
			if (!p.paid) {
				out.add(Res.obj("repaymentDate", Res.time(p.due), "amount", Res.money(p.principal + p.interest),
						"title", l.title, "status", p.principal > 0 ? 1 : 2, "loanId", l.id, "loanType", l.type));
			}
		}
		return out;
	}

	@Override
	public void register(final FakeServer s) {
		// memberId, pwd (escaped), type (0: all), pageIndex, pageSize: the member's bids, newest first
		s.on("MyInvestNew", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			List<Object> all = new ArrayList<Object>();
			for (Bid b : m.bids) {
				Loan l = s.loans.get(b.loanId);
				if (!b.revoked) {
					all.add(Res.obj("id", b.id, "loanId", l.id, "title", l.title, "loanType", l.type,
							"amount", b.amount, "createTime", b.createTime));
				}
			}
			return Res.ok("", "list", Res.page(all, r.i("pageIndex"), r.i("pageSize")));
		});

		// memberId, pwd (escaped): the repayments still to come from the member's bids, by date
		s.on("NewRepaymentDayList", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Bid b : m.bids) {
				if (!b.revoked) {
					all.addAll(plan(s.loans.get(b.loanId), b));
				}
			}
			all.sort(Comparator.comparingLong(row -> Res.millis((String) row.get("repaymentDate"))));
			return Res.ok("", "list", all);
		});

		// memberId, pwd (escaped or not), Type (a trading_record_type code; absent or 0: all), pageIndex, pageSize
		s.on("MyFinanceLog", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			List<Object> all = new ArrayList<Object>();
			for (LogLine g : m.log) {
				if (r.i("Type", 0) == 0 || category(g.type) == r.i("Type")) {
					all.add(Res.obj("type", g.type, "remark", g.remark, "createTime", g.createTime,
							"amount", Math.abs(g.amount), "incomeMemberId", g.amount > 0 ? m.id : 0));
				}
			}
			return Res.ok("", "list", Res.page(all, r.i("pageIndex"), r.i("pageSize")));
		});

		// memberId, pwd (escaped), year: the money in and out of each month of that year, from the finance log
		s.on("MyCapitalHistory", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			double[] in = new double[12], out = new double[12];
			Calendar c = Calendar.getInstance();
			for (LogLine g : m.log) {
				c.setTimeInMillis(Res.millis(g.createTime));
				if (c.get(Calendar.YEAR) == r.i("year")) {
					if (g.amount > 0) {
						in[c.get(Calendar.MONTH)] += g.amount;
					} else {
						out[c.get(Calendar.MONTH)] -= g.amount;
					}
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < 12; i++) {
				list.add(Res.obj("month", i + 1, "income", Res.money(in[i]), "expense", Res.money(out[i])));
			}
			return Res.ok("", "list", list);
		});

		// memberId, pwd (escaped), realName, IDNumber
		s.on("RealName", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			if (m.isRealName()) {
				return Res.fail("您已通过实名认证");
			}
			if (!r.has("realName")) {
				return Res.fail("请输入真实姓名");
			}
			if (!r.has("IDNumber") || !r.s("IDNumber").matches("\\d{15}|\\d{17}[\\dXx]")) {
				return Res.fail("身份证号码格式不正确");
			}
			for (Member o : s.members.values()) {
				if (r.s("IDNumber").equalsIgnoreCase(o.idNumber)) {
					return Res.fail("该身份证号码已被认证");
				}
			}
			m.realName = r.s("realName");
			m.idNumber = r.s("IDNumber");
			return Res.ok("实名认证成功");
		});
	}
}
