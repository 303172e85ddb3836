package com.valvario.fenwoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.activity.activities.ActivitiesDetailsActivity;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.activity.home.InvestActivity;
import com.valvario.fenwoo.activity.home.InvestmentExpressActivity;
import com.valvario.fenwoo.activity.home.NewLoanDetailActivity;
import com.valvario.fenwoo.net.response.entity.LoanIntro;
import com.valvario.fenwoo.server.Loan;
import com.valvario.widget.loopPager.LoopViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home and 理财 tabs and the loan list (更多投资), against the server stand-in. */
public class HomeLoansTest extends AppTest {

	private MainActivity main;

	private View home() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main.getSupportFragmentManager().findFragmentById(R.id.fm_home).getView();
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeTabShowsBannersAndLoanAndOpensScreens() {
		View v = home();
		final LoopViewPager vp = (LoopViewPager) v.findViewById(R.id.vp_banner);
		final TextView title = (TextView) v.findViewById(R.id.tv_title);
		waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3 && "稳盈宝第1001期".equals(title.getText().toString()));
		assertEquals(server.seed.array("communities").size(), ((GridView) v.findViewById(R.id.gv_functions)).getAdapter().getCount());
		waitFor(() -> vp.getCurrentItem() == 1);// 4 s later the banner turns
		((View) vp.getAdapter().instantiateItem(vp, 0)).performClick();
		Intent banner = next();
		assertEquals(ActivitiesDetailsActivity.class.getName(), banner.getComponent().getClassName());
		ActivitiesDetailsActivity page = Robolectric.buildActivity(ActivitiesDetailsActivity.class, banner).setup().get();
		assertEquals(server.root() + "/page/banner1.html", shadowOf((WebView) page.findViewById(R.id.wv_details)).getLastLoadedUrl());
		assertEquals("新手专享", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());

		v.findViewById(R.id.layout_loan_item).performClick();
		Intent detail = next();
		assertEquals(NewLoanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001, ((LoanIntro) detail.getSerializableExtra("LoanIntro")).getId());
		v.findViewById(R.id.btn_login).performClick();
		assertEquals(2, next().getIntExtra("mode", 0));
		v.findViewById(R.id.layout_borrow_money).performClick();
		Intent borrow = next();
		assertEquals(LoginActivity.class.getName(), borrow.getComponent().getClassName());
		assertEquals(2, borrow.getIntExtra("mode", 0));
		v.findViewById(R.id.layout_more_loan).performClick();
		assertEquals(InvestActivity.class.getName(), next().getComponent().getClassName());

		// a 理财快车 loan as the featured one opens its own detail screen
		server.seed.json.addProperty("featuredLoanId", 1004);
		((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fm_home)).onRefresh();
		waitFor(() -> "理财快车第1004期".equals(title.getText().toString()));
		v.findViewById(R.id.layout_loan_item).performClick();
		assertEquals(InvestmentExpressActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void investTabLoadsActivityPageAndReloads() {
		home();
		ActivitiesFragment f = (ActivitiesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fm_post);
		final WebView web = (WebView) f.getView().findViewById(R.id.view_website);
		waitFor(() -> (server.root() + "/page/activity.html").equals(shadowOf(web).getLastLoadedUrl()));
		f.onRefresh();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void loanListPagesRefreshesAndOpensALoan() {
		for (int id = 2001; id <= 2005; id++) {// 12 loans: a page of 10 and one of 2
			JsonObject o = server.seed.array("loans").get(2).getAsJsonObject().deepCopy();
			o.addProperty("id", id);
			server.loans.put(id, new Loan(server, o));
		}
		InvestActivity a = Robolectric.buildActivity(InvestActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_invest);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("稳盈宝第1001期 50.00万 12.0%", ((TextView) row.findViewById(R.id.tv_title)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_amount)).getText() + " " + ((TextView) row.findViewById(R.id.tv_rate)).getText());
		a.onLoad();
		waitFor(() -> lv.getAdapter().getCount() == 12);
		a.onLoad();
		waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
		a.onRefresh();
		waitFor(() -> lv.getAdapter().getCount() == 10);

		lv.performItemClick(null, 3, 3);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(InvestmentExpressActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1004, ((LoanIntro) open.getSerializableExtra("LoanIntro")).getId());
	}
}
