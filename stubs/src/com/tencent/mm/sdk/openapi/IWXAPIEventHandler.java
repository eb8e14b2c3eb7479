/*
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler, which IWXAPI.handleIntent calls.
 * The stand-in only ever answers (onResp); it never sends requests to the app (onReq).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
