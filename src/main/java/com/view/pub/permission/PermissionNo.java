/*
 * Method annotation kept at runtime so reflection can read it; its single int value defaults to 0.
 */
package com.view.pub.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 当有权限返回时，需要执行的方法，这个返回被没有授权的方法。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionNo {
    int value() default 0;
}
