/*
 * Declares the Retrofit endpoints of the account host: SMS verification and phone login, profile
 * reads and field updates, avatar image upload, app version lookup, device registration, school
 * search by text or position, user-info update and push-token registration. Each method only
 * describes one HTTP request. Every path here except updateGrade's begins with a slash and
 * resolves against the host root of BASE_URL.
 */
package com.vallenix.android.leo.network.api;

import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.ImageMeta;
import com.vallenix.android.leo.data.UserData;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.schoolsetting.data.GpsSchools;
import com.vallenix.android.leo.schoolsetting.data.School;
import com.vallenix.android.leo.schoolsetting.data.YtkUserInfo;
import com.vallenix.android.solarcommon.data.VersionInfo;

import java.util.List;

import kotlin.Unit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OdaAccountService {
    /**
     * Uses the web host, not the eagle host used by LeoApiService and SolarApiService.
     */
    String BASE_URL = "https://" + ServerConfig.getWebHost();

    /**
     * udid is a boxed Long in the query string; Retrofit omits a null query value, so the request
     * can go out without UDID.
     */
    @FormUrlEncoded
    @POST("/verifier/android/sms")
    Call<Void> smsVerify(@Query("UDID") Long udid,
                         @Field("phone") String phone);

    /**
     * Sends phone, verification code and the autoRegister flag as form fields, and parses the
     * reply as UserData.
     */
    @FormUrlEncoded
    @POST("/accounts/android/login")
    Call<UserData> verificatioLogin(@Query("UDID") Long udid,
                                    @Field("phone") String phone,
                                    @Field("verification") String verification,
                                    @Field("autoRegister") boolean autoRegister);

    @GET("/accounts/android/users/current/profile")
    Call<UserVO> getUserInfo();

    @FormUrlEncoded
    @POST("/accounts/android/users/current/profile/nickname")
    Call<Void> updateNickName(@Field("nickname") String nickName);

    @FormUrlEncoded
    @POST("accounts/android/users/current/profile/grade")
    Call<Void> updateGrade(@Field("gradeId") int gradeId);

    /**
     * Typed as Unit rather than Void, so callers get no payload from the reply.
     */
    @FormUrlEncoded
    @POST("/accounts/android/users/current/profile/age")
    Call<Unit> updateAge(@Field("age") int age);

    @FormUrlEncoded
    @POST("/accounts/android/users/current/profile/avatar")
    Call<Void> updateAvatar(@Field("avatar") String avatarId);

    /**
     * Unlike LeoApiService.uploadImage, this upload goes to the account host and parses the reply
     * as ImageMeta.
     */
    @Multipart
    @POST("/android/ape/images")
    Call<ImageMeta> uploadImage(@Part MultipartBody.Part image);

    /**
     * userType is sent as a string query value and the reply is parsed into the shared VersionInfo
     * type.
     */
    @GET("/pigeon-lesson-gateway/android/apps/current")
    Call<VersionInfo> getVersionInfo(@Query("userType") String userType);

    @FormUrlEncoded
    @POST("/pigeon-auth/android/user-devices")
    Call<Void> register(@Field("device") String deviceId, @Field("deviceInfo") String deviceInfo);

    /**
     * Schools are searched by text with phaseId, and the endpoint below searches by coordinates
     * with a limit.
     */
    @GET("/vallenix-school/android/schools/suggest")
    Call<List<School>> getSuggestSchool(@Query("query") String query, @Query("phaseId") int phaseId);

    @GET("/vallenix-school/android/schools/nearest")
    Call<GpsSchools> getNearestSchool(@Query("lat") double lat,
                                      @Query("lng") double lng,
                                      @Query("limit") int limit,
                                      @Query("phaseId") int phaseId);

    /**
     * Takes a raw RequestBody, so the caller encodes the fields; the reply is parsed as
     * YtkUserInfo.
     */
    @PUT("/profile/android/user-info")
    Call<YtkUserInfo> updateUserInfo(@Body RequestBody body);

    /**
     * The token goes in the path and appType in the query; deletePushToken uses the same shape
     * with DELETE.
     */
    @POST("/pigeon-notify/android/tokens/{token}")
    Call<Unit> updatePushToken(@Path("token") String token, @Query("appType") String appType);
    @DELETE("/pigeon-notify/android/tokens/{token}")
    Call<Unit> deletePushToken(@Path("token") String token, @Query("appType") String appType);

}
