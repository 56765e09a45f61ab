/*
 * Checks with equals whether a name is in an array; the array and each element must be non-null.
 */
package com.ml.utils;

/**
 * 账号相关的小工具
 */
public class HWSdkUtils {

	/** 列表中是否有这个名字 */
	public static boolean useList(String[] list, String name) {
		for (String item : list) {
			if (item.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
