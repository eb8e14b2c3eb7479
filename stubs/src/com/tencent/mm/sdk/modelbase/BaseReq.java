/*
 * Stand-in for the old WeChat SDK's BaseReq: a request sent with IWXAPI.sendReq.
 * transaction is given back in the response.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
