/*
 * Callbacks a presenter uses to drive its view: loading state, error and exception messages, task
 * completion, and network changes.
 */
package com.view.carhousekeeper.base;

public interface IBaseView {
    void showLoading();

    void cancelLoading();

    void onError(String err);

    void onException(String ecxception);

    void onComplete(int taskid);

    void onNetworkChanged(boolean isconnected,int ntwork_type);

}
