/*
 * Drives the home tab of MainActivity, the fragment under R.id.fm_post and the InvestActivity loan
 * list under Robolectric, seeding or changing the inherited server's loans and handlers before a
 * screen asks for them. Each test taps, refreshes or pages a screen through AppTest helpers, then
 * uses waitFor until the asynchronous answers reach the views, and only then asserts. The field
 * main keeps the MainActivity built by home(), so a test can reach its fragments afterwards; a
 * test that uses main must call home() first.
 */
package com.valvario.fenwoo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

/** The home and 理财 tabs and the loan list (更多投资), against the server stand-in. */
public class HomeLoansTest extends AppTest {

	private MainActivity main;

	private View home() {
		main = main(new Intent());
		return tab(main, R.id.fm_home);
	}

	@Test
	public void homeTabBannersAndLoanOpenTheirScreens() {
		View v = home();
		LoopViewPager vp = (LoopViewPager) v.findViewById(R.id.vp_banner);
		assertEquals("稳盈宝第1001期", text(v, R.id.tv_title));
		waitFor(() -> vp.getCurrentItem() == 1);// 4 s later the banner turns
		((View) vp.getAdapter().instantiateItem(vp, 0)).performClick();
		ActivitiesDetailsActivity page = open(ActivitiesDetailsActivity.class, next(ActivitiesDetailsActivity.class));
		assertEquals(server.root() + "/page/banner1.html", shadowOf((WebView) page.findViewById(R.id.wv_details)).getLastLoadedUrl());
		assertEquals("新手专享", text(page, R.id.tv_top_title));

		click(v, R.id.layout_loan_item);
		// Tapping the featured loan passes the whole LoanIntro as a serializable extra, so the id
		// read back must be the seeded featured loan 1001.
		assertEquals(1001, ((LoanIntro) next(NewLoanDetailActivity.class).getSerializableExtra("LoanIntro")).getId());
		click(v, R.id.btn_login);
		assertEquals(2, next(LoginActivity.class).getIntExtra("mode", 0));
		click(v, R.id.layout_borrow_money);
		assertEquals(2, next(LoginActivity.class).getIntExtra("mode", 0));
		click(v, R.id.layout_more_loan);
		next(InvestActivity.class);

		// a 理财快车 loan as the featured one opens its own detail screen
		server.seed.json.addProperty("featuredLoanId", 1004);
		// The current banner adapter is kept so the wait below can see that the banner answer
		// arrived too. onRefresh asks for both the featured loan and the banners, and without this
		// check the test could go on while one answer is still pending.
		Object banners = vp.getAdapter();
		((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fm_home)).onRefresh();
		waitFor(() -> "理财快车第1004期".equals(text(v, R.id.tv_title)) && vp.getAdapter() != banners); // both answers
		click(v, R.id.layout_loan_item);
		next(InvestmentExpressActivity.class);
	}

	@Test
	public void pullRefreshEndsWhenTheBannersFail() {
		View v = home();
		View refresh = v.findViewById(R.id.srl_capital);
		server.loans.get(1001).title = "稳盈宝新一期";
		// Only the banner request fails here. The new title shows that the loan request still
		// answered, and the label shows that the pull refresh ended anyway; the toast reports the
		// failure.
		server.on("IndexBanner", r -> {
			throw new Exception("down");
		});
		pull(refresh, 400);
		waitFor(() -> "稳盈宝新一期".equals(text(v, R.id.tv_title)) && "刷新失败".equals(refreshLabel(refresh)));
		assertEquals("网络访问异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void investTabPullReloadsTheActivityPage() {
		home();
		ActivitiesFragment f = (ActivitiesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fm_post);
		WebView web = (WebView) f.getView().findViewById(R.id.view_website);
		f.onRefresh();
		// A single reload shows that onRefresh reloads the page already in the WebView.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void loanListPagesRefreshesAndOpensALoan() {
		for (int id = 2001; id <= 2005; id++) {// 12 loans: a page of 10 and one of 2
			// Each added loan is a deep copy of the third seeded loan with only the id changed, so
			// every field the list reads is filled.
			JsonObject o = server.seed.array("loans").get(2).getAsJsonObject().deepCopy();
			o.addProperty("id", id);
			server.loans.put(id, new Loan(server, o));
		}
		InvestActivity a = open(InvestActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_invest);
		// The first load fills one page of 10 rows, starting with loan 1001.
		waitFor(() -> lv.getAdapter().getCount() == 10);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("稳盈宝第1001期 50.00万 12.0%", text(row, R.id.tv_title) + " " + text(row, R.id.tv_amount) + " "
				+ text(row, R.id.tv_rate));
		// The next page adds the remaining 2 loans, 12 rows in all; a further load finds nothing
		// more and shows the 全部加载完成 toast.
		a.onLoad();
		waitFor(() -> lv.getAdapter().getCount() == 12);
		a.onLoad();
		waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
		// Refreshing starts over from the first page, so the count drops back to 10.
		a.onRefresh();
		waitFor(() -> lv.getAdapter().getCount() == 10);

		// Position 3 is the fourth row, loan 1004, a 理财快车 loan, so it opens
		// InvestmentExpressActivity rather than NewLoanDetailActivity.
		lv.performItemClick(null, 3, 3);
		assertEquals(1004, ((LoanIntro) next(InvestmentExpressActivity.class).getSerializableExtra("LoanIntro")).getId());
	}
}
