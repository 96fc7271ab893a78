/*
 * Plays the video whose address arrives as the Intent's data URI, in a VideoView with standard
 * media controls, starting at once and stopping playback when the screen is destroyed.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;

/**
 * 播放视频，地址为 Intent 的 data
 */
public class VideoViewPlayingActivity extends BaseActivity {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_video_playing);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(getIntent().getData());
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the player before the activity is torn down, releasing its media resources.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
