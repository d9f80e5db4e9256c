/*
 * Declares the view, presenter and model interfaces for the quiz result screen; the view handles a
 * loading indicator, the signed-in or signed-out user and the quiz detail.
 */
package com.vallenix.android.leo.presenter;

import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.BasePresenter;
import com.vallenix.android.leo.mvp.BaseView;
import com.vallenix.android.leo.quiz.model.QuizDetailVO;

public class QuizResultContract {

    public interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void showUser(UserVO user);

        void showLoggedOut();

        void showQuizDetail(QuizDetailVO quizDetailVO);
    }

    public interface Presenter extends BasePresenter<View, Model> {

    }

    public interface Model extends BaseModel {

    }
}
