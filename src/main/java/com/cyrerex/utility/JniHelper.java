/*
 * Static entry points that forward to the one registered AppActivity. setAppActivity stores the
 * instance, and AppActivity.onCreate calls it. The sdk methods and the callback setup first check
 * that an instance is registered. If none is, they return false or an empty string, or do nothing.
 * The push token is held here: the activity writes it through set_XG_Token and callers read it
 * back with get_XG_Token.
 */
package com.cyrerex.utility;

import android.content.Intent;
import android.net.Uri;

import com.cyrerex.worldhero.AppActivity;

public class JniHelper {
	
	/**
	 * Starts empty. It changes only when AppActivity.getPushClientId gets a non-empty client id.
	 */
	private static String xg_token = "";
	/**
	 * Set once from AppActivity.onCreate. Until then the forwarding methods fall back to their
	 * default results.
	 */
	private static AppActivity m_pAppInstance = null;
	
	public static void setAppActivity(AppActivity appActivity) {
		m_pAppInstance = appActivity;
	}

	public static boolean sdkLogin(String param){
		boolean ret = false;
    	if (m_pAppInstance != null) {
    		ret = m_pAppInstance.sdkLogin(param);
    	}
    	return ret;
	}
	
	public static boolean sdkPay(String param){
		boolean ret = false;
		if (m_pAppInstance != null) {
    		ret = m_pAppInstance.sdkPay(param);
    	}
		return ret;
	}
	
	public static void sdkLogout(){
		if (m_pAppInstance != null) {
    		m_pAppInstance.sdkLogout();
    	}
	}
	
	 public static String getSdkInfo(int n) {
	        String ret = "";
	    	if (m_pAppInstance != null) {
	    		ret = m_pAppInstance.getSdkInfo(n);
	    	}
	    	return ret;
	    }
	 public static void setLoginJsCodeCallback(String loginOkCode, String loginFailCode, String mipayRiseJS) {
		 if(m_pAppInstance != null){
			 m_pAppInstance.setLoginJsCodeCallback(loginOkCode, loginFailCode, mipayRiseJS);
		 }
	 }
	 
	 public static void loginWithLocalInfo() {
		 if(m_pAppInstance != null){
			 m_pAppInstance.loginWithLocalInfo();
		 }
	 }
	 
	 private static String getLocalMacAddress() {
	    	return MacAddressManager.getMacAddress();
	    }
	// xg_token    
	public static void set_XG_Token(String token){
			xg_token = token;
	}
	/**
	 * Refreshes first: getPushClientId calls set_XG_Token synchronously when the client id is
	 * available, so a token that arrived late is returned on this same call.
	 */
	public static String get_XG_Token(){
		if(m_pAppInstance != null){
			m_pAppInstance.getPushClientId();
		}
		return xg_token;
	}
	// 打开网页
	public static void openURL(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);  
        i.setData(Uri.parse(url));
        m_pAppInstance.startActivity(i); 
	}
	
	
	public static void resetGame(){
		// The new activity is requested before this process is killed. With the order swapped, the
		// start request would never be made.
		Intent intent = new Intent(m_pAppInstance, AppActivity.class);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        m_pAppInstance.startActivity(intent); 
        android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	
}
