/*
 * Lets the user compose a question from typed text, speech recognition and an optional photo, then
 * submits it. A picture arrives either through a bundle passed in before the view exists or
 * through onActivityResult, which stores the returned Intent and its request code in mPicIntent
 * and mFlag; initPic then decodes it, and the same mFlag later picks how commitData encodes the
 * picture. Submitting goes commitContext (length check) to commitUserQuest, which either posts the
 * text directly or first uploads the Base64 image through OtherController.getImageUrl and then
 * posts the text with the returned URL in commitText. On success the activity finishes and the new
 * question's detail screen opens. onResume also triggers the submission after login when a saved
 * preference flag says so.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.QuestDetiaFragmentlActivity;
import com.drarono.carhousekeeper.controller.OtherController;
import com.drarono.carhousekeeper.controller.QuestControler;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.parser.XunFeiJsonParser;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.drarono.carhousekeeper.widget.Recognizer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AskNetFriendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Value of the server's "Status" field that commitText treats as success; any other status
     * shows the network-error toast.
     */
    private static final int    SUCCESS             = 2;
    private static final int    LOCAL_PHOTO_REQUEST_ID = 1; // 打开相册的请求ID
    private static final int    CAMERA_PHOTO_REQUEST_ID = 0; // 打开相机的请求ID
    private Activity            mContext;
    public EditText             mQuestDescribe;
    private ProgressDialog      mProgressDialog;
    private Intent              mPicIntent;
    private View                mSpeak;
    private ImageView           mCamera;
    private ImageView           mAlbum;
    /**
     * Trimmed description captured by commitContext; commitText posts this field, not the live
     * text of the box.
     */
    private String              mDescribeTxt;
    private ImageView           mPic;
    /**
     * JPEG bytes of the camera picture, filled only by handBundle and Base64-encoded in the camera
     * branch of commitData.
     */
    private ByteArrayOutputStream       mStream;
    private ImageView           picDelete;
    private String              mFile;
    private View                bottomLayout;
    /**
     * Preset question text given through setQuestStr before the view is built; initView copies it
     * into the box and puts the caret at its end.
     */
    public String               mQuestStr;
    /**
     * Decoded album picture, or null when decoding failed; the album branch of commitData uploads
     * it and reports an error when it is null.
     */
    private Bitmap              mPicBitamp;
    /**
     * Set on the first touch of the description box so its hint is cleared only once;
     * onActivityCreated resets it to false.
     */
    private boolean             isFrist;
    /**
     * Request code of the last picture result: 0 for camera, 1 for album. It defaults to 0, so
     * without an activity result the camera branch is the one taken.
     */
    private int                 mFlag;
    private Bundle              mBundle;
    /**
     * URL the server returned for the uploaded picture; it is null when nothing was uploaded and
     * is sent along with the text by commitText.
     */
    private String              imageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept so the progress dialog and toasts built later have a context; setContext can
        // replace it.
        mContext = getActivity();
        return inflater.inflate(R.layout.view_ask_net_friend, container, false);
    }

    public void setContext(Activity activity) {
        mContext = activity;
    }

    /**
     * Must be called before onActivityCreated, because that is the only place a stored bundle is
     * shown.
     */
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    /**
     * A non-null intent makes commitUserQuest take the picture upload path instead of posting text
     * only.
     */
    public void setIntent(Intent intent) {
    	mPicIntent = intent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFrist = false;
        initView();
        // Handled after initView because handBundle needs mPic and bottomLayout to have been
        // looked up.
        if (mBundle != null) {
            handBundle(mBundle);
        }
    }

    @Override
    public void initView() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.loading_upload_txt));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mQuestDescribe = (EditText) findViewById(R.id.ask_net_quest_describe);
        if (!TextUtils.isEmpty(mQuestStr)) {
        	mQuestDescribe.setText(mQuestStr);
        	mQuestDescribe.setSelection(mQuestStr.length());
        }
        mCamera = (ImageView) findViewById(R.id.camera);
        mAlbum = (ImageView) findViewById(R.id.album);
        mSpeak = (View) findViewById(R.id.speak);
        mPic = (ImageView) findViewById(R.id.cam_pic);
        bottomLayout = (View) findViewById(R.id.rl_bottom);
        picDelete = (ImageView) findViewById(R.id.iv_pic_delete);
        // Binds the recognizer to the activity here, before any speak click can call show.
        mRecognizer.initRecognizer(getActivity());

    }

    @Override
    public void initData() {

    }

    @Override
    public void initNetData() {

    }

    @Override
    public void setEventListener() {
        mQuestDescribe.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isFrist) {
                    isFrist = true;
                    mQuestDescribe.setHint("");
                }
                // Returning false lets the touch continue to the EditText, so focus and caret
                // placement still work.
                return false;
            }
        });
        mCamera.setOnClickListener(this);
        mAlbum.setOnClickListener(this);
        mPic.setOnClickListener(this);
        mSpeak.setOnClickListener(this);
        picDelete.setOnClickListener(this);
        mQuestDescribe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the camera thumbnail from the "data" extra, compresses it at full JPEG quality into
     * mStream for a later upload, and shows it with the picture bar.
     */
    private void handBundle(Bundle bundle) {
        Bitmap photo = (Bitmap) bundle.getParcelable("data");

        mStream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, mStream);
        bottomLayout.setVisibility(View.VISIBLE);
        mPic.setImageBitmap(photo);
    }

    /***********************
     * 处理取得的照片
     ***********************/
    private void initPic() {
        // Does nothing when no picture intent is stored; the branch comes from mFlag, which
        // onActivityResult sets to the request code just before calling this.
        if (mPicIntent != null) {
            switch (mFlag) {
                case CAMERA_PHOTO_REQUEST_ID:
                    Bundle bundle = mPicIntent.getExtras();
                    if (bundle != null) {
                        handBundle(bundle);
                    }
                    break;
                case LOCAL_PHOTO_REQUEST_ID:
                    // Two passes: the first, with inJustDecodeBounds, reads only the dimensions;
                    // the second decodes a scaled-down bitmap.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try {
                        InputStream in = getApplicationContext().getContentResolver()
                                .openInputStream(mPicIntent.getData());
                        BitmapFactory.decodeStream(in, null, options);
                        in.close();
                        options.inJustDecodeBounds = false;
                        // Scales toward a height of about 200 pixels: a 1000-pixel-high image
                        // gives 1000 / 200 = 5, while an image under 200 high gives 0, which is
                        // raised to 1 (no scaling).
                        int be = (int) (options.outHeight / (float) 200);
                        if (be <= 0) be = 1;
                        options.inSampleSize = be;
                        in = getApplicationContext().getContentResolver()
                                .openInputStream(mPicIntent.getData());
                        // The stream is opened again because the bounds pass already consumed the
                        // first one.
                        Bitmap bm = BitmapFactory.decodeStream(in, null, options);
                        in.close();
                        Matrix matrix = new Matrix();
                        // Keeps a copy without the rightmost and bottom 10 pixels, then recycles
                        // the source because only the copy is used afterwards.
                        mPicBitamp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth() - 10, bm.getHeight() - 10, matrix, true);
                        bm.recycle();

                    } catch (IOException e) {
                        e.printStackTrace();
                        mPicBitamp = null;
                    }
                    // This also runs when the file was not found. In that case mPicBitamp is
                    // null.
                    mPic.setImageBitmap(mPicBitamp);
                    bottomLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void setQuestStr(String str) {
    	mQuestStr = str;
    }

    @Override
    public void onResume() {
        super.onResume();
        //此处为免登录提问后发生页面跳转了，这时可以根据保存的标志后面为自动提问
        if (ToolBox.isLogin() && TextUtils.equals(UserInfoPreferenceUtils.getUserAutoCommmit(), "autoCommit")) {
        	//保证一次就已经了，就移除跳转以前的标志为普通提问
        	UserInfoPreferenceUtils.removeUserAutoCommmit();
        	// This path skips commitContext, so the length check is not repeated and mDescribeTxt
        	// keeps whatever value it already held.
        	commitUserQuest();
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Hides the keyboard whenever the fragment pauses, for example when the camera or picker
    	// opens.
    	ToolBox.hideSoftKeyBoard(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker delivers null data, which is ignored so the previous picture and its
        // request code stay. The request code is kept in mFlag because
        // both initPic and commitData choose their branch from it.
        if (data == null) return;
        mPicIntent = data;
        this.mFlag = requestCode;
        initPic();
    }

    /********************************
     * commit the user quest infomation
     *********************************/
    private void commitUserQuest() {
        // The dialog opens before either branch; the failure branches of commitData and the
        // commitText callback dismiss it.
        ToolBox.showDialog(mContext, mProgressDialog);
        // Whether a picture is attached is judged only by mPicIntent, which cleanPhoto sets back
        // to null.
        if (mPicIntent == null) {
            commitText();
        } else {
            commitData();
        }
    }

    public void commitContext() {
        // Trimming first means a description of spaces counts as empty; for example, "  abc  "
        // trims to 3 characters, so only the toast appears and nothing is sent.
        mDescribeTxt = mQuestDescribe.getText().toString().trim();
        if (mQuestDescribe.getText().toString().trim().length() < 6) {
        	Toast.makeText(getActivity(), "您的问题字数不能少于6个字", Toast.LENGTH_SHORT).show();
        } else {
            commitUserQuest();
        }
    }

    private void commitData() {
    	// The keyboard is hidden before the upload starts.
    	ToolBox.hideSoftKeyBoard(getActivity());
        switch (mFlag) {
            case CAMERA_PHOTO_REQUEST_ID:
                // mStream is only filled by handBundle, so a camera result whose bundle was
                // missing leaves it null and ends here.
                if (mStream == null) {
                    ToolBox.dismissDialog(mContext, mProgressDialog);
                    Toast.makeText(getActivity(), "出错了", Toast.LENGTH_LONG).show();
                } else {
                    Bundle bundle = mPicIntent.getExtras();
                    if (bundle != null) {
                        // Base64 flag 0 is DEFAULT, which also inserts line breaks into the
                        // encoded text.
                        mFile = new String(Base64.encode(mStream.toByteArray(), 0));
                        // The upload is asynchronous; only a non-empty result stores its
                        // "imageurl" entry and chains commitText, so the question is posted after
                        // the image URL is known.
                        OtherController.getImageUrl(AskNetFriendFragment.this, new DefaultHttpCallback<Map>() {

                            @Override
                            public void onReceive(Map result, int state) {
                                if (result == null || result.size() <= 0) {
                                    ToolBox.dismissDialog(mContext, mProgressDialog);
                                    Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_LONG).show();
                                } else {
                                    // If the map has no "imageurl" entry, String.valueOf turns the
                                    // null into the text "null".
                                    imageUrl = String.valueOf(result.get("imageurl"));
                                    commitText();
                                }
                            }
                        }, mFile);
                    }
                }
                break;
            case LOCAL_PHOTO_REQUEST_ID:
                if (mPicBitamp == null) {
                    ToolBox.dismissDialog(mContext, mProgressDialog);
                    Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_LONG).show();
                } else {
                    // The album bitmap goes through ToolBox.Bitmap2Bytes rather than mStream,
                    // which holds camera data only.
                    mFile = new String(Base64.encode(ToolBox.Bitmap2Bytes(mPicBitamp), 0));
                    OtherController.getImageUrl(AskNetFriendFragment.this, new DefaultHttpCallback<Map>() {

                        @Override
                        public void onReceive(Map result, int state) {
                            if (result == null || result.size() <= 0) {
                                ToolBox.dismissDialog(mContext, mProgressDialog);
                                Toast.makeText(getActivity(), "图片上传失败！", Toast.LENGTH_LONG).show();
                            } else {
                                imageUrl = String.valueOf(result.get("imageurl"));
                                commitText();
                            }
                        }

                    }, mFile);
                }
                break;
        }
    }
    
    private void commitText() {
        QuestControler.add(this, new DefaultHttpCallback<Map>() {

            @Override
            public void onReceive(Map result, int state) {
                ToolBox.dismissDialog(mContext, mProgressDialog);
                // Status arrives as a string and is parsed; a null map or any status other than 2
                // is reported as a network error.
                if (result != null && Integer.parseInt((String) result.get("Status")) == SUCCESS) {
                	Toast.makeText(getActivity(), "提交成功！", Toast.LENGTH_LONG).show();
                    // The asking screen finishes and the detail screen for the new question opens,
                    // with the server's "Id" passed as "questid".
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), QuestDetiaFragmentlActivity.class);
                    intent.putExtra("questid", (String) result.get("Id"));
                    startActivity(intent);
                } else {
                	Toast.makeText(getActivity(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
                }
            }

        }, UserInfoPreferenceUtils.getUserToken(), mDescribeTxt, imageUrl);
    }

    @Override
    public void onClick(View v) {
        // mPic is registered with this listener but has no case here, so taps on the picture do
        // nothing.
        switch (v.getId()) {
            case R.id.speak:
                // Each button logs its own analytics event plus an "ask_segment" event whose
                // "segment" value labels the chosen input mode.
                MobclickAgent.onEvent(mContext, "qa-ask-speak");
                HashMap<String, String> purchase_two = new HashMap<String, String>();
                purchase_two.put("segment", "语音");
                MobclickAgent.onEvent(getActivity(), "ask_segment", purchase_two);
                mRecognizer.show();
                
                break;
            case R.id.camera:
                MobclickAgent.onEvent(mContext, "qa-ask-camera");
                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("segment", "拍照");
                MobclickAgent.onEvent(getActivity(), "ask_segment", purchase);

                // With no output URI, the camera app returns only a small thumbnail in the "data"
                // extra, which is what handBundle reads.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(i, CAMERA_PHOTO_REQUEST_ID);
                break;
            case R.id.album:
                MobclickAgent.onEvent(mContext, "qa-ask-album");
                HashMap<String, String> purchase_one = new HashMap<String, String>();
                purchase_one.put("segment", "传图片");
                MobclickAgent.onEvent(getActivity(), "ask_segment", purchase_one);

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser result carries a content URI in getData, which the album branch of
                // initPic opens twice.
                startActivityForResult(Intent.createChooser(intent, "select image"), LOCAL_PHOTO_REQUEST_ID);

                break;
            case R.id.iv_pic_delete:
                cleanPhoto();
                break;
        }
    }

    /*******************
     * 删除选中照片
     ******************/
    private void cleanPhoto() {
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        build.setTitle(android.R.string.dialog_alert_title)
                .setTitle(android.R.string.dialog_alert_title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("确定要删除图片？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing mPicIntent makes the next submission text-only; mStream and
                        // mPicBitamp stay set, but they are read only on the picture path.
                        mPicIntent = null;
                        mFile = null;
                        mPic.setImageBitmap(null);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**********************************
     * 提问框是否有内容填写
     ***********************************/
    public boolean isAlertUser() {
        //判断用户是否有文字或者图片内容
        return !(mQuestDescribe.getText().toString().length() <= 0 &&
                (mPicIntent == null || (mPicIntent.getExtras() == null && mPicIntent.getData() == null)));
    }

    /**
     * Recognizer whose results are appended to the description rather than replacing it.
     */
    Recognizer mRecognizer = new Recognizer() {

        @Override
        public void onResult(RecognizerResult results, boolean arg1) {
            // Parses the recognizer JSON into text, strips the Chinese full stop, and moves the
            // caret to the end so typing continues after the dictated words.
            String text = XunFeiJsonParser.parseIatResult(results.getResultString());
            if (!TextUtils.isEmpty(text)) {
                mQuestDescribe.append(text.replace("。", ""));
                mQuestDescribe.setSelection(mQuestDescribe.length());
            }
        }

        @Override
        public void onError(SpeechError arg0) {
            // Recognition errors are shown as a toast, and the description is left unchanged.
            ToastUtils.showMessage(mContext, arg0.getErrorDescription());
        }
    };
}
