/*
 * Collects a satisfaction score and routes it by value. The title bar's right button stays
 * disabled until NpsView reports a change through onScoreChanged. On click, scores 0-6 hand off to
 * a feedback page, and scores 7-10 are sent to the server, followed by a thank-you dialog that
 * closes the screen after 1.5 seconds.
 */
package com.vallenix.android.leo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.extension.ViewHelper;
import com.vallenix.android.leo.logic.FeedbackLogic;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.ui.NpsView;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import retrofit2.Call;

@Route(path = "/eagle/nps")
public class NpsActivity extends LeoBaseActivity implements NpsView.INpsChanged {

    @BindView(R.id.title_bar)
    LeoTitleBar titleBar;
    @BindView(R.id.view_nps)
    NpsView npsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        // Registers this activity to receive onScoreChanged, which enables the submit button.
        npsView.setCallback(this);
        titleBar.rightView().setEnabled(false);
        titleBar.setBarDelegate(new LeoTitleBar.LeoTitleBarDelegate() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                int score = npsView.getScore();
                // A score of -1 only gets a prompt toast, and nothing is sent.
                if (score == -1) {
                    ToastUtils.showToast(R.string.click_for_select_satisfaction);
                    return;
                }
                // Scores 0-6 close this screen and open the satisfaction feedback page with the
                // score; 7-10 are submitted; any other value does nothing.
                if (score >= 0 && score <= 6) {
                    openSatisfactionFeedback(score);
                    return;
                }
                if (score >= 7 && score <= 10) {
                    submitNps(score);
                }
            }
        });
    }

    private void openSatisfactionFeedback(int score) {
        // finish comes before navigation, so this screen is gone from the back stack once the
        // feedback page opens.
        finish();
        ARouter.getInstance().build("/eagle/satisfactionFeedback").withInt("score", score).navigation();
    }

    private void submitNps(int score) {
        Call<Void> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).updateNps(score);
        // The submitting dialog is shown before the async call returns; onSuccess and onError each
        // dismiss it.
        mContextDelegate.showDialog(FeedbackLogic.SubmittingDialog.class);
        call.enqueue(new RequestCallback<Void>(getActivity(), call) {
            @Override
            public void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                mContextDelegate.dismissDialog(FeedbackLogic.SubmittingDialog.class);
                mContextDelegate.showDialog(FeedbackFinishDialog.class);
                // The thank-you dialog stays for 1500 ms, then is dismissed and the screen closes.
                ViewHelper.runOnUIThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContextDelegate.dismissDialog(FeedbackFinishDialog.class);
                        finish();
                    }
                }, NpsActivity.this, 1500);
            }

            @Override
            protected Void convertData(Void aVoid) {
                // No response body is used, so the converted result is always null.
                return null;
            }

            @Override
            protected void onError(Throwable error) {
                super.onError(error);
                mContextDelegate.dismissDialog(FeedbackLogic.SubmittingDialog.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nps;
    }

    @Override
    public void onScoreChanged() {
        titleBar.rightView().setEnabled(true);
    }

    @Override
    protected String getFrogPage() {
        return "npsPage";
    }

    public static class FeedbackFinishDialog extends BaseDialogFragment {

        @Override
        protected Dialog createDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_leo_feedback_finish_dialog, null);
            // A fixed 180x140dp panel, centred in its parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ToastUtils.dpToPx(180), ToastUtils.dpToPx(140));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(layoutParams);
            dialog.setContentView(layout);
            return dialog;
        }

        @Override
        protected void onDialogCreated(Dialog dialog) {
            super.onDialogCreated(dialog);
            TextView textView = dialog.findViewById(R.id.dialog_text_message);
            textView.setText(R.string.thanks_for_investigated);
        }
    }
}
