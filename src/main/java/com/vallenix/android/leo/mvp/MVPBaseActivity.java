/*
 * Base activity that wires up the view, model and presenter. In onCreate it builds the presenter
 * by reflecting on the subclass's generic type arguments, takes the model from the subclass,
 * attaches itself as the view and then hands the model to the presenter. In onDestroy it detaches
 * the view. The activity also acts as its own Context and RequestHost.
 */
package com.vallenix.android.leo.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.zensazo.android.common.app.request.RequestHost;

import java.lang.reflect.ParameterizedType;

/**
 * <code><b>模板方法</b></code>
 *
 * 该类实现了 BaseView 接口
 */
public abstract class MVPBaseActivity<V extends BaseView, S extends BaseModel, T extends BasePresenterImpl<V, S>> extends LeoBaseActivity implements BaseView {

    public T mPresenter;

    public S mModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 2 selects the presenter type T, so the subclass must extend this class directly
        // with concrete type arguments, and T must have an accessible no-argument constructor.
        mPresenter = getPresenter();
        mModel = getModel();
        // getPresenter must return non-null here. Failed reflection throws from getPresenter with
        // the cause attached.
        mPresenter.attachView((V) this);
        // The view is attached before the model is set, so the presenter already holds its view
        // when the model arrives.
        mPresenter.setModel(mModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter != null){
            mPresenter.detachView();
        }
    }

    protected T getPresenter(){
        return getInstance(this, 2);
    }

    /**
     * getInstance通过此方法通过反射获取 Presenter
     * @param index 父类泛型参数的索引
     * @return 该泛型参数类型的实例
     */
    public <T> T getInstance(Object object, int index){
        try {
            // This method's own T is independent of the class's T; a superclass that is not
            // parameterized fails the cast and is rethrown as IllegalStateException.
            return ((Class<T>)((ParameterizedType)object.getClass().getGenericSuperclass()).getActualTypeArguments()[index]).newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException("Cannot instantiate generic type argument " + index, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot access constructor of generic type argument " + index, e);
        } catch (ClassCastException e){
            throw new IllegalStateException("Cannot resolve generic type argument " + index, e);
        }
    }

    public abstract S getModel();

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public RequestHost getRequestOwner() {
        return this;
    }
}
