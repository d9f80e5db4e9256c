/*
 * Groups the view, model and presenter interfaces for the exercise list screen. The view shows the
 * loaded list and switches between loading, failure and content states, while the model adds
 * nothing to its base.
 */
package com.vallenix.android.leo.presenter;

import com.vallenix.android.leo.data.ExerciseVO;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.BasePresenter;
import com.vallenix.android.leo.mvp.BaseView;

import java.util.List;

public class ExerciseContract {

    public interface Model extends BaseModel{

    }

    public interface View extends BaseView{

        void showExercises(List<ExerciseVO> exercises);


        void showLoading();

        void showLoadFailed();

        void hideLoading();

        void showContent();
    }


    public interface Presenter extends BasePresenter<View, Model>{
    }


}
