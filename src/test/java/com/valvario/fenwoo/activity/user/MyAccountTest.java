/*
 * Exercises the 我 tab and the screens it opens, for a logged-in member. It covers funds on the
 * tab, the capital screen's ring chart, rows, refresh, history and recharge dialog, the paged
 * investment list, the repayment plan, trading records by type, real-name authentication and the
 * user's region. Each test first sets m to a member with a balance, and several place bids through
 * bid(). Changes made to m after a screen is open are followed by a pull or refresh, so the test
 * checks that the screen fetches again rather than keeping its first load.
 */
package com.valvario.fenwoo.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.home.DialogCityActivity;
import com.valvario.fenwoo.activity.home.DialogProvinceActivity;
import com.valvario.fenwoo.activity.home.MyCapitalActivity;
import com.valvario.fenwoo.activity.home.MyCapitalHistoryActivity;
import com.valvario.fenwoo.activity.home.NewLoanDetailActivity;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.entity.MyInvestInfo;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.server.MyAccountApi;
import com.valvario.fenwoo.util.Utils;
import com.valvario.fenwoo.widget.CommonDialog;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The 我 tab and the account screens it opens, for a logged-in member against the stand-in. */
public class MyAccountTest extends AppTest {

	/**
	 * The running test's member. Every test sets it first, and bid() reads its id and password.
	 */
	private Member m;

	private static String money(double v) {
		// Formats through the same Utils.num2currency the app uses, applied to the value's string
		// form, so expected texts match the screen.
		return Utils.getInstance().num2currency(v + "");
	}

	private void bid(int loanId, double amount) throws Exception {
		// Bids go through the app's Business call, and the test stops here unless the bid
		// succeeds.
		assertTrue(Business.bidLoan(m.id, m.password, loanId, amount).isSuccess());
	}

	@Test
	public void userTabShowsTheMemberAndPullRefreshesTheFunds() throws Exception {
		m = member(1234.5);
		View tab = userTab();
		// The balance arrives after the tab opens. The name shown is the mobile, and a member
		// without a real name shows 未认证 and safety rank 低.
		waitFor(() -> text(tab, R.id.tv_leave).equals(money(1234.5)));
		assertEquals("13900000001", text(tab, R.id.tv_name));
		assertEquals("未认证", text(tab, R.id.view_real_name));
		assertEquals("低", text(tab, R.id.view_safe_rank));
		assertTrue(((android.widget.ImageView) tab.findViewById(R.id.iv_head)).getDrawable() != null);

		m.leaveAmount = 88;
		// A change to leaveAmount on the server appears only after a pull on the tab's content.
		pull(tab.findViewById(R.id.view_content), 400);
		waitFor(() -> text(tab, R.id.tv_leave).equals(money(88)));
	}

	@Test
	public void capitalWithoutFundsShowsTheGreySliceAndNoWithdraw() throws Exception {
		m = member(0);
		MyCapitalActivity a = open(MyCapitalActivity.class);
		PieChart chart = (PieChart) a.findViewById(R.id.view_ring);
		// With no funds the ring has a single grey slice, withdraw is off, and tapping a row
		// highlights nothing.
		assertEquals(1, chart.getData().getDataSet().getYVals().size());
		assertEquals(a.getResources().getColor(R.color.capital_color_gray), chart.getData().getDataSet().getColor(0));
		assertFalse(a.findViewById(R.id.tv_withdraw).isEnabled());
		click(a, R.id.rlayout_color1);
		assertNull(chart.getHighlighted());
	}

	@Test
	public void capitalWithdrawTurnsOnWhenARefreshBringsABalance() throws Exception {
		m = member(0);
		MyCapitalActivity a = open(MyCapitalActivity.class);
		m.leaveAmount = 500;
		View refresh = a.findViewById(R.id.srl_capital);
		pull(refresh, 400);
		// Withdraw turns on, in common_main_red, once the refreshed balance and the 刷新成功 header
		// have both appeared.
		waitFor(() -> text(a, R.id.tv_balance).equals(money(500)) && "刷新成功".equals(refreshLabel(refresh)));
		assertTrue(a.findViewById(R.id.tv_withdraw).isEnabled());
		assertEquals(a.getResources().getColor(R.color.common_main_red),
				((TextView) a.findViewById(R.id.tv_withdraw)).getCurrentTextColor());
	}

	@Test
	public void capitalRowsSlicesRefreshHistoryAndRecharge() throws Exception {
		m = member(3000);
		bid(1001, 1000);
		server.loans.get(1002).orgAmount = 40800; // this bid fills the loan, which then repays
		bid(1002, 800);
		// Funds are updated before the screen opens, so the chart is built from funds that already
		// include both bids.
		FundsHandler.getInstance().updateFunds();
		MyCapitalActivity a = open(MyCapitalActivity.class);
		PieChart chart = (PieChart) a.findViewById(R.id.view_ring);
		// Four slices: balance 3000 - 1000 - 800 = 1200, 1000 frozen on loan 1001, and 800
		// invested in the filled loan 1002.
		assertEquals(4, chart.getData().getDataSet().getYVals().size());
		assertEquals(money(1200), text(a, R.id.tv_balance));
		assertEquals(money(1000), text(a, R.id.tv_freeze_capital));
		assertEquals(money(800), text(a, R.id.tv_capital));
		assertEquals(money(7), text(a, R.id.tv_rate)); // 800 × 10.5% × 30 / 360, as the detail screen reckons
		// Net value sums balance, frozen, invested and interest: 1200 + 1000 + 800 + 7 = 3007.
		assertEquals(money(3007), text(a, R.id.tv_capital_net_value));
		assertTrue(a.findViewById(R.id.tv_withdraw).isEnabled());

		click(a, R.id.rlayout_color2);
		// Tapping the second row highlights slice 1 and colours that row's title with
		// capital_text_choice.
		assertEquals(1, chart.getHighlighted()[0].getXIndex());
		assertEquals(a.getResources().getColor(R.color.capital_text_choice),
				((TextView) a.findViewById(R.id.tv_freeze_capital_title)).getCurrentTextColor());

		// slice 0 (balance, 40% of the ring) starts at the top and runs clockwise
		long t = SystemClock.uptimeMillis();
		// The point lies just right of the centre line, 45% of the smaller side above the centre,
		// which falls inside the ring near its top.
		float x = chart.getWidth() / 2f + 5, y = chart.getHeight() / 2f - Math.min(chart.getWidth(), chart.getHeight()) * 0.45f;
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(0, chart.getHighlighted()[0].getXIndex());
		// Selecting slice 0 by touch also starts an animation on the first row.
		assertTrue(a.findViewById(R.id.rlayout_color1).getAnimation() != null);

		m.leaveAmount = 500;
		View refresh = a.findViewById(R.id.srl_capital);
		pull(refresh, 400);
		waitFor(() -> text(a, R.id.tv_balance).equals(money(500)) && "刷新成功".equals(refreshLabel(refresh)));

		click(a, R.id.btn_history);
		MyCapitalHistoryActivity h = open(MyCapitalHistoryActivity.class, next(MyCapitalHistoryActivity.class));
		ListView lv = (ListView) h.findViewById(R.id.lv_history);
		// One row per month, so the current month's index is its row. This year's expense is 1000
		// + 800 = 1800, and the year before shows 0.
		waitFor(() -> lv.getAdapter().getCount() == 12);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		View row = lv.getAdapter().getView(month, null, lv);
		assertEquals("支出 " + money(1800), text(row, R.id.tv_expense));
		click(h, R.id.btn_prev_year);
		waitFor(() -> text(h, R.id.tv_year).equals(
				(Calendar.getInstance().get(Calendar.YEAR) - 1) + "年"));
		waitFor(() -> text(lv.getAdapter().getView(month, null, lv), R.id.tv_expense).equals("支出 " + money(0)));

		click(a, R.id.tv_recharge);
		CommonDialog d = (CommonDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The recharge button shows a CommonDialog carrying this message.
		assertEquals("请登录示例平台官网进行充值", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void myInvestmentsListPageAndOpenTheLoan() throws Exception {
		m = member(5000);
		// Eleven bids give a first page of 10 and a second page of 1. A third pull-up finds
		// nothing more and shows 全部加载完成.
		for (int i = 0; i < 11; i++) {
			bid(1001, 100);
		}
		userTab().findViewById(R.id.layout_myinvest).performClick();
		InvestRecordActivity a = open(InvestRecordActivity.class, next(InvestRecordActivity.class));
		ListView lv = (ListView) a.findViewById(R.id.lv_invest);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertEquals("稳盈宝第1001期", text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
		pullUp(lv, a.findViewById(R.id.srl_invest));
		waitFor(() -> lv.getAdapter().getCount() == 11);
		pullUp(lv, a.findViewById(R.id.srl_invest));
		waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
		bid(1003, 100);
		// The list is scrolled to the top before pulling down. The refresh goes back to a first
		// page of 10, with the new 1003 bid on top.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(a.findViewById(R.id.srl_invest), 400);
		waitFor(() -> lv.getAdapter().getCount() == 10 && "新手专享第1003期".equals(
				text(lv.getAdapter().getView(0, null, lv), R.id.tv_title)));

		tap(lv, 1);
		// Row 1 is a 1001 bid, passed to NewLoanDetailActivity as the InvestRecord extra.
		assertEquals(1001, ((MyInvestInfo) next(NewLoanDetailActivity.class).getSerializableExtra("InvestRecord")).getLoanId());
	}

	@Test
	public void backplanGroupsTheRepaymentsByMonthAndRefreshes() throws Exception {
		m = member(5000);
		bid(1001, 1000);
		userTab().findViewById(R.id.layout_backplan).performClick();
		BackplanActivity a = open(BackplanActivity.class, next(BackplanActivity.class));
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_backplan);
		// The single bid on 1001 gives 6 month groups, with one record in the first.
		waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 6);
		assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(0));

		bid(1003, 1000);
		pull(a.findViewById(R.id.srl_backplan), 400);
		// The bid on 1003 adds a second record to the first group without adding a group.
		waitFor(() -> elv.getExpandableListAdapter().getChildrenCount(0) == 2);
		assertEquals(6, elv.getExpandableListAdapter().getGroupCount());
		assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(3));
		List<String> rows = new ArrayList<String>(); // rows due in the same second keep no fixed order
		for (int i = 0; i < 2; i++) {
			View row = elv.getExpandableListAdapter().getChildView(0, i, false, null, elv);
			rows.add(text(row, R.id.tv_title) + " " + text(row, R.id.tv_amount) + " " + text(row, R.id.tv_type));
		}
		assertTrue(rows.toString(), rows.contains("新手专享第1003期 338.34 　|　本金+利息")); // 1003: 按月等额本息

		// The last group's row belongs to 1001, so clicking it passes 1001 as the LoanId extra.
		elv.getExpandableListAdapter().getChildView(5, 0, true, null, elv).performClick();
		assertEquals(1001, next(NewLoanDetailActivity.class).getIntExtra("LoanId", 0));
	}

	@Test
	public void tradingRecordsListTheBidByType() throws Exception {
		m = member(5000);
		bid(1001, 1000);
		userTab().findViewById(R.id.layout_trading_record).performClick();
		TradingRecordActivity a = open(TradingRecordActivity.class, next(TradingRecordActivity.class));
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.layout_tabs);
		assertEquals(4, tabs.getChildCount());
		ExpandableListView all = page(a);
		waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 1);
		View line = all.getExpandableListAdapter().getChildView(0, 0, true, null, all);
		// The bid appears on the all page as 投标冻结 at minus 1,000.00. The withdraw page has no
		// groups and shows its empty view, and the invest page has one group.
		assertEquals("投标冻结", text(line, R.id.tv_type));
		assertEquals("-" + money(1000), text(line, R.id.tv_money));

		tabs.getChildAt(2).performClick(); // 提现
		ExpandableListView withdraw = page(a);
		waitFor(() -> withdraw.getEmptyView() != null && withdraw.getEmptyView().getVisibility() == View.VISIBLE);
		assertEquals(0, withdraw.getExpandableListAdapter().getGroupCount());
		tabs.getChildAt(1).performClick(); // 投资
		ExpandableListView invest = page(a);
		waitFor(() -> invest.getExpandableListAdapter() != null && invest.getExpandableListAdapter().getGroupCount() == 1);
	}

	@Test
	public void tradingLoadMoreAfterAFailedOneShowsTheNextPage() throws Exception {
		m = member(0);
		for (int i = 0; i < 16; i++) {
			// Sixteen records share one time and so one month group. The first page holds 15 of
			// them.
			m.log(server, "充值", 10, "").createTime = "2024/03/20 10:00:00";
		}
		ExpandableListView all = page(open(TradingRecordActivity.class));
		waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(15, all.getExpandableListAdapter().getChildrenCount(0));
		server.on("MyFinanceLog", r -> { // fails once
			// Registering MyAccountApi from inside the handler replaces it, so only this one
			// request fails.
			new MyAccountApi().register(server);
			throw new Exception("down");
		});
		View refresh = (View) all.getParent();
		pullUp(all, refresh);
		waitToast("网络访问异常");
		pullUp(all, refresh);
		// The retry must still fetch the second page, bringing the group to exactly 16.
		waitFor(() -> all.getExpandableListAdapter().getChildrenCount(0) == 16);
	}

	/** The list of the trading page shown now. */
	private static ExpandableListView page(TradingRecordActivity a) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_trading);
		// Idling lets the pager attach the current tab's fragment. The visible-hint check then
		// picks that page over others kept alive.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getUserVisibleHint() && f.getView() != null) {
				return (ExpandableListView) f.getView().findViewById(R.id.elv_trading);
			}
		}
		throw new AssertionError("no page " + vp.getCurrentItem());
	}

	@Test
	public void realNameAuthenticationShowsOnTheUserTab() throws Exception {
		m = member(0);
		View tab = userTab();
		click(tab, R.id.layout_real_name);
		Intent i = next(RealnameAuthActivity.class);
		// A member without a real name gets isRealName false. A good submit finishes the screen,
		// sets the name on the server, and the tab shows 已认证 and rank 中.
		assertFalse(i.getBooleanExtra("isRealName", true));
		RealnameAuthActivity a = open(RealnameAuthActivity.class, i);
		type(a, R.id.et_real_name, "李四");
		type(a, R.id.et_id_number, "11010119900101567X");
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四", m.realName);
		waitFor(() -> text(tab, R.id.view_real_name).equals("已认证"));
		assertEquals("中", text(tab, R.id.view_safe_rank));

		click(tab, R.id.layout_real_name);
		RealnameAuthActivity done = open(RealnameAuthActivity.class, next(RealnameAuthActivity.class));
		// Opened again for an authenticated member, the form is hidden and only the name is shown.
		assertEquals(View.GONE, done.findViewById(R.id.layout_auth_form).getVisibility());
		assertEquals("李四", text(done, R.id.tv_real_name));
	}

	@Test
	public void userInfoRegionFromTheLocationAndTheDialogs() throws Exception {
		m = member(0);
		System.setProperty("fenwoo.location.province", "广东省");
		System.setProperty("fenwoo.location.city", "深圳市");
		userTab().findViewById(R.id.rlayout_user).performClick();
		UserInfoActivity info = open(UserInfoActivity.class, next(UserInfoActivity.class));
		assertEquals("13900000001", text(info, R.id.tv_phone));
		assertEquals("未认证", text(info, R.id.tv_real_name));
		click(info, R.id.layout_region);
		UserRegionActivity region = open(UserRegionActivity.class, next(UserRegionActivity.class));
		waitFor(() -> text(region, R.id.tv_address).equals("广东省 深圳市"));

		click(region, R.id.layout_address);
		Intent i = next(DialogProvinceActivity.class);
		// The province dialog opens at the located province's position and is given the located
		// city.
		assertEquals(4, i.getIntExtra("mSelectProPos", -1));
		assertEquals("深圳市", i.getStringExtra("cityName"));
		DialogProvinceActivity pro = open(DialogProvinceActivity.class, i);
		ListView pl = (ListView) pro.findViewById(R.id.listView);
		// There are 11 provinces. Position 6 leads to a city list starting with 南京市, and city 1
		// makes the region 江苏省 苏州市.
		assertEquals(11, pl.getAdapter().getCount());
		tap(pl, 6); // 江苏省
		assertTrue(pro.isFinishing());
		DialogCityActivity city = open(DialogCityActivity.class, next(DialogCityActivity.class));
		ListView cl = (ListView) city.findViewById(R.id.listView);
		assertEquals("南京市", cl.getAdapter().getItem(0));
		tap(cl, 1);
		assertTrue(city.isFinishing());
		waitFor(() -> text(region, R.id.tv_address).equals("江苏省 苏州市"));
	}

	@Test
	public void regionWithoutLocationSaysSo() throws Exception {
		m = member(0);
		UserRegionActivity region = open(UserRegionActivity.class);
		// With no location, the region reads 无法获取您的位置 instead of an address.
		waitFor(() -> text(region, R.id.tv_address).equals("无法获取您的位置"));
	}
}
