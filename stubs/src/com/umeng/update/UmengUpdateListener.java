/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener. Status codes as the caller reads them:
 * 0 an update exists, 1 no update, 3 time-out. The stand-in only ever answers 1.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
