/*
 * Declares the video screen's interfaces; the view can close the page, supply the playback surface
 * and say whether playback should start automatically.
 */
package com.vallenix.android.leo.presenter;

import android.view.SurfaceHolder;

import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.BasePresenter;
import com.vallenix.android.leo.mvp.BaseView;

public class VideoContract {

    public interface View extends BaseView {

        void closePage();

        SurfaceHolder getSurfaceHolder();

        boolean isAutoPlay();
    }

    public interface Presenter extends BasePresenter<View, Model> {

    }

    public interface Model extends BaseModel {

    }
}
