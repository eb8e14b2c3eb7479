/*
 * Shows short or long toasts from string resources or plain text. Most methods use the application
 * instance from KeeperApp.getInstance(), so callers need no context; only showMessage(Context,
 * int) reuses one cached toast, and every other method builds a fresh toast per call.
 */
package com.drarono.carhousekeeper.util;

import android.content.Context;
import android.widget.Toast;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;

public class ToastUtils {
	/**
	 * Created lazily by showMessage(Context, int) on first use and then kept; no other method
	 * reads or resets it.
	 */
	private static Toast toast;
	private ToastUtils() {
	}

	public static void showShort(int resId) {
		Toast.makeText(KeeperApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(String message) {
		Toast.makeText(KeeperApp.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(int resId) {
		Toast.makeText(KeeperApp.getInstance(), resId, Toast.LENGTH_LONG).show();
	}

	public static void showLong(String message) {
		Toast.makeText(KeeperApp.getInstance(), message, Toast.LENGTH_LONG).show();
	}

    public static void showNetErr(){
        Toast.makeText(KeeperApp.getInstance(),R.string.comm_net_error,Toast.LENGTH_SHORT).show();
    }
    public static void showErrToast(){
        Toast.makeText(KeeperApp.getInstance(),R.string.error,Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the caller's context directly and builds a new toast on every call, unlike the
     * resource-id overload below.
     */
    public static void showMessage(Context act, String msg){
    	Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }
    
    public static void showMessage(Context act, int resId){
    	// The single cached toast holds the application context; later calls only swap its
    	// text, so a new message replaces the current one instead of stacking.
    	if(toast==null){
			toast = Toast.makeText(act.getApplicationContext(), resId, Toast.LENGTH_SHORT);
		}
		toast.setText(resId);
		toast.show();
    }
}
