/*
 * Home screen of a question-and-answer section: it shows the signed-in user's photo, name and two
 * counts, and routes taps to search, voice input, asking a new question or the user's own
 * questions. Actions that need an account check ToolBox.isLogin and otherwise open a login screen
 * with extras naming this screen as the origin. Voice results from the Recognizer are parsed,
 * capped at 30 characters and handed to the search screen as the "queststr" extra. initView and
 * setEventListener override base-class hooks; setEventListener uses views looked up in initView,
 * so initView must run first. Each onResume clears typed text and refreshes the user block, first
 * from stored preferences and then from a server request.
 */
package com.drarono.carhousekeeper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.controller.AccountController;
import com.drarono.carhousekeeper.db.model.BbsUserModel;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.parser.XunFeiJsonParser;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.drarono.carhousekeeper.widget.CircularImage;
import com.drarono.carhousekeeper.widget.Recognizer;
import com.drarono.carhousekeeper.widget.TitleView;

public class AskAndQuestionHomeActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private EditText mSearchEdit;
    private TitleView mTitleView;
    private Activity mActivity;
    private CircularImage mUserImage;
    private TextView mUserName;
    private TextView myQuestions;
    private TextView myAnswers;
    private ImageView mSpeakBtn;
    private View bottomView;
    /**
     * Speech recognizer whose errors are ignored; each usable result starts a search at once, so
     * nothing from it is shown on this screen.
     */
    private Recognizer mRecognizer = new Recognizer() {
        public void onError(SpeechError error) {
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            String result = XunFeiJsonParser.parseIatResult(results.getResultString());
            // Skips empty results and any that begin with the full-width full stop, so a result
            // such as a lone "。" starts no search.
            if (TextUtils.isEmpty(result) || result.startsWith("。")) {
                return;
            }

            // The cap applies before full stops are stripped: a 40-character result keeps its
            // first 30 characters, and if 2 of those are "。" the query sent is 28 characters long.
            if (result.length() > 30) {
                result = result.substring(0,30);
            }

            Intent intent = new Intent(AskAndQuestionHomeActivity.this, SearchAndResultFragmentActivity.class);
            intent.putExtra("queststr", result.replace("。", ""));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView()
    {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.view_askquestion);
        mActivity = this;
        mTitleView = (TitleView)findViewById(R.id.title_layout);
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE1);
        mTitleView.setRightImg1BtnBackground(R.drawable.ask_new_question);
        // The right title button opens the ask screen only for a logged-in user; otherwise it goes
        // to login.
        mTitleView.setRightImg1BtnClickEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                MobclickAgent.onEvent(mActivity,"qa-ask-click");
                if (ToolBox.isLogin()) {
                    Intent intent = new Intent(mActivity, QuestFragmentActivity.class);
                    startActivity(intent);
                } else {
                    toLoginActivity();
                }
            }
        });

        mTitleView.setLeftImgBtnClickEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                performBackAction();
            }
        });
        mSearchEdit = (EditText)findViewById(R.id.askquest_txt_search);
        // With the cursor hidden the field acts as a button: its click, wired in setEventListener,
        // opens the search screen rather than editing here.
        mSearchEdit.setCursorVisible(false);
        mUserImage = (CircularImage)findViewById(R.id.iv_user_photo);
        mSpeakBtn = (ImageView)findViewById(R.id.speak_btn);
        bottomView = findViewById(R.id.ask_bottom_layout);
        mUserName = (TextView)findViewById(R.id.tv_user_name);
        myQuestions = (TextView)findViewById(R.id.tv_my_questions);
        myAnswers = (TextView)findViewById(R.id.tv_my_answers);
    }

    @Override
    public void onBackPressed()
    {
        performBackAction();
    }

    /**
     * Shared by the hardware back key and the title's left button: it starts MainActivity with
     * "weizhang_update" set to "expense" and finishes this screen instead of just popping back.
     */
    protected void performBackAction()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("weizhang_update", "expense");
        startActivity(intent);
        finish();
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void initNetData()
    {

    }

    @Override
    public void setEventListener()
    {
        mRecognizer.initRecognizer(this);
        mSearchEdit.setOnClickListener(this);
        mSpeakBtn.setOnClickListener(this);
        bottomView.setOnClickListener(this);
    }

    /**
     * Handles the reply to AccountController.getUserInfo. A null result changes nothing; if the
     * user is no longer logged in the counts show "--". Otherwise the counts are reloaded from
     * UserInfoPreferenceUtils rather than from the reply, whose quest count is only printed, and
     * the name and photo are refreshed.
     */
    class DataCallBack extends DefaultHttpCallback<BbsUserModel>
    {
        public void onReceive(BbsUserModel result, int state)
        {
            if (result != null) {
                if (!ToolBox.isLogin()) {
                    myQuestions.setText("--");
                    myAnswers.setText("--");
                } else {
                    String questCount = result.getQuestCount();
                    System.out.println("questCount:" + questCount);
                    // The questions field takes getUserAnswerCount and the answers field takes
                    // getUserReplyCount, the same pairing used in handleUserInfoView.
                    myQuestions.setText(UserInfoPreferenceUtils.getUserAnswerCount());
                    myAnswers.setText(UserInfoPreferenceUtils.getUserReplyCount());
                    setDataToLoginView();
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Returning from search leaves the typed text in place, so it is cleared and the hint
        // restored each time the screen comes back.
        String question = mSearchEdit.getText().toString().trim();
        if (question.length() > 0) {
            mSearchEdit.setText("");
            mSearchEdit.setHint("请描述您的问题...");
        }
        handleUserInfoView();
    }

    /**
     * When logged in, cached preference values are shown at once and a server request follows,
     * whose callback sets them again; when logged out the photo reverts to the default image and
     * both counts show "--".
     */
    private void handleUserInfoView() {
        if (ToolBox.isLogin()) {
            KeeperApp.getInstance().getBitmapManager().display(mUserImage, UserInfoPreferenceUtils.getUserImage());
            mUserName.setText(UserInfoPreferenceUtils.getUserName());
            myQuestions.setText(UserInfoPreferenceUtils.getUserAnswerCount());
            myAnswers.setText(UserInfoPreferenceUtils.getUserReplyCount());
            AccountController.getUserInfo(this, new DataCallBack(), UserInfoPreferenceUtils.getUserToken());
        } else {
            mUserImage.setImageResource(R.drawable.bg_defuat_user_image);
            myQuestions.setText("--");
            myAnswers.setText("--");
        }
    }

    /**
     * Dispatches the three views registered in setEventListener by id; any other id is ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.askquest_txt_search:
                MobclickAgent.onEvent(this, "qa-homesearch-click");
                Intent intent = new Intent(mActivity, SearchAndResultFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.speak_btn:
                MobclickAgent.onEvent(this,"qa-speak");
                if (mRecognizer != null) {
                    mRecognizer.show();
                }
                break;
            case R.id.ask_bottom_layout:
                MobclickAgent.onEvent(this,"qa-user-click");
                if (ToolBox.isLogin()) {
                    Intent i = new Intent(mActivity, MyAskAndQuestionsActivity.class);
                    startActivity(i);
                } else {
                    toLoginActivity();
                }
                break;
            default:
                break;
        }
    }

    private void setDataToLoginView() {
        mUserName.setText(UserInfoPreferenceUtils.getUserName());
        KeeperApp.getInstance().getBitmapManager().display(mUserImage, UserInfoPreferenceUtils.getUserImage());
    }

    /**
     * Does not finish this screen, so after login the user can return here and onResume refreshes
     * the user block.
     */
    private void toLoginActivity() {
        Intent intent = new Intent(this, UserFragmentActivity.class);
        intent.putExtra("user_layout_type", 1);
        intent.putExtra("fromintent", "answerandquestion");
        startActivity(intent);
    }
}
