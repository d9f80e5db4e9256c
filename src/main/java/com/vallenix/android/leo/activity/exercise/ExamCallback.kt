/*
 * Adapts a Retrofit request callback to two plain lambdas: success or error runs the base handling
 * first, then calls the matching lambda.
 */
package com.vallenix.android.leo.activity.exercise

import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.network.base.RequestCallback
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call

class ExamCallback<E: AbsExamVO<*>>(
    private val onLoadSuccess: (E) -> Unit,
    private val onLoadFailed: () -> Unit,
    requestOwner: RequestHost,
    call: Call<E>): RequestCallback<E>(requestOwner, call) {

    /**
     * No conversion is done; the response object is handed on as it arrived.
     */
    override fun convertData(result: E): E = result

    override fun onSuccess(data: E) {
        super.onSuccess(data)

        onLoadSuccess.invoke(data)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)

        onLoadFailed.invoke()
    }
}
