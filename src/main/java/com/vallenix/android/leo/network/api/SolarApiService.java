/*
 * Retrofit endpoint that posts a SwitchQueryVO as the request body and parses the reply as
 * SwitchResultVO, on the same host as LeoApiService.
 */
package com.vallenix.android.leo.network.api;

import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.SwitchQueryVO;
import com.vallenix.android.leo.data.SwitchResultVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SolarApiService {
    String BASE_URL = "https://" + ServerConfig.getEagleHost();

    @POST("/orion-experiment-api/android/switch")
    Call<SwitchResultVO> queryWithProduct(@Body SwitchQueryVO vo);

}
