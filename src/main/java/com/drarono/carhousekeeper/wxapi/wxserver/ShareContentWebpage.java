/*
 * Shares a web link: getMediaObject wraps getURL in a WXWebpageObject. The title, description and
 * image still come from ShareContent.
 */
package com.drarono.carhousekeeper.wxapi.wxserver;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 以网页链接的形式分享
 */
public class ShareContentWebpage extends ShareContent {

	public ShareContentWebpage(String title, String content, String url, Bitmap image) {
		super(title, content, url, image);
	}

	@Override
	protected WXMediaMessage.IMediaObject getMediaObject() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getURL();
		return webpage;
	}
}
