/*
 * Uploads homework images as one multipart request and turns the reply into toasts and a per-class
 * daily submit record. submitExamImage builds form parameters from ExamExtraInfo and hands one
 * bitmap to uploadHomeworkImages, which shows an UploadProgressDialog, compresses each usable
 * bitmap into a files[] part and enqueues the call with UploadCallback. UploadCallback updates the
 * dialog and runs the success or failure lambda. The success path and an HTTP 429 both store the
 * server time for the class, which isLimitReached later checks against today.
 */
package com.vallenix.android.leo.logic

import android.graphics.Bitmap
import com.vallenix.android.leo.data.ExamExtraInfo
import com.vallenix.android.leo.data.HomeworkIndexVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.fragment.dialog.UploadProgressDialog
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.utils.DateUtils
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solar.common.util.BitmapUtils
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.DeviceConfig
import com.odaclass.mathcheck.R
import com.zensazo.android.common.app.request.RequestHost
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.HttpException

/**
 * Submits homework answer images via multipart upload.
 */
object HomeworkSubmitter : BaseLogic() {

    /**
     * Default class id for getClass and for isLimitReached called without an argument; starts at
     * 0.
     */
    private var cls: Int = 0
    private var owner: Int = -1
    /**
     * Cleared by registerCancelable; while null, getRole returns -1.
     */
    private var homeworkIndex: HomeworkIndexVO? = null

    fun getRole(): Int = homeworkIndex?.role ?: -1
    fun getClass(): Int = cls

    fun registerCancelable() { homeworkIndex = null }

    /** Whether homework was already submitted today for the given fbClassId. */
    @JvmOverloads
    fun isLimitReached(fbClassId: Int = cls): Boolean {
        // The limit holds only while DateUtils.isToday accepts the time recordSubmitTime stored
        // for this class, so it lifts when the date changes, not 24 hours later.
        return DateUtils.isToday(prefStore.getOnlineHomeworkSubmitTime(fbClassId))
    }

    fun recordSubmitTime(timeInMillis: Long, fbClassId: Int) {
        prefStore.setOnlineHomeworkSubmit(timeInMillis, fbClassId)
    }

    /**
     * Upload homework images to the server.
     * Compresses bitmaps to JPEG 80%, skips null or recycled bitmaps,
     * and submits them as multipart parts.
     */
    private fun uploadHomeworkImages(
        activity: FbActivity,
        bitmaps: List<Bitmap>,
        params: Map<String, Any?>,
        onSubmitSuccess: () -> Unit,
        onSubmitFail: (Throwable?) -> Unit
    ) {
        val uploadDialog = activity.contextDelegate.showDialog(UploadProgressDialog::class.java)
        // The dialog may be null; every later use goes through a safe call.
        uploadDialog?.showLoading()

        val api = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)

        val parts = mutableListOf<MultipartBody.Part>()
        for (bitmap in bitmaps) {
            if (bitmap == null || bitmap.isRecycled) continue
            // Each bitmap is recycled right after compression, so callers must not draw it again
            // once it is submitted.
            val body = BitmapUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80)
            bitmap.recycle()
            parts.add(
                MultipartBody.Part.createFormData(
                    "files[]", "image.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), body)
                )
            )
        }

        val call = api.uploadHomeworks(parts, params)
        // The activity must also be a RequestHost; otherwise this cast throws before the request
        // is sent.
        call.enqueue(UploadCallback(uploadDialog, onSubmitSuccess, onSubmitFail, activity, call, activity as RequestHost))
    }

    class UploadCallback(
        private val dialog: UploadProgressDialog?,
        private val onSubmitSuccess: () -> Unit,
        private val onSubmitFail: (Throwable?) -> Unit,
        private val activity: FbActivity,
        private val call: Call<Void?>,
        host: RequestHost
    ) : RequestCallback<Void?>(host, call) {

        /**
         * The upload returns no body, so the empty value passes through unchanged.
         */
        override fun convertData(data: Void?): Void? = data

        override fun onSuccess(result: Void?) {
            super.onSuccess(result)
            // On success the dialog stays up to show the result; only onError dismisses it.
            dialog?.showSuccess("上传成功！")
            onSubmitSuccess()
        }

        override fun onError(error: Throwable?) {
            super.onError(error)
            dialog?.dismissAllowingStateLoss()
            onSubmitFail(error)
        }

        /**
         * Turned off so that the failure lambda in submitExamImage chooses every error toast.
         */
        override fun shouldShowError(): Boolean = false
    }

    fun submitExamImage(
        activity: FbActivity, classNo: Int, bitmap: Bitmap,
        extraInfo: ExamExtraInfo, onSuccess: () -> Unit, onFailed: () -> Unit
    ) {
        val bitmaps = listOf(bitmap)
        val params = hashMapOf<String, Any?>()
        params["submitSource"] = 1
        params["keypointId"] = extraInfo.keypointId
        params["examId"] = extraInfo.id
        params["questionCnt"] = extraInfo.questionCnt
        params["correctCnt"] = extraInfo.correctCnt
        params["costTime"] = extraInfo.costTime
        uploadHomeworkImages(activity, bitmaps, params, {
            onSuccess()
            // Runs after the caller's onSuccess and stamps the server time, which makes
            // isLimitReached true for this class today.
            recordSubmitTime(TimeUtils.getServerTime(), classNo)
        }) {
            onFailed()
            if (it is HttpException) {
                when (it.code()) {
                    // Removed from class
                    400 -> {
                        val defaultMsg = ViewUtils.getString(R.string.you_are_removed_from_class)
                        // Uses the server's message field when it is present and not blank; a
                        // missing body, bad JSON or blank text all fall back to the local string.
                        val msg = runCatching {
                            val response = it.response()
                            val errorBody = response?.errorBody()?.string()
                            val msg = JSONObject(errorBody!!).optString("message")
                            msg.ifBlank { defaultMsg }
                        }.getOrElse {
                            defaultMsg
                        }
                        ToastUtils.showToast(msg)
                    }
                    // 当日已提交
                    429 -> {
                        // A 429 still records a submit time, so isLimitReached turns true even
                        // though this upload failed.
                        recordSubmitTime(TimeUtils.getServerTime(), classNo)
                        val defaultMsg = ViewUtils.getString(R.string.exercise_in_today_is_submitted)
                        val msg = runCatching {
                            val response = it.response()
                            val errorBody = response?.errorBody()?.string()
                            val msg = JSONObject(errorBody!!).optString("message")
                            msg.ifBlank { defaultMsg }
                        }.getOrElse {
                            defaultMsg
                        }
                        ToastUtils.showToast(msg)
                    }
                    // A 418 shows only a message sent by the server; when there is none, no toast
                    // appears.
                    418 -> {
                        val msg = runCatching {
                            val response = it.response()
                            val errorBody = response?.errorBody()?.string()
                            val msg = JSONObject(errorBody!!).optString("message")
                            msg.ifBlank { "" }
                        }.getOrElse {
                            ""
                        }
                        if (msg.isNotBlank()) {
                            ToastUtils.showToast(msg)
                        }
                    }
                    else -> ToastUtils.showToast(R.string.tip_server_error)
                }
            } else {
                // Non-HTTP failures choose the toast by whether the device reports a network
                // connection.
                val networkStatus = DeviceConfig.getInstance().isNetworkConnected
                if (networkStatus) {
                    ToastUtils.showToast(R.string.tip_server_error)
                } else {
                    ToastUtils.showToast(R.string.tip_no_net)
                }
            }
        }
    }

}
