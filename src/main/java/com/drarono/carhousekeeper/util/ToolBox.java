/*
 * Static helpers used across the app: resources and the inflater from the application instance,
 * local and Base64 image loading, stream reading, dialog and soft-keyboard handling, a fast-click
 * guard, and login and mobile-number checks. The click guard keeps one timestamp that every caller
 * in the process shares, so a click on one screen can block a quick click on another.
 */
package com.drarono.carhousekeeper.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.localres.LocalReader;

/**
 * 常用工具方法
 */
public class ToolBox {

	/** 两次点击间隔小于此值（毫秒）视为连续点击 */
	private static final long DOUBLE_CLICK_TIME = 500;
	/**
	 * Time of the last click that isFastDoubleClick accepted; it starts at 0, so the first click
	 * always passes.
	 */
	private static long lastClickTime;

	/**
	 * Eleven digits, starting with 1 and with a second digit from 3 to 9; for example 13000000000
	 * matches and 12000000000 does not.
	 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	public static LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(KeeperApp.getInstance());
	}

	@SuppressWarnings("deprecation")
	public static int getColor(int colorId) {
		return KeeperApp.getInstance().getResources().getColor(colorId);
	}

	/**
	 * 显示本地图片 name（与 LocalReader 读取的是同一份图片）；取不到时显示 defaultResId（0 表示不设置）
	 */
	public static void getBitmap(Context context, ImageView imageView, int defaultResId, String name) {
		// A new LocalReader is built on every call; a null result falls back to the default
		// resource.
		Bitmap bitmap = new LocalReader(context).returnImageOfResponsibility(name);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
	}

	/**
	 * 图片地址模板中的尺寸占位符 {0} 换成 size
	 */
	public static String getImage(String url, String size) {
		// Every occurrence of {0} is replaced; a null url throws.
		return url.replace("{0}", size);
	}

	/**
	 * Base64 编码的图片数据转成 Bitmap
	 */
	public static Bitmap getPicFromBytes(String data) {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing \n, including the last one, and \r\n endings come back
				// as \n.
				sb.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
		// 0.5 = 5.0, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 页面未关闭且对话框未显示时显示对话框
	 */
	public static void showDialog(Context context, Dialog dialog) {
		// Skips showing for an Activity that is finishing; other Context types go straight on to
		// the dialog check.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismissDialog(Context context, Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void hideSoftKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			// Nothing is hidden when no view in the window has focus.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 页面显示时弹出输入法
	 */
	public static void showImputMethod(Activity activity) {
		// The soft input mode asks for the keyboard when the window next gets focus; the direct
		// showSoftInput call covers a view that already has focus.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 给 view 弹出输入法（等 view 布局完成后）
	 */
	public static void showSoftKeyBoard(final View view) {
		// Posted to the view's message queue, so the request runs after the current UI work
		// instead of during it.
		view.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * Same check as ListUtils.isEmpty.
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 与上次点击间隔过短时返回 true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Rejected clicks do not move the timestamp: with clicks at 1000 and 1300 ms, the second
		// returns true and lastClickTime stays 1000, so a click at 1600 passes.
		if (time - lastClickTime < DOUBLE_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 保存了 token 即为已登录
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(UserInfoPreferenceUtils.getUserToken());
	}

	public static boolean isMobileNO(String mobile) {
		// Matches the whole string, so surrounding spaces make it fail.
		return MOBILE_NO.matcher(mobile).matches();
	}
}
