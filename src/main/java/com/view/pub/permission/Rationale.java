/*
 * Two-method callback passed to RationaleListener together with a request code.
 */
package com.view.pub.permission;

public interface Rationale {

    /**
     * 继续提示。
     */
    void resume();

    /**
     * 取消提示。
     */
    void cancel();

}
