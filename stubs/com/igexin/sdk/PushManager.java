/*
 * Stand-in for the push SDK: initialize registers this device once with a random client id, which
 * getClientid returns from then on. No push service is reached.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private String clientid = null;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public String getClientid(Context context) {
		return clientid;
	}
}
