/*
 * Receives WeChat's callbacks. onCreate and onNewIntent pass the launching intent to the shared
 * IWXAPI, which calls back onReq or onResp on this activity, and either path finishes it. A share
 * result goes once to the callback stored by registerCallback. That callback sits in a single
 * static slot, so registering again before a result arrives replaces the earlier one.
 */
package com.drarono.carhousekeeper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.drarono.carhousekeeper.wxapi.wxserver.WXShareHelper;

/**
 * 微信回调的页面（微信按包名.wxapi.WXEntryActivity找到它）：把分享结果交给登记的回调后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * 分享结果的回调
	 */
	public interface sharetowx {
		void onShareResponse(BaseResp resp);
	}

	/**
	 * Shared by all instances and cleared by onResp, so a result reaches a callback at most once.
	 */
	private static sharetowx sCallback;

	/**
	 * 登记下一次分享结果的回调；结果送出后即清除
	 */
	public static void registerCallback(sharetowx callback) {
		sCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If handleIntent returns false, the activity finishes at once instead of waiting for a
		// callback.
		if (!WXShareHelper.getInstance(this).getApi().handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for this reused instance.
		setIntent(intent);
		if (!WXShareHelper.getInstance(this).getApi().handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// The slot is read and cleared before the callback runs. A callback that registers a new
		// callback for the next share is therefore not wiped afterwards.
		sharetowx callback = sCallback;
		sCallback = null;
		if (callback != null) {
			callback.onShareResponse(resp);
		}
		finish();
	}
}
