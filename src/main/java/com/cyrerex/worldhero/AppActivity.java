/*
 * Game activity that keeps a single instance, hands it to JniHelper, starts the push client and
 * initializes the Mi SDK in onCreate. Login and pay go through SDK listeners. Their results are
 * stored in a MyRequest and reported by evaluating script strings, set through
 * setLoginJsCodeCallback, on the GL thread. getSdkInfo exposes the stored state in serialized
 * form. A second instance finishes itself at once.
 */
package com.cyrerex.worldhero;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrerex.utility.JniHelper;
import com.igexin.sdk.PushManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
	public static final String LOG_TAG = "mi_AppActivity";
	public static final String LOCAL_ACTION = "com.cyrerex.worldhero.AppActivit";
	/**
	 * These three script strings stay empty until setLoginJsCodeCallback fills them. letUserLogin,
	 * showLoginUI and payResult evaluate them.
	 */
	public static String js_loginOkCodeCb = "";
	public static String js_showLoginUI = "";
	public static String js_paySuccessCb = "";
	private static int retCode = -100;
	private static int payState = -100;
	private static String retMessage = "";

	/**
	 * The first activity created. Static code such as payResult and the pay listener reach the
	 * activity through this field.
	 */
	private static AppActivity m_pInstance = null;
	private boolean isFirstSdkLogin = true;
	private MyRequest myRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "AppActivity onCreate 111111");
		// A later onCreate finds the field already set and finishes. It never registers with
		// JniHelper or reinitializes the SDKs.
		if (m_pInstance != null) {
			Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			finish();
			return;
		} else {
			m_pInstance = this;
			JniHelper.setAppActivity(m_pInstance);
			registerXGPush();
			Log.d(LOG_TAG, "AppActivity onCreate 7777777777777");
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// getSdkInfo and the login and pay callbacks use myRequest, so it must exist before
			// any of them can run.
			myRequest = new MyRequest();
			Log.d(LOG_TAG, "AppActivity onCreate 8888888888888888");

			miSdkInit();

		}

	}

	public void registerXGPush() {
		// The client id may not be ready yet, so getPushClientId then stores nothing.
		// JniHelper.get_XG_Token asks again on every read.
		com.igexin.sdk.PushManager.getInstance().initialize(getApplicationContext());
		getPushClientId();
	}

	public void getPushClientId() {
		String clientid = com.igexin.sdk.PushManager.getInstance().getClientid(this);
		Log.d(LOG_TAG, "AppActivity getPushClientId" + clientid);
		if (clientid != null && !clientid.equals("")) {
			JniHelper.set_XG_Token(clientid);
		}

	}

	// 下面自定义函数
	private void miSdkInit() {
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(MyRequest.appId);
		appInfo.setAppKey(MyRequest.appKey);
		appInfo.setAppType(MiAppType.online);
		MiCommplatform.Init(this, appInfo);
	}

	private void letUserLogin() {
		// The script is posted through runOnGLThread rather than evaluated on the caller's thread,
		// which may be an SDK listener thread.
		m_pInstance.runOnGLThread(new Runnable() {
			public void run() {
				Log.d(LOG_TAG, "worldherouc  startModule letUserLogin 222");
				Cocos2dxJavascriptJavaBridge.evalString(js_loginOkCodeCb);
			}
		});

	}

	private void showLoginUI() {
		m_pInstance.runOnGLThread(new Runnable() {
			public void run() {
				Log.d(LOG_TAG, "worldhero showLoginUI");
				Cocos2dxJavascriptJavaBridge.evalString(js_showLoginUI);
			}
		});
	}

	public void setLoginJsCodeCallback(String loginOkCodeStr, String loginFailCodeStr, String payCodeStr) {
		js_loginOkCodeCb = loginOkCodeStr;
		// The failure script is stored as js_showLoginUI. It runs on logout and when no session
		// exists, not only after a failed login.
		js_showLoginUI = loginFailCodeStr;
		js_paySuccessCb = payCodeStr;
	}

	public String getSdkInfo(int n) {
		String ret = "";
		// Only n == 0 is handled. Any other value returns "".
		if (n == 0) {
			ret = myRequest.toStringLoginResult();
			Log.d("getSdkInfo, t11111111111111111", ret);
		}
		return ret;
	}

	public void loginWithLocalInfo() {
		// A non-empty session id exists only after a successful sdkLogin in this process, because
		// MyRequest starts with "". A fresh start therefore shows the login UI.
		if (!myRequest.getSessionId().equals("")) {
			letUserLogin();
		} else {
			showLoginUI();
		}
	}

	// for sdk
	public boolean sdkLogin(String param) {
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				// Only code 0 updates the uid and session and runs the login script. Every other
				// code leaves the state unchanged and runs no script.
				switch (code) {
				case 0:
					// 登录成功
					myRequest.setUid(accountInfo.getUid());
					myRequest.setSessionId(accountInfo.getSessionId());
					letUserLogin();
					break;
				default:
					// 其他结果不处理
					break;
				}
			}
		});
		// Returns true as soon as login starts. The outcome arrives later through the listener.
		return true;
	}


	public void sdkLogout() {
		// Restores the same values the MyRequest constructor sets, so loginWithLocalInfo shows the
		// login UI again.
		myRequest.setUid(0);
		myRequest.setSessionId("");
		showLoginUI();
	}

	// 充值回调
	public static void payResult() {
		m_pInstance.runOnGLThread(new Runnable() {
			public void run() {
				Log.d(LOG_TAG, "worldhero  payResult 222");
				Cocos2dxJavascriptJavaBridge.evalString(js_paySuccessCb);
				Log.d(LOG_TAG, "worldhero   payResult 333");
			}
		});
		Log.d(LOG_TAG, "worldhero payResult 4444");
	}

	// 充值接口
	public boolean sdkPay(String param) {
		// param 以 ",,,," 分隔，第三项为商品代码
		String[] array = param.split(",,,,");
		for (String str : array) {
			System.out.println(str + " ");
		}

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		// Needs at least three fields. For example, "a,,,,b,,,,gem01" gives the product code
		// gem01.
		miBuyInfo.setProductCode(array[2]);
		// 商品个数
		miBuyInfo.setCount(1);
		// 商户订单号
		miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
		Log.d(LOG_TAG, "worldheroyyb sdkPay 111:" + array[2]);
		MiCommplatform.getInstance().miUniPay(this, miBuyInfo,
				new OnPayProcessListener() {

					@Override
					public void finishPayProcess(int code) {
						String payMessage = "";
						switch (code) {
						case 0: // 支付成功
							payMessage = "MI_XIAOMI_PAYMENT_SUCCESS";
							Toast.makeText(m_pInstance, "购买成功", Toast.LENGTH_LONG)
									.show();
							break;
						// Cancel codes leave payMessage empty. Nothing is stored and the pay
						// script does not run. The default branch behaves the same way.
						case -18004: // 取消支付
						case -12:
							Toast.makeText(m_pInstance, "取消购买", Toast.LENGTH_LONG)
									.show();
							break;
						case -18003: // 支付失败
							payMessage = "MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE";
							Toast.makeText(m_pInstance, "购买失败", Toast.LENGTH_LONG)
									.show();
							break;
						case -18006: // 操作正在执行
							payMessage = "MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED";
							Toast.makeText(m_pInstance, "正在执行，不要重复操作",
									Toast.LENGTH_SHORT).show();
							break;
						case -102: // 未登录
							payMessage = "MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL";
							Toast.makeText(m_pInstance, "您还没有登陆，请先登陆",
									Toast.LENGTH_LONG).show();
							break;
						case -18005: // 重复购买
							payMessage = "MI_XIAOMI_PAYMENT_ERROR_PAY_REPEAT";
							Toast.makeText(m_pInstance, "您已经购买过，无需购买",
									Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
						// Success and the listed failures both store a status and run
						// js_paySuccessCb. For example, -18003 stores
						// MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE. The script has to read pay_status
						// through getSdkInfo(0) to tell the outcomes apart.
						if(!payMessage.equals("")){
							m_pInstance.myRequest.setPayStatus(payMessage);
							payResult();
						}
					}
				});

		return true;
	}

}
