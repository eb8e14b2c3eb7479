/*
 * Plays one video from the intent's "url" in a VideoView with standard media controls, showing the
 * "title" and "publishTime" extras above it. A progress bar stays visible until the player is
 * prepared or reports an error. A missing URL hides the bar and shows a message instead of
 * playing. Playback pauses in onPause and is released in onDestroy.
 */
package com.drarono.carhousekeeper.yongche;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.widget.TitleView;

/**
 * 播放视频列表中的mp4视频。Intent参数："url"视频地址，"title"标题，"publishTime"发布时间，"videoid"视频id。
 */
public class VideoPlayerActivity extends BaseActivity {

	private VideoView mVideoView;
	private ProgressBar mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		String title = getIntent().getStringExtra("title");
		// Missing extras show as empty text rather than null.
		titleView.setCenterTitieText(title == null ? "" : title);
		String publishTime = getIntent().getStringExtra("publishTime");
		((TextView) findViewById(R.id.video_publish_time)).setText(publishTime == null ? "" : publishTime);

		mLoading = (ProgressBar) findViewById(R.id.video_loading);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoading.setVisibility(View.GONE);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mLoading.setVisibility(View.GONE);
				ToastUtils.showMessage(getApplicationContext(), "视频播放失败");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the toast is the only message.
				return true;
			}
		});

		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			mLoading.setVisibility(View.GONE);
			ToastUtils.showMessage(getApplicationContext(), "视频地址不存在");
			// Returning here leaves the view without a URI. onPause and onDestroy still call pause
			// and stopPlayback on it.
			return;
		}
		mVideoView.setVideoURI(Uri.parse(url));
		// start may be called before preparation; VideoView begins playing once prepared.
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	@Override
	protected void onDestroy() {
		// Releases the media player before the activity is torn down.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
