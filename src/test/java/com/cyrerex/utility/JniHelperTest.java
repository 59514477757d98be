/*
 * Robolectric tests that launch the game through Launcher.start and then call JniHelper's statics,
 * checking what each call leaves behind: the push token, intents started from the activity, the
 * process kill, and the MAC address. The MAC tests share two pieces of state. The first is the
 * connection info planted on the activity's WifiManager shadow. The second is the preferences file
 * MacAddressManager writes to. Every test starts from a fresh launch, because start first clears
 * the statics that would otherwise carry over between tests.
 */
package com.cyrerex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cyrerex.worldhero.AppActivity;
import com.cyrerex.worldhero.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class JniHelperTest {
	/**
	 * The launched activity. Its shadow is where intents started by JniHelper are read back.
	 */
	private Activity game;

	@Before
	public void startGame() throws Exception {
		game = Launcher.start();
	}

	@Test
	public void pushTokenIsTheClientId() {
		String token = JniHelper.get_XG_Token();
		// The token must be non-empty and the same on a second call, so it is fixed once obtained
		// rather than made anew per call.
		assertFalse(token.isEmpty());
		assertEquals(token, JniHelper.get_XG_Token());
	}

	@Test
	public void openURLStartsViewIntent() {
		JniHelper.openURL("http://localhost/news");
		// getNextStartedActivity hands back the oldest started intent not yet read, or null if
		// there is none.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/news", intent.getDataString());
	}

	@Test
	public void resetGameRestartsInNewTaskAndKillsProcess() {
		JniHelper.resetGame();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Robolectric's process shadow records killProcess instead of ending the JVM, which is
		// what lets this assertion run at all.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * Makes the WifiManager reached through the activity report a connection whose MAC is the
	 * given string.
	 */
	private void wifiReports(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * The preferences file where a detected MAC is stored. Reading it shows what was persisted,
	 * not just what was returned.
	 */
	private SharedPreferences kept() {
		return game.getSharedPreferences(MacAddressManager.SAVE_MAC_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void macFromWifiIsReturnedAndKept() throws Exception {
		wifiReports("0a:1b:2c:3d:4e:5f");
		// Called through Launcher.call, which finds JniHelper methods by name with reflection,
		// private ones included.
		assertEquals("0a:1b:2c:3d:4e:5f", Launcher.call("getLocalMacAddress"));
		assertEquals("0a:1b:2c:3d:4e:5f", kept().getString(MacAddressManager.SAVE_MAC_KEY, ""));
	}

	@Test
	public void placeholderMacsAreNeverKept() throws Exception {
		// Each placeholder must be neither returned nor stored. The all-zero and 02:00 forms are
		// both covered.
		for (String placeholder : new String[] {"00:00:00:00:00:00", "02:00:00:00:00:00"}) {
			wifiReports(placeholder);
			assertNotEquals(placeholder, Launcher.call("getLocalMacAddress"));
			assertNotEquals(placeholder, kept().getString(MacAddressManager.SAVE_MAC_KEY, ""));
		}
	}

	@Test
	public void keptMacWinsOverLaterDetection() {
		// commit writes synchronously, so the stored value is in place before run reads it.
		kept().edit().putString(MacAddressManager.SAVE_MAC_KEY, "0a:1b:2c:3d:4e:5f").commit();
		wifiReports("0a:00:00:00:00:01");
		// The stored MAC beats the different one Wi-Fi now reports, so a value kept once is what
		// later lookups give.
		assertEquals("0a:1b:2c:3d:4e:5f", MacAddressManager.run());
	}
}
