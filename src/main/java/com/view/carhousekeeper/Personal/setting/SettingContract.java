/*
 * Settings screen contract: the presenter fetches version information, and the view receives the
 * Version or an error message.
 */
package com.view.carhousekeeper.Personal.setting;

import android.support.annotation.NonNull;

import com.engine.bean.personal.Version;
import com.view.carhousekeeper.base.IBaseView;

public interface SettingContract {
    interface View extends IBaseView {
        void getVersionSucceed(@NonNull Version version);

        void getVersionFailed(String errMessage);
    }

    interface Presenter {
        void getVersion();
    }
}
