/*
 * Declares the user page contract: the model supplies the current user and a login tip flag, and
 * the view displays an avatar string.
 */
package com.vallenix.android.leo.presenter;

import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.BasePresenter;
import com.vallenix.android.leo.mvp.BaseView;

public class UserInfoContract {

    public interface Model extends BaseModel {

        UserVO getUser();

        boolean shouldShowLoginTip();
    }

    public interface View extends BaseView {

        void showAvatar(String avatar);
    }

    public interface Presenter extends BasePresenter<View, Model> {

    }

}
