package com.valvario.fenwoo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ShareKey;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.server.FakeServer;
import com.valvario.fenwoo.server.Member;
import com.valvario.fenwoo.util.CryptoUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Base of the app's tests: a fresh server stand-in for each test, always on the same port, since
 * Business reads its base URL once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static FakeServer server;

	@Before
	public void startServer() {
		server = FakeServer.start();
		System.setProperty("fenwoo.server", server.url());
		// the app keeps its login state in statics, which outlive a test's application
		Provider.user = null;
		Provider.loginFlag = null;
		Provider.gestureFlag = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: server calls answer on other threads. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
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
		crypto.init(1);
		info.setUserPwd(crypto.encryptBase64String(m.password));
		UserInfoDao.getInstance(c).executeAddUser(info);
		Provider.user = info;
		SharedPreferencesUtil.getInstance(c).setSharedInt(ShareKey.USERID, m.id);
		SharedPreferencesUtil.getInstance(c).setSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
		return m.id;
	}
}
