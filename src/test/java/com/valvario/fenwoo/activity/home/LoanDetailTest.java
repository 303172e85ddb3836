package com.valvario.fenwoo.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.server.Loan;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.server.Res;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The loan detail and 理财快车 detail screens, visitor and member, bids included. */
public class LoanDetailTest extends AppTest {

	private static final String NET_ERROR = "网络连接错误，请检查网络是否连接";

	/** Starts the detail screen of this loan as the app does. */
	private static <T extends Activity> ActivityController<T> detail(Class<T> c, int loanId) {
		return start(c, new Intent().putExtra("LoanId", loanId));
	}

	private static void waitText(Activity a, int id, String text) {
		waitFor(() -> text.equals(text(a, id)));
	}

	/** Waits for the amount field's hint: the balance refresh a bid starts ends by showing it there. */
	private static void waitHint(Activity a, String hint) {
		waitFor(() -> hint.equals(((EditText) a.findViewById(R.id.et_investamount)).getHint().toString()));
	}

	private static void bid(Activity a, String amount) {
		type(a, R.id.et_investamount, amount);
		click(a, R.id.btn_investnow);
	}

	@Test
	public void visitorSeesLoanAndItsPagesAndIsSentToLogin() {
		NewLoanDetailActivity a = detail(NewLoanDetailActivity.class, 1001).get();
		waitText(a, R.id.tv_title, "稳盈宝第1001期");
		assertEquals("50.00万", text(a, R.id.tv_amount) + text(a, R.id.tv_amountunit));
		assertEquals("12.0 6月 15%", text(a, R.id.tv_rate) + " " + text(a, R.id.tv_loanterm)
				+ text(a, R.id.tv_loantermunit) + " " + text(a, R.id.tv_remaintime));
		waitFor(() -> text(a, R.id.tv_bidremain).startsWith("剩余 "));
		assertEquals("投资最高可获得1%年化收益奖励", text(a, R.id.tv_reward));
		click(a, R.id.layout_reward);
		assertEquals(View.GONE, a.findViewById(R.id.llayout_rewarddetail).getVisibility());
		click(a, R.id.layout_repaymentway);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nonerepayment).getVisibility());
		type(a, R.id.et_investamount, "10000");
		assertEquals("600.00", text(a, R.id.tv_income));

		android.widget.GridView papers = (android.widget.GridView) a.findViewById(R.id.gv_papers);
		papers.performItemClick(null, 1, 1);
		ViewPager photos = (ViewPager) open(PhotoViewActivity.class, next(PhotoViewActivity.class)).findViewById(R.id.vp_photo);
		assertEquals(3, photos.getAdapter().getCount());
		assertEquals(1, photos.getCurrentItem());

		click(a, R.id.btn_more);
		LoanOtherDetialsActivity more = open(LoanOtherDetialsActivity.class, next(LoanOtherDetialsActivity.class));
		assertTrue(text(more, R.id.tv_detail).contains("餐饮店"));
		click(a, R.id.layout_investrecord);
		LoanOtherDetialsActivity log = open(LoanOtherDetialsActivity.class, next(LoanOtherDetialsActivity.class));
		final ListView rows = (ListView) log.findViewById(R.id.lv_record);
		waitFor(() -> rows.getAdapter().getCount() == server.loans.get(1001).liveBids().size());

		bid(a, "1000");
		assertEquals(2, next(LoginActivity.class).getIntExtra("mode", 0));
	}

	@Test
	public void memberBidIsCheckedThenMade() throws Exception {
		Member m = member(50000);
		NewLoanDetailActivity a = detail(NewLoanDetailActivity.class, 1003).get();
		waitText(a, R.id.tv_title, "新手专享第1003期");
		assertEquals("可用余额50000元", ((EditText) a.findViewById(R.id.et_investamount)).getHint().toString());
		bid(a, "");
		assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
		bid(a, "150");
		assertEquals("投资金额必须为100的整数倍", ShadowToast.getTextOfLatestToast());
		bid(a, "0");
		assertEquals("最小投资金额为:100.0", ShadowToast.getTextOfLatestToast());
		bid(a, "10100");
		assertEquals("最大投资金额为:10000.0", ShadowToast.getTextOfLatestToast());

		bid(a, "1000");// the member's first bid on a 新手 loan wins the reward
		dialog("中奖啦！");
		waitText(a, R.id.tv_remaintime, "2%");
		waitHint(a, "可用余额49000元");// the refresh's whole yuan, not the cached "49000.00"
		assertEquals(49000, m.leaveAmount, 0);
		assertEquals(1, m.bidCount());

		m.leaveAmount = 500;// the server's checks come back as its message
		bid(a, "1000");
		waitToast("可用余额不足");
		waitHint(a, "可用余额500元");// the balance refresh that follows every bid
	}

	@Test
	public void failedFirstLoadLeavesNoLoanToBidOn() throws Exception {
		member(50000);
		server.on("LoanInfo", r -> {
			throw new IllegalStateException("down");
		});
		NewLoanDetailActivity a = detail(NewLoanDetailActivity.class, 1001).get();
		waitToast("网络访问异常");
		bid(a, "1000");
		assertEquals("异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rewardPastItsSixthDayShowsTheLastDayPicture() {
		Loan l = server.loans.get(1001);// 抢 reward, five days of bidding, run over to its seventh day
		server.on("LoanInfo", r -> {
			Map<String, Object> info = l.info();
			info.put("bidGoDays", 7);
			return Res.ok("", "loanInfo", info);
		});
		NewLoanDetailActivity a = detail(NewLoanDetailActivity.class, 1001).get();
		waitText(a, R.id.tv_title, "稳盈宝第1001期");
		assertEquals(R.drawable.invest_reward_qiang_6,
				shadowOf(((ImageView) a.findViewById(R.id.iv_reward_type)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void moneyExpressAsVisitorShowsLoanAndItsPages() {
		InvestmentExpressActivity a = detail(InvestmentExpressActivity.class, 1004).get();
		waitText(a, R.id.tv_title, "理财快车第1004期");
		assertEquals("100.00万 8.5 12月", text(a, R.id.tv_amount) + text(a, R.id.tv_amountunit) + " "
				+ text(a, R.id.tv_rate) + " " + text(a, R.id.tv_loanterm) + text(a, R.id.tv_loantermunit));
		assertEquals(View.GONE, a.findViewById(R.id.layout_myrecord).getVisibility());

		click(a, R.id.tv_yyxm);
		PeriodsDetialsActivity orders = open(PeriodsDetialsActivity.class, next(PeriodsDetialsActivity.class));
		final ListView rows = (ListView) orders.findViewById(R.id.lv_record);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		assertEquals("预约项目  投资总额150000.00元", text(orders, R.id.tv_total));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("投标中", text(first, R.id.tv_time));
		click(a, R.id.tv_tzjl);
		PeriodsDetialsActivity log = open(PeriodsDetialsActivity.class, next(PeriodsDetialsActivity.class));
		final ListView logRows = (ListView) log.findViewById(R.id.lv_record);
		waitFor(() -> logRows.getAdapter().getCount() == 2);
		click(a, R.id.tv_mileagedetail);
		MileageActivity mileage = open(MileageActivity.class, next(MileageActivity.class));
		assertEquals("已完成1/14", text(mileage, R.id.tv_progress));

		bid(a, "1000");
		next(LoginActivity.class);
	}

	@Test
	public void moneyExpressMemberBidsAndCancels() throws Exception {
		Member m = member(50000);
		InvestmentExpressActivity a = detail(InvestmentExpressActivity.class, 1004).get();
		waitText(a, R.id.tv_title, "理财快车第1004期");
		bid(a, "500");
		assertEquals("最小投资金额为:1000.0", ShadowToast.getTextOfLatestToast());
		m.leaveAmount = 51000;// a deposit elsewhere: the refresh after the bid differs from the cached balance less the bid
		bid(a, "2000");
		dialog("投资成功");
		waitText(a, R.id.tv_myinvestcount, "1");
		assertEquals(49000, m.leaveAmount, 0);
		waitHint(a, "可用余额49000元");

		click(a, R.id.layout_myrecord);
		ListView mine = popup();
		mine.getAdapter().getView(0, null, mine).performLongClick();
		click(ShadowDialog.getLatestDialog(), R.id.btn_dialog_negative);
		waitFor(() -> a.findViewById(R.id.layout_myrecord).getVisibility() == View.GONE);
		assertEquals(51000, m.leaveAmount, 0);
		waitHint(a, "可用余额51000元");
	}

	/** Pulls the detail screen's refresh, which the server answers unsuccessfully. */
	private static void failedRefresh(Activity a, String endpoint) {
		server.on(endpoint, r -> Res.fail("借款不存在"));
		View refresh = a.findViewById(R.id.srl_container);
		pull(refresh, 400);
		waitFor(() -> "刷新失败".equals(refreshLabel(refresh)));
	}

	@Test
	public void loadedLoansStayWhenARefreshFails() {
		InvestmentExpressActivity a = detail(InvestmentExpressActivity.class, 1004).get();
		waitText(a, R.id.tv_title, "理财快车第1004期");
		type(a, R.id.et_investamount, "2000");
		String income = text(a, R.id.tv_income);
		failedRefresh(a, "MoneyExpressInfo");
		type(a, R.id.et_investamount, "2000");
		assertEquals(income, text(a, R.id.tv_income));

		NewLoanDetailActivity repaying = detail(NewLoanDetailActivity.class, 1005).get();
		waitText(repaying, R.id.btn_jump, "还款中");
		failedRefresh(repaying, "LoanInfo");
		click(repaying, R.id.layout_repaymentway);
		assertEquals(View.VISIBLE, repaying.findViewById(R.id.layout_repayment).getVisibility());
	}

	@Test
	public void footerAndHeaderFollowTheStatus() {
		NewLoanDetailActivity soon = detail(NewLoanDetailActivity.class, 1007).get();// bidding opens later
		waitFor(() -> text(soon, R.id.btn_investnow).endsWith("秒"));
		assertTrue(!soon.findViewById(R.id.btn_investnow).isEnabled());
		assertEquals(View.GONE, soon.findViewById(R.id.btn_jump).getVisibility());

		NewLoanDetailActivity repaying = detail(NewLoanDetailActivity.class, 1005).get();
		waitText(repaying, R.id.btn_jump, "还款中");
		assertEquals(View.GONE, repaying.findViewById(R.id.layout_investnow).getVisibility());
		assertEquals("已完成", text(repaying, R.id.tv_remaintime));
		assertTrue(text(repaying, R.id.tv_bidremain).startsWith("耗时 "));

		Loan l = server.loans.get(1002);
		l.status = Loan.UNDERWRITING;
		l.fullTime = Res.now();
		waitText(detail(NewLoanDetailActivity.class, 1002).get(), R.id.btn_jump, "等待计息");

		Loan express = server.loans.get(1004);
		ActivityController<InvestmentExpressActivity> c = detail(InvestmentExpressActivity.class, 1004);
		waitFor(() -> c.get().findViewById(R.id.layout_investnow).getVisibility() == View.VISIBLE);
		assertEquals("满载规模", text(c.get(), R.id.tv_scgm));
		int[] statuses = {Loan.THROUGH_TRIAL, Loan.UNDERWRITING, Loan.REPAYMENT, Loan.DONE};
		String[] footers = {"等待竞标", "等待计息", "正在回款", "完成回款"};
		String[] headers = {"距开始", "等待计息", "正在收益", "已完成"};
		for (int i = 0; i < statuses.length; i++) {
			express.status = statuses[i];
			c.pause().resume();
			waitText(c.get(), R.id.btn_jump, footers[i]);
			assertEquals(headers[i], text(c.get(), R.id.tv_remaintime));
			assertEquals(View.GONE, c.get().findViewById(R.id.layout_investnow).getVisibility());
		}
	}

	@Test
	public void stoppedServerGivesConnectionToast() {
		server.stop();
		detail(NewLoanDetailActivity.class, 1001);
		waitToast(NET_ERROR);
		ShadowToast.reset();
		detail(InvestmentExpressActivity.class, 1004);
		waitToast(NET_ERROR);
		ShadowToast.reset();
		open(InvestActivity.class);
		waitToast(NET_ERROR);
		ShadowToast.reset();
		open(MainActivity.class);// the 理财 tab's (the home tab's: MainActivityTest)
		waitFor(() -> ShadowToast.shownToastCount() == 4);// its four loads fail: the home tab's two, the page, the update check
		assertTrue(ShadowToast.showedToast(NET_ERROR));
	}
}
