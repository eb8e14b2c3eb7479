/*
 * Builds a request signature as the MD5 digest of the given text with a fixed key appended.
 */
package com.drarono.carhousekeeper.util.net;

import com.drarono.carhousekeeper.util.MD5Utils;

public class MD5Sign {

    private static final String KEY = "YOUR_SIGN_KEY";

    public static String MD5Sign(String url) {
        return MD5Utils.getMD5(url + KEY);
    }

}
