package com.engine.pub;

import com.drarono.carhousekeeper.util.MD5Utils;

/**
 * getMD5: MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits (the old UI's MD5Utils).
 */
public class MD5 extends MD5Utils {
}
