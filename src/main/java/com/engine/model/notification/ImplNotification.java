package com.engine.model.notification;

import com.engine.http.BURequest;

/**
 * Requests of the notification list (NotificationService).
 */
public class ImplNotification {

	private static final ImplNotification INSTANCE = new ImplNotification();

	private ImplNotification() {
	}

	public static ImplNotification getInstance() {
		return INSTANCE;
	}

	public BURequest get(long userid, String usercarid) {
		return new BURequest().put("userid", userid).put("usercarid", usercarid);
	}

	/** msgids is a comma-separated list; isall "Y" deletes all of the car's notifications. */
	public BURequest delete(String usercarid, String msgids, String isall) {
		return new BURequest().put("usercarid", usercarid).put("msgids", msgids).put("isall", isall);
	}

	/** Marks one notification as read. */
	public BURequest mark(String msgid) {
		return new BURequest().put("msgid", msgid);
	}
}
