/*
 * Full-screen image view: initData shows the "imageUrl" argument through the app's FinalBitmap, or
 * the default image, and a tap closes the host activity with a scale animation.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;

/**
 * 全屏看图：显示参数"imageUrl"的图片，点一下关闭
 */
public class PictureFragment extends BaseFragment {

	private ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_picture, container, false);
	}

	@Override
	public void initView() {
		mImageView = (ImageView) findViewById(R.id.picture_iv);
	}

	@Override
	public void initData() {
		// Missing arguments, a missing key and an empty string all fall through to the default
		// image.
		String imageUrl = getArguments() == null ? null : getArguments().getString("imageUrl");
		if (!TextUtils.isEmpty(imageUrl)) {
			KeeperApp.getInstance().getBitmapManager().display(mImageView, imageUrl);
		} else {
			mImageView.setImageResource(R.drawable.default_image);
		}
	}

	@Override
	public void setEventListener() {
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				// Called right after finish so the scale-out animation replaces the default
				// closing transition of this activity.
				getActivity().overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
		});
	}

	@Override
	public void initNetData() {
	}
}
