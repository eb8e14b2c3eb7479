/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent. The default conversation is kept on the
 * device (see model.Conversation); sync() marks its unsent messages sent. startFeedbackActivity
 * opens com.umeng.fb.ConversationActivity (the stand-in's own screen, which must be declared in
 * the manifest), where the user reads the conversation and writes to it.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public Conversation getDefaultConversation() {
		return new Conversation(mContext);
	}

	public void sync() {
		getDefaultConversation().sync(null);
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(mContext, ConversationActivity.class);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
