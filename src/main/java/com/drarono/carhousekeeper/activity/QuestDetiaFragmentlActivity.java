/*
 * Shows one question's detail and lets the user either add to their own question or answer someone
 * else's. initData requests the detail by the intent's "questid". DataCallBack picks a fragment
 * from the reply and sets mTypeId, which onClick and commitQuest later read to choose the
 * validation text and the server call. Submitting without a stored token opens the login screen
 * and sets an auto-commit flag, and onResume sends the typed text once the user returns logged in.
 * Every submit reply goes through hanldBtnClick, which clears the input and reloads the detail on
 * success.
 */
package com.drarono.carhousekeeper.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.fragment.NoDataFragment;
import com.drarono.carhousekeeper.activity.fragment.NoNetFragment;
import com.drarono.carhousekeeper.activity.fragment.ResolvedQuestFragment;
import com.drarono.carhousekeeper.activity.fragment.UnsolvedQuestFragment;
import com.drarono.carhousekeeper.activity.fragment.UnsolvedUserFragment;
import com.drarono.carhousekeeper.controller.AccountController;
import com.drarono.carhousekeeper.controller.QuestControler;
import com.drarono.carhousekeeper.db.model.QuestDetialModel;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.drarono.carhousekeeper.widget.TitleView;

import java.util.Map;

/**
 * @ClassName: QuestDetiaFragmentlActivity
 * @Description: 问题详情
 */
public class QuestDetiaFragmentlActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String TAG = "QuestDetialActivity";

    private TitleView mTitleView;
    private Context mContext;
    /** 加载中...... */
    private View mLoadingView;

    private Button mQuestBottomButton; 
    
    private EditText mQuestEditText;
    /** 判断是不是用户自己的问题*/
    public static final String IS_FROM = "isfrom";
    
    /**
     * The TAB values are passed to fragments through setData. TAB_USER_DETIAL and TAB_NO_ASK are
     * also stored in mTypeId to pick the submit path.
     */
    public static final int TAB_USER_DETIAL = 0x00; // 未解决,用户查看的
    
    public static final int TAB_RESOLVED = 0x01;  // 已解决问题
    
    public static final int TAB_NO_ASK = 0x02; // 未解决，非用户查看的
    
    public static final int TAB_USER_MESSASGE = 0x03; // 未登录；验证用户登录状态
    
    /**
     * Compared with the "Status" entry of a submit reply; equality is the only case reported as
     * success.
     */
    public static final int SUCCESS = 2;
    
    /**
     * Starts at 0, which equals TAB_USER_DETIAL, and changes only when DataCallBack handles an
     * unsolved question. A resolved, empty or failed load leaves it as it was.
     */
    private int mTypeId;
    
    private ProgressDialog mProgressDialog; // 问题提交中弹出框
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };
    
    @Override
    public void initView() {
        setContentView(R.layout.view_quest_detial);
        mContext = this;
        mTitleView = (TitleView)findViewById(R.id.title_layout);
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE1);
        mTitleView.setCenterTitieText("问题详情");
        
        mTitleView = (TitleView)findViewById(R.id.title_layout);
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE1);
        mTitleView.setRightImg1BtnBackground(R.drawable.ask_new_question);
        
        // Asking a new question needs a login. Without one, the login screen opens with an empty
        // "fromintent", so no auto-commit is set.
        mTitleView.setRightImg1BtnClickEvent(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "qa-detail-ask");
                // ToolBox.isLogin gates this button, whereas submitting checks the stored token
                // instead.
                if (ToolBox.isLogin()) {
                    
                    Intent i = new Intent(mContext,QuestFragmentActivity.class);
                    startActivity(i);
                } else {
                    toLoginActivity();
                }
            }
        });
        
        mQuestEditText = (EditText) findViewById(R.id.quest_detial_center_text);
        
        mQuestBottomButton = (Button) findViewById(R.id.quest_detial_button);
        mLoadingView = findViewById(R.id.comm_loading);
        initProgressDialog();
    }
    
    @Override
    public void initData() {
        // The loading view stays visible until DataCallBack hides it, whatever the result.
        mLoadingView.setVisibility(View.VISIBLE);
        QuestControler.getQuestDetial(this, new DataCallBack(), getIntent().getStringExtra("questid"), 1);
    }
    
    
    
    @Override
    public void initNetData() {

    }

    @Override
    public void setEventListener() {
        mQuestBottomButton.setOnClickListener(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Requires both a login and the flag saved in onClick. The flag is removed before sending
        // so the text is committed only once, even if onResume runs again.
        if (ToolBox.isLogin() && TextUtils.equals(UserInfoPreferenceUtils.getUserAutoCommmit(), "autoCommit")) {
            UserInfoPreferenceUtils.removeUserAutoCommmit();
            commitUserQuest();
        }
    }
    
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading_upload_txt));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    
    /**
     * Shows the progress dialog that hanldBtnClick dismisses when the reply arrives.
     */
    private void commitUserQuest() {
        ToolBox.hideSoftKeyBoard(this);
        ToolBox.showDialog(this, mProgressDialog);
        commitQuest(mQuestEditText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quest_detial_button:
                // Empty text is rejected only for the two unsolved types; other values of mTypeId
                // go straight to the token check.
                if (mTypeId == TAB_USER_DETIAL) {
                    MobclickAgent.onEvent(this, "qa-detail-add");
                    if (TextUtils.isEmpty(mQuestEditText.getText().toString())) {
                        Toast.makeText(this, "补充内容不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }else if(mTypeId == TAB_NO_ASK){
                    MobclickAgent.onEvent(this, "qa-detail-answer");
                    if (TextUtils.isEmpty(mQuestEditText.getText().toString())) {
                        Toast.makeText(this, "回答内容不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                
             
                // Without a token the login screen is opened with the typed text and question ids;
                // the auto-commit flag makes onResume send the text once logged in.
                if (TextUtils.isEmpty(UserInfoPreferenceUtils.getUserToken())) {
                    UserInfoPreferenceUtils.saveUserAutoCommit("autoCommit");
                    Intent mIntent = new Intent(this,UserFragmentActivity.class);
                    mIntent.putExtra("user_layout_type", 1);
                    mIntent.putExtra("fromintent", "isreply");
                    mIntent.putExtra("userid",getIntent().getStringExtra("userid"));
                    mIntent.putExtra("queststr", mQuestEditText.getText().toString().trim());
                    mIntent.putExtra("questid", getIntent().getStringExtra("questid"));
                    startActivity(mIntent);
                } else {
                    commitUserQuest();
                }

                break;
        }
    }
    
    public void hanldBtnClick(Map reuslt,int state){
        ToolBox.dismissDialog(this, mProgressDialog);
        // The input is cleared on failure too, so a failed reply discards the typed text.
        mQuestEditText.setText("");
        // "Status" must hold a numeric String. On success the detail is requested again so the new
        // reply or addition appears.
        if (reuslt != null && Integer.parseInt((String) reuslt.get("Status")) == SUCCESS) {
            Toast.makeText(this, "提交成功！", Toast.LENGTH_LONG).show();
            QuestControler.getQuestDetial(this, new DataCallBack(), getIntent().getStringExtra("questid"), 1);
        }else{
            Toast.makeText(this, "您的网络出错啦！", Toast.LENGTH_LONG).show();
        }
    }
    
    public void commitQuest(String replyText){
        // A type other than these two sends no request.
        if(mTypeId == TAB_USER_DETIAL){
            //用户追问
            cancel();
            AccountController.subJoin(this, new DefaultHttpCallback<Map>(){

                @Override
                public void onReceive(Map reuslt, int state) {
                    hanldBtnClick(reuslt, 0);
                }
                
            }, replyText,getIntent().getStringExtra("questid"),UserInfoPreferenceUtils.getUserToken());
        }else if(mTypeId == TAB_NO_ASK){
            //用户回答
            cancel();
            // The intent's "userid" is the question owner written by DataCallBack. If it matches
            // the signed-in user, the text goes out as an addition through subJoin. Otherwise it
            // goes out as an answer through anSwer, which takes the token, question id and text in
            // a different argument order.
            if (TextUtils.equals(UserInfoPreferenceUtils.getUserId(), getIntent().getStringExtra("userid"))) {
                AccountController.subJoin(this, new DefaultHttpCallback<Map>(){

                    @Override
                    public void onReceive(Map reuslt, int state) {
                        hanldBtnClick(reuslt, 0);
                    }
                    
                }, replyText,getIntent().getStringExtra("questid"),UserInfoPreferenceUtils.getUserToken());
            }else{
                QuestControler.anSwer(this, new DefaultHttpCallback<Map>(){

                    @Override
                    public void onReceive(Map reuslt, int state) {
                        hanldBtnClick(reuslt, TAB_NO_ASK);
                    }
                    
                }, UserInfoPreferenceUtils.getUserToken(),getIntent().getStringExtra("questid"),replyText);
            }
        }
    }
    
    private void toLoginActivity(){
        Intent mIntent = new Intent(this,UserFragmentActivity.class);
        mIntent.putExtra("user_layout_type", 1);
        mIntent.putExtra("fromintent", "");
        startActivity(mIntent);
    }
    
    class DataCallBack extends DefaultHttpCallback<QuestDetialModel>{

        @Override
        public void onReceive(QuestDetialModel result, int state) {
            mLoadingView.setVisibility(View.GONE);
            // Cases are tried in order: a null result shows the no-network fragment, an empty id
            // the no-data fragment, status "2" the resolved view, an owner matching the signed-in
            // user the own-question view, and any other question the answer view.
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            if(result == null){
                NoNetFragment mNetFragment = new NoNetFragment();
                mTransaction.replace(R.id.fragment_content, mNetFragment);
            } else if(TextUtils.isEmpty(result.getmId())){
                NoDataFragment mNoDataFragment = new NoDataFragment();
                mTransaction.replace(R.id.fragment_content, mNoDataFragment);
            }else if(TextUtils.equals("2", result.getmStatus())){
                ResolvedQuestFragment resolvedFragment = new ResolvedQuestFragment();
                // Each of the three question fragments receives the intent's "queststr" along with
                // its TAB constant and the loaded model.
                resolvedFragment.setData(getIntent().getStringExtra("queststr"), TAB_RESOLVED);
                resolvedFragment.setQuestDetial(result);
                mTransaction.replace(R.id.fragment_content, resolvedFragment);
            }else if(TextUtils.equals(UserInfoPreferenceUtils.getUserId(), result.getmUserId())){
                mTypeId = TAB_USER_DETIAL;
                UnsolvedUserFragment unsolvedUserFragment = new UnsolvedUserFragment();
                unsolvedUserFragment.setData(getIntent().getStringExtra("queststr"), TAB_USER_DETIAL);
                unsolvedUserFragment.setQuestDetial(result);
                mTransaction.replace(R.id.fragment_content, unsolvedUserFragment);
            }else{
                mTypeId = TAB_NO_ASK;
                // Stores the owner id on the activity's intent so that commitQuest and the login
                // extras in onClick can compare it with the current user.
                getIntent().putExtra("userid", result.getmUserId());
                UnsolvedQuestFragment unsolvedFragment = new UnsolvedQuestFragment();
                unsolvedFragment.setData(getIntent().getStringExtra("queststr"), TAB_NO_ASK);
                unsolvedFragment.setQuestDetial(result);
                mTransaction.replace(R.id.fragment_content, unsolvedFragment);
            }
            // commitAllowingStateLoss avoids an exception when the reply arrives after the
            // activity's state has been saved.
            mTransaction.commitAllowingStateLoss();
        }
        
    }
}
