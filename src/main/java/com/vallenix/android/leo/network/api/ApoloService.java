/*
 * Retrofit endpoint that fetches several images in one request and parses the reply into
 * BatchImageProto.BatchImage.
 */
package com.vallenix.android.leo.network.api;

import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.proto.BatchImageProto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApoloService {
    String BASE_URL = ServerConfig.getHttpBaseUrl();

    /**
     * All ids travel in a single imageIds query value.
     */
    @GET("/apolo-image/android/batch")
    Call<BatchImageProto.BatchImage> getBatchImages(@Query("imageIds") String imageIds);

}
