/*
 * Fetches version information from the server for the settings screen and offers an app update.
 * getVersion builds a request with VersionImpl and sends it through a Retrofit VersionService on a
 * new thread, then handles the reply on the main thread. An error code of zero hands the Version
 * to the view and stores it with SharePUtils; any other code or an exception goes to the view's
 * onError. getNewVersion shows a confirm dialog whose onLeftProcess starts UpdateService with the
 * download URL and target path.
 */
package com.view.carhousekeeper.Personal.setting;

import android.content.Context;
import android.content.Intent;

import com.engine.api.RetrofitUtils;
import com.engine.api.VersionService;
import com.engine.bean.personal.Version;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.version.VersionImpl;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.service.SyncService;
import com.view.carhousekeeper.service.UpdateService;
import com.view.pub.BaseFun;
import com.view.pub.SDFiletools;
import com.view.utils.LOG;
import com.view.utils.SharePUtils;
import com.drarono.carhousekeeper.R;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：设置持有者
 */

public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.Presenter {
    private VersionService mVersionService;

    private Context mContext;

    /**
     * Static, so the latest request is shared by every SettingPresenter instance; each getVersion
     * call replaces it.
     */
    private static BURequest request;

    /**
     * Last Version received with error code 0.
     */
    private Version mVersion;

    public SettingPresenter(Context context) {
        super();
        this.mContext = context;
        mVersionService = RetrofitUtils.build().create(VersionService.class);
    }

    @Override
    public void getVersion() {
        request = VersionImpl.getInstance().getVersion();
        // The call runs on a new thread and results come back on the main thread, so the view
        // callbacks can update the UI.
        mVersionService.getVersion(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<Version>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The null check lets the request finish after the view is gone; the error
                        // is still logged.
                        if (getView() != null)
                            getView().onError(processException(e));
                        LOG.d(SyncService.class.getName(), "获取版本信息-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<Version> result) {
                        // A null response is dropped silently and a null head is only logged;
                        // neither reaches the view.
                        if (result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if (head == null) {
                                LOG.d(SyncService.class.getName(), "获取版本信息-服务器数据错误：null data");
                                return;
                            }
                            if (head.getError_code() == 0) {
                                LOG.d(SyncService.class.getName(), "获取版本信息成功");
                                mVersion = result.getBody();
                                if (getView() != null && getView() instanceof SettingContract.View) {
                                    getView().getVersionSucceed(mVersion);
                                }
                                // Stored even when no view is attached.
                                SharePUtils.setVersion(mContext, mVersion);
                            } else {
                                if (getView() != null)
                                    getView().onError(head.getError_msg());
                                LOG.d(SyncService.class.getName(), "获取版本信息-服务器数据错误：" + head.getError_msg());
                            }
                        }
                    }
                });
    }

    public void getNewVersion(final Version vVersion) {
        // mContext is cast to BaseActivity, so this works only when the presenter was built with
        // one; the right-hand callback does nothing.
        BaseFun.showCustomDoubleDialog((BaseActivity) mContext, "产品升级", "有一个新版本可用,是否现在升级？", "确定", "取消", new BaseFun.CustomDialogInterface() {

            @Override
            public void onRightProcess() {
            }

            @Override
            public void onLeftProcess() {
                Intent updateIntent = new Intent(mContext, UpdateService.class);
                // titleId carries the app name resource id, and apk_path comes from SDFiletools
                // for this Context.
                updateIntent.putExtra("titleId", R.string.app_name);
                updateIntent.putExtra("apk_url", vVersion.getAppurl());
                updateIntent.putExtra("apk_path", SDFiletools.getUpdateApkPath(mContext));
                mContext.startService(updateIntent);
            }
        });
    }
}
