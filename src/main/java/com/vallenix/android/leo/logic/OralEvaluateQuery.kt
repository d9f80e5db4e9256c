/*
 * Uploads one bitmap as a JPEG multipart part to LeoApiService.query and keeps the outcome in an
 * OralEvaluateState that a single UserChangeListener can read. query cancels any earlier call and
 * resets the state before it enqueues a new one. The callback then records statusCode 1 with the
 * result and elapsed time, or statusCode 2 on error, and pushes the state to the observer. Errors
 * arriving for a cancelled call are dropped, so a superseded request does not overwrite the state
 * of the newer one. setObserver can replay an error that happened before the observer attached.
 */
package com.vallenix.android.leo.logic

import android.graphics.Bitmap
import com.vallenix.android.leo.data.OralEvaluateResultVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.utils.BitmapUtil
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.exception.DataIllegalException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.HttpException

class OralEvaluateQuery(val bitmap: Bitmap?) {
    private val resultHolder: OralEvaluateState = OralEvaluateState()

    private var observer: UserChangeListener? = null
    private var queryCall: Call<OralEvaluateResultVO>? = null

    fun query(): Boolean {
        // Without a usable bitmap, no request is made, the state is left untouched and the
        // observer hears nothing.
        if (bitmap == null || bitmap.isRecycled) {
            return false
        }

        // Cancelling first marks the previous call as cancelled, so its callback skips the error
        // handling below instead of writing into the freshly reset state.
        cancelQuery()
        resultHolder.reset()

        val leoApiService = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)

        val prefStore = PrefStore.getInstance()
        // The JPEG quality comes from the stored leo config, not from a constant here.
        val bytes = BitmapUtil.compressToJpeg(bitmap, prefStore.leoConfig.getCompressQuality())

        val body: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes)
        val part = MultipartBody.Part.createFormData("image", "image.jpg", body)

        // Captured by the callback so that timeCost measures from just before enqueue to success.
        val startTime = System.currentTimeMillis()
        queryCall = leoApiService.query(part)

        queryCall!!.enqueue(object :
            RequestCallback<OralEvaluateResultVO>(
                null,
                queryCall
            ) {
            // the call this callback was created for
            private val call: Call<OralEvaluateResultVO>? = queryCall

            override fun convertData(responseBodyData: OralEvaluateResultVO?): OralEvaluateResultVO {
                // Only a BaseData whose isValid is true is accepted; a null, a non-BaseData or an
                // invalid response throws DataIllegalException instead of returning.
                val data = responseBodyData as? BaseData
                if (data != null && data.isValid) {
                    return data as OralEvaluateResultVO
                }
                throw DataIllegalException(OralEvaluateResultVO::class.java.toString() + " is null or invalid")
            }

            override fun shouldShowError(): Boolean {
                return false
            }

            override fun onSuccess(data: OralEvaluateResultVO?) {
                super.onSuccess(data)
                resultHolder.statusCode = 1
                resultHolder.result = data
                resultHolder.timeCost = System.currentTimeMillis() - startTime
                notifyObserverOfResult()
            }

            override fun showHttpError(he: HttpException?): Boolean {
                // A cancelled call leaves the stored exception unset and skips the base handling.
                if (call?.isCanceled != true) {
                    resultHolder.exception = he
                    return super.showHttpError(he)
                }
                return true
            }

            override fun onError(e: Throwable?) {
                // Errors from a cancelled call neither change the state nor notify the observer.
                if (call?.isCanceled != true) {
                    super.onError(e)
                    resultHolder.statusCode = 2
                    notifyObserverOfResult()
                }
            }

            override fun onComplete() {
                super.onComplete()
                // Runs after every completion, successful or not.
                GlobalConfig.shareHandler!!.flush()
            }
        })
        return true
    }

    /**
     * Sends the same bitmap again; the observer stays attached and gets the new outcome.
     */
    fun retry(): Boolean {
        return query()
    }

    /**
     * Stops a running upload and detaches the observer. The bitmap stays, for the screens that
     * read it from BitmapCache afterwards.
     */
    fun release() {
        cancelQuery()
        clearObserver()
    }

    fun cancelQuery() {
        // Cancelling sets isCanceled on the call that the callback captured, which is what its
        // error checks read.
        queryCall?.cancel()
        queryCall = null
    }

    fun setObserver(observer: UserChangeListener) {
        this.observer = observer
        // An outcome stored before attaching is pushed at once only when isError() reports true;
        // otherwise the observer waits for the next result.
        if (resultHolder.isError()) {
            notifyObserverOfResult()
        }
    }

    fun clearObserver() {
        observer = null
    }

    private fun notifyObserverOfResult() {
        observer?.onUserChanged(resultHolder)
    }

}
