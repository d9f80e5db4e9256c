package com.vallenix.android.leo.mvp;

/**
 * Holds the attached view and the model for a presenter. The view is null before attachView and
 * after detachView.
 */
public class BasePresenterImpl<V extends BaseView, T extends BaseModel> implements BasePresenter<V, T> {

    protected V mView;

    protected T mModel;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void setModel(T model) {
        mModel = model;
    }
}
