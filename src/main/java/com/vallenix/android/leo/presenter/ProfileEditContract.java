/*
 * Declares the view, presenter and model interfaces for the profile edit screen; the view's only
 * added operation shows the editor.
 */
package com.vallenix.android.leo.presenter;

import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.BasePresenter;
import com.vallenix.android.leo.mvp.BaseView;

public class ProfileEditContract {

    public interface View extends BaseView {

        void showEditor();

    }

    public interface Presenter extends BasePresenter<View, Model> {

    }

    public interface Model extends BaseModel {

    }
}
