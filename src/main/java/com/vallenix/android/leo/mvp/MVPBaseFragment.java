package com.vallenix.android.leo.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenix.android.leo.fragment.base.LeoBaseFragment;
import com.zensazo.android.common.app.request.RequestHost;

import java.lang.reflect.ParameterizedType;

/**
 * Fragment counterpart of MVPBaseActivity: the presenter is created from the third type argument,
 * the view is attached and the model set in onCreate, and the view is detached in onDestroy.
 */
public abstract class MVPBaseFragment<V extends BaseView, S extends BaseModel, T extends BasePresenterImpl<V, S>> extends LeoBaseFragment implements BaseView {

    public T mPresenter;

    public S mModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
        mModel = getModel();
        mPresenter.attachView((V) this);
        mPresenter.setModel(mModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected T getPresenter() {
        try {
            return ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[2]).newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalStateException("Cannot create presenter from generic type argument 2", e);
        }
    }

    public abstract S getModel();

    @Override
    public RequestHost getRequestOwner() {
        return this;
    }
}
