/*
 * Handles one APK download per start. onStartCommand checks the extras, posts the progress
 * notification and starts a worker thread, which streams the file and posts percentage updates to
 * the main-thread handler. onDownloaded, also posted to that handler, turns the notification into
 * a tap-to-install entry, or cancels it and shows a toast, then stops the service. mDownloading is
 * only read and written on the main thread, because onStartCommand runs there and the reset goes
 * through mHandler.
 */
package com.view.carhousekeeper.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.view.pub.BaseFun;
import com.view.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK (extra apk_url) into the folder apk_path, showing the progress in a
 * notification titled with the string resource titleId, then opens the installer. One download
 * runs at a time; a start during a download is ignored.
 */
public class UpdateService extends Service {
	private static final String CHANNEL_ID = "app_update";
	private static final int NOTIFICATION_ID = 0x5550;

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Tied to the main looper, so notification updates and the final callback run on the main
	 * thread rather than on the download thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDownloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it has been killed.
		if (intent == null || mDownloading) {
			return START_NOT_STICKY;
		}
		final String apkUrl = intent.getStringExtra("apk_url");
		String apkPath = intent.getStringExtra("apk_path");
		// A titleId of 0 means no title: the notification and its channel get an empty string.
		int titleId = intent.getIntExtra("titleId", 0);
		if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(apkPath)) {
			// A missing URL or folder ends the service without showing any notification.
			stopSelf();
			return START_NOT_STICKY;
		}
		String title = titleId != 0 ? getString(titleId) : "";
		// For example, a URL ending in /app-2.apk is saved as app-2.apk inside apk_path.
		final File apkFile = new File(apkPath, getApkName(apkUrl));
		// Set before the thread starts, so a second start that arrives in the meantime is ignored.
		mDownloading = true;
		showNotification(title);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(apkUrl, apkFile);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onDownloaded(ok, apkFile);
					}
				});
			}
		}, "UpdateService").start();
		return START_NOT_STICKY;
	}

	private String getApkName(String apkUrl) {
		String name = Uri.parse(apkUrl).getLastPathSegment();
		// The .apk test ignores case; a last segment that is missing or has any other ending falls
		// back to the package name plus .apk.
		if (name == null || !name.toLowerCase().endsWith(".apk")) {
			name = getPackageName() + ".apk";
		}
		return name;
	}

	private void showNotification(String title) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from Android 8 (O) on; creating the same channel id again
		// only updates it, and low importance keeps the progress updates silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		}
		mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title)
				.setContentText("正在下载：0%")
				.setOngoing(true)
				.setProgress(100, 0, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void updateProgress(final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mBuilder == null)
					return;
				// Each update rebuilds the notification and posts it again under the same id,
				// replacing the one before.
				mBuilder.setProgress(100, percent, false).setContentText("正在下载：" + percent + "%");
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}
		});
	}

	/** Runs on the download thread. */
	private boolean download(String apkUrl, File apkFile) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = apkFile.getParentFile();
			// The folder is created if it is missing; if it still cannot be created, the
			// FileOutputStream below throws and the download fails.
			if (dir != null && !dir.exists())
				dir.mkdirs();
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any response code other than 200 counts as a failed download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LOG.d(UpdateService.class.getName(), "下载更新-服务器错误：" + conn.getResponseCode());
				return false;
			}
			// getContentLength returns -1 when the server sends no length; then no percentage is
			// posted and the bar stays at 0.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow on large files; for example, 3
					// MB done out of 12 MB gives 25. Updates are posted only when the whole
					// percent changes, so there are at most 100 posts.
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						updateProgress(percent);
					}
				}
			}
			out.flush();
			return true;
		} catch (Exception e) {
			LOG.d(UpdateService.class.getName(), "下载更新-异常：" + e.getMessage());
			return false;
		} finally {
			// The streams are closed before disconnecting, and errors while closing are ignored
			// because the result has already been decided.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception ignored) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	private void onDownloaded(boolean ok, File apkFile) {
		// Cleared first, so a new start can begin once this download has ended.
		mDownloading = false;
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The notification keeps the same install intent, so the user can still tap it if the
			// immediate launch below fails or is dismissed.
			PendingIntent pi = PendingIntent.getActivity(this, 0, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setOngoing(false)
					.setAutoCancel(true)
					.setProgress(0, 0, false)
					.setContentText("下载完成，点击安装")
					.setContentIntent(pi);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			// A failure to open the installer is only logged; the completed notification stays.
			try {
				startActivity(install);
			} catch (Exception e) {
				LOG.d(UpdateService.class.getName(), "打开安装程序-异常：" + e.getMessage());
			}
		} else {
			// On failure the progress notification is removed and a toast asks the user to try
			// again.
			mNotificationManager.cancel(NOTIFICATION_ID);
			BaseFun.makeToast(this, "下载失败，请稍后重试");
		}
		// The service stops in both cases; the completed notification was posted with notify
		// rather than as a foreground one, so it stays after the service stops.
		stopSelf();
	}
}
