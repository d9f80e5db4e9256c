/*
 * Wires the user-center layout to its fragment. The constructor looks up each required view by id
 * under the given source view and stores some of them in the fragment's fields. It attaches a
 * debouncing click listener to the clickable views, and each listener calls one of the fragment's
 * handler methods. Each clickable view is also kept in a private field here, so that unbind can
 * later detach its listener. Unbind may run only once: it clears the fragment's fields and
 * listeners and leaves the binder unusable.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallenix.android.leo.ui.LeoSectionItemCell;
import com.odaclass.mathcheck.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the binding is live; unbind sets it to null and uses that to reject a second
     * call.
     */
    private UserCenterFragment fragment;
    /**
     * Each of these holds a view that got a click listener, so unbind can remove it. The
     * listener's anonymous class captures the fragment, so a listener left in place would keep the
     * fragment reachable from the view.
     */
    private View nickNameView;
    private View loginView;
    private View avatarContainerView;
    private View settingsCellView;
    private View giftCellView;
    private View recommendCellView;
    private View rateCellView;
    private View levelTestButtonView;
    private View wrongBookListButtonView;
    private View aboutUsCellView;
    private View facebookFollowView;
    private View youtubeFollowView;
    private View avatarClickView;

    @UiThread
    public UserCenterFragment_ViewBinding(final UserCenterFragment fragment, View source) {
        this.fragment = fragment;
        // Required fields
        View view;
        // findRequiredView throws if no view with this id exists under source, and the quoted text
        // names the field and handler in that error message.
        view = Utils.findRequiredView(source, R.id.image_avatar, "field 'avatarImage' and method 'onAvatarClick'");
        // castView throws unless the found view is an ImageView, so a changed view type fails here
        // at bind time rather than at first use.
        fragment.avatarImage = Utils.castView(view, R.id.image_avatar, "field 'avatarImage'", ImageView.class);
        // The same view is kept in the binder apart from the fragment's field, because unbind
        // clears the two separately.
        avatarClickView = view;
        // The anonymous class reads the final fragment parameter, so the click always goes to the
        // fragment this binder was built for.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onAvatarClick();
            }
        });
        // These two are only stored and get no listener, so no binder field is needed for them.
        fragment.aboutImage = Utils.findRequiredViewAsType(source, R.id.image_about_user, "field 'aboutImage'", ImageView.class);
        fragment.redDotImage = Utils.findRequiredViewAsType(source, R.id.image_red_dot, "field 'redDotImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.text_nick_name, "field 'nickText' and method 'onNickNameClick'");
        fragment.nickText = Utils.castView(view, R.id.text_nick_name, "field 'nickText'", TextView.class);
        nickNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onNickNameClick();
            }
        });
        // The login container is stored as a plain View, so no cast or type check applies, and the
        // same view is also the click target.
        view = Utils.findRequiredView(source, R.id.container_login, "field 'loginContainer' and method 'onBtnLoginClick'");
        fragment.loginContainer = view;
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onBtnLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.container_avatar, "field 'avatarContainer' and method 'onAvatarContainerClick'");
        fragment.avatarContainer = view;
        avatarContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onAvatarContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_setting, "field 'settingsCell' and method 'onSettingsCellClick'");
        fragment.settingsCell = Utils.castView(view, R.id.cell_setting, "field 'settingsCell'", LeoSectionItemCell.class);
        settingsCellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSettingsCellClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_gift, "field 'giftCell' and method 'onGiftClick'");
        fragment.giftCell = Utils.castView(view, R.id.cell_gift, "field 'giftCell'", LeoSectionItemCell.class);
        giftCellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onGiftClick();
            }
        });
        // From here on the views get only a click handler: the fragment gets no field for them,
        // and the lookup text names just the method.
        view = Utils.findRequiredView(source, R.id.cell_recommend, "method 'onRecommendClick'");
        recommendCellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onRecommendClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_rate, "method 'onRateClick'");
        rateCellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onRateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.level_test_btn, "method 'onLevelTestBtnClick'");
        levelTestButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onLevelTestBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.wrong_book_list_btn, "method 'onWrongBookListBtnClick'");
        wrongBookListButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onWrongBookListBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cell_about_us, "method 'onAboutUsCellClick'");
        aboutUsCellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onAboutUsCellClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.facebook_follow_us, "method 'onFacebookClick'");
        facebookFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFacebookClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.youtube_follow_us, "method 'onYoutubeClick'");
        youtubeFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onYoutubeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserCenterFragment fragment = this.fragment;
        // A second call finds fragment null and throws instead of silently doing nothing.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        // Required fields
        fragment.avatarImage = null;
        fragment.aboutImage = null;
        fragment.redDotImage = null;
        fragment.nickText = null;
        fragment.loginContainer = null;
        fragment.avatarContainer = null;
        fragment.settingsCell = null;
        fragment.giftCell = null;
        // Each listener is removed before its view field is nulled, since the nulled field could
        // no longer reach the view.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        nickNameView.setOnClickListener(null);
        nickNameView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        avatarContainerView.setOnClickListener(null);
        avatarContainerView = null;
        settingsCellView.setOnClickListener(null);
        settingsCellView = null;
        giftCellView.setOnClickListener(null);
        giftCellView = null;
        recommendCellView.setOnClickListener(null);
        recommendCellView = null;
        rateCellView.setOnClickListener(null);
        rateCellView = null;
        levelTestButtonView.setOnClickListener(null);
        levelTestButtonView = null;
        wrongBookListButtonView.setOnClickListener(null);
        wrongBookListButtonView = null;
        aboutUsCellView.setOnClickListener(null);
        aboutUsCellView = null;
        facebookFollowView.setOnClickListener(null);
        facebookFollowView = null;
        youtubeFollowView.setOnClickListener(null);
        youtubeFollowView = null;
    }
}
