/*
 * Presenter contract: bind a view, unbind it, and receive a model, each of a bounded type.
 */
package com.vallenix.android.leo.mvp;

public interface BasePresenter<V extends BaseView, T extends BaseModel> {

    void attachView(V view);

    void detachView();

    void setModel(T model);
}
