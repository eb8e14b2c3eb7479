/*
 * Button taps start a camera or gallery activity for a result. The camera writes to a fixed file
 * in the external cache (or the internal cache), whose Uri becomes the source when the result
 * arrives; the gallery returns its own Uri in the result data. onActivityResult hands the source
 * to cropAndSave, which reads it twice through decode, once for bounds and once subsampled, draws
 * it centre-cropped into a bitmap of the target size and writes a new timestamped JPEG into the
 * internal cache. A failure there shows a toast and leaves the screen open.
 */
package com.view.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.base.IBaseView;
import com.view.pub.BaseFun;
import com.drarono.carhousekeeper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the camera or the gallery, crops it from the centre to the int extras
 * target_width x target_height, saves it as a JPEG file of the app and returns that file's Uri as
 * the result data (RESULT_OK). Cancelling returns RESULT_CANCELED.
 */
public class UserHeadPicActivity extends BaseActivity<IBaseView, BasePresenter<IBaseView>> implements View.OnClickListener {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final String CAMERA_FILE = "head_pic_camera.jpg";

	private int mTargetWidth;
	private int mTargetHeight;
	private File mCameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_head_pic);
		initData();
		initView();
	}

	@Override
	protected BasePresenter<IBaseView> createPresenter() {
		return null;
	}

	@Override
	protected void initData() {
		// Without extras the target is 320 x 320.
		mTargetWidth = getIntent().getIntExtra("target_width", 320);
		mTargetHeight = getIntent().getIntExtra("target_height", 320);
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// The camera file has the same name each time, so a new photo overwrites the last one.
		mCameraFile = new File(dir, CAMERA_FILE);
	}

	@Override
	protected void initView() {
		findViewById(R.id.bt_camera).setOnClickListener(this);
		findViewById(R.id.bt_album).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_camera: {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full picture to this file; the camera's
				// result data is not read.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
				startForPicture(intent, REQUEST_CAMERA);
				break;
			}
			case R.id.bt_album: {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startForPicture(intent, REQUEST_ALBUM);
				break;
			}
			case R.id.bt_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void startForPicture(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// With no app to handle the intent, a toast is shown and the screen stays open.
			BaseFun.makeToast(this, "没有可用的应用");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick sets no result and keeps the screen open for another try.
		if (resultCode != RESULT_OK)
			return;
		Uri source = null;
		if (requestCode == REQUEST_CAMERA) {
			source = Uri.fromFile(mCameraFile);
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			source = data.getData();
		}
		// A gallery result without data ends here silently.
		if (source == null)
			return;
		Uri result = cropAndSave(source);
		if (result == null) {
			BaseFun.makeToast(this, "图片读取失败");
			return;
		}
		Intent intent = new Intent();
		intent.setData(result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Scales the picture to cover the target size, crops the middle and saves it; null on failure.
	 */
	private Uri cropAndSave(Uri source) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// This pass returns no bitmap and only fills outWidth and outHeight; unreadable input
			// leaves them not positive.
			decode(source, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0)
				return null;
			int sample = 1;
			// The sample doubles while the halved size still covers the target: 4000 x 3000 for
			// 320 x 320 gives 2, 4, then 8 (500 x 375), and stops because 250 is below 320.
			while (opts.outWidth / (sample * 2) >= mTargetWidth && opts.outHeight / (sample * 2) >= mTargetHeight)
				sample *= 2;
			// New options turn bounds-only decoding off for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = decode(source, opts);
			if (bitmap == null)
				return null;

			Bitmap target = Bitmap.createBitmap(mTargetWidth, mTargetHeight, Bitmap.Config.ARGB_8888);
			// The larger ratio makes the picture cover the target both ways: 500 x 375 into 320 x
			// 320 scales by 0.853 to about 427 x 320, and the translate shifts x by about -53 to
			// crop both sides equally.
			float scale = Math.max((float) mTargetWidth / bitmap.getWidth(), (float) mTargetHeight / bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate((mTargetWidth - bitmap.getWidth() * scale) / 2f, (mTargetHeight - bitmap.getHeight() * scale) / 2f);
			new Canvas(target).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
			// The source bitmap is freed before compressing, since only the target is needed from
			// here.
			bitmap.recycle();

			File out = new File(getCacheDir(), "head_pic_" + System.currentTimeMillis() + ".jpg");
			OutputStream os = new FileOutputStream(out);
			try {
				target.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				// The stream closes even if compress throws; the exception is then caught below
				// and gives null.
				os.close();
			}
			target.recycle();
			return Uri.fromFile(out);
		} catch (Exception e) {
			LOG.d(UserHeadPicActivity.class.getName(), "读取图片-异常：" + e.getMessage());
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws Exception {
		InputStream in = getContentResolver().openInputStream(uri);
		// A null stream makes decode return null, which cropAndSave treats as failure.
		if (in == null)
			return null;
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
