/*
 * Implements the exam model by building a Retrofit call for the requested page and enqueuing it
 * asynchronously.
 */
package com.vallenix.android.leo.activity.exercise

import com.vallenix.android.leo.data.AbsExamVO
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call

class ExamRemoteModel<E: AbsExamVO<*>>(
    private val createCall: (Int) -> Call<E>
): ExamContract.ExamModel<E> {

    override fun loadPage(
        requestOwner: RequestHost,
        page: Int,
        onLoadSuccess: (E) -> Unit,
        onLoadFailed: () -> Unit
    ) {
        val call = createCall.invoke(page)
        // The same call is passed to the callback together with the request owner.
        call.enqueue(ExamCallback(onLoadSuccess, onLoadFailed, requestOwner, call))
    }
}
