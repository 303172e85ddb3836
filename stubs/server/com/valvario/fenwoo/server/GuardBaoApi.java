// Part of the server stand-in (stands in for the platform's mobile API server, its payment gateway's billing
// page and its cloud-shop draw): 站岗宝 transfers and records, the online payment page, the lucky-number draw.
package com.valvario.fenwoo.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * TurnInto, RollOut, MyGuardBaoLog (the 站岗宝 figures are in MemberIndex), OnlinePay (the billing page),
 * OpenLuckyNumber. 站岗宝 type 0 is 银行协议存款 (Member.guardBao), 1 is 银行票据理财 (Member.superGuardBao).
 */
public class GuardBaoApi implements Api {

	public static final String IN = "站岗宝转入", OUT = "站岗宝转出", INCOME = "站岗宝收益";

	/** The history_record_type code of a finance-log type: 1 转入, 2 转出, 3 收益; 0 when not a 站岗宝 line. */
	public static int code(String type) {
		return IN.equals(type) ? 1 : OUT.equals(type) ? 2 : INCOME.equals(type) ? 3 : 0;
	}

	private static String product(int type) {
		return type == 1 ? "银行票据理财" : "银行协议存款";
	}

	@Override
	public void register(final FakeServer s) {
		// pwd (escaped), memberId, money, type: from the balance into 站岗宝
		s.on("TurnInto", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			double money = Res.money(r.d("money"));
			if (!(money > 0)) {
				return Res.fail("输入的金额必须大于0");
			}
			if (money > m.leaveAmount) {
				return Res.fail("您的余额不足");
			}
			m.leaveAmount = Res.money(m.leaveAmount - money);
			if (r.i("type") == 1) {
				m.superGuardBao = Res.money(m.superGuardBao + money);
			} else {
				m.guardBao = Res.money(m.guardBao + money);
			}
			m.log(s, IN, -money, "转入" + product(r.i("type")) + Res.yuan(money) + "元");
			return Res.ok("转入成功");
		});

		// pwd (escaped), memberId, money, type: from 站岗宝 (its unfrozen part) back to the balance
		s.on("RollOut", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			double money = Res.money(r.d("money"));
			double free = r.i("type") == 1 ? m.superGuardBao - m.superGuardBaoFrozen : m.guardBao;
			if (!(money > 0)) {
				return Res.fail("输入的金额必须大于0");
			}
			if (money > Res.money(free)) {
				return Res.fail("您的余额不足");
			}
			if (r.i("type") == 1) {
				m.superGuardBao = Res.money(m.superGuardBao - money);
			} else {
				m.guardBao = Res.money(m.guardBao - money);
			}
			m.leaveAmount = Res.money(m.leaveAmount + money);
			m.log(s, OUT, money, "转出" + product(r.i("type")) + Res.yuan(money) + "元");
			return Res.ok("转出成功");
		});

		// memberId, pwd (escaped), type (history_record_type: 0 all, 1 转入, 2 转出, 3 收益), pageIndex, pageSize;
		// guardType 1: the money went into 站岗宝
		s.on("MyGuardBaoLog", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			List<Object> all = new ArrayList<Object>();
			for (LogLine g : m.log) {
				int code = code(g.type);
				if (code > 0 && (r.i("type", 0) == 0 || code == r.i("type"))) {
					all.add(Res.obj("createTime", g.createTime, "type", g.type, "amount", Math.abs(g.amount),
							"guardType", code == 2 ? 0 : 1));
				}
			}
			return Res.ok("", "list", Res.page(all, r.i("pageIndex"), r.i("pageSize")));
		});

		// The billing page the payment form is posted to (PRODUCTID: the goods cycle, PRODUCTDESC: the goods).
		// Paying calls the app's payment.finish(goodsThumb, goodsName, payTime, cycleNO, isOver); isOver is
		// "1" (shares sold out, paid back) when the cycle's lucky number is already drawn. Unpaid (no payment.finish)
		// unless a test set FakeServer.billingPaid.
		s.on("OnlinePay", r -> {
			Gson gson = new Gson();
			String cycle = r.s("PRODUCTID");
			String args = gson.toJson(s.root() + "/img/goods" + cycle + ".png") + "," + gson.toJson(r.s("PRODUCTDESC"))
					+ "," + gson.toJson(Res.now()) + "," + gson.toJson(cycle) + ","
					+ gson.toJson(s.luckyNumbers.containsKey(cycle) ? "1" : "0");
			return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h2>收银台</h2>"
					+ "<p>订单号：" + esc(r.s("ORDERSEQ")) + "</p><p>商品：" + esc(r.s("PRODUCTDESC")) + "</p>"
					+ "<p>金额：" + esc(r.s("ORDERAMOUNT")) + "元</p>"
					+ (s.billingPaid ? "<button onclick='payment.finish(" + esc(args) + ")'>确认支付</button>" : "<p>未支付</p>")
					+ "</body></html>";
		});

		// goodsCycleId, goodsId: draws the cycle's lucky number once; later calls answer the same number
		s.on("OpenLuckyNumber", r -> {
			String cycle = r.s("goodsCycleId");
			if (!s.luckyNumbers.containsKey(cycle)) {
				s.luckyNumbers.put(cycle, String.valueOf(10000001 + s.random.nextInt(1000)));
			}
			return Res.ok("已揭晓", "luckyNumber", s.luckyNumbers.get(cycle));
		});
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
	}
}
