/*
 * Exposes JavaScript-callable methods that let the exercise page drive
 * KnowledgeUsageExerciseActivity, pass key-value pairs and a URL to FrogProxy, and request audio
 * through EventBus. Each method decodes its Base64 JSON argument into a map and reads fields by
 * key. Most methods then hand the work to LeoRuntime's worker. Activity calls run only if the web
 * app's activity is still a live exercise activity when the worker task runs.
 */
package com.vallenix.android.leo.webapp

import android.app.Activity
import android.util.Base64
import android.webkit.JavascriptInterface
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.activity.KnowledgeUsageExerciseActivity
import com.vallenix.android.leo.data.AnswerVO
import com.vallenix.android.leo.event.UrlEvent
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.utils.JsonObjectDeserializer
import com.vallenix.android.solar.common.webapp.webappapi.CommonWebAppApi
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus

class KnowledgeExerciseWebApi(val webApp: WebApp?) : ActivityCallbacks {

    /**
     * One proxy is shared by every addFrog call; each call sets extras on it and then logs.
     */
    private val frogProxy: FrogProxy = FrogProxy.createFrogProxy()

    /**
     * The adapter is registered for Map<String, Any?>, so decodeParams builds its maps through
     * JsonObjectDeserializer.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(MapTypeAdapterToken().type, JsonObjectDeserializer())
        .create()

    @JavascriptInterface
    fun getPracticeQuestions(base64: String) {
        // Arguments are decoded on the calling thread; only the activity call moves to the worker.
        val map = decodeParams(base64) ?: emptyMap()
        LeoRuntime.getInstance().postToWorker {
            // This check runs inside the worker, so it sees the activity as it is when the task
            // runs, not when the page called.
            if (isExerciseActivity(webApp?.activity)) {
                (webApp?.activity as KnowledgeUsageExerciseActivity).handleTrigger(
                    CommonWebAppApi.getArgument(map, "trigger") as String
                )
            }
        }
    }

    @JavascriptInterface
    fun submitAnswer(base64: String) {
        val map = decodeParams(base64) ?: emptyMap()
        // Numbers are read as Long and narrowed with toInt. Index and status are required here,
        // while type may be absent.
        val index = CommonWebAppApi.getArgument(map, "index") as Long
        val status = CommonWebAppApi.getArgument(map, "status") as Long
        val type = (CommonWebAppApi.getArgument(map, "type") as Long?)?.toInt()
        // A choice is only sent for type 201, blanks only for type 202
        val choice = if (type == AnswerVO.TYPE_CHOICE) CommonWebAppApi.getArgument(map, "choice") as Long else null
        // For any other type, or with no type at all, both choice and blanks stay null.
        val blanks = if (type == AnswerVO.TYPE_BLANK) CommonWebAppApi.getArgument(map, "blanks") as List<*>? else null
        // Choice is passed on as text, so 2L becomes "2".
        LeoRuntime.getInstance().postToWorker {
            if (isExerciseActivity(webApp?.activity)) {
                (webApp?.activity as KnowledgeUsageExerciseActivity).onAnswerResult(
                    index.toInt(),
                    status.toInt(),
                    type,
                    choice?.toInt()?.toString(),
                    blanks,
                )
            }
        }
    }

    @JavascriptInterface
    fun finishQuestion(base64: String) {
        val map = decodeParams(base64) ?: emptyMap()
        // The question index is narrowed to Int for onQuestionChanged.
        val index = CommonWebAppApi.getArgument(map, "index") as Long
        LeoRuntime.getInstance().postToWorker {
            if (isExerciseActivity(webApp?.activity)) {
                (webApp?.activity as KnowledgeUsageExerciseActivity).onQuestionChanged(index.toInt())
            }
        }
    }

    @JavascriptInterface
    fun addFrog(base64: String) {
        val map = decodeParams(base64) ?: emptyMap()
        val url = CommonWebAppApi.getArgument(map, "url") as String?
        val params = CommonWebAppApi.getArgument(map, "params") as Map<String, Any?>?
        LeoRuntime.getInstance().postToWorker {
            // Each entry of params is attached as an extra before the single log of url. With no
            // params, only url is logged.
            params?.forEach { (key, value) ->
                frogProxy.extra(key, value)
            }
            frogProxy.log(url)
        }
    }

    @JavascriptInterface
    fun onAudioClicked(base64: String) {
        // This method does not use the worker. It posts a UrlEvent on the default EventBus only
        // when the URL is non-blank and an index is present; otherwise it does nothing.
        val map = decodeParams(base64) ?: emptyMap()
        val audioUrl = CommonWebAppApi.getArgument(map, "audioUrl") as String?
        val index = (CommonWebAppApi.getArgument(map, "index") as Long?)?.toInt()
        if (!audioUrl.isNullOrBlank() && index != null) {
            EventBus.getDefault().post(UrlEvent(audioUrl, index))
        }
    }

    /**
     * None of these ActivityCallbacks hooks change this API's state; all four are empty.
     */
    override fun onResume() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Any?) {}
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
    }
    override fun onPause() {}

    /**
     * True only for an exercise activity whose contextDelegate exists and reports isFinished
     * false. A null delegate counts as not live.
     */
    private fun isExerciseActivity(activity: Activity?): Boolean {
        return activity is KnowledgeUsageExerciseActivity
            && (activity.contextDelegate?.isFinished == false)
    }

    // Arguments arrive from the page as Base64-encoded JSON
    private fun decodeParams(base64: String): Map<String, Any?>? {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException. The bytes are then
        // read as a UTF-8 String.
        val decoded = Base64.decode(base64, Base64.DEFAULT)
        // MapTypeToken and MapTypeAdapterToken capture the same Map<String, Any?> type, so the
        // adapter registered on gson applies here.
        return gson.fromJson<Map<String, Any?>?>(String(decoded), MapTypeToken().type)
    }

    private class MapTypeToken : TypeToken<Map<String, Any?>>()

    private class MapTypeAdapterToken : TypeToken<Map<String, Any?>>()
}
