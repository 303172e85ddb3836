package com.valvario.fenwoo.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.server.FakeServer;
import com.valvario.fenwoo.server.Loan;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.server.Res;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The loan detail and 理财快车 detail screens, visitor and member, bids included. */
public class LoanDetailTest extends AppTest {

	private static final String NET_ERROR = "网络连接错误，请检查网络是否连接";

	/** A logged-in member with 50000 yuan to invest. */
	private Member member() throws Exception {
		Member m = server.member(loginMember());
		m.leaveAmount = 50000;
		Provider.user.setLeaveAmount(50000);
		return m;
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> c, int loanId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("LoanId", loanId);
		return Robolectric.buildActivity(c, i).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitText(final Activity a, final int id, final String text) {
		waitFor(() -> text.equals(text(a, id)));
	}

	private static void waitToast(final String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString();
	}

	private static void bid(Activity a, String amount) {
		((EditText) a.findViewById(R.id.et_investamount)).setText(amount);
		a.findViewById(R.id.btn_investnow).performClick();
	}

	@Test
	public void visitorSeesLoanAndItsPagesAndIsSentToLogin() {
		NewLoanDetailActivity a = open(NewLoanDetailActivity.class, 1001).get();
		waitText(a, R.id.tv_title, "稳盈宝第1001期");
		assertEquals("50.00万", text(a, R.id.tv_amount) + text(a, R.id.tv_amountunit));
		assertEquals("12.0 6月 15%", text(a, R.id.tv_rate) + " " + text(a, R.id.tv_loanterm)
				+ text(a, R.id.tv_loantermunit) + " " + text(a, R.id.tv_remaintime));
		waitFor(() -> text(a, R.id.tv_bidremain).startsWith("剩余 "));
		assertEquals("投资最高可获得1%年化收益奖励", text(a, R.id.tv_reward));
		a.findViewById(R.id.layout_reward).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.llayout_rewarddetail).getVisibility());
		a.findViewById(R.id.layout_repaymentway).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nonerepayment).getVisibility());
		((EditText) a.findViewById(R.id.et_investamount)).setText("10000");
		assertEquals("600.00", text(a, R.id.tv_income));

		android.widget.GridView papers = (android.widget.GridView) a.findViewById(R.id.gv_papers);
		papers.performItemClick(null, 1, 1);
		ViewPager photos = (ViewPager) Robolectric.buildActivity(PhotoViewActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get().findViewById(R.id.vp_photo);
		assertEquals(3, photos.getAdapter().getCount());
		assertEquals(1, photos.getCurrentItem());

		a.findViewById(R.id.btn_more).performClick();
		LoanOtherDetialsActivity more = Robolectric.buildActivity(LoanOtherDetialsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(text(more, R.id.tv_detail).contains("餐饮店"));
		a.findViewById(R.id.layout_investrecord).performClick();
		LoanOtherDetialsActivity log = Robolectric.buildActivity(LoanOtherDetialsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) log.findViewById(R.id.lv_record);
		waitFor(() -> rows.getAdapter().getCount() == server.loans.get(1001).liveBids().size());

		bid(a, "1000");
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.intent.getIntExtra("mode", 0));
	}

	@Test
	public void memberBidIsCheckedThenMade() throws Exception {
		Member m = member();
		NewLoanDetailActivity a = open(NewLoanDetailActivity.class, 1003).get();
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
		waitFor(() -> "中奖啦！".equals(dialogTitle()));
		waitText(a, R.id.tv_remaintime, "2%");
		waitFor(() -> "可用余额49000元".equals(((EditText) a.findViewById(R.id.et_investamount)).getHint().toString()));
		assertEquals(49000, m.leaveAmount, 0);
		assertEquals(1, m.bidCount());

		m.leaveAmount = 500;// the server's checks come back as its message
		bid(a, "1000");
		waitToast("可用余额不足");
	}

	@Test
	public void moneyExpressAsVisitorShowsLoanAndItsPages() {
		InvestmentExpressActivity a = open(InvestmentExpressActivity.class, 1004).get();
		waitText(a, R.id.tv_title, "理财快车第1004期");
		assertEquals("100.00万 8.5 12月", text(a, R.id.tv_amount) + text(a, R.id.tv_amountunit) + " "
				+ text(a, R.id.tv_rate) + " " + text(a, R.id.tv_loanterm) + text(a, R.id.tv_loantermunit));
		assertEquals(View.GONE, a.findViewById(R.id.layout_myrecord).getVisibility());

		a.findViewById(R.id.tv_yyxm).performClick();
		PeriodsDetialsActivity orders = Robolectric.buildActivity(PeriodsDetialsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) orders.findViewById(R.id.lv_record);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("投标中", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
		a.findViewById(R.id.tv_tzjl).performClick();
		PeriodsDetialsActivity log = Robolectric.buildActivity(PeriodsDetialsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		final ListView logRows = (ListView) log.findViewById(R.id.lv_record);
		waitFor(() -> logRows.getAdapter().getCount() == 2);
		a.findViewById(R.id.tv_mileagedetail).performClick();
		MileageActivity mileage = Robolectric.buildActivity(MileageActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("已完成1/14", text(mileage, R.id.tv_progress));

		bid(a, "1000");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void moneyExpressMemberBidsAndCancels() throws Exception {
		Member m = member();
		InvestmentExpressActivity a = open(InvestmentExpressActivity.class, 1004).get();
		waitText(a, R.id.tv_title, "理财快车第1004期");
		bid(a, "500");
		assertEquals("最小投资金额为:1000.0", ShadowToast.getTextOfLatestToast());
		bid(a, "2000");
		waitFor(() -> "投资成功".equals(dialogTitle()));
		waitText(a, R.id.tv_myinvestcount, "1");
		assertEquals(48000, m.leaveAmount, 0);

		a.findViewById(R.id.layout_myrecord).performClick();
		ListView mine = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_popup);
		mine.getAdapter().getView(0, null, mine).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		waitFor(() -> a.findViewById(R.id.layout_myrecord).getVisibility() == View.GONE);
		assertEquals(50000, m.leaveAmount, 0);
		waitFor(() -> "可用余额50000元".equals(((EditText) a.findViewById(R.id.et_investamount)).getHint().toString()));
	}

	@Test
	public void footerAndHeaderFollowTheStatus() {
		NewLoanDetailActivity soon = open(NewLoanDetailActivity.class, 1007).get();// bidding opens later
		waitFor(() -> text(soon, R.id.btn_investnow).endsWith("秒"));
		assertTrue(!soon.findViewById(R.id.btn_investnow).isEnabled());
		assertEquals(View.GONE, soon.findViewById(R.id.btn_jump).getVisibility());

		NewLoanDetailActivity repaying = open(NewLoanDetailActivity.class, 1005).get();
		waitText(repaying, R.id.btn_jump, "还款中");
		assertEquals(View.GONE, repaying.findViewById(R.id.layout_investnow).getVisibility());
		assertEquals("已完成", text(repaying, R.id.tv_remaintime));
		assertTrue(text(repaying, R.id.tv_bidremain).startsWith("耗时 "));

		Loan l = server.loans.get(1002);
		l.status = Loan.UNDERWRITING;
		l.fullTime = Res.now();
		waitText(open(NewLoanDetailActivity.class, 1002).get(), R.id.btn_jump, "等待计息");

		Loan express = server.loans.get(1004);
		ActivityController<InvestmentExpressActivity> c = open(InvestmentExpressActivity.class, 1004);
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
		try {
			open(NewLoanDetailActivity.class, 1001);
			waitToast(NET_ERROR);
			ShadowToast.reset();
			open(InvestmentExpressActivity.class, 1004);
			waitToast(NET_ERROR);
			ShadowToast.reset();
			Robolectric.buildActivity(InvestActivity.class).setup();
			waitToast(NET_ERROR);
			ShadowToast.reset();
			Robolectric.buildActivity(MainActivity.class).setup();// the home tab's own text, then the 理财 tab's
			waitFor(() -> ShadowToast.showedToast("网络访问异常") && ShadowToast.showedToast(NET_ERROR));
		} finally {
			server = FakeServer.start();
		}
	}
}
