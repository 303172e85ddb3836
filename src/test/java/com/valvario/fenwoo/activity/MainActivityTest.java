package com.valvario.fenwoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.activity.user.AboutActivity;
import com.valvario.fenwoo.activity.user.FeedbackActivity;
import com.valvario.fenwoo.activity.user.HelpCenterActivity;
import com.valvario.fenwoo.activity.user.MessageActivity;
import com.valvario.fenwoo.fragment.HomeFragment;
import com.valvario.fenwoo.widget.ProgressWebView;
import com.valvario.widget.SlidingPaneLayout;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	private MainActivity start() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private View home(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fm_home).getView();
	}

	@Test
	public void newUserSeesHomeTabAndIsSentToLoginForTheUserTab() {
		final MainActivity main = start();
		final View home = home(main);
		waitFor(() -> "稳盈宝第1001期".equals(((TextView) home.findViewById(R.id.tv_title)).getText().toString())
				&& ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter() != null);
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());
		assertEquals(4, ((GridView) home.findViewById(R.id.gv_functions)).getAdapter().getCount());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_fragment)).getAdapter().getCount());

		final ProgressWebView web = (ProgressWebView) main.findViewById(R.id.view_website);
		waitFor(() -> web.getUrl() != null);
		assertTrue(web.getUrl().startsWith(server.root()));

		((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(2);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("tab_pos", 0));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sideMenuOpensEachItem() {
		MainActivity main = start();
		main.findViewById(R.id.btn_switch_slider).performClick();
		SlidingPaneLayout menu = (SlidingPaneLayout) main.findViewById(R.id.spl_main);
		for (int i = 0; i < 100 && !menu.isOpen(); i++) { // the slide runs frame by frame
			menu.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		assertTrue(menu.isOpen());

		int[] items = { R.id.llayout_service_msg, R.id.llayout_feedback, R.id.llayout_aboutus, R.id.llayout_helpcenter };
		Class<?>[] screens = { MessageActivity.class, FeedbackActivity.class, AboutActivity.class, HelpCenterActivity.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.findViewById(R.id.llayout_clearcache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定清除应用缓存吗？", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
		confirm.findViewById(R.id.btn_dialog_negative).performClick();
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.llayout_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
		assertEquals("已经是最新版本了，请放心使用",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void pullToRefreshReloadsHomeAndToastsWhenTheServerIsDown() {
		MainActivity main = start();
		final View home = home(main);
		final HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fm_home);
		final TextView title = (TextView) home.findViewById(R.id.tv_title);
		waitFor(() -> title.getText().length() > 0);

		server.loans.get(1001).title = "稳盈宝新一期";
		fragment.onRefresh();
		waitFor(() -> "稳盈宝新一期".equals(title.getText().toString()));

		server.stop();
		fragment.onRefresh();
		waitFor(() -> "网络访问异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
