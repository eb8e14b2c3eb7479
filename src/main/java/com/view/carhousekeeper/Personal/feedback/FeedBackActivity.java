/*
 * Collects a free-text feedback message and passes it to the presenter, closing the screen once
 * the presenter reports success. The commit button starts disabled, and a text watcher turns it on
 * and off as the input changes between blank and non-blank. onFeedBack sends the current user's id
 * together with the trimmed text. Success arrives through feedbackSucceed, which hides the loading
 * indicator, shows the message as a toast and finishes the activity.
 */
package com.view.carhousekeeper.Personal.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.drarono.carhousekeeper.R;

public class FeedBackActivity extends BaseActivity<FeedBackContract.View, FeedBackPresenter> implements FeedBackContract.View{

    private EditText mFeedtext;
    private Button mCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initData();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("意见反馈");

        mFeedtext = (EditText) findViewById(R.id.et_feedtext);
        mCommit = (Button) findViewById(R.id.bt_commit);

        // The watcher is a field initialised at construction, so it already exists when initView
        // attaches it.
        mFeedtext.addTextChangedListener(mTextWatcher);
        // Selected and enabled are always set as an opposite pair: selected marks the "nothing to
        // send" look of the disabled button.
        mCommit.setSelected(true);
        mCommit.setEnabled(false);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // Whitespace-only input counts as empty, so "   " keeps the button disabled.
            if (content.isEmpty() || content.trim().length() == 0) {
                // 未输入
                mCommit.setSelected(true);
                mCommit.setEnabled(false);
            } else {
                // 已输入
                mCommit.setSelected(false);
                mCommit.setEnabled(true);
            }
        }
    };

    /**
     * Takes a View argument, the form an XML onClick handler needs; the user id comes from the
     * user that UserPresenter returns for this context.
     */
    public void onFeedBack(View view) {
        if (!mFeedtext.getText().toString().isEmpty()) {
            mPresenter.feedback(UserPresenter.getUser(this).getUserid(), mFeedtext.getText().toString().trim());
        }
    }

    @Override
    protected FeedBackPresenter createPresenter() {
        return new FeedBackPresenter(this);
    }

    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void feedbackSucceed(String msg) {
        cancelLoading();
        BaseFun.makeToast(this, msg);
        finish();
    }
}
