package com.valvario.fenwoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.ClauseActivity;
import com.valvario.fenwoo.activity.addition.GesturePwdActivity;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.activity.addition.LoginFillPwdActivity;
import com.valvario.fenwoo.activity.addition.RegisterActivity;
import com.valvario.fenwoo.activity.user.CreateGesturePwdActivity;
import com.valvario.fenwoo.activity.user.GuideGesturePwdActivity;
import com.valvario.fenwoo.activity.user.SafetyCenterActivity;
import com.valvario.fenwoo.activity.user.UserSettingActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.server.AccountApi;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.server.Res;
import com.valvario.fenwoo.util.CountdownTask;
import com.valvario.fenwoo.util.TaskEngine;
import com.valvario.widget.lockpattern.LockPatternUtils;
import com.valvario.widget.lockpattern.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Log in, register and the gesture lock, driven through the screens against the server stand-in. */
public class AccountTest extends AppTest {

	/**
	 * PHONE is 11 digits; logIn drops one digit to get the invalid-number warning.
	 */
	static final String PHONE = "13912345678", PWD = "abc123";
	/**
	 * Patterns as cell indexes (row * 3 + column): RIGHT runs along the top row and down the right
	 * column, WRONG runs down the left column and then to the bottom middle, and SHORT has two
	 * cells, fewer than the four a gesture needs.
	 */
	static final int[] RIGHT = {0, 1, 2, 5, 8}, WRONG = {0, 3, 6, 7}, SHORT = {0, 1};

	/** A code countdown left by an earlier test would stop RegisterActivity asking for a code. */
	@Before
	public void clearCountdown() {
		TaskEngine.getInstance().cancelScheduledTask("RegisterActivity");
	}

	// ---- helpers ----

	/** Draws a pattern of cells (row * 3 + column) on the screen's lpv_password by touch. */
	static void draw(Activity a, int... cells) {
		LockPatternView v = (LockPatternView) a.findViewById(R.id.lpv_password);
		// Idling first lets pending layout run, so the view has a width before cell positions are
		// worked out from it.
		shadowOf(Looper.getMainLooper()).idle();
		float size = v.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int k = 0; k < cells.length; k++) {
			// Each touch lands on a cell's centre. For a 300 px wide view, size is 100, so cell 5
			// maps to x = 100 * (2 + 0.5) = 250 and y = 100 * (1 + 0.5) = 150.
			x = size * (cells[k] % 3 + 0.5f);
			y = size * (cells[k] / 3 + 0.5f);
			// The first cell is a DOWN and the rest are MOVEs with the same event time, so the
			// view sees one continuous stroke.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The stroke ends at the last cell's point. With no cells, x and y stay 0 and only the UP
		// is sent.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Types the phone into LoginActivity and the password into the password screen it opens. */
	static LoginFillPwdActivity login(LoginActivity login, String phone, String pwd) {
		type(login, R.id.et_phone, phone);
		click(login, R.id.btn_next_step);
		// The password screen is opened with the intent LoginActivity started, so everything that
		// intent carries reaches it.
		Intent fill = next(LoginFillPwdActivity.class);
		LoginFillPwdActivity f = open(LoginFillPwdActivity.class, fill);
		type(f, R.id.et_pwd, pwd);
		click(f, R.id.btn_login);
		// Returns right after the click; callers wait for isFinishing themselves because the login
		// answer arrives later.
		return f;
	}

	/** Waits for the head picture that a login or a registration saves on a worker thread. */
	static void waitHead() {
		// The lookup uses Provider.user's id, so this can only be called after a login or
		// registration has set Provider.user.
		waitFor(() -> UserInfoDao.getInstance(RuntimeEnvironment.getApplication()).isExistHead(Provider.user.getUserId()));
	}

	/** A member of the stand-in, logged in through the login screens. */
	static void loggedIn() {
		server.addMember(PHONE, PWD);
		final LoginFillPwdActivity f = login(open(LoginActivity.class), PHONE, PWD);
		// The password screen finishes once the login succeeds. Waiting for that and for the head
		// means later steps do not race the worker thread.
		waitFor(f::isFinishing);
		waitHead();
		// Empties the application's list of started activities, so the caller's later next() calls
		// see only what the caller itself triggers.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens it opened are left aside
		}
	}

	/** A logged-in member whose gesture is RIGHT, set through the gesture screen. */
	static void withGesture() {
		loggedIn();
		CreateGesturePwdActivity c = open(CreateGesturePwdActivity.class);
		// A pattern is kept only when the same one is drawn twice. The screen finishes after the
		// second draw, as createGestureNeedsFourCellsTwiceTheSame traces.
		draw(c, RIGHT);
		draw(c, RIGHT);
		assertTrue(c.isFinishing());
	}

	/** The balance the 我 tab shows: a logged-in start's fund sync, on a worker thread, ends by showing the one it fetched. */
	static String balance(MainActivity main) {
		// Callers wrap this in waitFor, because the fetched value replaces the shown one only
		// after the sync answers.
		return text(tab(main, R.id.fm_user), R.id.tv_leave);
	}

	/**
	 * Opens the gesture screen in a given mode. The tests pair 1 with the unlock at launch, 2 with
	 * the safety centre's change and 4 with its switch.
	 */
	static GesturePwdActivity gesture(int mode) {
		return open(GesturePwdActivity.class, new Intent().putExtra("mode", mode));
	}

	// ---- jobs ----

	@Test
	public void registerAsNewUser() {
		final String phone = "13700001111";
		// tab_pos 2 is the same extra the main screen's user tab sends to login, as logOut checks.
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("tab_pos", 2));
		type(login, R.id.et_phone, phone);
		click(login, R.id.btn_next_step);
		Intent regIntent = next(RegisterActivity.class);
		final RegisterActivity reg = open(RegisterActivity.class, regIntent);
		// The toast masks the middle of the number, keeping the first three and last four digits:
		// 13700001111 shows as 137****1111.
		waitToast("验证码已发送至137****1111"); // asked for at once
		type(reg, R.id.et_code, server.lastCode(phone));
		type(reg, R.id.et_pwd, PWD);
		type(reg, R.id.et_confirm_pwd, PWD);
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
		click(reg, R.id.btn_register);
		// A successful registration finishes both the register screen and the login behind it,
		// after the server has answered.
		waitFor(() -> reg.isFinishing() && login.isFinishing());
		assertTrue(Provider.getInstance().isLogin());
		assertEquals(phone, Provider.user.getMobile());
		waitHead();

		MainActivity main = main(new Intent());
		((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(2);
		final TextView name = (TextView) tab(main, R.id.fm_user).findViewById(R.id.tv_name);
		// The shown name is the registered phone, loaded once the tab opens, so it is waited for.
		waitFor(() -> phone.equals(name.getText().toString()));
	}

	@Test
	public void registerChecksWarn() {
		final RegisterActivity reg = open(RegisterActivity.class, new Intent().putExtra("phone", PHONE));
		waitFor(() -> ShadowToast.shownToastCount() == 1); // the code was sent
		// Each row breaks one rule and keeps the rules before it: a 3-character password, a
		// 5-character confirmation, a mismatch, and an empty code.
		String[][] cases = { // password, confirmation, code → warning
				{"abc", "abc123", "1", "请输入6-16位的密码"},
				{PWD, "abc12", "1", "请输入6-16位的确认密码"},
				{PWD, "abc124", "1", "两次输入密码不一致"},
				{PWD, PWD, "", "请输入验证码"}};
		for (String[] c : cases) {
			type(reg, R.id.et_pwd, c[0]);
			type(reg, R.id.et_confirm_pwd, c[1]);
			type(reg, R.id.et_code, c[2]);
			click(reg, R.id.btn_register);
			assertEquals(c[3], dialogText());
			// Dismissed before the next row, so the next assertion reads the new warning and not
			// this one.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// A code one above the issued one, kept to six digits by the wrap. An issued 999999
		// becomes (999999 + 1) % 1000000 = 0, typed as 000000.
		type(reg, R.id.et_code, String.format("%06d", (Integer.parseInt(server.lastCode(PHONE)) + 1) % 1000000));
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(false);
		click(reg, R.id.btn_register);
		// An unchecked agreement is reported by a toast, not by the dialog the field checks use.
		assertEquals("请阅读并同意《智慧蜂窝用户协议》", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
		click(reg, R.id.btn_register);
		waitToast("验证码错误");
		assertNull(server.member(PHONE));

		click(reg, R.id.tv_protocol);
		Intent clause = next(ClauseActivity.class);
		// The same key 4 picks the agreement text out of the seed below.
		assertEquals(4, clause.getIntExtra("WEBVIEW_CODE", 0));
		final TextView content = (TextView) open(ClauseActivity.class, clause).findViewById(R.id.tv_content);
		// Html.fromHtml drops the markup, so the expected text matches what the TextView renders.
		final String text = Html.fromHtml(server.seed.obj("agreements").get("4").getAsString()).toString();
		waitFor(() -> content.getText().toString().equals(text));
	}

	@Test
	public void registerTellsOfAFailedCodeRequestAndAFailedLogin() {
		server.on("CallMobileCode", r -> {
			throw new Exception("down");
		});
		final RegisterActivity reg = open(RegisterActivity.class, new Intent().putExtra("phone", PHONE));
		waitToast("网络访问异常");
		assertTrue(reg.findViewById(R.id.btn_resend).isEnabled()); // the code can be asked for again
		// Registering AccountApi again puts the account handlers back, replacing the throwing
		// CallMobileCode. MemberLogin is then set to fail on its own.
		new AccountApi().register(server);
		server.on("MemberLogin", r -> Res.fail("登录失败"));
		click(reg, R.id.btn_resend);
		waitToast("验证码已发送至139****5678");
		type(reg, R.id.et_code, server.lastCode(PHONE));
		type(reg, R.id.et_pwd, PWD);
		type(reg, R.id.et_confirm_pwd, PWD);
		((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
		click(reg, R.id.btn_register);
		waitToast("登录失败"); // registered, but its login failed three times
		assertTrue(server.member(PHONE) != null);
		// The member exists on the server, but the app holds no login.
		assertFalse(Provider.getInstance().isLogin());
	}

	@Test
	public void logIn() {
		LoginActivity bad = open(LoginActivity.class);
		// Ten digits, one short of a phone number, is refused on the device with a dialog, and no
		// screen starts.
		type(bad, R.id.et_phone, "1391234567");
		click(bad, R.id.btn_next_step);
		assertEquals("无效的手机号", dialogText());
		assertNull(shadowOf(bad).getNextStartedActivity());

		server.addMember(PHONE, PWD);
		// An empty password is warned by dialog on the password screen.
		final LoginFillPwdActivity f = login(open(LoginActivity.class, new Intent().putExtra("tab_pos", 2)), PHONE, "");
		assertEquals("请输入密码", dialogText());
		type(f, R.id.et_pwd, "wrong1");
		click(f, R.id.btn_login);
		// A wrong password is refused by the server, shown as a toast, and the app stays logged
		// out.
		waitToast("密码错误");
		assertFalse(Provider.getInstance().isLogin());
		type(f, R.id.et_pwd, PWD);
		click(f, R.id.btn_login);
		waitFor(f::isFinishing);
		// Success returns RESULT_OK and starts MainActivity with LAUNCH_APP_MODE 1, the same extra
		// a logged-in launch gives in launcherRoutesByLogin.
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		assertTrue(Provider.getInstance().isLogin());
		Intent main = next(MainActivity.class);
		assertEquals(1, main.getIntExtra("LAUNCH_APP_MODE", 0));
		waitHead();
	}

	@Test
	public void firstLoginSetsGestureAndNextStartUnlocks() {
		server.addMember(PHONE, PWD);
		login(open(LoginActivity.class), PHONE, PWD);
		// The intent MainActivity was started with is kept and used to open it, as a real start
		// would.
		Intent first = next(MainActivity.class);
		final int id = Provider.user.getUserId();
		waitHead();
		server.member(id).leaveAmount = 666; // a deposit elsewhere, which the fund sync fetches
		MainActivity main = main(first);
		// The balance is shown with two decimals: 666 shows as 666.00.
		waitFor(() -> balance(main).equals("666.00"));
		click(dialog("设置手势密码"), R.id.btn_dialog_negative); // 马上设置
		GuideGesturePwdActivity g = open(GuideGesturePwdActivity.class, next(GuideGesturePwdActivity.class));
		click(g, R.id.btn_start);
		CreateGesturePwdActivity c = open(CreateGesturePwdActivity.class, next(CreateGesturePwdActivity.class));
		draw(c, RIGHT);
		draw(c, RIGHT);
		assertTrue(c.isFinishing());
		assertTrue(Provider.getInstance().isGesture());

		// next start
		LaunchActivity launch = open(LaunchActivity.class);
		Intent unlock = next(GesturePwdActivity.class);
		assertEquals(1, unlock.getIntExtra("mode", 0));
		GesturePwdActivity gp = open(GesturePwdActivity.class, unlock);
		draw(gp, RIGHT);
		// The right pattern in mode 1 goes on to MainActivity with LAUNCH_APP_MODE 1, as a
		// password login does.
		Intent back = next(MainActivity.class);
		assertEquals(1, back.getIntExtra("LAUNCH_APP_MODE", 0));

		server.member(id).leaveAmount = 888;
		MainActivity again = main(back); // the fund sync
		// The fetched 888 is written to the local user record as well as shown. Both are waited
		// for because the sync runs on a worker thread.
		waitFor(() -> UserInfoDao.getInstance(launch).getUser(id).getLeaveAmount() == 888);
		waitFor(() -> balance(again).equals("888.00"));
	}

	@Test
	public void wrongGestureCountsDownAndLocksOut() {
		withGesture();
		GesturePwdActivity gp = gesture(1);
		TextView comment = (TextView) gp.findViewById(R.id.tv_comment);
		LockPatternView lpv = (LockPatternView) gp.findViewById(R.id.lpv_password);
		String prompt = comment.getText().toString();
		int toasts = ShadowToast.shownToastCount();
		draw(gp, SHORT); // told off, not counted
		// A too-short pattern gets a toast and leaves the prompt as it was, so it does not use up
		// a try.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(prompt, comment.getText().toString());
		// Each of the first four wrong patterns shows how many tries are left: 4, then 3, 2 and 1.
		for (int tries = 4; tries >= 1; tries--) {
			draw(gp, WRONG);
			assertTrue(comment.getText().toString().contains(String.valueOf(tries)));
		}
		// Up to the fourth wrong try, no screen is started.
		assertNull(shadowOf(gp).getNextStartedActivity());
		draw(gp, WRONG); // fifth: login is offered and drawing locks
		next(LoginActivity.class);
		// The lockout runs on the main looper's clock. Idling adds up to 3 s and then 31 s, both
		// still locked, and then 36 s, when drawing is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(lpv.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
		assertFalse(lpv.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // 30 s and more
		assertTrue(lpv.isEnabled());
		draw(gp, WRONG); // the tries start again
		// After the lockout the count is back at its start, so one wrong try leaves 4.
		assertTrue(comment.getText().toString().contains("4"));
	}

	@Test
	public void forgotGestureLogsInAgain() {
		withGesture();
		GesturePwdActivity gp = gesture(1);
		click(gp, R.id.tv_login); // 忘记手势密码
		Intent forgot = next(LoginActivity.class);
		// Forgetting the gesture in mode 1 opens login in mode 1.
		assertEquals(1, forgot.getIntExtra("mode", 0));
		LoginActivity login = open(LoginActivity.class, forgot);
		LoginFillPwdActivity f = login(login, PHONE, PWD);
		waitFor(f::isFinishing);
		next(MainActivity.class);
		// Results are passed back by hand with receiveResult, first the password screen's result
		// to login and then login's result to the gesture screen. Each of the two finishes on
		// getting it.
		shadowOf(login).receiveResult(new Intent(login, LoginFillPwdActivity.class), shadowOf(f).getResultCode(), null);
		assertTrue(login.isFinishing());
		shadowOf(gp).receiveResult(forgot, shadowOf(login).getResultCode(), null);
		assertTrue(gp.isFinishing());
	}

	@Test
	public void safetyCenterChangesGesture() {
		withGesture();
		SafetyCenterActivity safety = open(SafetyCenterActivity.class);
		// 已开启 shows the gesture is on before the change.
		assertEquals("已开启", ((TextView) safety.findViewById(R.id.tv_gesture_state)).getText().toString());
		click(safety, R.id.layout_gesture_change);
		Intent validate = next(GesturePwdActivity.class);
		// Changing the gesture first checks the old one, in mode 2.
		assertEquals(2, validate.getIntExtra("mode", 0));
		GesturePwdActivity gp = open(GesturePwdActivity.class, validate);
		draw(gp, RIGHT); // the old gesture first
		Intent create = next(CreateGesturePwdActivity.class);
		CreateGesturePwdActivity c = open(CreateGesturePwdActivity.class, create);
		// WRONG serves here as the new pattern, drawn twice to confirm it.
		draw(c, WRONG);
		draw(c, WRONG);
		assertTrue(c.isFinishing());
		LockPatternUtils utils = new LockPatternUtils(c);
		// The saved pattern is now WRONG, and RIGHT no longer matches.
		assertTrue(utils.checkPattern(cells(WRONG)));
		assertFalse(utils.checkPattern(cells(RIGHT)));
	}

	@Test
	public void safetyCenterTurnsGestureOff() {
		withGesture();
		// Kept as a controller so it can be paused and resumed below, which brings the shown
		// switch state up to date.
		ActivityController<SafetyCenterActivity> ctl = start(SafetyCenterActivity.class, new Intent());
		click(ctl.get(), R.id.layout_gesture_switch);
		Intent validate = next(GesturePwdActivity.class);
		assertEquals(4, validate.getIntExtra("mode", 0));
		GesturePwdActivity gp = open(GesturePwdActivity.class, validate);
		// A wrong pattern leaves the gesture on.
		draw(gp, WRONG);
		assertTrue(Provider.getInstance().isGesture());
		draw(gp, RIGHT);
		assertTrue(gp.isFinishing());
		assertFalse(Provider.getInstance().isGesture());
		// After pause and resume the screen shows the gesture as 未开启 and hides the change row.
		ctl.pause().resume();
		assertEquals("未开启", ((TextView) ctl.get().findViewById(R.id.tv_gesture_state)).getText().toString());
		assertEquals(android.view.View.GONE, ctl.get().findViewById(R.id.layout_gesture_change).getVisibility());
	}

	@Test
	public void logOut() {
		loggedIn();
		UserSettingActivity settings = open(UserSettingActivity.class);
		click(settings, R.id.btn_login_out);
		click(dialog("退出"), R.id.btn_dialog_negative); // 确定注销
		assertFalse(Provider.getInstance().isLogin());
		// Logging out restarts MainActivity. As a visitor, its user tab then sends to login with
		// tab_pos 2.
		Intent restart = next(MainActivity.class);
		MainActivity main = main(restart);
		((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(2); // 我
		Intent login = next(LoginActivity.class);
		assertEquals(2, login.getIntExtra("tab_pos", 0));
	}

	// ---- rules ----

	@Test
	public void launcherRoutesByLogin() {
		LaunchActivity launch = open(LaunchActivity.class);
		// A visitor's launch goes to MainActivity with no LAUNCH_APP_MODE and finishes the
		// launcher; after loggedIn the same launch adds mode 1.
		Intent guest = next(MainActivity.class);
		assertFalse(guest.hasExtra("LAUNCH_APP_MODE"));
		assertTrue(launch.isFinishing());
		loggedIn();
		open(LaunchActivity.class);
		assertEquals(1, next(MainActivity.class).getIntExtra("LAUNCH_APP_MODE", 0));
	}

	@Test
	public void lockPatternUtilsChecksTheSavedPattern() {
		LockPatternUtils utils = new LockPatternUtils(RuntimeEnvironment.getApplication());
		// A fresh install has no saved pattern, and nothing matches.
		assertFalse(utils.savedPatternExists());
		assertFalse(utils.checkPattern(cells(RIGHT)));
		utils.saveLockPattern(cells(RIGHT));
		assertTrue(utils.savedPatternExists());
		assertTrue(utils.checkPattern(cells(RIGHT)));
		assertFalse(utils.checkPattern(cells(0, 1, 2, 5))); // a part of it
		assertFalse(utils.checkPattern(cells(8, 5, 2, 1, 0))); // drawn backwards
	}

	@Test
	public void createGestureNeedsFourCellsTwiceTheSame() {
		loggedIn();
		CreateGesturePwdActivity c = open(CreateGesturePwdActivity.class);
		TextView comment = (TextView) c.findViewById(R.id.tv_comment);
		draw(c, SHORT);
		// Fewer than four cells is refused and nothing is kept.
		assertEquals("至少连接4个点，请重新绘制", comment.getText().toString());
		draw(c, RIGHT);
		draw(c, WRONG);
		// The draw after a mismatch becomes the new first draw, so WRONG is drawn twice more: once
		// as the first draw, then once to confirm, and only that last draw finishes the screen.
		assertEquals("与上次绘制不一致，请重新绘制", comment.getText().toString());
		draw(c, WRONG);
		assertFalse(c.isFinishing());
		draw(c, WRONG);
		assertTrue(c.isFinishing());
		assertTrue(new LockPatternUtils(c).checkPattern(cells(WRONG)));
		assertTrue(Provider.getInstance().isGesture());
	}

	@Test
	public void modesHandOffThroughLogin() {
		withGesture();
		int[][] links = {{2, 5}, {4, 4}}; // gesture mode → the mode 忘记手势密码 gives login (1 → 1 in forgotGestureLogsInAgain)
		for (int[] l : links) {
			GesturePwdActivity gp = gesture(l[0]);
			click(gp, R.id.tv_login);
			// tv_login is the forgotten-gesture link, and the login it starts carries the paired
			// mode.
			assertEquals(l[1], shadowOf(gp).getNextStartedActivity().getIntExtra("mode", 0));
		}
		LoginFillPwdActivity f = login(open(LoginActivity.class, new Intent().putExtra("mode", 5)), PHONE, PWD);
		waitFor(f::isFinishing);
		Intent create = next(CreateGesturePwdActivity.class); // 5: draw a new gesture
		assertEquals(1, create.getIntExtra("mode", 0));

		f = login(open(LoginActivity.class, new Intent().putExtra("mode", 2)), PHONE, PWD);
		waitFor(f::isFinishing);
		assertNull(shadowOf(f).getNextStartedActivity()); // 2: back to the caller only
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		// In mode 2 the saved gesture is left as it was.
		assertTrue(Provider.getInstance().isGesture());

		f = login(open(LoginActivity.class, new Intent().putExtra("mode", 4)), PHONE, PWD);
		waitFor(f::isFinishing);
		assertFalse(Provider.getInstance().isGesture()); // 4: the gesture is off
	}

	@Test
	public void paymentPasswordChangesAtItsOwnEndpoint() throws Exception {
		Member m = server.member(loginMember());
		m.payPwd = "123456";
		assertTrue(Business.changePaymentPwd("123456", "", "654321", "654321").isSuccess());
		assertEquals("654321", m.payPwd);
		// The login password is still the one loginMember set, so the change reached payPwd only.
		assertEquals("abc123456", m.password);
	}

	@Test
	public void countdownSetUpBySettersReportsToItsListener() {
		CountdownTask task = new CountdownTask();
		// With one second left, one interval report of 1 is expected before the timeout.
		task.setLastSecs(1);
		task.setTag("AccountTest");
		AtomicReference<String> heard = new AtomicReference<String>("");
		task.setListener(new CountdownTask.OnCountDownListener() {
			@Override
			public void onCountDownIntervalReach(long secs) {
				// Reports are appended in order, so "1 end" shows one interval callback with 1 and
				// then the timeout.
				heard.set(heard.get() + secs);
			}

			@Override
			public void onCountDownTimeout() {
				heard.set(heard.get() + " end");
			}
		});
		TaskEngine.getInstance().schedule(task, 0, 10);
		waitFor(() -> heard.get().equals("1 end"));
	}
}
