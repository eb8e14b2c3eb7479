package com.view.carhousekeeper.Home.selectcity;

import java.io.UnsupportedEncodingException;

/**
 * Initials of a name: each common Chinese character becomes the upper-case first letter of its
 * pinyin, found from its GB2312 position (level-1 characters are ordered by pinyin). Other
 * characters, such as the letters of a name already in pinyin, are kept as they are.
 */
public class PingYinUtil {
	/** GB2312 area-position codes where each initial's characters start; the last ends them. */
	private static final int[] BOUNDARIES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

	public static String converterToFirstSpell(String chines) {
		if (chines == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : chines.toCharArray()) {
			sb.append(firstLetter(c));
		}
		return sb.toString();
	}

	private static char firstLetter(char c) {
		if (c < 0x80)
			return c;
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		if (bytes.length != 2)
			return c;
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < INITIALS.length; i++) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1])
				return INITIALS[i];
		}
		return c;
	}
}
