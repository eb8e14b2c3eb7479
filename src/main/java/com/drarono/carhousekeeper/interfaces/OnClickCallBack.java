package com.drarono.carhousekeeper.interfaces;

/**
 * Listener of a title-bar button.
 */
public interface OnClickCallBack {

	void onClick();

	void onCancel();
}
