/*
 * Reacts to package and boot broadcasts. When this app's own package is removed, it deletes the
 * push tag and stops push work. After boot, it restarts push and re-arms both daily alarms.
 */
package com.drarono.carhousekeeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.drarono.carhousekeeper.push.PushUtils;

public class ApplicationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
		}
		// The data URI's scheme-specific part is the package name. Comparing it with ours limits
		// this to our own removal.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				&& intent.getData() != null
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
			PushUtils.deletePushTag(context);
			PushManager.stopWork(context);
		}

		// AlarmManager alarms do not survive a reboot, so they are set again here.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			PushUtils.startPush(context);
			AlarmReceiver.setNotificationAlarm(context);
			LimitReceiver.setLimitNumNotificationAlarm(context);
		}
	}
}
