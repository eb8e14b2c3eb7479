package com.view.pub.permission;

/**
 * Chained request builder: set the code, the permissions and an optional rationale listener, then
 * send issues the request.
 */
public interface Permission {

    /**
     * 配置请求码，可以在回调中区分已经返回方法。
     *
     * @param requestCode 返回的请求码。
     * @return 链式。
     */
    Permission requestCode(int requestCode);

    /**
     * 配置要请求的权限。
     *
     * @param permissions 一个或多个权限。
     * @return 链式。
     */
    Permission permission(String... permissions);

    /**
     * 当权限被拒绝时的监听。
     *
     * @param listener 监听。
     * @return 链式。
     */
    Permission rationale(RationaleListener listener);

    /**
     * 发送请求。
     */
    void send();

}
