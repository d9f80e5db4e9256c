/*
 * Drives the exercise list page. It fetches exercises for a grade, semester and book, filters the
 * result and pushes it to the view through loading, success and failure states. Clicks on the
 * history and animation course entries are logged under one fixed page name, then routed to other
 * screens. Only one list call is held at a time, because each new load cancels the previous one
 * first.
 */
package com.vallenix.android.leo.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.data.ExerciseConfig;
import com.vallenix.android.leo.data.ExerciseGrade;
import com.vallenix.android.leo.data.ExerciseVO;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.mvp.BasePresenterImpl;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.utils.ExerciseUtils;
import com.vallenix.android.leo.utils.ListUtils;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.zensazo.android.common.app.request.RequestHost;

import java.util.List;

import retrofit2.Call;

public class ExerciseRankPresenter extends BasePresenterImpl<ExerciseContract.View, ExerciseContract.Model> implements ExerciseContract.Presenter {

    private final IFrogLogger frogLogger = FrogProxy.createFrogProxy();
    /**
     * Latest list call, kept so the next load can cancel it.
     */
    private Call<List<ExerciseVO>>   request;
    /**
     * Last list delivered by onSuccess; each later success replaces it.
     */
    private List<ExerciseVO> exercises;


    public void onHistoryClick() {
        frogLogger.logClick(getPageName(), "exerciseHistory");
        // The history screen gets index 1 here, while the home page presenter opens the same route
        // with index 0.
        ARouter.getInstance().build("/eagle/history")
                .withString("from", getPageName())
                .withInt("index", 1)
                .navigation(mView.getContext());
    }

    public void onVideoListClick() {
        frogLogger.logClick(getPageName(), "animationCourse");
        ExerciseGrade exerciseGrade = ExerciseUtils.INSTANCE.getExerciseConfig().getGrade();
        ARouter.getInstance().build("/eagle/videoList")
                .withInt("grade", exerciseGrade.getGradeId())
                .navigation(mView.getContext());
    }
    /**
     * 获取练习列表数据
     */
    public void loadExercises(ExerciseConfig config, boolean force) {
        // Cancels the earlier call before the field is replaced, so only the newest request stays
        // referenced and cancellable.
        if (null != request) {
            request.cancel();
        }

        request = RetrofitManager.getInstance().createGeneralService(LeoApiService.class)
                .getExercises(config.getGrade().getGradeId(), config.getSemester().getId(), config.getBook().getId());
        mView.showLoading();
        request.enqueue(new RequestCallback<List<ExerciseVO>>((RequestHost) mView, request) {
            @Override
            protected List<ExerciseVO> convertData(List<ExerciseVO> exercises) {
                // Hands on only the entries kept by ListUtils.filterValid.
                return ListUtils.filterValid(exercises);
            }

            @Override
            public void onSuccess(List<ExerciseVO> data) {
                super.onSuccess(data);
                // Keeps the list, shows it, and only then hides the spinner and reveals the
                // content.
                exercises = data;
                mView.showExercises(data);
                mView.hideLoading();
                mView.showContent();
            }


            @Override
            protected void onError(Throwable e) {
                super.onError(e);
                // Failure is shown only while a view is still attached.
                if (mView != null) {
                    mView.showLoadFailed();
                }
            }

            @Override
            protected boolean shouldShowError() {
                // Returning false turns off the base callback's error display, so failure reaches
                // the user only through showLoadFailed.
                return false;
            }
        });
    }

    private String getPageName() {
        return "exerciseHomepage";
    }

}
