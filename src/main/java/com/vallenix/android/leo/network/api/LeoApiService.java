/*
 * Declares the Retrofit endpoints of the main learning backend: exams and exercises, oral
 * evaluation and error books, frequent errors, history, profile, rewards, PDF export, feedback,
 * ranking, sharing, videos, splashes, homework upload and sync. Each method only describes one
 * HTTP request, and Retrofit turns the interface into an implementation. Paths that begin with a
 * slash resolve against the host root of BASE_URL.
 */
package com.vallenix.android.leo.network.api;

import com.vallenix.android.leo.activity.SatisfactionFeedbackActivity;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.Banner;
import com.vallenix.android.leo.data.ExamHistoryVO;
import com.vallenix.android.leo.data.ExamVO;
import com.vallenix.android.leo.data.ExerciseVO;
import com.vallenix.android.leo.data.GiftVO;
import com.vallenix.android.leo.data.KnowledgeUsageExamVO;
import com.vallenix.android.leo.data.LeoConfigData;
import com.vallenix.android.leo.data.LoginResult;
import com.vallenix.android.leo.data.MathErrorBookVO;
import com.vallenix.android.leo.data.OralEvaluateResultVO;
import com.vallenix.android.leo.data.OralQueryAnalysisVO;
import com.vallenix.android.leo.data.PdfGenResult;
import com.vallenix.android.leo.data.RankVO;
import com.vallenix.android.leo.data.RectangleVO;
import com.vallenix.android.leo.data.SplashVO;
import com.vallenix.android.leo.data.UserPointVO;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.data.VerticalExamVO;
import com.vallenix.android.leo.data.VideoVO;
import com.vallenix.android.leo.data.WebAppShareInfo;
import com.vallenix.android.leo.data.WeeklyReportStat;
import com.vallenix.android.leo.data.proto.QueryQuestions;
import com.vallenix.android.leo.data.push.Notification;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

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
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LeoApiService {
    /**
     * Interface constants are implicitly static and final, so the host is read once, when the
     * interface is first initialized.
     */
    String BASE_URL = "https://" + ServerConfig.getEagleHost();

    /**
     * The fields are form-encoded into the POST body as strings, so numeric values must be
     * formatted by the caller. The same endpoint also backs getKnowledgeUsageExamInfo and
     * getVerticalExamInfo, which parse the reply into their own types.
     */
    @FormUrlEncoded
    @POST("/eagle-math/android/exams")
    Call<ExamVO> getExamInfo(@Field("keypointId") String keypointId,
                             @Field("limit") String limit);

    /**
     * Reads one exam by id; getKnowledgeUsageExamResult and getVerticalExamResult hit the same
     * path but parse the reply into other types.
     */
    @GET("/eagle-math/android/exams/{examId}")
    Call<ExamVO> getExamResult(@Path("examId") int examId);

    /**
     * The ExamVO is serialized into the PUT body by the configured converter, and the reply is
     * parsed as ExamVO.
     */
    @PUT("/eagle-math/android/exams/{examId}")
    Call<ExamVO> uploadExamResult(@Path("examId") int examId, @Body ExamVO ExamVO);

    @GET("/eagle-math/android/exams/exercises")
    Call<List<ExerciseVO>> getExercises(@Query("grade") int grade, @Query("semester") int semester, @Query("book") int book);

    /**
     * type fills the path segment and the other filters go into the query, for example type 3 with
     * grade 2 gives /exams/exercises/type/3?grade=2&semester=..&book=...
     */
    @GET("/eagle-math/android/exams/exercises/type/{type}")
    Call<ExerciseVO> getExercisesKeyPoints(@Path("type") int type, @Query("grade") int grade, @Query("semester") int semester, @Query("book") int book);

    @FormUrlEncoded
    @POST("/eagle-math/android/exams")
    Call<KnowledgeUsageExamVO> getKnowledgeUsageExamInfo(@Field("keypointId") String keypointId, @Field("limit") String limit);

    @GET("/eagle-math/android/exams/{examId}")
    Call<KnowledgeUsageExamVO> getKnowledgeUsageExamResult(@Path("examId") int examId);

    /**
     * Takes a raw RequestBody instead of a typed object, so the caller builds and encodes the
     * payload, and it uses the v2 knowledgeusage path rather than the plain exam path.
     */
    @PUT("/eagle-math/android/exams/knowledgeusage/v2/{examId}")
    Call<KnowledgeUsageExamVO> uploadKnowledgeUsageExamResult(@Path("examId") int examId, @Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("/eagle-math/android/exams")
    Call<VerticalExamVO> getVerticalExamInfo(@Field("keypointId") String keypointId,
                             @Field("limit") String limit);

    @GET("/eagle-math/android/exams/{examId}")
    Call<VerticalExamVO> getVerticalExamResult(@Path("examId") int examId);

    /**
     * Vertical exam results are sent to the column path, not the plain exam path.
     */
    @PUT("/eagle-math/android/exams/column/{examId}")
    Call<VerticalExamVO> uploadVerticalExamResult(@Path("examId") int examId,@Body VerticalExamVO verticalExamVO);

    /**
     * Sends a single multipart part and parses the reply as a String.
     */
    @Multipart
    @POST("/leo-gallery/android/uploads")
    Call<String> uploadImage(@Part MultipartBody.Part image);

    /**
     * Posts a photo as one multipart part to the hybrid evaluation path.
     */
    @Multipart
    @POST("/eagle-oral/android/oral-evaluations/hybrid")
    Call<OralEvaluateResultVO> query(@Part MultipartBody.Part image);

    @GET("/eagle-oral/android/oral-evaluations/v2/guide")
    Call<OralEvaluateResultVO> guideQuery();

    /**
     * Issues the same GET to the same v2 guide path as guideQuery.
     */
    @GET("/eagle-oral/android/oral-evaluations/v2/guide")
    Call<OralEvaluateResultVO> fakeGuideQuery();

    /**
     * All tokens travel in a single query value.
     */
    @GET("/eagle-oral/android/oral-evaluations/questions")
    Call<QueryQuestions.QuestionList> getQueryQuestions(@Query("tokens") String tokens);

    /**
     * Each error-book call fetches one page addressed by the cursor and limit query values; the
     * three maths lists below differ only in path and share MathErrorBookVO.
     */
    @GET("/eagle-oral/android/ebooks/questions")
    Call<QueryQuestions.QuestionErrorBookVO> getQuestionErrorBookVO(@Query("cursor") long cursor, @Query("limit") int limit);

    @GET("/eagle-oral/android/ebooks/maths")
    Call<MathErrorBookVO> getOralErrorList(@Query("cursor") long cursor, @Query("limit") int limit);

    @GET("/eagle-oral/android/ebooks/maths/quiz")
    Call<MathErrorBookVO> getQuizErrorList(@Query("cursor") long cursor, @Query("limit") int limit);

    @GET("/eagle-oral/android/ebooks/maths/check")
    Call<MathErrorBookVO> getQueryErrorList(@Query("cursor") long cursor, @Query("limit") int limit);

    @GET("/leo-collector/android/freqerror")
    Call<QueryQuestions.FreqErrorsListVO> getFrequentErrorList(@Query("grade") int grade);

    @GET("/leo-collector/android/freqerror/latest")
    Call<String> getFrequentErrorUpdateDate(@Query("grade") int grade);

    /**
     * Form-encodes tokens and an integer source; with Call<Void> any reply body is discarded.
     */
    @FormUrlEncoded
    @POST("/eagle-oral/android/ebooks/questions")
    Call<Void> addComplexToWrongBook(@Field("tokens") String tokens,
                                     @Field("source") int source);

    /**
     * The plural path deletes by ids, while the singular path below deletes by tokens.
     */
    @DELETE("/eagle-oral/android/ebooks/questions")
    Call<Void> deleteComplexQuestions(@Query("ids") String ids);

    @DELETE("/eagle-oral/android/ebooks/question")
    Call<Void> deleteComplexQuestion(@Query("tokens") String tokens);

    /**
     * Adds by an integer questionId form field; the matching delete sends the same id as a query
     * value.
     */
    @FormUrlEncoded
    @POST("/eagle-oral/android/ebooks/kuquestion")
    Call<Void> addLeoQuestionToWrongBook(@Field("questionId") int questionId);

    @DELETE("/eagle-oral/android/ebooks/kuquestion")
    Call<Void> deleteLeoQuestionFromWrongBook(@Query("questionId") int questionId);

    @DELETE("/eagle-oral/android/ebooks/maths")
    Call<Void> deleteOralErrorList(@Query("ids") String ids);

    @DELETE("/eagle-math/android/exams/delete")
    Call<Void> deleteExamHistory(@Query("examIds") String examIds);

    @DELETE("/eagle-oral/android/oral-evaluations")
    Call<Void> deleteQueryHistory(@Query("queryIds") String queryIds);

    /**
     * PUT whose form body carries only the id.
     */
    @FormUrlEncoded
    @PUT("/leo-collector/android/freqerror/simple")
    Call<Void> submitEasyFeedback(@Field("id") String id);

    /**
     * History and notification lists are paged by a long cursorTime and an int limit.
     */
    @GET("/eagle-oral/android/oral-evaluations/history")
    Call<List<OralEvaluateResultVO>> fetchQueryHistory(@Query("cursorTime") long cursorTime, @Query("limit") int limit);

    @GET("/eagle-math/android/exams")
    Call<List<ExamHistoryVO>> fetchExamHistory(@Query("cursorTime") long cursorTime, @Query("limit") int limit);

    @GET("/leo-msg/android/notifications")
    Call<List<Notification>> getNotificationList(@Query("cursorTime") long cursorTime, @Query("limit") int limit);

    /**
     * The profile is read and written on this host; OdaAccountService has its own getUserInfo on
     * another host that returns the same UserVO type.
     */
    @GET("/leo-profile/android/user-infos")
    Call<UserVO> getUserInfo();

    @PUT("/leo-profile/android/user-infos")
    Call<UserVO> updateUserInfo(@Body RequestBody body);

    /**
     * POST with no body and no parameters.
     */
    @POST("/leo-profile/android/login")
    Call<LoginResult> solarLogin();

    @GET("/leo-mis/android/gifts")
    Call<GiftVO> getGiftVO();

    @GET("/leo-mis/android/banners/home")
    Call<Banner> getBanner();

    /**
     * The planType argument fills the {type} path segment.
     */
    @POST("/leo-reward/android/points/type/{type}")
    Call<String> addPoints(@Path("type") String planType);

    /**
     * token selects the PDF in the path, while the mail details go in the raw body.
     */
    @POST("/leo-pdf/android/mail/{token}")
    Call<Void> sendPdfByEmail(@Path("token") String token, @Body RequestBody body);

    @GET("/leo-pdf/android/pdf/{token}/result")
    Call<PdfGenResult> getPdfState(@Path("token") String token);

    @GET("/leo-mis/android/conf")
    Call<LeoConfigData> getConfig();

    /**
     * This overload posts token, channel and os to the leo-push path; the other overload posts
     * only channel and os to a path with no service prefix.
     */
    @FormUrlEncoded
    @POST("/leo-push/android/push/register")
    Call<Void> sendPushToken(@Field("token") String token, @Field("channel") int channel, @Field("os") int os);

    @FormUrlEncoded
    @POST("/android/push/register")
    Call<Void> sendPushToken(@Field("channel") int channel, @Field("os") int os);

    @GET("/eagle-oral/android/oral-evaluations/position")
    Call<RectangleVO> getGuideRectangleVO(@Query("imageId") String imageId);

    /**
     * Sends the same keypointId and limit fields as getExamInfo, but to the pdf-export path.
     */
    @FormUrlEncoded
    @POST("/eagle-math/android/exams/pdf-export")
    Call<String> getPdfToken(@Field("keypointId") String keypointId, @Field("limit") String limit);

    @POST("/leo-feedback/android/feedbacks")
    Call<Void> feedback(@Body RequestBody body);

    @FormUrlEncoded
    @POST("/leo-feedback/android/nps")
    Call<Void> updateNps(@Field("score") int score);

    /**
     * The body is the nested DisSatisfactionFeedback type from the activity, serialized by the
     * converter.
     */
    @POST("/leo-feedback/android/nps/v2")
    Call<Void> updateNpsV2(@Body SatisfactionFeedbackActivity.DisSatisfactionFeedback disSatisfactionFeedback);

    /**
     * Two getRankVO overloads: this one adds lat and lng as doubles, while the other sends only
     * keypointId.
     */
    @GET("/eagle-math/android/rank")
    Call<RankVO> getRankVO(@Query("lat") double lat, @Query("lng") double lng, @Query("keypointId") int keypointId);

    @GET("/eagle-math/android/rank")
    Call<RankVO> getRankVO(@Query("keypointId") int keypointId);

    @GET("/leo-reward/android/points/available-rewards")
    Call<List<UserPointVO>> getPointList();

    @GET
    Call<WebAppShareInfo> getCustomShareInfo(@Url String url);

    @GET("/common/share-info")
    Call<WebAppShareInfo> getShareInfo();

    /**
     * videoId and downloadVendor both go into the query string.
     */
    @GET("/eagle-math/android/resources/sharevideo")
    Call<WebAppShareInfo> getVideoShareInfo(@Query("videoId") long videoId, @Query("downloadVendor") String downloadVendor);

    @GET("/eagle-math/android/resources/videos")
    Call<List<VideoVO>> getVideoList(@Query("grade") int grade);

    /**
     * POST that carries videoId in the query string and has no body.
     */
    @POST("/eagle-math/android/resources/addcount")
    Call<Void> postVideoCount(@Query("videoId") long videoId);

    /**
     * queryId fills the path and the report content goes in the raw body.
     */
    @POST("/eagle-oral/android/oral-evaluations/errorReports/{queryId}")
    Call<Void> errorReport(@Path("queryId") String queryId, @Body RequestBody body);

    @GET("/leo-data/android/weeklyReports/stat")
    Call<WeeklyReportStat> getWeeklyReportTimestamp();

    @GET("/leo-mis/android/splashes/types/{type}")
    Call<List<SplashVO>> getSplashListVO(@Path("type") int type);

    /**
     * Each Part in the list becomes one multipart part, and each photoInfo entry becomes a part
     * named by its key.
     */
    @Multipart
    @POST("/leo-homework/android/homeworks")
    Call<Void> uploadHomeworks(@Part List<MultipartBody.Part> image,
                               @PartMap Map<String, Object> photoInfo);

    /**
     * The reply is typed as org.json JSONObject, so parsing it depends on the converter configured
     * for Retrofit.
     */
    @POST("/android/sync")
    Call<JSONObject> sync(@Body RequestBody data);

    /**
     * The reply is kept as a raw Gson JsonArray, and its parsing is left to the caller.
     */
    @GET("/eagle-oral/android/activities")
    Call<JsonArray> getPlanList();

    /**
     * content and type go into the query string, so long content lengthens the URL.
     */
    @GET("/eagle-oral/android/error-analysis")
    Call<OralQueryAnalysisVO> getOralQueryAnalysis(@Query("content") String content, @Query("type") int type);

}
