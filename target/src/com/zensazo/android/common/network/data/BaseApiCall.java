package com.zensazo.android.common.network.data;

import com.zensazo.android.common.app.request.Cancelable;

import retrofit2.Call;

/**
 * 可取消的服务器请求
 *
 * @param <T> data type
 * @param <R> response type
 */
public abstract class BaseApiCall<T, R> implements Cancelable {
    /**
     * 服务器请求
     */
    private Call<T> call;

    /**
     * Constructor
     *
     * @param call server api call
     */
    public BaseApiCall(Call<T> call) {
        this.call = call;
    }

    @Override
    public boolean cancel() {
        // Always returns true; the call's state is not checked first.
        call.cancel();
        return true;
    }
}
