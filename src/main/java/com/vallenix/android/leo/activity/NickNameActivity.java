/*
 * Lets the user edit their nickname. The current name is filled in, and the save button is enabled
 * only while the field has text. On save, a name equal to the default just closes the screen, and
 * an invalid name is only logged. Any other name is sent to the account service while a loading
 * dialog shows. On success the stored user is updated, a NickNameUpdatedEvent is posted and the
 * screen closes. HTTP 403 and 409 show toasts. HTTP 412 re-fetches the user, shows the stored name
 * again and toasts the daily change limit.
 */
package com.vallenix.android.leo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.event.NickNameUpdatedEvent;
import com.vallenix.android.leo.frog.FrogLogBuilder;
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment;
import com.vallenix.android.leo.network.api.OdaAccountService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.ui.RichInputCell;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.NicknameValidator;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.exception.DataIllegalException;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import retrofit2.Call;
import retrofit2.HttpException;

@Route(path = "/eagle/nick")
public class NickNameActivity extends LeoBaseActivity {

    @ViewId(resId = R.id.title_bar)
    private LeoTitleBar titleBar;
    @ViewId(resId = R.id.nick_cell)
    private RichInputCell nickNameCell;
    /**
     * Used both to choose the plural form and as its format argument, so 1 gives the "one" form
     * filled with 1.
     */
    private final int maxModifyTimes = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nick_name;
    }

    @Override
    protected String getFrogPage() {
        return "nickPage";
    }

    public void initViews() {
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setBarDelegate(new LeoTitleBar.LeoTitleBarDelegate() {
            @Override
            public boolean onBackIntercepted() {
                FrogLogBuilder.newInstance().logUrl("/click/Profile/EditName/BackClick");
                return super.onBackIntercepted();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                trySaveNickName();
                FrogLogBuilder.newInstance().logUrl("/click/Profile/EditName/SaveClick");
            }
        });
        // Save starts disabled. The watcher below is attached before `showCurrentNickName` fills
        // the field, so a non-empty current name enables save at once.
        titleBar.rightView().setEnabled(false);
        nickNameCell.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables save, including text made only of spaces, and
                // validation waits until save is pressed.
                if (editable.length() > 0) {
                    titleBar.rightView().setEnabled(true);
                } else {
                    titleBar.rightView().setEnabled(false);
                }
            }
        });
        nickNameCell.getInputView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        showCurrentNickName();
    }

    private void showCurrentNickName() {
        // A user with no nickname gets an empty field, which leaves save disabled.
        String text = UserHelper.getInstance().getNickNameOrDefault("");
        ToastUtils.setTextKeepCursorAtEnd(nickNameCell.getInputView(), text);
        titleBar.rightView().setVisibility(View.VISIBLE);
    }

    private void trySaveNickName() {
        String text = nickNameCell.getInputText();

        // Saving the default nickname closes the screen without any request.
        if (text.equals(UserHelper.getInstance().getDefaultNickName())) {
            finish();
            return;
        }

        // An invalid name sends nothing and shows no message from this method. It only logs, and
        // the screen stays open.
        if (!NicknameValidator.isValid(text)) {
            FrogLogBuilder.newInstance().logUrl("/event/Profile/EditName/NamePopUpDisplay");
            return;
        }
        submitNickName(text);
    }

    private void submitNickName(final String nickName) {
        // The loading dialog is shown before the request and is dismissed in `onError`, or in
        // `refreshUserInfo`'s `onComplete` on the 412 path.
        mContextDelegate.showDialog(SaveNameDialogFragment.class);
        Call<Void> call = RetrofitManager.getInstance().createGeneralService(OdaAccountService.class)
                .updateNickName(nickName);
        call.enqueue(new RequestCallback<Void>(getActivity(), call) {
            @Override
            protected Void convertData(Void o) {
                return o;
            }

            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                // The stored user record is changed in place and saved back, so other screens read
                // the new name from prefs.
                UserVO vo = getPrefStore().getCurrentUser();
                vo.setNickname(nickName);
                getPrefStore().setCurrentUser(vo);
                org.greenrobot.eventbus.EventBus.getDefault().post(new NickNameUpdatedEvent());
                finish();
            }

            @Override
            protected boolean showHttpError(HttpException e) {
                // These three codes return true. Every other code is left to the base callback's
                // handling.
                if (e.code() == 403) {
                    ToastUtils.showToast(R.string.tip_nick_forbidden);
                    return true;
                } else if (e.code() == 409) {
                    ToastUtils.showToast(R.string.tip_nick_conflict);
                    return true;
                } else if (e.code() == 412) {
                    // 412 does not show a toast here. Instead the user info is fetched again, and
                    // the limit message is shown once it arrives.
                    refreshUserInfo();
                    return true;
                } else {
                    return super.showHttpError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mContextDelegate.dismissDialog(SaveNameDialogFragment.class);
            }
        });
    }

    /**
     * Fetches the account's current user info. A null body becomes a DataIllegalException in
     * `convertData` instead of reaching `onSuccess`.
     */
    private void refreshUserInfo() {
        Call<UserVO> call = RetrofitManager.getInstance().createGeneralService(OdaAccountService.class)
                .getUserInfo();
        call.enqueue(new RequestCallback<UserVO>(getActivity(), call) {
            @Override
            protected UserVO convertData(UserVO o) throws DataIllegalException {
                if (o == null) {
                    throw new DataIllegalException("UserVO is invalid");
                }
                return o;
            }

            @Override
            public void onSuccess(UserVO data) {
                super.onSuccess(data);
                // The runtime is updated before `showCurrentNickName` reads from `UserHelper`, so
                // the field shows the name the server holds.
                LeoRuntime.getInstance().onUserInfoUpdated(data);
                showCurrentNickName();
                ToastUtils.showToast(ResourceUtils.getQuantityString(R.plurals.modify_name_frequency_one_day_format,
                        maxModifyTimes, maxModifyTimes));
            }

            @Override
            public void onComplete() {
                // The dialog opened by `submitNickName` is closed here, after the refresh
                // finishes.
                super.onComplete();
                mContextDelegate.dismissDialog(SaveNameDialogFragment.class);
            }
        });
    }

    /**
     * Loading dialog shown during the save. It is opened and closed by its class through
     * `mContextDelegate`.
     */
    public static class SaveNameDialogFragment extends LoadingDialogFragment {
        @Override
        protected String getLoadingText() {
            return ResourceUtils.getString(R.string.save_name_in_progress);
        }

        @Override
        protected boolean shouldApplyWindowFlag() {
            return true;
        }
    }
}
