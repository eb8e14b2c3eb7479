/*
 * Stand-in for the Baidu map SDK's MKGeneralListener (network and key-check results of
 * BMapManager). The stand-in BMapManager has no network or key check and never calls it.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
