/*
 * Stand-in for the Baidu location SDK's BDLocationListener.
 * LocationClient calls onReceiveLocation on the main thread with every fix it reports
 * (see LocationClient for where the fix comes from). onReceivePoi is never called.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	default void onReceivePoi(BDLocation location) {
	}
}
