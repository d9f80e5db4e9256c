/*
 * Presenter for the profile screen: loadProfile asks the view to show the editor, and the other
 * two methods route to the nickname and age pages using the view's context.
 */
package com.vallenix.android.leo.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.mvp.BasePresenterImpl;

public class ProfilePresenter extends BasePresenterImpl<ProfileEditContract.View, ProfileEditContract.Model> implements ProfileEditContract.Presenter {

    public void loadProfile() {
        mView.showEditor();
    }

    public void openNickname() {
        ARouter.getInstance().build("/eagle/nick").navigation(mView.getContext());
    }

    public void openAge() {
        ARouter.getInstance().build("/eagle/age").navigation(mView.getContext());
    }
}
