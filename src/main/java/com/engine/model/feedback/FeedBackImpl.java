/*
 * Builds the feedback request, the user id and the message text, on a fresh BURequest each call
 * from one shared instance.
 */
package com.engine.model.feedback;

import com.engine.http.BURequest;

/**
 * Requests of the feedback screen (FeedBackService).
 */
public class FeedBackImpl {

	private static final FeedBackImpl INSTANCE = new FeedBackImpl();

	private FeedBackImpl() {
	}

	public static FeedBackImpl getInstance() {
		return INSTANCE;
	}

	public BURequest feedback(long userid, String content) {
		return new BURequest().put("userid", userid).put("content", content);
	}
}
