/*
 * Null-tolerant readers for Intent extras, each returning a caller-given or zero-like default
 * instead of failing. Each type has two families. The getXExtra methods first check
 * intent.hasExtra and then call the Intent getter. The getExtras2X methods check that getExtras()
 * is non-null and read through the Bundle getter with a default. Each one-argument overload
 * delegates to its three-argument form with 0, false, '\0' or "" as the default. The only shared
 * state is the static mStrValue, which getStringExtra overwrites on every hit.
 */
package com.view.utils;

import android.annotation.SuppressLint;
import android.content.Intent;

@SuppressLint("NewApi")
public class IntentUtils {

    /**
     * Scratch holder written by getStringExtra. Because it is static, it keeps the last string
     * read across all calls and threads.
     */
    public static String mStrValue;

    /********************** 基本数据类型 ********************/
    // int类型
    public static int getIntExtra(Intent intent, String name, int dafalutValue) {
        // A null intent or a missing key returns dafalutValue without touching the Intent. A key
        // holding a non-int value also yields the default, because the Bundle getter falls back on
        // a type mismatch.
        return (intent != null && intent.hasExtra(name)) ? intent.getIntExtra(
                name, dafalutValue) : dafalutValue;
    }

    public static int getIntExtra(Intent intent, String name) {
        return getIntExtra(intent, name, 0);
    }

    // int类型优化
    public static int getExtras2Int(Intent intent, String name, int dafalutValue) {
        // Skips hasExtra and relies on Bundle.getInt returning the default for a missing key. Only
        // a null intent or a null extras Bundle short-circuits.
        return (intent != null && intent.getExtras() != null) ? intent
                .getExtras().getInt(name, dafalutValue) : dafalutValue;
    }

    public static int getExtras2Int(Intent intent, String name) {
        return getExtras2Int(intent, name, 0);
    }

    // String类型
    public static String getStringExtra(Intent intent, String name,
                                        String dafalutValue) {
        // A present key whose value is null still returns dafalutValue. The two-argument form
        // therefore never returns null.
        if (intent != null && intent.hasExtra(name)) {
            mStrValue = intent.getStringExtra(name);
            dafalutValue = (mStrValue != null) ? mStrValue : dafalutValue;
        }
        return dafalutValue;
    }

    public static String getStringExtra(Intent intent, String name) {
        // Missing, null or absent-intent cases all come back as "".
        return getStringExtra(intent, name, "");
    }

    // String类型优化
    public static String getExtras2String(Intent intent, String name,
                                          String dafalutValue) {
        // Bundle.getString with a default returns that default when the key is missing or maps to
        // null.
        return (intent != null && intent.getExtras() != null) ? intent
                .getExtras().getString(name, dafalutValue) : dafalutValue;
    }

    public static String getExtras2String(Intent intent, String name) {
        return getExtras2String(intent, name, "");
    }

    // char类型
    public static char getCharExtra(Intent intent, String name,
                                    char dafalutValue) {
        return (intent != null && intent.hasExtra(name)) ? intent
                .getCharExtra(name, dafalutValue) : dafalutValue;
    }

    public static char getCharExtra(Intent intent, String name) {
        // The default is the NUL character (code 0), not '0'.
        return getCharExtra(intent, name, (char) 0);
    }

    // char类型优化
    public static char getExtras2Char(Intent intent, String name,
                                      char dafalutValue) {
        return (intent != null && intent.getExtras() != null) ? intent
                .getExtras().getChar(name, dafalutValue) : dafalutValue;
    }

    public static char getExtras2Char(Intent intent, String name) {
        return getExtras2Char(intent, name, (char) 0);
    }

    // Boolean类型
    public static boolean getBooleanExtra(Intent intent, String name,
                                          boolean dafalutValue) {
        return (intent != null && intent.hasExtra(name)) ? intent
                .getBooleanExtra(name, dafalutValue) : dafalutValue;
    }

    public static boolean getBooleanExtra(Intent intent, String name) {
        // Defaults to false when the intent or key is absent.
        return getBooleanExtra(intent, name, false);
    }

    // Boolean类型优化
    public static boolean getExtras2Boolean(Intent intent, String name,
                                            boolean dafalutValue) {
        return (intent != null && intent.getExtras() != null) ? intent
                .getExtras().getBoolean(name, dafalutValue) : dafalutValue;
    }

    public static boolean getExtras2Boolean(Intent intent, String name) {
        return getExtras2Boolean(intent, name, false);
    }

    // Double类型
    public static double getDoubleExtra(Intent intent, String name,
                                        double dafalutValue) {
        return (intent != null && intent.hasExtra(name)) ? intent
                .getDoubleExtra(name, dafalutValue) : dafalutValue;
    }

    public static double getDoubleExtra(Intent intent, String name) {
        // Defaults to 0.0 when the intent or key is absent.
        return getDoubleExtra(intent, name, 0.00D);
    }

    // Double类型优化
    public static double getExtras2Double(Intent intent, String name,
                                          double dafalutValue) {
        return (intent != null && intent.getExtras() != null) ? intent
                .getExtras().getDouble(name, dafalutValue) : dafalutValue;
    }

    public static double getExtras2Double(Intent intent, String name) {
        return getExtras2Double(intent, name, 0.00D);
    }

    // long型
    public static long getLongExtra(Intent intent, String name,
                                    long dafalutValue) {
        return (intent != null && intent.hasExtra(name)) ? intent
                .getLongExtra(name, dafalutValue) : dafalutValue;
    }

    public static long getLongExtra(Intent intent, String name) {
        // Defaults to 0 when the intent or key is absent.
        return getLongExtra(intent, name, 0L);
    }

    // long型优化
    public static long getExtras2Long(Intent intent, String name,
                                      long dafalutValue) {
        return (intent != null && intent.getExtras() != null) ? intent
                .getExtras().getLong(name, dafalutValue) : dafalutValue;
    }

    public static long getExtras2Long(Intent intent, String name) {
        return getExtras2Long(intent, name, 0L);
    }

    // float型
    public static float getFloatExtra(Intent intent, String name,
                                      float dafalutValue) {
        return (intent != null && intent.hasExtra(name)) ? intent
                .getFloatExtra(name, dafalutValue) : dafalutValue;
    }

    public static float getFloatExtra(Intent intent, String name) {
        // Defaults to 0.0f when the intent or key is absent.
        return getFloatExtra(intent, name, 0.0F);
    }

    // float型优化
    public static float getExtras2Float(Intent intent, String name,
                                        float dafalutValue) {
        return (intent != null && intent.getExtras() != null) ? intent
                .getExtras().getFloat(name, dafalutValue) : dafalutValue;
    }

    public static float getExtras2Float(Intent intent, String name) {
        return getExtras2Float(intent, name, 0.0F);
    }

}
