package com.zensazo.android.common.network.data;

import retrofit2.Call;

/**
 * 服务器请求
 */
public class ApiCall<T> extends BaseApiCall<T, T> {

    /**
     * Data type and response type are the same T.
     */
    public ApiCall(Call<T> call) {
        super(call);
    }
}
