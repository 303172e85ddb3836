package com.valvario.fenwoo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.valvario.fenwoo.AppTest;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.ClauseActivity;
import com.valvario.fenwoo.activity.addition.GesturePwdActivity;
import com.valvario.fenwoo.activity.home.MessageDetailActivity;
import com.valvario.fenwoo.activity.user.AboutActivity;
import com.valvario.fenwoo.activity.user.FeedbackActivity;
import com.valvario.fenwoo.activity.user.HelpCenterActivity;
import com.valvario.fenwoo.activity.user.MessageActivity;
import com.valvario.fenwoo.activity.user.UserSettingActivity;
import com.valvario.fenwoo.constant.Constant;
import com.valvario.fenwoo.constant.ShareKey;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.server.Res;
import com.valvario.fenwoo.server.SettingsApi;
import com.valvario.fenwoo.service.UpdateService;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.widget.lockpattern.LockPatternUtils;
import com.valvario.widget.lockpattern.LockPatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** Settings, the update checks, the message centre, the help centre and the push receiver. */
public class SettingsTest extends AppTest {

	private final Context c = RuntimeEnvironment.getApplication();

	/** Lets background work run a while, for checks that something does not happen. */
	private static void settle() {
		// Half a second of wall-clock time, counted from the call.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private long lastUpdateTime() {
		return SharedPreferencesUtil.getInstance(c).getSharedLong("LAST_UPDATE_TIME");
	}

	// ---- settings ----

	@Test
	public void settingsFromTheUserTabClearsTheCache() throws Exception {
		loginMember();
		userTab().findViewById(R.id.iv_switch_slider).performClick();
		UserSettingActivity settings = open(UserSettingActivity.class, next(UserSettingActivity.class));
		// The file sits in the cache folder the clear action empties, so its disappearance shows
		// the clear ran.
		File cached = new File(c.getCacheDir().getAbsolutePath() + Constant.APP_CACHE_DIRNAME, "page.html");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		click(settings, R.id.llayout_clearcache);
		Dialog d = dialog("清除缓存");
		assertEquals("确定清除应用缓存吗？", text(d, R.id.tv_message));
		click(d, R.id.btn_dialog_negative); // 确定
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	@Test
	public void feedbackIsSentAndEmptyIsWarned() throws Exception {
		loginMember();
		UserSettingActivity settings = open(UserSettingActivity.class);
		click(settings, R.id.llayout_feedback);
		FeedbackActivity f = open(FeedbackActivity.class, next(FeedbackActivity.class));
		// An empty submission is refused with a toast. settle then shows that nothing reached the
		// server.
		click(f, R.id.btn_submit);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(server.feedbacks.isEmpty());

		type(f, R.id.et_feedback, "希望增加夜间模式");
		click(f, R.id.btn_submit);
		waitFor(f::isFinishing);
		assertEquals(Arrays.asList("希望增加夜间模式"), server.feedbacks);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkUpdateOffersTheNewerVersionAndTheServiceFetchesIt() throws Exception {
		// Version code 2 makes the server newer. The code decides this, not the name, as
		// noCheckWhenTheServerVersionIsNotNewer shows.
		server.setNewestVersion(2, "1.1.0");
		UserSettingActivity settings = open(UserSettingActivity.class);
		click(settings, R.id.llayout_update);
		Dialog d = dialog("版本升级");
		assertEquals(server.versionMsg, text(d, R.id.tv_message));
		click(d, R.id.btn_dialog_negative); // 立即升级
		// Accepting starts UpdateService with the download URL.
		Intent svc = shadowOf(settings).getNextStartedService();
		assertEquals(UpdateService.class.getName(), svc.getComponent().getClassName());
		assertEquals(server.root() + "/download/fenwoo.apk", svc.getStringExtra("downloadURL"));

		// Robolectric only records started services, so the service is built and started by hand
		// with the intent the activity sent.
		UpdateService service = Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1).get();
		// The install intent is the one the service starts after downloading.
		Intent install = next();
		waitFor(() -> shadowOf(service).isStoppedBySelf()); // once its download is handed on
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("fenwoo update package (stand-in)",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void checkUpdateWithTheSameVersionSaysItIsTheNewest() {
		UserSettingActivity settings = open(UserSettingActivity.class);
		click(settings, R.id.llayout_update);
		// With no newer version set, the same item reports the app as current and offers no
		// upgrade.
		dialog("改版本已经是最新版本，感谢您的使用");
		assertNull(shown("版本升级"));
	}

	@Test
	public void checkUpdateAnsweredAfterLeavingTheSettingsShowsNothing() throws Exception {
		UserSettingActivity settings = open(UserSettingActivity.class);
		// mHandler is private, so reflection is used to watch the answer's message arrive after
		// the screen has finished.
		Field f = UserSettingActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		Handler h = (Handler) f.get(settings);
		click(settings, R.id.llayout_update);
		settings.finish(); // back, before the answer comes
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s of wall time until message 1 has been queued by the check.
		while (!h.hasMessages(1) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(h.hasMessages(1));
		// Running that queued message against the finished screen must show no dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shown("改版本已经是最新版本，感谢您的使用"));
	}

	@Test
	public void aboutUsAndServiceTerms() {
		UserSettingActivity settings = open(UserSettingActivity.class);
		click(settings, R.id.llayout_aboutus);
		AboutActivity about = open(AboutActivity.class, next(AboutActivity.class));
		assertEquals(c.getString(R.string.app_name), text(about, R.id.tv_app_name));
		assertEquals("版本 1.0.0", text(about, R.id.tv_version));

		click(settings, R.id.llayout_service_msg);
		Intent i = next(ClauseActivity.class);
		assertEquals(0, i.getIntExtra("WEBVIEW_CODE", -1));
		assertEquals("服务条款", i.getStringExtra("WEBVIEW_TITLE"));
	}

	// ---- the launch-time check and its rules ----

	@Test
	public void launchOffersANewerVersionAndCancelWaitsADay() {
		server.setNewestVersion(2, "1.1.0");
		started(open(MainActivity.class));
		click(dialog("版本升级"), R.id.btn_dialog_positive); // 取消
		// Cancelling stores the current time as the last check, within 10 s of the clock.
		assertTrue(Math.abs(System.currentTimeMillis() - lastUpdateTime()) < 10000);

		started(open(MainActivity.class)); // within a day: no check
		settle();
		assertNull(shown("版本升级"));

		// Backdated by one day and one second, just past the window: 24 * 3600 * 1000 = 86,400,000
		// ms, plus 1000.
		SharedPreferencesUtil.getInstance(c).setSharedLong("LAST_UPDATE_TIME",
				System.currentTimeMillis() - 24 * 3600 * 1000L - 1000);
		started(open(MainActivity.class)); // a day later: asked again
		dialog("版本升级");
	}

	@Test
	public void aForcedUpdateLeavesTheAppOnCancel() throws Exception {
		loginMember();
		server.setNewestVersion(2, "2.0.0"); // a higher major version
		MainActivity main = started(open(MainActivity.class));
		click(dialog("版本升级"), R.id.btn_dialog_positive); // 取消
		// Cancelling a forced update finishes the main screen, clears the stored login flag to an
		// empty string and leaves LAST_UPDATE_TIME at 0.
		assertTrue(main.isFinishing());
		assertEquals("", SharedPreferencesUtil.getInstance(c).getSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN));
		assertEquals(0, lastUpdateTime());
	}

	@Test
	public void noCheckWhenTheServerVersionIsNotNewer() {
		server.setNewestVersion(1, "1.5.0"); // a newer name, the same code
		started(open(MainActivity.class));
		settle();
		assertNull(shown("版本升级"));
	}

	@Test
	public void aLaunchCheckAnsweredAfterLeavingShowsNothing() {
		CountDownLatch left = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		server.on("CheckVersion", r -> {
			left.await();
			answered.set(true);
			return Res.ok(server.versionMsg, "versioncode", "2", "versionname", "1.1.0", "url", server.root() + "/f.apk");
		});
		open(MainActivity.class).finish(); // left before the check answers
		left.countDown();
		// answered shows the handler ran; settle then gives the app time to react to it.
		waitFor(answered::get);
		settle();
		assertNull(shown("版本升级"));
	}

	// ---- message centre ----

	/** A member with 25 messages, and the message centre once it shows their first page of 20. */
	private MessageActivity messages(Member m) {
		for (int k = 1; k <= 25; k++) {
			// Each call adds one message. The list shows newest first, so 消息25 heads it and is
			// m.messages index 0.
			m.message(server, "消息" + k, "内容" + k);
		}
		MessageActivity a = open(MessageActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		// A page holds 20, so the first load shows 20 of the 25.
		waitFor(() -> lv.getAdapter().getCount() == 20);
		return a;
	}

	@Test
	public void messagesArePagedAndATapReadsTheDetail() throws Exception {
		Member m = server.member(loginMember());
		MessageActivity a = messages(m);
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		// The second page brings the last 5. A third load finds nothing more and says so by toast.
		a.onLoad(); // pull up
		waitFor(() -> lv.getAdapter().getCount() == 25);
		a.onLoad();
		waitFor(() -> "全部加载完成".equals(ShadowToast.getTextOfLatestToast()));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("消息25", text(row, R.id.tv_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread).getVisibility());

		lv.performItemClick(row, 0, 0);
		Intent i = next(MessageDetailActivity.class);
		assertEquals(m.messages.get(0).id, i.getIntExtra("messageId", 0));
		MessageDetailActivity detail = open(MessageDetailActivity.class, i);
		waitFor(() -> text(detail, R.id.tv_content).equals("内容25"));
		assertEquals("消息25", text(detail, R.id.tv_title));
		assertEquals(m.messages.get(0).createTime, text(detail, R.id.tv_time));
		waitFor(() -> m.messages.get(0).read);

		// A pull down reloads only the first page, so the count drops back to 20 and the top row's
		// unread mark is gone.
		a.onRefresh(); // pull down
		waitFor(() -> lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_unread).getVisibility() == View.INVISIBLE);
		assertEquals(20, lv.getAdapter().getCount());
	}

	@Test
	public void failedMessagePullsEndAndTheMissedPageComesNext() throws Exception {
		MessageActivity a = messages(server.member(loginMember()));
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		View srl = a.findViewById(R.id.srl_message);
		// The refresh layout's third child is the footer whose text reports a failed pull-up.
		TextView footer = (TextView) ((ViewGroup) srl).getChildAt(2);
		// A thrown error and a failure answer show in different places: the first in the refresh
		// label and the footer, the second as a toast with the server's message.
		server.on("Message", r -> {
			throw new IllegalStateException("down");
		});
		pull(srl, 400);
		waitFor(() -> "刷新失败".equals(refreshLabel(srl)));
		pullUp(lv, srl);
		waitFor(() -> "加载失败".equals(footer.getText().toString()));
		server.on("Message", r -> Res.fail("系统繁忙"));
		pullUp(lv, srl);
		waitToast("系统繁忙");
		// Putting the settings handlers back lets the retried pull-up fetch the missed page,
		// bringing the list to 25.
		new SettingsApi().register(server);
		pullUp(lv, srl);
		waitFor(() -> lv.getAdapter().getCount() == 25);
	}

	@Test
	public void noMessagesShowsTheEmptyView() throws Exception {
		loginMember();
		MessageActivity a = open(MessageActivity.class);
		waitFor(() -> a.findViewById(R.id.rlayout_emptyview).getVisibility() == View.VISIBLE);
	}

	// ---- help centre ----

	@Test
	public void helpItemsExpandToTheirAnswersAndPullRefreshes() {
		HelpCenterActivity a = open(HelpCenterActivity.class);
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_help);
		// The adapter may still be null until the help list arrives, hence the null check before
		// counting groups.
		waitFor(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() == 4);
		ExpandableListAdapter ad = elv.getExpandableListAdapter();
		assertEquals("如何注册成为会员？", text(ad.getGroupView(0, false, null, elv), R.id.tv_title));
		elv.performItemClick(ad.getGroupView(1, false, null, elv), 1, 1);
		assertTrue(elv.isGroupExpanded(1));
		// The seed's helpItems array under key 1 lists the groups as title and content pairs, so
		// the content at index 1 is group 1's answer.
		String answer = server.seed.obj("helpItems").getAsJsonArray("1").get(1).getAsJsonObject().get("content").getAsString();
		assertEquals(answer, text(ad.getChildView(1, 0, true, null, elv), R.id.tv_content_des));

		JsonObject added = new JsonObject();
		added.addProperty("title", "新问题");
		added.addProperty("content", "新回答");
		// One more pair in that array makes a fifth group after the pull.
		server.seed.obj("helpItems").getAsJsonArray("1").add(added);
		pull(a.findViewById(R.id.srl_capital), 400);
		waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 5);
	}

	// ---- push ----

	private Intent push() {
		// The broadcast carries an action number, a payload, and task and message ids, which the
		// receiver passes on to PushManager.
		return new Intent("com.igexin.sdk.action.fenwoo").putExtra("action", 10001)
				.putExtra("payload", "hello".getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1");
	}

	/** Sends the push and returns the activity it started, or null. */
	private Intent sendPush() {
		c.sendBroadcast(push());
		// The broadcast is delivered on the main looper, so the looper is idled before reading
		// what was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void pushWithAGestureOpensTheUnlockScreen() throws Exception {
		int id = loginMember();
		// Turns the gesture on in the member's own preferences, named by the user id, and saves a
		// pattern, so a push must unlock first.
		SharedPreferencesUtil.getInstance(c, String.valueOf(id)).setSharedString(ShareKey.GESTURE_PASSWORD_SWITCH, "1");
		List<LockPatternView.Cell> pattern = cells(0, 1, 2, 5);
		new LockPatternUtils(c).saveLockPattern(pattern);

		Intent i = sendPush();
		assertStarts(GesturePwdActivity.class, i);
		assertEquals("t1", PushManager.getInstance().lastTaskId);
		assertEquals("m1", PushManager.getInstance().lastMessageId);
		assertEquals(90001, PushManager.getInstance().lastActionId);

		GesturePwdActivity gp = open(GesturePwdActivity.class, i);
		// The pattern callback is called directly with the saved cells instead of drawing them.
		gp.onPatternDetected(pattern); // the right pattern unlocks
		Intent main = next(MainActivity.class);
		assertEquals(1, main.getIntExtra("LAUNCH_APP_MODE", 0));
		assertTrue(gp.isFinishing());
	}

	@Test
	public void pushRoutesToMainWithoutAGestureAndNowhereOverMain() throws Exception {
		loginMember();
		Intent i = sendPush();
		assertStarts(MainActivity.class, i);
		// Started from a receiver, outside any activity, the intent needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// With MainActivity set as the top of the running task, the receiver starts nothing.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(c, MainActivity.class);
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		assertNull(sendPush());
	}
}
