/*
 * Stand-in for the Baidu map SDK's BMapManager, the engine that must be set up before a MapView
 * is inflated. The stand-in map needs no engine: init always succeeds and reports nothing to the
 * listener.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private MKGeneralListener mListener;

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		mListener = listener;
		return true;
	}
}
