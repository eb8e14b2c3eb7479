/*
 * Small string helpers for image URL templates, joining and whitespace removal.
 */
package com.drarono.carhousekeeper.util;

import android.text.TextUtils;

public class StringUtils {

	/**
	 * 品牌图片地址中的尺寸占位符 {0} 换成 1
	 */
	public static String filterBrandImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url.replace("{0}", "1");
	}

	/**
	 * 两个字符串之间加一个空格
	 */
	public static String insertSpaceBetween(String first, String second) {
		// A null argument is joined as the text "null".
		return first + " " + second;
	}

	/**
	 * 去掉字符串中的空格、回车、换行符和制表符
	 */
	public static String getStringUtils(String str) {
		if (str == null) {
			return "";
		}
		// \s also removes form feeds and vertical tabs; a null input gives an empty string.
		return str.replaceAll("\\s", "");
	}
}
