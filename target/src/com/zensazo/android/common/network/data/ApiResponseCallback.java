package com.zensazo.android.common.network.data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback interface for api call.
 */
public abstract interface ApiResponseCallback<T> extends Callback<T> {
    /**
     * Invoked for a successful response, before the response is handed to the callback executor.
     *
     * @param call     the call that produced the response
     * @param response the successful response
     */
    public void onSuccess(Call<T> call, Response<T> response);

}
