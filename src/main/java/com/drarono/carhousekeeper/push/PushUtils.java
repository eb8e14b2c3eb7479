/*
 * Starts the push service when the stored push switch is on, and tags the device with the
 * logged-in user's id. The tag is removed again on logout. Both methods read the id from
 * UserInfoPreferenceUtils, so deletePushTag has to run before that id is cleared.
 */
package com.drarono.carhousekeeper.push;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.drarono.carhousekeeper.util.MessagePushPreferenceUtils;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

/**
 * 百度推送：开启推送并以登录用户的 userid 作为 tag，注销或关闭推送时删除该 tag。
 */
public class PushUtils {

	/** 百度推送 api key */
	public static final String API_KEY = "carhousekeeperpushkey";

	/**
	 * 推送开关打开时开启推送；已登录时给该用户打上 tag。
	 */
	public static void startPush(Context context) {
		// When the switch is off, neither startWork nor setTags runs.
		if (!MessagePushPreferenceUtils.getPushCheck()) {
			return;
		}
		Context app = context.getApplicationContext();
		PushManager.startWork(app, PushConstants.LOGIN_TYPE_API_KEY, API_KEY);
		// With no user id (not logged in), push still starts but no tag is set.
		String userId = UserInfoPreferenceUtils.getUserId();
		if (!TextUtils.isEmpty(userId)) {
			PushManager.setTags(app, getTags(userId));
		}
	}

	/**
	 * 删除当前用户的 tag（须在清除用户信息之前调用）。
	 */
	public static void deletePushTag(Context context) {
		String userId = UserInfoPreferenceUtils.getUserId();
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		PushManager.delTags(context.getApplicationContext(), getTags(userId));
	}

	private static List<String> getTags(String userId) {
		List<String> tags = new ArrayList<String>();
		tags.add(userId);
		return tags;
	}
}
