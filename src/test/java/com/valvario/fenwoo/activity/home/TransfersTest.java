/*
 * Robolectric tests that open activities with intent extras and check them against the test server
 * and member that AppTest provides. Most tests change the member's balances or log entries
 * directly, then act on the screen and wait for dialogs, toasts, hints or lists to show the
 * server's values. The payment tests install PostingWebView, replay its captured form post to the
 * server, and feed the page's result back through the screen's JavaScript interface. The history
 * tests find each pager page through its fragment tag.
 */
package com.valvario.fenwoo.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.ClauseActivity;
import com.valvario.fenwoo.activity.cloudshop.HomeActivity;
import com.valvario.fenwoo.activity.user.OnlinePaymentActivity;
import com.valvario.fenwoo.activity.user.PreviewActivity;
import com.valvario.fenwoo.adapter.GoodsNewResultAdapter;
import com.valvario.fenwoo.constant.BorrowInfoConstant;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.net.CloudShopBusiness;
import com.valvario.fenwoo.net.response.cloudshop.OnlinePaymentResponse;
import com.valvario.fenwoo.net.response.cloudshop.entity.GoodsResultNewInfo;
import com.valvario.fenwoo.server.GuardBaoApi;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.util.CountDownMillion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The screens Android starts with extras (站岗宝 transfers and history, the loan-term pickers, online
 * payment, photo preview) and the draw countdown, against the stand-in.
 */
public class TransfersTest extends AppTest {

	/**
	 * Application context, used for resources, the cache directory and building views outside any
	 * activity.
	 */
	private final Context c = RuntimeEnvironment.getApplication();
	/**
	 * The member each test creates with member(...). Tests set its balances between steps to act
	 * as server-side changes and read them back to check what a transfer moved.
	 */
	private Member m;

	// ---- 站岗宝 ----

	@Test
	public void transferInMovesTheBalanceIntoGuardBao() throws Exception {
		m = member(1500);
		View tab = userTab();
		TransferInActivity a = open(TransferInActivity.class, new Intent().putExtra("type", 1));
		assertEquals("银行票据理财-转入", text(a, R.id.tv_title));
		EditText et = (EditText) a.findViewById(R.id.et_transfer_in_money);
		assertEquals("可转入金额1500元", et.getHint().toString());
		click(a, R.id.btn_all_transfer_in);
		assertEquals("1500元", et.getText().toString());

		click(a, R.id.tv_transfer_in_clause);
		// The clause link must open ClauseActivity with code 3.
		assertEquals(3, next(ClauseActivity.class).getIntExtra("WEBVIEW_CODE", 0));

		et.setText("1200");
		m.leaveAmount = 1600; // a deposit elsewhere: the refresh after the transfer differs from the balance less the transfer
		click(a, R.id.btn_transfer_in);
		waitFor(() -> "转入成功".equals(dialogText()));
		// 1600 minus the 1200 moved is 400.
		assertEquals(400, m.leaveAmount, 0);
		assertEquals(1200, m.superGuardBao, 0);
		// Three places must show 400 and 1200: the hint, the user tab's balance with two decimals,
		// and the user cached in Provider. If the screen worked locally from 1500 less 1200, the
		// hint would read 300 instead.
		waitFor(() -> "可转入金额400元".equals(et.getHint().toString()) && text(tab, R.id.tv_leave).equals("400.00")
				&& Provider.getInstance().getUser().getSuperGuardBaoMoney() == 1200);
	}

	@Test
	public void transferInAmountIsFormattedAndChecked() throws Exception {
		m = member(1500);
		TransferInActivity a = open(TransferInActivity.class);
		assertEquals("银行协议存款-转入", text(a, R.id.tv_title));
		EditText et = (EditText) a.findViewById(R.id.et_transfer_in_money);
		View btn = a.findViewById(R.id.btn_transfer_in);
		// Typed text is reformatted with 元 appended: a leading zero is dropped, decimals are cut
		// to two (12.345 gives 12.34), a bare dot gains a 0 and "00" becomes "0".
		et.setText("0100");
		assertEquals("100元", et.getText().toString());
		et.setText("12.345");
		assertEquals("12.34元", et.getText().toString());
		et.setText(".");
		assertEquals("0.元", et.getText().toString());
		et.setText("00");
		assertEquals("0元", et.getText().toString());
		btn.performClick();
		assertEquals("输入的金额必须大于0", dialogText());
		// An empty field disables the button, yet performClick still runs its handler, so the
		// screen's own empty check is what shows the message.
		et.setText("");
		assertFalse(btn.isEnabled());
		btn.performClick();
		assertEquals("请填写您要转入的金额", dialogText());
		// One cent over the 1500 balance.
		et.setText("1500.01");
		btn.performClick();
		assertEquals("您的余额不足", dialogText());
		et.setText("1500");
		// The agreement box starts checked, so this click clears it.
		click(a, R.id.cb_transfer_in);
		btn.performClick();
		assertEquals("请阅读并同意站岗宝合同条款", dialogText());
		// None of the rejected attempts moved any money.
		assertEquals(1500, m.leaveAmount, 0);
	}

	@Test
	public void transferOutMovesGuardBaoBackAndRefreshes() throws Exception {
		m = member(0);
		m.guardBao = 2000;
		m.superGuardBao = 300;
		// 300 less the 100 frozen leaves 200 that position 0 can take out.
		m.superGuardBaoFrozen = 100; // the 票据理财 part that is frozen
		// Called after the balances are set directly and before the screen that reads them opens.
		sync();
		TransferOutActivity a = open(TransferOutActivity.class, new Intent().putExtra("position", 1));
		assertEquals("银行协议存款-转出", text(a, R.id.tv_title));
		EditText et = (EditText) a.findViewById(R.id.et_transfer_out_money);
		// This hint uses a thousands separator and two decimals, unlike the transfer-in hint.
		assertEquals("可提取金额2,000.00元", et.getHint().toString());
		et.setText("0105");
		assertEquals("105元", et.getText().toString());
		et.setText("1500");
		// 2100 less 1500 leaves 600 on the server, not the 500 a local subtraction would give.
		m.guardBao = 2100; // a deposit elsewhere: the refresh after the transfer differs from the balance less the transfer
		click(a, R.id.btn_transfer_out);
		waitFor(() -> "转出成功".equals(dialogText()));
		assertEquals(600, m.guardBao, 0);
		assertEquals(1500, m.leaveAmount, 0);
		waitFor(() -> "可提取金额600.00元".equals(et.getHint().toString()));
		// A new server value is shown only after a 400-pixel pull on the refresh layout.
		m.guardBao = 800;
		View refresh = a.findViewById(R.id.srl_transfer_out);
		pull(refresh, 400);
		waitFor(() -> "可提取金额800.00元".equals(et.getHint().toString()) && "刷新成功".equals(refreshLabel(refresh)));

		// position 0: 银行票据理财, limited to its unfrozen part
		TransferOutActivity b = open(TransferOutActivity.class);
		assertEquals("银行票据理财-转出", text(b, R.id.tv_title));
		// The all button fills in the unfrozen part: 300 minus 100 gives 200.
		click(b, R.id.btn_all_transfer_out);
		EditText et2 = (EditText) b.findViewById(R.id.et_transfer_out_money);
		assertEquals("200元", et2.getText().toString());
		// 250 is more than the 200 allowed, so it is rejected even though 300 is held in total.
		et2.setText("250");
		click(b, R.id.btn_transfer_out);
		assertEquals("您的余额不足", dialogText());
	}

	@Test
	public void historyRecordListsEachTypeByMonthAndPages() throws Exception {
		m = member(0);
		// Each log call returns the entry, so its time can be set afterwards. An IN logged as -100
		// is listed with the opposite sign, as the +10.00 check below shows.
		m.log(server, GuardBaoApi.IN, -100, "").createTime = "2024/01/15 10:00:00";
		m.log(server, GuardBaoApi.OUT, 50, "").createTime = "2024/03/02 10:00:00";
		for (int i = 0; i < 15; i++) {
			m.log(server, GuardBaoApi.IN, -10, "").createTime = "2024/03/20 10:00:00";
		}
		// An entry of another kind, which no count here includes: 15 IN plus the OUT plus the
		// earlier IN make the 17 below.
		m.log(server, "提现", -5, "");
		HistoryRecordActivity a = open(HistoryRecordActivity.class);
		ExpandableListView all = list(a, 0);
		// The first page holds 15 entries, all newer IN entries in one month group.
		waitFor(() -> all.getExpandableListAdapter() != null && count(all.getExpandableListAdapter()) == 15);
		ExpandableListAdapter ad = all.getExpandableListAdapter();
		assertEquals(1, ad.getGroupCount());
		assertEquals("+10.00", text(ad.getChildView(0, 0, false, null, all), R.id.tv_money));

		pullUp(all, page(a, 0).findViewById(R.id.srlayout_history_record));
		// Loading more adds the OUT and the earlier IN, giving 17 in two month groups, newest
		// first.
		waitFor(() -> count(ad) == 17);
		assertEquals(Arrays.asList("2024年03月", "2024年01月"), months(ad));
		// The OUT shares a month with the 15 INs, so that group has 16 children with the OUT last
		// at index 15.
		assertEquals(16, ad.getChildrenCount(0));
		assertEquals("-50.00", text(ad.getChildView(0, 15, false, null, all), R.id.tv_money));
		pullUp(all, page(a, 0).findViewById(R.id.srlayout_history_record));
		// A third load finds nothing new and says so in a toast.
		waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));

		choose(a, 2);
		assertEquals("历史记录-转出", text(a, R.id.tv_title_type));
		ExpandableListView out = list(a, 2);
		waitFor(() -> out.getExpandableListAdapter() != null && count(out.getExpandableListAdapter()) == 1);
		assertEquals(Collections.singletonList("2024年03月"), months(out.getExpandableListAdapter()));

		// The type at position 3 has no entries, so the empty view shows instead of a list.
		choose(a, 3);
		View none = page(a, 3).findViewById(R.id.layout_none_net);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", text(none, R.id.tv_none_data));
	}

	@Test
	public void historyLoadMoreAfterAFailedOneShowsTheNextPage() throws Exception {
		m = member(0);
		for (int i = 0; i < 16; i++) {
			m.log(server, GuardBaoApi.IN, -10, "");
		}
		HistoryRecordActivity a = open(HistoryRecordActivity.class);
		ExpandableListView all = list(a, 0);
		waitFor(() -> all.getExpandableListAdapter() != null && count(all.getExpandableListAdapter()) == 15);
		// The first load-more request re-registers GuardBaoApi's normal routes and then throws, so
		// only that one request fails.
		server.on("MyGuardBaoLog", r -> { // fails once
			new GuardBaoApi().register(server);
			throw new Exception("down");
		});
		pullUp(all, page(a, 0).findViewById(R.id.srlayout_history_record));
		waitToast("网络访问异常");
		// The retry must ask for the page that failed, so the count reaches 16 with no entry
		// skipped.
		pullUp(all, page(a, 0).findViewById(R.id.srlayout_history_record));
		waitFor(() -> count(all.getExpandableListAdapter()) == 16);
	}

	/**
	 * "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page's
	 * fragment.
	 */
	private static View page(HistoryRecordActivity a, int page) {
		return a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.nvp_income_history + ":" + page).getView();
	}

	private static ExpandableListView list(HistoryRecordActivity a, int page) {
		return (ExpandableListView) page(a, page).findViewById(R.id.elv_history_record);
	}

	/** Picks a type from the title's popup. */
	private static void choose(HistoryRecordActivity a, int position) {
		click(a, R.id.layout_title_type);
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_bg).getVisibility());
		tap(popup(), position);
		assertEquals(View.GONE, a.findViewById(R.id.view_bg).getVisibility());
	}

	/**
	 * Total entries over all month groups. An adapter with no groups gives 0.
	 */
	private static int count(ExpandableListAdapter ad) {
		int n = 0;
		for (int g = 0; g < ad.getGroupCount(); g++) {
			n += ad.getChildrenCount(g);
		}
		return n;
	}

	/**
	 * Each group is a map whose "month" key holds the heading.
	 */
	private static List<String> months(ExpandableListAdapter ad) {
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			out.add((String) ((java.util.Map<?, ?>) ad.getGroup(g)).get("month"));
		}
		return out;
	}

	// ---- loan-term pickers ----

	@Test
	public void loanLimitPickersBroadcastTheChoiceAndClose() throws Exception {
		// Day position 10 is preselected. Style position 2 must come back unchanged in the
		// broadcast.
		DialogLoanLimitDayActivity day = open(DialogLoanLimitDayActivity.class,
				new Intent().putExtra("mSelectDayPos", 10).putExtra("mSelectStylePos", 2));
		ListView lv = (ListView) day.findViewById(R.id.listView);
		assertEquals(c.getResources().getColor(R.color.adapter_text_selected),
				((TextView) lv.getAdapter().getView(10, null, lv).findViewById(R.id.tv_content)).getCurrentTextColor());
		// Row 4 means 5 days (position plus one). The broadcast carries the new position and the
		// screen finishes.
		tap(lv, 4);
		Intent b = lastBroadcast();
		assertEquals(BorrowInfoConstant.ACTION_LIMIT_DAY, b.getAction());
		assertEquals("5天", b.getStringExtra("limit_content"));
		assertEquals(4, b.getIntExtra("mSelectDayPos", -1));
		assertEquals(2, b.getIntExtra("mSelectStylePos", -1));
		assertTrue(day.isFinishing());

		DialogLoanLimitMonthActivity month = open(DialogLoanLimitMonthActivity.class, new Intent().putExtra("mSelectMonthPos", 3));
		ListView mv = (ListView) month.findViewById(R.id.listView);
		// Row 1 gives 2个月.
		tap(mv, 1);
		assertEquals(BorrowInfoConstant.ACTION_LIMIT_MONTH, lastBroadcast().getAction());
		assertEquals("2个月", lastBroadcast().getStringExtra("limit_content"));
		assertTrue(month.isFinishing());

		DialogLoanLimitMonthActivity back = open(DialogLoanLimitMonthActivity.class);
		// Both the back key and a touch outside the list close the pickers.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		DialogLoanLimitDayActivity outside = open(DialogLoanLimitDayActivity.class);
		outside.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(outside.isFinishing());
	}

	// ---- online payment ----

	/** Records the form a WebView posts (Robolectric's WebView posts nowhere); the posted page becomes its URL. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * URL and body of the last postUrl call. Both are null until the screen posts.
		 */
		String postedUrl;
		byte[] postedBody;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			postedUrl = url;
			postedBody = body;
			// Making the posted URL the current history entry lets getUrl report the posted page.
			pushEntryToHistory(url);
		}
	}

	/** Opens the payment screen for goods cycle 12 and returns the arguments its billing page passes to payment.finish. */
	private String[] openPayment(OnlinePaymentActivity[] a, String goods) throws Exception {
		server.billingPaid = true;
		// Gson parses this relaxed JSON, with single quotes and bare keys, because fromJson reads
		// leniently.
		OnlinePaymentResponse pr = new Gson().fromJson("{url:'" + server.url() + "OnlinePay', post_data:{"
				+ "MERCHANTID:'M01',ORDERSEQ:'20240301001',ORDERAMOUNT:'10.00',PRODUCTID:'12',PRODUCTDESC:'" + goods + "'}}",
				OnlinePaymentResponse.class);
		a[0] = open(OnlinePaymentActivity.class, new Intent().putExtra("paymentInfo", pr));
		PostingWebView web = Shadow.extract(a[0].findViewById(R.id.wv_recharge));
		assertEquals(server.url() + "OnlinePay", web.postedUrl);
		// The captured body is sent to the server by hand to get the billing page the form post
		// would return.
		HttpURLConnection conn = (HttpURLConnection) new URL(web.postedUrl).openConnection();
		conn.setDoOutput(true);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(web.postedBody);
		}
		// The "\A" delimiter makes next() return the whole response as one token.
		String page = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("20240301001") && page.contains(goods));
		WebView wv = (WebView) a[0].findViewById(R.id.wv_recharge);
		// The page-finished callback is invoked directly with the posted URL.
		web.getWebViewClient().onPageFinished(wv, web.postedUrl); // the page has loaded, as the WebView would tell
		// The page calls payment.finish(...) inside a quoted attribute. The lazy match stops at
		// the first ")'", and the captured arguments are wrapped in brackets so Gson reads them as
		// a String array.
		Matcher f = Pattern.compile("payment\\.finish\\((.*?)\\)'").matcher(page);
		assertTrue(f.find());
		return new Gson().fromJson("[" + f.group(1) + "]", String[].class);
	}

	private static void pay(OnlinePaymentActivity a, String[] args) throws Exception {
		// The screen registers this object as its "payment" JavaScript interface.
		Object js = ((ShadowWebView) Shadow.extract(a.findViewById(R.id.wv_recharge))).getJavascriptInterface("payment");
		Method finish = js.getClass().getMethod("finish", String.class, String.class, String.class, String.class, String.class);
		// setAccessible lets the call go through even when the interface's class is not public.
		finish.setAccessible(true);
		finish.invoke(js, (Object[]) args);
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void onlinePaymentPostsTheFormAndReturnsThePageResult() throws Exception {
		OnlinePaymentActivity[] a = new OnlinePaymentActivity[1];
		String[] args = openPayment(a, "手机一台");
		assertEquals("0", args[4]);
		pay(a[0], args);
		waitFor(a[0]::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a[0]).getResultCode());
		Intent r = shadowOf(a[0]).getResultIntent();
		assertEquals("手机一台", r.getStringExtra("goodsName"));
		assertEquals("12", r.getStringExtra("cycleNO"));
		// The thumbnail URL is built from the server root and cycle 12.
		assertEquals(server.root() + "/img/goods12.png", r.getStringExtra("goodsThumb"));

		openPayment(a, "手机一台");
		// back on the page (Robolectric's WebView hands keys to no listener, so the screen's own is called)
		View wv = a[0].findViewById(R.id.wv_recharge);
		// The listener the screen set is reached through View's private listener info, then called
		// with a back key-down.
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Field keys = info.get(wv).getClass().getDeclaredField("mOnKeyListener");
		keys.setAccessible(true);
		((View.OnKeyListener) keys.get(info.get(wv))).onKey(wv, KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a[0].isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a[0]).getResultCode());
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void onlinePaymentOfASoldOutCycleShowsTheRefund() throws Exception {
		// After this request for cycle 12, goods 3, the billing page passes "1" as its fifth
		// argument.
		CloudShopBusiness.requestOpenLuckyNumber("12", "3");
		OnlinePaymentActivity[] a = new OnlinePaymentActivity[1];
		String[] args = openPayment(a, "手机一台");
		assertEquals("1", args[4]);
		pay(a[0], args);
		waitFor(() -> dialogText().startsWith("本期商品的份额不足"));
		// Confirming the dialog opens HomeActivity, sends the payment broadcast and finishes the
		// screen.
		click(ShadowDialog.getLatestDialog(), R.id.btn_warn_ok);
		next(HomeActivity.class);
		assertEquals("com.valvario.fenwoo.payment.action", lastBroadcast().getAction());
		assertTrue(a[0].isFinishing());
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void onlinePaymentSendsTheOrderFieldsAsTheyAre() throws Exception {
		OnlinePaymentActivity[] a = new OnlinePaymentActivity[1];
		// The second argument must come back as "手机壳+贴膜". Form-decoding an unencoded '+' would
		// turn it into a space.
		assertEquals("手机壳+贴膜", openPayment(a, "手机壳+贴膜")[1]);
	}

	// ---- photo preview ----

	@Test
	public void previewPagesThePicturesAndReturnsTheSelection() throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		HashMap<String, Boolean> selected = new HashMap<String, Boolean>();
		// Three 8-by-8 PNG files, with only the first marked selected.
		for (int i = 0; i < 3; i++) {
			File f = new File(c.getCacheDir(), "photo" + i + ".png");
			try (OutputStream os = new FileOutputStream(f)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			files.add(f.getPath());
			selected.put(f.getPath(), i == 0);
		}
		PreviewActivity a = open(PreviewActivity.class, new Intent().putStringArrayListExtra("imageList", files)
				.putExtra("selectMap", selected).putExtra("currentPos", 1));
		TextView count = (TextView) a.findViewById(R.id.tv_count);
		CheckBox cb = (CheckBox) a.findViewById(R.id.cb_album);
		// The counter is one-based: position 1 shows 2/3.
		assertEquals("2/3", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		assertFalse(cb.isChecked());
		// Selects picture 1, then pages to picture 0, whose checkbox must show its own selected
		// state.
		cb.performClick();
		((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_photo)).setCurrentItem(0);
		assertEquals("1/3", count.getText().toString());
		assertTrue(cb.isChecked());
		// The counter hides itself after three seconds of idle time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(View.GONE, count.getVisibility());

		// Back returns the map with picture 1 now selected and picture 2 still unselected.
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		HashMap<?, ?> back = (HashMap<?, ?>) shadowOf(a).getResultIntent().getSerializableExtra("selectMap");
		assertEquals(Boolean.TRUE, back.get(files.get(1)));
		assertEquals(Boolean.FALSE, back.get(files.get(2)));

		// opened on the first picture, which shows its place and its selection too
		PreviewActivity first = open(PreviewActivity.class, new Intent().putStringArrayListExtra("imageList", files)
				.putExtra("selectMap", selected).putExtra("currentPos", 0));
		assertEquals("1/3", text(first, R.id.tv_count));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_count).getVisibility());
		assertTrue(((CheckBox) first.findViewById(R.id.cb_album)).isChecked());
	}

	// ---- draw countdown ----

	@Test
	public void countdownAsksForTheLuckyNumberAndEndsCalculating() throws Exception {
		GoodsResultNewInfo info = new Gson().fromJson("{goodsCycleId:12,goodsId:3}", GoodsResultNewInfo.class);
		GoodsNewResultAdapter adapter = new GoodsNewResultAdapter(c, new ArrayList<GoodsResultNewInfo>(Collections.singletonList(info)));
		// A one-element array so the observer's callback can change the count.
		int[] changed = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		TextView tv = new TextView(c);
		// A 3300 ms countdown for cycle 12, written into tv after the given prefix.
		new CountDownMillion(tv, 3300, adapter, info, "揭晓倒计时 ").start();
		waitFor(() -> tv.getText().toString().startsWith("揭晓倒计时 00:0"));
		// The lucky number for cycle 12 is requested while the countdown is still running.
		waitFor(() -> server.luckyNumbers.containsKey("12"));
		assertFalse(tv.getText().toString().equals("正在计算..."));
		// At the end the text switches to 正在计算... and the adapter is told of the change exactly
		// once.
		waitFor(() -> tv.getText().toString().equals("正在计算...") && changed[0] == 1);
	}
}
