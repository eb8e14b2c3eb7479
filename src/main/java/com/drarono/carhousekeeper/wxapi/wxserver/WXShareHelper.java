/*
 * Wraps the WeChat IWXAPI as a lazily created singleton registered under APP_ID. shareByWeixin
 * builds a message from a ShareContent, shrinks any image to a square thumbnail, picks the chat or
 * timeline scene and sends the request. WXEntryActivity uses getApi to route the reply back.
 */
package com.drarono.carhousekeeper.wxapi.wxserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享：把ShareContent发给好友（shareType 0）或朋友圈（shareType 1）。
 * 微信的回应由WXEntryActivity收到。
 */
public class WXShareHelper {
	/** 在微信开放平台登记的应用id */
	public static final String APP_ID = "wxcarhousekeeper";
	/** 缩略图的边长，微信要求缩略图不超过32KB */
	private static final int THUMB_SIZE = 120;

	private static WXShareHelper sInstance;
	private IWXAPI mApi;
	private Context mContext;

	private WXShareHelper(Context context) {
		// Keeping the application context lets the singleton outlive the activity passed to
		// getInstance.
		mContext = context.getApplicationContext();
		mApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
		mApi.registerApp(APP_ID);
	}

	/**
	 * synchronized so two threads cannot both create and register the API. Later calls ignore
	 * their context argument.
	 */
	public static synchronized WXShareHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new WXShareHelper(context);
		}
		return sInstance;
	}

	public IWXAPI getApi() {
		return mApi;
	}

	/**
	 * @param shareType 0分享给好友，1分享到朋友圈
	 * @return 是否已交给微信
	 */
	public boolean shareByWeixin(ShareContent content, int shareType) {
		if (!mApi.isWXAppInstalled()) {
			Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
			return false;
		}
		WXMediaMessage msg = new WXMediaMessage(content.getMediaObject());
		msg.title = content.getTitle();
		msg.description = content.getContent();
		Bitmap image = content.getImage();
		if (image != null) {
			// Scales to a fixed square, so a 400x300 image becomes 120x120 and its aspect ratio is
			// lost.
			Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
			msg.setThumbImage(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Each request gets its own transaction: "webpage" followed by the current milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Only 1 selects the timeline; 0 and any other value send to a chat.
		req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// sendReq only reports whether the request was handed over. The share's outcome arrives
		// later in WXEntryActivity.onResp.
		return mApi.sendReq(req);
	}
}
