/*
 * Holds the title, description, link and optional image of a share. WXShareHelper.shareByWeixin
 * copies these getters into a WXMediaMessage and asks the subclass's getMediaObject for the
 * message body.
 */
package com.drarono.carhousekeeper.wxapi.wxserver;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * 分享到微信的内容：标题、描述、链接和缩略图；子类决定以哪种消息分享
 */
public abstract class ShareContent {
	private String title;
	private String content;
	private String url;
	/**
	 * May be null, in which case shareByWeixin sends no thumbnail.
	 */
	private Bitmap image;

	protected ShareContent(String title, String content, String url, Bitmap image) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getURL() {
		return url;
	}

	public Bitmap getImage() {
		return image;
	}

	/**
	 * 微信消息中的媒体对象
	 */
	protected abstract WXMediaMessage.IMediaObject getMediaObject();
}
