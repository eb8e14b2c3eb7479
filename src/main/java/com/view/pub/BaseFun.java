package com.view.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts and dialogs shared by the new UI's screens.
 */
public class BaseFun {

	/**
	 * Answers of the two-button dialog: left is the first button, right the second.
	 */
	public interface CustomDialogInterface {
		void onLeftProcess();

		void onRightProcess();
	}

	public static void makeToast(Context context, String msg) {
		if (context == null)
			return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void makeToast(Context context, int msg) {
		makeToast(context, String.valueOf(msg));
	}

	/**
	 * A message with a single OK button.
	 */
	public static void showPositiveDialog(Context context, String msg) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
			return;
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Title (none when empty), message and one OK button; listener (may be null) hears the button
	 * as onLeftProcess.
	 */
	public static void showCustomSingleDialog(Activity activity, String title, String msg,
											  final CustomDialogInterface listener) {
		if (activity == null || activity.isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onLeftProcess();
					}
				});
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);
		builder.show();
	}

	/**
	 * Title (none when empty), message and two buttons: left runs onLeftProcess, right runs
	 * onRightProcess. The dialog cannot be cancelled without choosing.
	 */
	public static void showCustomDoubleDialog(Activity activity, String title, String msg,
											  String left, String right, final CustomDialogInterface listener) {
		if (activity == null || activity.isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setCancelable(false)
				.setNegativeButton(left, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onLeftProcess();
					}
				})
				.setPositiveButton(right, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onRightProcess();
					}
				});
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);
		builder.show();
	}
}
