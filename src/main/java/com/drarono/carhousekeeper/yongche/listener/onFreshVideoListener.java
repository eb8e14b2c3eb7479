/*
 * Callback with one method, onFresh, called when the video list should reload.
 */
package com.drarono.carhousekeeper.yongche.listener;

/**
 * 通知视频列表刷新
 */
public interface onFreshVideoListener {
	void onFresh();
}
