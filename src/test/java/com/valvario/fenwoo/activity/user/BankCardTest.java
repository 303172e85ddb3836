/*
 * Drives the bank-card screens end to end. Each test seeds a member and cards on the test server,
 * opens MyBankCardActivity or a screen it leads to, and acts through views, popups and dialogs. It
 * then checks both the screens and the server-side Member and Card objects they changed. Results
 * between screens are handed over by hand with result(), so a flow finishes each child screen
 * before passing its result back to the screen that started it. Balances are checked through the
 * user row the app stores, because the funds refresh runs off the main thread.
 */
package com.valvario.fenwoo.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.home.DialogCityActivity;
import com.valvario.fenwoo.activity.home.DialogProvinceActivity;
import com.valvario.fenwoo.activity.home.MyCapitalActivity;
import com.valvario.fenwoo.activity.home.WithdrawActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.server.Card;
import com.valvario.fenwoo.server.CardApi;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.util.BankLogoUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 我的银行卡, adding, deleting, unbinding cards, their records and withdrawals, against the stand-in. */
public class BankCardTest extends AppTest {

	// ---- helpers ----

	/** A logged-in member with this real name and balance, as the app fetched them. */
	private Member member(String realName, double balance) throws Exception {
		// The name is set on the member after it is created and before sync(), so what the app
		// fetched includes it.
		Member m = member(balance);
		m.realName = realName;
		sync();
		return m;
	}

	/**
	 * The card is added to the member's server-side list only, so the app sees it at its next list
	 * load. Cards are appended in call order, and in these tests the first card seeded is row 0.
	 * The id comes from server.newId() so that cards stay distinct.
	 */
	private static Card card(Member m, int type, String bank, String number, boolean isDefault) {
		Card c = new Card();
		c.id = server.newId();
		c.type = type;
		c.bankName = bank;
		c.bankNumber = number;
		c.isDefault = isDefault;
		m.cards.add(c);
		return c;
	}

	/** Hands the finished activity's result to the one that started it with this intent. */
	private static void result(Activity from, Activity to, Intent started) {
		// Fails at once if the child has not finished, since its result code and intent are only
		// final after it finishes.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static ListView cards(MyBankCardActivity a) {
		return (ListView) a.findViewById(R.id.slv_bankcard_list);
	}

	/** The card rows shown (the footer left out). */
	private static int rows(MyBankCardActivity a) {
		// The adapter count includes footer views, so they are subtracted: an adapter count of 3
		// with one footer gives 2 card rows.
		return cards(a).getAdapter().getCount() - cards(a).getFooterViewsCount();
	}

	private static View row(MyBankCardActivity a, int position) {
		// Builds a fresh row from the adapter with no convertView, so it reflects the adapter's
		// current data even before the list lays out.
		return cards(a).getAdapter().getView(position, null, cards(a));
	}

	private static MyBankCardActivity cardList(int rows) {
		MyBankCardActivity a = open(MyBankCardActivity.class);
		// With zero rows the empty layout must be shown, and otherwise the list itself. Waiting on
		// the count alone could pass before the screen switches between the two.
		waitFor(() -> rows(a) == rows && a.findViewById(rows == 0 ? R.id.layout_empty : R.id.slv_bankcard_list).isShown());
		return a;
	}

	/** Waits for the funds refresh the card screen runs on a worker thread to have written this balance to the user row. */
	private static void waitBalance(Activity a, double balance) {
		// Compares doubles with ==, which matches the whole-number balances these tests use. The
		// user id comes from the logged-in user held by Provider.
		waitFor(() -> UserInfoDao.getInstance(a).getUser(Provider.getInstance().getUser().getUserId()).getLeaveAmount() == balance);
	}

	/** The card's record screen, once it shows the records it loads. */
	private static CardRecordActivity records(Intent intent) {
		CardRecordActivity rec = open(CardRecordActivity.class, intent);
		// A non-null empty view marks the end of loading, whether or not any records came back.
		waitFor(() -> ((ListView) rec.findViewById(R.id.lv_record)).getEmptyView() != null);
		return rec;
	}

	private static int logo(ImageView iv) {
		// Logos are compared by the drawable resource id they were built from, such as
		// R.drawable.bank_card_icon_zsyh.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	// ---- jobs ----

	@Test
	public void noCardAndNoRealNameAsksToAuthenticate() throws Exception {
		// With no real name, adding a card first asks for authentication. btn_dialog_negative is
		// the button that carries on to RealnameAuthActivity.
		member(0);
		MyBankCardActivity a = cardList(0);
		click(a, R.id.layout_add_card);
		click(dialog("您还未进行实名认证，是否进行实名认证？"), R.id.btn_dialog_negative);
		next(RealnameAuthActivity.class);
	}

	@Test
	public void addWithdrawCardThroughBankRegionAndBranch() throws Exception {
		Member m = member("张三", 0);
		// These properties supply the located province and city. BankInfoActivity shows them as
		// its area and preselects them in the province list.
		System.setProperty("fenwoo.location.province", "广东省");
		System.setProperty("fenwoo.location.city", "深圳市");
		MyBankCardActivity a = cardList(0);
		click(a, R.id.layout_add_card);
		// Popup item 1 is quick pay, which is refused with a dialog. Item 0 then opens the
		// withdraw-card form.
		tap(popup(), 1);
		click(dialog("暂时不支持快捷支付"), R.id.btn_dialog_negative);
		click(a, R.id.layout_add_card);
		tap(popup(), 0);
		Intent addIntent = next(AddBankCardActivity.class);
		AddBankCardActivity add = open(AddBankCardActivity.class, addIntent);
		type(add, R.id.et_card_num, "6225880112345678");
		click(add, R.id.btn_next);
		Intent infoIntent = next(BankInfoActivity.class);
		// The number typed on the first screen reaches BankInfoActivity as the cardNum extra.
		assertEquals("6225880112345678", infoIntent.getStringExtra("cardNum"));

		BankInfoActivity info = open(BankInfoActivity.class, infoIntent);
		waitFor(() -> text(info, R.id.tv_area).equals("广东省 深圳市"));
		click(info, R.id.rlayout_bank);
		// Item 12 of the bank popup is 招商银行, and picking it also sets the matching logo.
		tap(popup(), 12);
		assertEquals("招商银行", text(info, R.id.tv_bank));
		assertEquals(R.drawable.bank_card_icon_zsyh, logo((ImageView) info.findViewById(R.id.iv_bank_logo)));
		click(info, R.id.rlayout_area); // the province list opens at the located province
		assertEquals(4, next(DialogProvinceActivity.class).getIntExtra("mSelectProPos", -1));
		type(info, R.id.et_branch, "深圳分行");
		click(info, R.id.btn_submit);
		click(dialog("添加成功！"), R.id.btn_dialog_negative);
		// Results go back innermost first: BankInfoActivity to AddBankCardActivity, then
		// AddBankCardActivity to the card list, which reloads.
		result(info, add, infoIntent);
		result(add, a, addIntent);

		waitFor(() -> rows(a) == 1);
		View row = row(a, 0);
		assertEquals("招商银行", text(row, R.id.tv_bankname));
		// Only the last four digits are shown, so 6225880112345678 becomes 尾号5678.
		assertEquals("尾号5678", text(row, R.id.tv_cardnum));
		assertEquals(R.drawable.bank_card_icon_zsyh, logo((ImageView) row.findViewById(R.id.iv_banklogo)));
		// The only card carries the default mark even though no default was chosen.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_default_card).getVisibility());
		Card c = m.cards.get(0);
		// The server stores province and city without 省 and 市, so 广东省 深圳市 becomes 广东 深圳.
		assertEquals("广东 深圳 深圳分行", c.province + " " + c.city + " " + c.subbranch);
	}

	@Test
	public void deleteCardFromItsSwipeButton() throws Exception {
		Member m = member("张三", 0);
		card(m, Card.WITHDRAW, "工商银行", "6222020000001234", true);
		card(m, Card.WITHDRAW, "建设银行", "6217000000005678", false);
		MyBankCardActivity a = cardList(2);
		// Deleting uses the row's own delete button, not an item click. Row 1 is the second card
		// seeded, 建设银行.
		row(a, 1).findViewById(R.id.ibtn_delete).performClick();
		Dialog d = dialog("是否要删除建设银行尾号为5678的银行卡");
		Spanned message = (Spanned) ((TextView) d.findViewById(R.id.tv_message)).getText();
		// Only the last four digits are coloured. The first ForegroundColorSpan must cover exactly
		// 5678 and use common_main_red.
		ForegroundColorSpan red = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
		assertEquals("5678", message.subSequence(message.getSpanStart(red), message.getSpanEnd(red)).toString());
		assertEquals(a.getResources().getColor(R.color.common_main_red), red.getForegroundColor());
		m.leaveAmount = 100;// a deposit elsewhere, which the funds refresh after the delete fetches
		click(d, R.id.btn_dialog_negative);
		dialog("删除银行卡成功");
		waitFor(() -> rows(a) == 1);
		// 100 can only reach the stored user row through a funds fetch made after the delete.
		waitBalance(a, 100);
		assertEquals("工商银行", text(row(a, 0), R.id.tv_bankname));
		assertEquals(1, m.cards.size());
	}

	@Test
	public void setDefaultAndDeleteFromTheRecordScreen() throws Exception {
		Member m = member("张三", 0);
		card(m, Card.WITHDRAW, "工商银行", "6222020000001234", true);
		Card other = card(m, Card.WITHDRAW, "建设银行", "6217000000005678", false);
		MyBankCardActivity a = cardList(2);
		// An item click, unlike the delete button, opens CardRecordActivity for that card.
		cards(a).performItemClick(row(a, 1), 1, 1);
		Intent recIntent = next(CardRecordActivity.class);
		CardRecordActivity rec = records(recIntent);
		assertEquals("尾号5678", text(rec, R.id.tv_cardnum));
		click(rec, R.id.btn_set_default);
		waitToast("设置默认银行卡成功");
		// The server-side card becomes default here. The move of the mark away from the old
		// default is checked on the list afterwards.
		assertTrue(other.isDefault);
		click(rec, R.id.btn_top_back);
		// Going back hands a result to the list, which reloads and moves the default mark from row
		// 0 to row 1.
		result(rec, a, recIntent);
		waitFor(() -> row(a, 1).findViewById(R.id.tv_default_card).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.tv_default_card).getVisibility());

		cards(a).performItemClick(row(a, 1), 1, 1);
		recIntent = next(CardRecordActivity.class);
		CardRecordActivity rec2 = records(recIntent);
		// Deleting here is not confirmed through a dialog, and the screen finishes by itself, so
		// the test waits for it to finish before passing the result.
		click(rec2, R.id.btn_delete);
		waitFor(rec2::isFinishing);
		result(rec2, a, recIntent);
		waitFor(() -> rows(a) == 1);
		assertEquals("工商银行", text(row(a, 0), R.id.tv_bankname));
	}

	@Test
	public void pullToRefreshAndRetryAfterTheServerWasDown() throws Exception {
		Member m = member("张三", 0);
		// Every BankCardList request throws, so the first load ends in a toast and the
		// network-error layout. Registering CardApi again afterwards lets the retry succeed.
		server.on("BankCardList", r -> {
			throw new IllegalStateException("down");
		});
		MyBankCardActivity a = open(MyBankCardActivity.class);
		waitToast("网络访问异常");
		assertTrue(a.findViewById(R.id.layout_netexcption).isShown());
		new CardApi().register(server);
		card(m, Card.WITHDRAW, "工商银行", "6222020000001234", true);
		m.leaveAmount = 100;// deposits elsewhere: each reload of the list also refreshes the funds
		click(a, R.id.btn_retry);
		waitFor(() -> rows(a) == 1);
		waitBalance(a, 100);
		assertFalse(a.findViewById(R.id.layout_netexcption).isShown());

		card(m, Card.WITHDRAW, "建设银行", "6217000000005678", false);
		m.leaveAmount = 200;
		// onRefresh is called directly instead of pulling, and it must reload both the list (2
		// rows) and the funds (200).
		a.onRefresh();
		waitFor(() -> rows(a) == 2);
		waitBalance(a, 200);
	}

	@Test
	public void pullToRefreshEndsOnABadAnswerAndItsFundsThreadsEnd() throws Exception {
		Member m = member("张三", 0);
		card(m, Card.WITHDRAW, "工商银行", "6222020000001234", true);
		MyBankCardActivity a = cardList(1);
		View srl = a.findViewById(R.id.srl_mybankcard);
		pullUp((ListView) a.findViewById(R.id.slv_bankcard_list), srl); // no next page: the pull-down stays free
		// An empty answer counts as bad data: the header shows 刷新失败 and the toast 服务器数据返回异常.
		server.on("BankCardList", r -> "");
		pull(srl, 400);
		waitFor(() -> "刷新失败".equals(refreshLabel(srl)) && "服务器数据返回异常".equals(ShadowToast.getTextOfLatestToast()));
		new CardApi().register(server);
		pull(srl, 400);
		waitFor(() -> "刷新成功".equals(refreshLabel(srl)));
		// The test waits until no thread named updateValue is alive, so the funds refreshes
		// started by these pulls must all end.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "updateValue".equals(t.getName())));
	}

	@Test
	public void quickPayCardUnbindsWithTheCode() throws Exception {
		Member m = member("张三", 0);
		// A QUICK_PAY card shows the quick-pay mark, and its delete button reads 解绑 and opens
		// UnbindQuickPayCardActivity.
		Card c = card(m, Card.QUICK_PAY, "招商银行", "6225880112345678", false);
		MyBankCardActivity a = cardList(1);
		View row = row(a, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_quick_pay_card).getVisibility());
		assertEquals("解绑", ((TextView) row.findViewById(R.id.ibtn_delete)).getText().toString());
		click(row, R.id.ibtn_delete);
		Intent unbindIntent = next(UnbindQuickPayCardActivity.class);
		// The card's server id travels as the cardId extra.
		assertEquals(c.id, unbindIntent.getIntExtra("cardId", 0));
		UnbindQuickPayCardActivity u = open(UnbindQuickPayCardActivity.class, unbindIntent);
		assertEquals("招商银行", text(u, R.id.tv_bank));
		assertEquals("解绑", text(u, R.id.btn_unbind));
		click(u, R.id.btn_unbind);
		waitToast("请先获取验证码");
		click(u, R.id.btn_get_code);
		waitToast("验证码已发送至139****0001");
		// Types a code that cannot match the one sent: 000000, or 111111 if 000000 is the real
		// code.
		type(u, R.id.et_code, "000000".equals(server.lastCode(m.mobile)) ? "111111" : "000000");
		click(u, R.id.btn_unbind);
		waitToast("验证码错误");
		// server.lastCode gives the code last sent to this mobile.
		type(u, R.id.et_code, server.lastCode(m.mobile));
		click(u, R.id.btn_unbind);
		waitFor(u::isFinishing);
		// Only a correct code finishes the screen with RESULT_OK and removes the card on the
		// server, after which the list shows its empty layout.
		assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
		assertTrue(m.cards.isEmpty());
		result(u, a, unbindIntent);
		waitFor(() -> a.findViewById(R.id.layout_empty).isShown());
	}

	@Test
	public void withdrawFromCapitalLowersTheBalanceAndShowsInTheCardRecords() throws Exception {
		Member m = member("张三", 1000);
		card(m, Card.WITHDRAW, "工商银行", "6222020000001234", false);
		card(m, Card.WITHDRAW, "建设银行", "6217000000005678", true);
		MyCapitalActivity cap = open(MyCapitalActivity.class);
		click(cap, R.id.tv_withdraw);
		WithdrawActivity w = open(WithdrawActivity.class, next(WithdrawActivity.class));
		// The balance shows thousands separators and two decimals, so 1000 becomes 1,000.00.
		assertEquals("1,000.00", text(w, R.id.tv_balance));
		// Before any choice, the withdraw screen picks the default card, 建设银行, rather than the
		// first card seeded.
		waitFor(() -> text(w, R.id.tv_card).equals("建设银行 尾号5678")); // the default card
		click(w, R.id.rlayout_card);
		tap(popup(), 0);
		assertEquals("工商银行 尾号1234", text(w, R.id.tv_card));
		type(w, R.id.et_amount, "100");
		// The fee appears only after an amount is typed. It is 2.00 for 100 here, as it is for 500
		// in cardNumberAndAmountChecks.
		waitFor(() -> text(w, R.id.tv_fee).equals("手续费：2.00元"));
		click(w, R.id.btn_get_code);
		waitToast("验证码已发送至139****0001");
		type(w, R.id.et_code, server.lastCode(m.mobile));
		click(w, R.id.btn_withdraw);
		click(dialog("提现申请成功"), R.id.btn_dialog_negative);
		assertTrue(w.isFinishing());
		// Exactly 100 comes off the balance, 1000 to 900, on the server and in the app's logged-in
		// user, so the fee is not taken from it.
		assertEquals(900, m.leaveAmount, 0.001);
		assertEquals(900, Provider.getInstance().getUser().getLeaveAmount(), 0.001);
		waitFor(() -> text(cap, R.id.tv_balance).equals("900.00"));

		MyBankCardActivity a = cardList(2);
		// Row 0 is 工商银行, the card just used, so its records hold the single 100.00 withdrawal.
		cards(a).performItemClick(row(a, 0), 0, 0);
		CardRecordActivity rec = open(CardRecordActivity.class, next(CardRecordActivity.class));
		ListView lv = (ListView) rec.findViewById(R.id.lv_record);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("100.00", text(lv.getAdapter().getView(0, null, lv), R.id.tv_amount));
	}

	@Test
	public void bankInfoSubmitNeedsBankRegionAndBranchAndKeepsTheDraft() throws Exception {
		member("张三", 0);
		BankInfoActivity info = open(BankInfoActivity.class);
		View submit = info.findViewById(R.id.btn_submit);
		type(info, R.id.et_branch, "苏州分行");
		click(info, R.id.rlayout_bank);
		tap(popup(), 0);
		// Submit stays off until bank, region and a non-blank branch are all set. Here the region
		// is still missing.
		assertFalse(submit.isEnabled()); // no region yet
		click(info, R.id.rlayout_area);
		tap((ListView) open(DialogProvinceActivity.class, next(DialogProvinceActivity.class)).findViewById(R.id.listView), 0); // 北京市
		tap((ListView) open(DialogCityActivity.class, next(DialogCityActivity.class)).findViewById(R.id.listView), 0);
		// For 北京市 the area shows only the city, not a province and city pair.
		waitFor(() -> text(info, R.id.tv_area).equals("北京市"));
		assertTrue(submit.isEnabled());
		// A branch that is only a space counts as empty and turns submit off again.
		type(info, R.id.et_branch, " ");
		assertFalse(submit.isEnabled());
		type(info, R.id.et_branch, "北京分行");
		click(info, R.id.btn_back);
		// Back cancels, yet bank, area and branch are kept and filled in when the screen opens
		// again, with submit already on.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(info).getResultCode());

		BankInfoActivity again = open(BankInfoActivity.class);
		assertEquals("工商银行", text(again, R.id.tv_bank));
		assertEquals("北京市", text(again, R.id.tv_area));
		assertEquals("北京分行", text(again, R.id.et_branch));
		assertTrue(again.findViewById(R.id.btn_submit).isEnabled());
	}

	// ---- rules ----

	@Test
	public void bankLogoLookupIsByExactName() {
		// Lookup uses the exact bank name. Both 中国邮政 and its full name give the same logo, while a
		// leading space or an unknown bank gives 0.
		assertEquals(R.drawable.bank_card_icon_zsyh, BankLogoUtil.getBankLogo("招商银行"));
		assertEquals(R.drawable.bank_card_icon_yzyh, BankLogoUtil.getBankLogo("中国邮政"));
		assertEquals(R.drawable.bank_card_icon_yzyh, BankLogoUtil.getBankLogo("中国邮政储蓄银行"));
		assertEquals(R.drawable.bank_card_icon_pfyh, BankLogoUtil.getBankLogo("上海浦东发展银行"));
		assertEquals(0, BankLogoUtil.getBankLogo(" 招商银行"));
		assertEquals(0, BankLogoUtil.getBankLogo("某某银行"));
	}

	@Test
	public void cardNumberAndAmountChecks() throws Exception {
		Member m = member("张三", 500);
		AddBankCardActivity add = open(AddBankCardActivity.class);
		// Each pair is an input and the toast it must produce. The empty number is refused first,
		// then a 15-digit number.
		String[][] numbers = {{"", "请输入银行卡号"}, {"622202000000123", "请输入正确的银行卡号"}};
		for (String[] c : numbers) {
			type(add, R.id.et_card_num, c[0]);
			click(add, R.id.btn_next);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// Neither refused number may start the next screen.
		assertNull(shadowOf(add).getNextStartedActivity());

		WithdrawActivity none = open(WithdrawActivity.class);
		click(none, R.id.rlayout_card);
		waitToast("请先添加提现银行卡");// and the card list it asked for comes empty

		card(m, Card.WITHDRAW, "工商银行", "6222020000001234", true);
		WithdrawActivity w = open(WithdrawActivity.class);
		waitFor(() -> text(w, R.id.tv_card).length() > 0);
		// 0 and 500.01 (over the 500 balance by 0.01) are refused with their own messages. 500
		// passes the amount checks and fails only for the missing code.
		String[][] amounts = {{"", "请输入提现金额"}, {"0", "提现金额必须大于0"}, {"500.01", "提现金额不能大于可用余额"},
				{"500", "请输入验证码"}};
		for (String[] c : amounts) {
			type(w, R.id.et_amount, c[0]);
			click(w, R.id.btn_withdraw);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> text(w, R.id.tv_fee).equals("手续费：2.00元"));// asked for when 500 was typed
		type(w, R.id.et_code, "1");
		click(w, R.id.btn_withdraw);
		// A wrong code gives a dialog rather than a toast, and the balance stays at 500.
		dialog("验证码错误");
		assertEquals(500, m.leaveAmount, 0.001);
	}
}
