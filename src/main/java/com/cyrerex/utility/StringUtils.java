/*
 * Null-tolerant string comparisons, where any null argument gives false, even when both are null.
 * Also a map serializer built from fixed separators.
 */
package com.cyrerex.utility;

import java.util.Map;
import java.util.Set;

public class StringUtils {
	public static boolean isEquals(String s1, String s2) {
		if(s1 != null && s2 != null){
			return s1.equals(s2);
		}else{
			return false;
		}
	}
	
	public static boolean isEqualsIgnoreCase(String s1, String s2) {
		if(s1 != null && s2 != null){
			return s1.equalsIgnoreCase(s2);
		}else{
			return false;
		}
	}
	
	public static  String formStringFromMap(Map<String, String> param){
		String payload = "";
		Set<String> keySet = param.keySet();
		for(String key : keySet){
			// {a=1} gives "a####1,,,,". The trailing separator is kept, and entries follow the
			// map's iteration order.
			payload += (key + "####" + param.get(key) + ",,,,");
		}
		return payload;
	}
}
