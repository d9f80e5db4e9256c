/*
 * Drives the quiz result screen. It loads the quiz detail while showing a loading indicator, shows
 * the current user or a signed-out state, credits share points, and starts the login, app market
 * and gift redemption flows. The view supplies the context for each flow and must be a
 * LeoBaseFragment for the market dialog fallback.
 */
package com.vallenix.android.leo.presenter;

import android.app.Activity;

import com.vallenix.android.leo.data.GiftVO;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.fragment.base.LeoBaseFragment;
import com.vallenix.android.leo.fragment.dialog.AppMarketDialogFragment;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.login.LoginSuccessAction;
import com.vallenix.android.leo.login.UserInfoLoginAction;
import com.vallenix.android.leo.mvp.BasePresenterImpl;
import com.vallenix.android.leo.quiz.QuizRequests;
import com.vallenix.android.leo.quiz.QuizService;
import com.vallenix.android.leo.quiz.model.QuizDetailVO;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.solar.common.util.router.JumpUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import kotlin.Unit;
import retrofit2.Call;

public class QuizResultPresenter extends BasePresenterImpl<QuizResultContract.View, QuizResultContract.Model> implements QuizResultContract.Presenter {

    private QuizService quizService;

    /**
     * -1 means no share reward is pending; any other value is consumed by the next onShareSuccess.
     */
    private int pendingSharePoints = -1;

    public QuizResultPresenter() {
        quizService = QuizRequests.getQuizService();
    }

    public void refreshUser() {
        // Having an avatar id is what counts as signed in here.
        if (!UserHelper.getInstance().hasAvatarId()) {
            mView.showLoggedOut();
        } else {
            mView.showUser(UserHelper.getInstance().getUser());
        }
    }

    public void onShareSuccess() {
        // Only a pending reward is handled, and it is reset to -1 afterwards, so a repeated share
        // callback neither toasts nor credits twice. A positive value such as 5 toasts the amount
        // and adds 5 to the locally stored points; zero gives a plain success toast.
        if (pendingSharePoints != -1) {
            if (pendingSharePoints > 0) {
                ToastUtils.showToast(R.string.share_success_format, pendingSharePoints);
                int p = UserHelper.getInstance().getUser().getPoints();
                UserHelper.getInstance().setPoints(pendingSharePoints + p);
            } else {
                ToastUtils.showToast(R.string.share_success);
            }
            pendingSharePoints = -1;
        }
    }

    public void loadQuizDetail() {
        Call call = QuizRequests.getLevelTestCall(quizService);
        // Loading is shown before the request is queued; both the success and the failure handler
        // hide it.
        mView.showLoading();
        QuizRequests.enqueueQuizDetail(mView, call, this::onQuizLoaded, this::onQuizFailed);
    }

    private Unit onQuizLoaded(QuizDetailVO levelTestResultVO) {
        mView.hideLoading();
        mView.showQuizDetail(levelTestResultVO);
        return Unit.INSTANCE;
    }

    private Unit onQuizFailed() {
        mView.hideLoading();
        return Unit.INSTANCE;
    }

    public void goToLogin() {
        startLogin(new UserInfoLoginAction());
    }

    public void showLoginTip() {
        // The dialog is shown only when the market cannot be opened directly.
        if (!AppMarketDialogFragment.tryOpenMarket(mView.getContext())) {
            ((LeoBaseFragment)mView).getFbActivity().getContextDelegate().showDialog(AppMarketDialogFragment.class);
        }
    }

    public void loginThenRefresh() {
        // Passing a null success action means login completes without a follow-up action.
        startLogin(null);
    }

    public void redeemGift(GiftVO giftVO) {
        // The gift id is cached before the jump leaves the screen.
        PrefStore.getInstance().setCachedGiftId(giftVO.getId());
        JumpUtils.jump((Activity) mView.getContext(), giftVO.getUrls());
    }

    private void startLogin(LoginSuccessAction successAction) {
        LoginManager.INSTANCE.newBuilder(mView.getContext())
                .setLoginListener(successAction)
                .putArg("origin", "login")
                .show();
    }
}
