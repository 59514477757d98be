/*
 * Stand-in for the cocos2d-x JavaScript bridge: there is no JavaScript engine behind it, so
 * evalString logs the script it would evaluate.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static final String TAG = "Cocos2dxJavascriptJavaBridge";

	public static void evalString(String value) {
		Log.d(TAG, value);
	}
}
