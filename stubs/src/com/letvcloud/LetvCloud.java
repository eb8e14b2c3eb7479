/*
 * Stand-in for the LetvCloud video SDK (plays a cloud video by its unique id).
 *
 * Setting: the system property "stub.letv.url", a URL pattern in which "{id}" is replaced by the
 * video's unique id, e.g. "http://video.example/letv/{id}.mp4". playVideo opens that URL with
 * ACTION_VIEW as video/*. Without the setting, or if no app plays it, a toast says the video
 * cannot be played. init only keeps the keys.
 */
package com.letvcloud;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class LetvCloud {

	public static final String SETTING = "stub.letv.url";

	private static String sPublicKey;
	private static String sAccessKey;

	public static void init(Context context, String publicKey, String accessKey) {
		sPublicKey = publicKey;
		sAccessKey = accessKey;
	}

	public void playVideo(String videoUnique, Activity activity) {
		String pattern = System.getProperty(SETTING);
		if (!TextUtils.isEmpty(pattern)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(pattern.replace("{id}", Uri.encode(videoUnique))),
					"video/*");
			try {
				activity.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				// shown as not playable below
			}
		}
		Toast.makeText(activity, "该视频暂时无法播放", Toast.LENGTH_SHORT).show();
	}
}
