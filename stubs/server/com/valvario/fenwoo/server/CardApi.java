// Part of the server stand-in (stands in for the platform's mobile API server): bank cards and withdrawals.
package com.valvario.fenwoo.server;

import java.util.ArrayList;
import java.util.List;

/**
 * BankCardList, AddBankCard, DeleteBankCard, SetDefaultCard, WithdrawalRecord, deleteSignBankGetPhoneApp,
 * deleteSignBankLastStepApp, ChargeFees, Withdraw (the withdrawal's SMS code comes from CallMobileCode).
 * The app's card type is 0 for a withdrawal card and 1 for a quick-pay card.
 */
public class CardApi implements Api {

	/** The fee of one withdrawal, in yuan, as the seed sets it. */
	static double fee(FakeServer s) {
		return s.seed.json.get("withdrawFee").getAsDouble();
	}

	static Card card(Member m, int id) {
		for (Card c : m.cards) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Makes the member's first withdrawal card the default when none is. */
	static void keepDefault(Member m) {
		for (Card c : m.cards) {
			if (c.isDefault) {
				return;
			}
		}
		for (Card c : m.cards) {
			if (c.type == Card.WITHDRAW) {
				c.isDefault = true;
				return;
			}
		}
	}

	@Override
	public void register(final FakeServer s) {
		// memberId, pwd: all the member's cards; none answers result 0 with recordtotal 0
		s.on("BankCardList", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			List<Object> list = new ArrayList<Object>();
			for (Card c : m.cards) {
				list.add(Res.obj("id", c.id, "bankNames", c.bankName, "bankNumber", c.bankNumber,
						"isDefault", c.isDefault ? 1 : 0, "type", c.type == Card.QUICK_PAY ? 1 : 0));
			}
			return Res.obj("result", list.isEmpty() ? 0 : 1, "msg", list.isEmpty() ? "暂无银行卡" : "",
					"list", list, "recordtotal", list.size());
		});

		// memberId, pwd, BankName, BankNumber, Province, City, Subbranch: a withdrawal card
		s.on("AddBankCard", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			if (!m.isRealName()) {
				return Res.fail("请先进行实名认证");
			}
			if (!r.has("BankNumber") || !r.s("BankNumber").matches("\\d{16,19}")) {
				return Res.fail("银行卡号不正确");
			}
			if (!r.has("BankName") || !r.has("Province") || !r.has("City") || !r.has("Subbranch")) {
				return Res.fail("请填写完整的开户信息");
			}
			for (Card c : m.cards) {
				if (c.bankNumber.equals(r.s("BankNumber"))) {
					return Res.fail("该银行卡已绑定");
				}
			}
			Card c = new Card();
			c.id = s.newId();
			c.bankName = r.s("BankName");
			c.bankNumber = r.s("BankNumber");
			c.province = r.s("Province");
			c.city = r.s("City");
			c.subbranch = r.s("Subbranch");
			m.cards.add(c);
			keepDefault(m);
			return Res.ok("添加成功");
		});

		// memberId, pwd, BankID: removes a withdrawal card
		s.on("DeleteBankCard", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			Card c = card(m, r.i("BankID"));
			if (c == null || c.type != Card.WITHDRAW) {
				return Res.fail("银行卡不存在");
			}
			m.cards.remove(c);
			keepDefault(m);
			return Res.ok("删除银行卡成功");
		});

		// memberId, pwd, bankCardId
		s.on("SetDefaultCard", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			Card c = card(m, r.i("bankCardId"));
			if (c == null || c.type != Card.WITHDRAW) {
				return Res.fail("银行卡不存在");
			}
			for (Card o : m.cards) {
				o.isDefault = o == c;
			}
			return Res.ok("设置默认银行卡成功");
		});

		// memberId, pwd, bankCardNum, pageIndex, pageSize: the withdrawals to that card, newest first
		s.on("WithdrawalRecord", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			List<Object> all = new ArrayList<Object>();
			for (Card c : m.cards) {
				if (c.bankNumber.equals(r.s("bankCardNum"))) {
					all = c.records;
				}
			}
			return Res.ok("", "list", Res.page(all, r.i("pageIndex"), r.i("pageSize")));
		});

		// memberId, pwd, bankId: sends the code that unbinding a quick-pay card needs
		s.on("deleteSignBankGetPhoneApp", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			Card c = card(m, r.i("bankId"));
			if (c == null || c.type != Card.QUICK_PAY) {
				return Res.fail("快捷支付卡不存在");
			}
			s.smsCodes.put(m.mobile, String.format("%06d", s.random.nextInt(1000000)));
			return Res.ok("验证码已发送至" + m.mobile.substring(0, 3) + "****" + m.mobile.substring(7),
					"hidOrderNo", "U" + c.id);
		});

		// memberId, pwd, bankId, hidOrderNo, mobileCode: unbinds the quick-pay card
		s.on("deleteSignBankLastStepApp", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			Card c = card(m, r.i("bankId"));
			if (c == null || c.type != Card.QUICK_PAY || !("U" + c.id).equals(r.s("hidOrderNo"))) {
				return Res.fail("快捷支付卡不存在");
			}
			if (!r.has("mobileCode") || !r.s("mobileCode").equals(s.smsCodes.get(m.mobile))) {
				return Res.fail("验证码错误");
			}
			s.smsCodes.remove(m.mobile);
			m.cards.remove(c);
			return Res.ok("解绑成功");
		});

		// memberId, pwd, withdrawMoeny: the fee of that withdrawal
		s.on("ChargeFees", r -> s.auth(r) == null ? Res.denied() : Res.ok("", "fee", fee(s)));

		// memberId, pwd, mobileCode, withdrawMoeny, bankCardId: the balance falls by the amount, the fee included
		s.on("Withdraw", r -> {
			Member m = s.auth(r);
			if (m == null) {
				return Res.denied();
			}
			Card c = card(m, r.i("bankCardId"));
			double amount = r.d("withdrawMoeny");
			if (c == null || c.type != Card.WITHDRAW) {
				return Res.fail("请选择提现银行卡");
			}
			if (!(amount > fee(s))) {
				return Res.fail("提现金额须大于手续费");
			}
			if (amount > m.leaveAmount) {
				return Res.fail("可用余额不足");
			}
			if (!r.has("mobileCode") || !r.s("mobileCode").equals(s.smsCodes.get(m.mobile))) {
				return Res.fail("验证码错误");
			}
			s.smsCodes.remove(m.mobile);
			m.leaveAmount = Res.money(m.leaveAmount - amount);
			m.withdrawAmount = Res.money(m.withdrawAmount + amount);
			m.log(s, "提现", -amount, "提现到" + c.bankName + "尾号" + c.bankNumber.substring(c.bankNumber.length() - 4));
			c.records.add(0, Res.obj("amount", Res.money(amount), "fee", fee(s), "createTime", Res.now(),
					"status", "提现成功"));
			return Res.ok("提现申请成功");
		});
	}
}
