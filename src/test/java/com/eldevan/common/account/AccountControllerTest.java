/*
 * Exercises AccountController against the local backend, which is started once for the class. The
 * tests cover registration, sign-in, profile, binding, coin records, sign-out, third-party and
 * device sign-up, and the membership level table. All tests share the singleton controller and the
 * server's state, so each one makes fresh accounts from a nanoTime-based IMEI and checks only
 * those. Each sign-in replaces the account kept in the application's SharedPreferences, which
 * later calls read back.
 */
package com.eldevan.common.account;

import static com.eldevan.common.account.AccountController.E_EXIST;
import static com.eldevan.common.account.AccountController.E_SESSION_INVALID;
import static com.eldevan.common.account.AccountController.E_SUCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldevan.help.LocalBackend;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * common/account against the stand-in server (AccountAPI.URL_ROOT). No account app is installed here,
 * so AccountDB keeps the signed-in account in SharedPreferences. Each test makes its own accounts by
 * device registration, as the server keeps its state for the whole test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountControllerTest {
	private Application mApp;
	private AccountController mAccount;

	@BeforeClass
	public static void startServer() {
		LocalBackend.ensureStarted();
	}

	@Before
	public void controller() {
		mApp = RuntimeEnvironment.getApplication();
		mAccount = AccountController.getInstance(mApp);
	}

	private AccountModel register() {
		// A distinct IMEI on every call gives a new account each time. The returned model carries
		// the jid and password used for sign-in.
		return mAccount.regImei2ServerWithNoMobile(mApp, "imei" + System.nanoTime(), "mac", "client", "app");
	}

	@Test
	public void loginProfileBindshipCoinsAndLogout() {
		AccountModel a = register(), b = register();
		// 10 marks a newly created account; the later tests see 11 for an account the server
		// already had.
		assertEquals(10, a.user_type);

		assertEquals(E_SUCESS, mAccount.loginServer(mApp, a.user_jid, a.password, "client"));
		assertTrue(mAccount.isLogin(mApp));
		assertEquals(E_SUCESS, mAccount.setAccountInfo(mApp, a.user_jid, "张三", 3, null, -1, null, null));
		assertEquals("张三", mAccount.searchUser(mApp, a.user_jid).peer_nickname);
		// Reads the local copy, which shows that setAccountInfo also updates what is stored on the
		// device.
		assertEquals("张三", mAccount.getAccountInfo(mApp, true).nickname);   // the SharedPreferences copy
		assertEquals(3, mAccount.getAccountInfo(mApp, true).icon);
		assertEquals(E_SUCESS, mAccount.changePwd(mApp, a.user_jid, a.password, "pw2"));
		assertEquals(E_SUCESS, mAccount.bindRuyiUser(mApp, a.user_jid, b.user_jid, BindshipModel.RELATIONSHIP_FAMILY, "hi"));
		// Repeating the same binding is refused with E_EXIST instead of creating a second request.
		assertEquals(E_EXIST, mAccount.bindRuyiUser(mApp, a.user_jid, b.user_jid, BindshipModel.RELATIONSHIP_FAMILY, "hi"));

		// the family member signs in on this phone and accepts
		assertEquals(E_SUCESS, mAccount.loginServer(mApp, b.user_jid, b.password, "client"));
		AccountModel me = mAccount.getAccountInfo(mApp, false);
		assertEquals(b.user_jid, me.user_jid);
		List<BindshipModel> binds = mAccount.getBindListFromServer(mApp, b.user_jid);
		assertEquals(a.user_jid, binds.get(0).userJid);
		assertEquals("张三", binds.get(0).peer_nickname);
		// The status is 0 until b answers; the direct AccountHttp reply with 1 turns it into 1.
		assertEquals(0, binds.get(0).bindStatus);
		assertEquals(1, AccountHttp.replyGeneralBindRequest(mApp, 1, b.user_jid, a.user_jid, me.sessionId).head.result);
		assertEquals(1, mAccount.getBindListFromServer(mApp, b.user_jid).get(0).bindStatus);

		// coins: a recharge, then a purchase that is listed and removed
		assertEquals(E_SUCESS, mAccount.ruyidouOperation(mApp, b.user_jid, 7, 1, 50));
		// The recharge list shows the amount passed as the last argument.
		assertEquals(50, mAccount.getRechargeListFromServer(mApp, b.user_jid).get(0).productPrice);
		assertEquals(E_SUCESS, mAccount.ruyidouOperation(mApp, b.user_jid, 8, 2, -20));
		List<ConsumeModel> spent = mAccount.getConsumeListFromServer(mApp, b.user_jid);
		assertEquals(1, spent.size());
		// The consume list keeps the product id given as the second argument, as text.
		assertEquals("8", spent.get(0).product_id);
		assertEquals(E_SUCESS, mAccount.deleteConsume(mApp, b.user_jid, String.valueOf(spent.get(0).serverpk)));
		assertEquals(0, mAccount.getConsumeListFromServer(mApp, b.user_jid).size());
		assertEquals(E_SUCESS, mAccount.reportPhoneStatus(mApp, 3600, 80, 2, 1));

		mAccount.logout(mApp);
		assertFalse(mAccount.isLogin(mApp));
		// Signing in with the new password shows that changePwd took effect on the server.
		assertEquals(E_SUCESS, mAccount.loginServer(mApp, a.user_jid, "pw2", "client"));
	}

	/** An answer -6 (session no longer valid) logs the user out, with no account app to clear. */
	@Test
	public void anInvalidSessionLogsOut() {
		AccountModel a = register();
		assertEquals(E_SUCESS, mAccount.loginServer(mApp, a.user_jid, a.password, "client"));
		// Overwrites the stored account so its session no longer matches the server's, while
		// isLogin still reports the user as signed in.
		AccountDB.saveAccount2SharedPreference(mApp, a.user_jid, "expired", "", "-1");
		assertTrue(mAccount.isLogin(mApp));

		assertEquals(E_SESSION_INVALID, mAccount.setAccountInfo(mApp, a.user_jid, "x", -1, null, -1, null, null));
		assertFalse(mAccount.isLogin(mApp));
	}

	/** Third-party sign-up makes an account once per openid; binding an openid another account has is refused. */
	@Test
	public void thirdPartyAccounts() {
		String openid = "qq" + System.nanoTime();
		AccountModel first = AccountController.activeByThirdparty(mApp, "小王", "qq", openid, "imei", "mac", "client", "app");
		AccountModel again = AccountController.activeByThirdparty(mApp, "小王", "qq", openid, "imei", "mac", "client", "app");
		assertEquals(10, first.user_type);
		// The second call for the same openid finds the existing account: same jid, type 11.
		assertEquals(11, again.user_type);
		assertEquals(first.user_jid, again.user_jid);

		AccountModel byOpenid = AccountController.getPwdByThirdparty(mApp, "qq", openid);
		assertEquals(first.user_jid, byOpenid.user_jid);
		assertEquals(E_SUCESS, mAccount.loginServer(mApp, byOpenid.user_jid, byOpenid.password, "client"));

		AccountModel other = register();
		// The qq openid already belongs to first, so binding it to other is refused; a new weixin
		// id on the same account succeeds.
		assertEquals(E_EXIST, mAccount.bindThirdparty(mApp, other.user_jid, "小李", "qq", openid));
		assertEquals(E_SUCESS, mAccount.bindThirdparty(mApp, other.user_jid, "小李", "weixin", "wx" + openid));
	}

	/** A known device signs straight in; a new one only gets its account. */
	@Test
	public void deviceSignInRegistersOnceThenLogsIn() {
		String imei = "imei" + System.nanoTime();
		AccountModel made = mAccount.regOrLogin2ServerWithoutMobile(mApp, imei, "mac", "client", "app");
		assertEquals(10, made.user_type);
		// Creating the account does not sign in.
		assertFalse(mAccount.isLogin(mApp));

		AccountModel known = mAccount.regOrLogin2ServerWithoutMobile(mApp, imei, "mac", "client", "app");
		assertEquals(11, known.user_type);
		// The second call signs in and stores the account made by the first.
		assertEquals(made.user_jid, mAccount.getAccountInfo(mApp, true).user_jid);
	}

	/** Membership level from the total spent: 160, 999 and 1999 are the thresholds. */
	@Test
	public void membershipLevels() {
		AccountModel m = new AccountModel();
		// Pairs of total spent and expected level, taken just below and at each threshold.
		int[][] cases = {{159, 0}, {160, 1}, {998, 1}, {999, 2}, {1998, 2}, {1999, 3}};
		for (int[] c : cases) {
			assertEquals("spent " + c[0], c[1], m.setLevel(c[0]));
			assertEquals(c[1], m.getCurrentMemberLv());
		}
		// After the loop the level is 3, the top one, so the next level is 3 itself. With -1 the
		// limit uses the model's own level, which gives 5000.
		assertEquals(3, m.getNextMemberLv());
		assertEquals(5000, m.getMaxAllowedGroupMember(-1));
		m.setLevel(160);
		assertEquals(2, m.getNextMemberLv());
		// At level 1 the next level is 2 and the limit is 100. An explicit argument overrides the
		// model's own level: GOLD_MEMBER gives 500 and 7 gives 50.
		assertEquals(100, m.getMaxAllowedGroupMember(-1));
		assertEquals(500, m.getMaxAllowedGroupMember(AccountModel.GOLD_MEMBER));
		assertEquals(50, m.getMaxAllowedGroupMember(7));
	}
}
