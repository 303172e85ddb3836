/*
 * Checks the main screen as a visitor reaches it from the launcher. It covers the home tab's loan
 * summary, banners and function grid, the web page, the side menu's items, pull-to-refresh with
 * the server up and then stopped, the double back press, and the crash handler passing a crash on.
 * start opens LaunchActivity and then MainActivity with the intent the launcher started, so every
 * test begins on the route a real start takes.
 */
package com.valvario.fenwoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.activity.user.AboutActivity;
import com.valvario.fenwoo.activity.user.FeedbackActivity;
import com.valvario.fenwoo.activity.user.HelpCenterActivity;
import com.valvario.fenwoo.activity.user.MessageActivity;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.widget.ProgressWebView;
import com.valvario.widget.SlidingPaneLayout;
import com.valvario.widget.customProgressBar.RoundProgressBar;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	private MainActivity start() {
		open(LaunchActivity.class);
		return main(next(MainActivity.class));
	}

	@Test
	public void newUserSeesHomeTabAndIsSentToLoginForTheUserTab() throws Exception {
		final MainActivity main = start();
		final View home = tab(main, R.id.fm_home);
		assertEquals("稳盈宝第1001期", text(home, R.id.tv_title));
		assertEquals("50.00万 12.0% 6月", text(home, R.id.tv_amount) + " " + text(home, R.id.tv_rate) + " "
				+ text(home, R.id.tv_loanterm));
		Field progress = RoundProgressBar.class.getDeclaredField("mProgress"); // the ring has no getter
		progress.setAccessible(true);
		// 15 is the seeded loan's progress as the ring holds it.
		assertEquals(15, progress.getInt(home.findViewById(R.id.pbar_process)));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());
		assertEquals(4, ((GridView) home.findViewById(R.id.gv_functions)).getAdapter().getCount());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_fragment)).getAdapter().getCount());

		assertEquals(server.root() + "/page/activity.html", ((ProgressWebView) main.findViewById(R.id.view_website)).getUrl());

		((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(2);
		Intent login = next(LoginActivity.class);
		assertEquals(2, login.getIntExtra("tab_pos", 0));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast, and the screen stays open. A second press
		// with no time between them finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sideMenuOpensEachItem() throws Exception {
		MainActivity main = start();
		click(main, R.id.btn_switch_slider);
		SlidingPaneLayout menu = (SlidingPaneLayout) main.findViewById(R.id.spl_main);
		// At most 100 steps of 16 ms, about 1.6 s of looper time, are allowed for the pane to
		// open.
		for (int i = 0; i < 100 && !menu.isOpen(); i++) { // the slide runs frame by frame
			menu.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertTrue(menu.isOpen());

		int[] items = { R.id.llayout_service_msg, R.id.llayout_feedback, R.id.llayout_aboutus, R.id.llayout_helpcenter };
		Class<?>[] screens = { LoginActivity.class, LoginActivity.class, AboutActivity.class, HelpCenterActivity.class };
		for (int i = 0; i < items.length; i++) {
			click(main, items[i]);
			next(screens[i]);
		}
		loginMember(); // a visitor's 消息中心 and 意见反馈 open the login first, a member's their screens
		click(main, R.id.llayout_service_msg);
		next(MessageActivity.class);
		click(main, R.id.llayout_feedback);
		next(FeedbackActivity.class);

		click(main, R.id.llayout_clearcache);
		click(dialog("确定清除应用缓存吗？"), R.id.btn_dialog_negative);
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());

		click(main, R.id.llayout_update);
		dialog("已经是最新版本了，请放心使用").dismiss();
		System.setProperty("fenwoo.umeng.version", "1.1.0"); // the update service names a newer version
		click(main, R.id.llayout_update);
		// The same item, now with a newer version named, offers an upgrade.
		dialog("版本升级");
	}

	@Test
	public void pullToRefreshReloadsHomeAndToastsWhenTheServerIsDown() {
		View home = tab(start(), R.id.fm_home);
		View refresh = home.findViewById(R.id.srl_capital);
		server.loans.get(1001).title = "稳盈宝新一期";
		pull(refresh, 400);
		// both answers: the loans', then the banners', which ends the refresh
		waitFor(() -> "稳盈宝新一期".equals(text(home, R.id.tv_title)) && "刷新成功".equals(refreshLabel(refresh)));

		// With the server stopped, both reloads fail, giving two toasts, the last of which is
		// 网络访问异常.
		server.stop();
		int toasts = ShadowToast.shownToastCount();
		pull(refresh, 400);
		waitFor(() -> "刷新失败".equals(refreshLabel(refresh)) && ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("网络访问异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crashWithNoScreenForItsDialogGoesToThePreviousHandler() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		AtomicReference<Throwable> got = new AtomicReference<Throwable>();
		// A capturing handler is made the default, so the crash AppException passes on lands in
		// got. The finally puts the earlier handler back for the tests after this one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> got.set(e));
		try {
			RuntimeException crash = new RuntimeException("crash");
			AppException.getAppExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			// The handoff is not immediate, so it is waited for. The == check proves the very same
			// exception arrived.
			waitFor(() -> got.get() == crash);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
