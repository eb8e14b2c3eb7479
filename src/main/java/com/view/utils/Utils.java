package com.view.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Small view and number helpers.
 */
public class Utils {

	/**
	 * Shows text, or defaultText when text is null or empty.
	 */
	public static void setText(TextView tv, String text, String defaultText) {
		if (tv == null)
			return;
		if (TextUtils.isEmpty(text)) {
			tv.setText(defaultText);
		} else {
			tv.setText(text);
		}
	}

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Rounds half up to num decimal places, e.g. (7.25, 1) gives "7.3".
	 */
	public static String setDecimalPointNum(double value, int num) {
		BigDecimal b = new BigDecimal(Double.toString(value));
		return b.setScale(num, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
