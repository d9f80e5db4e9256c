/*
 * Wraps a Retrofit-generated service for the image-storage endpoints: two GET requests that fetch
 * upload authorizations for public or private images, and a PUT request that sends raw bytes. Each
 * method only builds and returns a Call, and nothing is sent until the caller executes or enqueues
 * it.
 */
package com.bramenia.android.oss.api

import com.bramenia.android.oss.data.ImageUploadAuth
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

class OSSApiImpl(retrofit: Retrofit) {

    private val commonService = retrofit.create(CommonService::class.java)

    fun uploadResource(url: String, contentType: String, data: ByteArray): Call<ResponseBody> {
        // The authorization's content type is parsed into the body's media type, which OkHttp
        // sends as the Content-Type header.
        val body = RequestBody.create(MediaType.parse(contentType), data)

        return commonService.uploadResource(url, body)
    }

    private interface CommonService {

        @GET
        fun fetchResource(@Url url: String): Call<ResponseBody>

        @PUT
        fun uploadResource(@Url url: String, @Body body: RequestBody): Call<ResponseBody>


        @GET("/pigeon-oss/android/images/public/uploadAuthorization")
        fun getPublicImageUploadAuth(@Query("format") format: String): Call<ImageUploadAuth>

        @GET("/pigeon-oss/android/images/private/uploadAuthorization")
        fun getPrivateImageUploadAuth(@Query("format") format: String): Call<ImageUploadAuth>

    }

    fun getPublicImageUploadAuth(format: String): Call<ImageUploadAuth> = commonService.getPublicImageUploadAuth(format)


    fun getPrivateImageUploadAuth(format: String): Call<ImageUploadAuth> {
        return commonService.getPrivateImageUploadAuth(format)
    }
}
