/*
 * Requests are built with with(...), set up through the chained requestCode, permission and
 * rationale calls, and run by send. send answers at once when the platform predates runtime
 * permissions, when no context is left, or when nothing is denied. Otherwise it either hands
 * itself as a Rationale to the rationale listener, whose resume or cancel carries on, or asks the
 * system directly. The system's answer comes back through onRequestPermissionsResult, which
 * reduces the grant results to yes or no and dispatches it by reflection.
 */
package com.view.pub.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The answer goes to the target's methods annotated
 * {@link PermissionYes} (all granted) or {@link PermissionNo} (any denied) whose value equals the
 * request code; private methods are called too. The target passes its onRequestPermissionsResult
 * on to {@link #onRequestPermissionsResult}.
 */
public class AndPermission {

	public static Permission with(Activity activity) {
		return new Request(activity);
	}

	public static Permission with(Fragment fragment) {
		return new Request(fragment);
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		callback(activity, requestCode, grantResults);
	}

	public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
		callback(fragment, requestCode, grantResults);
	}

	private static void callback(Object target, int requestCode, int[] grantResults) {
		// granted starts false for a null or empty array, so an interrupted request with no
		// results counts as denied; any entry that is not granted also makes it false, e.g.
		// {GRANTED, DENIED} calls the PermissionNo methods.
		boolean granted = grantResults != null && grantResults.length > 0;
		if (grantResults != null) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
		}
		invoke(target, requestCode, granted ? PermissionYes.class : PermissionNo.class);
	}

	/**
	 * Calls every method of the target's class and superclasses that carries the annotation with
	 * this request code.
	 */
	private static void invoke(Object target, int requestCode, Class<? extends Annotation> annotation) {
		// The walk stops before Object, so annotated methods declared in a base activity or
		// fragment are found as well.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				Annotation a = method.getAnnotation(annotation);
				if (a == null)
					continue;
				// getAnnotation only returns the requested annotation class, so instanceof tells
				// which value() to read.
				int value = a instanceof PermissionYes ? ((PermissionYes) a).value() : ((PermissionNo) a).value();
				if (value != requestCode)
					continue;
				try {
					method.setAccessible(true);
					// Methods are invoked with no arguments, so an annotated method that takes
					// parameters fails here and surfaces as the RuntimeException below.
					method.invoke(target);
				} catch (Exception e) {
					throw new RuntimeException("permission callback " + method.getName() + " failed", e);
				}
			}
		}
	}

	private static class Request implements Permission, Rationale {
		private final Object target;
		private int requestCode;
		/**
		 * With no permission() call, nothing is denied and send answers yes.
		 */
		private String[] permissions = new String[0];
		private RationaleListener rationaleListener;

		Request(Object target) {
			this.target = target;
		}

		@Override
		public Permission requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		@Override
		public Permission permission(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		@Override
		public Permission rationale(RationaleListener listener) {
			this.rationaleListener = listener;
			return this;
		}

		private Context getContext() {
			// A detached fragment gives a null activity, which send answers as a denial and resume
			// ignores.
			return target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
		}

		@Override
		public void send() {
			Context context = getContext();
			// Before Android 6 permissions are granted at install, so the answer is yes at once.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
				invoke(target, requestCode, context == null ? PermissionNo.class : PermissionYes.class);
				return;
			}
			String[] denied = getDenied(context);
			if (denied.length == 0) {
				invoke(target, requestCode, PermissionYes.class);
				return;
			}
			// The listener gets this request as a Rationale; no callback runs until it calls
			// resume or cancel.
			if (rationaleListener != null && shouldShowRationale(denied)) {
				rationaleListener.showRequestPermissionRationale(requestCode, this);
			} else {
				resume();
			}
		}

		private String[] getDenied(Context context) {
			List<String> denied = new ArrayList<String>();
			for (String p : permissions) {
				if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
					denied.add(p);
			}
			return denied.toArray(new String[denied.size()]);
		}

		private boolean shouldShowRationale(String[] denied) {
			for (String p : denied) {
				boolean show = target instanceof Fragment
						? ((Fragment) target).shouldShowRequestPermissionRationale(p)
						: ActivityCompat.shouldShowRequestPermissionRationale((Activity) target, p);
				if (show)
					return true;
			}
			return false;
		}

		/** Asks the system for the permissions not yet granted. */
		@Override
		public void resume() {
			Context context = getContext();
			if (context == null)
				return;
			// Denied permissions are checked again, so any granted since send are not asked for.
			String[] denied = getDenied(context);
			if (denied.length == 0) {
				invoke(target, requestCode, PermissionYes.class);
			} else if (target instanceof Fragment) {
				((Fragment) target).requestPermissions(denied, requestCode);
			} else {
				// The answer arrives later in the activity's onRequestPermissionsResult, which
				// must forward it here.
				ActivityCompat.requestPermissions((Activity) target, denied, requestCode);
			}
		}

		/** The user declined the explanation: the answer is no. */
		@Override
		public void cancel() {
			invoke(target, requestCode, PermissionNo.class);
		}
	}
}
