package com.view.pub.permission;

/**
 * Invoked to explain a permission to the user; answer later through the passed Rationale.
 */
public interface RationaleListener {

    /**
     * 给用户一个提示。
     *
     * @param requestCode 请求码。
     * @param rationale   再次执行。
     */
    void showRequestPermissionRationale(int requestCode, Rationale rationale);

}
