package com.engine.bean.base;

/** The empty answer body, {}, of calls that only report success or failure. */
public class NullBean {
}
