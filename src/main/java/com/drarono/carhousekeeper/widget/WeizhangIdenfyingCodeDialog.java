/*
 * Shows a captcha dialog: getIndenfying stores the caller's callback and starts a background
 * download of the image from the given URL. On an HTTP 200 reply, the task saves the "attach"
 * header and the decoded "hint" header into header, shows the hint and then the bitmap. Any
 * failure reports through callback.getFail. The confirm button hands header and the typed text to
 * callback.getComplete. The dialog must be created before getIndenfying runs, because the task's
 * first step uses the image view.
 */
package com.drarono.carhousekeeper.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.interfaces.IndenfyingCodeCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class WeizhangIdenfyingCodeDialog extends Dialog implements
		android.view.View.OnClickListener {

	private ImageView mIdenfying;
	private IndenfyingCodeCallback callback;
	private EditText mText;
	private TextView mHihtTV;
	private TextView mBtn;
	private TextView mCancleBtn;
	/**
	 * Slot 0 holds the "attach" header and slot 1 the hint or a default prompt; the same array
	 * object is passed to getComplete.
	 */
	private String[] header = new String[2];
	/**
	 * Written on the worker thread and by myHander, and read by runnableUi when it sets the hint
	 * label.
	 */
	private String hint;

	public WeizhangIdenfyingCodeDialog(Context context, int theme) {
		super(context, theme);
		Window wind = getWindow();
		WindowManager.LayoutParams params = wind.getAttributes();
		params.gravity = Gravity.CENTER;
		wind.setAttributes(params);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.actvity_idenfying_dialog);

		initView();
		initEvent();
	}

	private void initView() {
		mIdenfying = (ImageView) this.findViewById(R.id.idenfying_iv);
		mText = (EditText) this.findViewById(R.id.idenfying_et);
		mHihtTV = (TextView) this.findViewById(R.id.idenfying_tv);
		mBtn = (TextView) this.findViewById(R.id.idenfying_btn);
		mCancleBtn = (TextView) this.findViewById(R.id.idenfying_btn_cancle);
	}

	private void initEvent() {
		mBtn.setOnClickListener(this);
		mCancleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idenfying_btn_cancle:
			this.dismiss();
			break;
		case R.id.idenfying_btn:
			// The dialog is not dismissed here, so the callback decides whether to close it or
			// request a new image.
			callback.getComplete(header, mText.getText().toString());
			break;

		default:
			break;
		}

	}

	public void getIndenfying(String url, IndenfyingCodeCallback callback) {
		this.callback = callback;

		new getIndenfyingImageTask().execute(url);

		// Clears any code typed for a previous image; the view is null if the dialog was never
		// created.
		if (mText != null) {
			mText.setText("");
		}
	}

	private class getIndenfyingImageTask extends
			AsyncTask<String, Object, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIdenfying.setImageResource(R.drawable.default_image);
		}

		@Override
		protected Bitmap doInBackground(String... path) {
			String url = path[0];
			Bitmap bitmap = null;
			InputStream is;
			Message message = new Message();
			try {
				URL imgUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imgUrl
						.openConnection();
				conn.setDoOutput(true);
				// A 5000 ms limit applies only to connecting; no read timeout is set.
				conn.setConnectTimeout(5000);
				conn.setUseCaches(false);

				// This is a static setting, so it applies to every HttpURLConnection in the
				// process, not just this one.
				HttpURLConnection.setFollowRedirects(true);

				conn.connect();

				// Any other status leaves bitmap null, so onPostExecute reports failure and header
				// keeps its earlier values.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					header[0] = conn.getHeaderField("attach");
					String temp = conn.getHeaderField("hint");
					if (!TextUtils.isEmpty(temp)) {
						header[1] = URLDecoder.decode(temp);
					} else {
						header[1] = "请输入图片中的验证码";
					}

					is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which also leads to the
					// failure path.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					message.what = 2;
					message.obj = header[1];
					hint = header[1];

					// handleMessage is called directly, so it runs on this worker thread. post
					// then queues runnableUi to the thread that owns myHander.
					myHander.handleMessage(message);
					myHander.post(runnableUi);
				}
			} catch (Exception e) {
				bitmap = null;
			}
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			if (result != null) {
				mIdenfying.setImageBitmap(result);
			} else {
				callback.getFail("网络好像有点问题！");
			}

		}

	}

	/**
	 * No Looper is passed, so the handler binds to the thread that constructs the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHander = new Handler() {
		public void handleMessage(Message msg) {
			int block = msg.what;

			switch (block) {
			case 2:
				hint = (String) msg.obj;
				break;
			}
		}
	};

	Runnable runnableUi = new Runnable() {
		public void run() {
			mHihtTV.setText(hint);
		}
	};

}
