/*
 * Checks single rules under the account screens. These are BackplanAdapter's month grouping built
 * straight from JSON, trading records grouped by month newest first, and the checks
 * RealnameAuthActivity makes, including the server's refusal of a used ID number. The last is the
 * network view InvestRecordActivity shows when the server is stopped. The BackplanAdapter test
 * uses no member or server, and each of the others logs in first.
 */
package com.valvario.fenwoo.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.adapter.BackplanAdapter;
import com.valvario.fenwoo.net.response.NewRepaymentDayResponse;
import com.valvario.fenwoo.server.LogLine;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

/** The rules under the account screens: month grouping, real-name checks, failures. */
public class MyAccountRulesTest extends AppTest {

	@Test
	public void backplanGroupsConsecutiveRecordsByMonth() {
		// The fourth record is dated now, so its group reads 本月 on any day the test runs.
		String now = StringUtils.date2Str(new Date(), "yyyy/MM/dd HH:mm:ss");
		// Two January records, one February record and one dated now give three groups. January
		// totals 10 + 5.5 = 15.50 with a count of 2.
		String json = "{\"result\":1,\"list\":[{\"repaymentDate\":\"2030/01/05 10:00:00\",\"amount\":10,\"status\":2},"
				+ "{\"repaymentDate\":\"2030/01/20 10:00:00\",\"amount\":5.5,\"status\":1},"
				+ "{\"repaymentDate\":\"2030/02/01 10:00:00\",\"amount\":1,\"status\":2},"
				+ "{\"repaymentDate\":\"" + now + "\",\"amount\":2,\"status\":2}]}";
		// The adapter is given a bare built Activity as its context.
		BackplanAdapter adapter = new BackplanAdapter(Robolectric.buildActivity(Activity.class).get(),
				new Gson().fromJson(json, NewRepaymentDayResponse.class).getList());
		assertEquals(3, adapter.getGroupCount());
		View jan = adapter.getGroupView(0, true, null, null);
		assertEquals("1月", text(jan, R.id.tv_month));
		assertEquals("15.50", text(jan, R.id.tv_month_total));
		assertEquals("2", text(jan, R.id.tv_count));
		assertEquals("本月", text(adapter.getGroupView(2, true, null, null), R.id.tv_month));
		View last = adapter.getChildView(0, 1, true, null, null);
		// 2030-01-20 is a Sunday, hence 01-20 星期日.
		assertEquals("01-20 星期日", text(last, R.id.tv_weektime));
		// Status 1 is labelled 本金+利息 and status 2 is labelled 利息, each after a full-width bar.
		assertEquals("　|　本金+利息", text(last, R.id.tv_type));
		// Asked for as the last child, the row hides its same-day divider.
		assertEquals(View.GONE, last.findViewById(R.id.view_sameday).getVisibility());
		assertEquals("　|　利息", text(adapter.getChildView(0, 0, false, null, null), R.id.tv_type));
	}

	@Test
	public void tradingRecordsGroupByMonthNewestFirst() throws Exception {
		Member m = server.member(loginMember());
		String[] times = { "2031/03/02 09:00:00", "2031/03/01 09:00:00", "2031/01/15 09:00:00" };
		// Records are logged oldest first, then given these times. March's two records form group
		// 0 and January's record group 1, so order follows createTime.
		for (int i = times.length - 1; i >= 0; i--) {
			LogLine l = m.log(server, "投标冻结", -100, "投资");
			l.createTime = times[i];
		}
		TradingRecordActivity a = open(TradingRecordActivity.class);
		// Idling the main looper lets the first fragment attach before its view is read.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment all = a.getSupportFragmentManager().getFragments().get(0);
		ExpandableListView elv = (ExpandableListView) all.getView().findViewById(R.id.elv_trading);
		waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("2031年03月", text(elv.getExpandableListAdapter().getGroupView(0, true, null, elv), R.id.tv_month));
		assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("2031年01月", text(elv.getExpandableListAdapter().getGroupView(1, true, null, elv), R.id.tv_month));
	}

	@Test
	public void realNameChecksWarnAndTheServerRefusesAUsedIdNumber() throws Exception {
		loginMember();
		RealnameAuthActivity a = open(RealnameAuthActivity.class);
		click(a, R.id.btn_submit);
		// Format and empty-field errors come back as dialogs. The server's refusal of a used
		// number comes back as a toast and leaves the screen open.
		assertEquals("请输入真实姓名", dialogText());
		type(a, R.id.et_real_name, "王五");
		click(a, R.id.btn_submit);
		assertEquals("请输入身份证号码", dialogText());
		type(a, R.id.et_id_number, "1101011990");
		click(a, R.id.btn_submit);
		assertEquals("身份证号码格式不正确", dialogText());
		type(a, R.id.et_id_number, "110101199001011234"); // the seed member's
		click(a, R.id.btn_submit);
		waitToast("该身份证号码已被认证");
		assertFalse(a.isFinishing());
	}

	@Test
	public void myInvestmentsWithTheServerDownShowTheNetworkView() throws Exception {
		loginMember();
		// With the server stopped, the first load fails, showing the toast and the no-network
		// layout with its retry button.
		server.stop();
		InvestRecordActivity a = open(InvestRecordActivity.class);
		waitToast("网络访问异常");
		View none = a.findViewById(R.id.layout_none_net);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.btn_none_retry).getVisibility());
	}
}
