package com.drarono.carhousekeeper.interfaces;

/**
 * Outcome of the violation-query captcha dialog.
 */
public interface IndenfyingCodeCallback {

	/**
	 * The captcha image could not be loaded; error is the text to show.
	 */
	void getFail(String error);

	/**
	 * The user entered a code. header holds the captcha's "attach" value first, code is the text
	 * entered.
	 */
	void getComplete(String[] header, String code);
}
