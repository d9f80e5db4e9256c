/*
 * Supplies the user-info presenter with the current user and a login-tip decision, both read from
 * shared singletons.
 */
package com.vallenix.android.leo.model;

import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.presenter.UserInfoContract;
import com.vallenix.android.leo.user.UserHelper;

public class UserModel implements UserInfoContract.Model {
    @Override
    public UserVO getUser() {
        return UserHelper.getInstance().getUser();
    }

    @Override
    public boolean shouldShowLoginTip() {
        // Short-circuit evaluation means the preference is read only when the user has no avatar
        // id.
        return !UserHelper.getInstance().hasAvatarId() && PrefStore.getInstance().shouldShowNoLoginTip();
    }
}
