package com.valvario.fenwoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ShareKey;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.handler.FundsHandler;
import com.valvario.fenwoo.server.FakeServer;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.util.CryptoUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.widget.lockpattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

/**
 * Base of the app's tests: a fresh server stand-in for each test, always on the same port, since
 * Business reads its base URL once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static FakeServer server;
	/** The screens the test started (start), closed at its end. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() {
		server = FakeServer.start();
		System.setProperty("fenwoo.server", server.url());
		// the app keeps its login state in statics, which outlive a test's application
		Provider.user = null;
		Provider.loginFlag = null;
		Provider.gestureFlag = null;
	}

	/**
	 * Lets the test's last background work end here, not in the next test, then closes the screens it started, as
	 * leaving the app does, so that their timers stop, and ends the picture loads they left (ImageLoader outlives
	 * the test's application).
	 */
	@After
	public void stopServer() {
		try {
			waitFor(() -> true);
			for (int i = screens.size() - 1; i >= 0; i--) {
				screens.get(i).close();
			}
			ImageLoader.getInstance().stop();
		} finally {
			screens.clear();
			server.stop();
			// the settings a test may give the SDK stand-ins
			System.clearProperty("fenwoo.umeng.version");
			System.clearProperty("fenwoo.location.province");
			System.clearProperty("fenwoo.location.city");
		}
	}

	/**
	 * Runs the main looper until the condition holds and no loading dialog shows: server calls answer on other
	 * threads, and a task that shows a loading dialog closes it after its answer.
	 */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call() && !loading()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a new member (no funds, no real name) on the stand-in and stores the app's login state as
	 * the app's login does: the user row, Provider.user, USERID and MONEY_HUNDRED_ISLOGIN "1". Returns its id.
	 */
	protected int loginMember() throws Exception {
		Member m = server.addMember("13900000001", "abc123456");
		Context c = RuntimeEnvironment.getApplication();
		UserDBInfo info = new UserDBInfo();
		info.setUserId(m.id);
		info.setUsername(m.regName);
		info.setMobile(m.mobile);
		info.setSafeGrade(m.safeGrade());
		CryptoUtils crypto = new CryptoUtils();
		crypto.init(Cipher.ENCRYPT_MODE);
		info.setUserPwd(crypto.encryptBase64String(m.password));
		UserInfoDao.getInstance(c).executeAddUser(info);
		Provider.user = info;
		SharedPreferencesUtil.getInstance(c).setSharedInt(ShareKey.USERID, m.id);
		SharedPreferencesUtil.getInstance(c).setSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
		return m.id;
	}

	/** A logged-in member (loginMember) with this balance, as the app fetched it. */
	protected Member member(double balance) throws Exception {
		Member m = server.member(loginMember());
		m.leaveAmount = balance;
		sync();
		return m;
	}

	/** Fetches the member's figures and profile from the stand-in into the user row, as after a login. */
	protected static void sync() {
		assertTrue(FundsHandler.getInstance().updateFunds(true));
	}

	/** Starts the activity as Android would with this intent (its class set when the intent names none). */
	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		if (intent.getComponent() == null) {
			intent.setClass(RuntimeEnvironment.getApplication(), type);
		}
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen;
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return start(type, intent).get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	/** The view of the MainActivity's fragment in this place (R.id.fm_home, fm_post or fm_user). */
	protected static View tab(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentById(id).getView();
	}

	/**
	 * Waits for all that a new MainActivity loads on worker threads as it starts: the home tab's featured loan
	 * and banners, the 理财 tab's page and, for a member with a picture, the head picture on the 我 tab.
	 */
	protected static MainActivity started(MainActivity main) {
		View home = tab(main, R.id.fm_home);
		WebView page = (WebView) main.findViewById(R.id.view_website);
		ImageView head = (ImageView) tab(main, R.id.fm_user).findViewById(R.id.iv_head);
		waitFor(() -> text(home, R.id.tv_title).length() > 0
				&& ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter() != null && page.getUrl() != null
				&& (!Provider.getInstance().isLogin() || TextUtils.isEmpty(Provider.getInstance().getUser().getPhoto())
						|| shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.iv_default_head));
		return main;
	}

	/**
	 * MainActivity started as Android would with this intent, once its loads have shown (started). The day's
	 * update check counts as made, since its answer shows nothing when there is no newer version (SettingsTest
	 * starts it with the check).
	 */
	protected static MainActivity main(Intent intent) {
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setSharedLong("LAST_UPDATE_TIME",
				System.currentTimeMillis());
		return started(open(MainActivity.class, intent));
	}

	/** The 我 tab of a new MainActivity (main). */
	protected static View userTab() {
		return tab(main(new Intent()), R.id.fm_user);
	}

	/** The label a SwipeRefreshLayout shows above its content: 正在刷新..., then 刷新成功 or 刷新失败 when the refresh ends. */
	protected static String refreshLabel(View refresh) {
		return ((TextView) ((ViewGroup) refresh).getChildAt(0)).getText().toString();
	}

	/** Waits for the app to start an activity and returns its intent. */
	protected static Intent next() {
		Intent[] out = new Intent[1];
		waitFor(() -> (out[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return out[0];
	}

	/** Waits for the app to start an activity, which must be of this class, and returns its intent. */
	protected static Intent next(Class<?> type) {
		Intent i = next();
		assertStarts(type, i);
		return i;
	}

	protected static void assertStarts(Class<?> type, Intent started) {
		assertEquals(type.getName(), started.getComponent().getClassName());
	}

	/** The view id in an Activity, a Dialog or a View. */
	protected static View find(Object root, int id) {
		return root instanceof Activity ? ((Activity) root).findViewById(id)
				: root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
	}

	protected static String text(Object root, int id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	protected static void type(Object root, int id, String text) {
		((TextView) find(root, id)).setText(text);
	}

	protected static void click(Object root, int id) {
		find(root, id).performClick();
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The showing dialog whose title or message is this text, or null. */
	protected static Dialog shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			for (int id : new int[] {R.id.tv_dialog_title, R.id.tv_message}) {
				View t = d.findViewById(id);
				if (d.isShowing() && t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
					return d;
				}
			}
		}
		return null;
	}

	/** Waits for a dialog whose title or message is this text and returns it. */
	protected static Dialog dialog(String text) {
		waitFor(() -> shown(text) != null);
		return shown(text);
	}

	/** The message of the latest dialog while it shows, else "". */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null ? null : d.findViewById(R.id.tv_message);
		return v == null || !d.isShowing() ? "" : ((TextView) v).getText().toString();
	}

	/** The list of the latest popup window. */
	protected static ListView popup() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_popup);
	}

	/** Taps a row of the list. */
	protected static void tap(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** A finger pulling the view down by dy (negative: up) from its middle. */
	protected static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Scrolls the list to its end and pulls up there, on the refresh layout that holds it. */
	protected static void pullUp(ListView lv, View refresh) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(refresh, -400);
	}

	protected static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	/** A gesture pattern of cells, each given as row * 3 + column. */
	protected static List<LockPatternView.Cell> cells(int... ids) {
		List<LockPatternView.Cell> out = new ArrayList<LockPatternView.Cell>();
		for (int id : ids) {
			out.add(LockPatternView.Cell.of(id / 3, id % 3));
		}
		return out;
	}
}
