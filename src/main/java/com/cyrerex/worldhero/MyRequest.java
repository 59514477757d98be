/*
 * Mutable holder for the logged-in uid, the session id and the last pay status. It also carries
 * the app id and key that miSdkInit reads. Fields start at 0 and "", and toStringLoginResult
 * serializes them.
 */
package com.cyrerex.worldhero;

import com.cyrerex.utility.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MyRequest {


	public static String appId = "YOUR_MI_APP_ID";
	public static String appKey = "YOUR_MI_APP_KEY";

	private int plat;
	
	private long uid;
	private String payStatus ;
	private String sessionid;
	
	
	public MyRequest(){
		uid = 0l;
		payStatus = "";
		sessionid = "";
	}
	
	
	public void setUid(long u){
		uid = u;
	}
	
	public long getUid(){
		return uid;
	}
	
	public String getPayStatus(){
		return payStatus;
	}
	public void setPayStatus(String s){
		payStatus = s;
	}
	
	
	public String getSessionId(){
		return sessionid;
	}
	
	public void setSessionId(String s){
		sessionid = s;
	}

	public String toStringLoginResult(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("miuid", Long.toString(uid));
		param.put("testid", "testid");
		// Empty pay status and session id are left out. A fresh object yields only miuid=0 and
		// testid, in HashMap iteration order.
		if(!payStatus.equals("")){
			param.put("pay_status", payStatus);
		}
		if(!sessionid.equals("")){
			param.put("sessionid", sessionid);
		}
		
		return StringUtils.formStringFromMap(param);
	}
}
