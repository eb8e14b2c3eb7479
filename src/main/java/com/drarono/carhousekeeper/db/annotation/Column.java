/*
 * Runtime annotation for fields that names the table column a field maps to; the column type
 * defaults to varchar.
 */
package com.drarono.carhousekeeper.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对应表中的一个列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String value();

    String type() default "varchar";
}
