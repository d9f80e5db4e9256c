/*
 * Declares the launch and upgrade contract: the model stores version info and the status bar
 * height, and the view shows the upgrade dialog and the cache prompt.
 */
package com.vallenix.android.leo.presenter;

import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.BasePresenter;
import com.vallenix.android.leo.mvp.BaseView;
import com.vallenix.android.solarcommon.data.VersionInfo;

public class UpgradeContract {

    public interface Model extends BaseModel {

        VersionInfo getVersionInfo();

        void saveVersionInfo(VersionInfo versionInfo);

        void saveStatusBarHeight(int statusBarHeight);
    }

    public interface View extends BaseView {

        void showUpgradeDialog();

        void showCachePrompt();
    }

    public interface Presenter extends BasePresenter<View, Model> {

    }

}
