/*
 * Drives sign-in, sign-out, session reuse and payment through JniHelper against the Xiaomi stub.
 * It checks three results: the pairs getSdkInfo(0) reports, the latest toast, and the scripts
 * handed to the bridge, as collected by Launcher.scripts. The mi.uid system property decides
 * whether the stub's sign-in succeeds. Each test sets it before launch and clears it afterwards,
 * so one test's account never reaches the next. The three callback scripts are distinct markers,
 * so the script list shows which outcome ran, and in what order.
 */
package com.cyrerex.worldhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.cyrerex.utility.JniHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private AppActivity game;

	@Before
	public void startGame() throws Exception {
		// With mi.uid set to 42, the stub's miLogin signs in uid 42. Without it, the stub answers
		// -102.
		System.setProperty("mi.uid", "42");
		game = (AppActivity) Launcher.start();
		// Registered after the launch, so each outcome's script is known before any sign-in or
		// payment runs.
		JniHelper.setLoginJsCodeCallback("ok()", "fail()", "pay()");
	}

	@After
	public void forgetAccount() {
		System.clearProperty("mi.uid");
	}

	@Test
	public void startRegistersKeepsScreenOnAndAllowsOneGamePerProcess() {
		assertEquals(AppActivity.class.getName(), Launcher.launchIntent().getComponent().getClassName());
		// Before any sign-in, the uid pair reads 0.
		assertTrue(JniHelper.getSdkInfo(0).contains("miuid####0,,,,"));
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// A second AppActivity in the same process finishes itself while the first keeps running.
		// That first activity is held in the static that Launcher.start clears.
		AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertTrue(second.isFinishing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void signInStoresAccountAndRunsLoginScript() {
		JniHelper.sdkLogin("x");
		String info = JniHelper.getSdkInfo(0);
		// The uid comes from the property. The session id only has to be non-empty, since the stub
		// makes a fresh UUID per sign-in. info is passed as the failure message so a mismatch
		// shows the whole string.
		assertTrue(info, info.contains("miuid####42,,,,") && info.matches(".*sessionid####[^,]+,,,,.*"));
		// Index 1 gives an empty string in this state.
		assertEquals("", JniHelper.getSdkInfo(1));
		assertEquals(Arrays.asList("ok()"), Launcher.scripts());
	}

	@Test
	public void failedSignInStoresNothing() {
		System.clearProperty("mi.uid");
		JniHelper.sdkLogin("x");
		// The exact string shows a failed sign-in adds no session and leaves uid at 0. Only the
		// fixed testid pair stays beside it.
		assertEquals("miuid####0,,,,testid####testid,,,,", JniHelper.getSdkInfo(0));
		assertEquals(Collections.emptyList(), Launcher.scripts());
	}

	@Test
	public void signOutForgetsAccountAndShowsLogin() {
		JniHelper.sdkLogin("x");
		JniHelper.sdkLogout();
		assertEquals("miuid####0,,,,testid####testid,,,,", JniHelper.getSdkInfo(0));
		// Sign-out runs the failure script after the earlier success script, and resets the info
		// to its signed-out form.
		assertEquals(Arrays.asList("ok()", "fail()"), Launcher.scripts());
	}

	@Test
	public void loginWithLocalInfoUsesHeldSession() {
		JniHelper.sdkLogin("x");
		String info = JniHelper.getSdkInfo(0);
		JniHelper.loginWithLocalInfo();
		// The stub makes a new session id on every miLogin, so getting the identical string back
		// shows the held session was reused, not a second sign-in.
		assertEquals(info, JniHelper.getSdkInfo(0));
		assertEquals(Arrays.asList("ok()", "ok()"), Launcher.scripts());
	}

	@Test
	public void loginWithLocalInfoWithoutSessionShowsLogin() {
		JniHelper.loginWithLocalInfo();
		assertEquals(Arrays.asList("fail()"), Launcher.scripts());
	}

	/**
	 * Signs in first, because the stub answers -102 to anyone not signed in. It then makes the
	 * stub answer with the given code and pays. The order string uses the same ",,,," separator
	 * that getSdkInfo writes.
	 */
	private String payAnswered(int code) {
		JniHelper.sdkLogin("x");
		MiCommplatform.getInstance().setPayResult(code);
		JniHelper.sdkPay("a,,,,b,,,,P1");
		return JniHelper.getSdkInfo(0);
	}

	@Test
	public void paidStoresSuccessAndRunsPayScript() {
		// Code 0 is stored as success, shows the success toast and runs the pay script after the
		// sign-in script.
		assertTrue(payAnswered(0).contains("pay_status####MI_XIAOMI_PAYMENT_SUCCESS,,,,"));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("ok()", "pay()"), Launcher.scripts());
	}

	@Test
	public void cancelledStoresNothing() {
		// For -18004, no pay_status is stored and no pay script runs. Only the cancel toast
		// appears.
		assertFalse(payAnswered(-18004).contains("pay_status"));
		assertEquals("取消购买", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("ok()"), Launcher.scripts());
	}

	@Test
	public void unpaidStoresFailure() {
		// No setPayResult here, so the stub gives its default -18003, which is stored as a pay
		// failure.
		JniHelper.sdkLogin("x");
		JniHelper.sdkPay("a,,,,b,,,,P1");
		assertTrue(JniHelper.getSdkInfo(0).contains("pay_status####MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE,,,,"));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payWithoutSignInStoresLoginFailure() {
		// Without a sign-in, the stub answers -102, which is stored as a login failure. The pay
		// script still runs, and no sign-in script comes before it.
		JniHelper.sdkPay("a,,,,b,,,,P1");
		assertTrue(JniHelper.getSdkInfo(0).contains("pay_status####MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL,,,,"));
		assertEquals("您还没有登陆，请先登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("pay()"), Launcher.scripts());
	}
}
