/*
 * Part of the stand-in for the Umeng feedback SDK: the feedback screen that
 * FeedbackAgent.startFeedbackActivity opens (manifest: <activity android:name="com.umeng.fb.ConversationActivity" />).
 * It lists the messages of the default conversation kept on the device, and a box with a send
 * button adds the typed text as a user message and syncs it.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class ConversationActivity extends Activity {

	private Conversation mConversation;
	private ArrayAdapter<String> mAdapter;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		mConversation = new FeedbackAgent(this).getDefaultConversation();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		mInput = new EditText(this);
		mInput.setHint("请输入您的意见和建议");
		bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mInput.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					return;
				}
				mConversation.addUserReply(text);
				mInput.setText("");
				mConversation.sync(new Conversation.SyncListener() {
					@Override
					public void onReceiveDevReply(List<DevReply> replies) {
					}

					@Override
					public void onSendUserReply(List<Reply> replies) {
						showReplies();
					}
				});
			}
		});
		bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		showReplies();
	}

	private void showReplies() {
		mAdapter.clear();
		for (Reply reply : mConversation.getReplyList()) {
			mAdapter.add(DateFormat.format("yyyy-MM-dd kk:mm", reply.createdAt) + "\n" + reply.content);
		}
		mAdapter.notifyDataSetChanged();
	}
}
