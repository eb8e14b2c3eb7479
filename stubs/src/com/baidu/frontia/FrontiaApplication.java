/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication (the base class of KeeperApp).
 * It is a plain Application: the stand-in starts no Baidu services.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
