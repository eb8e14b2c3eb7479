/*
 * Runs one dictation session with the iFlytek SpeechRecognizer: initRecognizer creates the
 * recognizer, and show opens a progress dialog and starts listening with an inner listener that
 * forwards each callback to this object. onEndOfSpeech and errors close the dialog, and results
 * and errors reach the subclass through the abstract onResult and onError.
 */
package com.drarono.carhousekeeper.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;

/**
 * 讯飞语音听写：show()弹出“请说话”的对话框并开始听写，结果和错误交给子类的onResult和onError。
 */
public abstract class Recognizer implements RecognizerListener {
	private Context mContext;
	private SpeechRecognizer mIat;
	private ProgressDialog mDialog;

	/**
	 * 创建听写对象，必须在show()之前调用
	 */
	public void initRecognizer(Context context) {
		mContext = context;
		mIat = SpeechRecognizer.createRecognizer(context);
	}

	/**
	 * 显示听写对话框并开始听写；点“说完了”结束说话，取消对话框则放弃这次听写
	 */
	public void show() {
		// Without initRecognizer, show does nothing.
		if (mIat == null) {
			return;
		}
		// The dialog only appears for an Activity context that is not finishing; listening starts
		// in either case.
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			// Built once and reused on later calls.
			if (mDialog == null) {
				mDialog = new ProgressDialog(mContext);
				mDialog.setMessage("请说话...");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "说完了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIat.stopListening();
					}
				});
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mIat.cancel();
					}
				});
			}
			mDialog.show();
		}
		// An error can come before the end of speech, so it closes the dialog as well.
		mIat.startListening(new RecognizerListener() {
			@Override
			public void onBeginOfSpeech() {
				Recognizer.this.onBeginOfSpeech();
			}

			@Override
			public void onEndOfSpeech() {
				Recognizer.this.onEndOfSpeech();
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				Recognizer.this.onResult(results, isLast);
			}

			@Override
			public void onError(SpeechError error) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Recognizer.this.onError(error);
			}
		});
	}

	@Override
	public void onBeginOfSpeech() {
	}

	@Override
	public void onEndOfSpeech() {
		// A subclass that overrides this method without calling super leaves the dialog open.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 听写结果，isLast为true表示本次听写的最后一段
	 */
	@Override
	public abstract void onResult(RecognizerResult results, boolean isLast);

	@Override
	public abstract void onError(SpeechError error);
}
