/*
 * Title bar that switches between a plain title and a search bar with back, right, voice and
 * cancel controls. A bit mask chooses which parts are visible, and setLayoutFlag and addLayoutFlag
 * change it and re-run changeView. The current search text decides whether the voice or the cancel
 * button shows, and text from the speech recognizer is appended to the search field. Back and
 * right clicks go to OnClickCallBack listeners, and back finishes the hosting Activity when no
 * listener is set.
 */
package com.drarono.carhousekeeper.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.interfaces.OnClickCallBack;
import com.drarono.carhousekeeper.parser.XunFeiJsonParser;
import com.drarono.carhousekeeper.util.ToastUtils;

public class AskTitleView extends LinearLayout implements View.OnClickListener {
    /**
     * Each constant is a distinct bit, so flags combine with | and are tested with &. For example,
     * SEARCH_NOMAL is 2|4|1|8 = 15, and TITLE is 16.
     */
    public static int RIGHT = 0x01;
    public static int BACK = 0x01 << 1;
    public static int VOICE = 0x01 << 2;
    public static int SEARC_VIEW = 0x01 << 3;
    public static int TITLE = 0x01 << 4;

    public static int SEARCH_NOMAL = BACK | VOICE | RIGHT | SEARC_VIEW;
    public static int TITLE_NOMAL = TITLE;

    private View myView;

    /**
     * Defaults to title only, so a fresh view shows the title and hides the back, right, voice,
     * cancel and search-frame parts.
     */
    private int mLayoutFlag = TITLE_NOMAL;

    private View mSearchFrameView;
    private ImageButton mBackButton;
    private Button mRightButton;
    private ImageButton mVioceButton;
    private ImageButton mCancleButton;
    private TextView mTitleText;
    private EditText mSearchEditText;
    private OnClickCallBack mBackBtnListener;
    private OnClickCallBack mRightBtnListener;
    private Context mContext;

    public AskTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initData();
    }

    private void initView() {
        myView = LayoutInflater.from(mContext).inflate(R.layout.ask_common_search, null);
        addView(myView);
        // The lookups run on this view after addView, so the inflated layout's children are found
        // through it.
        mSearchFrameView = this.findViewById(R.id.search_frame);
        this.mBackButton = (ImageButton) findViewById(R.id.back_btn);
        this.mBackButton.setOnClickListener(this);
        this.mRightButton = (Button) findViewById(R.id.right_btn);
        this.mRightButton.setOnClickListener(this);
        this.mVioceButton = (ImageButton) findViewById(R.id.voice_btn);
        this.mVioceButton.setOnClickListener(this);
        this.mCancleButton = (ImageButton) findViewById(R.id.cancle_btn);
        this.mCancleButton.setOnClickListener(this);
        this.mTitleText = (TextView) findViewById(R.id.title);
        this.mSearchEditText = (EditText) findViewById(R.id.search_edittext);
        this.mSearchEditText.setOnClickListener(this);
        // Clearing the field before changeView makes the cancel button start out hidden.
        mSearchEditText.setText(null);

        // The recognizer is prepared before the first layout pass; its results later feed the
        // search field.
        mRecognizer.initRecognizer(mContext);
        changeView();

    }


    private void initData() {
    }

    Recognizer mRecognizer = new Recognizer() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result is parsed to text and appended with full stops removed, so several
            // partial results build up one query. The cursor then moves to the end.
            String text = XunFeiJsonParser.parseIatResult(results.getResultString());
            if (!TextUtils.isEmpty(text)) {
                mSearchEditText.append(text.replace("。", ""));
                mSearchEditText.setSelection(mSearchEditText.length());
            }
        }

        @Override
        public void onError(SpeechError error) {
            ToastUtils.showMessage(mContext, error.getErrorDescription());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (mBackBtnListener != null) {
                    mBackBtnListener.onClick();
                } else {
                    ((Activity) mContext).finish();
                }
                break;
            case R.id.right_btn:
                if (mRightBtnListener != null) {
                    mRightBtnListener.onClick();
                }
                break;
            case R.id.voice_btn:
                // The field is cleared before listening, so recognized text replaces the old query
                // instead of being added to it.
                mSearchEditText.setText(null);
                mRecognizer.show();
                ToastUtils.showMessage(mContext, mContext.getString(R.string.text_iat_begin));
                break;
            case R.id.cancle_btn:
                // The text is cleared and onCancel is called so the owner can reset whatever it
                // showed for the old query.
                mSearchEditText.setText("");
                if (mRightBtnListener != null) {
                    mRightBtnListener.onCancel();
                }
                break;
            default:
                break;


        }
    }
    public void setCursorVisible(boolean isShow){
        mSearchEditText.setCursorVisible(isShow);
    }

    /**
     * Registers the watcher directly, so unlike addTextChangedListener it does not update the
     * voice and cancel buttons.
     */
    public void setAddTextChangedListener(TextWatcher textWatcher) {
        mSearchEditText.addTextChangedListener(textWatcher);
    }

    public void setOnRightVisable(boolean isShow) {
        mRightButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取布局标志
     */
    public int getLayoutFlag() {
        return mLayoutFlag;
    }

    public void setLayoutFlag(int flag) {
        this.mLayoutFlag = flag;
        changeView();
    }

    /**
     * Adds bits to the current mask without clearing any. For example, TITLE_NOMAL plus BACK gives
     * 18, which shows the title and the back button.
     */
    public void addLayoutFlag(int flag) {
        this.mLayoutFlag |= flag;
        changeView();
    }

    public void setSearchHint(String hint) {
        mSearchEditText.setHint(hint);
    }

    public void setSearchHint(int resId) {
        mSearchEditText.setHint(resId);
    }

    /**
     * Setting the text from code also updates voice and cancel visibility directly.
     */
    public void setSearchtText(String text) {
        mSearchEditText.setText(text);
        changeSearchView(text);
    }

    public String getSearchText() {
        return mSearchEditText.getText().toString();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mSearchEditText.setOnEditorActionListener(listener);
    }

    public void addTextChangedListener(final TextWatcher textWatcher) {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textWatcher.onTextChanged(s, start, before, count);
                // The caller's watcher runs first, then the buttons follow the new text; typing
                // the first character hides voice and shows cancel.
                if (s != null) {
                    changeSearchView(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textWatcher.afterTextChanged(s);
            }
        });
    }

    public void setSearctTextOnClickListener(View.OnClickListener clickListener) {
        mSearchEditText.setOnClickListener(clickListener);
    }

    public void setSearchCursorVisible(boolean visable) {
        mSearchEditText.setCursorVisible(visable);
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    public void setRightBtn(String str) {
        this.mRightButton.setText(str);
    }

    public void setRightBtn(OnClickCallBack onClickListener) {
        this.mRightBtnListener = onClickListener;
    }

    public void setRightBtn(String str, OnClickCallBack onClickListener) {
        if (str != null) {
            this.mRightButton.setText(str);
        }
        this.mRightBtnListener = onClickListener;
    }

    /**
     * Sets the resource as the button's background instead of changing its text.
     */
    public void setRightBtn(int resource, OnClickCallBack onClickListener) {
        this.mRightButton.setBackgroundResource(resource);
        this.mRightBtnListener = onClickListener;
    }

    public void setRightBtnVisable(boolean isShow) {
        this.mRightButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setBackBtn(OnClickCallBack onClickListener) {
        this.mBackBtnListener = onClickListener;
    }


    /**
     * Empty text shows the voice button (when VOICE is set) and hides cancel; any text hides
     * voice and shows cancel.
     */
    private void changeSearchView(CharSequence s) {
        mVioceButton.setVisibility(s.length() > 0 || (mLayoutFlag & VOICE) == 0 ? View.GONE : View.VISIBLE);
        mCancleButton.setVisibility(s.length() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * This runs from initView and after every flag change. It sets the right button's visibility
     * from the RIGHT bit, overriding any earlier setRightBtnVisable or setOnRightVisable call.
     */
    private void changeView() {
        mTitleText.setVisibility((mLayoutFlag & TITLE) == 0 ? View.GONE : View.VISIBLE);
        mBackButton.setVisibility((mLayoutFlag & BACK) == 0 ? View.GONE : View.VISIBLE);
        mRightButton.setVisibility((mLayoutFlag & RIGHT) == 0 ? View.GONE : View.VISIBLE);
        mVioceButton.setVisibility((mLayoutFlag & VOICE) == 0 ? View.GONE : View.VISIBLE);
        mSearchFrameView.setVisibility((mLayoutFlag & SEARC_VIEW) == 0 ? View.GONE : View.VISIBLE);
        // This runs last and decides the voice button, showing it only for empty text when VOICE
        // is set.
        changeSearchView(mSearchEditText.getText().toString());
    }
}
