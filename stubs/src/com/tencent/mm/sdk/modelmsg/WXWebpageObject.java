/*
 * Stand-in for the old WeChat SDK's WXWebpageObject: a web page link as the media of a
 * WXMediaMessage.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
