/*
 * Stand-in for the Umeng feedback SDK's DevReply: a message from the developers in a feedback
 * Conversation. Nothing answers in the stand-in, so none is ever made.
 */
package com.umeng.fb.model;

public class DevReply extends Reply {

	DevReply(String content, long createdAt) {
		super(content, createdAt);
	}
}
