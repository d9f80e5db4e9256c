/*
 * Retrofit interface for the quiz endpoints. The three POST calls pick a set of questions, each
 * returned as a QuizDetailVO. The PUT call sends a filled-in QuizDetailVO back for one exam id,
 * and the GET call lists keypoints. BASE_URL holds the https root, taken from ServerConfig's host,
 * that these paths are relative to.
 */
package com.vallenix.android.leo.quiz;

import androidx.annotation.Keep;

import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.quiz.model.KeypointSecondaryItem;
import com.vallenix.android.leo.quiz.model.QuizDetailVO;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuizService {
    @Keep
    String BASE_URL = "https://" + ServerConfig.getEagleHost();

    @POST("/eagle-math/android/exercises/exams/pick-questions/daily-challenge")
    Call<QuizDetailVO> dailyChallengeQuestionInfo(@Query("round") int round, @Query("id") int id);

    @POST("/eagle-math/android/exercises/exams/pick-questions/level-test")
    Call<QuizDetailVO> levelTestQuestionInfo(@Query("round") int round, @Query("id") int id);

    /**
     * Picks questions for a single keypoint; the challenge flag goes as a query parameter, where
     * the two picks above take a round and an id.
     */
    @POST("/eagle-math/android/exercises/exams/pick-questions")
    Call<QuizDetailVO> quizQuestionInfo(@Query("keypointId") int keypointId, @Query("challenge") boolean challenge);

    /**
     * examId fills the {examId} path segment, and the answered QuizDetailVO is sent as the request
     * body.
     */
    @PUT("eagle-math/android/exercises/exams/{examId}/submit")
    Call<QuizDetailVO> submitAnswer(@Path("examId") int examId, @Body QuizDetailVO result);

    @GET("/eagle-math/android/keypoints")
    Call<List<KeypointSecondaryItem>> loadKeypointList();
}
