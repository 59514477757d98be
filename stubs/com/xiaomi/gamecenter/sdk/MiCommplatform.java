/*
 * Stand-in for the Xiaomi game SDK's sign-in and billing service; no Xiaomi server is reached.
 * miLogin signs in the account whose uid the system property mi.uid names, with a fresh session id
 * each time, and answers -102 when none is named. miUniPay answers -102 while nobody is signed in
 * and otherwise unpaid (-18003), unless a test's own call to setPayResult chose another answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
	private static MiCommplatform instance = null;
	private MiAccountInfo account = null;
	private int payResult = -18003;

	public static void Init(Context context, MiAppInfo appInfo) {
		instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		String uid = System.getProperty("mi.uid");
		if (uid == null) {
			listener.finishLoginProcess(-102, null);
			return;
		}
		account = new MiAccountInfo(Long.parseLong(uid), UUID.randomUUID().toString());
		listener.finishLoginProcess(0, account);
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(account == null ? -102 : payResult);
	}

	/** For tests only: the answer miUniPay gives a signed-in account from now on. */
	public void setPayResult(int code) {
		payResult = code;
	}
}
