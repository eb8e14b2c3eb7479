/*
 * Stand-in for the old WeChat SDK's IWXAPI (made by WXAPIFactory.createWXAPI). No WeChat app is
 * involved; it acts as a WeChat that accepts every share:
 *   boolean registerApp(String appId) — keeps the id, true.
 *   boolean isWXAppInstalled() — true.
 *   boolean sendReq(BaseReq req) — answers at once with success: it starts the app's
 *       "<package>.wxapi.WXEntryActivity" (as WeChat would) with the answer in the intent's
 *       extras; false if that activity cannot be started.
 *   boolean handleIntent(Intent intent, IWXAPIEventHandler handler) — in that activity: if the
 *       intent holds an answer, calls handler.onResp with a SendMessageToWX.Resp (errCode
 *       ErrCode.ERR_OK, the request's transaction) and returns true; else false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
