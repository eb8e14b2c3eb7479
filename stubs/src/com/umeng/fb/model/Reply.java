/*
 * Stand-in for the Umeng feedback SDK's Reply: one message of a feedback Conversation
 * (the user's own messages; DevReply is a message from the developers).
 */
package com.umeng.fb.model;

public class Reply {

	public final String content;
	/** Milliseconds since the epoch when it was written. */
	public final long createdAt;

	Reply(String content, long createdAt) {
		this.content = content;
		this.createdAt = createdAt;
	}
}
