package com.cyrerex.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Detects a device MAC once per process and keeps the first detected value in SharedPreferences.
 */
public class MacAddressManager {
	public static String TAG = MacAddressManager.class.getSimpleName();
    public static final String SAVE_MAC_NAME = "MacAddressManager";
    public static final String SAVE_MAC_KEY = "MAC_ADDRESS_KEY";


    private static final String NULL_MAC = "00:00:00:00:00:00";
    // The address that Android 6 and later report in place of the real one.
    private static final String FAKE_MAC = "02:00:00:00:00:00";
    private static String mac = null;

    /**
     * A null mac means nothing was found, so every later call runs the lookup again. This returns
     * the detected value, not the stored one.
     */
    public static String getMacAddress() {
	if (mac == null) {
	    run();
	}
	return mac;
    }

    /**
     * Returns the stored value if there is one, otherwise the detected one. Returns "" when
     * neither exists or there is no activity.
     */
    public static String run() {
	String result = "";
	Context context = Cocos2dxHelper.getActivity();
	if (context != null) {
	    SharedPreferences settings = context.getSharedPreferences(SAVE_MAC_NAME, Context.MODE_PRIVATE);
	    result = settings.getString(SAVE_MAC_KEY, "");
	    // Sources are tried in order: WifiManager, then the sysfs file, then interface "wlan0".
	    // Each later source runs only if the earlier ones gave an empty or all-zero address (or
	    // WifiManager's fake one).
	    if (TextUtils.isEmpty(mac)) {

		mac = getMacFromWifiManager(context);
		if (TextUtils.isEmpty(mac) || NULL_MAC.equals(mac) || FAKE_MAC.equals(mac)) {
		    mac = getMacFromShellWlan();
		}
		if (TextUtils.isEmpty(mac) || NULL_MAC.equals(mac)) {
		    mac = getMACFromNetworkInterface("wlan0");
		}

		// The last source can still yield the all-zero placeholder. It is turned into null so it
		// is never cached as a real address.
		if (NULL_MAC.equals(mac)) {
		    mac = null;
		}
	    }

	    // Writes only while nothing is stored, so a later detection never replaces the saved
	    // value.
	    if ("".equals(result)) {


		result = mac;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SAVE_MAC_KEY, result);
		editor.commit();
	    }
	}
	if (result == null) {
	    result = "";
	}
	return result;
    }

    /**
     * Returns the first non-blank line of the wlan0 address file, or null on no output or any
     * error. The reader and process are released in finally either way.
     */
    private static String getMacFromShellWlan() {
	Process process = null;
	InputStreamReader inputStreamReader = null;
	LineNumberReader lineNumberReader = null;
	try {
	    process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
	    inputStreamReader = new InputStreamReader(process.getInputStream());
	    lineNumberReader = new LineNumberReader(inputStreamReader);

	    String readLine;
	    while ((readLine = lineNumberReader.readLine()) != null) {
		readLine = readLine.trim();
		if (!TextUtils.isEmpty(readLine)) {
		    return readLine;
		}
	    }
	} catch (Exception e) {
	    Log.e(TAG, e.getMessage(), e);
	} finally {
	    if (lineNumberReader != null) {
		try {
		    lineNumberReader.close();
		} catch (Exception e) {
		    // ignore it
		}
	    }
	    if (inputStreamReader != null) {
		try {
		    inputStreamReader.close();
		} catch (Exception e) {
		    // ignore it
		}
	    }
	    if (process != null) {
		try {
		    process.destroy();
		} catch (Exception e) {
		    // ignore it
		}
	    }
	}
	return null;
    }

    // 通过NetworkInterface获取Mac地址
    private static String getMACFromNetworkInterface(String name) {
	// A null name matches every interface. The first matching interface decides the result, even
	// if it has no hardware address. Bytes {0x0A, 0xAB} format as "0A:AB"; the trailing colon is
	// removed.
	String strMacAddr = null;

	try {
	    // API 9 及以上才支持
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
		for (NetworkInterface nif : all) {
		    // 按名字获取，只取指定名字的网卡
		    if (name != null && !nif.getName().equalsIgnoreCase(name)) continue;
		    byte[] macBytes = nif.getHardwareAddress();
		    if (macBytes == null) {
			return strMacAddr;
		    }
		    StringBuilder res1 = new StringBuilder();
		    for (int i = 0; i < macBytes.length; ++i) {
			res1.append(String.format("%02X:", macBytes[i]));
		    }
		    if (res1.length() > 0) {
			res1.deleteCharAt(res1.length() - 1);
		    }
		    return res1.toString();
		}
	    }
	} catch (Exception ex) {
	    Log.e(TAG, ex.getMessage(), ex);
	}
	return strMacAddr;
    }


    // 通过WifiManager获取Mac地址
    private static String getMacFromWifiManager(Context context) {
	// If the reported address is empty, all zeros or fake, Wi-Fi is turned on when it is neither
	// enabled nor enabling. The read is retried once after 100 ms. The finally block turns Wi-Fi off only
	// if this method turned it on. The placeholder can still be returned here; run() filters it.
	try {
	    // 获取wifi服务
	    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    if (wifiManager != null) {
		// 返回当前连接的wifi相关信息
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
		    return null;
		}
		String mac = wifiInfo.getMacAddress();
		if (!TextUtils.isEmpty(mac) && !NULL_MAC.equals(mac) && !FAKE_MAC.equals(mac)) {
		    return mac;
		}

		boolean turnOnWifiFlag = false;
		try {
		    // 原来的wifi未开启的，则打开
		    int wifiState = wifiManager.getWifiState();
		    if (wifiState != WifiManager.WIFI_STATE_ENABLED
			// 激活中的，则不需要再打开
			&& wifiState != WifiManager.WIFI_STATE_ENABLING) {
			turnOnWifiFlag = true;
			wifiManager.setWifiEnabled(true);
		    }

		    // 如果获取不到，延时一点，再试试
		    wifiInfo = wifiManager.getConnectionInfo();
		    if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress())) {
			try {
			    Thread.sleep(100);
			} catch (Exception ignore) {
			}
			wifiInfo = wifiManager.getConnectionInfo();
		    }

		    if (wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
			if (!TextUtils.isEmpty(mac)) {
			    return mac;
			}
		    }
		} finally {
		    if (turnOnWifiFlag) {
			wifiManager.setWifiEnabled(false);
		    }
		}

	    }
	} catch (Exception e) {
	    Log.e(TAG, e.getMessage(), e);
	}
	return null;
    }

}
